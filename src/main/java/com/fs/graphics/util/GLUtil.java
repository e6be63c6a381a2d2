/*
 * Static helpers for immediate-mode OpenGL drawing. They set the current GL color from a
 * java.awt.Color, and they build new Colors by adding, multiplying, interpolating, scaling and
 * clamping channels. They also push and pop an orthographic projection for 2D drawing: pushOrtho
 * or pushOrthoBounds must be paired with popOrtho, which undoes their matrix and attribute pushes
 * in reverse order. The rest of the file holds a millisecond clock on the LWJGL timer, scissor and
 * stencil toggles, an angle helper and string left-padding. No state is kept between calls apart
 * from the cached timer resolution.
 */
package com.fs.graphics.util;

import com.engine.graphics.DisplaySettings;

import java.awt.Color;

import org.lwjgl.Sys;
import org.lwjgl.opengl.Display;
import org.lwjgl.opengl.GL11;
import org.lwjgl.util.vector.Vector2f;

/**
 * OpenGL state management and rendering support utility
 */
public class GLUtil  {
	/**
	 * Ticks per second of the LWJGL timer, read once at class load and used as the divisor in
	 * getTimeMillis.
	 */
	private static long timerResolution = Sys.getTimerResolution();
	static long timestamp;
	
	/**
	 * Channels 128..255 become negative bytes in the cast, which glColor4ub reads back as the same
	 * unsigned 0..255 value.
	 */
	public static void setGLColor (Color c) {
		GL11.glColor4ub(
				(byte) c.getRed(), (byte) c.getGreen(), 
				(byte) c.getBlue(), (byte) c.getAlpha());
	}
	
	/**
	 * Only alpha is scaled, so alpha 200 with scale 0.5 gives 100. The product is not clamped, so
	 * scale must keep it within 0..255.
	 */
	public static void setGLColorScaled (Color c, float scale) {
		GL11.glColor4ub(
				(byte) c.getRed(), (byte) c.getGreen(), 
				(byte) c.getBlue(), (byte) (c.getAlpha() * scale));
	}
	
	public static void setGLColorAlpha (Color c, int alpha) {
		GL11.glColor4ub(
				(byte) c.getRed(), (byte) c.getGreen(), 
				(byte) c.getBlue(), (byte) alpha);
	}
	
	/**
	 * Sums are not clamped, so each channel sum must stay within 0..255, or the Color constructor
	 * throws IllegalArgumentException.
	 */
	public static Color addColors(Color a, Color b) {
		return new Color(
				a.getRed() + b.getRed(),
				a.getGreen() + b.getGreen(),
				a.getBlue() + b.getBlue(),
				a.getAlpha() + b.getAlpha());
	}
	
	/**
	 * Each channel of a is scaled by the matching channel of b, read as a 0..1 fraction. For
	 * example, red 200 times red 128 gives 200 * 128 / 255 = 100.39, truncated to 100.
	 */
	public static Color multiplyColors(Color a, Color b) {
		int red = (int) (a.getRed() * (b.getRed() / 255f));
		int green = (int) (a.getGreen() * (b.getGreen() / 255f));
		int blue = (int) (a.getBlue() * (b.getBlue() / 255f));
		int alpha = (int) (a.getAlpha() * (b.getAlpha() / 255f));
		
		if (red > 255) {
			red = 255;
		}
		if (green > 255) {
			green = 255;
		}
		if (blue > 255) {
			blue = 255;
		}
		if (alpha > 255) {
			alpha = 255;
		}
		
		if (red < 0) {
			red = 0;
		}
		if (green < 0) {
			green = 0;
		}
		if (blue < 0) {
			blue = 0;
		}
		if (alpha < 0) {
			alpha = 0;
		}
		
		return new Color(red, green, blue, alpha);
	}
	
	/**
	 * Interpolates per channel. An f at or below 0 returns the instance a itself, and an f at or
	 * above 1 returns b itself.
	 */
	public static Color lerpColor (Color a, Color b, float f) {
		if (f <= 0) {
			return a;
		} else if (f >= 1) {
			return b;
		}
		
		// For example, a red of 0, b red of 200 and f of 0.25 give 0 + 200 * 0.25 = 50.
		float red = a.getRed() + (b.getRed() - a.getRed()) * f;
		float green = a.getGreen() + (b.getGreen() - a.getGreen()) * f;
		float blue = a.getBlue() + (b.getBlue() - a.getBlue()) * f;
		float alpha = a.getAlpha() + (b.getAlpha() - a.getAlpha()) * f;
		
		if (red > 255) {
			red = 255;
		}
		if (green > 255) {
			green = 255;
		}
		if (blue > 255) {
			blue = 255;
		}
		if (alpha > 255) {
			alpha = 255;
		}
		
		if (red < 0) {
			red = 0;
		}
		if (green < 0) {
			green = 0;
		}
		if (blue < 0) {
			blue = 0;
		}
		if (alpha < 0) {
			alpha = 0;
		}
		
		return new Color((int)red, (int)green, (int)blue, (int)alpha);
	}
	
	/**
	 * Installs the correct coordinate translations and modifiers to draw a viewport to the end result
	 * 
	 * @param width The width of the viewport
	 * @param height The height of the viewport
	 * @param depth Unused
	 */
	public static void pushOrtho(float width, float height, float depth) {
		// Near and far planes are fixed at -4000 and 4000, and the depth parameter is ignored.
		float maxDepth = 4000;
		// Saving the enable bits lets popOrtho restore the depth test that is switched off below,
		// along with depth and color buffer state.
		GL11.glPushAttrib(GL11.GL_DEPTH_BUFFER_BIT | GL11.GL_ENABLE_BIT | GL11.GL_COLOR_BUFFER_BIT);
		
		// This first push acts on whatever matrix mode is current. popOrtho pops modelview first,
		// so the pair balances only when the caller is in modelview mode.
		GL11.glPushMatrix();
		GL11.glLoadIdentity();
		
		GL11.glMatrixMode(GL11.GL_PROJECTION);
		GL11.glPushMatrix();
		GL11.glLoadIdentity();
		// Maps x to 0..width and y to 0..height, with the origin at the bottom left, so y grows
		// upward.
		GL11.glOrtho(0, width, 0, height, -maxDepth, maxDepth);
		GL11.glDisable(GL11.GL_DEPTH_TEST);
		GL11.glMatrixMode(GL11.GL_MODELVIEW);

		// Modelview is pushed a second time, which is why popOrtho does three matrix pops:
		// modelview, then projection, then modelview.
		GL11.glPushMatrix();
		GL11.glLoadIdentity();
		
		// Every later draw is offset by a hundredth of a unit in x and y.
		GL11.glTranslatef(0.01f, 0.01f, 0);
		// The viewport covers the display in physical pixels, which is the settings size times the
		// pixel scale factor. A width of 1280 with a factor of 2 gives 2560.
		GL11.glViewport(0, 0, 
				(int) (DisplaySettings.width * Display.getPixelScaleFactor()), 
				(int) (DisplaySettings.height * Display.getPixelScaleFactor()));
	}

	/**
	 * Installs the correct coordinate translations and modifiers to draw a viewport to the end result
	 * 
	 * @param left The left bound of the projection
	 * @param right The right bound of the projection
	 * @param bottom The bottom bound of the projection
	 * @param top The top bound of the projection
	 * @param depth Unused
	 */
	public static void pushOrthoBounds(float left, float right, float bottom, float top, float depth) {
		// Same sequence as pushOrtho, but with caller-chosen projection bounds instead of 0..width
		// and 0..height. It must also be closed with popOrtho.
		float maxDepth = 4000;
		GL11.glPushAttrib(GL11.GL_DEPTH_BUFFER_BIT | GL11.GL_ENABLE_BIT | GL11.GL_COLOR_BUFFER_BIT);
		
		GL11.glPushMatrix();
		GL11.glLoadIdentity();
		
		GL11.glMatrixMode(GL11.GL_PROJECTION);
		GL11.glPushMatrix();
		GL11.glLoadIdentity();
		GL11.glOrtho(left, right, bottom, top, -maxDepth, maxDepth);
		GL11.glDisable(GL11.GL_DEPTH_TEST);
		GL11.glMatrixMode(GL11.GL_MODELVIEW);

		GL11.glPushMatrix();
		GL11.glLoadIdentity();
		
		GL11.glTranslatef(0.01f, 0.01f, 0);
		GL11.glViewport(0, 0, 
				(int) (DisplaySettings.width * Display.getPixelScaleFactor()), 
				(int) (DisplaySettings.height * Display.getPixelScaleFactor()));
	}
	
	/**
	 * @return The time in milliseconds
	 */
	public static long getTimeMillis(){
		// Multiplying by 1000 before dividing keeps sub-second precision in integer math. At
		// 1000000 ticks per second, 2500000 ticks give 2500 ms.
		return (Sys.getTime() * 1000) / timerResolution;
	}
	
	/**
	 * Resets the GL state back to beginning of the frame defaults
	 */
	public static void resetGL () {
		GL11.glDisable(GL11.GL_SCISSOR_TEST);
		// All four channels are writable during the clear, so alpha is reset to 0 along with RGB.
		GL11.glClearColor(0,0,0,0);
		GL11.glColorMask(true,true,true,true);				
		GL11.glClear(GL11.GL_COLOR_BUFFER_BIT | GL11.GL_STENCIL_BUFFER_BIT | GL11.GL_DEPTH_BUFFER_BIT);
		// After the clear, alpha writes stay off, so drawing later in the frame leaves framebuffer
		// alpha at 0.
		GL11.glColorMask(true,true,true, false); 
		GL11.glMatrixMode(GL11.GL_MODELVIEW);
		GL11.glLoadIdentity();
	}
	
	/**
	 * Undo the screen modifiers
	 */
	public static void popOrtho() {
		// Pops in reverse of pushOrtho: modelview, then projection, then the first modelview push,
		// then the attributes. The matrix mode is left as modelview.
		GL11.glPopMatrix();
		GL11.glMatrixMode(GL11.GL_PROJECTION);
		GL11.glPopMatrix();
		GL11.glMatrixMode(GL11.GL_MODELVIEW);
		GL11.glPopMatrix();
		GL11.glPopAttrib();
	}
	
	/**
	 * Enables scissor testing for the given rectangle
	 */
	public static void enableScissor(int left, int top, int width, int height) {
		GL11.glEnable(GL11.GL_SCISSOR_TEST);
		// Arguments go straight to glScissor, which measures x and y from the lower-left corner of
		// the window.
		GL11.glScissor(left, top, width, height);
	}
	
	/**
	 * Disables scissor testing
	 */
	public static void disableScissor () {
		GL11.glDisable(GL11.GL_SCISSOR_TEST);
	}

	/**
	 * Disables stencil testing
	 */
	public static void disableStencil () {
		GL11.glDisable(GL11.GL_STENCIL_TEST);
	}
	
	/**
	 * Find the angle between two points
	 * 
	 * @param x1 X position of point 1
	 * @param y1 Y position of point 1
	 * @param x2 X position of point 2
	 * @param y2 Y position of point 2
	 * @return The angle in degrees
	 */
	public static float angleBetween(float x1, float y1, float x2, float y2) {
		// The y difference is flipped, so a second point with a smaller y gives a positive angle.
		Vector2f vec = new Vector2f(x2 - x1, y1 - y2);
		if ((vec.x != 0) || (vec.y != 0)) {
			vec.normalise();
		}
		// acos of the normalized x gives 0..180 degrees, and the sign is set below. (0,0) to (1,0)
		// gives 0, and (0,0) to (0,1) gives -90. Coincident points skip normalising, so acos(0)
		// returns 90.
		float ang = (float) Math.toDegrees((float)Math.acos(vec.getX()));
		
		if (y1 - y2 < 0) {
			ang = -ang;
		}
		
		return ang;
	}

	/**
	 * Pads the input string with the supplied padding character until the supplied
	 * length is reached.
	 * 
	 * @param s The input string
	 * @param len The length to pad to
	 * @param pad The padding character 
	 * @return The new padded string
	 */
	public static String padString(String s, int len, String pad) {
		// Padding is prepended one character at a time, so padString("7", 3, "0") gives "007". A
		// string already len long or longer is returned unchanged.
		if (pad.length() != 1) {
			throw new IllegalArgumentException("pad string length must be 1");
		}
		while (s.length() < len) {
			s = pad + s;
		}
		return s;
	}

	/**
	 * All four channels are scaled without clamping, so scale must keep every product within
	 * 0..255, or the Color constructor throws.
	 */
	public static Color scaleColor(Color c, float scale) {
		return new Color(
				(int) (c.getRed() * scale),
				(int) (c.getGreen() * scale),
				(int) (c.getBlue() * scale),
				(int) (c.getAlpha() * scale));
	}

	/**
	 * Only RGB is scaled and clamped, and alpha is copied unchanged. With scale 2, red 200 becomes
	 * 400 and is clamped to 255.
	 */
	public static Color scaleColorClamped(Color c, float scale) {
		int red = (int) (c.getRed() * scale);
		int green = (int) (c.getGreen() * scale);
		int blue = (int) (c.getBlue() * scale);
		int alpha = c.getAlpha();

		if (red > 255) {
			red = 255;
		}
		if (green > 255) {
			green = 255;
		}
		if (blue > 255) {
			blue = 255;
		}
		if (alpha > 255) {
			alpha = 255;
		}

		if (red < 0) {
			red = 0;
		}
		if (green < 0) {
			green = 0;
		}
		if (blue < 0) {
			blue = 0;
		}
		if (alpha < 0) {
			alpha = 0;
		}

        return new Color(
        		red,
        		green,
        		blue,
        		alpha
				);
	}

	/**
	 * Scales RGB without clamping and keeps alpha, so scale must keep each product within 0..255.
	 */
	public static Color scaleRGB(Color c, float scale) {
        return new Color(
                (int) (c.getRed() * scale),
                (int) (c.getGreen() * scale),
                (int) (c.getBlue() * scale),
                c.getAlpha()
                );
	}

	/**
	 * Alpha is scaled and clamped, and RGB carry over unchanged.
	 */
	public static Color scaleAlpha(Color c, float scale) {
		int alpha = (int) (c.getAlpha() * scale);
		if (alpha > 255) {
			alpha = 255;
		}
		if (alpha < 0) {
			alpha = 0;
		}
        return new Color(
        		c.getRed(),
        		c.getGreen(),
        		c.getBlue(),
        		alpha);
	}

	/**
	 * Returns a copy of the given color with the specified alpha.
	 * 
	 * @param c
	 * @param newAlpha
	 * @return
	 */
	public static Color withAlpha(Color c, int newAlpha) {
		if (newAlpha < 0) newAlpha = 0;
		if (newAlpha > 255) newAlpha = 255;
        return new Color(
        		c.getRed(),
        		c.getGreen(),
        		c.getBlue(),
        		newAlpha);
	}

	/**
	 * Returns white with the given fractional alpha, clamped to 0..255.
	 * 
	 * @param alpha
	 * @return
	 */
	public static Color whiteWithAlpha(float alpha) {
		// For example, alpha 0.5 gives 127.5, which truncates to 127.
		int alphaInt = (int) (255 * alpha);
		if (alphaInt < 0) alphaInt = 0;
		if (alphaInt > 255) alphaInt = 255;
        return new Color(
        		255, 255, 255,
        		alphaInt);
	}

    /**
     * Only the top is clamped, at 255, so scale must not be negative.
     */
    static public Color scaleColorRgba(Color c, float scale) {
        int red = (int) (c.getRed() * scale);
        int green = (int) (c.getGreen() * scale);
        int blue = (int) (c.getBlue() * scale);
        int alpha = (int) (c.getAlpha() * scale);

        if (red > 255) {
            red = 255;
        }
        if (green > 255) {
            green = 255;
        }
        if (blue > 255) {
            blue = 255;
        }
        if (alpha > 255) {
            alpha = 255;
        }
        
        return new Color(
                red,
                green,
                blue,
                alpha
                );
    }

	/**
	 * Returns a color that contrasts with the given one, or white for null.
	 */
	public static Color contrastingColor(Color c) {
		if (c == null) {
			return Color.white;
		}
		Color c0 = Color.white;
		float r = c.getRed();
		float g = c.getGreen();
		float b = c.getBlue();
		float a = c.getAlpha();
		// Adds up how far all four channels, alpha included, sit below 255. Opaque white gives 0,
		// so factor stays 0 and plain white is returned.
		float colorSum = (255.f - r) + (255.f - g) + (255.f - b) + (255.f - a); 
		// Perceived brightness using the Rec. 601 luma weights, giving a value in 0..1.
		float luminance = ((0.299f * r) + (0.587f * g) + (0.114f * b)) / 255.0f;
		luminance = luminance > 1.0f ? 1.0f : luminance;
		float factor = colorSum / (255.f * 3);
		factor = factor > 1.0f ? 1.0f : factor;
		if (factor > 0.0f) {
			// Pulls white toward c by up to 80 percent, then scales RGB by 0.4 up to 1, rising
			// with c's luminance and alpha. For opaque black, factor is 1, the lerp gives 51 per
			// channel, and scaling by 0.4 leaves 20.
			c0 = lerpColor(c0, c, 0.8f * factor);
			c0 = scaleRGB(c0, 0.4f + 0.6f * luminance * a / 255.0f);
		}

		return c0;
	}

	/**
	 * Scales so the largest RGB channel becomes toColorComp, and alpha is scaled by the same
	 * factor. (100,50,25,255) with 200 gives factor 2 and (200,100,50,255), with alpha clamped
	 * from 510.
	 */
	public static Color normalizeToBrightness(Color c, int toColorComp) {
		float largest = c.getRed();
		if (c.getGreen() > largest) largest = c.getGreen();
		if (c.getBlue() > largest) largest = c.getBlue();
		return scaleColorRgba(c, toColorComp / largest);
	}

	/**
	 * Luma of the RGB channels in 0..1, with alpha ignored, so pure green gives 0.587.
	 */
	public static float luminance(Color c) {
		float nonalpha = (0.299f * c.getRed() + 0.587f * c.getGreen() + 0.114f * c.getBlue()) / 255.0f;
		if (nonalpha < 0) nonalpha = 0;
		if (nonalpha > 1) nonalpha = 1;
		return nonalpha;
	}

	/**
	 * Largest RGB channel as a fraction of 255, with alpha ignored, so (51,102,204) gives 0.8.
	 */
	public static float brightness(Color c) {
		float r = c.getRed();
		float g = c.getGreen();
		float b = c.getBlue();
		float brightness = r;
		if (g > brightness) brightness = g;
		if (b > brightness) brightness = b;
		brightness /= 255.0f;
		if (brightness < 0) brightness = 0;
		if (brightness > 1) brightness = 1;
		return brightness;
	}
}
