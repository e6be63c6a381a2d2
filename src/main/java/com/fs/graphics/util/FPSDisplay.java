/*
 * Measures frames per second and an idle percentage over periods of about one second, and draws
 * them as a line of bitmap text. update must run once per frame. draw formats whatever the last
 * completed period left.
 */
package com.fs.graphics.util;

import com.fs.graphics.state.BitmapFont;
import com.fs.graphics.state.BitmapText;
import com.fs.graphics.state.FontLibrary;

import java.awt.Color;
import java.io.IOException;

/**
 * FPS calculation and render helper
 */
public class FPSDisplay {
	/** The text that shows the current fps */
	private BitmapText text;
	/** The current fps value */
	private int fps;
	/** The idle time over the last measurement period, as a percentage */
	private int idlePercent = 0;
	/** The num frames in the period */
	private int frameCount = 0;
	/** Time elapsed in the period */
	private long elapsed = 0;
	/** Time of last frame */
	private long lastFrameTime = 0;
	/** The idle timer */
	private float idleTime = 0;

	/**
	 * Create a new fps display
	 */
	public FPSDisplay() {
		String usedFontStr = "graphics/fonts/insignia15LTaa.fnt";
		try {
			// The font is loaded only when the library lacks it. An IOException is rethrown
			// unchecked, so construction fails outright.
			if (FontLibrary.getFont(usedFontStr) == null) FontLibrary.loadFont(usedFontStr, "graphics/arial20bold.fnt");
		} catch (IOException ex) {
			throw new RuntimeException(ex);
		}
		BitmapFont fnt = FontLibrary.getFont(usedFontStr);
		if(fnt == null) {
			throw new RuntimeException("Error loading font in FPSDisplay");
		}
		this.text = new BitmapText("FPS: 0", fnt);
		this.text.setColor(new Color(255, 255, 255, 175));
	}

	public void setFont(String fontId) {
		this.text.setFont(FontLibrary.getFont(fontId));
	}

	public BitmapText getText() {
		return text;
	}

    /**
     * Returns the width of the current text.
     */
    public float getTextWidth() {
        return text.getWidth(text.getText());
    }

	/**
	 * Render the text to the screen
	 * 
	 * @param x The x position to render the text at
	 * @param y The y position to render the text at
	 */
	public void draw(float x, float y) {
        text.setLocation(x, y);
        this.text.setText(String.format("FPS: %3d, Idle: %3d%%", fps, idlePercent));
		this.text.draw();
	}

	/**
	 * Update the fps and idle statistics for a new frame
	 * 
	 * @param delta The idle time to add for this frame
	 */
	public void update(float delta) {
		long current = GLUtil.getTimeMillis();
		
		// The first call only records a start time, so that frame is not counted.
		if (lastFrameTime != 0) {
			elapsed += (current - lastFrameTime);
			frameCount++;
			idleTime += delta;
			
			if (elapsed >= 1000) {
				fps = frameCount;
				// idleTime sums the deltas, so with deltas in seconds, 0.25 idle seconds in a
				// period gives 25. Elapsed restarts at zero, which drops any overshoot past 1000
				// ms.
				idlePercent = (int) (idleTime * 100);
				frameCount = 0;
				elapsed = 0;
				idleTime = 0;
			}
		}
		
		lastFrameTime = current;
	}
}
