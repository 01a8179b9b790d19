/*
 * Holds one micro array log entry (sample info, status, time and user), each with a plain getter
 * and setter.
 */
package com.telvizo.migration.entity.MicroArray;

import com.telvizo.cgh.dal.entity.SampleLog;
import com.telvizo.cgh.util.CGHUtil;

import java.sql.Timestamp;

/**
 * Micro array log row; every log entry gets its own sample log id when it is created.
 */
public class DnaMicroArrayLogs {

	/**
	 * This initializer runs on every construction and calls CGHUtil.getUniqueId with a fresh
	 * SampleLog, so a new object already has an id before any setter runs. setId overwrites that
	 * generated value.
	 */
	private String id = CGHUtil.getUniqueId(new SampleLog());
	private String sampleInfo;
	private String status;
	private Timestamp date;
	private String userid;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getSampleInfo() {
		return sampleInfo;
	}

	public void setSampleInfo(String sampleInfo) {
		this.sampleInfo = sampleInfo;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public Timestamp getDate() {
		return date;
	}

	public void setDate(Timestamp date) {
		this.date = date;
	}

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}
}
