package com.telvizo.dna.result;

import com.telvizo.cgh.dal.entity.ExperimentalConditionCGH;

import java.io.Serializable;

/**
 * Statistics of an array computed under the conditions of one experiment.
 */
public class Statistics implements Serializable {

	private static final long serialVersionUID = 1L;

	private String experimentId;

	public Statistics(String experimentId) {
		this.experimentId = experimentId;
	}

	/**
	 * @return true if these statistics were computed under the experiment of the given conditions
	 */
	public boolean isSameCondition(ExperimentalConditionCGH conditions) {
		return experimentId != null && experimentId.equals(conditions.getExperimentId());
	}
}
