/*
 * Checks that opening the display through GLDisplay creates it once, at 1024 by 768 and with the
 * settings' title, and that a second create on the same settings throws and leaves the display as
 * it was.
 */
package com.engine.graphics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.fs.GLDisplay;

import org.junit.BeforeClass;
import org.junit.Test;
import org.lwjgl.opengl.Display;

public class DisplaySettingsTest
{
	@BeforeClass
	public static void display()
	{
		GLDisplay.open();
	}

	@Test
	public void createOpensTheDisplayWithTheSettingsOnlyOnce()
	{
		assertTrue(Display.isCreated());
		assertEquals(1024, Display.getDisplayMode().getWidth());
		assertEquals(768, Display.getDisplayMode().getHeight());
		assertEquals(GLDisplay.settings.getTitle(), Display.getTitle());
		// the second create throws before it touches the display
		Display.setTitle("changed");
		try
		{
			assertThrows(RuntimeException.class, () -> GLDisplay.settings.create(false, 0, 0));
			assertEquals("changed", Display.getTitle());
		}
		finally
		{
			// Puts the settings' title back whether or not the assertions pass, so later tests in
			// the run see the display as it was opened.
			Display.setTitle(GLDisplay.settings.getTitle());
		}
	}
}
