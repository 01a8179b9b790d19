package com.telvizo.cgh.dal.entity;

import java.util.ArrayList;

/**
 * The diploid centralization corrections of an array, one per experiment ("DiploidCentralizersList").
 */
public class DiploidCentralizersList extends ArrayList<DiploidCentralizer> {

	private static final long serialVersionUID = 1L;

	/**
	 * @return the correction made under the experiment of these conditions, or null
	 */
	public DiploidCentralizer getDiploidCentralizer(ExperimentalConditionCGH conditions) {
		for (DiploidCentralizer centralizer : this) {
			if (centralizer.getExperimentId() != null && centralizer.getExperimentId().equals(conditions.getExperimentId())) {
				return centralizer;
			}
		}
		return null;
	}
}
