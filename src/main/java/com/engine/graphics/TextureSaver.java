/*
 * Saves a texture as a PNG. It draws the texture with a sprite into an offscreen screen buffer of
 * the sprite's size and reads the pixels back as RGBA floats. Those pixels are written into a
 * white ARGB image, each optionally passed through a ColorFilter first. Write failures are logged,
 * not thrown.
 */
package com.engine.graphics;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.awt.image.WritableRaster;
import java.io.File;
import java.io.IOException;
import java.nio.FloatBuffer;

import javax.imageio.ImageIO;

import org.apache.log4j.Logger;
import org.lwjgl.BufferUtils;
import org.lwjgl.opengl.GL11;

public class TextureSaver 
{
	private static Logger log = Logger.getLogger(TextureSaver.class);
	
	public static void saveTexture(Texture texture, String path)
	{
		saveTextureFiltered(texture, path, null);
	}
	
	public static void saveTextureFiltered(Texture texture, String path, ColorFilter colorFilter)
	{
		Sprite sprite = new Sprite(texture);
		// ONE, ZERO blending copies the texture's color and alpha without mixing in what was
		// underneath.
		sprite.setBlendFunc(GL11.GL_ONE, GL11.GL_ZERO);
		float width, height;
		ScreenBuffer screenBuffer = new ScreenBuffer();

		width = sprite.getWidth();
		height = sprite.getHeight();
		
		screenBuffer.create(0, 0, (int)width, (int)height, false);
		
		sprite.render(0, 0);
		
		// Four 4-byte floats per pixel; a 64x64 sprite needs 64*64*16 = 65536 bytes.
		FloatBuffer buffer = BufferUtils.createByteBuffer(4 * 4 * (int)width * (int)height).asFloatBuffer();
		
		// Pixels are read while the buffer from screenBuffer.create is still in place; it is
		// destroyed only afterwards.
		GL11.glReadPixels(0, 0, (int)width, (int)height,
				GL11.GL_RGBA, GL11.GL_FLOAT, buffer);
	
		buffer.rewind();

		screenBuffer.destroy();

		BufferedImage bim = createBlankImage((int)width, (int)height);
		WritableRaster imageBuffer = bim.getRaster();

		for (int y = 0; y < bim.getHeight(); y++)
		{
			for (int x = 0; x < bim.getWidth(); x++)
			{
				float r, g, b, a;
				
				r = buffer.get();
				g = buffer.get();
				b = buffer.get();
				a = buffer.get();
				
				// The float Color constructor takes components in 0..1, which is the range
				// GL_FLOAT readback delivers.
				Color c = new Color(r, g, b, a); 
				if (colorFilter != null)
				{
					c = colorFilter.filter(c);
				}
				
				writeColor(imageBuffer, x, y, c);
			}
		}
		
		File outputFile = new File(path);
		try
		{
			ImageIO.write(bim, "png", outputFile);
		}
		catch (IOException ex)
		{
			log.error(ex, ex);
		}
	}
	
	public static void writeColor(WritableRaster imageBuffer, int x, int y, Color c)
	{
		int[] rgb = new int[4];
		rgb[0] = c.getRed();
		rgb[1] = c.getGreen();
		rgb[2] = c.getBlue();
		rgb[3] = c.getAlpha();
		
		imageBuffer.setPixel(x, y, rgb);
	}

	public static BufferedImage createBlankImage(int width, int height)
	{
		// Every pixel starts opaque white; saveTextureFiltered then overwrites each one.
		BufferedImage ret = new BufferedImage(width, height, BufferedImage.TYPE_4BYTE_ABGR);
		
		WritableRaster imageBuffer = ret.getRaster();
		 
		for (int x = 0; x < ret.getWidth(); x++)
		{
			for (int y = 0; y < ret.getHeight(); y++)
			{
				writeColor(imageBuffer, x, y, new Color(255, 255, 255, 255));
			}
		}
		
		return ret;
	}	
}
