/*
 * Turns an image's first band, red for RGB rasters, into alpha. Each pixel of the new ARGB image
 * is white, with alpha equal to the source pixel's band 0 value, so dark source areas become
 * transparent.
 */
package com.engine.graphics;

import java.awt.image.BufferedImage;
import java.awt.image.WritableRaster;

public class RedToAlphaTransform implements ImageTransform 
{
	public BufferedImage transform(BufferedImage bi)
	{
		WritableRaster src = bi.getRaster();
		
		BufferedImage dst = new BufferedImage(bi.getWidth(),
				bi.getHeight(), BufferedImage.TYPE_INT_ARGB);
		
		WritableRaster r = dst.getRaster();

		int[] pixels = new int[4];
		int[] newPix = new int[4];
		
		for (int x = 0; x < bi.getWidth(); x++)
		{
			for (int y = 0; y < bi.getHeight(); y++)
			{

				src.getPixel(x, y, pixels);
				
				int alpha = pixels[0];
				newPix[0] = 255;
				newPix[1] = 255;
				newPix[2] = 255;
				newPix[3] = alpha;
			
				r.setPixel(x, y, newPix);
			}	
		}

		return dst;
	}
}
