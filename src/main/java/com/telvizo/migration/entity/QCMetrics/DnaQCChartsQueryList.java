/*
 * Holds one saved QC chart query: id, name, owner, creation and change times, the query content as
 * bytes and a numeric type, each with a plain getter and setter.
 */
package com.telvizo.migration.entity.QCMetrics;

import java.sql.Timestamp;

public class DnaQCChartsQueryList {

	private int queryId;
	private String queryName;
	private String owner;
	private Timestamp createdOn;
	private Timestamp modifiedOn;
	/**
	 * The byte array is stored and returned by reference, not copied, so editing the array after
	 * setQueryData, or through getQueryData, alters this record's data.
	 */
	private byte[] queryData;
	private Timestamp isReadOnly;
	/**
	 * No range is checked on type, so an unset value reads as 0.
	 */
	private int type;

	public int getQueryId() {
		return queryId;
	}
	public void setQueryId(int queryId) {
		this.queryId = queryId;
	}
	public String getQueryName() {
		return queryName;
	}
	public void setQueryName(String queryName) {
		this.queryName = queryName;
	}
	public String getOwner() {
		return owner;
	}
	public void setOwner(String owner) {
		this.owner = owner;
	}
	public Timestamp getCreatedOn() {
		return createdOn;
	}
	public void setCreatedOn(Timestamp createdOn) {
		this.createdOn = createdOn;
	}
	public Timestamp getModifiedOn() {
		return modifiedOn;
	}
	public void setModifiedOn(Timestamp modifiedOn) {
		this.modifiedOn = modifiedOn;
	}
	public byte[] getQueryData() {
		return queryData;
	}
	public void setQueryData(byte[] queryData) {
		this.queryData = queryData;
	}
	public Timestamp getIsReadOnly() {
		return isReadOnly;
	}
	public void setIsReadOnly(Timestamp isReadOnly) {
		this.isReadOnly = isReadOnly;
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}

}
