/*
 * Plain bean for one classification row: id, name, owner, description, two flags and a creation
 * time. The accessors only store and return the fields.
 */
package com.telvizo.migration.entity.Classification;

import java.sql.Timestamp;

public class DnaClassification {

	private String classificationId;
	private String classificationName;
	private String userId;
	/**
	 * Defaults to false until set.
	 */
	private boolean disable;
	private String description;
	/**
	 * Defaults to false, so an unset classification is not flagged for triage.
	 */
	private boolean showInTriage;
	/**
	 * Null until set; nothing here fills it in.
	 */
	private Timestamp creationDate;

	public String getClassificationId() {
		return classificationId;
	}
	public void setClassificationId(String classificationId) {
		this.classificationId = classificationId;
	}
	public String getClassificationName() {
		return classificationName;
	}
	public void setClassificationName(String classificationName) {
		this.classificationName = classificationName;
	}
	public String getUserId() {
		return userId;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	public boolean isDisable() {
		return disable;
	}
	public void setDisable(boolean disable) {
		this.disable = disable;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public boolean isShowInTriage() {
		return showInTriage;
	}
	public void setShowInTriage(boolean showInTriage) {
		this.showInTriage = showInTriage;
	}
	public Timestamp getCreationDate() {
		return creationDate;
	}
	public void setCreationDate(Timestamp creationDate) {
		this.creationDate = creationDate;
	}

}
