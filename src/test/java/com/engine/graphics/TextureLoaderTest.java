/*
 * Runs TextureLoader and the TextureLoader2 registry against a live display. The tests cover
 * loading from resources and from images, padding to powers of two, the average, bright and median
 * colours, reloading into an existing texture through an image transform, cache removal and
 * deferred loading. drawn renders a texture with its corner at the origin and returns pixel (1,
 * 1), which is the colour of a flat texture.
 */
package com.engine.graphics;

import static org.junit.Assert.*;

import com.fs.GLDisplay;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.util.concurrent.FutureTask;

import org.junit.BeforeClass;
import org.junit.Test;
import org.lwjgl.opengl.GL11;

public class TextureLoaderTest
{
	private static final String RED = "com/fs/graphics/test/res/anim000.png";
	private static final String GREEN = "com/fs/graphics/test/res/anim001.png";
	private static final String WHITE = "graphics/particlealpha32sq.png";

	@BeforeClass
	public static void display()
	{
		GLDisplay.open();
	}

	private static BufferedImage flat(int w, int h, Color c)
	{
		BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		// k walks the image row by row: k % w is the column and k / w the row.
		for (int k = 0; k < w * h; k++)
			img.setRGB(k % w, k / w, c.getRGB());
		return img;
	}

	private static Color drawn(Texture t)
	{
		GLDisplay.begin();
		new Sprite(t).render(0, 0);
		Color c = GLDisplay.pixel(1, 1);
		GLDisplay.end();
		return c;
	}

	@Test
	public void loadsAPngByNameOncePerPath() throws Exception
	{
		TextureLoader2.loadTexture("tlt-red", RED);
		Texture t = TextureLoader2.getTexture("tlt-red");
		assertEquals(new Color(220, 40, 40), drawn(t));
		assertEquals(new Color(220, 40, 40), t.getAverageColor());
		TextureLoader2.loadTexture("tlt-red2", RED);
		// A second name for the same path returns the same Texture, now registered under that name
		// as well.
		assertSame(t, TextureLoader2.getTexture("tlt-red2"));
	}

	@Test
	public void loadsAnImagePaddedToPowersOfTwoOncePerName() throws Exception
	{
		TextureLoader l = new TextureLoader();
		l.loadTextureFromImage("tlt-img", flat(5, 3, new Color(10, 200, 30)));
		Texture t = TextureLoader2.getTexture("tlt-img");
		assertEquals(new Color(10, 200, 30), drawn(t));
		// The 5x3 image is padded to 8x4, so it fills 5/8 across and 3/4 up.
		assertEquals(5 / 8f, t.getMaxU(), 0);
		assertEquals(3 / 4f, t.getMaxV(), 0);
		l.loadTextureFromImage("tlt-img", flat(1, 1, Color.blue));
		// Loading another image under a name that is already loaded leaves the registered texture
		// in place.
		assertSame(t, TextureLoader2.getTexture("tlt-img"));
		Texture one = l.getImageTexture("tlt-one", flat(1, 1, Color.blue));
		// Even a 1x1 image is padded to 2x2, so both maximum coordinates are 0.5.
		assertEquals(0.5f, one.getMaxU(), 0);
		assertEquals(0.5f, one.getMaxV(), 0);
	}

	@Test
	public void coloursCountVisiblePixelsOnly() throws Exception
	{
		BufferedImage img = new BufferedImage(5, 1, BufferedImage.TYPE_INT_ARGB);
		// reds 0 0 200 255, greens 10 20 30 40, blues 0 100 100 220, and one transparent white
		img.setRGB(0, 0, 5, 1, new int[] {0xFF000A00, 0xFF001464, 0xFFC81E64, 0xFFFF28DC, 0x00FFFFFF}, 0, 5);
		TextureLoader l = new TextureLoader();
		Texture t = l.getImageTexture("tlt-colours", img);
		// Only the four opaque pixels count: reds 455 / 4, greens 100 / 4 and blues 420 / 4
		// truncate to 113, 25 and 105.
		assertEquals(new Color(113, 25, 105), t.getAverageColor());
		// This equals the mean of the last two pixels, the two brightest: (200 + 255) / 2
		// truncates to 227, with green 35 and blue 160.
		assertEquals(new Color(227, 35, 160), t.getBrightColor());
		// This is the second of the four visible pixels.
		assertEquals(new Color(0, 20, 100), t.getMedianColor());
		t = l.getImageTexture("tlt-clear", new BufferedImage(2, 2, BufferedImage.TYPE_INT_ARGB));
		// With no visible pixel at all, all three colours fall back to white.
		assertEquals(Color.white, t.getAverageColor());
		assertEquals(Color.white, t.getBrightColor());
		assertEquals(Color.white, t.getMedianColor());
	}

	@Test
	public void reloadsIntoTheSameIdThroughTheTransform() throws Exception
	{
		TextureLoader l = new TextureLoader();
		Texture t = l.getTexture(RED);
		int id = t.getTextureId();
		// Loads GREEN into the existing object, which the loader then hands out for the GREEN
		// path.
		l.reloadIntoTexture(t, GREEN);
		assertSame(t, l.getTexture(GREEN));
		assertEquals(new Color(40, 200, 60), drawn(t));
		l.setImageTransform(new RedToAlphaTransform());
		l.reloadTexture(t);
		// The reload goes through the transform but keeps the GL id.
		assertEquals(id, t.getTextureId());
		// white with alpha 40 over black
		assertEquals(new Color(40, 40, 40), drawn(t));
		Texture img = l.getImageTexture("tlt-dark", flat(2, 2, Color.darkGray));
		assertEquals(Color.white, img.getAverageColor());
		// Unlike the resource texture above, reloading a texture built from an image throws.
		assertThrows(RuntimeException.class, () -> l.reloadTexture(img));
	}

	@Test
	public void uploadFollowsTheTransformedSize() throws Exception
	{
		TextureLoader l = new TextureLoader();
		// The transform crops every loaded image to its top left 32 by 32.
		l.setImageTransform(img -> img.getSubimage(0, 0, 32, 32));
		Texture t = l.getTexture(RED);
		assertEquals(new Color(220, 40, 40), drawn(t));
		t.bind();
		// The uploaded width follows the transformed image rather than the resource.
		assertEquals(32, GL11.glGetTexLevelParameteri(GL11.GL_TEXTURE_2D, 0, GL11.GL_TEXTURE_WIDTH));
	}

	@Test
	public void removeTextureDropsOnlyTheCacheEntry() throws Exception
	{
		TextureLoader l = new TextureLoader();
		Texture t = l.getTexture(WHITE);
		assertSame(t, l.getTexture(WHITE));
		l.removeTexture(WHITE);
		// After removal, the next getTexture builds a new object, yet the old GL texture is still
		// alive.
		assertNotSame(t, l.getTexture(WHITE));
		assertTrue(GL11.glIsTexture(t.getTextureId()));
	}

	@Test
	public void deferredLoadingGivesPlaceholdersWithoutGL() throws Exception
	{
		TextureLoader l = new TextureLoader();
		TextureLoader2.setDeferred(true);
		try
		{
			// a thread without a GL context: any GL call there throws
			FutureTask<Texture[]> task = new FutureTask<>(() ->
			{
				Texture t = l.getTexture(WHITE);
				l.reloadIntoTexture(t, GREEN);
				return new Texture[] {t, l.getImageTexture("tlt-def", flat(2, 2, Color.red))};
			});
			new Thread(task).start();
			Texture[] got = task.get();
			// In deferred mode each texture is a placeholder with id -1, and reloadIntoTexture
			// still records the new resource name.
			assertEquals(-1, got[0].getTextureId());
			assertEquals(GREEN, got[0].getResourceName());
			assertEquals(-1, got[1].getTextureId());
			// reloaded after deferred mode, the placeholder itself becomes the real texture, also
			// when the image is too wide for mipmaps
			TextureLoader2.setDeferred(false);
			l.setImageTransform(img -> flat(1025, 2, Color.green));
			l.reloadTexture(got[0]);
			assertNotEquals(-1, got[0].getTextureId());
			// The placeholder is the object cached under GREEN, and it now draws the transform's
			// green.
			assertSame(got[0], l.getTexture(GREEN));
			assertEquals(Color.green, drawn(got[0]));
		}
		finally
		{
			// The deferred flag is static in TextureLoader2, so it is cleared even when an
			// assertion fails, or it would leak into later tests.
			TextureLoader2.setDeferred(false);
		}
	}
}
