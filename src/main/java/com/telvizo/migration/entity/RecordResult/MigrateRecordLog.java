/*
 * Plain holder for one record log entry (record id, event text and type, user and time), each with
 * a getter and setter and no checks.
 */
package com.telvizo.migration.entity.RecordResult;

import java.sql.Timestamp;

/**
 * One record log entry of the old database.
 */
public class MigrateRecordLog {

	private String recordId;
	private String event;
	private String eventType;
	private String userId;
	/**
	 * dateTime is a java.sql.Timestamp stored by reference, and Timestamp is mutable, so changing
	 * the object returned by getDateTime changes this record.
	 */
	private Timestamp dateTime;

	public String getRecordId() {
		return recordId;
	}

	public void setRecordId(String recordId) {
		this.recordId = recordId;
	}

	public String getEvent() {
		return event;
	}

	public void setEvent(String event) {
		this.event = event;
	}

	public String getEventType() {
		return eventType;
	}

	public void setEventType(String eventType) {
		this.eventType = eventType;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public Timestamp getDateTime() {
		return dateTime;
	}

	public void setDateTime(Timestamp dateTime) {
		this.dateTime = dateTime;
	}
}
