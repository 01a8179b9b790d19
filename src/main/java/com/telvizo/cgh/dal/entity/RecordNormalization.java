package com.telvizo.cgh.dal.entity;

import java.util.HashMap;
import java.util.Map;

/**
 * Normalization corrections applied to a record and the cumulative filter
 * masks (per chromosome, one bit per probe) of the filters applied to its CGH
 * and SNP data. Stored as JSON.
 */
public class RecordNormalization {

	/** Index of the CGH data in the filter flags. */
	private static final int CGH = 0;

	/** Index of the SNP data in the filter flags. */
	private static final int SNP = 1;

	private HashMap<String, long[]> cghFilterMask = new HashMap<>();
	private HashMap<String, long[]> snpFilterMask = new HashMap<>();

	/** Per data type (CGH, SNP): null when no design filter was applied, else its include flag. */
	private Boolean[] designFilterApplied = new Boolean[2];

	/** Per data type (CGH, SNP): null when no feature filter was applied, else its include flag. */
	private Boolean[] featureFilterApplied = new Boolean[2];

	private float diploidCentralizationCorrection;
	private float centralizationCorrection;
	private float[] gcParamsBetaValues;
	private int gcWindowSize;
	private boolean replicateOn;

	/**
	 * ORs the given per-chromosome masks into the CGH filter mask.
	 */
	public void performOROnCGHFilterMask(HashMap<String, long[]> filterMask) {
		performOR(cghFilterMask, filterMask);
	}

	/**
	 * ORs the given per-chromosome masks into the SNP filter mask.
	 */
	public void performOROnSNPFilterMask(HashMap<String, long[]> filterMask) {
		performOR(snpFilterMask, filterMask);
	}

	private static void performOR(HashMap<String, long[]> target, HashMap<String, long[]> filterMask) {
		if (filterMask == null) {
			return;
		}
		for (Map.Entry<String, long[]> entry : filterMask.entrySet()) {
			long[] mask = entry.getValue();
			if (mask == null) {
				continue;
			}
			long[] current = target.get(entry.getKey());
			long[] result = new long[Math.max(mask.length, current == null ? 0 : current.length)];
			for (int i = 0; i < result.length; i++) {
				long bits = i < mask.length ? mask[i] : 0L;
				if (current != null && i < current.length) {
					bits |= current[i];
				}
				result[i] = bits;
			}
			target.put(entry.getKey(), result);
		}
	}

	/**
	 * Records that a design filter was applied.
	 *
	 * @param isInclude the filter's include flag
	 * @param dataType  0 for the CGH data, 1 for the SNP data
	 */
	public void setDesignFilterApplied(boolean isInclude, int dataType) {
		designFilterApplied[dataType == SNP ? SNP : CGH] = isInclude;
	}

	/**
	 * Records that a feature filter was applied.
	 *
	 * @param isInclude the filter's include flag
	 * @param dataType  0 for the CGH data, 1 for the SNP data
	 */
	public void setFeatureFilterApplied(boolean isInclude, int dataType) {
		featureFilterApplied[dataType == SNP ? SNP : CGH] = isInclude;
	}

	public HashMap<String, long[]> getCghFilterMask() {
		return cghFilterMask;
	}

	public void setCghFilterMask(HashMap<String, long[]> cghFilterMask) {
		this.cghFilterMask = cghFilterMask;
	}

	public HashMap<String, long[]> getSnpFilterMask() {
		return snpFilterMask;
	}

	public void setSnpFilterMask(HashMap<String, long[]> snpFilterMask) {
		this.snpFilterMask = snpFilterMask;
	}

	public Boolean[] getDesignFilterApplied() {
		return designFilterApplied;
	}

	public void setDesignFilterApplied(Boolean[] designFilterApplied) {
		this.designFilterApplied = designFilterApplied;
	}

	public Boolean[] getFeatureFilterApplied() {
		return featureFilterApplied;
	}

	public void setFeatureFilterApplied(Boolean[] featureFilterApplied) {
		this.featureFilterApplied = featureFilterApplied;
	}

	public float getDiploidCentralizationCorrection() {
		return diploidCentralizationCorrection;
	}

	public void setDiploidCentralizationCorrection(float diploidCentralizationCorrection) {
		this.diploidCentralizationCorrection = diploidCentralizationCorrection;
	}

	public float getCentralizationCorrection() {
		return centralizationCorrection;
	}

	public void setCentralizationCorrection(float centralizationCorrection) {
		this.centralizationCorrection = centralizationCorrection;
	}

	public float[] getGcParamsBetaValues() {
		return gcParamsBetaValues;
	}

	public void setGcParamsBetaValues(float[] gcParamsBetaValues) {
		this.gcParamsBetaValues = gcParamsBetaValues;
	}

	public int getGCWindowSize() {
		return gcWindowSize;
	}

	public void setGCWindowSize(int gcWindowSize) {
		this.gcWindowSize = gcWindowSize;
	}

	public boolean isReplicateOn() {
		return replicateOn;
	}

	public void setReplicateOn(boolean replicateOn) {
		this.replicateOn = replicateOn;
	}
}
