/*
 * Records nested timing samples and logs them either as a call tree or as flat per-name totals.
 * begin pushes a sample onto a shared static stack; end pops it, times it, adds it to the
 * name-keyed totals and merges it into the enclosing sample, or into the root when the stack is
 * empty. Same-named samples under one parent therefore collapse into a single entry. Calls must
 * come in matched begin/end pairs. All state is static and not synchronized, and printTree and
 * printTotals read whatever has been accumulated so far.
 */
package com.fs.profiler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.lwjgl.Sys;

public class Profiler
{
	private static boolean enabled = false;

	/**
	 * Open samples, innermost last; begin throws once more than 50 are open.
	 */
	private static List<Node> stack = new ArrayList<Node>();
	private static int maxDepth = 0;
	private static int maxNameLength = 0;
	/**
	 * Holds completed top-level samples as its children; its own time is never set, so printing
	 * starts from those children.
	 */
	private static Node root = new Node("root");

	/**
	 * One accumulated node per sample name regardless of nesting, read only by printTotals.
	 */
	private static Map<String, Node> totals = new HashMap<String, Node>();

	// while set, ended samples are discarded until the sample with this name ends
	private static String ignoreName = null;

	private static Logger log = Logger.getLogger(Profiler.class);

	//timing details
	private static double timerResolution = Sys.getTimerResolution();

	/**
	 * Discards all ended samples until a sample with the given name ends.
	 */
	public static void ignoreUntil(String name)
	{
		ignoreName = name;
	}

	public static void setEnabled(boolean val)
	{
		enabled = val;
	}

	public static void begin(String name)
	{
		if (!enabled)
			return;

		Node node = new Node(name);
		// Pushed before the depth check so that the thrown message lists the full nesting
		// including the new name.
		stack.add(node);
		if (stack.size() > 50)
		{
			String nesting = "";
			for (Node s : stack)
				nesting += s.name + "\n";
			throw new RuntimeException("Nested samples > 50 - make sure all begin() and end() calls are matched up. Contents: "
					+ nesting);
		}
		if (stack.size() > maxDepth)
			maxDepth = stack.size();
		if (maxNameLength < name.length())
			maxNameLength = name.length();
		// The start time is read last so the bookkeeping above is not counted in the sample.
		node.startTime = currentSeconds();
	}

	public static void end()
	{
		if (!enabled)
			return;

		if (stack.isEmpty())
		{
			throw new RuntimeException("No sample to end - make sure all begin() and end() calls are matched up.");
		}

		final Node node = stack.remove(stack.size() - 1);

		// The node is still popped while ignoring, so the stack stays balanced; the named sample
		// itself is discarded too, and recording resumes with the next end.
		if (ignoreName != null)
		{
			if (ignoreName.equals(node.name))
				ignoreName = null;
			return;
		}
		node.endTime = currentSeconds();
		node.time = (node.endTime - node.startTime);

		addToTotals(node);

		if (!stack.isEmpty())
		{
			// Merging by name means ten 'Sub 1' samples under 'Main' become one child with calls =
			// 10 and their summed time.
			mergeNode(stack.get(stack.size() - 1), node);
		}
		else
		{
			// Add to the root
			mergeNode(root, node);
		}
	}

	public static void printTree()
	{
		if (!enabled)
			return;

		//width of the name column, including indentation
		int maxW = maxDepth * 2 + maxNameLength;

		// The name column is two spaces per nesting level plus the longest name, e.g. maxDepth 3
		// and a 7-character name give 13 columns.
		printHeader(maxW);

		sortByTime(root.children);
		// Each top-level sample is the 100% baseline for the percentages in its own subtree.
		for (Node child : root.children)
			printNode(0, maxW, child, child.time, true);
	}

	public static void printTotals()
	{
		// Unlike printTree this also runs when disabled, and it prints every total flat at depth 0
		// without children.
		List<Node> nodeList = new LinkedList<Node>(totals.values());
		sortByTime(nodeList);

		// The baseline is the summed time of all top-level samples; totals also include nested
		// samples, so the printed percents can add up to more than 100.
		double time = 0.0f;
		for (Node node : root.children)
			time += node.time;

		int maxW = maxNameLength;

		printHeader(maxW);
		for (Node topNode : nodeList)
			printNode(0, maxW, topNode, time, false);
	}

	// Add a node to a parent, and merge any nodes if necessary
	private static void mergeNode(Node parent, Node node)
	{
		//walk the parent's kids
		for (Node child : parent.children)
			if (child.name.equals(node.name))
			{
				// Time and calls add up, and the incoming node's children are merged recursively,
				// so repeated subtrees keep one entry per name path.
				child.time += node.time;
				child.calls += node.calls;
				//merge node's children into merged node
				for (Node nodeChild : node.children)
					mergeNode(child, nodeChild);
				return;
			}
		// Didn't match a child, add it
		parent.children.add(node);
	}

	/**
	 * Adds a node's time and calls to the totals.
	 */
	private static void addToTotals(Node node)
	{
		Node total = totals.get(node.name);
		if (total == null)
		{
			total = new Node(node.name);
			total.time = node.time;
			total.calls = node.calls;

			totals.put(total.name, total);
		}
		else
		{
			total.time += node.time;
			total.calls += node.calls;
		}
	}

	private static void printHeader(int maxW)
	{
		String bar = "";
		// 32 extra columns cover the three numeric fields: 10 for calls, 10 plus 's' for duration,
		// 10 plus '%' for percent.
		for (int i = 0; i < maxW + 32; i++)
			bar += "-";
		String label = "ID";
		String pad = "";
		for (int i = 0; i < maxW - label.length(); i++)
			pad += " ";
		log.info(String.format("%s%s%s%s%s", label, pad, "     Calls", "   Duration", "    Percent"));
		log.info(bar);
	}

	private static void printNode(int depth, int maxWidth, Node node, double totalTime, boolean printKidsToo)
	{
		String indent = "";
		for (int i = 0; i < depth; i++)
			indent += "  ";
		String pad = "";
		for (int i = 0; i < maxWidth - indent.length() - node.name.length(); i++)
			pad += " ";
		double percent = 0.0f;
		// A zero baseline prints 0% instead of dividing by zero.
		if (totalTime != 0)
			percent = node.time / totalTime * 100f;

		printLine(indent, node.name, pad, node.time, percent, node.calls);

		if (printKidsToo)
		{
			Node otherNode = null;
			if (!node.children.isEmpty())
			{
				//create "Other" node to represent time not covered in child nodes
				double sum = node.time;
				for (Node child : node.children)
					sum -= child.time;

				// Parent 1.0s with children of 0.7s and 0.2s gives an Other entry of 0.1s; calls =
				// 0 makes printLine show '-'.
				otherNode = new Node("Other");
				otherNode.calls = 0;
				otherNode.time = sum;
				// Added only for this print and removed after the children are printed; with no
				// children otherNode stays null and the removal does nothing.
				node.children.add(otherNode);
			}

			//sort to make longest durration print first
			sortByTime(node.children);
			for (Node child : node.children)
				printNode(depth + 1, maxWidth, child, totalTime, true);

			//remove added node
			node.children.remove(otherNode);

		}
	}

	private static void sortByTime(List<Node> nodes)
	{
		Collections.sort(nodes, new Comparator<Node>()
		{

			public int compare(Node o1, Node o2)
			{
				// Descending order, so the longest entry prints first.
				if (o1.time > o2.time)
					return -1;
				if (o1.time < o2.time)
					return 1;
				return 0;
			}

		});
	}

	private static void printLine(String indent, String text, String pad, double time, double percent, int calls)
	{
		// The space flag and width 10 right-align the count; the dash string is also 10 wide to
		// keep the columns aligned.
		String callsString = String.format("% 10d", calls);
		if (calls == 0)
			callsString = "         -";
		String s = String.format("%s%s%s%s% 10.2fs% 10.2f%%", indent, text, pad, callsString, time, percent);
		log.info(s);
	}

	private static double currentSeconds()
	{
		// getTime is in ticks and getTimerResolution is ticks per second, so the quotient is
		// seconds.
		return Sys.getTime() / timerResolution;
	}

	private static class Node
	{
		String name;
		double startTime, endTime;
		double time;
		/**
		 * Each ended node stands for one call; merging and totals sum these counts.
		 */
		int calls = 1;
		List<Node> children = new LinkedList<Node>();

		private Node(String name)
		{
			this.name = name;
		}

	}

	private static void sleepQuietly(long millis)
	{
		try
		{
			Thread.sleep(millis);
		}
		catch (InterruptedException e)
		{
			e.printStackTrace();
		}
	}

	public static void main(String[] args)
	{
		setEnabled(true);

		// The result is Main with children 'Sub 1' (10 calls, holding 'Sub 1.1' at 100 calls),
		// 'Sub 2' and a separate 'Sub 1.1' (1 call); the totals show 'Sub 1.1' with 101 calls.
		begin("Main");

		for (int i = 0; i < 10; i++)
		{
			begin("Sub 1");
			for (int ii = 0; ii < 10; ii++)
			{
				begin("Sub 1.1");
				sleepQuietly(10);
				end();
			}
			end();
		}

		begin("Sub 2");
		sleepQuietly(10);
		end();
		begin("Sub 1.1");
		sleepQuietly(1);
		end();

		end();

		printTree();

		System.out.println();
		printTotals();
	}
}
