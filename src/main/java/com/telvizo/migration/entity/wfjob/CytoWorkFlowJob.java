/*
 * Holds one workflow job's fields as a plain mutable object, with a getter and setter for every
 * private field. No method checks or changes its argument, so nulls, empty strings and any integer
 * are stored as given, and setters may be called in any order. Object references such as the map
 * and timestamp are stored and returned as they are, not copied.
 */
package com.telvizo.migration.entity.wfjob;

import java.sql.Timestamp;
import java.util.Map;

public class CytoWorkFlowJob {

	private String jobid;
	private String recordId;
	private String analysisId;
	private String parentId; 	
	private String userId; 	
	private String name; 	
	private String description; 
	/**
	 * A java.sql.Timestamp is mutable, so changing the instance returned by the getter also
	 * changes this job's submission time.
	 */
	private Timestamp submission_time; 
	/**
	 * Stays 0 until its setter is called, as does status; no range is enforced here.
	 */
	private int workflow_type; 	
	private String outputLocation; 	
	private String logLocation; 		
	private String otherSettings; 	
	private String workflow_logs; 
	private int status;
	/**
	 * Values are typed only as Object, so readers must cast each one; the map stays null until
	 * set.
	 */
	private Map<String, Object> wf_condition_map;

	public Map<String, Object> getWf_condition_map() {
		return wf_condition_map;
	}
	
	/**
	 * Keeps the caller's map itself, so later edits to that map, or to the one the getter returns,
	 * change this job's conditions.
	 */
	public void setWf_condition_map(Map<String, Object> wf_condition_map) {
		this.wf_condition_map = wf_condition_map;
	}
	
	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getJobid() {
		return jobid;
	}

	public void setJobid(String jobid) {
		this.jobid = jobid;
	}

	public String getRecordId() {
		return recordId;
	}

	public void setRecordId(String recordId) {
		this.recordId = recordId;
	}

	public String getAnalysisId() {
		return analysisId;
	}

	public void setAnalysisId(String analysisId) {
		this.analysisId = analysisId;
	}

	public String getParentId() {
		return parentId;
	}

	public void setParentId(String parentId) {
		this.parentId = parentId;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public Timestamp getSubmission_time() {
		return submission_time;
	}

	public void setSubmission_time(Timestamp submission_time) {
		this.submission_time = submission_time;
	}

	public int getWorkflow_type() {
		return workflow_type;
	}

	public void setWorkflow_type(int workflow_type) {
		this.workflow_type = workflow_type;
	}

	public String getOutputLocation() {
		return outputLocation;
	}

	public void setOutputLocation(String outputLocation) {
		this.outputLocation = outputLocation;
	}

	public String getLogLocation() {
		return logLocation;
	}

	public void setLogLocation(String logLocation) {
		this.logLocation = logLocation;
	}

	public String getOtherSettings() {
		return otherSettings;
	}

	public void setOtherSettings(String otherSettings) {
		this.otherSettings = otherSettings;
	}

	public String getWorkflow_logs() {
		return workflow_logs;
	}

	public void setWorkflow_logs(String workflow_logs) {
		this.workflow_logs = workflow_logs;
	}

}
