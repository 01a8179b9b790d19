package com.telvizo.dataduplicator.entity;

import java.sql.Date;

/**
 * This class is to store the IDs of the entities and this will be added to list to handle the dangling entity during Rollback
 */
public class DataDuplicatorEntity {

    private String designID;
    private String microArrayID;
    private String workflowJobID;
    private String recordID;
    private String gdnForJob;
    private Date dateForJob;
    
	public String getDesignID() {
		return designID;
	}
	public String getMicroArrayID() {
		return microArrayID;
	}
	public String getWorkflowJobID() {
		return workflowJobID;
	}
	public String getRecordID() {
		return recordID;
	}
	
	public void setDesignID(String designID) {
		this.designID = designID;
	}
	public void setMicroArrayID(String microArrayID) {
		this.microArrayID = microArrayID;
	}
	public void setWorkflowJobID(String workflowJobID) {
		this.workflowJobID = workflowJobID;
	}
	public void setRecordID(String recordID) {
		this.recordID = recordID;
	}
	public String getGdnForJob() {
		return gdnForJob;
	}
	public void setGdnForJob(String gdnForJob) {
		this.gdnForJob = gdnForJob;
	}
	public Date getDateForJob() {
		return dateForJob;
	}
	public void setDateForJob(Date dateForJob) {
		this.dateForJob = dateForJob;
	}
    
}
