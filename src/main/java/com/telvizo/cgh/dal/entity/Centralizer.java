package com.telvizo.cgh.dal.entity;

import java.io.Serializable;

/**
 * The centralization correction of an array under the conditions of one experiment.
 */
public class Centralizer implements Serializable {

	private static final long serialVersionUID = 1L;

	private String experimentId;
	private float correction;

	public Centralizer(String experimentId, float correction) {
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
