/*
 * Checks on an open OpenGL display that ScissorStack pushes narrow the scissor box to the
 * intersection of all pushed clips, and that pops restore the previous box. Once the last clip is
 * popped, scissor testing must be switched off again. Each test draws a full-screen white
 * rectangle and then reads pixels back to see which parts the clip let through.
 */
package com.fs.graphics.util;

import static org.junit.Assert.*;

import com.fs.GLDisplay;

import java.awt.Color;
import java.nio.IntBuffer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.lwjgl.BufferUtils;
import org.lwjgl.opengl.GL11;

public class ScissorStackTest
{
	/**
	 * The GL context is opened once for the whole class, because every test issues GL calls.
	 */
	@BeforeClass
	public static void display()
	{
		GLDisplay.open();
	}

	/**
	 * Only the first four values of the queried box are compared (x, y, width, height), and the
	 * scissor test must also still be enabled.
	 */
	private static void assertBox(int... box)
	{
		IntBuffer b = BufferUtils.createIntBuffer(16);
		GL11.glGetInteger(GL11.GL_SCISSOR_BOX, b);
		assertArrayEquals(box, new int[] {b.get(0), b.get(1), b.get(2), b.get(3)});
		assertTrue(GL11.glIsEnabled(GL11.GL_SCISSOR_TEST));
	}

	@Test
	public void nestedClipsIntersectAndPopRestores()
	{
		GLDisplay.begin();
		ScissorStack.pushClip(100, 100, 200, 200);
		// The first clip spans x 100..300 and y 100..300, and this one spans x 150..450 and y
		// 50..150. Their overlap is x 150..300 and y 100..150, which is the box 150, 100, 150, 50.
		ScissorStack.pushClip(150, 50, 300, 100);
		assertBox(150, 100, 150, 50);
		GL11.glColor3f(1, 1, 1);
		GL11.glRectf(0, 0, 1024, 768);
		assertEquals(Color.white, GLDisplay.pixel(150, 100));
		assertEquals(Color.white, GLDisplay.pixel(299, 149));
		// Pixel x 149 lies just left of the box; the next two lie on its exclusive top edge (y
		// 150) and its exclusive right edge (x 300).
		assertEquals(Color.black, GLDisplay.pixel(149, 120));
		assertEquals(Color.black, GLDisplay.pixel(160, 150));
		assertEquals(Color.black, GLDisplay.pixel(300, 120));
		ScissorStack.popClip();
		assertBox(100, 100, 200, 200);
		ScissorStack.popClip();
		// After both pops the stack is empty, so no box is left to compare and only the disabled
		// state is checked.
		assertFalse(GL11.glIsEnabled(GL11.GL_SCISSOR_TEST));
		GLDisplay.end();
	}

	@Test
	public void disjointClipsLeaveNothingToDraw()
	{
		GLDisplay.begin();
		ScissorStack.pushClip(0, 0, 50, 50);
		// This clip does not overlap 0..50 at all, so the intersection is empty and neither clip's
		// area receives any white.
		ScissorStack.pushClip(100, 100, 10, 10);
		GL11.glColor3f(1, 1, 1);
		GL11.glRectf(0, 0, 1024, 768);
		assertEquals(Color.black, GLDisplay.pixel(105, 105));
		assertEquals(Color.black, GLDisplay.pixel(25, 25));
		ScissorStack.popClip();
		ScissorStack.popClip();
		GLDisplay.end();
	}
}
