/*
 * Copies QC metric sets, charts, chart queries and chart thresholds from the old database into the
 * new one, then advances a sequence in the new database. performMigration first reads all four row
 * sets through the row mappers into list fields, then runs one batch insert per list; each step
 * runs only if all earlier steps succeeded, and the sequence update runs last. The batch setters
 * read the shared list fields by index, so the lists must be loaded before any insert runs.
 * cleanUp releases the lists after a run.
 */
package com.telvizo.migration.entity.QCMetrics;

import com.telvizo.cgh.exception.CGHException;
import com.telvizo.migration.entity.AbstractMigrateEntity;
import com.telvizo.migration.util.DatabaseQueryReaderForMigration;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.List;

import org.apache.log4j.Logger;
import org.springframework.jdbc.core.BatchPreparedStatementSetter;
import org.springframework.jdbc.core.RowMapper;

public class QCMetricsEntity extends AbstractMigrateEntity {

	private static Logger objLogger = Logger.getLogger(QCMetricsEntity.class.getName());
	/**
	 * These lists are filled by performMigration from the old database, read by index inside the
	 * batch setters, and cleared and set to null by cleanUp.
	 */
	private List<DnaQCMetricSetsList> qcMetricSetsList;
	private List<DnaQCCharts> qcCharts;
	private List<DnaQCChartsQueryList> qcChartsQueryList;
	private List<DnaQCChartsThresholds> qcChartsThresholds;
	/**
	 * Holds the default metric set IDs as strings; they are only used to build the thresholds read
	 * query.
	 */
	private List<String> defaultMetricSetIds;
	
	/**
	 * Method to perform migration for QC-Metrics entity
	 */
	@Override
	public boolean performMigration() {
		objLogger.debug("In perform migration API of QC Metrics entity");

		// All flags start true, so the first step always runs; each later step needs every earlier
		// flag to still be true.
		boolean isMetricSetsListDataMigrated = true;
		boolean isqcChartsMigrated = true;
		boolean isqcChartsQueryListMigrated = true;
		boolean istableDataForQCChartsThresholdMigrated = true;
		boolean isSequenceUpdated = true;

		try {
			// The default IDs are read first because the thresholds query below is built from
			// them.
			defaultMetricSetIds = getOldDatabaseConnection().queryForList(
					DatabaseQueryReaderForMigration.getQueryForKey("migration.get.all.default.metricsetslist"),
					String.class);
			qcMetricSetsList = getOldDatabaseConnection().query(
					DatabaseQueryReaderForMigration.getQueryForKey("migration.get.qc.metric.sets.list.data"),
					new DnaQCMetricSetsListMapper());
			qcCharts = getOldDatabaseConnection().query(
					DatabaseQueryReaderForMigration.getQueryForKey("migration.get.qc.charts.data"),
					new DnaQCChartsMapper());
			qcChartsQueryList = getOldDatabaseConnection().query(
					DatabaseQueryReaderForMigration.getQueryForKey("migration.get.qc.charts.query.list.data"),
					new DnaQCChartsQueryListMapper());
			// The IDs are joined with commas and a closing parenthesis is appended to the stored
			// query text; for IDs "3" and "7" the query ends in "3,7)".
			qcChartsThresholds = getOldDatabaseConnection().query(
					DatabaseQueryReaderForMigration.getQueryForKey("migration.get.qc.charts.thresholds.data")
							+ String.join(",", defaultMetricSetIds) + ")",
					new DnaQCChartsThresholdsMapper());

			if (isMetricSetsListDataMigrated) {
				isMetricSetsListDataMigrated = migrateTableDataForQCMetricSetsList(
						"migration.add.qc.metric.sets.list.data");
			}

			// Charts are inserted only after metric sets succeed, query lists only after charts
			// succeed, and so on down the chain.
			if (isMetricSetsListDataMigrated && isqcChartsMigrated) {
				isqcChartsMigrated = migrateTableDataForQCCharts("migration.add.qc.charts.data");
			}

			if (isMetricSetsListDataMigrated && isqcChartsMigrated && isqcChartsQueryListMigrated) {
				isqcChartsQueryListMigrated = migrateTableDataForQCChartsQueryList(
						"migration.add.qc.charts.query.list.data");
			}

			if (isMetricSetsListDataMigrated && isqcChartsMigrated && isqcChartsQueryListMigrated
					&& istableDataForQCChartsThresholdMigrated) {
				istableDataForQCChartsThresholdMigrated = migrateTableDataForQCChartsThreshold(
						"migration.add.qc.charts.thresholds.data");
			}

			if (isMetricSetsListDataMigrated && isqcChartsMigrated && isqcChartsQueryListMigrated
					&& istableDataForQCChartsThresholdMigrated && isSequenceUpdated) {
				// The sequence is moved only when all four tables were inserted.
				isSequenceUpdated = updateSequenceWithMaxGroupId("migration.update.qc.sequence");
			}
		} catch (Exception e) {
			// Any read or insert failure lands here, and clearing this one flag is enough to make
			// the combined result false.
			objLogger.error(CGHException.GENERIC_ERROR, e);
			e.printStackTrace();
			isMetricSetsListDataMigrated = false;
		}
		objLogger.debug("Exiting performMigration() API of QC Metrics Entity");
		// The result is true only when every step ran and succeeded.
		return isMetricSetsListDataMigrated && isqcChartsMigrated && isqcChartsQueryListMigrated
				&& istableDataForQCChartsThresholdMigrated && isSequenceUpdated;
	}

	/**
	 * Reads the largest group ID from the new database, adds 10 and appends it to the sequence
	 * update query after a space. For example, a max of 42 runs the update with " 52". A max of
	 * zero or less skips the update and returns false. A null max fails on unboxing and is
	 * returned as false by the catch.
	 */
	private boolean updateSequenceWithMaxGroupId(String queryName) {
		try {
			long groupId = getNewDatabaseConnection().queryForObject(
					DatabaseQueryReaderForMigration.getQueryForKey("migration.max.groupid.from.db"), Long.class);
			if (groupId > 0) {
				groupId = groupId + 10;
				getNewDatabaseConnection().update(DatabaseQueryReaderForMigration.getQueryForKey(queryName) + " " + groupId);
				return true;
			} else {
				return false;
			}
		} catch (Exception e) {
			objLogger.error(CGHException.GENERIC_ERROR, e);
			e.printStackTrace();
			return false;
		}
	}

	private boolean migrateTableDataForQCMetricSetsList(String queryName) {
		try {
			// Spring calls setValues once for each index from 0 to getBatchSize() minus 1, so
			// parameter positions here must match the column order of the stored insert query.
			getNewDatabaseConnection().batchUpdate(DatabaseQueryReaderForMigration.getQueryForKey(queryName),
					new BatchPreparedStatementSetter() {
						@Override
						public void setValues(PreparedStatement ps, int i) throws SQLException {
							// Index i maps one-to-one onto the list loaded by performMigration.
							DnaQCMetricSetsList qcMetricSet = qcMetricSetsList.get(i);
							if (qcMetricSet != null) {

								ps.setInt(1, qcMetricSet.getGroupId());
								ps.setString(2, qcMetricSet.getGroupName());
								ps.setString(3, qcMetricSet.getCreatedOn());
								ps.setString(4, qcMetricSet.getModifiedOn());
								ps.setString(5, qcMetricSet.getMetricSetType());
								ps.setString(6, qcMetricSet.getDescription());
								// metric ids 557-559 are renumbered to 457-459
								String metricSet = qcMetricSet.getListOfMetrics() == null ? null : qcMetricSet.getListOfMetrics().replaceAll("\\b55([789])\\b", "45$1");
								// For example "12,557,5580" becomes "12,457,5580"; word boundaries
								// keep longer numbers such as 5580 unchanged, and a null list is
								// bound as null.
								ps.setString(7, metricSet);
							}
						}

						@Override
						public int getBatchSize() {
							// With an empty list the batch has no rows and the method still
							// returns true.
							return qcMetricSetsList.size();
						}
					});
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			// A failure is printed to standard error and logged only at debug level, then reported
			// to performMigration as false.
			objLogger.debug("Error while migrating data for QC Metrics Sets List table...");
			return false;
		}
	}

	private boolean migrateTableDataForQCCharts(String queryName) {
		try {
			// Binds sixteen chart columns in the same order the chart mapper reads them.
			getNewDatabaseConnection().batchUpdate(DatabaseQueryReaderForMigration.getQueryForKey(queryName),
					new BatchPreparedStatementSetter() {
						@Override
						public void setValues(PreparedStatement ps, int i) throws SQLException {
							DnaQCCharts dnaQCCharts = qcCharts.get(i);
							if (dnaQCCharts != null) {

								// Chart, query and metric set IDs are copied unchanged, so the
								// inserted charts keep pointing at the same query and metric set
								// IDs.
								ps.setInt(1, dnaQCCharts.getQcChartId());
								ps.setString(2, dnaQCCharts.getQcChartName());
								ps.setInt(3, dnaQCCharts.getQueryId());
								ps.setInt(4, dnaQCCharts.getMetricSetId());
								ps.setString(5, dnaQCCharts.getOrderByColumn());
								ps.setBoolean(6, dnaQCCharts.isAscending());
								ps.setString(7, dnaQCCharts.getOrderByColumn2());
								ps.setBoolean(8, dnaQCCharts.isAscending2());
								ps.setString(9, dnaQCCharts.getOrderByColumn3());
								ps.setBoolean(10, dnaQCCharts.isAscending3());
								ps.setString(11, dnaQCCharts.getColumnForPointColor());
								ps.setBoolean(12, dnaQCCharts.isColorByThresholdRange());
								ps.setString(13, dnaQCCharts.getColumnForShape());
								ps.setString(14, dnaQCCharts.getAuthor());
								ps.setTimestamp(15, dnaQCCharts.getCreationDate());
								ps.setTimestamp(16, dnaQCCharts.getLastUpdatedOn());
							}
						}

						@Override
						public int getBatchSize() {
							return qcCharts.size();
						}
					});
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			objLogger.debug("Error while migrating data for QC Charts table...");
			return false;
		}

	}

	/**
	 * Inserts saved chart queries, binding the raw query bytes as they were read.
	 */
	private boolean migrateTableDataForQCChartsQueryList(String queryName) {
		try {
			getNewDatabaseConnection().batchUpdate(DatabaseQueryReaderForMigration.getQueryForKey(queryName),
					new BatchPreparedStatementSetter() {
						@Override
						public void setValues(PreparedStatement ps, int i) throws SQLException {
							DnaQCChartsQueryList qcChartsQuery = qcChartsQueryList.get(i);
							if (qcChartsQuery != null) {

								ps.setInt(1, qcChartsQuery.getQueryId());
								ps.setString(2, qcChartsQuery.getQueryName());
								ps.setString(3, qcChartsQuery.getOwner());
								ps.setTimestamp(4, qcChartsQuery.getCreatedOn());
								ps.setTimestamp(5, qcChartsQuery.getModifiedOn());
								// The query payload is copied as a byte array without decoding.
								ps.setBytes(6, qcChartsQuery.getQueryData());
								ps.setTimestamp(7, qcChartsQuery.getIsReadOnly());
								ps.setInt(8, qcChartsQuery.getType());
							}
						}

						@Override
						public int getBatchSize() {
							return qcChartsQueryList.size();
						}
					});
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			objLogger.debug("Error while migrating data for QC Charts Query List table...");
			return false;
		}
	}

	/**
	 * Inserts thresholds, rewriting metric IDs and turning the text limit values back into numbers
	 * or SQL nulls.
	 */
	private boolean migrateTableDataForQCChartsThreshold(String queryName) {
		try {
			getNewDatabaseConnection().batchUpdate(DatabaseQueryReaderForMigration.getQueryForKey(queryName),
					new BatchPreparedStatementSetter() {
						@Override
						public void setValues(PreparedStatement ps, int i) throws SQLException {
							DnaQCChartsThresholds qcChartsThreshold = qcChartsThresholds.get(i);
							if (qcChartsThreshold != null) {

								// The first three values are copied as ints; metric set IDs are
								// not renumbered.
								ps.setInt(1, qcChartsThreshold.getThresholdType());
								ps.setInt(2, qcChartsThreshold.getCalculationType());
								ps.setInt(3, qcChartsThreshold.getMetricSetId());
								int metricId = qcChartsThreshold.getMetricId();
								// metric ids above 500 are shifted down by 100
								if(metricId > 500) {
									metricId = metricId - 100;
								}
								// For example, metric ID 557 is written as 457, while 500 and
								// lower are written as read.
								ps.setInt(4, metricId);
								// The eight limit columns arrive as strings from the mapper and
								// are parsed here, so a non-numeric value raises
								// NumberFormatException, which fails the whole batch and makes the
								// method return false.
								checkForNull(ps, qcChartsThreshold.getUpperLimitConstant(), 5, "Double");
								checkForNull(ps, qcChartsThreshold.getUpperWarningLimitConstant(), 6, "Double");
								checkForNull(ps, qcChartsThreshold.getLowerWarningLimitConstant(), 7, "Double");
								checkForNull(ps, qcChartsThreshold.getLowerLimitConstant(), 8, "Double");
								checkForNull(ps, qcChartsThreshold.getUpperLimitValue(), 9, "Double");
								checkForNull(ps, qcChartsThreshold.getUpperWarningLimitValue(), 10, "Double");
								checkForNull(ps, qcChartsThreshold.getLowerWarningLimitValue(), 11, "Double");
								checkForNull(ps, qcChartsThreshold.getLowerLimitValue(), 12, "Double");
								ps.setString(13, qcChartsThreshold.getQueryName());
								ps.setString(14, qcChartsThreshold.getOwner());
								// The evaluator flag is parsed as an integer, with null written as
								// SQL null.
								checkForNull(ps, qcChartsThreshold.getIsEvaluator(), 15, "Integer");
								ps.setString(16, qcChartsThreshold.getCreationDate());
								ps.setString(17, qcChartsThreshold.getLastUpdated());
							}

						}
						// Writes str at the given position as a double or an int, chosen by the
						// type text, and sets a typed SQL null when str is null.
						private void checkForNull(PreparedStatement ps, String str, int position, String type) throws SQLException{
							
							if(type.equals("Double")){
							
								if(str == null){
									ps.setNull(position, Types.DOUBLE);
								}else{
									ps.setDouble(position, Double.parseDouble(str));
								}	
						}else if(type.equals("Integer")){
							if(str == null){
								ps.setNull(position, Types.INTEGER);
							}else{
								ps.setInt(position, Integer.parseInt(str));
							}	
						}
					}

						@Override
						public int getBatchSize() {
							// The batch size is the number of thresholds read for the default
							// metric sets.
							return qcChartsThresholds.size();
						}
					});
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			objLogger.debug("Error while migrating data for QC Charts Thresholds table...");
			return false;
		}

	}

	/**
	 * Maps the first eight result columns by position into a metric object; column order in the
	 * query must match these indexes.
	 */
	public class DnaQCMetricsMapper implements RowMapper<DnaQCMetrics> {
		public DnaQCMetrics mapRow(ResultSet rs, int rowNum) throws SQLException {
			DnaQCMetrics dnaQCMetrics = new DnaQCMetrics();

			dnaQCMetrics.setMetricId(rs.getInt(1));
			dnaQCMetrics.setMetricName(rs.getString(2));
			dnaQCMetrics.setExpression(rs.getString(3));
			dnaQCMetrics.setIsStandard(rs.getInt(4));
			dnaQCMetrics.setOwner(rs.getString(5));
			dnaQCMetrics.setCreatedOn(rs.getString(6));
			dnaQCMetrics.setLastUpdatedOn(rs.getString(7));
			dnaQCMetrics.setDescription(rs.getString(8));
			return dnaQCMetrics;
		}
	}

	/**
	 * Maps metric set rows by column index, matching the seven insert positions used for metric
	 * sets.
	 */
	public class DnaQCMetricSetsListMapper implements RowMapper<DnaQCMetricSetsList> {
		public DnaQCMetricSetsList mapRow(ResultSet rs, int rowNum) throws SQLException {
			DnaQCMetricSetsList dnaQCMetricSetsList = new DnaQCMetricSetsList();

			dnaQCMetricSetsList.setGroupId(rs.getInt(1));
			dnaQCMetricSetsList.setGroupName(rs.getString(2));
			dnaQCMetricSetsList.setCreatedOn(rs.getString(3));
			dnaQCMetricSetsList.setModifiedOn(rs.getString(4));
			dnaQCMetricSetsList.setMetricSetType(rs.getString(5));
			dnaQCMetricSetsList.setDescription(rs.getString(6));
			dnaQCMetricSetsList.setListOfMetrics(rs.getString(7));
			return dnaQCMetricSetsList;
		}
	}

	/**
	 * Reads chart rows by position; the boolean and timestamp columns are read with typed getters
	 * and bound back with the same types.
	 */
	public class DnaQCChartsMapper implements RowMapper<DnaQCCharts> {
		public DnaQCCharts mapRow(ResultSet rs, int rowNum) throws SQLException {
			DnaQCCharts dnaQCCharts = new DnaQCCharts();

			dnaQCCharts.setQcChartId(rs.getInt(1));
			dnaQCCharts.setQcChartName(rs.getString(2));
			dnaQCCharts.setQueryId(rs.getInt(3));
			dnaQCCharts.setMetricSetId(rs.getInt(4));
			dnaQCCharts.setOrderByColumn(rs.getString(5));
			dnaQCCharts.setAscending(rs.getBoolean(6));
			dnaQCCharts.setOrderByColumn2(rs.getString(7));
			dnaQCCharts.setAscending2(rs.getBoolean(8));
			dnaQCCharts.setOrderByColumn3(rs.getString(9));
			dnaQCCharts.setAscending3(rs.getBoolean(10));
			dnaQCCharts.setColumnForPointColor(rs.getString(11));
			dnaQCCharts.setColorByThresholdRange(rs.getBoolean(12));
			dnaQCCharts.setColumnForShape(rs.getString(13));
			dnaQCCharts.setAuthor(rs.getString(14));
			dnaQCCharts.setCreationDate(rs.getTimestamp(15));
			dnaQCCharts.setLastUpdatedOn(rs.getTimestamp(16));
			return dnaQCCharts;
		}
	}

	/**
	 * Reads the query data column as raw bytes so it can be inserted unchanged.
	 */
	public class DnaQCChartsQueryListMapper implements RowMapper<DnaQCChartsQueryList> {
		public DnaQCChartsQueryList mapRow(ResultSet rs, int rowNum) throws SQLException {
			DnaQCChartsQueryList dnaQCChartsQueryList = new DnaQCChartsQueryList();

			dnaQCChartsQueryList.setQueryId(rs.getInt(1));
			dnaQCChartsQueryList.setQueryName(rs.getString(2));
			dnaQCChartsQueryList.setOwner(rs.getString(3));
			dnaQCChartsQueryList.setCreatedOn(rs.getTimestamp(4));
			dnaQCChartsQueryList.setModifiedOn(rs.getTimestamp(5));
			dnaQCChartsQueryList.setQueryData(rs.getBytes(6));
			dnaQCChartsQueryList.setIsReadOnly(rs.getTimestamp(7));
			dnaQCChartsQueryList.setType(rs.getInt(8));
			return dnaQCChartsQueryList;
		}
	}

	/**
	 * Maps threshold rows; the limit and evaluator columns are read as strings so a database null
	 * stays null until checkForNull writes it.
	 */
	public class DnaQCChartsThresholdsMapper implements RowMapper<DnaQCChartsThresholds> {
		public DnaQCChartsThresholds mapRow(ResultSet rs, int rowNum) throws SQLException {
			DnaQCChartsThresholds dnaQCChartsThresholds = new DnaQCChartsThresholds();

			dnaQCChartsThresholds.setThresholdType(rs.getInt(1));
			dnaQCChartsThresholds.setCalculationType(rs.getInt(2));
			dnaQCChartsThresholds.setMetricSetId(rs.getInt(3));
			dnaQCChartsThresholds.setMetricId(rs.getInt(4));
			// rs.getString keeps null as null, whereas a numeric getter would turn it into zero.
			dnaQCChartsThresholds.setUpperLimitConstant(rs.getString(5));
			dnaQCChartsThresholds.setUpperWarningLimitConstant(rs.getString(6));
			dnaQCChartsThresholds.setLowerWarningLimitConstant(rs.getString(7));
			dnaQCChartsThresholds.setLowerLimitConstant(rs.getString(8));
			dnaQCChartsThresholds.setUpperLimitValue(rs.getString(9));
			dnaQCChartsThresholds.setUpperWarningLimitValue(rs.getString(10));
			dnaQCChartsThresholds.setLowerWarningLimitValue(rs.getString(11));
			dnaQCChartsThresholds.setLowerLimitValue(rs.getString(12));
			dnaQCChartsThresholds.setQueryName(rs.getString(13));
			dnaQCChartsThresholds.setOwner(rs.getString(14));
			dnaQCChartsThresholds.setIsEvaluator(rs.getString(15));
			dnaQCChartsThresholds.setCreationDate(rs.getString(16));
			dnaQCChartsThresholds.setLastUpdated(rs.getString(17));
			return dnaQCChartsThresholds;
		}
	}

	@Override
	public void cleanUp() {
		// Each list is cleared and then set to null; a list that was never loaded is skipped by
		// the null check.
		if (qcMetricSetsList != null) {
			qcMetricSetsList.clear();
			qcMetricSetsList = null;
		}
		if (qcCharts != null) {
			qcCharts.clear();
			qcCharts = null;
		}
		if (qcChartsQueryList != null) {
			qcChartsQueryList.clear();
			qcChartsQueryList = null;
		}
		if (qcChartsThresholds != null) {
			qcChartsThresholds.clear();
			qcChartsThresholds = null;
		}		
	}
}
