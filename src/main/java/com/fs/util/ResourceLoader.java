/*
 * Finds and opens named resources by searching an ordered list of locations: directories with the
 * name appended, the name taken as a path on its own, or the class loader. The list lives in a
 * lazily created shared instance; callers register locations with the add methods, then open
 * streams, get files, list directory contents or query modification times. Most lookups walk the
 * entries from first to last and return the first hit, while openAllResources and the listing
 * methods collect from every entry. Every public method synchronizes on the instance. A name
 * filter set beforehand applies only to the next openResource call.
 */
package com.fs.util;

import com.fs.util.container.Pair;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Single point-of-access to resources in directories, the working directory and the classpath. Entries are searched
 * in list order.
 */
public class ResourceLoader
{
	public enum LocationType
	{
		DIRECTORY,
		ABSOLUTE_AND_CWD,
		CLASSPATH,
	}

	public static class Location
	{
		public LocationType type;
		public String path;
		/**
		 * Optional entries are skipped by openResource, getLastModified and getFile when their
		 * optional argument is false.
		 */
		public boolean optional = false;
		public Object source = null;

		public Location(LocationType type, String path)
		{
			this.type = type;
			this.path = path;
		}

		private Location(LocationType type, String path, boolean optional, Object source)
		{
			this.type = type;
			this.path = path;
			this.optional = optional;
			this.source = source;
		}
	}

	private static ResourceLoader instance = null;

	private List<Location> entries = new ArrayList<Location>();

	private String nameFilter = null;

	//static singleton
	public synchronized static ResourceLoader getInstance()
	{
		// Created on first call; the method is static synchronized, so only one instance is ever
		// made.
		if (instance == null)
			instance = new ResourceLoader();
		return instance;
	}

	public synchronized void addDirectory(String path)
	{
		entries.add(new Location(LocationType.DIRECTORY, path));
	}

	public synchronized void addDirectoryFirst(String path, boolean optional, Object source)
	{
		// Inserted at index 0 so it is searched before every entry added earlier.
		entries.add(0, new Location(LocationType.DIRECTORY, path, optional, source));
	}

	public synchronized void addClasspath()
	{
		entries.add(new Location(LocationType.CLASSPATH, null));
	}

	public synchronized void addAbsoluteAndCwd()
	{
		entries.add(new Location(LocationType.ABSOLUTE_AND_CWD, null));
	}

	public synchronized List<Location> getEntries()
	{
		// Returns the live list, so changes through it alter the search order directly.
		return entries;
	}

	public synchronized InputStream openResource(String resourceName) throws IOException
	{
		// Passes optional = true, so optional entries are searched as well.
		return openResource(resourceName, true);
	}

	public synchronized void setNameFilter(String name)
	{
		nameFilter = name;
	}

	public synchronized InputStream openResource(String resourceName, boolean optional) throws IOException
	{
		// Read and cleared first, so the filter affects only this call, even when the call throws.
		String theFilter = nameFilter;
		nameFilter = null;

		String places = "";
		for (Location entry : entries)
		{
			// With optional false, optional entries are neither searched nor named in the error.
			if (!optional && entry.optional)
				continue;

			switch (entry.type)
			{
			case DIRECTORY:
				places += entry.path + ",";
				break;
			case CLASSPATH:
				places += "CLASSPATH,";
				break;
			case ABSOLUTE_AND_CWD:
				break;
			}
			// The location is added to the message before filtering; with a filter, only DIRECTORY
			// entries whose path ends with it are opened, e.g. filter 'mods/x' matches path
			// 'data/mods/x'.
			if (theFilter != null)
			{
				if (entry.type != LocationType.DIRECTORY || !entry.path.endsWith(theFilter))
					continue;
			}
			InputStream stream = openEntry(resourceName, entry);
			if (stream != null)
			{
				return stream;
			}
		}
		//remove comma
		places = places.substring(0, places.length() - 1);
		throw new RuntimeException("Error loading [" + resourceName + "] resource, not found in [" + places + "]");
	}

	public synchronized long getLastModified(String resourceName, boolean optional) throws IOException
	{
		for (Location entry : entries)
		{
			if (!optional && entry.optional)
				continue;
			// Classpath entries always give 0, and 0 also means not found, so the first entry with
			// a nonzero time wins and the overall result is 0 when none has one.
			long lastMod = entryLastModified(resourceName, entry);
			if (lastMod != 0)
				return lastMod;
		}
		return 0;
	}

	public synchronized long entryLastModified(String resourceName, Location location) throws FileNotFoundException
	{
		switch (location.type)
		{
		case DIRECTORY:
			// The path is joined with '/' on every platform.
			File file = new File(location.path + "/" + resourceName);
			if (file.exists())
				return file.lastModified();
			break;
		case ABSOLUTE_AND_CWD:
			File f = new File(resourceName);
			if (f.exists())
				return f.lastModified();
			break;
		case CLASSPATH:
			break;
		}
		return 0;
	}

	/**
	 * Searches for a resource on the filesystem and the claspath, and will open it if found
	 *
	 * @return the list of inputstreams of all the resources with the matching name (note: you should close all of the
	 * streams returned)
	 */
	public synchronized List<Pair<Location, InputStream>> openAllResources(String resourceName) throws IOException
	{
		List<Pair<Location, InputStream>> result = new ArrayList<Pair<Location, InputStream>>();
		String places = "";
		// Shared by ABSOLUTE_AND_CWD and CLASSPATH entries, so only the first of those that has
		// the resource is returned, while every directory hit is returned.
		boolean foundInCWD = false;
		for (Location entry : entries)
		{
			boolean desktopOnly = false;
			switch (entry.type)
			{
			case DIRECTORY:
				places += entry.path + ",";
				break;
			case ABSOLUTE_AND_CWD:
				desktopOnly = true;
				break;
			case CLASSPATH:
				desktopOnly = true;
				places += "CLASSPATH,";
				break;
			}
			InputStream stream = openEntry(resourceName, entry);
			if (stream != null)
			{
				if (!desktopOnly || !foundInCWD)
				{
					if (desktopOnly)
						foundInCWD = true;
					result.add(new Pair<Location, InputStream>(entry, stream));
				}
			}
		}
		// An empty result throws instead of returning an empty list.
		if (!result.isEmpty())
			return result;
		//remove comma
		places = places.substring(0, places.length() - 1);
		throw new RuntimeException("Error loading [" + resourceName + "] resource, not found in [" + places + "]");
	}

	/**
	 * @return absolute paths of all files in the given subdirectory whose names end with the given extension.
	 */
	public synchronized List<String> listFilesWithExtension(String subdirectory, final String extension) throws IOException
	{
		List<String> result = new ArrayList<String>();
		for (Location entry : entries)
		{
			File directory = null;
			switch (entry.type)
			{
			case DIRECTORY:
				// Directory entries look in path/subdirectory; the plain-path entry takes
				// subdirectory as absolute or relative to the working directory.
				directory = new File(entry.path + "/" + subdirectory);
				break;
			case ABSOLUTE_AND_CWD:
				directory = new File(subdirectory);
				break;
			case CLASSPATH:
				break;
			}
			if (directory == null)
				continue;
			if (!directory.exists() || !directory.isDirectory())
				continue;
			FilenameFilter filter = new FilenameFilter()
			{
				public boolean accept(File path, String name)
				{
					return name.endsWith(extension);
				}
			};
			// Matching is by name suffix only, so extension 'xml' also matches 'fooxml'; results
			// from several entries are concatenated and can repeat a name.
			for (File file : directory.listFiles(filter))
				result.add(file.getAbsolutePath());
		}
		return result;
	}

	/**
	 * @return all subdirectories of the given root directory.
	 */
	public synchronized List<String> listSubdirectories(String root)
	{
		List<String> result = new ArrayList<>();
		for (Location entry : entries)
		{
			File directory = null;
			switch (entry.type)
			{
			case DIRECTORY:
				directory = new File(entry.path + "/" + root);
				break;
			case ABSOLUTE_AND_CWD:
				directory = new File(root);
				break;
			case CLASSPATH:
				break;
			}
			if (directory == null)
				continue;
			if (!directory.exists() || !directory.isDirectory())
				continue;
			for (File file : directory.listFiles())
			{
				// Skips plain files, hidden entries and names starting with a dot.
				if (!file.isDirectory() || file.isHidden() || file.getName().startsWith("."))
					continue;
				// Unlike listFilesWithExtension, this returns root-relative names such as
				// 'root/sub' rather than absolute paths.
				result.add(root + "/" + file.getName());
			}
		}
		return result;
	}

	public synchronized InputStream openEntry(String resourceName, Location location) throws FileNotFoundException
	{
		InputStream stream = null;
		switch (location.type)
		{
		case DIRECTORY:
			File file = new File(location.path + "/" + resourceName);
			if (file.exists())
			{
				// The caller must close the buffered stream; when nothing exists at the location,
				// null is returned.
				stream = new BufferedInputStream(new FileInputStream(file));
			}
			break;
		case ABSOLUTE_AND_CWD:
			file = new File(resourceName);
			if (file.exists())
			{
				stream = new BufferedInputStream(new FileInputStream(file));
			}
			break;
		case CLASSPATH:
			// The class loader takes the name as a classpath-relative path.
			stream = ResourceLoader.class.getClassLoader().getResourceAsStream(resourceName);
			if (stream != null)
			{
				stream = new BufferedInputStream(stream);
			}
			break;
		}
		return stream;
	}

	public synchronized File getFile(String resourceName, boolean optional) throws IOException
	{
		String places = "";
		for (Location entry : entries)
		{
			if (!optional && entry.optional)
				continue;
			switch (entry.type)
			{
			case DIRECTORY:
				places += entry.path + ",";
				break;
			case CLASSPATH:
				break;
			case ABSOLUTE_AND_CWD:
				break;
			}
			// Classpath entries are skipped here because findFile throws for them.
			if (entry.type == LocationType.CLASSPATH)
				continue;
			File file = findFile(resourceName, entry);
			if (file != null)
			{
				return file;
			}
		}
		//remove comma
		places = places.substring(0, places.length() - 1);
		throw new RuntimeException("Error loading [" + resourceName + "] resource, not found in [" + places + "]");
	}

	public synchronized File findFile(String resourceName, Location location) throws FileNotFoundException
	{
		File file = null;
		switch (location.type)
		{
		case DIRECTORY:
			file = new File(location.path + "/" + resourceName);
			if (file.exists())
			{
				return file;
			}
			break;
		case ABSOLUTE_AND_CWD:
			file = new File(resourceName);
			if (file.exists())
			{
				return file;
			}
			break;
		case CLASSPATH:
			throw new RuntimeException("Can't find a file on the classpath - use openResource() instead.");
		}
		return null;
	}

	/**
	 * Returns the name of the first directory entry (skipping ones ending in "/res") that contains the resource, or
	 * null if there is none.
	 */
	public synchronized String getResourceName(String resourceName) throws IOException
	{
		for (Location entry : entries)
		{
			if (entry.type == LocationType.CLASSPATH)
				continue;
			if (entry.type == LocationType.ABSOLUTE_AND_CWD)
				continue;
			if (entry.path != null && entry.path.endsWith("/res"))
				continue;
			if (resourceExists(resourceName, entry))
			{
				// Only the directory's last path element is returned, e.g. entry path
				// 'data/mods/alpha' gives 'alpha'.
				File file = new File(entry.path);
				return file.getName();
			}
		}
		return null;
	}

	public synchronized boolean resourceExists(String resourceName, Location location) throws FileNotFoundException
	{
		InputStream stream = null;
		switch (location.type)
		{
		case ABSOLUTE_AND_CWD:
			return new File(resourceName).exists();
		case DIRECTORY:
			return new File(location.path + "/" + resourceName).exists();
		case CLASSPATH:
			stream = ResourceLoader.class.getClassLoader().getResourceAsStream(resourceName);
			if (stream != null)
			{
				try
				{
					// In the classpath case a stream is opened only to test existence and is
					// closed at once; a failure to close is rethrown unchecked.
					stream.close();
					return true;
				}
				catch (IOException e)
				{
					throw new RuntimeException(e);
				}
			}
			break;
		}
		return false;
	}
}
