/*
 * Images held by resource name; TextureLoader takes an image from here before opening the resource.
 */
package com.engine.graphics;

import java.awt.image.BufferedImage;
import java.util.HashMap;
import java.util.Map;

public class ImageCache
{
	private static Map<String, BufferedImage> images = new HashMap<String, BufferedImage>();

	/**
	 * @return the image held under name, or null
	 */
	public static BufferedImage getImage(String name)
	{
		return images.get(name);
	}
}
