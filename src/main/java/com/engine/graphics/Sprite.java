/*
 * Draws a texture as one quad of the sprite's size, with its corner at the given point and the
 * sprite's blend function. Setting a texture takes on its image size; clones share the texture but
 * keep their own size and blend function.
 */
package com.engine.graphics;

import org.lwjgl.opengl.GL11;

public class Sprite implements Cloneable
{
	private Texture texture;
	private float   width, height;
	private int     blendSrc = GL11.GL_SRC_ALPHA;
	private int     blendDst = GL11.GL_ONE_MINUS_SRC_ALPHA;

	public Sprite()
	{
	}

	public Sprite(Texture texture)
	{
		setTexture(texture);
	}

	public void setTexture(Texture texture)
	{
		this.texture = texture;
		width = texture.getImageWidth();
		height = texture.getImageHeight();
	}

	public void setBlendFunc(int src, int dst)
	{
		blendSrc = src;
		blendDst = dst;
	}

	/**
	 * The texture's first row, the bottom of the image, goes at y, so in a y-up projection the
	 * image stands upright.
	 */
	public void render(float x, float y)
	{
		float u = texture.getMaxU(), v = texture.getMaxV();

		GL11.glEnable(GL11.GL_TEXTURE_2D);
		GL11.glEnable(GL11.GL_BLEND);
		GL11.glBlendFunc(blendSrc, blendDst);
		GL11.glColor4f(1, 1, 1, 1);
		texture.bind();

		GL11.glBegin(GL11.GL_QUADS);
		GL11.glTexCoord2f(0, 0);
		GL11.glVertex2f(x, y);
		GL11.glTexCoord2f(0, v);
		GL11.glVertex2f(x, y + height);
		GL11.glTexCoord2f(u, v);
		GL11.glVertex2f(x + width, y + height);
		GL11.glTexCoord2f(u, 0);
		GL11.glVertex2f(x + width, y);
		GL11.glEnd();

		GL11.glDisable(GL11.GL_TEXTURE_2D);
	}

	@Override
	public Sprite clone()
	{
		try
		{
			return (Sprite) super.clone();
		}
		catch (CloneNotSupportedException e)
		{
			return null;
		}
	}

	public float getWidth()
	{
		return width;
	}

	public void setWidth(float width)
	{
		this.width = width;
	}

	public float getHeight()
	{
		return height;
	}

	public void setHeight(float height)
	{
		this.height = height;
	}
}
