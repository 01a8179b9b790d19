package com.telvizo.cgh.dal.entity;

/**
 * Name and readable conditions of one filter an analysis used.
 */
public class RecordAnalysisFilterDetails {

	private String filterName;
	private String filterInformation;

	public String getFilterName() {
		return filterName;
	}

	public void setFilterName(String filterName) {
		this.filterName = filterName;
	}

	public String getFilterInformation() {
		return filterInformation;
	}

	public void setFilterInformation(String filterInformation) {
		this.filterInformation = filterInformation;
	}
}
