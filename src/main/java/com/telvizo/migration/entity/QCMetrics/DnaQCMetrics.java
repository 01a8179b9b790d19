/*
 * Takes one QC metric definition through setters only: id, name, expression, standard flag, owner,
 * description and two times kept as text.
 */
package com.telvizo.migration.entity.QCMetrics;

public class DnaQCMetrics {

	private int metricId;
	private String metricName;
	private String expression;
	/**
	 * isStandard is an int, so any value is accepted and nothing limits it to 0 or 1.
	 */
	private int isStandard;
	private String owner;
	/**
	 * createdOn and lastUpdatedOn are strings, so no date parsing or format check happens here.
	 */
	private String createdOn;
	private String lastUpdatedOn;
	private String description;

	public void setMetricId(int metricId) {
		this.metricId = metricId;
	}
	public void setMetricName(String metricName) {
		this.metricName = metricName;
	}
	public void setExpression(String expression) {
		this.expression = expression;
	}
	public void setIsStandard(int isStandard) {
		this.isStandard = isStandard;
	}
	public void setOwner(String owner) {
		this.owner = owner;
	}
	public void setCreatedOn(String createdOn) {
		this.createdOn = createdOn;
	}
	public void setLastUpdatedOn(String lastUpdatedOn) {
		this.lastUpdatedOn = lastUpdatedOn;
	}
	public void setDescription(String description) {
		this.description = description;
	}

}
