/*
 * Position, velocity, angle and age of one particle. advance moves it on by its velocity and ages
 * it; brightness rises from 0 to 1 over the ramp-up period and falls back to 0 at the maximum age,
 * when the particle has expired. Drawing is left to subclasses, in batches: preBatch on the first
 * particle, render on each, postBatch on the first.
 */
package com.fs.graphics.particle;

import java.io.Serializable;

public abstract class BaseParticle implements Serializable
{
	private float x, y;
	private float dx, dy;
	private float angle;
	/** In seconds, like maxAge and rampUpPeriod */
	private float age = 0f;
	private float maxAge = 1f;
	private float rampUpPeriod = 0f;

	public abstract void render();

	public abstract void preBatch();

	public abstract void preBatch(int group);

	public abstract void postBatch();

	public void advance(float delta)
	{
		age += delta;
		x += dx * delta;
		y += dy * delta;
	}

	/**
	 * With a ramp-up of 1 and a maximum age of 3, age 0.5 gives 0.5, age 1 gives 1 and age 2
	 * gives 0.5.
	 */
	public float getBrightness()
	{
		float brightness;
		if (age < rampUpPeriod)
		{
			brightness = age / rampUpPeriod;
		}
		else
		{
			brightness = (maxAge - age) / (maxAge - rampUpPeriod);
		}
		return Math.max(0f, Math.min(1f, brightness));
	}

	public boolean isExpired()
	{
		return age >= maxAge;
	}

	public float getX()
	{
		return x;
	}

	public void setX(float x)
	{
		this.x = x;
	}

	public float getY()
	{
		return y;
	}

	public void setY(float y)
	{
		this.y = y;
	}

	public float getDx()
	{
		return dx;
	}

	public void setDx(float dx)
	{
		this.dx = dx;
	}

	public float getDy()
	{
		return dy;
	}

	public void setDy(float dy)
	{
		this.dy = dy;
	}

	public float getAngle()
	{
		return angle;
	}

	public void setAngle(float angle)
	{
		this.angle = angle;
	}

	public float getAge()
	{
		return age;
	}

	public float getMaxAge()
	{
		return maxAge;
	}

	public void setMaxAge(float maxAge)
	{
		this.maxAge = maxAge;
	}

	public void setRampUpPeriod(float rampUpPeriod)
	{
		this.rampUpPeriod = rampUpPeriod;
	}
}
