/*
 * Holds one note as a plain mutable bean: its id, its text, the author's user id, the time, and
 * whether it goes into the report.
 */
package com.telvizo.cgh.liteMultiSampleTriage.model;

import java.util.Date;

/**
 * A note on a sample or an interval.
 */
public class Note {

	private String noteId;
	private String text;
	private String userID;
	/**
	 * False until set, so a new note stays out of the report by default.
	 */
	private boolean showInReport;
	private Date time;

	public String getNoteId() {
		return noteId;
	}

	public void setNoteId(String noteId) {
		this.noteId = noteId;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getUserID() {
		return userID;
	}

	public void setUserID(String userID) {
		this.userID = userID;
	}

	public boolean isShowInReport() {
		return showInReport;
	}

	public void setShowInReport(boolean showInReport) {
		this.showInReport = showInReport;
	}

	public Date getTime() {
		return time;
	}

	public void setTime(Date time) {
		this.time = time;
	}
}
