package com.telvizo.cgh.dal.entity;

import java.io.Serializable;

/**
 * Genome assembly data of one chromosome: its cytobands with their genomic
 * positions (start and stop, inclusive).
 */
public class GenomeBuild implements Serializable {

	private static final long serialVersionUID = 1L;

	private String[] cytobandNames;

	private int[] cytobandStarts;

	private int[] cytobandStops;

	public GenomeBuild(String[] cytobandNames, int[] cytobandStarts, int[] cytobandStops) {
		this.cytobandNames = cytobandNames;
		this.cytobandStarts = cytobandStarts;
		this.cytobandStops = cytobandStops;
	}

	/**
	 * @return the cytobands the interval [start, stop] lies in: the band at its
	 *         start and the band at its stop joined by "-" (e.g. "p36.33-p36.32"),
	 *         one band name when both are the same band, "" when it lies in none
	 */
	public String getCytobandInfoStringForInterval(int start, int stop) {
		int from = Math.min(start, stop);
		int to = Math.max(start, stop);
		int first = -1;
		int last = -1;
		for (int i = 0; cytobandNames != null && i < cytobandNames.length; i++) {
			if (cytobandStarts[i] <= to && cytobandStops[i] >= from) {
				if (first < 0 || cytobandStarts[i] < cytobandStarts[first]) {
					first = i;
				}
				if (last < 0 || cytobandStops[i] > cytobandStops[last]) {
					last = i;
				}
			}
		}
		if (first < 0) {
			return "";
		}
		return first == last ? cytobandNames[first] : cytobandNames[first] + "-" + cytobandNames[last];
	}
}
