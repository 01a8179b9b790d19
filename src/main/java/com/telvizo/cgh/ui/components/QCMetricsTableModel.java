package com.telvizo.cgh.ui.components;

import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.MicroArray;
import com.telvizo.cgh.dal.entity.MicroArrayWrapper;
import com.telvizo.cgh.dal.entity.Record;
import com.telvizo.cgh.dal.entity.RecordQCMetrics;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.snp.misc.SNPQCmetrics;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

/**
 * Table model of the QC metrics of a record: one row per metric with its name
 * and whether its value is in the range of the metric set (true in range,
 * false out of range, null unknown).
 */
public class QCMetricsTableModel extends AbstractTableModel {

	private static final long serialVersionUID = 1L;

	public String[] metrics;

	public Boolean[] isInRange;

	public QCMetricsTableModel(String[] metrics, Boolean[] isInRange) {
		this.metrics = metrics;
		this.isInRange = isInRange;
	}

	/**
	 * Builds the QC metrics table of a record for the CGH/SNP plot dialog: the array metrics of the
	 * record's QC values and, for an array with SNP data whose SNP metrics were computed, the SNP
	 * metrics, each in range when it lies within the limits of the default metric set. Reads the
	 * arrays shown (MicroArray[]) from the workspace (key 10007); the SNP metrics list holds the SNP
	 * metrics of each of those arrays (an entry may be null).
	 */
	@SuppressWarnings("rawtypes")
	public static QCMetricsTableModel getModelForCGHSNPPlotDialog(ArrayList snpQCMetricsList, Record record)
			throws Exception {
		RecordQCMetrics qc = (RecordQCMetrics) CGHUtil.runExternalUtil("com.telvizo.migration.util.MigrationUtil",
				"getRecordQCMetrics", new Object[] { record.getRecordId() });
		if (qc == null) {
			qc = new RecordQCMetrics();
		}
		List<String> metrics = new ArrayList<String>();
		List<Boolean> inRange = new ArrayList<Boolean>();
		double[] cghValues = { qc.getIsGoodGrid(), qc.getAnyColorPrcntFeatNonUnifOL(), qc.getDlr_Spread(), qc.getG_Repo(),
				qc.getR_Repo(), qc.getG_SignalIntensity(), qc.getR_SignalIntensity(), qc.getG_BGNoise(), qc.getR_BGNoise(),
				qc.getG_Signal2Noise(), qc.getR_signal2Noise(), qc.getLogRatioImbalance() };
		addMetrics(CGH_METRICS, CGH_LIMITS, cghValues, metrics, inRange);

		SNPQCmetrics snp = getSNPMetricsOfArray(snpQCMetricsList, record.getArrayID());
		if (snp != null && !Float.isNaN(snp.getCallRate())) {
			double[] snpValues = { snp.getCallRate(), snp.getfit(), snp.getReferenceConcordance() };
			addMetrics(SNP_METRICS, SNP_LIMITS, snpValues, metrics, inRange);
		}
		return new QCMetricsTableModel(metrics.toArray(new String[0]), inRange.toArray(new Boolean[0]));
	}

	/** Array metrics of the default metric set with their limits {lowest, highest} in range. */
	private static final String[] CGH_METRICS = { "IsGoodGrid", "AnyColorPrcntFeatNonUnifOL", "DerivativeLR_Spread",
			"g_Repo", "r_Repo", "g_SignalIntensity", "r_SignalIntensity", "g_BGNoise", "r_BGNoise", "g_Signal2Noise",
			"r_Signal2Noise", "LogRatioImbalance" };

	private static final double[][] CGH_LIMITS = { { 1, 1 }, { 0, 1 }, { 0, 0.3 }, { 0, 0.2 }, { 0, 0.2 },
			{ 50, Double.MAX_VALUE }, { 50, Double.MAX_VALUE }, { 0, 10 }, { 0, 10 }, { 30, Double.MAX_VALUE },
			{ 30, Double.MAX_VALUE }, { -0.2, 0.2 } };

	/** SNP metrics of the default metric set with their limits. */
	private static final String[] SNP_METRICS = { "SNP Call Rate", "Call Ambiguity", "Reference Correct" };

	private static final double[][] SNP_LIMITS = { { 0.9, 1 }, { 0, 0.1 }, { 0.9, 1 } };

	/**
	 * Adds each metric with whether its value lies within its limits (null for an unknown value).
	 */
	private static void addMetrics(String[] names, double[][] limits, double[] values, List<String> metrics,
			List<Boolean> inRange) {
		for (int i = 0; i < names.length; i++) {
			metrics.add(names[i]);
			inRange.add(Double.isNaN(values[i]) ? null : values[i] >= limits[i][0] && values[i] <= limits[i][1]);
		}
	}

	/**
	 * @return the SNP metrics of the array with this id among the workspace arrays, null when the
	 *         array has no SNP data
	 */
	@SuppressWarnings("rawtypes")
	private static SNPQCmetrics getSNPMetricsOfArray(ArrayList snpQCMetricsList, String arrayId) {
		MicroArray[] arrays = (MicroArray[]) WorkSpace.getInstance().get(10007);
		for (int i = 0; arrays != null && i < arrays.length && i < snpQCMetricsList.size(); i++) {
			if (arrays[i] != null && arrays[i].getId().equals(arrayId) && arrays[i] instanceof MicroArrayWrapper
					&& ((MicroArrayWrapper) arrays[i]).getSnpArray() != null) {
				return (SNPQCmetrics) snpQCMetricsList.get(i);
			}
		}
		return null;
	}

	@Override
	public int getRowCount() {
		return metrics == null ? 0 : metrics.length;
	}

	@Override
	public int getColumnCount() {
		return 2;
	}

	@Override
	public Object getValueAt(int rowIndex, int columnIndex) {
		return columnIndex == 0 ? metrics[rowIndex] : isInRange[rowIndex];
	}
}
