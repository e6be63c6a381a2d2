/*
 * A piece of work handed to another part to run later.
 */
package com.fs.graphics.util;

public interface GenericTask
{
	public void perform();
}
