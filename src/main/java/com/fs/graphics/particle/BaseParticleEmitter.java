/*
 * Emits particles in bursts as an animation. Every advance runs everyFrame; until isDone, emit runs
 * each time the wait that getInterval gave has passed, and getInterval is asked again for the next
 * wait.
 */
package com.fs.graphics.particle;

import com.fs.graphics.anim.Animation;

public abstract class BaseParticleEmitter implements Animation
{
	/** Time since the last burst */
	private float elapsed = 0f;
	/** Wait before the next burst; negative until the first advance asks getInterval */
	private float wait = -1f;

	public abstract void everyFrame(float delta);

	public abstract void emit(float delta);

	/**
	 * @return seconds until the next burst
	 */
	public abstract float getInterval();

	public abstract boolean isDone();

	public void advance(float delta)
	{
		everyFrame(delta);
		if (wait < 0)
		{
			wait = getInterval();
		}
		elapsed += delta;
		// A delta spanning several waits gives one burst for each.
		while (!isDone() && elapsed >= wait)
		{
			elapsed -= wait;
			emit(delta);
			wait = getInterval();
		}
	}
}
