/*
 * Builds particles from a 32x32 white texture that is created once under a fixed name. It draws
 * them between a single preBatch and postBatch and reads the red channel back to check growth with
 * age, fading, blend function, render count, and texture recovery after Java serialisation. The
 * particle and draw helpers are package-visible and are also used by DynamicParticleGroupTest.
 */
package com.fs.graphics.particle;

import static org.junit.Assert.assertEquals;

import com.engine.graphics.TextureLoader;
import com.engine.graphics.TextureLoader2;
import com.fs.GLDisplay;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import org.junit.Test;
import org.lwjgl.opengl.GL11;

public class GenericTextureParticleTest
{
	static final String WHITE = "gtp-test-white";

	/** A particle of the 32x32 white texture at (200, 200). */
	static GenericTextureParticle particle(float orig, float end, float fraction) throws Exception
	{
		GLDisplay.open();
		// The texture is created only when the name is not yet loaded, so repeated calls from any
		// test share one texture.
		if (TextureLoader2.getTexture(WHITE) == null)
		{
			BufferedImage img = new BufferedImage(32, 32, BufferedImage.TYPE_INT_ARGB);
			// fillRect uses the graphics' default colour, which the tests read back as white.
			img.getGraphics().fillRect(0, 0, 32, 32);
			new TextureLoader().loadTextureFromImage(WHITE, img);
		}
		GenericTextureParticle p = new GenericTextureParticle(WHITE, orig, end, fraction);
		p.setX(200);
		p.setY(200);
		return p;
	}

	static void draw(BaseParticle... ps)
	{
		GLDisplay.begin();
		// preBatch and postBatch are called only on the first particle, around every render call,
		// so all particles passed in share that batch setup.
		ps[0].preBatch();
		for (BaseParticle p : ps)
			p.render();
		ps[0].postBatch();
		GLDisplay.end();
	}

	private static int red(int x, int y)
	{
		return GLDisplay.pixel(x, y).getRed();
	}

	@Test
	public void growsWithAgeAndFadesAfterTheFullBrightnessFraction() throws Exception
	{
		// The size grows from 10 to 30 over the 4 s life, and full brightness lasts the first
		// quarter, which is 1 s.
		GenericTextureParticle p = particle(10, 30, 0.25f);
		p.setMaxAge(4);
		draw(p);
		// At age 1 the size is 10 + 20*0.25 = 15, so the quad spans about 192.5 to 207.5: pixel
		// 206 is lit and 209 is dark.
		p.advance(1);
		draw(p);
		assertEquals(255, red(206, 200));
		assertEquals(0, red(209, 200));
		// At age 2.5 the size is 22.5, so the edge is at 211.25, and brightness is halfway through
		// its fade from age 1 to 4, about 127.
		p.advance(1.5f);
		draw(p);
		assertEquals(127, red(200, 200), 2);
		assertEquals(127, red(210, 200), 2);
		assertEquals(0, red(212, 200));
	}

	@Test
	public void blendFunctionAndRenderCount() throws Exception
	{
		GenericTextureParticle soft = particle(10, 10, 0), hard = particle(10, 10, 0);
		Color half = new Color(255, 255, 255, 128);
		soft.setColor(half);
		hard.setColor(half);
		hard.setBlendFunc(GL11.GL_ONE, GL11.GL_ZERO);
		hard.setRenderCount(3);
		hard.setY(300);
		// Soft uses default blending, giving red near 128 at half alpha, and ends before x 206.
		// Hard, with ONE, ZERO, writes full 255 whatever its alpha, and with render count 3 the
		// test expects it to reach x 206 but not x 208.
		draw(soft, hard);
		assertEquals(128, red(200, 200), 1);
		assertEquals(0, red(206, 200));
		assertEquals(255, red(200, 300));
		assertEquals(255, red(206, 300));
		assertEquals(0, red(208, 300));
	}

	@Test
	public void textureIsRestoredAfterDeserialising() throws Exception
	{
		GenericTextureParticle byName = particle(10, 10, 0);
		// The second particle is built from the Texture object rather than the name, so both
		// construction paths go through serialisation.
		GenericTextureParticle byTexture = new GenericTextureParticle(TextureLoader2.getTexture(WHITE), 10, 10, 0);
		for (GenericTextureParticle p : new GenericTextureParticle[] { byName, byTexture })
		{
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			new ObjectOutputStream(bytes).writeObject(p);
			// The copy is drawn at a new spot, and white there shows that its texture was found
			// again.
			BaseParticle copy = (BaseParticle) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
			copy.setX(300);
			copy.setY(400);
			draw(copy);
			assertEquals(Color.white, GLDisplay.pixel(300, 400));
		}
	}
}
