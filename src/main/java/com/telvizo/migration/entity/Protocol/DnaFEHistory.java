/*
 * Holds one history record as plain mutable fields, with a getter and setter per field and no
 * other logic, so a caller fills it through the setters and reads the same values back. Nothing is
 * checked. Reference fields start as null and id starts as 0 until set, and any value, null
 * included, is stored as given.
 */
package com.telvizo.migration.entity.Protocol;

import java.sql.Date;

public class DnaFEHistory {

	/**
	 * Primitive, so an id that was never set reads as 0 rather than null, and callers cannot tell
	 * it from a real 0.
	 */
	private int id;
	private String arrayId;
	private String user;
	private String barcode;
	private String feProtocol;
	/**
	 * A java.sql.Date, which is mutable. The getter returns the stored object and the setter keeps
	 * the one it is given, so changing that object elsewhere also changes this record.
	 */
	private Date extractionDate;
	
	private String qcReportName;
	private String qcReportLocation;
	private String dataDirectoryLocation;
	private String feTextOutputFileLocation;
	private String feVersion;
	
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getArrayId() {
		return arrayId;
	}
	public void setArrayId(String arrayId) {
		this.arrayId = arrayId;
	}
	public String getUser() {
		return user;
	}
	public void setUser(String user) {
		this.user = user;
	}
	public String getBarcode() {
		return barcode;
	}
	public void setBarcode(String barcode) {
		this.barcode = barcode;
	}
	public String getFeProtocol() {
		return feProtocol;
	}
	public void setFeProtocol(String feProtocol) {
		this.feProtocol = feProtocol;
	}
	public Date getExtractionDate() {
		return extractionDate;
	}
	public void setExtractionDate(Date extractionDate) {
		this.extractionDate = extractionDate;
	}
	public String getQcReportName() {
		return qcReportName;
	}
	public void setQcReportName(String qcReportName) {
		this.qcReportName = qcReportName;
	}
	public String getQcReportLocation() {
		return qcReportLocation;
	}
	public void setQcReportLocation(String qcReportLocation) {
		this.qcReportLocation = qcReportLocation;
	}
	public String getDataDirectoryLocation() {
		return dataDirectoryLocation;
	}
	public void setDataDirectoryLocation(String dataDirectoryLocation) {
		this.dataDirectoryLocation = dataDirectoryLocation;
	}
	public String getFeTextOutputFileLocation() {
		return feTextOutputFileLocation;
	}
	public void setFeTextOutputFileLocation(String feTextOutputFileLocation) {
		this.feTextOutputFileLocation = feTextOutputFileLocation;
	}
	public String getFeVersion() {
		return feVersion;
	}
	public void setFeVersion(String feVersion) {
		this.feVersion = feVersion;
	}
	
}
