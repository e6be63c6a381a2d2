/*
 * A string drawn in a bitmap font and a colour. The location is the top left of the first line,
 * and lines run downward in the y-up projection, one line height apart; "\n" breaks a line. After
 * setCenter the text is laid out in a box of that size from the location: words wrap at the box's
 * width, each line is centred across it, and lines that would pass its height are left out.
 */
package com.fs.graphics.state;

import com.fs.graphics.util.GLUtil;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

import org.lwjgl.opengl.GL11;

public class BitmapText
{
	private String     text;
	private BitmapFont font;
	private Color      color = Color.white;
	private float      x, y;
	/** Size of the box set by setCenter; 0 until then, when nothing wraps or is centred */
	private float      boxWidth = 0, boxHeight = 0;

	public BitmapText(String text, BitmapFont font)
	{
		this.text = text;
		this.font = font;
	}

	public String getText()
	{
		return text;
	}

	public void setText(String text)
	{
		this.text = text;
	}

	public void setFont(BitmapFont font)
	{
		this.font = font;
	}

	public void setColor(Color color)
	{
		this.color = color;
	}

	public void setLocation(float x, float y)
	{
		this.x = x;
		this.y = y;
	}

	public void setCenter(float width, float height)
	{
		boxWidth = width;
		boxHeight = height;
	}

	/**
	 * @return the width in pixels of the widest line of s
	 */
	public float getWidth(String s)
	{
		float widest = 0;
		for (String line : s.split("\n", -1))
		{
			widest = Math.max(widest, lineWidth(line));
		}
		return widest;
	}

	private float lineWidth(String line)
	{
		float width = 0;
		for (int i = 0; i < line.length(); i++)
		{
			BitmapFont.Glyph glyph = font.getGlyph(line.charAt(i));
			if (glyph != null)
			{
				width += kerning(line, i) + glyph.xAdvance;
			}
		}
		return width;
	}

	/**
	 * @return how far the font moves the glyph at i after the one before it
	 */
	private int kerning(String line, int i)
	{
		return i > 0 ? font.getKerning(line.charAt(i - 1), line.charAt(i)) : 0;
	}

	private List<String> layout()
	{
		List<String> lines = new ArrayList<String>();
		for (String paragraph : text.split("\n", -1))
		{
			if (boxWidth <= 0)
			{
				lines.add(paragraph);
				continue;
			}
			String line = "";
			for (String word : paragraph.split(" "))
			{
				String longer = line.isEmpty() ? word : line + " " + word;
				if (!line.isEmpty() && lineWidth(longer) > boxWidth)
				{
					lines.add(line);
					longer = word;
				}
				line = longer;
			}
			lines.add(line);
		}
		return lines;
	}

	public void draw()
	{
		GL11.glEnable(GL11.GL_TEXTURE_2D);
		GL11.glEnable(GL11.GL_BLEND);
		GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA);
		font.getPage().bind();
		GLUtil.setGLColor(color);
		GL11.glBegin(GL11.GL_QUADS);

		float top = y;
		for (String line : layout())
		{
			if (boxHeight > 0 && y - top + font.getLineHeight() > boxHeight)
			{
				break;
			}
			float pen = x + (boxWidth > 0 ? (boxWidth - lineWidth(line)) / 2 : 0);
			for (int i = 0; i < line.length(); i++)
			{
				BitmapFont.Glyph g = font.getGlyph(line.charAt(i));
				if (g == null)
				{
					continue;
				}
				pen += kerning(line, i);
				float left = pen + g.xOffset, glyphTop = top - g.yOffset;
				GL11.glTexCoord2f(g.u1, g.v1);
				GL11.glVertex2f(left, glyphTop);
				GL11.glTexCoord2f(g.u1, g.v2);
				GL11.glVertex2f(left, glyphTop - g.height);
				GL11.glTexCoord2f(g.u2, g.v2);
				GL11.glVertex2f(left + g.width, glyphTop - g.height);
				GL11.glTexCoord2f(g.u2, g.v1);
				GL11.glVertex2f(left + g.width, glyphTop);
				pen += g.xAdvance;
			}
			top -= font.getLineHeight();
		}

		GL11.glEnd();
		GL11.glDisable(GL11.GL_TEXTURE_2D);
	}
}
