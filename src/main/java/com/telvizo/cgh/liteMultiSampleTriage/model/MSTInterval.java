package com.telvizo.cgh.liteMultiSampleTriage.model;

/**
 * An interval of the multi-sample triage, on the chromosome of this index.
 */
public class MSTInterval {

	public int chr;

	public MSTInterval() {
	}

	public int getChr() {
		return chr;
	}
}
