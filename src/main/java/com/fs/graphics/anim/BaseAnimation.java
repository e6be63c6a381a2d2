/*
 * Time-based playback over a number of frames. advance adds time; progress is the fraction of the
 * duration played, which wraps back to 0 when looping and stays at 1 otherwise. The current frame
 * is the one that progress falls in.
 */
package com.fs.graphics.anim;

public class BaseAnimation implements Animation
{
	private int     numFrames = 1;
	/** In seconds */
	private float   duration = 1f;
	private boolean looping = false;
	private boolean reverse = false;
	private float   time = 0f;

	public void advance(float dt)
	{
		time += dt;
		if (looping)
		{
			time %= duration;
		}
		else if (time > duration)
		{
			time = duration;
		}
	}

	public float getProgress()
	{
		return time / duration;
	}

	/**
	 * With 4 frames, progress 0.6 gives frame 2; the end of a held animation stays on the last.
	 */
	public int getCurrFrame()
	{
		return Math.min((int)(getProgress() * numFrames), numFrames - 1);
	}

	public int getNumFrames()
	{
		return numFrames;
	}

	public void setNumFrames(int numFrames)
	{
		this.numFrames = numFrames;
	}

	public void setDuration(float duration)
	{
		this.duration = duration;
	}

	public void setLooping(boolean looping)
	{
		this.looping = looping;
	}

	public boolean isReverse()
	{
		return reverse;
	}
}
