package com.telvizo.snp.loh;

import com.telvizo.labs.cgh.Interval;

/**
 * A loss-of-heterozygosity interval with its score; a deletion LOH is one caused by a deletion.
 */
public class LOHInterval extends Interval {

	private static final long serialVersionUID = 1L;

	public double score;
	private boolean deletionLOH;

	public LOHInterval(boolean deletionLOH) {
		this.deletionLOH = deletionLOH;
	}

	public boolean isDeletionLOH() {
		return deletionLOH;
	}
}
