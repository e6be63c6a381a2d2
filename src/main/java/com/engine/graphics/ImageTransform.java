/*
 * Changes an image before TextureLoader uploads it; set one with TextureLoader.setImageTransform.
 */
package com.engine.graphics;

import java.awt.image.BufferedImage;

public interface ImageTransform
{
	public BufferedImage transform(BufferedImage image);
}
