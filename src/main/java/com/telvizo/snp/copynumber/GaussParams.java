package com.telvizo.snp.copynumber;

import java.io.Serializable;

/**
 * Gaussian mixture parameters of the SNP copy-number calling: for each copy-number state of the
 * mixture its mean, standard deviation and weight.
 */
public class GaussParams implements Serializable {

	private static final long serialVersionUID = 1L;

	public float[] means;
	public float[] sigmas;
	public float[] weights;

	public GaussParams() {
	}
}
