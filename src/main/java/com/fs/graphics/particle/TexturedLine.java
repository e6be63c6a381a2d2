/*
 * Draws a particle as a textured quad stretched between two endpoints, with a width and a colour
 * set separately for the start end and the finish end. The constructors pick or receive a texture,
 * the setters place endpoints and widths, and advance moves both endpoints by the particle
 * velocity. Drawing is split across calls: preBatch binds the texture and opens a GL quad batch,
 * render emits four vertices per line, and postBatch closes the batch. So render must only run
 * between those two calls.
 */
package com.fs.graphics.particle;

import com.engine.graphics.Texture;
import com.engine.graphics.TextureLoader2;
import com.fs.graphics.util.GLUtil;
import com.fs.util.DoNotObfuscate;

import java.awt.Color;
import java.io.IOException;

import org.lwjgl.opengl.GL11;
import org.lwjgl.util.vector.Vector2f;

/**
 * 
 * A line between two different points, rendered using a .png texture of variable width.
 * 
 *
 */
public class TexturedLine extends BaseParticle implements DoNotObfuscate{

	/**
	 * Types of lines, used to display different textures.
	 */
	public enum LineType {
		/**
		 * Only LINEAR selects the ln texture pair in the constructor; every other value, null
		 * included, falls through to the sq pair.
		 */
		LINEAR, SQUARE,
	}

	private Texture texture;
	private float x1 = 0f;
	private float y1 = 0f;
	private float x2 = 50f;
	private float y2 = 0f;
	
	/**
	 * Full width across the line at each end; render offsets each side by half of it, so a width
	 * of 10 puts 5 units on either side.
	 */
	private float widthFrom = 10f;
	private float widthTo = 10f;
	
	/**
	 * Colours sent before the two start vertices and before the two end vertices.
	 */
	private Color colorFrom = new Color(255,255,255,255);
	private Color colorTo = new Color(255,255,255,255);
	/**
	 * Texture window: u runs from tx1 at the start point to tx2 at the end point, and v runs from
	 * ty1 to ty2 across the width.
	 */
	private float tx1 = 0f;
	private float ty1 = 0f;
	private float tx2 = 1f;
	private float ty2 = 1f;

	private static final String TEXTURE_ID_LN = "fs.common/graphics/particleline32ln.png"; 
	private static final String TEXTURE_FILE_LN = "graphics/particleline32ln.png";
	
	private static final String TEXTURE_ID_SQ = "fs.common/graphics/particleline32sq.png"; 
	private static final String TEXTURE_FILE_SQ = "graphics/particleline32sq.png";
	
	/**
	 * Scratch vector reused by every render call, so drawing allocates nothing per line.
	 */
	private Vector2f perp = new Vector2f();

	/**
	 * Constructor. By default, this line will use a square line texture.
	 */
	public TexturedLine() {
		this(LineType.SQUARE);
	}
	
	public TexturedLine(LineType lineType) {
		
		String id;
		String file;
		
		if (lineType == LineType.LINEAR) {
			id = TEXTURE_ID_LN;
			file = TEXTURE_FILE_LN;
		} else {
			id = TEXTURE_ID_SQ;
			file = TEXTURE_FILE_SQ;
		}
		
		// Reuses a texture already loaded under the same id; only on a miss is the file loaded,
		// with IOException rethrown unchecked, and a second lookup fails at once if the load
		// registered nothing.
		texture = TextureLoader2.getTexture(id);
		if (texture == null) {
			try {
				TextureLoader2.loadTexture(id, file);
			} catch (IOException e) {
				throw new RuntimeException(e);
			}
			
			texture = TextureLoader2.getTexture(id);
			if (texture == null) {
				throw new RuntimeException("Error loading texturedline particle texture");
			}
		}
	}

	/**
	 * Constructor.
	 * 
	 * @param texture The texture used to draw the line.
	 */
	public TexturedLine(Texture texture) {
		// The texture must not be null, because setTexture reads its maximum u and v.
		setTexture(texture);
	}

	/**
	 * Constructor.
	 * 
	 * @param texture The texture used to draw the line.
	 * @param colorFrom The color used to draw the line.
	 */
	public TexturedLine(Texture texture, Color colorFrom) {
		setTexture(texture);
		this.colorFrom = colorFrom;
		this.colorTo = colorFrom;
	}

	/**
	 * 
	 * @param tx1 start of x coord on the texture
	 * @param ty1 start of y coord on the texture
	 * @param tx2 end of x coord on the texture
	 * @param ty2 end of y coord on the texture
	 */
	public void setTextureCoords(float tx1, float ty1, float tx2, float ty2) {
		this.tx1 = tx1;
		this.tx2 = tx2;
		this.ty1 = ty1;
		this.ty2 = ty2;
	}
	
	public void setTexture(Texture texture) {
		this.texture = texture;
		this.tx1 = 0f;
		this.ty1 = 0f;
		// Replacing the texture resets the window to span 0 to the texture's maximum u and v,
		// discarding earlier setTextureCoords values, so set a sub-region only after this call.
		this.tx2 = texture.getMaxU();
		this.ty2 = texture.getMaxV();
	}

	/**
	 * Set the line width.
	 * 
	 * @param width The desired width.
	 */
	public void setWidth(float width) {
		this.widthFrom = width;
		this.widthTo = width;
	}

	public void setFrom(float x1, float y1) {
		this.x1 = x1;
		this.y1 = y1;
	}
	
	public void setTo(float x2, float y2) {
		this.x2 = x2;
		this.y2 = y2;
	}

	@Override
	public void render() {
		
		//determine the perpendicular vector (normal) from the slope
		
		perp.set(y2-y1, x2-x1);
		// A zero-length line leaves perp at (0,0) and skips normalise, which would divide by zero;
		// the quad then collapses to a point.
		if (perp.x != 0 || perp.y != 0) {
			perp.normalise();
		}

		// perp holds (dy, dx), and the vertex calls subtract its x part from x and add its y part
		// to y, which gives the normal (-dy, dx). Example: (0,0) to (50,0) with width 10 gives
		// perp (0,1), dx1 0, dy1 5, and corners (0,5), (0,-5), (50,-5), (50,5).
		float dx1 = perp.x * widthFrom / 2;
		float dy1 = perp.y * widthFrom / 2;
		
		float dx2 = perp.x * widthTo / 2;
		float dy2 = perp.y * widthTo / 2;
		
		// The particle position is added to both endpoints, so x1 to y2 act as offsets from it.
		float x = getX();
		float y = getY();
		
		// Vertices go start-left, start-right, end-right, end-left, so the four form one quad in
		// the batch that preBatch opened; each end's colour is scaled by brightness before its
		// pair of vertices.
		GLUtil.setGLColor(GLUtil.scaleColor(colorFrom, getBrightness()));
		GL11.glTexCoord2f(tx1, ty1);
		GL11.glVertex2f(x1 - dx1 + x, y1 + dy1 + y);
		
		GL11.glTexCoord2f(tx1, ty2);
		GL11.glVertex2f(x1 + dx1 + x, y1 - dy1 + y);
		
		GLUtil.setGLColor(GLUtil.scaleColor(colorTo, getBrightness()));
		GL11.glTexCoord2f(tx2, ty2);
		GL11.glVertex2f(x2 + dx2 + x, y2 - dy2 + y);
		
		GL11.glTexCoord2f(tx2, ty1);
		GL11.glVertex2f(x2 - dx2 + x, y2 + dy2 + y);
		
	}
	
	/**
	 * Renders this line like render(), but without applying the
	 * brightness to its colors.
	 */
	public void renderFixed() {
		
		//determine the perpendicular vector (normal) from the slope
		
		perp.set(y2-y1, x2-x1);
		if (perp.x != 0 || perp.y != 0) {
			perp.normalise();
		}

		float dx1 = perp.x * widthFrom / 2;
		float dy1 = perp.y * widthFrom / 2;
		
		float dx2 = perp.x * widthTo / 2;
		float dy2 = perp.y * widthTo / 2;
		
		float x = getX();
		float y = getY();
		
		// Same geometry as render, but the colours are sent unscaled, so brightness has no effect.
		GLUtil.setGLColor(colorFrom);
		GL11.glTexCoord2f(tx1, ty1);
		GL11.glVertex2f(x1 - dx1 + x, y1 + dy1 + y);
		
		GL11.glTexCoord2f(tx1, ty2);
		GL11.glVertex2f(x1 + dx1 + x, y1 - dy1 + y);
		
		GLUtil.setGLColor(colorTo);
		GL11.glTexCoord2f(tx2, ty2);
		GL11.glVertex2f(x2 + dx2 + x, y2 - dy2 + y);
		
		GL11.glTexCoord2f(tx2, ty1);
		GL11.glVertex2f(x2 - dx2 + x, y2 + dy2 + y);
		
	}

	/**
	 * Advance the position of the particle according to its velocity.
	 * 
	 * @param delta
	 *            The number of seconds elapsed since the last call to this
	 *            method.
	 */
	@Override
	public void advance(float delta) {
		// Besides the base advance, both endpoints move by velocity times delta; for example, dx
		// 100 with delta 0.5 shifts x1 and x2 by 50.
		super.advance(delta);
		float dx = getDx() * delta;
		float dy = getDy() * delta;
		this.x1 += dx;
		this.x2 += dx;
		this.y1 += dy;
		this.y2 += dy;
	}

	@Override
	public void preBatch() {
		// Enable the needed textures
		GL11.glEnable(GL11.GL_TEXTURE_2D);
		// Blending has to be enabled for the additive blend function below to take effect.
		GL11.glEnable(GL11.GL_BLEND);
		
		// Additive blending
		GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE);

		// Bind the textures
		texture.bind();

		// Each line is drawn as a quad
		GL11.glBegin(GL11.GL_QUADS);
	}

	@Override
	public void postBatch() {
		
		// Closes the quad batch that preBatch began; each render call made since then added one
		// quad to it.
		GL11.glEnd();

		// Disable texturing
		GL11.glDisable(GL11.GL_TEXTURE_2D);
	}
	
	/**
	 * Both endpoints move by the same amount, so the line keeps its length and angle.
	 */
	public void translate(float dx, float dy) {
		this.x1 += dx;
		this.x2 += dx;
		this.y1 += dy;
		this.y2 += dy;
	}

	/**
	 * Reports only the start colour; an end colour set through setColorTo is not reflected.
	 */
	public Color getColor() {
		return colorFrom;
	}

	public void setColor(Color color) {
		this.colorFrom = color;
		this.colorTo = color;
	}

	/**
	 * Returns the start width, which equals the end width only after setWidth.
	 */
	public float getWidth() {
		return widthFrom;
	}

	public float getX1() {
		return x1;
	}

	public float getX2() {
		return x2;
	}

	public float getY1() {
		return y1;
	}

	public float getY2() {
		return y2;
	}

	public Texture getTexture() {
		return texture;
	}

	public void setColorFrom(Color colorFrom) {
		this.colorFrom = colorFrom;
	}

	public void setColorTo(Color colorTo) {
		this.colorTo = colorTo;
	}

	public float getWidthFrom() {
		return widthFrom;
	}

	public void setWidthFrom(float widthFrom) {
		this.widthFrom = widthFrom;
	}

	public float getWidthTo() {
		return widthTo;
	}

	public void setWidthTo(float widthTo) {
		this.widthTo = widthTo;
	}

	@Override
	public void preBatch(int layer) {
		// The layer is ignored; every layer gets the same setup.
		preBatch();
	}
	
}
