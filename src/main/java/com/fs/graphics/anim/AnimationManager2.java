/*
 * Advances every animation by the same time step in insertion order; each task runs only on
 * request and is skipped when null.
 */
package com.fs.graphics.anim;

import com.fs.graphics.util.GenericTask;

import java.util.ArrayList;
import java.util.List;

// Advances a list of animations and holds optional tasks to run
public class AnimationManager2
{
	private List<Animation> animations=new ArrayList<Animation>();
	
	private GenericTask startTask;
	private GenericTask completionTask;
	
	public void update(float dt)
	{
		// Nothing is removed here, and calling add while this loop runs makes the list iterator
		// throw.
		for(Animation a:animations)
		{
			a.advance(dt);
		}
	}
	
	public boolean isEmpty()
	{
		return animations.isEmpty();
	}
	
	public void add(Animation a)
	{
		animations.add(a);
	}
	
	public void setStartTask(GenericTask startTask)
	{
		this.startTask = startTask;
	}
	
	public void setCompletionTask(GenericTask completionTask)
	{
		this.completionTask = completionTask;
	}
	
	public void runStartTask()
	{
		if(this.startTask!=null)
		{
			startTask.perform();
		}
	}
	
	public void runCompletionTask()
	{
		if(this.completionTask!=null)
		{
			completionTask.perform();
		}
	}
}
