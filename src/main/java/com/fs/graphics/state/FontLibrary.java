/*
 * Bitmap fonts by id. loadFont reads a BMFont descriptor through ResourceLoader, as textures are
 * read, and keeps the font under the id; getFont hands it out.
 */
package com.fs.graphics.state;

import com.fs.util.ResourceLoader;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

public class FontLibrary
{
	private static Map<String, BitmapFont> fonts = new HashMap<String, BitmapFont>();

	public static void loadFont(String id, String path) throws IOException
	{
		InputStream in = ResourceLoader.getInstance().openResource(path);
		try
		{
			fonts.put(id, new BitmapFont(path, in));
		}
		finally
		{
			in.close();
		}
	}

	/**
	 * @return the font loaded under id, or null
	 */
	public static BitmapFont getFont(String id)
	{
		return fonts.get(id);
	}
}
