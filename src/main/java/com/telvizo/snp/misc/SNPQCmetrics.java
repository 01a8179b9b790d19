/*
 * Holds the SNP QC values of one record as floats, each with a getter and setter and no range
 * checks. Being Serializable, an instance can be written and read with Java object serialization.
 */
package com.telvizo.snp.misc;

import java.io.Serializable;

/**
 * SNP QC metrics of a record.
 */
public class SNPQCmetrics implements Serializable {

	/**
	 * The fixed serialVersionUID lets earlier serialized instances load only while the field set
	 * stays compatible. Changing this value makes those earlier objects fail to deserialize.
	 */
	private static final long serialVersionUID = 1L;

	/** Call rate. */
	private float callRate;
	/** Probe heterozygosity. */
	private float probeHetrozygosity;
	/** Separability. */
	private float sep;
	/** Fit error (goodness of fit) of the diploid regions. */
	private float fitError;
	/** Fit error in the aberrant regions. */
	private float fitErrorAbrReg;
	/** Call ambiguity. */
	private float fit;
	/** Clone fraction. */
	private float cloneFraction;
	/** Call accuracy. */
	private float callAccuracy;
	/** LOH percentage. */
	private float lohPercentage;
	/** Reference concordance. */
	private float referenceConcordance;

	/**
	 * Every metric is a float defaulting to 0, so an unset metric cannot be told apart from a
	 * measured 0.
	 */
	public float getCallRate() {
		return callRate;
	}

	public void setCallRate(float callRate) {
		this.callRate = callRate;
	}

	public float getProbeHetrozygosity() {
		return probeHetrozygosity;
	}

	public void setProbeHetrozygosity(float probeHetrozygosity) {
		this.probeHetrozygosity = probeHetrozygosity;
	}

	/**
	 * The accessors for sep, fitError and fit use a lower-case letter after get and set (getsep,
	 * setfitError, getfit), so reflective or bean-style lookup must use these exact spellings.
	 */
	public float getsep() {
		return sep;
	}

	public void setsep(float sep) {
		this.sep = sep;
	}

	public float getfitError() {
		return fitError;
	}

	public void setfitError(float fitError) {
		this.fitError = fitError;
	}

	public float getFitErrorAbrReg() {
		return fitErrorAbrReg;
	}

	public void setFitErrorAbrReg(float fitErrorAbrReg) {
		this.fitErrorAbrReg = fitErrorAbrReg;
	}

	/**
	 * The field behind getfit and setfit is documented as call ambiguity, so read its meaning from
	 * that field comment, not from the accessor name.
	 */
	public float getfit() {
		return fit;
	}

	public void setfit(float fit) {
		this.fit = fit;
	}

	public float getCloneFraction() {
		return cloneFraction;
	}

	public void setCloneFraction(float cloneFraction) {
		this.cloneFraction = cloneFraction;
	}

	public float getCallAccuracy() {
		return callAccuracy;
	}

	public void setCallAccuracy(float callAccuracy) {
		this.callAccuracy = callAccuracy;
	}

	public float getLohPercentage() {
		return lohPercentage;
	}

	public void setLohPercentage(float lohPercentage) {
		this.lohPercentage = lohPercentage;
	}

	public float getReferenceConcordance() {
		return referenceConcordance;
	}

	public void setReferenceConcordance(float referenceConcordance) {
		this.referenceConcordance = referenceConcordance;
	}
}
