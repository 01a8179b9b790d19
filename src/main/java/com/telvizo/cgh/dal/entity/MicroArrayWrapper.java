package com.telvizo.cgh.dal.entity;

/**
 * A micro-array that also carries SNP data: the CGH array with its companion
 * SNP array ("SNP#" + id).
 */
public class MicroArrayWrapper extends MicroArray {

	private static final long serialVersionUID = 1L;

	private SNPMicroArray snpArray;

	public MicroArrayWrapper() {
	}

	public SNPMicroArray getSnpArray() {
		return snpArray;
	}

	public void setSnpArray(SNPMicroArray snpArray) {
		this.snpArray = snpArray;
	}
}
