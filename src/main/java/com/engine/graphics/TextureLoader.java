/*
 * Uploads images into OpenGL textures and caches the resulting Texture objects by resource path or
 * by name. getTexture and getImageTexture return one of three things: a cached entry, a deferred
 * placeholder with id -1 when TextureLoader2 reports deferred loading, or a freshly uploaded
 * texture. Both upload paths, loadIntoTexture and createTexture, run the optional imageTransform,
 * then convertImage, then a glTexImage2D upload sized to powers of two, then releaseBuffer.
 * convertImage leaves its average, bright and median colors in instance fields, and the caller
 * copies them onto the Texture straight afterwards. Every load overwrites those fields, so loads
 * on one instance must not interleave.
 */
package com.engine.graphics;

import de.matthiasmann.twl.utils.PNGDecoder;

import java.awt.Color;
import java.awt.Transparency;
import java.awt.color.ColorSpace;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.ComponentColorModel;
import java.awt.image.DataBuffer;
import java.awt.image.Raster;
import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.IntBuffer;
import java.util.HashMap;

import javax.imageio.ImageIO;

import org.apache.log4j.Logger;
import org.lwjgl.BufferUtils;
import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL14;

import jdk.internal.ref.Cleaner;
import sun.nio.ch.DirectBuffer;

import com.fs.util.ResourceLoader;

public class TextureLoader
{
	/**
	 * Cache keyed by resource path for getTexture and reloadIntoTexture, and by the caller's
	 * chosen name for getImageTexture; the raw map holds Texture values.
	 */
	private HashMap           textures  = new HashMap();
	private ColorModel        rgbaModel;
	private ColorModel        rgbModel;
	/**
	 * One-element buffer reused by every glGenTextures call, so generateTextureId reads the new id
	 * back from index 0.
	 */
	private IntBuffer         textureIdBuffer = BufferUtils.createIntBuffer(1);
	private static Logger     logger    = Logger.getLogger(TextureLoader.class);
	ImageTransform            imageTransform;
	/**
	 * Running byte total shared by all loaders and used only for the debug log; it is added to and
	 * never decreased.
	 */
	private static int        totalBytes = 0;
	/**
	 * Size of the most recent image, read after imageTransform runs; loadIntoTexture uses it for
	 * the mipmap decision and for the uploaded size.
	 */
	private int               imageWidth, imageHeight;
	/**
	 * Results of the last convertImage call; they stay white when no pixel was counted.
	 */
	private Color             medianColor = Color.white;
	private Color             averageColor = Color.white;
	private Color             brightColor = Color.white;
	/**
	 * Direct buffer kept for opaque 2048x2048 images (2048*2048*3 = 12582912 bytes) and handed to
	 * every later image of that size; releaseBuffer never frees it.
	 */
	private static ByteBuffer sharedBuffer = null;
	private Logger            log = Logger.getLogger(getClass());
	
	public TextureLoader()
	{
		rgbaModel = new ComponentColorModel(ColorSpace.getInstance(ColorSpace.CS_sRGB),
				new int[] {8,8,8,8}, true, false,
				Transparency.TRANSLUCENT,
				DataBuffer.TYPE_BYTE);
		
		rgbModel = new ComponentColorModel(ColorSpace.getInstance(ColorSpace.CS_sRGB),
				new int[] {8,8,8,0}, false, false,
				Transparency.OPAQUE,
				DataBuffer.TYPE_BYTE);
	}
	
	/**
	 * Goes through the path cache, so a second call with the same resourcePath reuses the same
	 * Texture object and only renames it and registers it again.
	 */
	public void loadTexture(String name, String resourcePath) throws IOException
	{
		log.debug("Loading ["+resourcePath+"] as texture with id ["+name+"]");
		Texture texture = getTexture(resourcePath);
		texture.setName(name);
		TextureLoader2.register(name, texture);
	}
	

	/**
	 * If name is already cached, img is ignored and the cached texture is renamed and registered
	 * again.
	 */
	public void loadTextureFromImage(String name, BufferedImage img) throws IOException
	{
		log.debug("Loading image as ["+name+"]");
		Texture texture = getImageTexture(name, img);
		texture.setName(name);
		TextureLoader2.register(name, texture);
	}

	
	/**
	 * Needs a current GL context on the calling thread.
	 */
	private int generateTextureId()
	{
		GL11.glGenTextures(textureIdBuffer);
		return textureIdBuffer.get(0);
	}
	
	public Texture getTexture(String resourceName) 
		throws IOException
	{
		// A cached entry is returned even when it is still a deferred placeholder.
		Texture texture = (Texture)textures.get(resourceName);

		if (texture != null)
		{
			return texture;
		}
		
		// In deferred mode nothing touches GL: a placeholder with texture id -1 is cached and
		// flagged. A later loadIntoTexture on it allocates a real id because of its -1 check.
		if (TextureLoader2.isDeferred())
		{
			texture = new Texture(GL11.GL_TEXTURE_2D, -1, resourceName);
			texture.setDeferred(true);
			textures.put(resourceName, texture);
			return texture;
		}
		
		// replace is false because a new texture has no storage yet for glTexSubImage2D to write
		// into.
		texture = loadIntoTexture(null, resourceName, 
				GL11.GL_TEXTURE_2D,
				GL11.GL_RGBA,
				GL11.GL_LINEAR,
				GL11.GL_LINEAR, false);
		textures.put(resourceName, texture);
		return texture;
	}	

	public Texture getImageTexture(String name, BufferedImage img) 
		throws IOException
	{
		Texture texture = (Texture)textures.get(name);

		if (texture != null)
		{
			return texture;
		}
		
		if (TextureLoader2.isDeferred())
		{
			texture = new Texture(GL11.GL_TEXTURE_2D, -1, name);
			texture.setDeferred(true);
			textures.put(name, texture);
			return texture;
		}
		
		texture = createTexture(img, 
				GL11.GL_TEXTURE_2D,
				GL11.GL_RGBA,
				GL11.GL_LINEAR, GL11.GL_LINEAR);
		textures.put(name, texture);
		return texture;
	}

	/**
	 * Keeps the texture's GL id when it has one; in deferred mode it only records the new resource
	 * name and flags the texture. Afterwards the cache entry for resourceName points at this
	 * texture.
	 */
	public void reloadIntoTexture(Texture texture, 
			String resourceName) 
		throws IOException
	{
		if (TextureLoader2.isDeferred())
		{
			texture.setDeferred(true);
			texture.setResourceName(resourceName);
			return;
		}
		
		log.debug(String.format("Loading image %s into existing tex id %d",
				resourceName, texture.getTextureId()));
		
		// Passing true asks for an in-place glTexSubImage2D, but loadIntoTexture turns it off for
		// images up to 1024 on each side.
		loadIntoTexture(texture, resourceName, 
				GL11.GL_TEXTURE_2D,
				GL11.GL_RGBA,
				GL11.GL_LINEAR,
				GL11.GL_LINEAR, true);
		
		textures.put(resourceName, texture);
	}
	
	public void reloadTexture(Texture texture)
		throws IOException
	{
		if (TextureLoader2.isDeferred())
		{
			texture.setDeferred(true);
			return;
		}
		
		String resourceName = texture.getResourceName();
		// Only textures that carry a resource name can be reloaded; otherwise an unchecked
		// exception is thrown.
		if (resourceName == null)
		{
			throw new RuntimeException("Can't reload texture - was not loaded using a resourceName");
		}
		
		reloadIntoTexture(texture, resourceName);
	}

	/**
	 * Always generates a fresh texture id and uses the given filters directly, with no mipmaps,
	 * unlike loadIntoTexture; imageWidth and imageHeight are left unchanged.
	 */
	public Texture createTexture(BufferedImage bufferedImage,
			int target,
			int dstPixelFormat,
			int minFilter,
			int magFilter) throws IOException
	{
		ByteBuffer buf;
		Texture    texture;
		int        srcPixelFormat = 0;
		int        textureId;
		
		if (imageTransform != null)
		{
			bufferedImage = imageTransform.transform(bufferedImage); 
		}
		
		textureId = generateTextureId();		
		texture = new Texture(target, textureId);
		
		GL11.glBindTexture(target, textureId);

		texture.setImageWidth(bufferedImage.getWidth());
		texture.setImageHeight(bufferedImage.getHeight());
		
		// The source format comes from the same hasAlpha test that convertImage uses. This keeps
		// the format matched to the buffer layout: 4 bytes per pixel for RGBA and 3 for RGB.
		if (bufferedImage.getColorModel().hasAlpha())
		{
			srcPixelFormat = GL11.GL_RGBA;
		}
		else
		{
			srcPixelFormat = GL11.GL_RGB;
		}

		buf = convertImage(bufferedImage, texture);
		
		texture.setAverageColor(averageColor);
		texture.setBrightColor(brightColor);
		texture.setMedianColor(medianColor);
				
		// Filters are set only for the 2D target; other targets keep GL defaults.
		if (target == GL11.GL_TEXTURE_2D)
		{
			GL11.glTexParameteri(target, GL11.GL_TEXTURE_MIN_FILTER, minFilter);
			GL11.glTexParameteri(target, GL11.GL_TEXTURE_MAG_FILTER, magFilter);
		}

		// The upload is padded to powers of two to match the row stride convertImage wrote. For
		// example, a 300x200 image goes up as 512x256, with the image in the first 200 rows and
		// 300 columns.
		GL11.glTexImage2D(target, 0, dstPixelFormat, 
				get2Fold(bufferedImage.getWidth()), 
				get2Fold(bufferedImage.getHeight()), 
				0, srcPixelFormat, GL11.GL_UNSIGNED_BYTE, buf);
	
		totalBytes += buf.capacity();
		log.debug(String.format("Loaded %.2f MB of texture data so far", 
				totalBytes / (1024.0f * 1024.0f)));

		// OpenGL has copied the pixels by the time glTexImage2D returns, so the direct memory can
		// be freed here.
		releaseBuffer(buf, texture.getName());
		
		return texture;
	}

	/**
	 * Load a texture into OpenGL from a image reference on
	 * disk. 
	 *
	 * @param texture the texture to load
	 * @param resourceName The location of the resource to load
	 * @param target The GL target to load the texture against
	 * @param dstPixelFormat The pixel format of the screen
	 * @param minFilter The minimising filter
	 * @param magFilter The magnification filter
	 * @param replace Whether to replace the existing image data in place
	 * @return The loaded texture
	 * @throws IOException Indicates a failure to access the resource
	 */
	public Texture loadIntoTexture(Texture texture, String resourceName, 
			int target, 
			int dstPixelFormat, 
			int minFilter, 
			int magFilter,
			boolean replace) 
		throws IOException 
	{
		ByteBuffer buf;
		int        srcPixelFormat = 0;
		
		// A new texture is made when none is given, and a deferred placeholder with id -1 gets a
		// new id of its own, which has no storage yet for an in-place replace; otherwise the
		// existing id is rebound and reused.
		if (texture == null)
		{
			texture = new Texture(target, -1, resourceName);
		}
		
		if (texture.getTextureId() == -1)
		{
			texture.setTextureId(generateTextureId());
			replace = false;
		}

		texture.setResourceName(resourceName);
		texture.bind();

		BufferedImage bufferedImage = loadImage(resourceName);
		
		if (imageTransform != null)
		{
			bufferedImage = imageTransform.transform(bufferedImage); 
		}
		
		// Recorded after the transform, so the mipmap test and the upload size below follow
		// the image that convertImage writes into the buffer.
		imageWidth = bufferedImage.getWidth();
		imageHeight = bufferedImage.getHeight();

		texture.setImageWidth(bufferedImage.getWidth());
		texture.setImageHeight(bufferedImage.getHeight());
		
		if (bufferedImage.getColorModel().hasAlpha())
		{
			srcPixelFormat = GL11.GL_RGBA;
		}
		else
		{
			srcPixelFormat = GL11.GL_RGB;
		}

		buf = convertImage(bufferedImage, texture);
		
		texture.setAverageColor(averageColor);
		texture.setBrightColor(brightColor);
		texture.setMedianColor(medianColor);


		// Images up to 1024 on both sides get mipmaps. The min filter becomes trilinear and
		// GL_GENERATE_MIPMAP (OpenGL 1.4) is set, so levels are built at upload. replace is forced
		// off so level 0 is reallocated; larger images keep the given filters with mipmaps off.
		boolean mipMap =  (imageWidth <= 1024 && imageHeight <= 1024);

		if (mipMap)
		{
			replace = false;
			
			GL11.glTexParameteri(target, GL11.GL_TEXTURE_MIN_FILTER, GL11.GL_LINEAR_MIPMAP_LINEAR);
			GL11.glTexParameteri(target, GL11.GL_TEXTURE_MAG_FILTER, magFilter);
			GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL14.GL_GENERATE_MIPMAP,
					GL11.GL_TRUE);
		}
		else
		{
			GL11.glTexParameteri(target, GL11.GL_TEXTURE_MIN_FILTER, minFilter);
			GL11.glTexParameteri(target, GL11.GL_TEXTURE_MAG_FILTER, magFilter);
			GL11.glTexParameteri(target, GL14.GL_GENERATE_MIPMAP,
					GL11.GL_FALSE);
		}

		// glTexSubImage2D writes into existing level-0 storage without reallocating, so the
		// texture must already hold an image at least the padded size.
		if (replace)
		{
			GL11.glTexSubImage2D(target, 0, 0, 0, 
					get2Fold(imageWidth), 
					get2Fold(imageHeight), 
					srcPixelFormat, 
					GL11.GL_UNSIGNED_BYTE, buf);
		}
		else
		{
			GL11.glTexImage2D(target, 0, dstPixelFormat, 
					get2Fold(imageWidth), 
					get2Fold(imageHeight), 
					0, srcPixelFormat, GL11.GL_UNSIGNED_BYTE, buf);
		}
	
		// The mipmap chain adds about a third (1/4 + 1/16 + ... tends to 1/3). A 1024x1024 RGBA
		// buffer of 4194304 bytes adds (int)(4194304 * 0.33f) = 1384120 more.
		totalBytes += buf.capacity();
		if (mipMap)
		{
			totalBytes += (int)(buf.capacity() * 0.33f);
		}
		
		log.debug(String.format("Loaded %.2f MB of texture data so far", 
				totalBytes / (1024.0f * 1024.0f)));

		releaseBuffer(buf, resourceName);
		return texture;
	}

	
	  /**
	   * Forcibly release a ByteBuffer, without waiting for Java GC to catch up...
	   * 
	   * @param buffer The buffer to release
	   * @param name The texture name used in log messages
	   */
	  public static void releaseBuffer(ByteBuffer buffer, String name) 
	  {
		// the shared 2048x2048 buffer is reused and never released
		if (buffer == sharedBuffer)
		{
			return;
		}

		try 
		{
			  // Cleaner.clean frees the native memory at once, so the buffer must not be touched
			  // after this call.
			  if (buffer instanceof DirectBuffer) 
			  {
				  // call cleaner on DirectBuffer directly
				  Cleaner cleaner = ((DirectBuffer) buffer).cleaner();
				  if (cleaner != null) cleaner.clean();
				  logger.info(String.format("Cleaned buffer for texture %s (using cast)", name));
			  } 
			  else 
			  {
				  // otherwise look up the cleaner by reflection
				  Method cleanerMethod = buffer.getClass().getMethod("cleaner");
				  cleanerMethod.setAccessible(true);
				  Object cleaner = cleanerMethod.invoke(buffer);
				  if (cleaner != null) 
				  {
					  Method cleanMethod = cleaner.getClass().getMethod("clean");
					  cleanMethod.setAccessible(true);
					  cleanMethod.invoke(cleaner);
					  logger.info(String.format("Cleaned buffer for texture %s (using reflection)", name));
				  } 
				  else 
				  {
					  logger.warn(String.format("Buffer for texture %s can not be destroyed", name));
				  }
			  }
		} 
		catch (Exception e) 
		{
			  // Any failure is logged and swallowed so loading carries on, including a heap buffer
			  // that has no public cleaner method; that memory is then left to the garbage
			  // collector.
			  logger.warn(e.getMessage(), e);
		}
	  }
	  
	/**
	 * Opens name as a file path first and falls back to the classpath when that fails; it throws
	 * unchecked if the classpath has no such resource either. The PNG is decoded top row first
	 * into a direct RGBA buffer, and imageWidth and imageHeight are updated. Returns null when
	 * either side is not a power of two, and the get2Fold test also rejects a side of 1.
	 */
	private ByteBuffer decodePng(String name) 
		throws IOException
	{
		InputStream input   = null;
		
		try
		{
			URL url = TextureLoader.class.getClassLoader().getResource(name);
		
			try
			{
				System.out.println(name); 
				input   = new BufferedInputStream(new FileInputStream(name));
			}
			catch (Exception ex)
			{
				if (url == null)
				{
					throw new RuntimeException("Error loading ["+
							name+"] image, url is null");
				}
				
				input   = getClass().getClassLoader()
							.getResourceAsStream(name);
			}
	
			PNGDecoder decoder = new PNGDecoder(input);
			imageWidth = decoder.getWidth();
			imageHeight = decoder.getHeight();
			
			if (imageWidth != get2Fold(imageWidth) || 
				imageHeight != get2Fold(imageHeight))
			{
				return null;
			}
			
			ByteBuffer buf = ByteBuffer.allocateDirect(4*imageWidth*imageHeight);
			decoder.decode(buf, imageWidth*4, PNGDecoder.Format.RGBA);
			// decode advances the position by the bytes written; flip sets the limit there and
			// rewinds to 0 for reading.
			buf.flip();
			return buf;
		}
		finally
		{
			// The stream is closed on every exit, including the early null return and decode
			// failures.
			if (input != null)
				input.close();
		}
	}
	
	/**
	 * Get the smallest power of 2, at least 2, that is not below the fold number
	 * 
	 * @param fold The target number
	 * @return The power of 2
	 */
	private int get2Fold(int fold)
	{
		// Doubling from 2: 300 gives 2, 4, ..., 256, 512 and returns 512; 256 returns 256; 1, 0
		// and negatives return 2.
		int ret = 2;
		
		while (ret < fold)
		{
			ret *= 2;
		}
		
		return ret;
	}
	
	/**
	 * Copy the pixels of the image into a byte buffer sized to
	 * powers of 2 and compute the average, bright and median colors
	 * 
	 * @param image The image to be converted
	 * @param texture The texture to store the sizes in
	 * @return The buffer holding the pixel data
	 */
	private ByteBuffer convertImage(BufferedImage image, Texture texture) 
	{
		// get the raster for the image
		Raster            raster;     
		ByteBuffer        imageBuffer;
		int[]             pixels;
		float             r = 0, g = 0, b = 0, rSum = 0, gSum = 0, bSum = 0, count = 0;
		// Starting at 2 matches get2Fold, so even a 1x1 image gets a 2x2 texture.
		int               tWidth = 2, tHeight = 2;
		float[] 		  hr = new float[256], hg = new float[256], hb = new float[256];
		
		
		while (tWidth < image.getWidth())
		{
			tWidth *= 2;
		}
		
		while (tHeight < image.getHeight())
		{
			tHeight *= 2;
		}
		
		texture.setTextureHeight(tHeight);
		texture.setTextureWidth(tWidth);
		
		// better default result than black
		brightColor = Color.white;
		averageColor = Color.white;
		medianColor = Color.white;


		int width = image.getWidth();
		int height = image.getHeight();
		
		
		raster = image.getData();
		
		// if the image has transparency
		if (image.getColorModel().hasAlpha())
		{
			// create a byte buffer
			imageBuffer = BufferUtils.createByteBuffer(tWidth*tHeight*4);

			imageBuffer.position(0);
			imageBuffer.limit(imageBuffer.capacity());
			
			pixels = new int[4];
			// for all pixels
			for (int y=0;y<height;y++)
			{
				for (int x=0;x<width;x++)
				{
					
					// get the RGBA values
					raster.getPixel(x, height-y-1, pixels);
					
					// Fully transparent pixels are skipped: their bytes stay as allocated and they
					// stay out of the sums and histograms. The colors therefore describe visible
					// pixels only, and an all-transparent image keeps the white defaults.
					if (pixels[3] != 0)
					{
						// Source row height-y-1 goes to buffer row y, so the buffer runs bottom
						// row first, and the stride is tWidth rather than width. For example, in a
						// 512-wide texture the pixel at x=10, y=2 starts at byte (2*512+10)*4 =
						// 4136.
						int idx = (y*tWidth + x) * 4;
						
						// and add them to the byte buffer
						imageBuffer.put(idx + 0, (byte) pixels[0]);
						imageBuffer.put(idx + 1, (byte) pixels[1]);
						imageBuffer.put(idx + 2, (byte) pixels[2]);
						imageBuffer.put(idx + 3, (byte) pixels[3]);

						r = pixels[0]; g = pixels[1]; b = pixels[2];
						rSum += r;	gSum += g;	bSum += b;
						// Per-channel histograms count pixels at each intensity 0..255 for the
						// bright and median colors below.
						hr[pixels[0]]++; hg[pixels[1]]++; hb[pixels[2]]++;
						count++;
					}
				}
			}
		}
		else
		{
			// Only opaque images of exactly 2048x2048 share the static buffer. Since width equals
			// tWidth there, every byte is rewritten below and nothing from the previous image
			// survives.
			if (width == 2048 && height == 2048)
			{
				if (sharedBuffer == null)
				{
					imageBuffer = BufferUtils.createByteBuffer(tWidth*tHeight*3);
					sharedBuffer = imageBuffer;
				}
				else
				{
					imageBuffer = sharedBuffer;
				}
			}
			else
			{
				imageBuffer = BufferUtils.createByteBuffer(tWidth*tHeight*3);
			}

			// Position and limit are reset because the shared buffer is reused across calls and
			// the whole capacity must be visible for the upload.
			imageBuffer.position(0);
			imageBuffer.limit(imageBuffer.capacity());

			pixels = new int[3];
			
			// for all pixels
			for (int y=0;y<height;y++)
			{
				for (int x=0;x<width;x++)
				{
					raster.getPixel(x, height-y-1, pixels);
					
					int idx = (y*tWidth + x) * 3;
					
					imageBuffer.put(idx + 0, (byte) pixels[0]);
					imageBuffer.put(idx + 1, (byte) pixels[1]);
					imageBuffer.put(idx + 2, (byte) pixels[2]);
					
					r = pixels[0]; g = pixels[1]; b = pixels[2];
					rSum += r;	gSum += g;	bSum += b;
					// The guard keeps the histogram index inside the 256-entry arrays; such a
					// pixel still enters the sums, which the clamps below bound.
					if (r < 256 && g < 256 && b < 256)
					{
						hr[pixels[0]]++; hg[pixels[1]]++; hb[pixels[2]]++;						
					}
					count++;
				}
			}

		}
		
		// When nothing was counted the three colors keep the white defaults set above.
		if (count > 0)
		{
			// Channel means are truncated and then clamped to 0..255, because java.awt.Color
			// rejects components outside that range.
			int ar = (int)(rSum / count), ag = (int)(gSum / count), ab = (int)(bSum / count);
			if (ar > 255)
			{
				ar = 255;
			}
			if (ag > 255)
			{
				ag = 255;
			}

			if (ab > 255)
			{
				ab = 255;
			}
				
			if (ar < 0)
			{
				ar = 0;
			}
			if (ag < 0)
			{
				ag = 0;
			}
			
			if (ab < 0)
			{
				ab = 0;
			}
			
			averageColor = new Color(ar, ag, ab, 255);
			
			// Bright color is the mean of the brightest half of the samples per channel. For reds
			// 0, 0, 200, 255 the count is 4, half is 2, and it takes one 255 and one 200, giving
			// 227.5 and then 227.
			float ar2 = upperAverage(hr, count * 0.5f), ag2 = upperAverage(hg, count * 0.5f), ab2 = upperAverage(hb, count * 0.5f);
			
			if (ar2 > 255)
			{
				ar2 = 255;
			}
			if (ag2 > 255)
			{
				ag2 = 255;
			}

			if (ab2 > 255)
			{
				ab2 = 255;
			}
				
			if (ar2 < 0)
			{
				ar2 = 0;
			}
			if (ag2 < 0)
			{
				ag2 = 0;
			}
			
			if (ab2 < 0)
			{
				ab2 = 0;
			}
						
			brightColor = new Color((int)ar2, (int)ag2, (int)ab2, 255);
			
			// Median per channel; for the same reds the cumulative count already reaches 2 at
			// intensity 0, so the red median is 0.
			float mr = median(hr, count), mg = median(hg, count), mb = median(hb, count);
			
			if (mr > 255)
			{
				mr = 255;
			}
			if (mg > 255)
			{
				mg = 255;
			}
			
			if (mb > 255)
			{
				mb = 255;
			}
			
			if (mr < 0)
			{
				mr = 0;
			}
			if (mg < 0)
			{
				mg = 0;
			}
			
			if (mb < 0)
			{
				mb = 0;
			}
			
			medianColor = new Color((int)mr, (int)mg, (int)mb, 255);
		}
		
		return imageBuffer;
	}
	

	
	// value at which the histogram reaches half of the count
	private float median(float[] values, float count)
	{
		float ret = 0, sum = 0, m = count * 0.5f;
		
		for (int x = 0; x <= 255; x++)
		{
			sum += values[x];
			// With >= an even count gives the lower middle value, and a zero count stops at
			// intensity 0.
			if (sum >= m)
			{
				ret = x;
				break;
			}
		}
		
		return ret;
	}
	
	// average value of the brightest "count" samples of the histogram
	private float upperAverage(float[] values, float count)
	{
		float ret = 0, sum = 0, sumTop = 0, countTop = 0;
		
		// Walks down from the brightest bin, taking whole bins until the quota of count samples is
		// met.
		for (int x = 255; x >= 0; x--)
		{
			float v = values[x];
			if (sum + v >= count)
			{
				// The last bin is taken only in part. If 1 sample is still needed from a bin of 3,
				// only 1 is added, so exactly count samples are averaged.
				v = count - sum;
			}
			
			sum += v;
			sumTop += v * x;
			countTop += v;
			if (sum >= count)
			{
				break;
			}
		}
		
		// An empty histogram or a zero quota returns 0 instead of dividing by zero.
		if (countTop > 0)
		{
			ret = sumTop / countTop;
		}

		return ret;
	}
	
	/**
	 * Load an image, from the image cache if it is there,
	 * otherwise through the resource loader.
	 * 
	 * @param resourceName The location to load the image from
	 * @return The loaded image
	 * @throws IOException Indicates a problem loading the image
	 */
	private BufferedImage loadImage(String resourceName) throws IOException
	{
		// An image held in ImageCache is returned as is, without opening the resource.
		BufferedImage ret = ImageCache.getImage(resourceName);
		if (ret != null)
		{
			return ret;
		}

		ResourceLoader loader;
		InputStream in;
		
		loader = ResourceLoader.getInstance();
		in = loader.openResource(resourceName);
		try
		{
			// ImageIO.read returns null when no registered reader recognises the data.
			BufferedImage image = ImageIO.read(new BufferedInputStream(in));
			if (image == null)
			{
				throw new IOException("No image reader recognises ["+resourceName+"]");
			}
			return image;
		}
		finally
		{
			// ImageIO.read leaves the stream open.
			in.close();
		}
	}

	/**
	 * Sets a texture filter on this loader. All newly loaded
	 * images will be transformed by this filter.
	 * 
	 * @param imageTransform The transform filter
	 */
	public void setImageTransform(ImageTransform imageTransform) 
	{
		this.imageTransform = imageTransform;
	}

	/**
	 * Only the cache entry is dropped; the GL texture is not deleted here, and a later getTexture
	 * for that key loads a new one.
	 */
	public void removeTexture(String name)
	{
		textures.remove(name);
	}
	/**
	 * Get access to the textures used by the loader
	 * 
	 * @return The textures used by the loader
	 */
	public HashMap getTextures() 
	{
		// The live cache map is returned, so changes made through it change what later lookups
		// find.
		return textures;
	}
}
