/*
 * Builds sprite animations from a properties description plus a numbered series of PNG frames, and
 * keeps them in a static map by caller-chosen id; get hands out copies.
 */
package com.fs.graphics.anim;

import com.engine.graphics.Texture;
import com.engine.graphics.TextureLoader2;
import com.fs.graphics.util.GLUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class SpriteAnimationLoader
{
	private static final String PREFIX="SAS_";
	
	private static Map<String,SpriteAnimation> animations=new HashMap<String,SpriteAnimation>();
	
	public static void load(String id,String baseDir,String name) throws IOException
	{
		Properties p=new Properties();
		// A missing resource or a missing frames or duration key makes load throw; a missing
		// looping key reads as false.
		try (InputStream in = SpriteAnimationLoader.class.getClassLoader().getResourceAsStream(baseDir+"/"+name))
		{
			p.load(in);
		}
		String prefix=p.getProperty("prefix");
		int frames=Integer.parseInt(p.getProperty("frames"));
		float duration=Float.parseFloat(p.getProperty("duration"));
		boolean looping=Boolean.parseBoolean(p.getProperty("looping"));
		
		SpriteAnimation anim=new SpriteAnimation(frames,duration,looping);
		for(int i=0;i<frames;i++)
		{
			String file=GLUtil.padString(i+"",3,"0");
			String fullName=baseDir+"/"+prefix+file+".png";
			String texID=PREFIX+fullName;
			
			TextureLoader2.loadTexture(texID,fullName);
			Texture t=TextureLoader2.getTexture(texID);
			anim.addFrame(t,i);
		}
		
		// Loading the same id again replaces the earlier animation.
		animations.put(id,anim);
	}
	
	public static SpriteAnimation get(String id)
	{
		SpriteAnimation sa=animations.get(id);
		// Returns a copy so each caller advances its own playback; an unknown id gives null.
		return sa!=null ? sa.clone() : null;
	}
}
