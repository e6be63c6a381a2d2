/*
 * Drives Profiler through begin/end pairs and checks the tree and totals reports it writes to its
 * log4j logger. log captures that output as text, and row matches one indented report line by
 * depth, name and call count. Profiling is switched off after every test, so a test that enables
 * it cannot leak samples into the next.
 */
package com.fs.profiler;

import static com.fs.profiler.Profiler.*;
import static org.junit.Assert.*;

import java.io.StringWriter;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;
import org.apache.log4j.WriterAppender;
import org.junit.After;
import org.junit.Test;

public class ProfilerTest
{
	/**
	 * The appender is added only around the run, and it is removed in finally, so a throwing
	 * report still leaves the logger as it was. The layout prints the bare message and a newline.
	 */
	static String log(Runnable r)
	{
		StringWriter w = new StringWriter();
		WriterAppender a = new WriterAppender(new PatternLayout("%m%n"), w);
		Logger l = Logger.getLogger(Profiler.class);
		l.addAppender(a);
		try
		{
			r.run();
		}
		finally
		{
			l.removeAppender(a);
		}
		return w.toString();
	}

	/** A row at that depth, name and call count (regex), followed by the regex after. */
	static boolean row(String s, int depth, String name, String calls, String after)
	{
		// Each depth level is two spaces. The name is quoted literally, then come one or more
		// spaces and the call count pattern. Anything after `after` must start on the very next
		// line.
		return Pattern.compile("(?m)^" + "  ".repeat(depth) + Pattern.quote(name) + " +" + calls + " .*\n" + after)
				.matcher(s).find();
	}

	@After
	public void off()
	{
		setEnabled(false);
	}

	@Test
	public void mainPrintsTreeThenTotals()
	{
		String out = log(() -> main(new String[0]));
		// The totals block starts at the last header line that begins with ID; everything before
		// it is the tree.
		int t = out.lastIndexOf("\nID");
		String tree = out.substring(0, t), totals = out.substring(t);
		assertTrue(out, row(tree, 0, "Main", "1", ""));
		// Sub 1 runs 10 times and its child Sub 1.1 runs 100 times in all. A separate direct Sub
		// 1.1 call makes its total 100 + 1 = 101.
		assertTrue(out, row(tree, 1, "Sub 1", "10", "    Sub 1\\.1 +100 "));
		assertTrue(out, row(tree, 1, "Sub 2", "1", ""));
		assertTrue(out, row(tree, 1, "Sub 1.1", "1", ""));
		assertTrue(out, row(tree, 1, "Other", "-", ""));
		assertTrue(out, row(totals, 0, "Sub 1.1", "101", ""));
	}

	@Test
	public void mergesByParentAndTotalsAcrossNesting()
	{
		setEnabled(true);
		begin("mg A");
		for (int i = 0; i < 3; i++)
		{
			begin("mg B");
			end();
		}
		end();
		begin("mg B");
		end();
		String out = log(() ->
		{
			printTree();
			printTotals();
		});
		// The lazy group skips any indented lines under mg A before the merged mg B row with 3
		// calls. The second assertion finds the separate top-level mg B. In the totals, both are
		// summed to 3 + 1 = 4.
		assertTrue(out, row(out, 0, "mg A", "1", "(  .*\n)*?  mg B +3 "));
		assertTrue(out, row(out, 0, "mg B", "1", ""));
		assertTrue(out, row(out, 0, "mg B", "4", ""));
	}

	@Test
	public void ignoreUntilDropsEndedSamplesThroughTheNamedOne()
	{
		setEnabled(true);
		ignoreUntil("ig skip");
		begin("ig skip");
		begin("ig lost");
		end();
		end();
		begin("ig kept");
		end();
		String out = log(Profiler::printTotals);
		// Samples are discarded until ig skip ends: ig lost ends first, inside it, so both are
		// dropped, and only ig kept is reported.
		assertFalse(out, out.contains("ig lost") || out.contains("ig skip"));
		assertTrue(out, row(out, 0, "ig kept", "1", ""));
	}

	@Test(expected = RuntimeException.class)
	public void endWithoutBeginThrows()
	{
		setEnabled(true);
		end();
	}
}
