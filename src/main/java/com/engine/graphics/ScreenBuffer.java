/*
 * An offscreen colour buffer in a framebuffer object. create makes it current, cleared to
 * transparent black with all four channels writable, and sets the viewport to its size and a
 * projection whose y runs down from the top, so the framebuffer's first row, which glReadPixels
 * returns first, is the top of what was drawn. destroy gives back the window's framebuffer, the
 * saved GL state and matrices, and frees the buffer.
 */
package com.engine.graphics;

import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL30;

public class ScreenBuffer
{
	private int framebuffer;
	private int colorBuffer;
	/** 0 when no depth and stencil attachment was asked for */
	private int depthStencilBuffer = 0;

	public void create(int x, int y, int width, int height, boolean depthStencil)
	{
		GL11.glPushAttrib(GL11.GL_ALL_ATTRIB_BITS);
		GL11.glMatrixMode(GL11.GL_PROJECTION);
		GL11.glPushMatrix();
		GL11.glLoadIdentity();
		GL11.glOrtho(x, x + width, y + height, y, -1, 1);
		GL11.glMatrixMode(GL11.GL_MODELVIEW);
		GL11.glPushMatrix();
		GL11.glLoadIdentity();

		framebuffer = GL30.glGenFramebuffers();
		GL30.glBindFramebuffer(GL30.GL_FRAMEBUFFER, framebuffer);
		colorBuffer = attach(GL11.GL_RGBA8, GL30.GL_COLOR_ATTACHMENT0, width, height);
		if (depthStencil)
		{
			depthStencilBuffer = attach(GL30.GL_DEPTH24_STENCIL8, GL30.GL_DEPTH_STENCIL_ATTACHMENT, width, height);
		}

		GL11.glViewport(0, 0, width, height);
		GL11.glColorMask(true, true, true, true);
		GL11.glClearColor(0, 0, 0, 0);
		GL11.glClear(GL11.GL_COLOR_BUFFER_BIT | GL11.GL_DEPTH_BUFFER_BIT | GL11.GL_STENCIL_BUFFER_BIT);
	}

	private int attach(int format, int attachment, int width, int height)
	{
		int buffer = GL30.glGenRenderbuffers();
		GL30.glBindRenderbuffer(GL30.GL_RENDERBUFFER, buffer);
		GL30.glRenderbufferStorage(GL30.GL_RENDERBUFFER, format, width, height);
		GL30.glFramebufferRenderbuffer(GL30.GL_FRAMEBUFFER, attachment, GL30.GL_RENDERBUFFER, buffer);
		return buffer;
	}

	public void destroy()
	{
		GL30.glBindFramebuffer(GL30.GL_FRAMEBUFFER, 0);
		GL30.glDeleteRenderbuffers(colorBuffer);
		if (depthStencilBuffer != 0)
		{
			GL30.glDeleteRenderbuffers(depthStencilBuffer);
		}
		GL30.glDeleteFramebuffers(framebuffer);

		GL11.glPopMatrix();
		GL11.glMatrixMode(GL11.GL_PROJECTION);
		GL11.glPopMatrix();
		GL11.glMatrixMode(GL11.GL_MODELVIEW);
		GL11.glPopAttrib();
	}
}
