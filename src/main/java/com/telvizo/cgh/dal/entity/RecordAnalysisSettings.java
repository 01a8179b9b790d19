/*
 * Collects how a record was analyzed, for display: its design, method and genome build, the status
 * text of each processing step, the numeric settings for centralization, nesting and GC
 * correction, and one filter details slot per filter kind. It is a plain bean with no logic; the
 * caller sets each value and it is read back unchanged.
 */
package com.telvizo.cgh.dal.entity;

/**
 * Readable summary of the analysis method settings a record was analyzed with ("ON"/"OFF" texts,
 * the algorithm and its parameters, the filters used).
 */
public class RecordAnalysisSettings {

	private String designId;
	private String methodName;
	private String genomeBuild;
	/**
	 * The status fields are free text; nothing here limits them to ON or OFF, and each one is null
	 * until set.
	 */
	private String intraArrayReplicatesStatus;
	/**
	 * The accessors getAlogorithm and setAlogorithm define a bean property named alogorithm, so
	 * renaming them changes that property name.
	 */
	private String alogorithm;
	private String snpCNStatus;
	private String lohStatus;
	private String centralizationStatus;
	private String gcCorrectionStatus;
	private String diploidCentralizationStatus;
	private String fuzzyZeroStatus;
	private String genomicBoundry;
	/**
	 * The numeric settings are primitives, so an unset value reads as 0 and cannot be told apart
	 * from a real 0.
	 */
	private float centralizationThresh;
	private int centralizationBinSize;
	/**
	 * The nesting flag and the nesting value are separate fields, and nothing here ties them
	 * together, so a value can be set while the flag is false.
	 */
	private boolean nestingFilterFlag;
	private int nestingValue;
	private int gcCorrectionWinSize;
	/**
	 * The six filter slots match the filter kinds array, design, feature, LOH, aberration and
	 * metric set, with one RecordAnalysisFilterDetails each. A slot stays null when no filter of
	 * that kind was set.
	 */
	private RecordAnalysisFilterDetails arrayFilterDetails;
	private RecordAnalysisFilterDetails designFilterDetails;
	private RecordAnalysisFilterDetails featureFilterDetails;
	private RecordAnalysisFilterDetails lohFilterDetails;
	private RecordAnalysisFilterDetails aberrationFilterDetails;
	private RecordAnalysisFilterDetails metricSetFilterDetails;

	public String getDesignId() {
		return designId;
	}

	public void setDesignId(String designId) {
		this.designId = designId;
	}

	public String getMethodName() {
		return methodName;
	}

	public void setMethodName(String methodName) {
		this.methodName = methodName;
	}

	public String getGenomeBuild() {
		return genomeBuild;
	}

	public void setGenomeBuild(String genomeBuild) {
		this.genomeBuild = genomeBuild;
	}

	public String getIntraArrayReplicatesStatus() {
		return intraArrayReplicatesStatus;
	}

	public void setIntraArrayReplicatesStatus(String intraArrayReplicatesStatus) {
		this.intraArrayReplicatesStatus = intraArrayReplicatesStatus;
	}

	public String getAlogorithm() {
		return alogorithm;
	}

	public void setAlogorithm(String alogorithm) {
		this.alogorithm = alogorithm;
	}

	public String getSnpCNStatus() {
		return snpCNStatus;
	}

	public void setSnpCNStatus(String snpCNStatus) {
		this.snpCNStatus = snpCNStatus;
	}

	public String getLohStatus() {
		return lohStatus;
	}

	public void setLohStatus(String lohStatus) {
		this.lohStatus = lohStatus;
	}

	public String getCentralizationStatus() {
		return centralizationStatus;
	}

	public void setCentralizationStatus(String centralizationStatus) {
		this.centralizationStatus = centralizationStatus;
	}

	public String getGcCorrectionStatus() {
		return gcCorrectionStatus;
	}

	public void setGcCorrectionStatus(String gcCorrectionStatus) {
		this.gcCorrectionStatus = gcCorrectionStatus;
	}

	public String getDiploidCentralizationStatus() {
		return diploidCentralizationStatus;
	}

	public void setDiploidCentralizationStatus(String diploidCentralizationStatus) {
		this.diploidCentralizationStatus = diploidCentralizationStatus;
	}

	public String getFuzzyZeroStatus() {
		return fuzzyZeroStatus;
	}

	public void setFuzzyZeroStatus(String fuzzyZeroStatus) {
		this.fuzzyZeroStatus = fuzzyZeroStatus;
	}

	public String getGenomicBoundry() {
		return genomicBoundry;
	}

	public void setGenomicBoundry(String genomicBoundry) {
		this.genomicBoundry = genomicBoundry;
	}

	public float getCentralizationThresh() {
		return centralizationThresh;
	}

	public void setCentralizationThresh(float centralizationThresh) {
		this.centralizationThresh = centralizationThresh;
	}

	/**
	 * Neither the bin size (an int) nor the centralization threshold (a float) is range-checked.
	 */
	public int getCentralizationBinSize() {
		return centralizationBinSize;
	}

	public void setCentralizationBinSize(int centralizationBinSize) {
		this.centralizationBinSize = centralizationBinSize;
	}

	public boolean isNestingFilterFlag() {
		return nestingFilterFlag;
	}

	public void setNestingFilterFlag(boolean nestingFilterFlag) {
		this.nestingFilterFlag = nestingFilterFlag;
	}

	public int getNestingValue() {
		return nestingValue;
	}

	public void setNestingValue(int nestingValue) {
		this.nestingValue = nestingValue;
	}

	/**
	 * The GC correction window size is stored whether or not gcCorrectionStatus says the step is
	 * on.
	 */
	public int getGcCorrectionWinSize() {
		return gcCorrectionWinSize;
	}

	public void setGcCorrectionWinSize(int gcCorrectionWinSize) {
		this.gcCorrectionWinSize = gcCorrectionWinSize;
	}

	public RecordAnalysisFilterDetails getArrayFilterDetails() {
		return arrayFilterDetails;
	}

	public void setArrayFilterDetails(RecordAnalysisFilterDetails arrayFilterDetails) {
		this.arrayFilterDetails = arrayFilterDetails;
	}

	public RecordAnalysisFilterDetails getDesignFilterDetails() {
		return designFilterDetails;
	}

	public void setDesignFilterDetails(RecordAnalysisFilterDetails designFilterDetails) {
		this.designFilterDetails = designFilterDetails;
	}

	public RecordAnalysisFilterDetails getFeatureFilterDetails() {
		return featureFilterDetails;
	}

	public void setFeatureFilterDetails(RecordAnalysisFilterDetails featureFilterDetails) {
		this.featureFilterDetails = featureFilterDetails;
	}

	public RecordAnalysisFilterDetails getLohFilterDetails() {
		return lohFilterDetails;
	}

	public void setLohFilterDetails(RecordAnalysisFilterDetails lohFilterDetails) {
		this.lohFilterDetails = lohFilterDetails;
	}

	public RecordAnalysisFilterDetails getAberrationFilterDetails() {
		return aberrationFilterDetails;
	}

	public void setAberrationFilterDetails(RecordAnalysisFilterDetails aberrationFilterDetails) {
		this.aberrationFilterDetails = aberrationFilterDetails;
	}

	public RecordAnalysisFilterDetails getMetricSetFilterDetails() {
		return metricSetFilterDetails;
	}

	/**
	 * Each filter details object is kept by reference, so changes made to it after it is set show
	 * through the getter.
	 */
	public void setMetricSetFilterDetails(RecordAnalysisFilterDetails metricSetFilterDetails) {
		this.metricSetFilterDetails = metricSetFilterDetails;
	}
}
