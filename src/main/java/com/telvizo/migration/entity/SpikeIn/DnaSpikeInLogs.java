/*
 * Holds one spike-in setting log entry: id, setting id, value, time, user, and an old and a new
 * value.
 */
package com.telvizo.migration.entity.SpikeIn;

import java.sql.Timestamp;

/**
 * Row of the old spike-in settings log.
 */
public class DnaSpikeInLogs {

	private String id;
	private String settingid;
	private String value;
	/**
	 * date is a mutable Timestamp kept by reference, and it is null until setDate is called.
	 */
	private Timestamp date;
	private String userid;
	/**
	 * oldvalue and newvalue have setters only, so once set they cannot be read back through this
	 * class.
	 */
	private String oldvalue;
	private String newvalue;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getSettingid() {
		return settingid;
	}

	public void setSettingid(String settingid) {
		this.settingid = settingid;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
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

	public void setOldvalue(String oldvalue) {
		this.oldvalue = oldvalue;
	}

	public void setNewvalue(String newvalue) {
		this.newvalue = newvalue;
	}

}
