package com.telvizo.cgh.dal.entity;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Header of a Feature Extraction (FE) file of a single-cell reference: the name/value pairs of its
 * FEPARAMS and STATS sections, in file order. Stored serialized in the old database, as JSON in the new one.
 */
public class FEFileHeader implements Serializable {

	private static final long serialVersionUID = 1L;

	private LinkedHashMap<String, String> feParams = new LinkedHashMap<>();

	private LinkedHashMap<String, String> stats = new LinkedHashMap<>();

	public Map<String, String> getFeParams() {
		return feParams;
	}

	public void setFeParams(Map<String, String> feParams) {
		this.feParams = new LinkedHashMap<>(feParams);
	}

	public Map<String, String> getStats() {
		return stats;
	}

	public void setStats(Map<String, String> stats) {
		this.stats = new LinkedHashMap<>(stats);
	}
}
