/*
 * Holds three independent int values with plain getters and setters; nothing is validated, and
 * each value stays zero until set.
 */
package com.fs.graphics.state;

public class IntValues
{
	private int first;
	private int second;
	private int third;

	public int getSecond()
	{
		return second;
	}

	public void setSecond(int second)
	{
		this.second = second;
	}

	public int getFirst()
	{
		return first;
	}

	public void setFirst(int first)
	{
		this.first = first;
	}

	public int getThird()
	{
		return third;
	}

	public void setThird(int third)
	{
		this.third = third;
	}
}
