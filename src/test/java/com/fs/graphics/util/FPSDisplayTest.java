/*
 * Runs FPSDisplay for just over a second of real time with 10 ms sleeps per frame. It then draws
 * the display and checks both its text, which reports frames and idle percentage, and the first
 * glyph on screen.
 */
package com.fs.graphics.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.fs.GLDisplay;

import java.awt.Color;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

public class FPSDisplayTest
{
	@Test
	public void showsFramesAndIdlePercentOfTheLastSecond() throws Exception
	{
		GLDisplay.open();
		FPSDisplay display = new FPSDisplay();
		int frames = 0;
		// Running for 1100 ms makes sure a full second has been counted before the text is read.
		for (long start = GLUtil.getTimeMillis(); GLUtil.getTimeMillis() - start < 1100; frames++)
		{
			display.update(0.01f);
			Thread.sleep(10);
		}
		GLDisplay.begin();
		display.draw(100, 300);
		GLDisplay.end();
		String text = display.getText().getText();
		Matcher m = Pattern.compile("FPS: +(\\d+), Idle: +(\\d+)%").matcher(text);
		assertTrue(text, m.matches());
		int fps = Integer.parseInt(m.group(1));
		// The first second holds all but the last tenth of the frames; 0.01 idle each is 1%.
		assertTrue(text + " of " + frames, fps > frames * 0.8 && fps < frames);
		assertEquals(fps, Integer.parseInt(m.group(2)), 1);
		// 'F' fills (101..114, 281..296) at alpha 175.
		assertEquals(175, GLDisplay.pixel(104, 290).getRed(), 2);
		// Just left of the 'F' glyph, the screen stays black.
		assertEquals(Color.black, GLDisplay.pixel(98, 290));
	}
}
