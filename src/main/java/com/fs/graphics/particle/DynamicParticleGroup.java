/*
 * A changing set of particles of one kind. advance moves every particle on and drops the expired
 * ones; render draws them all in one batch, set up and closed by the first particle.
 */
package com.fs.graphics.particle;

import com.fs.graphics.anim.Animation;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.lwjgl.opengl.GL11;

public class DynamicParticleGroup implements Animation
{
	private List<BaseParticle> particles = new ArrayList<BaseParticle>();

	public void add(BaseParticle particle)
	{
		particles.add(particle);
	}

	public void advance(float delta)
	{
		Iterator<BaseParticle> it = particles.iterator();
		while (it.hasNext())
		{
			BaseParticle particle = it.next();
			particle.advance(delta);
			if (particle.isExpired())
			{
				it.remove();
			}
		}
	}

	/**
	 * Draws every particle offset by (x, y).
	 */
	public void render(float x, float y)
	{
		if (particles.isEmpty())
		{
			return;
		}
		BaseParticle first = particles.get(0);

		GL11.glPushMatrix();
		GL11.glTranslatef(x, y, 0);
		first.preBatch();
		for (BaseParticle particle : particles)
		{
			particle.render();
		}
		first.postBatch();
		GL11.glPopMatrix();
	}
}
