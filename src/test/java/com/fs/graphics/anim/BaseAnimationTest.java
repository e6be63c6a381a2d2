/*
 * Checks BaseAnimation's progress and frame index in both the looping and the holding mode. It
 * also checks that AnimationManager2 advances every animation added to it and runs its start and
 * completion tasks only once they are set.
 */
package com.fs.graphics.anim;

import static org.junit.Assert.*;

import org.junit.Test;

public class BaseAnimationTest
{
	static BaseAnimation anim(boolean loop)
	{
		BaseAnimation a = new BaseAnimation();
		a.setNumFrames(4);
		a.setDuration(2);
		a.setLooping(loop);
		return a;
	}

	@Test
	public void progressAndFrameWrapOrHold()
	{
		for (boolean loop : new boolean[] { false, true })
		{
			BaseAnimation a = anim(loop);
			// With 4 frames over 2 s, 1.2 s is progress 0.6, which the test expects to be frame 2.
			a.advance(1.2f);
			assertEquals(0.6f, a.getProgress(), 1e-4);
			assertEquals(2, a.getCurrFrame());
			// At 2.2 s in all, looping wraps to progress 0.1 and frame 0, while holding stops at
			// progress 1 and the last frame, 3.
			a.advance(1);
			assertEquals(loop ? 0.1f : 1, a.getProgress(), 1e-4);
			assertEquals(loop ? 0 : 3, a.getCurrFrame());
		}
	}

	@Test
	public void managerAdvancesAllAndRunsTasksWhenSet()
	{
		AnimationManager2 m = new AnimationManager2();
		BaseAnimation a = anim(false), b = anim(false);
		m.add(a);
		m.add(b);
		// Two updates of 0.5 s give each 2 s animation progress 0.5.
		m.update(0.5f);
		m.update(0.5f);
		assertEquals(0.5f, a.getProgress(), 1e-6);
		assertEquals(0.5f, b.getProgress(), 1e-6);
		// Before any task is set, running either task must do nothing and must not throw.
		m.runStartTask();
		m.runCompletionTask();
		StringBuilder s = new StringBuilder();
		m.setStartTask(() -> s.append('s'));
		m.setCompletionTask(() -> s.append('c'));
		m.runStartTask();
		assertEquals("s", s.toString());
		m.runCompletionTask();
		assertEquals("sc", s.toString());
	}
}
