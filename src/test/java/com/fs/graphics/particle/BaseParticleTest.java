/*
 * Tests BaseParticle's ageing, movement, brightness ramp and expiry through an anonymous subclass
 * whose batch and render hooks are empty. It also tests BaseParticleEmitter's interval-driven
 * bursts, counting calls in fields of the test class.
 */
package com.fs.graphics.particle;

import static org.junit.Assert.*;

import org.junit.Test;

public class BaseParticleTest
{
	@Test
	public void agesMovesRampsAndExpires()
	{
		BaseParticle p = new BaseParticle()
		{
			public void render()
			{
			}

			public void preBatch()
			{
			}

			public void preBatch(int group)
			{
			}

			public void postBatch()
			{
			}
		};
		p.setX(1);
		p.setDx(2);
		p.setDy(-4);
		p.setMaxAge(3);
		p.setRampUpPeriod(1);
		assertEquals(0, p.getBrightness(), 0);
		// With maxAge 3 and a ramp-up of 1, brightness is expected at 0.5 at age 0.5, 1 at age 1,
		// 0.5 at age 2 and 0 at age 3.
		float[] steps = { 0.5f, 0.5f, 1, 1 }, light = { 0.5f, 1, 0.5f, 0 };
		for (int i = 0; i < 4; i++)
		{
			assertFalse(p.isExpired());
			p.advance(steps[i]);
			assertEquals(light[i], p.getBrightness(), 1e-6);
		}
		assertTrue(p.isExpired());
		// After 3 s in all, x is 1 + 2*3 = 7 and y is -4*3 = -12.
		assertEquals(7, p.getX(), 1e-6);
		assertEquals(-12, p.getY(), 1e-6);
	}

	/**
	 * These are fields, not locals, because the anonymous emitter increments them and the test
	 * then reads them.
	 */
	int frames, emits, asked;
	boolean done;

	@Test
	public void emitterBurstsAtEachIntervalUntilDone()
	{
		// Each getInterval call takes the next wait, and asked counts the calls.
		float[] waits = { 1, 0.5f, 0.5f, 2 };
		BaseParticleEmitter e = new BaseParticleEmitter()
		{
			public void everyFrame(float d)
			{
				frames++;
			}

			public void emit(float d)
			{
				emits++;
			}

			public float getInterval()
			{
				return waits[asked++];
			}

			public boolean isDone()
			{
				return done;
			}
		};
		e.advance(0.5f);
		assertEquals(0, emits);
		e.advance(0.5f);
		assertEquals(1, emits);
		// Going from time 1 to 2.25, the waits of 0.5 fire bursts at 1.5 and 2.0, and the wait of
		// 2 is fetched for the following burst, so asked reaches 4.
		e.advance(1.25f);
		assertEquals(3, emits);
		assertEquals(4, asked);
		done = true;
		// Once isDone is true, no burst fires, but everyFrame still runs. Four advance calls give
		// four frames.
		e.advance(5);
		assertEquals(3, emits);
		assertEquals(4, frames);
	}
}
