/*
 * Checks that FrameLimiter.sync paces a loop to the rate it is given, within a wide tolerance.
 */
package com.fs.util;

import static org.junit.Assert.*;

import org.junit.Test;

public class FrameLimiterTest
{
	@Test
	public void syncHoldsTheAskedRate()
	{
		FrameLimiter f = new FrameLimiter();
		long t = System.nanoTime();
		for (int i = 0; i < 20; i++)
			f.sync(100);
		// Measured frames per second divided by the asked 100. For example, 20 frames in 0.2 s
		// give 100 fps, a ratio of 1.
		double ratio = 20 / ((System.nanoTime() - t) / 1e9) / 100;
		assertTrue("" + ratio, ratio > 0.5 && ratio < 1.5);
	}
}
