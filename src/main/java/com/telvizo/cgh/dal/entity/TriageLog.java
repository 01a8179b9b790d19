/*
 * Holds one audit entry of a record's triage as a plain mutable bean: who made the change, the
 * value before and after as text, when it happened, and the event name. Every field is null until
 * set.
 */
package com.telvizo.cgh.dal.entity;

import java.util.Date;

/**
 * One entry of the triage (audit) log of a record.
 */
public class TriageLog {

	private String userId;
	private String oldValue;
	private String newValue;
	/**
	 * The setter stores the given Date object and the getter hands back the same reference.
	 */
	private Date logTime;
	private String logEvent;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getOldValue() {
		return oldValue;
	}

	public void setOldValue(String oldValue) {
		this.oldValue = oldValue;
	}

	public String getNewValue() {
		return newValue;
	}

	public void setNewValue(String newValue) {
		this.newValue = newValue;
	}

	public Date getLogTime() {
		return logTime;
	}

	public void setLogTime(Date logTime) {
		this.logTime = logTime;
	}

	public String getLogEvent() {
		return logEvent;
	}

	public void setLogEvent(String logEvent) {
		this.logEvent = logEvent;
	}
}
