/*
 * Throttles a loop to a target rate by yielding until a tick deadline passes, carrying the
 * deadline in a field from one call to the next.
 */
package com.fs.util;

import org.lwjgl.Sys;

/**
 * A simple frame syncer
 */
public class FrameLimiter
{
	//The next point in time the loop can execute
	private long nextTick = Sys.getTime() & Long.MAX_VALUE;

	/**
	 * Syncs the loop to a target number of times per second
	 *
	 * @param desiredFPS The number of times per second to sync the loop (i.e 60 is 60 times per second)
	 */
	public void sync(int desiredFPS)
	{
		// Masking with Long.MAX_VALUE clears the sign bit, so tick values compare as non-negative.
		long now = Sys.getTime() & Long.MAX_VALUE;

		//Check for looping, and fix it
		if (now < nextTick)
		{
			nextTick = now;
		}

		//Calculate the next point this loop can be executed
		long nextNextTick = nextTick + (Sys.getTimerResolution() / desiredFPS) & Long.MAX_VALUE;
		//The next point this loop can be executed can never be < now
		if (nextNextTick < now)
		{
			//If it is, set it to now
			nextTick = now;
		}
		else
		{
			//Busy wait for the rest of the sync, yield with the rest of it
			do
			{
				// With a resolution of 1000 and 60 FPS the period is 16 ticks by integer division;
				// a desiredFPS of 0 throws ArithmeticException.
				Thread.yield();
			}
			while ((Sys.getTime() & Long.MAX_VALUE) < nextNextTick);

			//Set the next slot
			nextTick = nextNextTick;
		}
	}

}
