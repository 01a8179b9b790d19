/*
 * Carries one interval's data as a mix of public fields, read and written directly, and private
 * fields behind getters and setters. The chromosome index comes from the inherited chr field.
 * Nothing is computed here, and nothing checks that start, stop and the index fields agree, so
 * callers keep them consistent.
 */
package com.telvizo.cgh.liteMultiSampleTriage.model;

import java.math.BigDecimal;
import java.util.Date;

/**
 * One aberration or LOH interval of a record with its calls: type ("Gain", "Loss", "Amplification",
 * "Deletion", "LOH"), state ("Algorithm Generated", "Added", "Edited", "Added_Edited"), positions,
 * probes, score, copy number, cytoband and ISCN nomenclature.
 */
public class MSTIntervalInfo extends MSTInterval {

	public String recordId;
	public String intervalId;
	public String type;
	public String state;
	public String classification;
	public int start;
	public int stop;
	public int probes;
	public int maxStart;
	public int maxStop;
	public int noOfNonNanProbes;
	public int begIndex;
	public int endIndex;
	public int oriStart;
	public int oriStop;
	public float mean;
	/**
	 * Read through isSupressed(), spelled with one p; there is no setter, so code writes this
	 * field directly.
	 */
	public boolean isSuppressed;
	public BigDecimal pVal_bigDecimal;

	private int aberDepth;
	private float aberScore;
	private float copyNumber;
	private String cytoband;
	private String chrName;
	private String iscn;
	private String iscnCn;
	private String parent;
	/**
	 * The getter and setter pass the same Date reference, with no copy.
	 */
	private Date date;

	/**
	 * Numeric fields start at 0 and boolean isSuppressed at false; the strings, the BigDecimal and
	 * the date start as null.
	 */
	public MSTIntervalInfo() {
	}

	public int getAberDepth() {
		return aberDepth;
	}

	public void setAberDepth(int aberDepth) {
		this.aberDepth = aberDepth;
	}

	public float getAberScore() {
		return aberScore;
	}

	public void setAberScore(float aberScore) {
		this.aberScore = aberScore;
	}

	public float getCopyNumber() {
		return copyNumber;
	}

	public void setCopyNumber(float copyNumber) {
		this.copyNumber = copyNumber;
	}

	public String getCytoband() {
		return cytoband;
	}

	public void setCytoband(String cytoband) {
		this.cytoband = cytoband;
	}

	public String getChrName() {
		return chrName;
	}

	public void setChrName(String chrName) {
		this.chrName = chrName;
	}

	public boolean isSupressed() {
		return isSuppressed;
	}

	/**
	 * The accessor names use ISCN in capitals, while the field is iscn.
	 */
	public String getISCN() {
		return iscn;
	}

	public void setISCN(String iscn) {
		this.iscn = iscn;
	}

	public String getIscnCn() {
		return iscnCn;
	}

	public void setIscnCn(String iscnCn) {
		this.iscnCn = iscnCn;
	}

	public String getParent() {
		return parent;
	}

	public void setParent(String parent) {
		this.parent = parent;
	}

	public Date getDate() {
		return date;
	}

	public void setDate(Date date) {
		this.date = date;
	}
}
