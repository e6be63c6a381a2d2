/*
 * A bitmap font read from a BMFont text descriptor (.fnt): the line height and page size from the
 * common line, the page image from the page line, loaded as a texture through TextureLoader2 from
 * the descriptor's own folder, one glyph per char line and the kerning lines if there are any.
 * Each glyph keeps its place on the page as texture coordinates.
 */
package com.fs.graphics.state;

import com.engine.graphics.Texture;
import com.engine.graphics.TextureLoader2;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BitmapFont
{
	public static class Glyph
	{
		public int   width, height, xOffset, yOffset, xAdvance;
		/** Texture coordinates of the glyph's left, top, right and bottom edges */
		public float u1, v1, u2, v2;
	}

	/** key=value, the value either quoted or up to the next space */
	private static final Pattern VALUE = Pattern.compile("(\\w+)=(\"[^\"]*\"|\\S+)");

	private Map<Integer, Glyph>   glyphs   = new HashMap<Integer, Glyph>();
	/** Keyed by first * 65536 + second */
	private Map<Integer, Integer> kernings = new HashMap<Integer, Integer>();
	private int                   lineHeight;
	private int                   scaleW, scaleH;
	private Texture               page;

	/**
	 * @param path the descriptor's resource path; the page file is taken from its folder
	 */
	public BitmapFont(String path, InputStream in) throws IOException
	{
		String folder = path.substring(0, path.lastIndexOf('/') + 1);
		BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
		String line;
		while ((line = reader.readLine()) != null)
		{
			Map<String, String> values = new HashMap<String, String>();
			Matcher m = VALUE.matcher(line);
			while (m.find())
			{
				values.put(m.group(1), m.group(2).replace("\"", ""));
			}
			String tag = line.trim().split("\\s+")[0];

			if (tag.equals("common"))
			{
				lineHeight = number(values, "lineHeight");
				scaleW = number(values, "scaleW");
				scaleH = number(values, "scaleH");
			}
			else if (tag.equals("page") && page == null)
			{
				String pagePath = folder + values.get("file");
				TextureLoader2.loadTexture(pagePath, pagePath);
				page = TextureLoader2.getTexture(pagePath);
			}
			else if (tag.equals("char"))
			{
				glyphs.put(number(values, "id"), glyph(values));
			}
			else if (tag.equals("kerning"))
			{
				kernings.put(number(values, "first") * 65536 + number(values, "second"), number(values, "amount"));
			}
		}
	}

	private Glyph glyph(Map<String, String> values)
	{
		Glyph g = new Glyph();
		int x = number(values, "x"), y = number(values, "y");
		g.width = number(values, "width");
		g.height = number(values, "height");
		g.xOffset = number(values, "xoffset");
		g.yOffset = number(values, "yoffset");
		g.xAdvance = number(values, "xadvance");
		// The page is uploaded bottom row first, so a row y down from the top of the page sits at
		// 1 - y / scaleH of the image's height.
		g.u1 = page.getMaxU() * x / scaleW;
		g.u2 = page.getMaxU() * (x + g.width) / scaleW;
		g.v1 = page.getMaxV() * (1 - (float)y / scaleH);
		g.v2 = page.getMaxV() * (1 - (float)(y + g.height) / scaleH);
		return g;
	}

	private static int number(Map<String, String> values, String key)
	{
		return Integer.parseInt(values.get(key));
	}

	/**
	 * @return the glyph for the character, or null when the font has none
	 */
	public Glyph getGlyph(int c)
	{
		return glyphs.get(c);
	}

	/**
	 * @return how far second moves when it follows first, 0 when the font says nothing
	 */
	public int getKerning(int first, int second)
	{
		Integer amount = kernings.get(first * 65536 + second);
		return amount == null ? 0 : amount;
	}

	public int getLineHeight()
	{
		return lineHeight;
	}

	public Texture getPage()
	{
		return page;
	}
}
