/*
 * Keeps one static stack of scissor rectangles so nested drawing regions can each clip. Each
 * pushed rectangle is first intersected with the one below it, so a nested region can never widen
 * the clip. Popping reapplies the new top, or resets and disables scissoring once the stack is
 * empty, so pushClip and popClip must be paired.
 */
package com.fs.graphics.util;

import java.util.Stack;

import org.lwjgl.opengl.GL11;

/**
 * Represents a stack of scissors that can be pushed and popped by local scope to restore the 
 * effect once rendering has occurred.
 */
public class ScissorStack {
	/**
	 * Stores edges rather than sizes, so intersecting takes a max of near edges and a min of far
	 * edges. apply turns the edges back into a width and height.
	 */
	public static class ClipRect {
		public int left;
		public int top;
		public int right;
		public int bottom;

		public ClipRect(int clipLeft, int clipTop, int clipWidth, int clipHeight) {
			left = clipLeft;
			top = clipTop;
			right = clipLeft + clipWidth;
			bottom = clipTop + clipHeight;

			// don't allow inverted rectangles
			if (right < left) { right = left; }
			if (bottom < top) { bottom = top; }
		}
		
		public void intersect(ClipRect oldClip) {
			left = Math.max(left, oldClip.left);
			top = Math.max(top, oldClip.top);
			// A new (50,50) size-100 rectangle inside an old (0,0)-(100,100) becomes
			// (50,50)-(100,100), which is 50 by 50. Disjoint rectangles collapse to zero size.
			right = Math.min(right, oldClip.right);
			bottom = Math.min(bottom, oldClip.bottom);

			// don't allow inverted rectangles
			if (left > right) { left = right; }
			if (top > bottom) { top = bottom; }
		}

		public void apply() {
			int oglClipWidth = right - left;
			int oglClipHeight = bottom - top;

			GLUtil.enableScissor(left, top, oglClipWidth, oglClipHeight);
		}
	}

	/** Stack of clipping rectangles */
	private static Stack<ClipRect> stack = new Stack<ClipRect>();
	/** Dimensions of the viewport */
	private static int viewHeight = -1;
	/**
	 * -1 means setViewport has not been called yet, and in that case resetScissor leaves the box
	 * untouched.
	 */
	private static int viewWidth = -1;
	
	/**
	 * Sets the viewable area dimensions.
	 * 
	 * @param w width of display
	 * @param h height of display
	 */
	public static void setViewport(int w, int h) {
		viewWidth = w;
		viewHeight = h;
	}
	
	/**
	 * Gets the clip rectangle at the top of the stack
	 * 
	 * @return The current clip rectangle
	 */
	public static ClipRect currentClip() {
		// java.util.Stack throws EmptyStackException when nothing has been pushed.
		return stack.peek();
	}
	
	/**
	 * resets OpenGL scissor to default view-size
	 */
	public static void resetScissor() {
		if (viewHeight != -1 && viewWidth != -1) {
			// Before disabling, the box is reset to the full view so GL state does not keep the
			// last popped rectangle.
			GL11.glScissor(0, 0, viewWidth, viewHeight);
		}
		GL11.glDisable(GL11.GL_SCISSOR_TEST);
	}
	
	public static void reapplyClip() {
		if(!stack.isEmpty())
			stack.peek().apply();
		else
			resetScissor();
	}
	
	/**
	 * Pushes the next clipping rectangle onto the stack, intersecting it
	 * with the current clip if there is one.
	 * 
	 * @param left The left bound of the clipping rectangle
	 * @param top The top bound of the clipping rectangle
	 * @param width The width of the clipping rectangle (in pixels)
	 * @param height The height of the clipping rectangle (in pixels)
	 */
	public static void pushClip(int left, int top, int width, int height) {
		ClipRect clip = new ClipRect(left, top, width, height);
		if (!stack.empty()) {
			clip.intersect(stack.peek());
		}
		stack.push(clip);

		clip.apply();
	}
	
	/**
	 * Remove the current clipping rectangle, and apply the previous one to the scene
	 */
	public static void popClip() {
		// Throws EmptyStackException on an empty stack, so every call must follow a pushClip.
		stack.pop();
		if(!stack.isEmpty()) {
			stack.peek().apply();
		}
		else {
			resetScissor();
		}
	}
}
