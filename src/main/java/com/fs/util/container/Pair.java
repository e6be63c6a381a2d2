/*
 * Two values held together, read through the public fields.
 */
package com.fs.util.container;

public class Pair<A, B>
{
	public A one;
	public B two;

	public Pair(A one, B two)
	{
		this.one = one;
		this.two = two;
	}
}
