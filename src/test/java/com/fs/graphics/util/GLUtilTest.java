/*
 * Exercises GLUtil's colour, clock, angle and padding helpers with fixed inputs and expected
 * outputs, without any GL display.
 */
package com.fs.graphics.util;

import static com.fs.graphics.util.GLUtil.*;
import static org.junit.Assert.*;

import java.awt.Color;

import org.junit.Test;

public class GLUtilTest
{
	static void eq(int r, int g, int b, int a, Color c)
	{
		assertEquals(new Color(r, g, b, a), c);
	}

	@Test
	public void addMultiplyLerp()
	{
		Color a = new Color(200, 10, 0, 100), b = new Color(40, 128, 255, 255);
		// Channels add and clamp: 200+40 = 240, 10+128 = 138, 0+255 = 255, and alpha 100+155 =
		// 255.
		eq(240, 138, 255, 255, addColors(a, new Color(40, 128, 255, 155)));
		// Multiplying scales by the other channel over 255 and truncates: 200*40/255 ≈ 31.4 gives
		// 31, and 10*128/255 ≈ 5.02 gives 5.
		eq(31, 5, 0, 100, multiplyColors(a, b));
		assertSame(a, lerpColor(a, b, 0));
		assertSame(b, lerpColor(a, b, 1));
		// At 0.25, red is 200 - 160*0.25 = 160, green 39.5 gives 39, blue 63.75 gives 63 and alpha
		// 138.75 gives 138, so results truncate.
		eq(160, 39, 63, 138, lerpColor(a, b, 0.25f));
	}

	@Test
	public void scalingClampsOnlyWhereDocumented()
	{
		Color c = new Color(200, 100, 50, 100);
		// scaleColor and scaleColorRgba scale alpha too, while scaleRGB and scaleColorClamped keep
		// it. The clamped forms cap channels at 255, as with 200*2.
		eq(100, 50, 25, 50, scaleColor(c, 0.5f));
		eq(100, 50, 25, 100, scaleRGB(c, 0.5f));
		eq(255, 200, 100, 100, scaleColorClamped(c, 2));
		eq(255, 200, 100, 200, scaleColorRgba(c, 2));
		// 100*3 clamps to 255, and withAlpha clamps at both ends.
		eq(200, 100, 50, 255, scaleAlpha(c, 3));
		eq(200, 100, 50, 255, withAlpha(c, 300));
		eq(200, 100, 50, 0, withAlpha(c, -5));
		eq(255, 255, 255, 127, whiteWithAlpha(0.5f));
		eq(255, 255, 255, 255, whiteWithAlpha(2));
		try
		{
			// Unclamped scaleColor is expected to throw when a factor of 2 would push 200 past
			// 255.
			scaleColor(c, 2);
			fail();
		}
		catch (IllegalArgumentException e)
		{
		}
	}

	@Test
	public void contrastNormaliseLuminanceBrightness()
	{
		assertEquals(Color.white, contrastingColor(null));
		assertEquals(Color.white, contrastingColor(Color.white));
		// Black's contrasting colour is dark grey (20, 20, 20), while null and white give white.
		eq(20, 20, 20, 255, contrastingColor(Color.black));
		eq(200, 100, 50, 255, normalizeToBrightness(new Color(100, 50, 25), 200));
		// 0.587 is green's weight in the standard luma formula.
		assertEquals(0.587f, luminance(Color.green), 1e-4);
		// Brightness here is the largest channel over 255, 204/255 = 0.8, with alpha ignored.
		assertEquals(0.8f, brightness(new Color(51, 102, 204, 0)), 1e-4);
	}

	@Test
	public void clockFollowsRealTime() throws Exception
	{
		long m = getTimeMillis(), n = System.nanoTime();
		Thread.sleep(100);
		// Elapsed time from getTimeMillis is compared with System.nanoTime over about 100 ms and
		// must agree within 20%.
		double ratio = (getTimeMillis() - m) / ((System.nanoTime() - n) / 1e6);
		assertTrue("" + ratio, ratio > 0.8 && ratio < 1.2);
	}

	@Test
	public void angleAndPad()
	{
		assertEquals(0, angleBetween(0, 0, 5, 0), 1e-3);
		// Angles are in degrees, with positive y giving -90. Identical points give 90.
		assertEquals(-90, angleBetween(0, 0, 0, 2), 1e-3);
		assertEquals(90, angleBetween(0, 0, 0, -2), 1e-3);
		assertEquals(90, angleBetween(3, 3, 3, 3), 1e-3);
		// Padding goes on the left up to the length, a longer string comes back unchanged, and a
		// pad of more than one character is rejected.
		assertEquals("007", padString("7", 3, "0"));
		assertEquals("1234", padString("1234", 3, "0"));
		try
		{
			padString("7", 3, "ab");
			fail();
		}
		catch (IllegalArgumentException e)
		{
		}
	}
}
