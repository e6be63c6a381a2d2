/*
 * Checks that a texture loaded from a 5x3 ARGB image and written to PNG by TextureSaver keeps its
 * size, its orientation and every pixel, and that the filtered save passes each pixel through the
 * given ColorFilter. Class setup opens the shared GL display, fills the image and loads it under
 * the name "saver-src" once. Both tests then fetch that texture by name through TextureLoader2, so
 * they rely on the setup having run.
 */
package com.engine.graphics;

import static org.junit.Assert.assertEquals;

import com.fs.GLDisplay;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class TextureSaverTest
{
	/**
	 * Shared by the setup, which fills its pixels once, and by both tests, which compare the saved
	 * file against it.
	 */
	private static final BufferedImage src = new BufferedImage(5, 3, BufferedImage.TYPE_INT_ARGB);

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@BeforeClass
	public static void display() throws Exception
	{
		// The display is opened before the texture load.
		GLDisplay.open();
		for (int y = 0; y < 3; y++)
			for (int x = 0; x < 5; x++)
				src.setRGB(x, y, new Color(x * 50, y * 100, 7, 255 - x * 40).getRGB());
		new TextureLoader().loadTextureFromImage("saver-src", src);
	}

	@Test
	public void savedPngEqualsItsSourceTheSameWayUp() throws Exception
	{
		File out = folder.newFile("out.png");
		TextureSaver.saveTexture(TextureLoader2.getTexture("saver-src"), out.getPath());

		BufferedImage saved = ImageIO.read(out);
		assertEquals(5, saved.getWidth());
		assertEquals(3, saved.getHeight());
		// The test compares full ARGB ints, so alpha must survive the save as well.
		for (int y = 0; y < 3; y++)
			for (int x = 0; x < 5; x++)
				assertEquals("pixel " + x + "," + y, src.getRGB(x, y), saved.getRGB(x, y));
	}

	@Test
	public void filteredSavePassesEachPixelThroughTheFilter() throws Exception
	{
		// The filter swaps the channels around and inverts alpha. The expected value is that
		// filter applied to the source pixel, read with its alpha kept.
		ColorFilter f = c -> new Color(c.getBlue(), c.getRed(), c.getGreen(), 255 - c.getAlpha());
		File out = folder.newFile("filtered.png");
		TextureSaver.saveTextureFiltered(TextureLoader2.getTexture("saver-src"), out.getPath(), f);

		BufferedImage saved = ImageIO.read(out);
		for (int y = 0; y < 3; y++)
			for (int x = 0; x < 5; x++)
				assertEquals("pixel " + x + "," + y, f.filter(new Color(src.getRGB(x, y), true)).getRGB(),
						saved.getRGB(x, y));
	}
}
