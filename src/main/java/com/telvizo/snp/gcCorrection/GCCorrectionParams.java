package com.telvizo.snp.gcCorrection;

import java.io.Serializable;

/**
 * The GC-content correction fitted for an array with one window size: the regression
 * coefficients (beta[1] is the slope). Parameters are equal when their window sizes are.
 */
public class GCCorrectionParams implements Serializable {

	private static final long serialVersionUID = 1L;

	private int windowSize;
	private float[] beta;

	public GCCorrectionParams(int windowSize, float[] beta) {
		this.windowSize = windowSize;
		this.beta = beta;
	}

	public float[] getBeta() {
		return beta;
	}

	@Override
	public boolean equals(Object obj) {
		return obj instanceof GCCorrectionParams && ((GCCorrectionParams) obj).windowSize == windowSize;
	}

	@Override
	public int hashCode() {
		return windowSize;
	}
}
