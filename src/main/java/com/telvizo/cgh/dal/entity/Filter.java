/*
 * Describes one saved filter: its id, name, numeric type, owner, include flag and conditions. It
 * is serializable so it can be stored and read back. The class only carries data, and its string
 * constants are fixed labels for the operands of conditions.
 */
package com.telvizo.cgh.dal.entity;

import java.io.Serializable;

/**
 * A filter of the client with its conditions. Types: 0 array, 1 feature, 2 aberration, 6 design,
 * 7 metric set, 8 LOH. The constants are the operands of the aberration filter conditions.
 */
public class Filter implements Serializable {

	/**
	 * Changing this value stops filters that were serialized earlier from being deserialized.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Each of the gain, amplification, loss and deletion groups has three thresholds: the number
	 * of probes, the region size in Kb and the average absolute log ratio.
	 */
	public static final String NESTING_FILTER = "Nesting Level";
	public static final String MIN_PROBES_GAIN = "Minimum Number of Probes for Gain";
	public static final String MIN_SIZE_REGION_GAIN = "Minimum Size (Kb) of Region for Gain";
	public static final String MIN_LOGRATIO_GAIN = "Minimum Avg. Absolute Log Ratio for Gain";
	public static final String MIN_PROBES_AMPLIFICATION = "Minimum Number of Probes for Amplification";
	public static final String MIN_SIZE_REGION_AMPLIFICATION = "Minimum Size (Kb) of Region for Amplification";
	public static final String MIN_LOGRATIO_AMPLIFICATION = "Minimum Avg. Absolute Log Ratio for Amplification";
	public static final String MIN_PROBES_LOSS = "Minimum Number of Probes for Loss";
	public static final String MIN_SIZE_REGION_LOSS = "Minimum Size (Kb) of Region for Loss";
	public static final String MIN_LOGRATIO_LOSS = "Minimum Avg. Absolute Log Ratio for Loss";
	public static final String MIN_PROBES_DELETION = "Minimum Number of Probes for Deletion";
	public static final String MIN_SIZE_REGION_DELETION = "Minimum Size (Kb) of Region for Deletion";
	public static final String MIN_LOGRATIO_DELETION = "Minimum Avg. Absolute Log Ratio for Deletion";

	private String id;
	private String name;
	/**
	 * The type is a plain int, so this class does not reject values outside the listed codes.
	 */
	private int type;
	private boolean includingFilter;
	private String owner_id;
	private Conditions conditions;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	/**
	 * includingFilter and owner_id can be set here, but this class has no getters for them.
	 */
	public void setIncludingFilter(boolean includingFilter) {
		this.includingFilter = includingFilter;
	}

	public void setOwner_id(String owner_id) {
		this.owner_id = owner_id;
	}

	public Conditions getConditions() {
		return conditions;
	}

	public void setConditions(Conditions conditions) {
		this.conditions = conditions;
	}
}
