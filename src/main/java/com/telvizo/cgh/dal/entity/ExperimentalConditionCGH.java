/*
 * Stores one record's analysis conditions as typed fields: setters convert incoming text and
 * getters hand back the typed result. No setter reads or changes any other field, so they can run
 * in any order. Flag setters trim and call Boolean.parseBoolean, numeric ones trim and call
 * Float.parseFloat or Integer.parseInt, and the id, build, window size and track name setters
 * store the text untouched. Fields never set keep their initial values (false, 0 or null), except
 * arrayGenotypesIds.
 */
package com.telvizo.cgh.dal.entity;

/**
 * The experimental (analysis) conditions of a record: which filters, thresholds and corrections the
 * analysis applied. The old database keeps them as name/value text; each condition name has a
 * setter taking the stored text ("set" + name, matched without regard to case), which parses it
 * into the typed value.
 */
public class ExperimentalConditionCGH {

	/**
	 * Also the key that CentralizersList and DiploidCentralizersList compare against when picking
	 * this experiment's correction; a null id here matches no entry, since equals(null) is false.
	 */
	private String experimentId;
	private String genomeBuild;
	/**
	 * Starts as a one-slot array whose only entry is null, not as an empty array, so a reader that
	 * never saw setArrayGenotypesIds gets length 1 and a null id.
	 */
	private String[] arrayGenotypesIds = new String[1];
	private boolean intraArrayFlag;
	private boolean desFilterFlag;
	private String desFilterId;
	private boolean desFilterInclude;
	private boolean arrayFilterFlag;
	private String arrayFilterId;
	private boolean featureFilterFlag;
	private String featureFilterId;
	private boolean featureFilterInclude;
	private boolean LOHFilterFlag;
	private String LOHFilterId;
	private boolean abrFilterFlag;
	private String abrFilterId;
	private boolean metricSetFilterFlag;
	private String metricSetFilterId;
	private float aberrationThresh;
	/**
	 * Kept as raw text, unlike the other numeric conditions, so nothing checks its format here.
	 */
	private String windowSizeString;
	private float fdrq;
	private int noOfStates;
	private boolean ascnFlag;
	private float ascnSNPThreshold;
	private boolean lohFlag;
	private float lohThreshold;
	private boolean centralizationFlag;
	private float centralizationThresh;
	private int centralizationBinSize;
	private boolean diploidCentralizeFlag;
	private boolean gcCorrectionFlag;
	private int gcCorrectionWinSize;
	private boolean fuzzyZeroFlag;
	private boolean genomicBoundaryFlag;
	private boolean genomicBoundaryInclude;
	private String genomicBoundaryTrackNameMale;
	private String genomicBoundaryTrackNameFemale;
	private boolean nestingFilterFlag;
	private int nestingValue;

	public String getExperimentId() {
		return experimentId;
	}

	public void setExperimentId(String value) {
		this.experimentId = value;
	}

	public String getGenomeBuild() {
		return genomeBuild;
	}

	public void setGenomeBuild(String value) {
		this.genomeBuild = value;
	}

	public String[] getArrayGenotypesIds() {
		return arrayGenotypesIds;
	}

	/** Comma-separated genotype reference ids. */
	public void setArrayGenotypesIds(String value) {
		// The ids are not trimmed and split drops only trailing empty strings: "G1, G2" gives "G1"
		// and " G2" with its leading space, "G1,G2,," gives two ids, and empty text gives one
		// empty id; null throws NullPointerException.
		this.arrayGenotypesIds = value.split(",");
	}

	public boolean isIntraArrayFlag() {
		return intraArrayFlag;
	}

	public void setIntraArrayFlag(String value) {
		// After trim, parseBoolean ignores case: " TRUE " gives true, while "yes", "1" or empty
		// text give false rather than an error; null throws NullPointerException at trim.
		this.intraArrayFlag = Boolean.parseBoolean(value.trim());
	}

	public boolean getDesFilterFlag() {
		return desFilterFlag;
	}

	public void setDesFilterFlag(String value) {
		this.desFilterFlag = Boolean.parseBoolean(value.trim());
	}

	public String getDesFilterId() {
		return desFilterId;
	}

	public void setDesFilterId(String value) {
		// Stored without trim, unlike the flag and number setters, so surrounding spaces stay part
		// of the id.
		this.desFilterId = value;
	}

	public boolean isDesFilterInclude() {
		return desFilterInclude;
	}

	public void setDesFilterInclude(String value) {
		this.desFilterInclude = Boolean.parseBoolean(value.trim());
	}

	public boolean getArrayFilterFlag() {
		return arrayFilterFlag;
	}

	public void setArrayFilterFlag(String value) {
		this.arrayFilterFlag = Boolean.parseBoolean(value.trim());
	}

	public String getArrayFilterId() {
		return arrayFilterId;
	}

	public void setArrayFilterId(String value) {
		this.arrayFilterId = value;
	}

	public boolean getFeatureFilterFlag() {
		return featureFilterFlag;
	}

	public void setFeatureFilterFlag(String value) {
		this.featureFilterFlag = Boolean.parseBoolean(value.trim());
	}

	public String getFeatureFilterId() {
		return featureFilterId;
	}

	public void setFeatureFilterId(String value) {
		this.featureFilterId = value;
	}

	public boolean isFeatureFilterInclude() {
		return featureFilterInclude;
	}

	public void setFeatureFilterInclude(String value) {
		this.featureFilterInclude = Boolean.parseBoolean(value.trim());
	}

	public boolean getLOHFilterFlag() {
		return LOHFilterFlag;
	}

	public void setLOHFilterFlag(String value) {
		this.LOHFilterFlag = Boolean.parseBoolean(value.trim());
	}

	public String getLOHFilterId() {
		return LOHFilterId;
	}

	public void setLOHFilterId(String value) {
		this.LOHFilterId = value;
	}

	public boolean getAbrFilterFlag() {
		return abrFilterFlag;
	}

	public void setAbrFilterFlag(String value) {
		this.abrFilterFlag = Boolean.parseBoolean(value.trim());
	}

	public String getAbrFilterId() {
		return abrFilterId;
	}

	public void setAbrFilterId(String value) {
		this.abrFilterId = value;
	}

	public boolean isMetricSetFilterFlag() {
		return metricSetFilterFlag;
	}

	public void setMetricSetFilterFlag(String value) {
		this.metricSetFilterFlag = Boolean.parseBoolean(value.trim());
	}

	public String getMetricSetFilterId() {
		return metricSetFilterId;
	}

	public void setMetricSetFilterId(String value) {
		this.metricSetFilterId = value;
	}

	public float getAberrationThresh() {
		return aberrationThresh;
	}

	public void setAberrationThresh(String value) {
		// Float.parseFloat takes "0.3", "3e-1" or "NaN" but throws NumberFormatException on a
		// comma decimal like "0,3" or on empty text.
		this.aberrationThresh = Float.parseFloat(value.trim());
	}

	public String getWindowSizeString() {
		return windowSizeString;
	}

	public void setWindowSizeString(String value) {
		// No parsing, so a null or malformed value is stored without complaint.
		this.windowSizeString = value;
	}

	public float getFdrq() {
		return fdrq;
	}

	public void setFdrq(String value) {
		this.fdrq = Float.parseFloat(value.trim());
	}

	public int getNoOfStates() {
		return noOfStates;
	}

	public void setNoOfStates(String value) {
		// Integer.parseInt rejects "3.0" and "3e0" with NumberFormatException, and text beyond
		// 2147483647 throws instead of wrapping.
		this.noOfStates = Integer.parseInt(value.trim());
	}

	public boolean getAscnFlag() {
		return ascnFlag;
	}

	public void setAscnFlag(String value) {
		this.ascnFlag = Boolean.parseBoolean(value.trim());
	}

	public float getAscnSNPThreshold() {
		return ascnSNPThreshold;
	}

	public void setAscnSNPThreshold(String value) {
		this.ascnSNPThreshold = Float.parseFloat(value.trim());
	}

	public boolean getLohFlag() {
		return lohFlag;
	}

	public void setLohFlag(String value) {
		this.lohFlag = Boolean.parseBoolean(value.trim());
	}

	public float getLohThreshold() {
		return lohThreshold;
	}

	public void setLohThreshold(String value) {
		this.lohThreshold = Float.parseFloat(value.trim());
	}

	public boolean isCentralizationFlag() {
		return centralizationFlag;
	}

	public void setCentralizationFlag(String value) {
		this.centralizationFlag = Boolean.parseBoolean(value.trim());
	}

	public float getCentralizationThresh() {
		return centralizationThresh;
	}

	public void setCentralizationThresh(String value) {
		// A failed parse throws before the assignment, so the previous threshold stays in place.
		this.centralizationThresh = Float.parseFloat(value.trim());
	}

	public int getCentralizationBinSize() {
		return centralizationBinSize;
	}

	public void setCentralizationBinSize(String value) {
		// Same parseInt rules; "0" or negatives parse fine and are stored, as no range is
		// enforced.
		this.centralizationBinSize = Integer.parseInt(value.trim());
	}

	public boolean isDiploidCentralizeFlag() {
		return diploidCentralizeFlag;
	}

	public void setDiploidCentralizeFlag(String value) {
		this.diploidCentralizeFlag = Boolean.parseBoolean(value.trim());
	}

	public boolean getGcCorrectionFlag() {
		return gcCorrectionFlag;
	}

	public void setGcCorrectionFlag(String value) {
		this.gcCorrectionFlag = Boolean.parseBoolean(value.trim());
	}

	public int getGcCorrectionWinSize() {
		return gcCorrectionWinSize;
	}

	public void setGcCorrectionWinSize(String value) {
		// Parsed like the bin size: "500 " works after trim, while "500bp" throws
		// NumberFormatException.
		this.gcCorrectionWinSize = Integer.parseInt(value.trim());
	}

	public boolean isFuzzyZeroFlag() {
		return fuzzyZeroFlag;
	}

	public void setFuzzyZeroFlag(String value) {
		this.fuzzyZeroFlag = Boolean.parseBoolean(value.trim());
	}

	public boolean isGenomicBoundaryFlag() {
		return genomicBoundaryFlag;
	}

	public void setGenomicBoundaryFlag(String value) {
		this.genomicBoundaryFlag = Boolean.parseBoolean(value.trim());
	}

	public boolean isGenomicBoundaryInclude() {
		return genomicBoundaryInclude;
	}

	public void setGenomicBoundaryInclude(String value) {
		this.genomicBoundaryInclude = Boolean.parseBoolean(value.trim());
	}

	public String getGenomicBoundaryTrackNameMale() {
		return genomicBoundaryTrackNameMale;
	}

	public void setGenomicBoundaryTrackNameMale(String value) {
		// The male and female track names are separate fields, each stored as given, null
		// included.
		this.genomicBoundaryTrackNameMale = value;
	}

	public String getGenomicBoundaryTrackNameFemale() {
		return genomicBoundaryTrackNameFemale;
	}

	public void setGenomicBoundaryTrackNameFemale(String value) {
		this.genomicBoundaryTrackNameFemale = value;
	}

	public boolean isNestingFilterFlag() {
		return nestingFilterFlag;
	}

	public void setNestingFilterFlag(String value) {
		this.nestingFilterFlag = Boolean.parseBoolean(value.trim());
	}

	public int getNestingValue() {
		return nestingValue;
	}

	public void setNestingValue(String value) {
		// As with the other int setters, a leading "+" or "-" is accepted, so "-1" stores -1.
		this.nestingValue = Integer.parseInt(value.trim());
	}
}
