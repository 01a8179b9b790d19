package com.telvizo.snp.copynumber;

import java.io.Serializable;

/**
 * Gaussian mixture parameters of the SNP copy-number calling.
 */
public class GaussParams implements Serializable {

	private static final long serialVersionUID = 1L;

	public GaussParams() {
	}
}
