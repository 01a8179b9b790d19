package com.telvizo.cgh.dal.entity;

import java.io.Serializable;

/**
 * The diploid centralization correction of an array under the conditions of one experiment.
 */
public class DiploidCentralizer implements Serializable {

	private static final long serialVersionUID = 1L;

	private String experimentId;
	private float correction;

	public DiploidCentralizer(String experimentId, float correction) {
		this.experimentId = experimentId;
		this.correction = correction;
	}

	public String getExperimentId() {
		return experimentId;
	}

	public float getCorrection() {
		return correction;
	}
}
