/*
 * Loads a sprite animation from a properties resource and checks three things. Each get hands out
 * an independent copy that renders its own current frame, a looping animation wraps back to frame
 * 0, and an unknown name gives null.
 */
package com.fs.graphics.anim;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.fs.GLDisplay;

import java.awt.Color;

import org.junit.BeforeClass;
import org.junit.Test;

public class SpriteAnimationTest
{
	@BeforeClass
	public static void display()
	{
		GLDisplay.open();
	}

	@Test
	public void loadedAnimationHandsOutCopiesThatShowTheirFrame() throws Exception
	{
		SpriteAnimationLoader.load("sat-anim", "com/fs/graphics/test/res", "anim.properties");
		SpriteAnimation a = SpriteAnimationLoader.get("sat-anim"), b = SpriteAnimationLoader.get("sat-anim");
		// Only a is advanced. The different colours expected at a's and b's positions, and the
		// fresh copy still at frame 0, show that the copies share no frame state.
		a.advance(0.6f);
		// At width 32, a's quad covers x 0 to 31, so pixel 31 is coloured and pixel 32 stays
		// black.
		a.getSprite().setWidth(32);
		GLDisplay.begin();
		a.render(0, 0);
		b.render(100, 0);
		assertEquals(new Color(50, 80, 230), GLDisplay.pixel(31, 63));
		assertEquals(new Color(0, 0, 0), GLDisplay.pixel(32, 0));
		assertEquals(new Color(220, 40, 40), GLDisplay.pixel(163, 63));
		GLDisplay.end();
		assertEquals(0, SpriteAnimationLoader.get("sat-anim").getCurrFrame());
		// 4 frames over 1 s, looping: 1.2 s wraps to frame 0
		a.advance(0.6f);
		assertEquals(0, a.getCurrFrame());
		assertNull(SpriteAnimationLoader.get("sat-unknown"));
	}
}
