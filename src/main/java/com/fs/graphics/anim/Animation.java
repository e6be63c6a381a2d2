/*
 * Anything that moves on with time; AnimationManager2 advances a list of them each frame.
 */
package com.fs.graphics.anim;

public interface Animation
{
	/**
	 * @param dt seconds since the last call
	 */
	public void advance(float dt);
}
