/*
 * Holds a name, an index and a size with plain accessors; the name starts as null and the two ints
 * start at zero.
 */
package com.fs.graphics.state;

public class Entry
{
	private String name;
	private int index;
	private int size;

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public int getIndex()
	{
		return index;
	}

	public void setIndex(int index)
	{
		this.index = index;
	}

	public int getSize()
	{
		return size;
	}

	public void setSize(int size)
	{
		this.size = size;
	}
}
