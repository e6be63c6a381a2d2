/*
 * Draws centred square particles one at a time inside a glBegin/glEnd block, or, when the static
 * buffers are present, collects vertices, colours and texture coordinates and draws them with one
 * array call. preBatch binds the texture and, on the immediate path, opens the quad block; render
 * emits or buffers one particle, and postBatch either submits and clears the buffers or closes the
 * block.
 */
package com.fs.graphics.particle;

import com.engine.graphics.TextureLoader2;
import com.engine.graphics.Texture;
import com.fs.graphics.util.GLUtil;
import com.fs.util.DoNotObfuscate;

import java.awt.Color;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.FloatBuffer;

import org.lwjgl.opengl.GL11;

/**
 * Square particle drawn with a shared soft texture and additive blending
 */
public class SmoothParticle extends BaseParticle implements DoNotObfuscate
{
	private Color color;
	private float size;
	private static final String TEXTURE_ID="fs.common/graphics/particlealpha32sq.png";
	private static final String TEXTURE_FILE="graphics/particlealpha32sq.png";
	/**
	 * Shared by every instance and loaded on the first construction; an I/O failure or a
	 * still-missing texture aborts the constructor with a RuntimeException.
	 */
	private static Texture texture=null;
	private Texture override=null;

	private float offsetX,offsetY;

	/**
	 * Static buffers shared across instances; a non-null colors buffer selects the array path in
	 * both render and postBatch.
	 */
	private static ByteBuffer colors;
	private static FloatBuffer vertices;
	private static FloatBuffer texCoords;
	private static int numPoints=0;
	
	public SmoothParticle(Color color, float size)
	{
		this.color = color;
		this.setSize(size);
		if(texture==null)
		{
			texture=TextureLoader2.getTexture(TEXTURE_ID);
			try {
				TextureLoader2.loadTexture(TEXTURE_ID,TEXTURE_FILE);
			} catch (IOException e) {
				throw new RuntimeException(e);
			}
			texture=TextureLoader2.getTexture(TEXTURE_ID);
			if(texture==null)
			{
				throw new RuntimeException("Error loading smooth particle texture");
			}
		}
	}
	
	@Override
	public void preBatch()
	{
		GL11.glEnable(GL11.GL_TEXTURE_2D);
		GL11.glEnable(GL11.GL_BLEND);
		// Additive blending: each particle adds its alpha-weighted colour, so overlapping
		// particles brighten.
		GL11.glBlendFunc(GL11.GL_SRC_ALPHA,GL11.GL_ONE);
		if(override!=null)
		{
			override.bind();
		}
		else
		{
			texture.bind();
		}
		if(colors==null) GL11.glBegin(GL11.GL_QUADS);
	}
	
	@Override
	public void preBatch(int group)
	{
	}

	@Override
	public void postBatch()
	{
		if(colors!=null)
		{
			GL11.glEnableClientState(GL11.GL_VERTEX_ARRAY);
			GL11.glEnableClientState(GL11.GL_COLOR_ARRAY);
			GL11.glEnableClientState(GL11.GL_TEXTURE_COORD_ARRAY);
			GL11.glEnable(GL11.GL_TEXTURE_2D);
			GL11.glEnable(GL11.GL_BLEND);
			GL11.glBlendFunc(GL11.GL_SRC_ALPHA,GL11.GL_ONE);
			if(override!=null)
			{
				override.bind();
			}
			else
			{
				texture.bind();
			}
			// Flipping turns each buffer from writing to reading, so GL sees exactly what render
			// wrote since the last batch.
			colors.flip();
			vertices.flip();
			texCoords.flip();
			GL11.glColorPointer(4,true,0,colors);
			GL11.glVertexPointer(2,0,vertices);
			GL11.glTexCoordPointer(2,0,texCoords);
			GL11.glDrawArrays(GL11.GL_QUADS,0,numPoints);
			GL11.glDisable(GL11.GL_TEXTURE_2D);
			GL11.glDisableClientState(GL11.GL_VERTEX_ARRAY);
			GL11.glDisableClientState(GL11.GL_COLOR_ARRAY);
			GL11.glDisableClientState(GL11.GL_TEXTURE_COORD_ARRAY);
			// Clearing the buffers and the count ends the array path, so later batches use the
			// immediate path until new buffers are supplied.
			colors=null;
			vertices=null;
			texCoords=null;
			numPoints=0;
		}
		else
		{
			GL11.glEnd();
			GL11.glDisable(GL11.GL_TEXTURE_2D);
		}		
	}

	@Override
	public void render()
	{
		if(colors!=null)
		{
			Color c=GLUtil.scaleColor(color,getBrightness());

			// Four vertices per quad, each with four unsigned colour bytes, two vertex floats and
			// two texture floats.
			for(int i=0;i<4;i++)
			{
				colors.put((byte)c.getRed()).put((byte)c.getGreen()).put((byte)c.getBlue()).put((byte)c.getAlpha());
			}

			float x=getX(),y=getY();

			texCoords.put(0).put(0);
			vertices.put(x+offsetX).put(y+offsetY);
			texCoords.put(0).put(1);
			vertices.put(x+offsetX).put(y+offsetY+size);
			texCoords.put(1).put(1);
			vertices.put(x+offsetX+size).put(y+offsetY+size);
			texCoords.put(1).put(0);
			vertices.put(x+offsetX+size).put(y+offsetY);
			numPoints+=4;
		}
		else
		{
			// Only the alpha is scaled by brightness here; the colour channels stay as given.
			GL11.glColor4ub
			(
				(byte)color.getRed(),(byte)color.getGreen(),(byte)color.getBlue(),
				(byte)(color.getAlpha()*getBrightness())
			);
	
			float x=getX(),y=getY();
	
			GL11.glTexCoord2f(0,0);
			GL11.glVertex2f(x+offsetX,y+offsetY);
			GL11.glTexCoord2f(0,1);
			GL11.glVertex2f(x+offsetX,y+offsetY+size);
			GL11.glTexCoord2f(1,1);
			GL11.glVertex2f(x+offsetX+size,y+offsetY+size);
			GL11.glTexCoord2f(1,0);
			GL11.glVertex2f(x+offsetX+size,y+offsetY);
		}
	}

	public float getSize()
	{
		return size;
	}
	
	public void setSize(float size)
	{
		this.size = size;
		// The offsets centre the square on the particle: size 8 puts it from x-4 to x+4.
		offsetX=-size/2;
		offsetY=-size/2;
	}
	
	public void setTexture(Texture t)
	{
		this.override=t;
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
