/*
 * Checks GLUtil's GL-state helpers on the shared display. pushOrtho and pushOrthoBounds set the
 * projection and turn the depth test off, and popOrtho restores both matrices and the depth-test
 * flag. It also checks the scissor and stencil helpers and the colour setters that write GL's
 * current colour.
 */
package com.fs.graphics.util;

import static org.junit.Assert.*;

import com.fs.GLDisplay;

import java.awt.Color;
import java.nio.FloatBuffer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.lwjgl.BufferUtils;
import org.lwjgl.opengl.GL11;

public class GLUtilGLTest
{
	@BeforeClass
	public static void display()
	{
		GLDisplay.open();
	}

	/**
	 * Sixteen floats hold a whole 4x4 matrix.
	 */
	private static FloatBuffer get(int name)
	{
		FloatBuffer b = BufferUtils.createFloatBuffer(16);
		GL11.glGetFloat(name, b);
		return b;
	}

	@Test
	public void orthoPairsRestoreMatricesAndDepthTest()
	{
		GLDisplay.begin();
		// The modelview and depth-test state are changed first, so restoring merely to begin()'s
		// own state would fail the comparisons.
		GL11.glTranslatef(3, 4, 0);
		GL11.glEnable(GL11.GL_DEPTH_TEST);
		FloatBuffer mv = get(GL11.GL_MODELVIEW_MATRIX), pr = get(GL11.GL_PROJECTION_MATRIX);
		GLUtil.pushOrtho(100, 50, 0);
		// A 100x50 ortho gives x scale 2/100 = 0.02 in element 0 and y scale 2/50 = 0.04 in
		// element 5.
		assertEquals(0.02f, get(GL11.GL_PROJECTION_MATRIX).get(0), 1e-6);
		assertEquals(0.04f, get(GL11.GL_PROJECTION_MATRIX).get(5), 1e-6);
		assertFalse(GL11.glIsEnabled(GL11.GL_DEPTH_TEST));
		GLUtil.popOrtho();
		assertEquals(mv, get(GL11.GL_MODELVIEW_MATRIX));
		assertEquals(pr, get(GL11.GL_PROJECTION_MATRIX));
		assertTrue(GL11.glIsEnabled(GL11.GL_DEPTH_TEST));
		// x 100..300 maps to -1..1
		GLUtil.pushOrthoBounds(100, 300, 0, 50, 0);
		// Bounds 100 to 300 give scale 2/200 = 0.01 and x translation -(300+100)/200 = -2 in
		// element 12.
		assertEquals(0.01f, get(GL11.GL_PROJECTION_MATRIX).get(0), 1e-6);
		assertEquals(-2f, get(GL11.GL_PROJECTION_MATRIX).get(12), 1e-6);
		assertFalse(GL11.glIsEnabled(GL11.GL_DEPTH_TEST));
		GLUtil.popOrtho();
		assertEquals(mv, get(GL11.GL_MODELVIEW_MATRIX));
		assertEquals(pr, get(GL11.GL_PROJECTION_MATRIX));
		assertTrue(GL11.glIsEnabled(GL11.GL_DEPTH_TEST));
		GLDisplay.end();
	}

	@Test
	public void scissorClipsUntilDisabledAndStencilGoesOff()
	{
		GLDisplay.begin();
		GL11.glColor3f(1, 1, 1);
		// A scissor at (10, 20), 30 wide and 40 high, lets the full-screen rectangle fill only x
		// 10 to 39 and y 20 to 59.
		GLUtil.enableScissor(10, 20, 30, 40);
		GL11.glRectf(0, 0, 1024, 768);
		GLUtil.disableScissor();
		assertFalse(GL11.glIsEnabled(GL11.GL_SCISSOR_TEST));
		// After disableScissor, this rectangle at 500 is drawn unclipped.
		GL11.glRectf(500, 500, 510, 510);
		assertEquals(Color.white, GLDisplay.pixel(10, 20));
		assertEquals(Color.white, GLDisplay.pixel(39, 59));
		assertEquals(Color.black, GLDisplay.pixel(40, 59));
		assertEquals(Color.black, GLDisplay.pixel(39, 60));
		assertEquals(Color.black, GLDisplay.pixel(9, 20));
		assertEquals(Color.white, GLDisplay.pixel(505, 505));
		GL11.glEnable(GL11.GL_STENCIL_TEST);
		GLUtil.disableStencil();
		assertFalse(GL11.glIsEnabled(GL11.GL_STENCIL_TEST));
		GLDisplay.end();
	}

	@Test
	public void glColourSettersSetTheCurrentColour()
	{
		GLUtil.setGLColor(new Color(255, 128, 0, 64));
		assertColour(255, 128, 0, 64);
		// Alpha is scaled to 200*0.5 = 100 while the colour channels stay unchanged.
		GLUtil.setGLColorScaled(new Color(10, 20, 30, 200), 0.5f);
		assertColour(10, 20, 30, 100);
		GLUtil.setGLColorAlpha(new Color(200, 100, 50), 7);
		assertColour(200, 100, 50, 7);
		// The current colour is reset to opaque white so that later drawing is not tinted.
		GL11.glColor4f(1, 1, 1, 1);
	}

	private static void assertColour(int... rgba)
	{
		FloatBuffer c = get(GL11.GL_CURRENT_COLOR);
		for (int i = 0; i < 4; i++)
			assertEquals(rgba[i] / 255f, c.get(i), 1e-4);
	}
}
