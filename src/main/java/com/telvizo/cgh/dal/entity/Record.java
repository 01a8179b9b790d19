/*
 * Abstract base for a record that links an analysis result by id to its array, design, analysis
 * method, aberration result and workflow job, and also holds a map of properties. Only the record
 * id and array id can be read back here; the other fields have setters only.
 */
package com.telvizo.cgh.dal.entity;

import java.util.Map;

/**
 * A record: the analysis result of one micro-array.
 */
public abstract class Record {

	private String recordId;
	private String arrayID;
	private String designId;
	private String analysisMethodId;
	private String aberrationResultID;
	private String workflowJobId;
	private Map<String, String> properties;

	public String getRecordId() {
		return recordId;
	}

	public void setRecordId(String recordId) {
		this.recordId = recordId;
	}

	public String getArrayID() {
		return arrayID;
	}

	public void setArrayID(String arrayID) {
		this.arrayID = arrayID;
	}

	public void setDesignId(String designId) {
		this.designId = designId;
	}

	public void setAnalysisMethodId(String analysisMethodId) {
		this.analysisMethodId = analysisMethodId;
	}

	public void setAberrationResultID(String aberrationResultID) {
		this.aberrationResultID = aberrationResultID;
	}

	public void setWorkflowJobId(String workflowJobId) {
		this.workflowJobId = workflowJobId;
	}

	public void setProperties(Map<String, String> properties) {
		this.properties = properties;
	}
}
