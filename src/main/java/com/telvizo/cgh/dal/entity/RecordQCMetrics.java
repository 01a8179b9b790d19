/*
 * Holds one record's QC values as a mutable bean of float metrics, one double and two strings.
 * Each number starts as NaN so that an unmeasured metric differs from a measured zero. The plot
 * dialog's table model reads the array metrics through the getters, widens each to double and
 * checks it against fixed limits. It turns a NaN into null (unknown) rather than into an
 * out-of-range mark. Setters store the given value as is, with no range check, so any float, NaN
 * included, can be written back.
 */
package com.telvizo.cgh.dal.entity;

/**
 * QC metrics of one record: the array QC metrics from the feature extraction
 * statistics and the SNP QC metrics. Stored as JSON. A metric that was not
 * measured is NaN.
 */
public class RecordQCMetrics {

	/**
	 * Null until set; unlike the numeric metrics it has no NaN marker, so a missing name reads as
	 * null.
	 */
	private String metricSetName;
	/**
	 * The table model marks this in range only for exactly 1 (limits {1, 1}): 1 gives true, 0
	 * gives false, NaN gives null.
	 */
	private float isGoodGrid = Float.NaN;
	private float anyColorPrcntFeatNonUnifOL = Float.NaN;
	private float derivative_LRSpread_Norm = Float.NaN;
	/**
	 * The table model reads this for its third row, named DerivativeLR_Spread, which is in range
	 * from 0 to 0.3, so 0.35 gives false.
	 */
	private float dlr_Spread = Float.NaN;
	private float g_Repo = Float.NaN;
	private float r_Repo = Float.NaN;
	/**
	 * The table model's limits are {50, Double.MAX_VALUE}, so every value from 50 up is in range:
	 * 49 is out and 5000 is in.
	 */
	private float g_SignalIntensity = Float.NaN;
	private float r_SignalIntensity = Float.NaN;
	/**
	 * In range from 0 to 10 in the table model; a negative value is out of range.
	 */
	private float g_BGNoise = Float.NaN;
	private float r_BGNoise = Float.NaN;
	/**
	 * In range from 30 up in the table model, with no upper bound.
	 */
	private float g_Signal2Noise = Float.NaN;
	private float r_signal2Noise = Float.NaN;
	private float restrictionControl = Float.NaN;
	/**
	 * In range from -0.2 to 0.2, both ends included, so -0.25 gives false and 0.1 gives true.
	 */
	private float logRatioImbalance = Float.NaN;
	private float gcCorrectionSlope = Float.NaN;
	/**
	 * Kept as double, unlike the float metrics, so it starts as Double.NaN.
	 */
	private double waviness = Double.NaN;
	/**
	 * Null until set; being a string, it has no NaN default.
	 */
	private String dyeFlip;
	private float callrate = Float.NaN;
	private float hetrozygosity = Float.NaN;
	private float seperability = Float.NaN;
	private float diploidGOF = Float.NaN;
	private float aberrantGOF = Float.NaN;
	private float calAmbiguity = Float.NaN;
	private float cloneFraction = Float.NaN;
	private float callAccuracy = Float.NaN;
	private float lohPercentage = Float.NaN;
	private float referenceConcordance = Float.NaN;

	public String getMetricSetName() {
		return metricSetName;
	}

	public void setMetricSetName(String metricSetName) {
		this.metricSetName = metricSetName;
	}

	/**
	 * Returns NaN until a value is set, and the table model shows that as unknown rather than
	 * failing.
	 */
	public float getIsGoodGrid() {
		return isGoodGrid;
	}

	/**
	 * Stores the value unchecked; passing NaN marks the metric as unmeasured again.
	 */
	public void setIsGoodGrid(float isGoodGrid) {
		this.isGoodGrid = isGoodGrid;
	}

	public float getAnyColorPrcntFeatNonUnifOL() {
		return anyColorPrcntFeatNonUnifOL;
	}

	public void setAnyColorPrcntFeatNonUnifOL(float anyColorPrcntFeatNonUnifOL) {
		this.anyColorPrcntFeatNonUnifOL = anyColorPrcntFeatNonUnifOL;
	}

	public float getDerivative_LRSpread_Norm() {
		return derivative_LRSpread_Norm;
	}

	public void setDerivative_LRSpread_Norm(float derivative_LRSpread_Norm) {
		this.derivative_LRSpread_Norm = derivative_LRSpread_Norm;
	}

	public float getDlr_Spread() {
		return dlr_Spread;
	}

	public void setDlr_Spread(float dlr_Spread) {
		this.dlr_Spread = dlr_Spread;
	}

	public float getG_Repo() {
		return g_Repo;
	}

	public void setG_Repo(float g_Repo) {
		this.g_Repo = g_Repo;
	}

	public float getR_Repo() {
		return r_Repo;
	}

	public void setR_Repo(float r_Repo) {
		this.r_Repo = r_Repo;
	}

	public float getG_SignalIntensity() {
		return g_SignalIntensity;
	}

	public void setG_SignalIntensity(float g_SignalIntensity) {
		this.g_SignalIntensity = g_SignalIntensity;
	}

	public float getR_SignalIntensity() {
		return r_SignalIntensity;
	}

	public void setR_SignalIntensity(float r_SignalIntensity) {
		this.r_SignalIntensity = r_SignalIntensity;
	}

	public float getG_BGNoise() {
		return g_BGNoise;
	}

	public void setG_BGNoise(float g_BGNoise) {
		this.g_BGNoise = g_BGNoise;
	}

	public float getR_BGNoise() {
		return r_BGNoise;
	}

	public void setR_BGNoise(float r_BGNoise) {
		this.r_BGNoise = r_BGNoise;
	}

	public float getG_Signal2Noise() {
		return g_Signal2Noise;
	}

	public void setG_Signal2Noise(float g_Signal2Noise) {
		this.g_Signal2Noise = g_Signal2Noise;
	}

	public float getR_signal2Noise() {
		return r_signal2Noise;
	}

	public void setR_signal2Noise(float r_signal2Noise) {
		this.r_signal2Noise = r_signal2Noise;
	}

	public float getRestrictionControl() {
		return restrictionControl;
	}

	public void setRestrictionControl(float restrictionControl) {
		this.restrictionControl = restrictionControl;
	}

	public float getLogRatioImbalance() {
		return logRatioImbalance;
	}

	public void setLogRatioImbalance(float logRatioImbalance) {
		this.logRatioImbalance = logRatioImbalance;
	}

	public float getGcCorrectionSlope() {
		return gcCorrectionSlope;
	}

	public void setGcCorrectionSlope(float gcCorrectionSlope) {
		this.gcCorrectionSlope = gcCorrectionSlope;
	}

	public double getWaviness() {
		return waviness;
	}

	public void setWaviness(double waviness) {
		this.waviness = waviness;
	}

	public String getDyeFlip() {
		return dyeFlip;
	}

	public void setDyeFlip(String dyeFlip) {
		this.dyeFlip = dyeFlip;
	}

	public float getCallrate() {
		return callrate;
	}

	public void setCallrate(float callrate) {
		this.callrate = callrate;
	}

	public float getHetrozygosity() {
		return hetrozygosity;
	}

	public void setHetrozygosity(float hetrozygosity) {
		this.hetrozygosity = hetrozygosity;
	}

	public float getSeperability() {
		return seperability;
	}

	public void setSeperability(float seperability) {
		this.seperability = seperability;
	}

	public float getDiploidGOF() {
		return diploidGOF;
	}

	public void setDiploidGOF(float diploidGOF) {
		this.diploidGOF = diploidGOF;
	}

	public float getAberrantGOF() {
		return aberrantGOF;
	}

	public void setAberrantGOF(float aberrantGOF) {
		this.aberrantGOF = aberrantGOF;
	}

	public float getCalAmbiguity() {
		return calAmbiguity;
	}

	public void setCalAmbiguity(float calAmbiguity) {
		this.calAmbiguity = calAmbiguity;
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
