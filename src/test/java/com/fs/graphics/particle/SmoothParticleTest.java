/*
 * Checks both drawing paths of SmoothParticle. The first renders through a DynamicParticleGroup.
 * The second is a batch path that the test turns on by setting the class's static colour, vertex
 * and texture-coordinate buffers through reflection, and that is expected to clear them again.
 */
package com.fs.graphics.particle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.fs.GLDisplay;

import java.awt.Color;
import java.lang.reflect.Field;

import org.junit.Test;
import org.lwjgl.BufferUtils;

public class SmoothParticleTest
{
	private static final Color ORANGE = new Color(200, 130, 30);

	/** An orange particle of size 30 at (x, y), aged to brightness 0.5. */
	private static SmoothParticle half(float x, float y)
	{
		GLDisplay.open();
		SmoothParticle p = new SmoothParticle(ORANGE, 30);
		p.setX(x);
		p.setY(y);
		// Ageing 0.5 s brings brightness to 0.5.
		p.advance(0.5f);
		return p;
	}

	/**
	 * A tolerance of 3 per channel absorbs rounding in blending.
	 */
	private static void near(Color expected, Color actual)
	{
		assertEquals(expected.getRed(), actual.getRed(), 3);
		assertEquals(expected.getGreen(), actual.getGreen(), 3);
		assertEquals(expected.getBlue(), actual.getBlue(), 3);
	}

	@Test
	public void immediatePathDrawsCentredSquaresWithAlphaFromBrightnessAdditively()
	{
		DynamicParticleGroup group = new DynamicParticleGroup();
		group.add(half(300, 300));
		group.add(half(600, 300));
		// Two half-bright particles at the same spot add up to full orange (200, 130, 30), which
		// shows additive blending. A single one gives (100, 65, 15).
		group.add(half(600, 300));
		GLDisplay.begin();
		group.render(0, 0);
		GLDisplay.end();
		// Size 30 centred at (300, 300) spans 285 to 315, so (286, 313) is lit while x 283 and y
		// 317 are dark.
		near(new Color(100, 65, 15), GLDisplay.pixel(300, 300));
		near(new Color(100, 65, 15), GLDisplay.pixel(286, 313));
		assertEquals(Color.black, GLDisplay.pixel(283, 300));
		assertEquals(Color.black, GLDisplay.pixel(300, 317));
		near(ORANGE, GLDisplay.pixel(600, 300));
	}

	@Test
	public void arrayPathDrawsTheBufferedParticlesAndClearsTheBuffers() throws Exception
	{
		Field[] fields = new Field[3];
		int i = 0;
		for (String name : new String[] { "colors", "vertices", "texCoords" })
			(fields[i++] = SmoothParticle.class.getDeclaredField(name)).setAccessible(true);
		SmoothParticle p = half(300, 300);
		try
		{
			// The test gives a 64-byte colour buffer and 32-float vertex and texture-coordinate
			// buffers, and expects all three fields to be null after postBatch.
			fields[0].set(null, BufferUtils.createByteBuffer(64));
			fields[1].set(null, BufferUtils.createFloatBuffer(32));
			fields[2].set(null, BufferUtils.createFloatBuffer(32));
			GLDisplay.begin();
			p.preBatch();
			p.render();
			p.postBatch();
			for (Field f : fields)
				assertNull(f.get(null));
			// GLUtil.scaleColor by 0.5 gives (100, 65, 15, 127), added at that alpha.
			near(new Color(50, 32, 7), GLDisplay.pixel(300, 300));
		}
		finally
		{
			// The fields are reset to null even on failure, so other tests render through the
			// group path.
			for (Field f : fields)
				f.set(null, null);
			GLDisplay.end();
		}
	}
}
