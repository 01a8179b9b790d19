package com.telvizo.snp.gcCorrection;

import com.telvizo.cgh.dal.entity.ExperimentalConditionCGH;

/**
 * GC-content correction helpers.
 */
public class GCCorrectionUtil {

	/**
	 * @return the parameters that identify the GC correction the conditions apply (its window size),
	 *         null when they apply none
	 */
	public static GCCorrectionParams getAppliedGCCorrectionMetadata(ExperimentalConditionCGH conditions) {
		if (!conditions.getGcCorrectionFlag()) {
			return null;
		}
		return new GCCorrectionParams(conditions.getGcCorrectionWinSize(), null);
	}
}
