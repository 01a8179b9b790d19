package com.telvizo.labs.cgh.analysis;

import com.telvizo.labs.cgh.Interval;

import java.util.ArrayList;

/**
 * An aberrant interval called by the aberration algorithm, nested in its parent interval.
 */
public class AberrantInterval extends Interval {

	private static final long serialVersionUID = 1L;

	public int id;
	public AberrantInterval parent;
	public ArrayList<AberrantInterval> children;
	public double pval;
	public float score;
	public int depth;
	public boolean isFiltered;

	public AberrantInterval() {
	}
}
