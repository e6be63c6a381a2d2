/*
 * Opens a 1024x768 window and exercises the graphics layer by hand. It builds shape particles, a
 * looping progress animation, a sprite animation loaded from properties, bitmap text, and two
 * endless emitters that feed the spark and textured-line particle groups. Everything animated is
 * added to one AnimationManager2, so one update call per frame drives all of it. The loop clears
 * the screen, draws in an ortho projection, swaps buffers, sleeps, then advances by the measured
 * frame time until the window closes or Escape is pressed.
 */
package com.fs.graphics.test;

import com.engine.graphics.DisplaySettings;
import com.fs.graphics.anim.AnimationManager2;
import com.fs.graphics.anim.BaseAnimation;
import com.fs.graphics.anim.SpriteAnimation;
import com.fs.graphics.anim.SpriteAnimationLoader;
import com.fs.graphics.particle.BaseParticleEmitter;
import com.fs.graphics.particle.DynamicParticleGroup;
import com.fs.graphics.particle.ShapeParticle;
import com.fs.graphics.particle.SmoothParticle;
import com.fs.graphics.particle.TexturedLine;
import com.fs.graphics.state.BitmapText;
import com.fs.graphics.state.FontLibrary;
import com.fs.graphics.util.FPSDisplay;
import com.fs.graphics.util.GLUtil;
import com.fs.util.ResourceLoader;

import java.awt.Color;
import java.io.IOException;

import org.lwjgl.input.Keyboard;
import org.lwjgl.opengl.Display;

public class BasicGraphicsTest {

	public static void main(String[] args) throws IOException {
		
		// Textures, fonts and the other resources below are read from the classpath.
		ResourceLoader.getInstance().addClasspath();
		
		//Configure the display
		DisplaySettings settings = new DisplaySettings();
		settings.setFullscreen(false);
		settings.setGrabMouse(false);
		settings.setWidth(1024);
		settings.setHeight(768);
		settings.setVsync(false);
		settings.create(false, 0, 0);
		
		AnimationManager2 animations = new AnimationManager2();
		
		//Create a particle
		ShapeParticle shapes = new ShapeParticle(ShapeParticle.ShapeType.SQUARE);
		// Squaring a uniform random number biases x toward 0: half of the 400 squares land below x
		// 100, because u squared is under 0.25 exactly when u is under 0.5.
		for (int i=0; i<400; i++) {
			shapes.spawn(
					(float)Math.pow(Math.random(),2) * 400, 
					(float)Math.random() * 400, 
					new Color(20,20,60,255), 
					60);
		}
		// Loops every 5 seconds; its progress drives the horizontal sway of the shapes inside the
		// loop.
		BaseAnimation progressAnim = new BaseAnimation();
		progressAnim.setDuration(5f);
		progressAnim.setLooping(true);
		animations.add(progressAnim);
		
		//Create an animation
		//Set up the animation
		String animName = "testanim1";
		// The animation must be loaded under its name before get can return it; the font below
		// follows the same load-then-get order.
		SpriteAnimationLoader.load(animName, "com/fs/graphics/test/res", "anim.properties");
		SpriteAnimation animation = SpriteAnimationLoader.get(animName);
		animations.add(animation);
		
		//Create a font
		String fontName = "arial20bold";
		FontLibrary.loadFont(fontName, "com/fs/graphics/test/res/arial20bold.fnt");

		//Create some text
		BitmapText text = new BitmapText("FONT TEST:\nThis font was created using BMFont and then photoshopped using \"Bevel\" and " +
				"\"Pattern Overlay\" effects.",
				FontLibrary.getFont(fontName));
		text.setLocation(600, 568);
		text.setCenter(400, 1000);
		
		//Create a particle effect
		final DynamicParticleGroup sparks = new DynamicParticleGroup();
		BaseParticleEmitter sparkEmitter = new BaseParticleEmitter() {
			
			@Override
			public void everyFrame(float delta) {
			}
			
			@Override
			public void emit(float delta) {
				// Each burst spawns 30 sparks in a 20x20 box at (600,400), with dx between 0 and
				// 150 and dy between 0 and -150.
				for (int i=0; i<30; i++) {
					SmoothParticle particle = new SmoothParticle(new Color(200,130,30, 255), 30);
					particle.setX((float)Math.random() * 20 + 600);
					particle.setY((float)Math.random() * 20 + 400);
					particle.setDx((float)Math.random() * 150);
					particle.setDy((float)Math.random() * 150 * -1);
					particle.setMaxAge(3);
					particle.setRampUpPeriod(.2f);
					sparks.add(particle);	
				}
			}
			
			@Override
			public float getInterval() {
				// A fresh random wait of under a quarter second between bursts; because isDone
				// returns false, the emitter keeps running for the whole program.
				return (float)(Math.random() * .25);
			}

			@Override
			public boolean isDone() {
				return false;
			}
		};

		animations.add(sparkEmitter);
		animations.add(sparks);
		
		
		
		
		//Particle manager
		final DynamicParticleGroup lineGroup = new DynamicParticleGroup();
		BaseParticleEmitter lineEmitter = new BaseParticleEmitter() {
			
			@Override
			public void everyFrame(float delta) {
			}
			
			@Override
			public void emit(float delta) {
				// Ten lines per burst, each running from x near 100 to x near 600 at random
				// heights between 100 and 200, in a partly transparent green.
				for (int i=0; i<10; i++) {
					TexturedLine particle = new TexturedLine();
					particle.setWidth(10);
					particle.setColor(new Color(30,100, 30, 95));
					particle.setFrom(100 + (float)Math.random() * 10, 100 + (float)Math.random() * 100);
					particle.setTo(600 + (float)Math.random() * 10, 100 + (float)Math.random() * 100);
					particle.setMaxAge(3);
					particle.setRampUpPeriod(.2f);
					lineGroup.add(particle);	
				}
			}
			
			@Override
			public float getInterval() {
				return (float)(Math.random() * .25);
			}

			@Override
			public boolean isDone() {
				return false;
			}
		};

		animations.add(lineEmitter);
		animations.add(lineGroup);

		
		FPSDisplay overlay = new FPSDisplay();
		
		//Loop forever (well, until the window is closed, anyway)
		while (true) {
			
			// Taken before drawing, so the delta below spans the rendering, the buffer swap and
			// the 10 ms sleep.
			long lastTime = GLUtil.getTimeMillis();
			GLUtil.resetGL();
			GLUtil.disableScissor();
			
			float mainViewX = 0;
			float mainViewY = 0;
			
			GLUtil.pushOrthoBounds(mainViewX + 0, mainViewX + 2560, mainViewY + 1920, mainViewY + 0, 1000);
			GLUtil.popOrtho();
			// Projection sized to the window; the popOrtho at the end of the frame balances this
			// push.
			GLUtil.pushOrtho(1024, 768, 1000);
			

			// The expression 100 + 100 * |p - 0.5| swings between 100 and 150: p of 0 gives 150, p
			// of 0.5 gives 100, and p near 1 approaches 150 again.
			shapes.setPosition(100 + 100 * Math.abs(progressAnim.getProgress() - .5f), 248);
			shapes.render();
						
			sparks.render(0, 0);
			animation.render(600, 604);
			text.draw();
			
			lineGroup.render(0, 0);
			
			overlay.draw(10, 30);
			
			GLUtil.popOrtho();

			//Check to see if the window should close
			if (Display.isCloseRequested() || Keyboard.isKeyDown(Keyboard.KEY_ESCAPE)) {
				// Leaves the loop before update, so no further frame is swapped or advanced.
				break;
			}

			//Render to the window
			Display.update();
			
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			
			// Dividing by 1000 gives seconds, the unit that particle advance expects; for example,
			// 16 becomes 0.016.
			float delta = (GLUtil.getTimeMillis() - lastTime) / 1000f;
			
			// Every registered animation, emitter and particle group advances by the same delta.
			animations.update(delta);
			
			overlay.update(0);
		}


	}

}
