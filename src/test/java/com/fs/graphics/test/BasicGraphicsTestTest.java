package com.fs.graphics.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.lang.management.ManagementFactory;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

/**
 * Runs the demo in its own JVM with this JVM's options, watches its centred 1024x768 window on the
 * screen and ends it with Escape.
 */
public class BasicGraphicsTestTest
{
	private Robot         robot;
	private BufferedImage shot;
	private int           left, top;

	/** The demo's colour at (x, y) in its y-up coordinates. */
	private Color at(int x, int y)
	{
		return new Color(shot.getRGB(left + x, top + 767 - y));
	}

	private boolean any(int x1, int y1, int x2, int y2, java.util.function.Predicate<Color> test)
	{
		for (int x = x1; x <= x2; x++)
			for (int y = y1; y <= y2; y++)
				if (test.test(at(x, y)))
					return true;
		return false;
	}

	@Test
	public void demoDrawsEveryPartOnAClearedScreenAndEndsOnEscape() throws Exception
	{
		List<String> command = new ArrayList<String>();
		command.add(System.getProperty("java.home") + "/bin/java");
		command.addAll(ManagementFactory.getRuntimeMXBean().getInputArguments());
		command.addAll(List.of("-cp", System.getProperty("java.class.path"), BasicGraphicsTest.class.getName()));
		Process demo = new ProcessBuilder(command).inheritIO().start();
		try
		{
			robot = new Robot();
			left = (Toolkit.getDefaultToolkit().getScreenSize().width - 1024) / 2;
			top = (Toolkit.getDefaultToolkit().getScreenSize().height - 768) / 2;
			Set<Color> frames = Set.of(new Color(220, 40, 40), new Color(40, 200, 60), new Color(50, 80, 230), new Color(230, 210, 40));
			Set<Color> framesSeen = new HashSet<Color>();
			boolean blockSwayedIn = false, blockSwayedOut = false, squares = false, sparks = false, lines = false;
			// Watches for six seconds from the first frame, longer than the block's 5 s sway.
			long deadline = System.currentTimeMillis() + 30000, first = 0;
			while (System.currentTimeMillis() < (first == 0 ? deadline : first + 6000))
			{
				assertTrue("demo ended early", demo.isAlive());
				shot = robot.createScreenCapture(new Rectangle(0, 0, left * 2 + 1024, top * 2 + 768));
				Thread.sleep(200);
				if (!frames.contains(at(632, 636)))
				{
					continue;
				}
				first = first == 0 ? System.currentTimeMillis() : first;
				framesSeen.add(at(632, 636));
				// The block's left edge reaches x 80 as it sways, and x 80 turns black again after
				// that only when the screen is cleared each frame.
				blockSwayedIn |= at(80, 448).equals(new Color(20, 20, 60));
				blockSwayedOut |= blockSwayedIn && at(80, 448).equals(Color.black);
				squares |= at(170, 448).equals(new Color(20, 20, 60));
				sparks |= any(600, 300, 700, 420, c -> c.getRed() > 150 && c.getBlue() < c.getRed() / 2);
				lines |= any(350, 100, 350, 205, c -> c.getGreen() > 40 && c.getGreen() > 2 * c.getRed());
				// "FONT TEST:" centred in 400 px from x 600, its line just below y 568.
				assertTrue(any(790, 552, 810, 562, c -> c.getRed() > 200) && !any(600, 548, 700, 568, c -> c.getRed() > 100));
				// The FPS line at the lower left, white at alpha 175, and nothing at the top left.
				assertTrue(any(11, 12, 60, 25, c -> c.getRed() > 120 && c.getRed() == c.getBlue()));
				assertTrue(!any(0, 700, 60, 767, c -> !c.equals(Color.black)));
			}
			assertTrue("animation frames " + framesSeen, framesSeen.size() >= 2);
			assertTrue(blockSwayedIn && blockSwayedOut && squares && sparks && lines);

			// Held for longer than a frame: the demo polls the key once a frame.
			new ProcessBuilder("xdotool", "search", "--name", "^Default$", "windowfocus", "--sync",
					"keydown", "Escape", "sleep", "0.3", "keyup", "Escape").inheritIO().start().waitFor();
			assertTrue(demo.waitFor(20, TimeUnit.SECONDS));
			assertEquals(0, demo.exitValue());
		}
		finally
		{
			demo.destroyForcibly();
		}
	}
}
