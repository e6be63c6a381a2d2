/*
 * Test helper: one real LWJGL display per JVM, opened through DisplaySettings with the classpath
 * registered as the demo does it, frames drawn as the demo draws them, and pixels read back.
 */
package com.fs;

import com.engine.graphics.DisplaySettings;
import com.fs.graphics.util.GLUtil;
import com.fs.util.ResourceLoader;

import java.awt.Color;
import java.nio.ByteBuffer;

import org.lwjgl.BufferUtils;
import org.lwjgl.opengl.GL11;

public class GLDisplay
{
	public static DisplaySettings settings;

	public static synchronized void open()
	{
		if (settings == null)
		{
			ResourceLoader.getInstance().addClasspath();
			settings = new DisplaySettings();
			settings.setGrabMouse(false);
			settings.setTitle("tests");
			settings.create(false, 0, 0);
		}
	}

	/** A cleared back buffer in the demo's 1024x768 y-up projection; close with end(). */
	public static void begin()
	{
		open();
		GLUtil.resetGL();
		GLUtil.pushOrtho(1024, 768, 0);
	}

	public static void end()
	{
		GLUtil.popOrtho();
	}

	/** The colour of the back buffer at (x, y), from the bottom left; alpha is not read. */
	public static Color pixel(int x, int y)
	{
		ByteBuffer b = BufferUtils.createByteBuffer(4);
		GL11.glReadPixels(x, y, 1, 1, GL11.GL_RGBA, GL11.GL_UNSIGNED_BYTE, b);
		return new Color(b.get(0) & 255, b.get(1) & 255, b.get(2) & 255);
	}
}
