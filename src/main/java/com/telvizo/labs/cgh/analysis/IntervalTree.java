package com.telvizo.labs.cgh.analysis;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The aberrant intervals of one chromosome as a tree: the top-level intervals with their nested
 * children.
 */
public class IntervalTree implements Serializable {

	private static final long serialVersionUID = 1L;

	private List<AberrantInterval> roots = new ArrayList<AberrantInterval>();

	public IntervalTree(List<AberrantInterval> roots) {
		this.roots = roots;
	}

	/**
	 * @return every interval of the tree, each parent before its children
	 */
	public AberrantInterval[] getAllIntervals() {
		List<AberrantInterval> all = new ArrayList<AberrantInterval>();
		addWithChildren(roots, all);
		return all.toArray(new AberrantInterval[0]);
	}

	private static void addWithChildren(List<AberrantInterval> intervals, List<AberrantInterval> all) {
		if (intervals != null) {
			for (AberrantInterval interval : intervals) {
				all.add(interval);
				addWithChildren(interval.children, all);
			}
		}
	}
}
