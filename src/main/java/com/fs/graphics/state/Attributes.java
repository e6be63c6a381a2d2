/*
 * Carries a fixed set of int and float values between callers through matched getter and setter
 * pairs. No method reads or combines another field, so the class enforces no relation between the
 * values, and setting one never changes another.
 */
package com.fs.graphics.state;

public class Attributes
{
	/**
	 * Ints start at zero and floats at 0.0f until set; nothing is clamped or checked, so negative
	 * numbers and, for the floats, NaN or infinity are stored as given.
	 */
	private int slot;
	private float alpha;
	private float weight;
	private float scale;
	private int offset;
	private int index;
	private int rank;
	private int depth;
	private int phase;
	private int level;
	private int stride;
	private float speed;
	private int mode;
	private int flags;

	public int getRank()
	{
		return rank;
	}

	/**
	 * The final parameters here only stop the setter from reassigning its own argument; the stored
	 * field stays mutable.
	 */
	public void setRank(final int rank)
	{
		this.rank = rank;
	}

	public int getFlags()
	{
		return flags;
	}

	public void setFlags(int flags)
	{
		this.flags = flags;
	}

	public int getSlot()
	{
		return slot;
	}

	public void setSlot(final int slot)
	{
		this.slot = slot;
	}

	public int getDepth()
	{
		return depth;
	}

	public void setDepth(final int depth)
	{
		this.depth = depth;
	}

	public int getMode()
	{
		return mode;
	}

	public void setMode(int mode)
	{
		this.mode = mode;
	}

	public int getStride()
	{
		return stride;
	}

	public void setStride(final int stride)
	{
		this.stride = stride;
	}

	public int getPhase()
	{
		return phase;
	}

	public void setPhase(final int phase)
	{
		this.phase = phase;
	}

	public int getLevel()
	{
		return level;
	}

	public void setLevel(final int level)
	{
		this.level = level;
	}

	public int getOffset()
	{
		return offset;
	}

	public void setOffset(final int offset)
	{
		this.offset = offset;
	}

	public int getIndex()
	{
		return index;
	}

	public void setIndex(final int index)
	{
		this.index = index;
	}

	public float getAlpha()
	{
		return alpha;
	}

	public void setAlpha(final float alpha)
	{
		this.alpha = alpha;
	}

	public float getWeight()
	{
		return weight;
	}

	public void setWeight(final float weight)
	{
		this.weight = weight;
	}

	public float getScale()
	{
		return scale;
	}

	public void setScale(final float scale)
	{
		this.scale = scale;
	}

	public float getSpeed()
	{
		return speed;
	}

	public void setSpeed(float speed)
	{
		this.speed = speed;
	}
}
