/*
 * Holds one threshold row as plain mutable fields, with a getter and setter each and no logic. The
 * type and id fields are ints, but the limit constants, limit values, evaluator flag and both
 * dates are kept as strings, so any parsing or format check is left to the code that reads them.
 * Unset ints read 0 and unset strings read null.
 */
package com.telvizo.migration.entity.QCMetrics;

public class DnaQCChartsThresholds {

	/**
	 * Stored as a bare int with no range check, and 0 is also what an unset field reads, so the
	 * two cannot be told apart.
	 */
	private int thresholdType;
	
	private int calculationType;
	
	private int metricSetId;
	
	/**
	 * metricSetId and metricId are separate ints, and no link between them is checked here.
	 */
	private int metricId;
	
	/**
	 * The four constant fields run upper limit, upper warning, lower warning, then lower limit,
	 * and the four value fields below follow the same order. No ordering between the limits is
	 * enforced, and each one may be null.
	 */
	private String upperLimitConstant;
	
	private String upperWarningLimitConstant;
	
	private String lowerWarningLimitConstant;
	
	private String lowerLimitConstant;
	
	private String upperLimitValue;
	
	private String upperWarningLimitValue;
	
	private String lowerWarningLimitValue;
	
	private String lowerLimitValue;
	
	private String queryName;
	
	private String owner;
	
	/**
	 * A string, not a boolean, so any text or null is accepted as given.
	 */
	private String isEvaluator;
	
	/**
	 * creationDate and lastUpdated are plain strings, unlike the Timestamp fields in DnaQCCharts,
	 * so their format is whatever the caller supplies.
	 */
	private String creationDate;
	
	private String lastUpdated;

	public int getThresholdType() {
		return thresholdType;
	}

	public void setThresholdType(int thresholdType) {
		this.thresholdType = thresholdType;
	}

	public int getCalculationType() {
		return calculationType;
	}

	public void setCalculationType(int calculationType) {
		this.calculationType = calculationType;
	}

	public int getMetricSetId() {
		return metricSetId;
	}

	public void setMetricSetId(int metricSetId) {
		this.metricSetId = metricSetId;
	}

	public int getMetricId() {
		return metricId;
	}

	public void setMetricId(int metricId) {
		this.metricId = metricId;
	}

	public String getUpperLimitConstant() {
		return upperLimitConstant;
	}

	public void setUpperLimitConstant(String upperLimitConstant) {
		this.upperLimitConstant = upperLimitConstant;
	}

	public String getUpperWarningLimitConstant() {
		return upperWarningLimitConstant;
	}

	public void setUpperWarningLimitConstant(String upperWarningLimitConstant) {
		this.upperWarningLimitConstant = upperWarningLimitConstant;
	}

	public String getLowerWarningLimitConstant() {
		return lowerWarningLimitConstant;
	}

	public void setLowerWarningLimitConstant(String lowerWarningLimitConstant) {
		this.lowerWarningLimitConstant = lowerWarningLimitConstant;
	}

	public String getLowerLimitConstant() {
		return lowerLimitConstant;
	}

	public void setLowerLimitConstant(String lowerLimitConstant) {
		this.lowerLimitConstant = lowerLimitConstant;
	}

	public String getUpperLimitValue() {
		return upperLimitValue;
	}

	public void setUpperLimitValue(String upperLimitValue) {
		this.upperLimitValue = upperLimitValue;
	}

	public String getUpperWarningLimitValue() {
		return upperWarningLimitValue;
	}

	public void setUpperWarningLimitValue(String upperWarningLimitValue) {
		this.upperWarningLimitValue = upperWarningLimitValue;
	}

	public String getLowerWarningLimitValue() {
		return lowerWarningLimitValue;
	}

	public void setLowerWarningLimitValue(String lowerWarningLimitValue) {
		this.lowerWarningLimitValue = lowerWarningLimitValue;
	}

	public String getLowerLimitValue() {
		return lowerLimitValue;
	}

	public void setLowerLimitValue(String lowerLimitValue) {
		this.lowerLimitValue = lowerLimitValue;
	}

	public String getQueryName() {
		return queryName;
	}

	public void setQueryName(String queryName) {
		this.queryName = queryName;
	}

	public String getOwner() {
		return owner;
	}

	public void setOwner(String owner) {
		this.owner = owner;
	}

	public String getIsEvaluator() {
		return isEvaluator;
	}

	public void setIsEvaluator(String isEvaluator) {
		this.isEvaluator = isEvaluator;
	}

	public String getCreationDate() {
		return creationDate;
	}

	public void setCreationDate(String creationDate) {
		this.creationDate = creationDate;
	}

	public String getLastUpdated() {
		return lastUpdated;
	}

	public void setLastUpdated(String lastUpdated) {
		this.lastUpdated = lastUpdated;
	}
	
}
