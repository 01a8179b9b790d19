/*
 * Plain bean carrying an id, a setting id, a string value, a timestamp and a user id. The
 * accessors only store and return the fields.
 */
package com.telvizo.migration.entity.ApplicationAttributes;

import java.sql.Timestamp;

public class DnaApplicationAttributesLogs {

	private String id;
	private String settingid;
	private String value;
	/**
	 * Null until set; the value beside it is kept as text.
	 */
	private Timestamp date;
	private String userid;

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

}
