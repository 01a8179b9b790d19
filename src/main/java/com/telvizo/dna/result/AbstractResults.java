package com.telvizo.dna.result;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The results of one kind an experiment produced.
 */
public class AbstractResults implements Serializable {

	private static final long serialVersionUID = 1L;

	private ArrayList<Result> results = new ArrayList<Result>();

	public ArrayList<Result> getResults() {
		return results;
	}
}
