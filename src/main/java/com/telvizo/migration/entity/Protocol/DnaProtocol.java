/*
 * Holds one protocol record: numeric id and metric set, names, label, version, xmlFile as text, a
 * date and two integer flags, each with a plain getter and setter. Nothing is checked or
 * converted, so values read back exactly as set. Int fields default to 0 and reference fields to
 * null until set.
 */
package com.telvizo.migration.entity.Protocol;

import java.sql.Date;

public class DnaProtocol {

	private int protocolId;
	private String protocolName;
	private String label;
	private String description;
	/**
	 * defaultMetricSet is an int, so a protocol where it was never set reads as 0 rather than
	 * null, and callers cannot tell an unset value from an explicit 0.
	 */
	private int defaultMetricSet;
	private String version;
	private String xmlFile;
	private Date timeStamp;
	/**
	 * isPermanent and isNotRemovable are int flags rather than booleans, so any int is accepted
	 * and nothing limits them to 0 and 1.
	 */
	private int isPermanent;
	private String originalProtocol;
	private int isNotRemovable;

	public int getProtocolId() {
		return protocolId;
	}
	public void setProtocolId(int protocolId) {
		this.protocolId = protocolId;
	}
	public String getProtocolName() {
		return protocolName;
	}
	public void setProtocolName(String protocolName) {
		this.protocolName = protocolName;
	}
	public String getLabel() {
		return label;
	}
	public void setLabel(String label) {
		this.label = label;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public int getDefaultMetricSet() {
		return defaultMetricSet;
	}
	public void setDefaultMetricSet(int defaultMetricSet) {
		this.defaultMetricSet = defaultMetricSet;
	}
	public String getVersion() {
		return version;
	}
	public void setVersion(String version) {
		this.version = version;
	}
	public String getXmlFile() {
		return xmlFile;
	}
	public void setXmlFile(String xmlFile) {
		this.xmlFile = xmlFile;
	}
	public Date getTimeStamp() {
		return timeStamp;
	}
	public void setTimeStamp(Date timeStamp) {
		this.timeStamp = timeStamp;
	}
	public int getIsPermanent() {
		return isPermanent;
	}
	public void setIsPermanent(int isPermanent) {
		this.isPermanent = isPermanent;
	}
	public String getOriginalProtocol() {
		return originalProtocol;
	}
	public void setOriginalProtocol(String originalProtocol) {
		this.originalProtocol = originalProtocol;
	}
	public int getIsNotRemovable() {
		return isNotRemovable;
	}
	public void setIsNotRemovable(int isNotRemovable) {
		this.isNotRemovable = isNotRemovable;
	}

}
