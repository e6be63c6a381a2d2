/*
 * Static front over one shared TextureLoader and the registry of textures by name. loadTexture
 * loads through that loader, which registers the texture here. While deferred is set, the loader
 * hands out placeholders with id -1 and touches no GL.
 */
package com.engine.graphics;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class TextureLoader2
{
	private static TextureLoader        loader   = new TextureLoader();
	private static Map<String, Texture> registry = new HashMap<String, Texture>();
	private static boolean              deferred = false;

	public static void register(String name, Texture texture)
	{
		registry.put(name, texture);
	}

	/**
	 * @return the texture registered under name, or null
	 */
	public static Texture getTexture(String name)
	{
		return registry.get(name);
	}

	public static void loadTexture(String name, String resourcePath) throws IOException
	{
		loader.loadTexture(name, resourcePath);
	}

	public static boolean isDeferred()
	{
		return deferred;
	}

	public static void setDeferred(boolean deferred)
	{
		TextureLoader2.deferred = deferred;
	}
}
