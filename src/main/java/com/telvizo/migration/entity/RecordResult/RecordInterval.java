/*
 * Holds one interval result as a mutable object whose fields are all private except recordId, each
 * with a plain getter and setter. No accessor validates, converts or links values, so callers fill
 * the object themselves and keep any consistency between fields. Unset fields keep Java defaults:
 * zero for numbers, false for flags, and null for the strings and the BigDecimal.
 */
package com.telvizo.migration.entity.RecordResult;

import java.math.BigDecimal;

public class RecordInterval {

	private String intervalId;
	private int chr;
	/**
	 * start and stop are independent ints; nothing checks that start does not exceed stop, and
	 * setting either leaves maxStart, maxStop and the original positions unchanged.
	 */
	private int start;
	private int stop;
	private int begInd;
	private int endInd;
	private int maxStart;
	private int maxStop;
	private float mean;
	private boolean supress;
	/**
	 * Stays null until setpVal_bigDecimal is called; the reference is stored as given, and because
	 * BigDecimal is immutable, the caller cannot alter this value afterwards.
	 */
	private BigDecimal pVal_bigDecimal;
	private int noOfNonNanProbes;
	private String aber_state;
	private String aber_type;
	private int probes;
	private String classification;
	/**
	 * Being public, recordId can be written directly or through setRecordId; both paths reach the
	 * same field.
	 */
	public String recordId;
	/**
	 * iscnStr and iscn_string are separate fields with their own accessors, so writing one leaves
	 * the other untouched and readers must use whichever one the producer filled.
	 */
	private String iscnStr;
	private boolean child;
	/**
	 * parent is not tied to child: setting child to true neither requires nor assigns a parent
	 * value.
	 */
	private String parent;
	/**
	 * Kept apart from start and stop, so either pair can change without affecting the other.
	 */
	private int originalBegPos;
	private int originalEndPos;
	private float aberScore;
	private int aberDepth;
	private float copyNumber;
	private String cytoband;
	private String iscn_string;

	// Getters and Setters

	public String getIntervalId() {
		return intervalId;
	}

	public void setIntervalId(String intervalId) {
		this.intervalId = intervalId;
	}

	public int getChr() {
		return chr;
	}

	public void setChr(int chr) {
		this.chr = chr;
	}

	public int getStart() {
		return start;
	}

	public void setStart(int start) {
		this.start = start;
	}

	public int getStop() {
		return stop;
	}

	public void setStop(int stop) {
		this.stop = stop;
	}

	public int getBegInd() {
		return begInd;
	}

	public void setBegInd(int begInd) {
		this.begInd = begInd;
	}

	public int getEndInd() {
		return endInd;
	}

	public void setEndInd(int endInd) {
		this.endInd = endInd;
	}

	public int getMaxStart() {
		return maxStart;
	}

	public void setMaxStart(int maxStart) {
		this.maxStart = maxStart;
	}

	public int getMaxStop() {
		return maxStop;
	}

	public void setMaxStop(int maxStop) {
		this.maxStop = maxStop;
	}

	public float getMean() {
		return mean;
	}

	public void setMean(float mean) {
		this.mean = mean;
	}

	/**
	 * Returns false until setSupress(true) is called.
	 */
	public boolean isSupress() {
		return supress;
	}

	public void setSupress(boolean supress) {
		this.supress = supress;
	}

	/**
	 * Returns null if never set, so callers that compare or format this value must check for null
	 * first.
	 */
	public BigDecimal getpVal_bigDecimal() {
		return pVal_bigDecimal;
	}

	public void setpVal_bigDecimal(BigDecimal pVal_bigDecimal) {
		this.pVal_bigDecimal = pVal_bigDecimal;
	}

	public int getNoOfNonNanProbes() {
		return noOfNonNanProbes;
	}

	public void setNoOfNonNanProbes(int noOfNonNanProbes) {
		this.noOfNonNanProbes = noOfNonNanProbes;
	}

	public String getAber_state() {
		return aber_state;
	}

	public void setAber_state(String aber_state) {
		this.aber_state = aber_state;
	}

	public String getAber_type() {
		return aber_type;
	}

	public void setAber_type(String aber_type) {
		this.aber_type = aber_type;
	}

	public int getProbes() {
		return probes;
	}

	public void setProbes(int probes) {
		this.probes = probes;
	}

	public String getClassification() {
		return classification;
	}

	public void setClassification(String classification) {
		this.classification = classification;
	}

	public String getRecordId() {
		return recordId;
	}

	public void setRecordId(String recordId) {
		this.recordId = recordId;
	}

	public String getIscnStr() {
		return iscnStr;
	}

	public void setIscnStr(String iscnStr) {
		this.iscnStr = iscnStr;
	}

	public boolean isChild() {
		return child;
	}

	public void setChild(boolean child) {
		this.child = child;
	}

	public String getParent() {
		return parent;
	}

	public void setParent(String parent) {
		this.parent = parent;
	}

	public int getOriginalBegPos() {
		return originalBegPos;
	}

	public void setOriginalBegPos(int originalBegPos) {
		this.originalBegPos = originalBegPos;
	}

	public int getOriginalEndPos() {
		return originalEndPos;
	}

	public void setOriginalEndPos(int originalEndPos) {
		this.originalEndPos = originalEndPos;
	}

	public float getAberScore() {
		return aberScore;
	}

	public void setAberScore(float aberScore) {
		this.aberScore = aberScore;
	}

	public int getAberDepth() {
		return aberDepth;
	}

	public void setAberDepth(int aberDepth) {
		this.aberDepth = aberDepth;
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

	public String getIscn_string() {
		return iscn_string;
	}

	public void setIscn_string(String iscn_string) {
		this.iscn_string = iscn_string;
	}

}
