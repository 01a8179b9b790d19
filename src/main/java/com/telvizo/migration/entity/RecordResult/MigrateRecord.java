package com.telvizo.migration.entity.RecordResult;

import java.sql.Date;
import java.util.Map;

public class MigrateRecord {

	private String recordId;
	private String arrayId;
	private String designId;
	private String workflowJobId;
	private String analysisMethodId;
	private String userId;
	private String aberrationResultId;
	private String type;
	private String conditionId;
	private Map<String, String> properties;
	private int status;
	private boolean isSNPRecord;
	private Date creationDate;
	private String signOffBy;
	private String machineName;

	// *** Field for Storing ISCN Meta Data related to Record
	// The form of this field should be as follows:
	// 1. Map object's Key should contain name of the ISCN Data Attribute
	// 2. Map object's values may be of any Java Object type
	private Map<String, Object> iscnData;

	// *** Fields for Storing Record Specific Binary Data (Serialized)
	// The generic form of this field should be as follows:
	// 1. Each row in this Map object is represents a blob object with specific
	// Key
	// 2. Each blob object is again Map object of form shown below
	// 2.1 The key of this Map object is name of the map Object contained in the
	// above Java Map object.
	// 2.2 The Value of this Map object is again a Java Map object of form shown
	// below
	// 2.2.1 The key of this Java Map object is name of the actual attribute
	// whose value is required to be kept
	// 2.2.2 The value of this Map object is actual value of that attribute in
	// binary form
	
	private Map<String, Map<String, Map<String, byte[]>>> recordBinaryData;

	// *** Field for Storing Records Result Data (Non Binary)
	private Map<String, Object> resultFields;




	// Getters and Setters

	public String getRecordId() {
		return recordId;
	}

	public void setRecordId(String recordId) {
		this.recordId = recordId;
	}

	public String getArrayId() {
		return arrayId;
	}

	public void setArrayId(String arrayId) {
		this.arrayId = arrayId;
	}

	public String getDesignId() {
		return designId;
	}

	public void setDesignId(String designId) {
		this.designId = designId;
	}

	public String getWorkflowJobId() {
		return workflowJobId;
	}

	public void setWorkflowJobId(String workflowJobId) {
		this.workflowJobId = workflowJobId;
	}

	public String getAnalysisMethodId() {
		return analysisMethodId;
	}

	public void setAnalysisMethodId(String analysisMethodId) {
		this.analysisMethodId = analysisMethodId;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getConditionId() {
		return conditionId;
	}

	public void setConditionId(String conditionId) {
		this.conditionId = conditionId;
	}

	public Map<String, String> getProperties() {
		return properties;
	}

	public void setProperties(Map<String, String> properties) {
		this.properties = properties;
	}

	public String getAberrationResultId() {
		return aberrationResultId;
	}

	public void setAberrationResultId(String aberrationResultId) {
		this.aberrationResultId = aberrationResultId;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public boolean isSNPRecord() {
		return isSNPRecord;
	}

	public void setSNPRecord(boolean isSNPRecord) {
		this.isSNPRecord = isSNPRecord;
	}

	public Date getCreationDate() {
		return creationDate;
	}

	public void setCreationDate(Date creationDate) {
		this.creationDate = creationDate;
	}

	public String getSignOffBy() {
		return signOffBy;
	}

	public void setSignOffBy(String signOffBy) {
		this.signOffBy = signOffBy;
	}

	public Map<String, Object> getIscnData() {
		return iscnData;
	}

	public void setIscnData(Map<String, Object> iscnData) {
		this.iscnData = iscnData;
	}

	public void saveISCNDataForRecord(String key, Object value) {
		this.iscnData.put(key, value);
	}



	public Map<String, Map<String, Map<String, byte[]>>> getRecordBinaryData() {
		return recordBinaryData;
	}

	public void setRecordBinaryData(Map<String, Map<String, Map<String, byte[]>>> recordBinaryData) {
		this.recordBinaryData = recordBinaryData;
	}

	public String getMachineName() {
		return machineName;
	}

	public void setMachineName(String machineName) {
		this.machineName = machineName;
	}

	public void setResultFields(Map<String, Object> resultFields) {
		this.resultFields = resultFields;
	}

	@SuppressWarnings("unchecked")
	public <T> T getResultField(String fieldName, T defaultValue) {
		T value = null;
		if (this.resultFields != null) {
			Object obj = resultFields.get(fieldName);
			if (obj != null)
				value = (T) obj;
		}
		return (value == null) ? defaultValue : value;
	}

	public void cleanUp() {
		if (this.iscnData != null) {
			this.iscnData.clear();
			this.iscnData = null;
		}
		if (this.recordBinaryData != null) {
			this.recordBinaryData.clear();
			this.recordBinaryData = null;
		}

		if (this.resultFields != null) {
			this.resultFields.clear();
			this.resultFields = null;
		}
	}

}
