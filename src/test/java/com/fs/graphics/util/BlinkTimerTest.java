/*
 * Checks that BlinkTimer stays idle until turnOn, then alternates blinkOn and blinkOff calls at
 * its 0.5 s on and off times up to its limit of 2 blinks, after which it reports finished.
 */
package com.fs.graphics.util;

import static org.junit.Assert.*;

import org.junit.Test;

public class BlinkTimerTest
{
	@Test
	public void idleUntilOnThenBlinksToItsLimit()
	{
		StringBuilder s = new StringBuilder();
		BlinkTimer t = new BlinkTimer(0.5f, 0.5f, 2, new BlinkTimer.BlinkListener()
		{
			public void blinkOn()
			{
				s.append('+');
			}

			public void blinkOff()
			{
				s.append('-');
			}
		});
		// Before turnOn, even a 5 s update calls neither listener method.
		t.update(5);
		assertEquals("", s.toString());
		t.turnOn();
		// The first 0.25 s step already gives '+', so blinking starts on at once, and each 0.5 s
		// step then toggles it.
		float[] steps = { 0.25f, 0.5f, 0.5f, 0.5f };
		String[] seen = { "+", "+-", "+-+", "+-+-" };
		for (int i = 0; i < 4; i++)
		{
			assertFalse(t.isFinished());
			t.update(steps[i]);
			assertEquals(seen[i], s.toString());
		}
		assertTrue(t.isFinished());
	}
}
