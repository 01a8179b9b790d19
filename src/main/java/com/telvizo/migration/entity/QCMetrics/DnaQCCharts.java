/*
 * Holds one chart definition as plain mutable fields, with a getter and setter each and no logic.
 * It records the chart's name and ids, up to three sort columns each with a direction flag, the
 * columns for point color and shape, an author and two timestamps. Nothing is validated: unset
 * ints read 0, unset booleans read false and unset references read null.
 */
package com.telvizo.migration.entity.QCMetrics;

import java.sql.Timestamp;

public class DnaQCCharts {

	private int qcChartId;
	
	private String qcChartName;
	
	private int queryId;
	
	private int metricSetId;
	
	/**
	 * Each of the three sort columns is paired with the boolean declared right after it. The two
	 * are set separately, so this class does not keep a column and its flag consistent.
	 */
	private String orderByColumn;
	
	/**
	 * Because the field name starts with is, the accessors are isAscending and setAscending, which
	 * gives the bean property name ascending. The same holds for isAscending2 and isAscending3.
	 */
	private boolean isAscending;
	
	private String orderByColumn2;
	
	private boolean isAscending2;
	
	private String orderByColumn3;
	
	private boolean isAscending3;
	
	private String columnForPointColor;
	
	private boolean colorByThresholdRange;
	
	private String columnForShape;
	
	private String author;
	
	/**
	 * Timestamp is mutable, and both accessors pass the stored reference straight through, so a
	 * caller that changes the returned object changes this record. lastUpdatedOn works the same
	 * way.
	 */
	private Timestamp creationDate;
	
	private Timestamp lastUpdatedOn;

	public int getQcChartId() {
		return qcChartId;
	}

	public void setQcChartId(int qcChartId) {
		this.qcChartId = qcChartId;
	}

	public String getQcChartName() {
		return qcChartName;
	}

	public void setQcChartName(String qcChartName) {
		this.qcChartName = qcChartName;
	}

	public int getQueryId() {
		return queryId;
	}

	public void setQueryId(int queryId) {
		this.queryId = queryId;
	}

	public int getMetricSetId() {
		return metricSetId;
	}

	public void setMetricSetId(int metricSetId) {
		this.metricSetId = metricSetId;
	}

	public String getOrderByColumn() {
		return orderByColumn;
	}

	public void setOrderByColumn(String orderByColumn) {
		this.orderByColumn = orderByColumn;
	}

	public boolean isAscending() {
		return isAscending;
	}

	public void setAscending(boolean isAscending) {
		this.isAscending = isAscending;
	}

	public String getOrderByColumn2() {
		return orderByColumn2;
	}

	public void setOrderByColumn2(String orderByColumn2) {
		this.orderByColumn2 = orderByColumn2;
	}

	public boolean isAscending2() {
		return isAscending2;
	}

	public void setAscending2(boolean isAscending2) {
		this.isAscending2 = isAscending2;
	}

	public String getOrderByColumn3() {
		return orderByColumn3;
	}

	public void setOrderByColumn3(String orderByColumn3) {
		this.orderByColumn3 = orderByColumn3;
	}

	public boolean isAscending3() {
		return isAscending3;
	}

	public void setAscending3(boolean isAscending3) {
		this.isAscending3 = isAscending3;
	}

	public String getColumnForPointColor() {
		return columnForPointColor;
	}

	public void setColumnForPointColor(String columnForPointColor) {
		this.columnForPointColor = columnForPointColor;
	}

	public boolean isColorByThresholdRange() {
		return colorByThresholdRange;
	}

	public void setColorByThresholdRange(boolean colorByThresholdRange) {
		this.colorByThresholdRange = colorByThresholdRange;
	}

	public String getColumnForShape() {
		return columnForShape;
	}

	public void setColumnForShape(String columnForShape) {
		this.columnForShape = columnForShape;
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public Timestamp getCreationDate() {
		return creationDate;
	}

	public void setCreationDate(Timestamp creationDate) {
		this.creationDate = creationDate;
	}

	public Timestamp getLastUpdatedOn() {
		return lastUpdatedOn;
	}

	public void setLastUpdatedOn(Timestamp lastUpdatedOn) {
		this.lastUpdatedOn = lastUpdatedOn;
	}
	
}
