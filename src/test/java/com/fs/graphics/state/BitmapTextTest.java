/*
 * Loads bitmap fonts through FontLibrary and draws BitmapText on the shared display. It checks
 * glyph placement down from the top-left location, line spacing, colour, wrapping and centring
 * inside setCenter's box, width measurement and kerning. The Arial font is loaded once in class
 * setup and shared by the tests.
 */
package com.fs.graphics.state;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.fs.GLDisplay;

import java.awt.Color;

import org.junit.BeforeClass;
import org.junit.Test;

public class BitmapTextTest
{
	private static BitmapFont font;

	@BeforeClass
	public static void load() throws Exception
	{
		GLDisplay.open();
		FontLibrary.loadFont("bt-test-arial", "graphics/arial20bold.fnt");
		font = FontLibrary.getFont("bt-test-arial");
	}

	/** 'A' is 13x15 at offset (1, 4) from the pen; lines are 24 apart. */
	@Test
	public void drawsLinesDownwardFromTheTopLeftInItsColour()
	{
		assertNull(FontLibrary.getFont("bt-test-none"));
		BitmapText red = new BitmapText("A\nA", font), plain = new BitmapText("A", font);
		red.setColor(Color.red);
		red.setLocation(100, 500);
		plain.setLocation(300, 500);
		GLDisplay.begin();
		red.draw();
		plain.draw();
		GLDisplay.end();
		// The first 'A' covers x 101 to 114 and y 496 down to 481. So (102, 495) and (113, 482)
		// are red, x 99 and y 497 are outside, y 476 falls between the lines, and the second
		// line's 'A' is 24 lower, around y 464.
		assertEquals(Color.red, GLDisplay.pixel(102, 495));
		assertEquals(Color.red, GLDisplay.pixel(113, 482));
		assertEquals(Color.black, GLDisplay.pixel(99, 488));
		assertEquals(Color.black, GLDisplay.pixel(107, 497));
		assertEquals(Color.black, GLDisplay.pixel(107, 476));
		assertEquals(Color.red, GLDisplay.pixel(107, 464));
		// Text with no colour set draws white.
		assertEquals(Color.white, GLDisplay.pixel(307, 488));
		// Width is that of the widest line: "AAA" at 15 per 'A' is 45.
		assertEquals(45, red.getWidth("Ai\nAAA"), 0);
	}

	@Test
	public void setCenterWrapsCentresAndLeavesOutLinesPastTheHeight()
	{
		// Each 45-wide word fits its own line in the 60-wide box, and the 48 height holds two
		// 24-pixel lines, so the third word is left out (y 440 stays black).
		BitmapText text = new BitmapText("AAA AAA AAA", font);
		text.setLocation(100, 500);
		text.setCenter(60, 48);
		GLDisplay.begin();
		text.draw();
		GLDisplay.end();
		// Each 45 wide "AAA" starts 7.5 in from the box's left edge.
		assertEquals(Color.black, GLDisplay.pixel(106, 488));
		assertEquals(Color.white, GLDisplay.pixel(110, 488));
		// The first line's glyphs span about x 108.5 to 152.5, so x 106 and 153 are black.
		assertEquals(Color.black, GLDisplay.pixel(153, 488));
		assertEquals(Color.white, GLDisplay.pixel(110, 464));
		assertEquals(Color.black, GLDisplay.pixel(110, 440));
	}

	@Test
	public void kerningShiftsTheNextGlyphAndCountsInTheWidth() throws Exception
	{
		FontLibrary.loadFont("bt-test-kerning", "graphics/kerning.fnt");
		BitmapText text = new BitmapText("AVA", FontLibrary.getFont("bt-test-kerning"));
		text.setLocation(100, 500);
		GLDisplay.begin();
		text.draw();
		GLDisplay.end();
		// Advances of 6, A to V kerned by -2: 5 wide quads at 100, 104 and 110.
		assertEquals(16, text.getWidth("AVA"), 0);
		assertEquals(Color.black, GLDisplay.pixel(109, 497));
		assertEquals(Color.white, GLDisplay.pixel(110, 497));
	}
}
