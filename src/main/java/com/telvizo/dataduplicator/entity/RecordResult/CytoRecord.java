/*
 * Plain bean for one record row: design, analysis, user, modifier and machine ids or names, plus
 * an int state. The accessors only store and return the fields.
 */
package com.telvizo.dataduplicator.entity.RecordResult;

/**
 * Record row (cyto_records) read for duplication
 */
public class CytoRecord {

	private String designId;
	private String analysisId;
	private String userId;
	/**
	 * A primitive int, so an unset state reads as 0.
	 */
	private int state;
	private String modifiedBy;
	private String machineName;

	public String getDesignId() {
		return designId;
	}

	public void setDesignId(String designId) {
		this.designId = designId;
	}

	public String getAnalysisId() {
		return analysisId;
	}

	public void setAnalysisId(String analysisId) {
		this.analysisId = analysisId;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public String getModifiedBy() {
		return modifiedBy;
	}

	public void setModifiedBy(String modifiedBy) {
		this.modifiedBy = modifiedBy;
	}

	public String getMachineName() {
		return machineName;
	}

	public void setMachineName(String machineName) {
		this.machineName = machineName;
	}
}
