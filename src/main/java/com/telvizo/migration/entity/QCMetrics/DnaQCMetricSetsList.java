/*
 * Plain holder for one QC metric set row: group id and name, created and modified times, type,
 * description and the metric list. The accessors store and return values with no checks or
 * conversion.
 */
package com.telvizo.migration.entity.QCMetrics;

public class DnaQCMetricSetsList {

	private int groupId;
	private String groupName;
	/**
	 * Times are kept as text as read, not parsed, so their format is whatever the source gives.
	 */
	private String createdOn;
	private String modifiedOn;
	private String metricSetType;
	private String description;
	/**
	 * The metrics are held as a single String; nothing here splits it.
	 */
	private String listOfMetrics;

	public int getGroupId() {
		return groupId;
	}
	public void setGroupId(int groupId) {
		this.groupId = groupId;
	}
	public String getGroupName() {
		return groupName;
	}
	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}
	public String getCreatedOn() {
		return createdOn;
	}
	public void setCreatedOn(String createdOn) {
		this.createdOn = createdOn;
	}
	public String getModifiedOn() {
		return modifiedOn;
	}
	public void setModifiedOn(String modifiedOn) {
		this.modifiedOn = modifiedOn;
	}
	public String getMetricSetType() {
		return metricSetType;
	}
	public void setMetricSetType(String metricSetType) {
		this.metricSetType = metricSetType;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public String getListOfMetrics() {
		return listOfMetrics;
	}
	public void setListOfMetrics(String listOfMetrics) {
		this.listOfMetrics = listOfMetrics;
	}

}
