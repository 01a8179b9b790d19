package com.telvizo.cgh.dal.entity;

import java.util.ArrayList;

/**
 * The centralization corrections of an array, one per experiment ("CentralizersList").
 */
public class CentralizersList extends ArrayList<Centralizer> {

	private static final long serialVersionUID = 1L;

	/**
	 * @return the correction made under the experiment of these conditions, or null
	 */
	public Centralizer getCentralizer(ExperimentalConditionCGH conditions) {
		for (Centralizer centralizer : this) {
			if (centralizer.getExperimentId() != null && centralizer.getExperimentId().equals(conditions.getExperimentId())) {
				return centralizer;
			}
		}
		return null;
	}
}
