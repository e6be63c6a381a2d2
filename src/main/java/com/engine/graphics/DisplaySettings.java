/*
 * Holds window settings and opens the LWJGL display with them in a single create call. That call
 * chooses a display mode, applies title, fullscreen and vsync, and creates the context with 8
 * alpha, 24 depth and 8 stencil bits. It then sets mouse grab and basic 2D GL state. Width and
 * height are static, so all instances, setWidth and setHeight share one size, and setters take
 * effect only if called before create.
 */
package com.engine.graphics;

import java.nio.ByteBuffer;
import java.nio.IntBuffer;

import org.apache.log4j.Logger;
import org.lwjgl.LWJGLException;
import org.lwjgl.input.Mouse;
import org.lwjgl.opengl.Display;
import org.lwjgl.opengl.DisplayMode;
import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.PixelFormat;

public class DisplaySettings
{
	protected String                   title  = "Default";
	protected boolean                  fullscreen    = false;
	protected boolean                  grabMouse  = true;
	protected boolean                  vsync   = false;
	public  static int                 width = 1024;
	public  static int                 height = 768;
	private Logger                     log = Logger.getLogger(getClass());
	/**
	 * Set by the first create call; a second create on the same instance throws.
	 */
	private boolean                    created = false;
	private int                        bitsPerPixel = 32;
	private int                        refreshRate = 60;
	

	public void create(boolean force, int modeWidth, int modeHeight)
	{
		if (created)
		{
			throw new RuntimeException("Attempted to call LWJGL2DInitializer twice");
		}

		created = true;
		
		try
		{
			applyDisplayMode(force, modeWidth, modeHeight);
			Display.setTitle(title);
			Display.setFullscreen(fullscreen);
			Display.setVSyncEnabled(vsync);
			
			// PixelFormat arguments are the chosen mode's bits per pixel, 8 alpha bits, 24 depth
			// bits, 8 stencil bits and no multisampling.
			Display.create(new PixelFormat(Display.getDisplayMode().getBitsPerPixel(),
					8, 24, 8, 0));
		
			Mouse.setGrabbed(grabMouse);
			
			GL11.glDisable(GL11.GL_DEPTH_TEST);
			GL11.glDisable(GL11.GL_LIGHTING);
	        GL11.glMatrixMode(GL11.GL_PROJECTION);
	        GL11.glLoadIdentity();
		
	        // Alpha writes are masked off, so rendering leaves the framebuffer alpha unchanged.
	        GL11.glColorMask(true, true, true, false);
		}
		catch (LWJGLException e)
		{
			// LWJGL failures are logged and rethrown unchecked, so the caller never continues
			// without a display.
			log.error("Exiting - exception in LWJGL initialization", e);
			throw new RuntimeException("Exiting - exception in LWJGL initialization", e);
		}
	}

	public void setBitsPerPixel(int bitsPerPixel) 
	{
		this.bitsPerPixel = bitsPerPixel;
	}

	/**
	 * Enables the stencil test as a side effect before reading the stencil bit count.
	 */
	private void logStencilInfo() 
	{
		GL11.glEnable(GL11.GL_STENCIL_TEST);
		boolean stencil = GL11.glIsEnabled(GL11.GL_STENCIL_TEST);
		ByteBuffer b =
            ByteBuffer.allocateDirect(4 * 32);
		IntBuffer ib = b.asIntBuffer();
		log.debug("Stencil test enabled: "+stencil);
		GL11.glGetInteger(GL11.GL_STENCIL_BITS, ib);
		log.debug("Stencil bits: "+b.get());
	}

	public void setRefreshRate(int refreshRate) 
	{
		this.refreshRate = refreshRate;
	}
	

	/**
	 * With force set it uses one mode of the requested size; otherwise it asks for modes of
	 * exactly width by height (min equals max) with any depth and frequency. Any exception is
	 * logged and reported as false instead of thrown.
	 */
	private boolean applyDisplayMode(boolean force, int modeWidth, int modeHeight)
	{
		try
		{
		    DisplayMode[] modes;
		    
		    if (force)
		    {
		    	modes = new DisplayMode[] { new DisplayMode(modeWidth, modeHeight) };
		    }
		    else
		    {
		    	modes = org.lwjgl.util.Display.getAvailableDisplayModes(width, height, width, height, -1, -1, -1, -1);
		    }
		    
		    if (Display.getDesktopDisplayMode() != null)
		    {
		    	// The desktop frequency overrides any value from setRefreshRate; zero or negative
		    	// falls back to 60.
		    	refreshRate = Display.getDesktopDisplayMode().getFrequency();
		    	log.info("Using refresh rate:" + refreshRate);
		    	if (refreshRate <= 0)
		    	{
		    		refreshRate = 60;
		    		log.info("Invalid refresh rate detected, defaulting to 60");
		    	}
		    }

		    // When no mode matches, a plain mode of the static size is used as the only candidate.
		    if (modes.length <= 0)
		    {
		    	modes = new DisplayMode[] { new DisplayMode(width, height) };
		    }

		    // The parameter strings tell setDisplayMode which of the candidate modes to prefer;
		    // bpp is the one from setBitsPerPixel.
		    org.lwjgl.util.Display.setDisplayMode(modes, new String[] {
		    		"width="+width,
		    		"height="+height,
		    		"freq="+refreshRate,
		    		"bpp="+bitsPerPixel
		    });		    	
		    
		    return true;
		}
		catch (Exception e)
		{
		    log.error(e);
		    log.error(String.format("Unable to set display mode [%dx%d, %dbpp, %dHz]", width, height,
		      Display.getDisplayMode().getBitsPerPixel(), 60));
		    
		    return false;
		}
	}
	
	public void setFullscreen(boolean fullscreen)
	{
		this.fullscreen = fullscreen; 
	}
	
	public void setHeight(int height)
	{
		DisplaySettings.height = height;
	}
	
	public void setGrabMouse(boolean grabMouse)
	{
		this.grabMouse = grabMouse;
	}
	
	public void setWidth(int width)
	{
		DisplaySettings.width = width;
	}
	
	public void setTitle(String title)
	{
		this.title = title;
	}
	
	public boolean isFullscreen()
	{
		return fullscreen;
	}
	
	public int getHeight()
	{
		return height;
	}
	
	public boolean isGrabMouse()
	{
		return grabMouse;
	}
	
	public int getWidth()
	{
		return width;
	}
	
	public String getTitle()
	{
		return title;
	}

	public boolean isVsync() 
	{
		return vsync;
	}

	public void setVsync(boolean vsync) 
	{
		this.vsync = vsync;
	}
}
