/*
 * Checks four behaviours of GLListManager: lists draw while they are recorded, nesting a recording
 * throws, callList replays a live list and returns true, and a list is dropped once a whole frame
 * passes without it being called.
 */
package com.fs.graphics.util;

import static org.junit.Assert.*;

import com.fs.GLDisplay;
import com.fs.graphics.util.GLListManager.GLListToken;

import java.awt.Color;

import org.junit.BeforeClass;
import org.junit.Test;
import org.lwjgl.opengl.GL11;

public class GLListManagerTest
{
	@BeforeClass
	public static void display()
	{
		GLDisplay.open();
	}

	@Test
	public void listsReplayUntilAFrameGoesByUnused()
	{
		GLDisplay.begin();
		GL11.glColor3f(1, 1, 1);
		GLListToken kept = GLListManager.beginList();
		GL11.glRectf(10, 10, 20, 20);
		try
		{
			// The finally block ends the outer recording even if the nested beginList does not
			// throw, so the manager is not left mid-list.
			assertThrows(RuntimeException.class, GLListManager::beginList);
		}
		finally
		{
			GLListManager.endList();
		}
		// The pixel is white before any replay, which shows the commands also run while being
		// recorded.
		assertEquals(Color.white, GLDisplay.pixel(15, 15));
		GLListToken dropped = GLListManager.beginList();
		GLListManager.endList();
		GLDisplay.end();

		// begin clears the buffer, so the pixel is black until kept is replayed.
		GLListManager.nextFrame();
		GLDisplay.begin();
		assertEquals(Color.black, GLDisplay.pixel(15, 15));
		assertTrue(GLListManager.callList(kept));
		assertEquals(Color.white, GLDisplay.pixel(15, 15));
		GLDisplay.end();
		// Dropped was not called during the frame that just ended, so it is gone, while kept was
		// called and survives.
		GLListManager.nextFrame();
		assertFalse(GLListManager.callList(dropped));
		assertTrue(GLListManager.callList(kept));
		// With no call between these two frame changes, kept is dropped as well.
		GLListManager.nextFrame();
		GLListManager.nextFrame();
		assertFalse(GLListManager.callList(kept));
	}
}
