/*
 * Checks that TexturedLine draws one quad between its endpoints, with width and colour running
 * from the start values to the end values. It also checks that render scales by brightness while
 * renderFixed does not, and that advance and translate move both endpoints.
 */
package com.fs.graphics.particle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.fs.GLDisplay;

import java.awt.Color;

import org.junit.Test;

public class TexturedLineTest
{
	/** From (100, y), 10 wide and red, to (500, y), 40 wide and green. */
	private static TexturedLine line(float y)
	{
		GLDisplay.open();
		TexturedLine l = new TexturedLine();
		l.setFrom(100, y);
		l.setTo(500, y);
		l.setWidthFrom(10);
		l.setWidthTo(40);
		l.setColorFrom(Color.red);
		l.setColorTo(Color.green);
		return l;
	}

	@Test
	public void drawsAQuadAcrossBothEndsWithTheirWidthsAndColours()
	{
		DynamicParticleGroup group = new DynamicParticleGroup();
		group.add(line(300));
		GLDisplay.begin();
		group.render(0, 0);
		GLDisplay.end();
		// Near x 102 the width is about 10, so y 303 is inside and 307 outside. Near x 497 the
		// width is about 40, so 318 is inside and 322 outside. The quad ends at x 100 and 500, so
		// x 98 and 502 are black.
		Color start = GLDisplay.pixel(102, 303), end = GLDisplay.pixel(497, 318);
		assertTrue(start.toString(), start.getRed() > 240 && start.getGreen() < 15);
		assertTrue(end.toString(), end.getGreen() > 240 && end.getRed() < 15);
		assertEquals(Color.black, GLDisplay.pixel(102, 307));
		assertEquals(Color.black, GLDisplay.pixel(497, 322));
		assertEquals(Color.black, GLDisplay.pixel(98, 300));
		assertEquals(Color.black, GLDisplay.pixel(502, 300));
	}

	@Test
	public void renderScalesByBrightnessAndRenderFixedDoesNot()
	{
		TexturedLine dim = line(300), fixed = line(200);
		// Both lines are aged 0.5 s so their brightness is below full, and only render applies it.
		dim.advance(0.5f);
		fixed.advance(0.5f);
		GLDisplay.begin();
		dim.preBatch();
		dim.render();
		fixed.renderFixed();
		dim.postBatch();
		GLDisplay.end();
		// render sends colour and alpha halved, which additive blending multiplies: a quarter.
		assertEquals(64, GLDisplay.pixel(102, 300).getRed(), 3);
		assertEquals(255, GLDisplay.pixel(102, 200).getRed(), 3);
	}

	@Test
	public void advanceAndTranslateMoveBothEndpoints()
	{
		TexturedLine l = line(300);
		l.setDx(100);
		l.setDy(-20);
		// Half a second at (100, -20) moves the endpoints by (50, -10), and translate adds (7, 3):
		// x goes 100 to 157 and 500 to 557, and y goes 300 to 293.
		l.advance(0.5f);
		l.translate(7, 3);
		assertEquals("157.0 557.0 293.0 293.0", l.getX1() + " " + l.getX2() + " " + l.getY1() + " " + l.getY2());
	}
}
