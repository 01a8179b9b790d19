package com.telvizo.cgh.ui.components;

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
