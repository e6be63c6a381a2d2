/*
 * A set of flat, untextured shapes moved together: spawn adds one centred on a point, setPosition
 * offsets them all, and render draws them as quads in their colours.
 */
package com.fs.graphics.particle;

import com.fs.graphics.util.GLUtil;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

import org.lwjgl.opengl.GL11;

public class ShapeParticle
{
	public enum ShapeType
	{
		SQUARE,
	}

	private static class Shape
	{
		float x, y, size;
		Color color;
	}

	private ShapeType   type;
	private List<Shape> shapes = new ArrayList<Shape>();
	private float       x, y;

	public ShapeParticle(ShapeType type)
	{
		this.type = type;
	}

	public void spawn(float x, float y, Color color, float size)
	{
		Shape shape = new Shape();
		shape.x = x;
		shape.y = y;
		shape.color = color;
		shape.size = size;
		shapes.add(shape);
	}

	public void setPosition(float x, float y)
	{
		this.x = x;
		this.y = y;
	}

	public void render()
	{
		GL11.glDisable(GL11.GL_TEXTURE_2D);
		GL11.glEnable(GL11.GL_BLEND);
		GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA);
		GL11.glBegin(GL11.GL_QUADS);
		for (Shape shape : shapes)
		{
			// Every type is a square so far; it spans size around its centre.
			float half = shape.size / 2, left = x + shape.x - half, bottom = y + shape.y - half;
			GLUtil.setGLColor(shape.color);
			GL11.glVertex2f(left, bottom);
			GL11.glVertex2f(left, bottom + shape.size);
			GL11.glVertex2f(left + shape.size, bottom + shape.size);
			GL11.glVertex2f(left + shape.size, bottom);
		}
		GL11.glEnd();
	}
}
