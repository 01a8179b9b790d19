package com.telvizo.cgh.util;

import com.telvizo.cgh.liteMultiSampleTriage.model.MSTIntervalInfo;

import java.util.List;
import java.util.Map;

/**
 * ISCN (International System for Human Cytogenomic Nomenclature) strings of microarray results, e.g.
 * "arr[GRCh37] 1p36.33p36.32(849467_2234567)x1".
 */
public class ISCNUtil {

	private ISCNUtil() {
	}

	/**
	 * Writes the ISCN string and the ISCN copy number ("x3", "x2 hmz", ...) into each interval of the
	 * record's ISCN data. Keys read: "Intervals" (List of MSTIntervalInfo), "Genome Build" (hg18, hg19,
	 * hg38), "Gender" (a male sample has one normal copy of X and Y), "ASCN" (true: the intervals carry
	 * measured copy numbers; otherwise a gain or loss is one copy above or below normal),
	 * "deletionlohintervals" (ids of the LOH intervals that lie in a deletion) and "chromosome" (the
	 * chromosome names by index, for intervals without a short name).
	 */
	@SuppressWarnings("unchecked")
	public static void generateISCNForMigration(Map<String, Object> iscnData) {
		List<MSTIntervalInfo> intervals = (List<MSTIntervalInfo>) iscnData.get("Intervals");
		if (intervals == null) {
			return;
		}
		String assembly = getAssemblyName(String.valueOf(iscnData.get("Genome Build")));
		boolean male = "male".equalsIgnoreCase(String.valueOf(iscnData.get("Gender")).trim());
		boolean measuredCopyNumber = Boolean.TRUE.equals(iscnData.get("ASCN"));
		List<String> deletionLOHIntervals = (List<String>) iscnData.get("deletionlohintervals");
		String[] chromosomes = (String[]) iscnData.get("chromosome");

		for (MSTIntervalInfo interval : intervals) {
			String chrName = interval.getChrName();
			if ((chrName == null || chrName.isEmpty()) && chromosomes != null && interval.chr < chromosomes.length) {
				chrName = chromosomes[interval.chr].substring("chr".length());
			}
			int normalCopies = male && ("X".equalsIgnoreCase(chrName) || "Y".equalsIgnoreCase(chrName)) ? 1 : 2;
			boolean deletionLOH = deletionLOHIntervals != null && deletionLOHIntervals.contains(interval.intervalId);
			String copyNumber = getCopyNumberText(interval, normalCopies, measuredCopyNumber, deletionLOH);
			String bands = interval.getCytoband() == null ? "" : interval.getCytoband().replace("-", "");
			interval.setIscnCn(copyNumber);
			interval.setISCN("arr[" + assembly + "] " + chrName + bands + "(" + interval.start + "_" + interval.stop + ")"
					+ copyNumber);
		}
	}

	private static String getCopyNumberText(MSTIntervalInfo interval, int normalCopies, boolean measuredCopyNumber,
			boolean deletionLOH) {
		float measured = interval.getCopyNumber();
		boolean known = measuredCopyNumber && !Float.isNaN(measured);
		String type = interval.type == null ? "" : interval.type;
		switch (type) {
		case "LOH":
			return deletionLOH ? "x" + (normalCopies - 1) : "x" + normalCopies + " hmz";
		case "Gain":
		case "Amplification":
			return "x" + (known && Math.round(measured) > normalCopies ? Math.round(measured) : normalCopies + 1);
		case "Loss":
		case "Deletion":
			return "x" + (known && Math.round(measured) < normalCopies ? Math.max(0, Math.round(measured)) : normalCopies - 1);
		default:
			return "x" + (Float.isNaN(measured) ? normalCopies : Math.round(measured));
		}
	}

	/**
	 * @return the assembly name ISCN uses for the genome build (GRCh37 for hg19, ...)
	 */
	private static String getAssemblyName(String genomeBuild) {
		switch (genomeBuild.toLowerCase()) {
		case "hg18":
			return "NCBI36";
		case "hg19":
			return "GRCh37";
		case "hg38":
			return "GRCh38";
		default:
			return genomeBuild;
		}
	}
}
