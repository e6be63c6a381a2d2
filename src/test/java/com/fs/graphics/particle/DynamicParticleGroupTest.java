/*
 * Renders particles through DynamicParticleGroup on the shared display. It checks that render
 * offsets every particle by its arguments in one call, and that advance moves the particles and
 * drops those that have expired.
 */
package com.fs.graphics.particle;

import static org.junit.Assert.assertEquals;

import com.fs.GLDisplay;

import java.awt.Color;

import org.junit.Test;

public class DynamicParticleGroupTest
{
	private static SmoothParticle spark(float x, float y)
	{
		GLDisplay.open();
		SmoothParticle p = new SmoothParticle(new Color(200, 130, 30), 30);
		p.setX(x);
		p.setY(y);
		return p;
	}

	@Test
	public void rendersEveryParticleOffsetInOneBatch()
	{
		DynamicParticleGroup group = new DynamicParticleGroup();
		group.add(spark(100, 100));
		group.add(spark(400, 100));
		GLDisplay.begin();
		// The offset (200, 50) moves the sparks from (100, 100) and (400, 100) to (300, 150) and
		// (600, 150), and their unshifted spots stay black.
		group.render(200, 50);
		Color orange = new Color(200, 130, 30);
		assertEquals(orange, GLDisplay.pixel(300, 150));
		assertEquals(orange, GLDisplay.pixel(600, 150));
		assertEquals(Color.black, GLDisplay.pixel(100, 100));
		assertEquals(Color.black, GLDisplay.pixel(400, 100));
		GLDisplay.end();
	}

	@Test
	public void advanceMovesParticlesAndDropsTheExpired() throws Exception
	{
		// Blending ONE, ZERO draws the particle whatever its age, so only dropping hides it.
		GenericTextureParticle p = GenericTextureParticleTest.particle(10, 10, 0);
		p.setBlendFunc(1, 0);
		// The particle is 10 wide and starts at (200, 200). After 0.5 s at dx 100 it sits at x
		// 250, so x 200 is black and x 250 is white.
		p.setDx(100);
		p.setMaxAge(1);
		DynamicParticleGroup group = new DynamicParticleGroup();
		group.add(p);
		GLDisplay.begin();
		group.advance(0.5f);
		group.render(0, 0);
		assertEquals(Color.black, GLDisplay.pixel(200, 200));
		assertEquals(Color.white, GLDisplay.pixel(250, 200));
		GLDisplay.end();
		// Age now reaches maxAge 1, so the group drops the particle, and its would-be spot at x
		// 300 stays black.
		group.advance(0.5f);
		GLDisplay.begin();
		group.render(0, 0);
		assertEquals(Color.black, GLDisplay.pixel(300, 200));
		GLDisplay.end();
	}
}
