/*
 * Hands out OpenGL display lists as tokens and frees every list that was neither built nor called
 * during the last frame. beginList takes ids from a block reserved with glGenLists and must be
 * closed by endList before another list begins. callList replays a list and marks it used.
 * nextFrame, called once per frame, deletes allocated lists left unmarked since its previous call
 * and then clears the marks.
 */
package com.fs.graphics.util;

import com.fs.util.DoNotObfuscate;

import java.util.HashSet;
import java.util.Set;

import org.lwjgl.opengl.GL11;

/**
 * Handles keeping track of gl lists per-frame and providing an API for
 * allocating them so that we can keep growing the list of opengl lists
 * and destroy the ones that go unused in a frame
 */
public class GLListManager implements DoNotObfuscate {
	
	/**
	 * Represents a single GL list
	 */
	public static class GLListToken implements DoNotObfuscate {
		
		/** The id of the list */
		private int listId;
		/** Unique token distinguishing this list instance */
		private Object callerToken = new Object();

		/**
		 * Each token gets a fresh callerToken, so two tokens for the same id are never equal, and
		 * both sets match tokens by instance.
		 */
		public GLListToken (int listId) {
			this.listId = listId;
		}

		/* (non-Javadoc)
		 * @see java.lang.Object#hashCode()
		 */
		@Override
		public int hashCode() {
			final int prime = 31;
			int result = 1;
			result = prime * result + ((callerToken == null) ? 0 : callerToken.hashCode());
			result = prime * result + listId;
			return result;
		}

		/* (non-Javadoc)
		 * @see java.lang.Object#equals(java.lang.Object)
		 */
		@Override
		public boolean equals(Object obj) {
			if (this == obj)
				return true;
			if (obj == null)
				return false;
			if (getClass() != obj.getClass())
				return false;
			GLListToken other = (GLListToken) obj;
			if (callerToken == null) {
				if (other.callerToken != null)
					return false;
			} else if (!callerToken.equals(other.callerToken))
				return false;
			if (listId != other.listId)
				return false;
			return true;
		}

	}

	/** The lists active this frame */
	private static Set<GLListToken> activeLists = new HashSet<GLListToken>();
	/** The lists allocated */
	private static Set<GLListToken> allocatedLists = new HashSet<GLListToken>();
	/** The current list generation*/
	private static int currListId = 0;
	/** The max list id allocated in the current generation */
	private static int maxListId = 0;
	/** Whether a list is currently being built */
	public static boolean buildingList = false;
	
	/**
	 * Signal the next frame to be starting. This allows the manager to 
	 * destroy any resources that haven't been used this frame.
	 */
	public static void nextFrame() {
		// Works on a copy, so computing the unused set leaves allocatedLists intact until the
		// removal below.
		Set<GLListToken> toBeRemoved = new HashSet<GLListToken>(allocatedLists);
		toBeRemoved.removeAll(activeLists);
		
		for (GLListToken token : toBeRemoved) {
			invalidateList(token);
		}
		
		allocatedLists.removeAll(toBeRemoved);
		activeLists.clear();
	}
	
	/**
	 * Invalidate the given GLList so that it no longer draws
	 * 
	 * @param toInvalidate The list to be invalidated
	 */
	public static void invalidateList(GLListToken toInvalidate) {
		// Null, already deleted or foreign tokens do nothing, so repeated calls are allowed.
		if ((toInvalidate == null) || (!allocatedLists.contains(toInvalidate))) {
			return;
		}
		
		GL11.glDeleteLists(toInvalidate.listId, 1);
		allocatedLists.remove(toInvalidate);
	}
	
	/**
	 * Call the list specified by the given token
	 * 
	 * @param toCall The token specifying the list to be called
	 * @return True if the given list could be called
	 */
	public static boolean callList(GLListToken toCall) {
		if ((toCall == null) || (!allocatedLists.contains(toCall))) {
			return false;
		}
		
		GL11.glCallList(toCall.listId);
		// Marking the token keeps the next nextFrame from deleting it.
		activeLists.add(toCall);
		
		return true;
	}
	
	/**
	 * Build a list using OpenGL primitives. The list will be freed
	 * at the next frame if it was not used.
	 * 
	 * @return The token being used to track the list
	 */
	public static GLListToken beginList() {
		if(buildingList) {
			throw new RuntimeException("Can't create nested lists using GLListManager");
		}
		
		// Reserves a new block when the last one is used up or none exists yet. glGenLists returns
		// 0 on failure, so requests halve from 1024 down to 1. A return of 5 for 1024 gives ids
		// 5..1028.
		if ((currListId > maxListId) || (currListId == 0)) {
			currListId = 0;
			int requestedSize = 1024;
			while ((currListId == 0) && (requestedSize > 0)) {
				currListId = GL11.glGenLists(requestedSize);
				maxListId = currListId+requestedSize-1;
				requestedSize = requestedSize / 2;
			}
			
			if (currListId == 0) {
				throw new RuntimeException("Unable to generate any gl lists");
			}
		}
		
		GLListToken token = new GLListToken(currListId);
		// A freshly built list counts as used this frame, so it survives the next nextFrame even
		// if it is never called.
		allocatedLists.add(token);
		activeLists.add(token);
		
		// Compile-and-execute draws the commands while recording them, so the building frame needs
		// no callList.
		GL11.glNewList(currListId, GL11.GL_COMPILE_AND_EXECUTE);
		
		currListId++;
		buildingList = true;
		
		return token;
	}
	
	/**
	 * End the list building started by a call to the begin list
	 */
	public static void endList() {
		// Clearing the flag lets the next beginList proceed.
		buildingList = false;
		GL11.glEndList();
	}
}
