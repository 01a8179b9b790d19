/*
 * Holds one workflow job record as plain mutable fields, each read and written through its own
 * getter and setter with no validation, conversion or copying. A new object has null in every
 * reference field and 0 in the two int fields until setters run, and no order of calls is
 * required.
 */
package com.telvizo.dataduplicator.entity.WorkflowJob;

import java.sql.Timestamp;

/**
 * This Java class represents WorkFlowJob entity for data duplicator service
 */
public class CytoWorkFlowJob {

	/**
	 * The identifier fields, this one included, are held as strings, so no numeric format or
	 * length is enforced here.
	 */
	private String workflowid;
	private String microarrayid;
	private String analysisid;
	private String parentid;
	private String userid;
	private String name;
	private String description;
	/**
	 * Stored and returned as the same Timestamp reference, not a copy.
	 */
	private Timestamp submission_time;
	/**
	 * Primitive int, so an unset value reads as 0 rather than null.
	 */
	private int workflow_type;
	private String outputlocation;
	private String loglocation;
	private String other_settings;
	/**
	 * Like workflow_type, this reads 0 until setStatus is called, and any int is accepted.
	 */
	private int status;
	private String workflow_log;
	private String other_data;
	
	public String getWorkflowid() {
		return workflowid;
	}
	public void setWorkflowid(String workflowid) {
		this.workflowid = workflowid;
	}
	public String getMicroarrayid() {
		return microarrayid;
	}
	public void setMicroarrayid(String microarrayid) {
		this.microarrayid = microarrayid;
	}
	public String getAnalysisid() {
		return analysisid;
	}
	public void setAnalysisid(String analysisid) {
		this.analysisid = analysisid;
	}
	public String getParentid() {
		return parentid;
	}
	public void setParentid(String parentid) {
		this.parentid = parentid;
	}
	public String getUserid() {
		return userid;
	}
	public void setUserid(String userid) {
		this.userid = userid;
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
	/**
	 * Keeps the caller's Timestamp object itself, so changing that object afterwards also changes
	 * this job's submission time.
	 */
	public void setSubmission_time(Timestamp submission_time) {
		this.submission_time = submission_time;
	}
	public int getWorkflow_type() {
		return workflow_type;
	}
	public void setWorkflow_type(int workflow_type) {
		this.workflow_type = workflow_type;
	}
	public String getOutputlocation() {
		return outputlocation;
	}
	public void setOutputlocation(String outputlocation) {
		this.outputlocation = outputlocation;
	}
	public String getLoglocation() {
		return loglocation;
	}
	public void setLoglocation(String loglocation) {
		this.loglocation = loglocation;
	}
	public String getOther_settings() {
		return other_settings;
	}
	public void setOther_settings(String other_settings) {
		this.other_settings = other_settings;
	}
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	public String getWorkflow_log() {
		return workflow_log;
	}
	public void setWorkflow_log(String workflow_log) {
		this.workflow_log = workflow_log;
	}
	public String getOther_data() {
		return other_data;
	}
	/**
	 * Null is accepted by this and every other String setter, and the matching getter then returns
	 * null.
	 */
	public void setOther_data(String other_data) {
		this.other_data = other_data;
	}
}
