/*
 * Plays a frame sequence by swapping textures on one sprite; render shows the frame that
 * getCurrFrame reports.
 */
package com.fs.graphics.anim;

import com.engine.graphics.Texture;
import com.engine.graphics.Sprite;

public class SpriteAnimation extends BaseAnimation implements Cloneable
{
	@Override
	public SpriteAnimation clone()
	{
		try {
			// The sprite is cloned so that copies do not share one sprite's texture and size.
			SpriteAnimation sa=(SpriteAnimation) super.clone();
			sa.sprite=sprite.clone();
			return sa;
		} catch (CloneNotSupportedException e) {
			return null;
		}
	}
	
	private Texture[] textures;
	private Sprite sprite=new Sprite();
	
	public SpriteAnimation(int frames,float duration,boolean looping)
	{
		setNumFrames(frames);
		setDuration(duration);
		setLooping(looping);
		textures=new Texture[frames];
	}
	
	public void addFrame(Texture tex,int frame)
	{
		textures[frame]=tex;
		if(frame==0)
		{
			sprite.setTexture(tex);
			setTexture(frame);
		}
		// When isReverse is true, the last frame also becomes the initial image.
		if(isReverse() && frame==getNumFrames()-1)
		{
			sprite.setTexture(tex);
			setTexture(frame);
		}
	}
	
	private void setTexture(int frame) {
		// Size is read before the swap and written back after it, so a new frame never changes the
		// drawn size.
		float width=sprite.getWidth();
		float height=sprite.getHeight();
		sprite.setTexture(textures[frame]);
		sprite.setWidth(width);
		sprite.setHeight(height);
	}

	public void render(float x,float y)
	{
		setTexture(getCurrFrame());
		sprite.render(x,y);
	}

	public Sprite getSprite() {
		return sprite;
	}
}
