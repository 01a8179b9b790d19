/*
 * Holds one standard note: id, title, text, creator, last updater, last update time and a disable
 * flag, each through a plain getter and setter.
 */
package com.telvizo.migration.entity.StandardNotes;

public class DnaStandardNotes {

	private String notesId;
	private String title;
	private String text;
	private String userId;
	private String lastUpdateduserId;
	/**
	 * lastUpdatedTime is text, so this class does no date parsing or ordering by time.
	 */
	private String lastUpdatedTime;
	private boolean disable;

	public String getNotesId() {
		return notesId;
	}
	public void setNotesId(String notesId) {
		this.notesId = notesId;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getText() {
		return text;
	}
	public void setText(String text) {
		this.text = text;
	}
	public String getUserId() {
		return userId;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	public String getLastUpdateduserId() {
		return lastUpdateduserId;
	}
	public void setLastUpdateduserId(String lastUpdateduserId) {
		this.lastUpdateduserId = lastUpdateduserId;
	}
	public String getLastUpdatedTime() {
		return lastUpdatedTime;
	}
	public void setLastUpdatedTime(String lastUpdatedTime) {
		this.lastUpdatedTime = lastUpdatedTime;
	}
	/**
	 * The flag's getter is isDisable. A new note reads as not disabled because the boolean
	 * defaults to false.
	 */
	public boolean isDisable() {
		return disable;
	}
	public void setDisable(boolean disable) {
		this.disable = disable;
	}

}
