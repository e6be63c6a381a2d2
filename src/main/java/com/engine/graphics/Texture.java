/*
 * An OpenGL texture as TextureLoader made it: its GL target and id, the name it is registered under
 * and the resource it was loaded from, the image size and the power-of-two size it was uploaded at,
 * and the average, bright and median colours of its pixels. A deferred placeholder has id -1.
 */
package com.engine.graphics;

import java.awt.Color;

import org.lwjgl.opengl.GL11;

public class Texture
{
	private int     target;
	private int     textureId;
	private String  name;
	private String  resourceName;
	private boolean deferred = false;
	private int     imageWidth, imageHeight;
	private int     textureWidth, textureHeight;
	private Color   averageColor, brightColor, medianColor;

	public Texture(int target, int textureId)
	{
		this.target = target;
		this.textureId = textureId;
	}

	public Texture(int target, int textureId, String resourceName)
	{
		this(target, textureId);
		this.resourceName = resourceName;
	}

	public void bind()
	{
		GL11.glBindTexture(target, textureId);
	}

	/**
	 * The right edge of the image in texture coordinates: a 300 wide image in a 512 wide texture
	 * gives 300 / 512.
	 */
	public float getMaxU()
	{
		return (float)imageWidth / textureWidth;
	}

	public float getMaxV()
	{
		return (float)imageHeight / textureHeight;
	}

	public int getTextureId()
	{
		return textureId;
	}

	public void setTextureId(int textureId)
	{
		this.textureId = textureId;
	}

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public String getResourceName()
	{
		return resourceName;
	}

	public void setResourceName(String resourceName)
	{
		this.resourceName = resourceName;
	}

	public void setDeferred(boolean deferred)
	{
		this.deferred = deferred;
	}

	public int getImageWidth()
	{
		return imageWidth;
	}

	public void setImageWidth(int imageWidth)
	{
		this.imageWidth = imageWidth;
	}

	public int getImageHeight()
	{
		return imageHeight;
	}

	public void setImageHeight(int imageHeight)
	{
		this.imageHeight = imageHeight;
	}

	public void setTextureWidth(int textureWidth)
	{
		this.textureWidth = textureWidth;
	}

	public void setTextureHeight(int textureHeight)
	{
		this.textureHeight = textureHeight;
	}

	public Color getAverageColor()
	{
		return averageColor;
	}

	public void setAverageColor(Color averageColor)
	{
		this.averageColor = averageColor;
	}

	public Color getBrightColor()
	{
		return brightColor;
	}

	public void setBrightColor(Color brightColor)
	{
		this.brightColor = brightColor;
	}

	public Color getMedianColor()
	{
		return medianColor;
	}

	public void setMedianColor(Color medianColor)
	{
		this.medianColor = medianColor;
	}
}
