package com.telvizo.cgh.dal.entity;

import com.telvizo.dna.result.AbstractResults;

import java.io.Serializable;

/**
 * The analysis result of an experiment: among others the results of the aberration algorithm.
 */
public class ExperimentResult implements Serializable {

	private static final long serialVersionUID = 1L;

	private AbstractResults aberrationResults;

	public ExperimentResult(AbstractResults aberrationResults) {
		this.aberrationResults = aberrationResults;
	}

	public AbstractResults getAberrationResults() {
		return aberrationResults;
	}
}
