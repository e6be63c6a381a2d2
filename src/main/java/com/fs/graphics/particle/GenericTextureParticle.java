/*
 * Draws one textured, rotated quad per particle and changes its size and opacity with age.
 * preBatch enables texturing and blending and binds the texture, render sets blending and colour
 * and emits the quad, and postBatch turns texturing off. advance lets the base class age the
 * particle, then resizes the quad from that age.
 */
package com.fs.graphics.particle;

import com.engine.graphics.TextureLoader2;
import com.engine.graphics.Texture;
import com.fs.util.DoNotObfuscate;

import java.awt.Color;

import org.lwjgl.opengl.GL11;

/**
 * Textured particle whose size changes from origSize to endSize over its
 * lifetime.
 */
public class GenericTextureParticle extends BaseParticle implements
		DoNotObfuscate {
	private transient Texture texture = null;
	private Color color;
	private float origSize;
	private float endSize;
	/**
	 * renderCount draws the quad that many times, with each copy shifted one unit further along x.
	 */
	private int renderCount = 1;
	private float offsetX;
	private float offsetY;
	private float width;
	private float height;
	private float tw, th;
	/**
	 * Zero or less leaves the alpha to the base brightness alone.
	 */
	private float fullBrightnessFraction;
	private int src = GL11.GL_SRC_ALPHA;
	private int dst = GL11.GL_ONE_MINUS_SRC_ALPHA;
	private String textureId;
	private boolean shrinkAndFade = false;
	/**
	 * Latches true the first time the base brightness reaches 1 and is never cleared, so from then
	 * on alpha follows age instead.
	 */
	boolean fullyFadedIn = false;

	public GenericTextureParticle(String textureId, float origSize,
			float endSize, float fullBrightnessFraction) {
		this(TextureLoader2.getTexture(textureId), new Color(
				255, 255, 255, 255), origSize, endSize, fullBrightnessFraction);
		this.textureId = textureId;
	}

	public GenericTextureParticle(String textureId, Color origColor, float origSize,
			float endSize, float fullBrightnessFraction) {
		this(TextureLoader2.getTexture(textureId), origColor, origSize, endSize, fullBrightnessFraction);
		this.textureId = textureId;
	}
	
	@Deprecated
	public GenericTextureParticle(Texture texture, float origSize,
			float endSize, float fullBrightnessFraction) {
		this(texture, new Color(255, 255, 255, 255), origSize, endSize,
				fullBrightnessFraction);
		this.textureId = texture.getName();
	}

	private GenericTextureParticle(Texture texture, Color color, float origSize,
			float endSize, float fullBrightnessFraction) {
		this.texture = texture;
		this.color = color;
		this.origSize = origSize;
		this.endSize = endSize;
		this.fullBrightnessFraction = fullBrightnessFraction;
		setSize(origSize, origSize);
		tw = texture.getMaxU();
		th = texture.getMaxV();
	}

	// restores the transient texture after deserialization
	Object readResolve() {
		if (textureId != null) {
			texture = TextureLoader2.getTexture(textureId);
		}
		return this;
	}

	@Override
	public void advance(float delta) {
		super.advance(delta);
		// Linear in age: with sizes 10 to 30, age 1 and max age 4, the quad is 10 + 20 * 0.25 = 15
		// units wide.
		setCurrSize(origSize + (endSize - origSize) * getAge() / getMaxAge());
	}

	@Override
	public void postBatch() {
		GL11.glDisable(GL11.GL_TEXTURE_2D);
	}

	@Override
	public void preBatch() {
		GL11.glEnable(GL11.GL_TEXTURE_2D);
		GL11.glEnable(GL11.GL_BLEND);
		// Blending is enabled here, but its function is set per particle in render, so particles
		// sharing a batch can blend differently.
		texture.bind();
	}

	@Override
	public void preBatch(int group) {
		preBatch();
	}

	public void setBlendFunc(int src, int dst) {
		this.src = src;
		this.dst = dst;
	}

	public void setShrinkAndFade(boolean shrinkAndFade) {
		this.shrinkAndFade = shrinkAndFade;
	}

	@Override
	public void render() {
		float alpha = getBrightness();

		if (alpha >= 1.0f) {
			fullyFadedIn = true;
		}

		if (fullyFadedIn && fullBrightnessFraction > 0.0f) {
			float f = getAge() / getMaxAge();

			if (f <= fullBrightnessFraction) {
				alpha = 1.0f;
			} else {
				// Fades linearly from 1 at the fraction to 0 at the end of life: with fraction
				// 0.25 and age ratio 0.625, alpha = 1 - 0.375 / 0.75 = 0.5.
				alpha = 1.0f - (f - fullBrightnessFraction)
						/ (1.0f - fullBrightnessFraction);
			}
		}

		GL11.glBlendFunc(src, dst);
		// The byte casts keep the low eight bits, which glColor4ub reads as unsigned, so 255 still
		// means full intensity.
		GL11.glColor4ub((byte) color.getRed(), (byte) color.getGreen(),
				(byte) color.getBlue(), (byte) (color.getAlpha() * alpha));

		float x = getX();
		float y = getY();

		GL11.glPushMatrix();
		float angle = getAngle();
		GL11.glTranslatef(x, y, 0.0f);
		GL11.glRotatef(angle, 0, 0, 1);
		GL11.glBegin(GL11.GL_QUADS);
		for (float f = 0.0f; f < renderCount; f += 1.0f) {
			GL11.glTexCoord2f(0.0f, 0.0f);
			GL11.glVertex2f(offsetX + f, offsetY);
			GL11.glTexCoord2f(0.0f, th);
			GL11.glVertex2f(offsetX + f, offsetY + height);
			GL11.glTexCoord2f(tw, th);
			GL11.glVertex2f(offsetX + f + width, offsetY + height);
			GL11.glTexCoord2f(tw, 0.0f);
			GL11.glVertex2f(offsetX + f + width, offsetY);
		}
		GL11.glEnd();
		GL11.glPopMatrix();
	}

	public void setColor(Color color) {
		this.color = color;
	}

	public void setRenderCount(int renderCount) {
		this.renderCount = renderCount;
	}

	public void setSize(float width, float height) {
		this.width = width;
		this.height = height;
		// The offsets centre the quad on the particle position: width 8 gives offsetX -4, so the
		// quad spans x-4 to x+4.
		offsetX = -width / 2;
		offsetY = -height / 2;
	}

	private void setCurrSize(float size) {
		this.width = size;
		this.height = size;
		offsetX = -size / 2;
		offsetY = -size / 2;
	}

	public float getOffsetX() {
		return offsetX;
	}

	public float getOffsetY() {
		return offsetY;
	}

	public Color getColor() {
		return color;
	}
	
}
