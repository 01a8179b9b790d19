package com.telvizo.dna.result;

import java.io.Serializable;

/**
 * One analysis result, identified by its result id.
 */
public class Result implements Serializable {

	private static final long serialVersionUID = 1L;

	private String resultId;

	public Result(String resultId) {
		this.resultId = resultId;
	}

	public String getResultId() {
		return resultId;
	}
}
