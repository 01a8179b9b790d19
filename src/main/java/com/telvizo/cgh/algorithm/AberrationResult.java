package com.telvizo.cgh.algorithm;

import com.telvizo.dna.result.Result;

/**
 * Result of the aberration algorithm for one array: the derivative log ratio spread it saw and the
 * alpha and threshold it called aberrations with.
 */
public class AberrationResult extends Result {

	private static final long serialVersionUID = 1L;

	private float dlrSTDDeviation;
	private float aberrationResultAlpha;
	private float threshold;

	public AberrationResult(String resultId, float dlrSTDDeviation, float aberrationResultAlpha, float threshold) {
		super(resultId);
		this.dlrSTDDeviation = dlrSTDDeviation;
		this.aberrationResultAlpha = aberrationResultAlpha;
		this.threshold = threshold;
	}

	public float getDlrSTDDeviation() {
		return dlrSTDDeviation;
	}

	public float getAberrationResultAlpha() {
		return aberrationResultAlpha;
	}

	public float getThreshold() {
		return threshold;
	}
}
