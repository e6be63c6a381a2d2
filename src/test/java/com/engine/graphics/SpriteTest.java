/*
 * Draws small single-colour sprites into GLDisplay's frame and reads pixels back. The first test
 * checks where a sprite lands, and that a clone keeps its own size. The second checks how the
 * blend function mixes a sprite with what is already drawn.
 */
package com.engine.graphics;

import static org.junit.Assert.assertEquals;

import com.fs.GLDisplay;

import java.awt.Color;
import java.awt.image.BufferedImage;

import org.junit.BeforeClass;
import org.junit.Test;
import org.lwjgl.opengl.GL11;

public class SpriteTest
{
	private static final TextureLoader loader = new TextureLoader();
	private static final Color BLACK = new Color(0, 0, 0), BLUE = new Color(0, 0, 255);

	@BeforeClass
	public static void display()
	{
		GLDisplay.open();
	}

	/** A 4x2 sprite of one ARGB colour. */
	private static Sprite sprite(String name, int argb) throws Exception
	{
		BufferedImage img = new BufferedImage(4, 2, BufferedImage.TYPE_INT_ARGB);
		// k runs over all 8 pixels row by row: k % 4 is the column and k / 4 the row, so k = 5
		// sets pixel (1, 1).
		for (int k = 0; k < 8; k++)
			img.setRGB(k % 4, k / 4, argb);
		return new Sprite(loader.getImageTexture(name, img));
	}

	@Test
	public void drawsItsSizeFromItsCornerAndClonesKeepTheirOwnSize() throws Exception
	{
		Sprite s = sprite("sprite-blue", 0xFF0000FF);
		GLDisplay.begin();
		// Drawn at its image size, this covers x 10 to 13 and y 10 to 11, which the first in and
		// out points bracket.
		s.render(10, 10);
		s.setWidth(100);
		s.setHeight(50);
		Sprite c = s.clone();
		// Only the clone narrows, so s spans x 200 to 299 and the clone x 600 to 609, and both are
		// 50 tall.
		c.setWidth(10);
		s.render(200, 300);
		c.render(600, 300);
		int[][] in = {{10, 10}, {13, 11}, {200, 300}, {299, 349}, {609, 349}};
		int[][] out = {{9, 10}, {14, 10}, {10, 12}, {199, 300}, {300, 300}, {200, 299}, {200, 350}, {610, 300}};
		for (int[] p : in)
			assertEquals(p[0] + "," + p[1], BLUE, GLDisplay.pixel(p[0], p[1]));
		for (int[] p : out)
			assertEquals(p[0] + "," + p[1], BLACK, GLDisplay.pixel(p[0], p[1]));
		GLDisplay.end();
	}

	@Test
	public void blendFunctionDecidesHowItCoversTheBackground() throws Exception
	{
		// The background is opaque blue 200, and the red has alpha 0x80, about half.
		Sprite bg = sprite("sprite-bg", 0xFF0000C8), red = sprite("sprite-halfred", 0x80FF0000);
		GLDisplay.begin();
		bg.render(0, 0);
		bg.render(10, 0);
		red.render(0, 0);
		red.setBlendFunc(GL11.GL_ONE, GL11.GL_ONE);
		red.render(10, 0);
		Color mixed = GLDisplay.pixel(1, 1);
		// Under the default SRC_ALPHA, ONE_MINUS_SRC_ALPHA, half red over blue 200 gives about 128
		// red and 100 blue, so these checks allow a tolerance of 1.
		assertEquals(128, mixed.getRed(), 1);
		assertEquals(0, mixed.getGreen());
		assertEquals(100, mixed.getBlue(), 1);
		// ONE, ONE adds both colours at full weight: red 255 over blue 200.
		assertEquals(new Color(255, 0, 200), GLDisplay.pixel(11, 1));
		GLDisplay.end();
	}
}
