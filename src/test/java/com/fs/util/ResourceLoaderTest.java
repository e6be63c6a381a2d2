/*
 * Builds throwaway alpha, beta and gamma directories, each holding x.txt whose content is the
 * directory name, with an extra y.txt only in beta. The tests then check how ResourceLoader orders
 * its search locations and which location answers a lookup. They also cover optional entries, the
 * name filter, the not-found message, listings, and file metadata.
 */
package com.fs.util;

import static org.junit.Assert.*;

import com.fs.util.container.Pair;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ResourceLoaderTest
{
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	ResourceLoader rl = new ResourceLoader();
	String a, b, c;

	/**
	 * Writes the dir string itself as the file's content, so reading a file back tells which
	 * directory served it.
	 */
	File put(String dir, String name) throws Exception
	{
		File f = new File(tmp.getRoot(), dir + "/" + name);
		f.getParentFile().mkdirs();
		Files.writeString(f.toPath(), dir);
		return f;
	}

	static String read(InputStream in) throws Exception
	{
		try (in)
		{
			return new String(in.readAllBytes());
		}
	}

	@Before
	public void dirs() throws Exception
	{
		a = put("alpha", "x.txt").getParent();
		b = put("beta", "x.txt").getParent();
		c = put("gamma", "x.txt").getParent();
		put("beta", "y.txt");
	}

	@Test
	public void searchesInOrder() throws Exception
	{
		rl.addDirectory(a);
		rl.addDirectory(b);
		rl.addClasspath();
		rl.addAbsoluteAndCwd();
		// a was added before b, so a's x.txt wins. y.txt exists only in beta, log4j.properties
		// only on the classpath, and an absolute path resolves through the absolute/cwd entry.
		assertEquals("alpha", read(rl.openResource("x.txt")));
		assertEquals("beta", read(rl.openResource("y.txt")));
		assertTrue(read(rl.openResource("log4j.properties")).contains("log4j.rootLogger"));
		assertEquals("gamma", read(rl.openResource(c + "/x.txt")));
		// Putting b at the front makes it win over a for x.txt.
		rl.addDirectoryFirst(b, false, null);
		assertEquals("beta", read(rl.openResource("x.txt")));
	}

	@Test
	public void optionalEntriesAndOneCallFilter() throws Exception
	{
		rl.addDirectory(a);
		rl.addDirectory(b);
		rl.addDirectoryFirst(c, true, null);
		// Passing false skips c, which was added with the optional flag, so alpha answers. The
		// default overload includes c, and c answers because it is first.
		assertEquals("alpha", read(rl.openResource("x.txt", false)));
		assertEquals("gamma", read(rl.openResource("x.txt")));
		rl.setNameFilter("beta");
		// With the filter set, the lookup returns beta. The very next lookup is answered by gamma
		// again, so the filter covers just one call.
		assertEquals("beta", read(rl.openResource("x.txt", true)));
		assertEquals("gamma", read(rl.openResource("x.txt", true)));
	}

	@Test
	public void notFoundNamesThePlaces() throws Exception
	{
		rl.addDirectory(a);
		rl.addClasspath();
		try
		{
			rl.openResource("none.txt");
			fail();
		}
		catch (RuntimeException e)
		{
			// The message lists the searched places in order, the directory path then CLASSPATH,
			// separated by a comma.
			assertTrue(e.getMessage(), e.getMessage().contains(a + ",CLASSPATH"));
		}
	}

	@Test
	public void openAllGivesEveryDirectoryHit() throws Exception
	{
		rl.addDirectory(a);
		rl.addDirectory(b);
		// Unlike openResource, every directory holding x.txt yields a stream, in the order the
		// directories were added. Each stream is paired with a location whose path is that
		// directory.
		List<Pair<ResourceLoader.Location, InputStream>> all = rl.openAllResources("x.txt");
		assertEquals(2, all.size());
		for (int i = 0; i < 2; i++)
		{
			assertEquals(i == 0 ? a : b, all.get(i).one.path);
			assertEquals(i == 0 ? "alpha" : "beta", read(all.get(i).two));
		}
	}

	@Test
	public void listsFilesAndSubdirectories() throws Exception
	{
		File png = put("alpha/root", "f.png");
		put("alpha/root/sub", "g.txt");
		put("alpha/root/.git", "h.png");
		rl.addDirectory(a);
		// The png inside .git is not listed, and the result is an absolute path.
		assertEquals(Arrays.asList(png.getAbsolutePath()), rl.listFilesWithExtension("root", ".png"));
		// Subdirectories come back relative to the search root, and .git is not among them.
		assertEquals(Arrays.asList("root/sub"), rl.listSubdirectories("root"));
	}

	@Test
	public void lastModifiedFileAndResourceName() throws Exception
	{
		File y = new File(b, "y.txt");
		y.setLastModified(5000000L);
		put("res", "y.txt");
		rl.addClasspath();
		rl.addDirectory(a);
		rl.addDirectory(b);
		rl.addDirectoryFirst(tmp.getRoot() + "/res", true, null);
		// The false flag skips the optional res directory and alpha has no y.txt, so beta's file
		// answers with the timestamp set above.
		assertEquals(5000000L, rl.getLastModified("y.txt", false));
		assertEquals(y, rl.getFile("y.txt", false));
		assertEquals("beta", rl.getResourceName("y.txt"));
	}
}
