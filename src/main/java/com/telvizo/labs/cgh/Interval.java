package com.telvizo.labs.cgh;

import java.io.Serializable;

/**
 * A genomic interval found by the CGH or SNP algorithms on one chromosome: its positions, its
 * probe indexes, mean log ratio and copy number.
 */
public class Interval implements Serializable {

	private static final long serialVersionUID = 1L;

	public int chr;
	public int begPos;
	public int endPos;
	public int begInd;
	public int endInd;
	public int maxStart;
	public int maxStop;
	public int numOfNonNaNProbes;
	public float mean;
	public float cn = Float.NaN;

	public Interval() {
	}

	/**
	 * @return the number of probes from the first to the last probe index
	 */
	public int getNumProbes() {
		return endInd - begInd + 1;
	}
}
