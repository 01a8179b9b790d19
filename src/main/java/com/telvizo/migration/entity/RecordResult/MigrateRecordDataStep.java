/*
 * Copies one record's master data and its derived sub-results from the old database into the new
 * one. The caller first loads the record row, sets its status text and chromosome names, and then
 * decides eligibility through fetchRecordOtherData. performMigration then runs a fixed chain of
 * private fetch steps that fill instance fields: experimental conditions, analysis settings with
 * their filters, normalization and filter masks, QC metrics, z-scores, triage logs and report
 * checksums. Each later step reads what the earlier ones left, such as expConditions,
 * recordFilters and qcMetrics. The collected values are written as rows and JSON columns into the
 * new database, and cleanUp then drops the bulky collections.
 */
package com.telvizo.migration.entity.RecordResult;

import com.telvizo.cgh.algorithm.AberrationResult;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.AppliedFilterInfo;
import com.telvizo.cgh.dal.entity.AppliedFilterInfoList;
import com.telvizo.cgh.dal.entity.Centralizer;
import com.telvizo.cgh.dal.entity.CentralizersList;
import com.telvizo.cgh.dal.entity.Condition;
import com.telvizo.cgh.dal.entity.Conditions;
import com.telvizo.cgh.dal.entity.DiploidCentralizer;
import com.telvizo.cgh.dal.entity.DiploidCentralizersList;
import com.telvizo.cgh.dal.entity.ExperimentResult;
import com.telvizo.cgh.dal.entity.ExperimentalConditionCGH;
import com.telvizo.cgh.dal.entity.Filter;
import com.telvizo.cgh.dal.entity.RecordAnalysisFilterDetails;
import com.telvizo.cgh.dal.entity.RecordAnalysisSettings;
import com.telvizo.cgh.dal.entity.RecordNormalization;
import com.telvizo.cgh.dal.entity.RecordQCMetrics;
import com.telvizo.cgh.dal.entity.RecordSpikeInDetails;
import com.telvizo.cgh.dal.entity.TriageLog;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.liteMultiSampleTriage.model.MSTFavouriteList;
import com.telvizo.cgh.liteMultiSampleTriage.model.Note;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.cgh.util.JSONUtil;
import com.telvizo.cgh.util.MathUtil;
import com.telvizo.dna.result.AbstractResults;
import com.telvizo.dna.result.Result;
import com.telvizo.dna.result.Statistics;
import com.telvizo.migration.entity.AbstractMigrateEntity;
import com.telvizo.migration.ui.ConnectionsPanelDialog;
import com.telvizo.migration.util.DatabaseQueryReaderForMigration;
import com.telvizo.migration.util.MigrationUtil;
import com.telvizo.snp.gcCorrection.GCCorrectionParams;
import com.telvizo.snp.gcCorrection.GCCorrectionUtil;
import com.telvizo.snp.misc.SNPQCmetrics;
import com.fasterxml.jackson.core.type.TypeReference;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import org.apache.log4j.Logger;
import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.BatchPreparedStatementSetter;
import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.jdbc.core.ResultSetExtractor;
import org.springframework.jdbc.core.RowMapper;

/**
 * Expected call order is fetchRecordMasterData, then setRecStatus, setChrNames and setRecordId,
 * then fetchRecordOtherData, then performMigration, then cleanUp. fetchRecordOtherData needs
 * record to be non-null. performMigration only does work after fetchRecordOtherData has returned
 * true. One instance carries the state of one record.
 */
public class MigrateRecordDataStep extends AbstractMigrateEntity {
	// separator between the parts of a triage log value
	private static final String DELIMITER = "\u00c2\u00ab\u00d7\u2019\u00d7\u2013";
	/**
	 * Filled by fetchRecordMasterData. Every later step reads ids from it, so that method must run
	 * before any other.
	 */
	private MigrateRecord record;
	private List<Note> recordNotes = null;
	private RecordQCMetrics qcMetrics = null;
	private String expectedSpikeIn = "";
	private String observedSpikeIn = "";
	private RecordNormalization normalizationProperties = null;
	private List<RecordSpikeInDetails> spikeInProbesDetails = new ArrayList<RecordSpikeInDetails>();
	/**
	 * Property name to value map from the old database, loaded only for records with a known
	 * status. It is edited in fetchRecordSubResultsdata and then stored as JSON.
	 */
	private Map<String, String> recordProperties = null;
	private List<MSTFavouriteList> favoriteList = null;
	private String recordId;
	private boolean isSNPResultAvailable = false;
	private RecordAnalysisSettings analysisMethodSettings = null;
	private String recStatus = "";
	private Map<String, Object> additionalInfo;
	/**
	 * Filters keyed by their numeric type (6 design, 0 array, 8 LOH, 2 aberration, 1 feature, 7
	 * metric set). It is built in loadFilterConditions and read by getFilterById when filter masks
	 * are applied.
	 */
	private Map<Integer, Filter> recordFilters = new HashMap<Integer, Filter>();
	/**
	 * Serialized per-chromosome blobs keyed by names of the form aberrationResult_Chr<n>. It stays
	 * null unless the record type is "0".
	 */
	private Map<String, byte[]> zScoreData = null;
	private ExperimentalConditionCGH expConditions;
	private List<TriageLog> triageLogs;
	/**
	 * Record id mapped to a map of report name to checksum bytes. It always holds at most the one
	 * entry added by fetchReportCheckSum.
	 */
	private Map<String, Map<String, Object>> checksumMap;
	/**
	 * Static, so the standard-note name to id lookup is loaded once and then shared by every
	 * instance for the life of the class.
	 */
	private static Map<String, String> favoritesIdNames = null;
	private static Logger objLogger = Logger.getLogger(MigrateRecordDataStep.class.getName());
	/**
	 * Only fetchRecordOtherData sets this to true, and it loads recordProperties at the same
	 * moment. performMigration therefore never runs the fetch chain with recordProperties still
	 * null.
	 */
	private boolean isDataToBeMigrated = false;
	private Map<String, byte[]> genericBlobData;
	/**
	 * Indexed by the number taken from z-score blob keys, and also read in
	 * calculateWavinessMetric. It must be set before performMigration.
	 */
	private List<String> chrNames;

	public String getRecordId() {
		return recordId;
	}

	public void setRecordId(String recordId) {
		this.recordId = recordId;
	}

	/**
	 * Runs the fetch chain and then the three inserts, in that order, because the inserts
	 * serialize the fields the fetches fill. Any Exception or Error is logged and turns the return
	 * value to false. Nothing is rethrown to the caller.
	 */
	@Override
	public boolean performMigration() {
		objLogger.debug(CGHUtil.getDebugMsg(1130, "performMigration"));
		try {
			// If fetchRecordOtherData was never called or found an unknown status, nothing is read
			// or written and false is returned.
			if (isDataToBeMigrated) {
				fetchRecordSubResultsdata();
				//save master data in database
				insertRecordDataInNewDB();
				insertRecordNotesInDB();
				insertReportChecksumInDB();
			}
		} catch (Exception e) {
			e.printStackTrace();
			objLogger.error(new CGHException(CGHException.GENERIC_ERROR, e));
			// Marks the record as not migrated. Writes already done before the failure are not
			// undone here.
			isDataToBeMigrated = false;
		} catch (Throwable ex) {
			ex.printStackTrace();
			objLogger.error(new CGHException(CGHException.GENERIC_ERROR, ex));
			isDataToBeMigrated = false;
		}

		objLogger.debug(CGHUtil.getDebugMsg(1131, "performMigration"));
		return this.isDataToBeMigrated;
	}

	/**
	 * Maps the status text given through setRecStatus to a number. For example, "Check In" gives
	 * 3. Only a mapped status marks the record for migration and loads its properties. The
	 * recordId parameter is not used; the query uses record's own id.
	 */
	public boolean fetchRecordOtherData(String recordId) {
		objLogger.debug(CGHUtil.getDebugMsg(1130, "fetchRecordOtherData"));
		int migrateRecStatus = getRecordStatus(recStatus);
		if (migrateRecStatus != -1) {
			record.setStatus(migrateRecStatus);
			this.isDataToBeMigrated = true;
			recordProperties = getOldDatabaseConnection().query(
					DatabaseQueryReaderForMigration.getQueryForKey("migration.get.old.record.properties.by.id"),
					new String[] { record.getRecordId() }, new RSExtractorForString());
		}

		// Runs even for records that will not be migrated. Any ISCN data held by record is
		// replaced with an empty map before later steps add Gender, Genome Build and ASCN to it.
		record.setIscnData(new HashMap<String, Object>());
		objLogger.debug(CGHUtil.getDebugMsg(1131, "fetchRecordOtherData"));
		return this.isDataToBeMigrated;
	}

	/**
	 * queryForObject expects exactly one matching row and throws otherwise, so an unknown id fails
	 * here rather than later.
	 */
	public void fetchRecordMasterData(String recordId) {
		objLogger.debug(CGHUtil.getDebugMsg(1130, "fetchRecordMasterData"));

		// utilize row mapper to get master data
		record = getOldDatabaseConnection().queryForObject(
				DatabaseQueryReaderForMigration.getQueryForKey("migration.get.old.record.by.id"),
				new String[] { recordId }, new RecordResultRowMapper());
		objLogger.debug(CGHUtil.getDebugMsg(1131, "fetchRecordMasterData"));
	}

	/**
	 * The order of the calls matters. fetchExperimentalCondtions must come first because each
	 * later step reads expConditions. fetchAnalysisMethodSettings fills recordFilters, which
	 * fetchMetricAndNormalization needs when it applies filter masks. fetchMetricAndNormalization
	 * and fetchOtherQCMetrics both write into the qcMetrics created here.
	 */
	private void fetchRecordSubResultsdata() throws DataAccessException, SQLException {
		objLogger.debug(CGHUtil.getDebugMsg(1130, "fetchRecordSubResultsdata"));
		qcMetrics = new RecordQCMetrics();
		//set job ID to record
		record.setWorkflowJobId(recordProperties.get("WORKFLOW_JOB"));
		// "Experiment" is dropped from the stored properties. "Workflow" and "WORKFLOW_JOB" stay
		// until the end, because fetchAnalysisMethodSettings still reads "Workflow".
		recordProperties.remove("Experiment");

		//set is SNP result available flag
		Object value = recordProperties.get("IS_SNP_RESULT_AVAILABLE");
		// Boolean.valueOf is true only for the text "true" in any letter case. A missing key, "1"
		// or "yes" all give false.
		isSNPResultAvailable = value != null && Boolean.valueOf(value.toString());
		//fetch notes linked with the record
		recordNotes = getOldDatabaseConnection().query(
				DatabaseQueryReaderForMigration.getQueryForKey("migration.get.sample.note.by.id"),
				new Object[] { record.getAberrationResultId() }, new NoteRowMapper());

		//fetch metric Name
		qcMetrics.setMetricSetName(recordProperties.get("Metric Set Name"));

		objLogger.debug("***Fetching Experimental Conditions for record = " + record.getRecordId());
		//fetch experimental conditions
		fetchExperimentalCondtions();

		objLogger.debug("***Fetching Analysis Method Settings for record = " + record.getRecordId());
		//fetch analysis method settings
		fetchAnalysisMethodSettings();

		objLogger.debug("***Fetching Metric & Normalization for record = " + record.getRecordId());
		//fetching metric and normalization data
		fetchMetricAndNormalization();

		//fetching QC metric details
		objLogger.debug("***Fetching QC metric details for record = " + record.getRecordId());
		fetchOtherQCMetrics();

		//check and set zScore data		
		fetchZScoreData();

		objLogger.debug("***Fetching Triage logs data for record = " + record.getRecordId());
		fetchTriageLog();

		fetchReportCheckSum();

		// These removals must stay after fetchAnalysisMethodSettings. Once they run,
		// getAnalysisMethodName returns null.
		recordProperties.remove("Workflow");
		recordProperties.remove("WORKFLOW_JOB");
		recordProperties.put("IS_SNP_SETTINGS_APPLIED", String.valueOf(expConditions.getAscnFlag()));
		recordProperties.put("IS_MIGRATED_RECORD", Boolean.TRUE.toString());
		recordProperties.put("IS_TIFF_IMAGE_WORKFLOW", Boolean.TRUE.toString());
		objLogger.debug(CGHUtil.getDebugMsg(1130, "fetchRecordSubResultsdata"));
	}

	/**
	 * Three writes are made: one master row, one sub-result row whose columns hold JSON of the
	 * collected objects, and one z-score row per chromosome blob. The fourth sub-result argument
	 * is always the literal "{}". additionalInfo is serialized as it stands.
	 */
	private void insertRecordDataInNewDB() {
		//Insert record master data
		objLogger.debug("***Inserting Master Data of record " + record.getRecordId() + " in database");
		getNewDatabaseConnection().batchUpdate(
				DatabaseQueryReaderForMigration.getQueryForKey("migration.add.record.data"),
				new BatchPreparedStatementSetter() {

					@Override
					public void setValues(PreparedStatement ps, int i) throws SQLException {
						ps.setString(1, record.getRecordId());
						ps.setString(2, record.getArrayId());
						ps.setString(3, record.getDesignId());
						// An entry for this array id in MigrationUtil.extraMicroarrayWithJobId
						// takes priority over the job id read from the record properties.
						if (MigrationUtil.extraMicroarrayWithJobId.containsKey(record.getArrayId()))
							ps.setString(4, MigrationUtil.extraMicroarrayWithJobId.get(record.getArrayId()));
						else
							ps.setString(4, record.getWorkflowJobId());
						ps.setString(5, record.getAnalysisMethodId());
						ps.setString(6, record.getUserId());
						ps.setInt(7, record.getStatus());
						ps.setString(8, record.getSignOffBy());
						ps.setString(9, record.getMachineName());
					}

					@Override
					public int getBatchSize() {
						// A batch of one row, so the index i passed to setValues is ignored.
						return 1;
					}
				});

		objLogger.debug("***Inserting Sub-Results Data of record " + record.getRecordId() + " in database");
		// insert master data key value pair for SUBRESULT
		getNewDatabaseConnection().update(DatabaseQueryReaderForMigration.getQueryForKey("migration.add.record.sub.result.data"), new Object[] {
				record.getRecordId(),
				JSONUtil.convertObjectToJSON(qcMetrics),
				JSONUtil.convertObjectToJSON(normalizationProperties),
				"{}",
				JSONUtil.convertObjectToJSON(favoriteList, new TypeReference<List<MSTFavouriteList>>(){}),
				JSONUtil.convertObjectToJSON(recordProperties),
				expectedSpikeIn,
				observedSpikeIn,
				JSONUtil.convertObjectToJSON(spikeInProbesDetails, new TypeReference<List<RecordSpikeInDetails>>(){}),
				JSONUtil.convertObjectToJSON(analysisMethodSettings),
				JSONUtil.convertObjectToJSON(triageLogs),
				JSONUtil.convertObjectToJSON(additionalInfo),
		});

		//insert zscore data
		if (zScoreData != null) {
			// The keys are copied into a list so that setValues can address them by batch index i
			// in one fixed order.
			List<String> keys = new ArrayList<String>(zScoreData.keySet());
			getNewDatabaseConnection().batchUpdate(
					DatabaseQueryReaderForMigration.getQueryForKey("migration.add.record.zscore.sub.result.data"),
					new BatchPreparedStatementSetter() {

						@Override
						public void setValues(PreparedStatement ps, int i) throws SQLException {
							String key = keys.get(i);
							// Strips the prefix and reads the rest as the chromosome index. For
							// example, "aberrationResult_Chr3" gives 3 and stores under
							// chrNames.get(3). Any key whose remainder is not an integer throws
							// NumberFormatException.
							int index = Integer.parseInt(key.replace("aberrationResult_Chr", ""));
							ps.setString(1, record.getRecordId());
							ps.setString(2, chrNames.get(index));
							ps.setString(3, JSONUtil.convertObjectToJSON(CGHUtil.deserialize(zScoreData.get(key))));
						}

						@Override
						public int getBatchSize() {
							return keys.size();
						}
					});
		}

	}

	/**
	 * Copies each name/value condition row onto expConditions by reflection, calling
	 * set<Name>(String value). Rows with a null name or value, the two excluded field names, or no
	 * matching String setter are skipped. A failing setter is logged and the loop goes on with the
	 * next row.
	 */
	private void extractConditionMappings(List<MigrateCondition> conditionList) {
		objLogger.debug(CGHUtil.getDebugMsg(1130, "extractConditionMappings"));

		for (MigrateCondition conditionTemp : conditionList) {
			String propName = conditionTemp.getName();
			if (propName == null || propName.equals("serialVersionUID") || propName.equals("objLogger"))
				continue;
			String setterName = "set" + propName;
			Method setterMethod = findSetterMehtod(setterName);
			if (setterMethod == null) {
				continue;
			}
			String value = conditionTemp.getValue();
			if (value == null) {
				continue;
			}

			// The value is passed as a String, which matches the parameter type findSetterMehtod
			// insists on.
			Object[] args = new Object[1];
			args[0] = value;
			try {
				setterMethod.invoke(expConditions, args);
			} catch (IllegalArgumentException ex) {
				ex.printStackTrace();
				objLogger.error(new CGHException(ex));
			} catch (IllegalAccessException ex) {
				ex.printStackTrace();
				objLogger.error(new CGHException(ex));
			} catch (InvocationTargetException ex) {
				ex.printStackTrace();
				objLogger.error(new CGHException(ex));
			} catch (Exception ex) {
				ex.printStackTrace();
				objLogger.error(new CGHException(CGHException.GENERIC_ERROR, ex));
			}
		}
		objLogger.debug(CGHUtil.getDebugMsg(1131, "extractConditionMappings"));
	}

	/**
	 * Searches every public method, inherited ones included, ignoring letter case. For example,
	 * "setgenomebuild" matches setGenomeBuild(String). Only a method with exactly one String
	 * parameter qualifies; the first such match is returned, and null if none.
	 */
	private Method findSetterMehtod(String setterName) {
		objLogger.debug(CGHUtil.getDebugMsg(1130, "findSetterMehtod"));
		for (Method m : ExperimentalConditionCGH.class.getMethods()) {
			if (m.getName().equalsIgnoreCase(setterName)) {
				if (m.getParameterTypes() != null && m.getParameterTypes().length == 1 && m.getParameterTypes()[0] == String.class)
					return m;
			}
		}
		return null;
	}

	/**
	 * Loads the array's centralization, GC, statistics and filter-mask blobs and keeps only the
	 * entries whose stored condition matches expConditions. It ORs the matching design and feature
	 * masks into normalizationProperties, sets the GC slope, and finally looks up the record's
	 * aberration result for its DLR spread and result fields. recordFilters must already be filled
	 * for the masks to apply.
	 */
	@SuppressWarnings("unchecked")
	private void fetchMetricAndNormalization() throws DataAccessException, SQLException {
		objLogger.debug(CGHUtil.getDebugMsg(1130, "fetchMetricAndNormalization"));
		normalizationProperties = new RecordNormalization();
		String colsNames = String.join(",", "DiploidCentralizersList", "CentralizersList", "GCInfo", "Statistics", "FILTERMASK");
		Map<String, Object> cmdResult = getOldDatabaseConnection().query(DatabaseQueryReaderForMigration.getQueryForKey("migration.get.microarray.details.by.id"),
				new Object[] { "%" + record.getArrayId(), colsNames }, new ResultSetExtractor<Map<String, Object>>() {
					@Override
					public Map<String, Object> extractData(ResultSet rs) throws SQLException, DataAccessException {
						Map<String, Object> results = new HashMap<String, Object>();
						while (rs.next()) {
							String columnName = rs.getString("column_name");
							// FILTERMASK rows are keyed by their microarray id plus the column
							// name, so masks of several arrays do not overwrite each other. Other
							// columns are keyed by name alone, so a repeated name keeps the last
							// row. storeFilterMaskDetails later looks for "SNP#" in this composite
							// key.
							if (columnName.equalsIgnoreCase("FILTERMASK")) {
								columnName = rs.getString("microarray_id") + columnName;
							}
							Object deserData = CGHUtil.deserialize(rs.getBytes("data"));
							results.put(columnName, deserData);
						}
						return results;
					}
				});

		String trackId = null;
		if (expConditions != null) {
			// Only the first genotype id is used. If several rows come back, the last row's data
			// becomes the track id. A failed lookup is printed and leaves trackId null, and the
			// mask lookup goes on with null.
			String genoId = expConditions.getArrayGenotypesIds()[0];
			if (genoId != null) {
				try {
					trackId = getOldDatabaseConnection().query(DatabaseQueryReaderForMigration.getQueryForKey("migration.get.trackid.from.genotypeid"),
							new Object[] { genoId }, new ResultSetExtractor<String>() {
								@Override
								public String extractData(ResultSet rs) throws SQLException, DataAccessException {
									String trackId = null;
									while (rs != null && rs.next()) {
										trackId = rs.getString("data");
									}
									return trackId;
								}
							});
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// Design masks are keyed by design_id and applied with filter type 6, but only when
			// the design filter flag is on and the blob deserialized to a non-null list.
			Map<String, Object> desData = getOldDatabaseConnection().query(DatabaseQueryReaderForMigration.getQueryForKey("migration.get.design.data.for.record"), new Object[] { "%" + record.getDesignId(), "FILTERMASK" },
					new ResultSetExtractor<Map<String, Object>>() {
						@Override
						public Map<String, Object> extractData(ResultSet rs) throws SQLException, DataAccessException {
							Map<String, Object> designValMap = new HashMap<>();
							while (rs.next()) {
								Object deserData = CGHUtil.deserialize(rs.getBytes("value"));
								designValMap.put(rs.getString("design_id"), deserData);
							}
							return designValMap;
						}
					});
			if (desData != null) {
				for (Map.Entry<String, Object> enTemp : desData.entrySet()) {
					AppliedFilterInfoList fList = (AppliedFilterInfoList) enTemp.getValue();
					if (expConditions.getDesFilterFlag() && fList != null)
						storeFilterMaskDetails(6, fList, enTemp.getKey(), trackId);
				}
			}

			// Dispatches on the column key. Both centralizer lists pick the entry for the current
			// conditions and copy its correction, or leave the property unset when none matches.
			if (cmdResult != null && cmdResult.size() > 0) {
				for (Map.Entry<String, Object> enTemp : cmdResult.entrySet()) {
					String columnName = enTemp.getKey();
					Object deserData = enTemp.getValue();
					DiploidCentralizer diploidCentralizer;
					Centralizer centralizer;
					List<GCCorrectionParams> gcList;
					GCCorrectionParams gcParams, appliedGCParams;
					if ("DiploidCentralizersList".equals(columnName)) {
						if ((diploidCentralizer = ((DiploidCentralizersList) deserData).getDiploidCentralizer(expConditions)) != null) {
							normalizationProperties.setDiploidCentralizationCorrection(diploidCentralizer.getCorrection());
						}
					} else if ("CentralizersList".equals(columnName)) {
						if ((centralizer = ((CentralizersList) deserData).getCentralizer(expConditions)) != null) {
							normalizationProperties.setCentralizationCorrection(centralizer.getCorrection());
						}
					} else if ("GCInfo".equals(columnName)) {
						// Only the first stored parameter set equal to the applied GC metadata is
						// used.
						appliedGCParams = GCCorrectionUtil.getAppliedGCCorrectionMetadata(expConditions);
						gcList = (List<GCCorrectionParams>) deserData;
						Iterator<GCCorrectionParams> iterator = gcList.iterator();
						while (iterator.hasNext()) {
							gcParams = iterator.next();
							if (gcParams.equals(appliedGCParams)) {
								// The whole beta array is kept, and beta[1] becomes the QC GC
								// correction slope. For example, beta {0.1, -0.02} gives a slope
								// of -0.02. The window size is copied from expConditions
								// alongside.
								float[] params = gcParams.getBeta();
								normalizationProperties.setGcParamsBetaValues(params);
								normalizationProperties.setGCWindowSize(expConditions.getGcCorrectionWinSize());
								//GC Correction Slope
								qcMetrics.setGcCorrectionSlope(params[1]);
								break;
							}
						}

					} else if ("Statistics".equals(columnName)) {
						List<Statistics> statsList;
						if ((statsList = (List<Statistics>) deserData) != null) {
							for (Statistics stats : statsList) {
								if (stats != null && stats.isSameCondition(expConditions)) {
									break;
								}
							}
						}
					} else if (columnName.contains("FILTERMASK")) {
						// Feature masks use filter type 1 and apply only while the feature filter
						// flag is on.
						AppliedFilterInfoList fList = (AppliedFilterInfoList) deserData;
						if (expConditions.getFeatureFilterFlag() && fList != null) {
							storeFilterMaskDetails(1, fList, columnName, trackId);
						}
					}
				}
			}

			normalizationProperties.setReplicateOn(expConditions.isIntraArrayFlag());

			// set dlr data
			try {
				Object dbData = null;
				// Only the first returned blob is deserialized. An empty list throws at get(0),
				// and that is caught below like any other failure, so normalization values set
				// earlier are kept.
				List<byte[]> dbObjectList = getOldDatabaseConnection().queryForList(DatabaseQueryReaderForMigration.getQueryForKey("migration.get.result.data"),
						new String[] { expConditions.getExperimentId() }, byte[].class);
				dbData = (CGHUtil.deserialize(dbObjectList.get(0)));
				if (dbData != null && dbData instanceof ExperimentResult) {
					ExperimentResult cghExpResult = (ExperimentResult) dbData;
					AbstractResults results = cghExpResult.getAberrationResults();
					ArrayList<Result> resultLst = null;
					if (results != null && (resultLst = results.getResults()) != null) {
						for (Result result : resultLst) {
							// The id must match and the result must be an AberrationResult. The
							// first such result sets the DLR spread and replaces the record's
							// result fields with alpha, threshold and the aberration filter id and
							// flag.
							if (result.getResultId().equals(record.getAberrationResultId()) && result instanceof AberrationResult) {
								AberrationResult myAberrationResult = (AberrationResult) result;
								qcMetrics.setDerivative_LRSpread_Norm(myAberrationResult.getDlrSTDDeviation());

								Map<String, Object> additionalInModReport = new HashMap<String, Object>();
								additionalInModReport.put("ALPHA", myAberrationResult.getAberrationResultAlpha());
								additionalInModReport.put("THRESHOLD", myAberrationResult.getThreshold());
								additionalInModReport.put("ABERRATION_FILTER_ID", expConditions.getAbrFilterId());
								additionalInModReport.put("ABERRATION_FILTER_FLAG", expConditions.getAbrFilterFlag());
								record.setResultFields(additionalInModReport);
								break;
							}
						}
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
				objLogger.error(new CGHException(CGHException.GENERIC_ERROR, e));
			}

		}
		objLogger.debug(CGHUtil.getDebugMsg(1131, "fetchMetricAndNormalization"));
	}

	/**
	 * Builds expConditions from scratch. It reads the combined condition ids for the record's
	 * condition and applies every condition setting found for them through
	 * extractConditionMappings. queryForMap throws unless exactly one row comes back, so the size
	 * check only skips a row with no columns.
	 */
	private void fetchExperimentalCondtions() throws DataAccessException, SQLException {
		objLogger.debug(CGHUtil.getDebugMsg(1130, "fetchExperimentalCondtions"));
		expConditions = new ExperimentalConditionCGH();
		String queryParam = record.getConditionId();
		//get combined condition ids using the record's condition id
		Map<String, Object> CombinedIds = getOldDatabaseConnection().queryForMap(
				DatabaseQueryReaderForMigration.getQueryForKey("migration.get.combined.condition.id"), new String[] { queryParam });

		if (CombinedIds.size() > 0) {
			List<MigrateCondition> conditionList;
			queryParam = "";
			Iterator<Map.Entry<String, Object>> itr = CombinedIds.entrySet().iterator();
			while (itr.hasNext()) {
				queryParam += itr.next().getValue() + ",";
			}
			// Every column value of the row is joined with commas and the trailing comma removed.
			// For example, values 12 and 15 give "12,15", which is passed as one string parameter.
			queryParam = queryParam.substring(0, queryParam.lastIndexOf(","));
			//fetch all conditions using above condition ids
			conditionList = getOldDatabaseConnection().query(
					DatabaseQueryReaderForMigration.getQueryForKey("migration.get.condition.settings"), new String[] { queryParam },
					new BeanPropertyRowMapper<MigrateCondition>(MigrateCondition.class));
			//add all conditions to experimentation conditions object
			extractConditionMappings(conditionList);
		}
		objLogger.debug(CGHUtil.getDebugMsg(1131, "fetchExperimentalCondtions"));
	}

	/**
	 * Fills qcMetrics from three sources: array metadata (gender, dye polarity, waviness), the DNA
	 * statistics of the array, and the SNP QC blob. Values that are missing or cannot be parsed
	 * become NaN through the Double.NaN default of convertStringToDouble.
	 */
	private void fetchOtherQCMetrics() {
		objLogger.debug(CGHUtil.getDebugMsg(1130, "fetchOtherQCMetrics"));
		Map<String, String> cmdResult = getOldDatabaseConnection().query(DatabaseQueryReaderForMigration.getQueryForKey("migration.get.microarray.metadata.by.id.name"),
				new Object[] { record.getArrayId(), "Polarity,StdDevLR,Gender" }, new RSExtractorForString());
		// set gender
		if (cmdResult != null) {
			String gender = MigrationUtil.checkStringForNull(cmdResult.get("Gender"), "");
			//set value to migrate record  
			record.saveISCNDataForRecord("Gender", gender);
			String polarity = MigrationUtil.checkStringForNull(cmdResult.get("Polarity"), "NA");
			// "1" gives "Normal" and a missing polarity keeps "NA". Any other value, such as "0"
			// or "-1", gives "Flipped".
			qcMetrics.setDyeFlip(polarity.equals("1") ? "Normal" : polarity.equals("NA") ? polarity : "Flipped");
			// When the stored StdDevLR is absent, waviness falls back to a value computed from the
			// log ratios in the new database. If that also fails, waviness is left unset.
			String stdLR = cmdResult.get("StdDevLR");
			// set waviness data
			if (stdLR == null)
				stdLR = calculateWavinessMetric();
			if (stdLR != null) {
				double value = MigrationUtil.convertStringToDouble(stdLR, Double.NaN);
				qcMetrics.setWaviness(value);
			}
		} else
			record.saveISCNDataForRecord("Gender", "");

		// get DNA stats string
		cmdResult = getOldDatabaseConnection().query(
				DatabaseQueryReaderForMigration.getQueryForKey("migration.get.dna.stats.by.id.name"),
				new Object[] {
						record.getArrayId(),
						"IsGoodGrid,AnyColorPrcntFeatNonUnifOL,gNonCtrlMedPrcntCVBGSubSig,rNonCtrlMedPrcntCVBGSubSig,gNonCtrl50PrcntBGSubSig,rNonCtrl50PrcntBGSubSig,DerivativeOfLogRatioSD,gNegCtrlSDevBGSubSig,rNegCtrlSDevBGSubSig,RestrictionControl,LogRatioImbalance" },
				new RSExtractorForString());

		qcMetrics.setIsGoodGrid((float) MigrationUtil.convertStringToDouble(cmdResult.get("IsGoodGrid"), Double.NaN));
		qcMetrics.setAnyColorPrcntFeatNonUnifOL((float) MigrationUtil.convertStringToDouble(cmdResult.get("AnyColorPrcntFeatNonUnifOL"), Double.NaN));
		qcMetrics.setG_Repo((float) MigrationUtil.convertStringToDouble(cmdResult.get("gNonCtrlMedPrcntCVBGSubSig"), Double.NaN));
		qcMetrics.setR_Repo((float) MigrationUtil.convertStringToDouble(cmdResult.get("rNonCtrlMedPrcntCVBGSubSig"), Double.NaN));
		// The stored values are percentages and are turned into fractions. For example, 2.5
		// becomes 0.025, while NaN stays NaN.
		qcMetrics.setG_Repo(qcMetrics.getG_Repo() / 100);
		qcMetrics.setR_Repo(qcMetrics.getR_Repo() / 100);
		qcMetrics.setG_SignalIntensity((float) MigrationUtil.convertStringToDouble(cmdResult.get("gNonCtrl50PrcntBGSubSig"), Double.NaN));
		qcMetrics.setR_SignalIntensity((float) MigrationUtil.convertStringToDouble(cmdResult.get("rNonCtrl50PrcntBGSubSig"), Double.NaN));
		qcMetrics.setDlr_Spread((float) MigrationUtil.convertStringToDouble(cmdResult.get("DerivativeOfLogRatioSD"), Double.NaN));
		qcMetrics.setG_BGNoise((float) MigrationUtil.convertStringToDouble(cmdResult.get("gNegCtrlSDevBGSubSig"), Double.NaN));
		qcMetrics.setR_BGNoise((float) MigrationUtil.convertStringToDouble(cmdResult.get("rNegCtrlSDevBGSubSig"), Double.NaN));
		// The signal-to-noise ratio is derived, not read. For example, an intensity of 500 over a
		// noise of 20 gives 25. A NaN on either side gives NaN, and a zero noise gives Infinity or
		// NaN under float rules.
		qcMetrics.setG_Signal2Noise(qcMetrics.getG_SignalIntensity() / qcMetrics.getG_BGNoise());
		qcMetrics.setR_signal2Noise(qcMetrics.getR_SignalIntensity() / qcMetrics.getR_BGNoise());

		float restrictionCtrl = (float) MigrationUtil.convertStringToDouble(cmdResult.get("RestrictionControl"), Double.NaN);
		// A stored -1 is turned into NaN; any other value is kept as read.
		qcMetrics.setRestrictionControl(restrictionCtrl == -1 ? Float.NaN : restrictionCtrl);
		qcMetrics.setLogRatioImbalance((float) MigrationUtil.convertStringToDouble(cmdResult.get("LogRatioImbalance"),
				Double.NaN));

		// get snp qc metrics
		Object dbData = fetchDataFromGenericBlob("SNP#" + record.getAberrationResultId(),
				"V1_ASCN_QC_Metrics", "V1_ASCN_QC_Metrics");
		// The SNP metrics come from the record's already loaded binary data, not from a query.
		// They are copied only when ASCN is on for these conditions.
		if (dbData != null && expConditions.getAscnFlag()) {
			SNPQCmetrics metrics = (SNPQCmetrics) dbData;
			qcMetrics.setCallrate(metrics.getCallRate());
			qcMetrics.setHetrozygosity(metrics.getProbeHetrozygosity());
			qcMetrics.setSeperability(metrics.getsep());
			qcMetrics.setDiploidGOF(metrics.getfitError());
			qcMetrics.setAberrantGOF(metrics.getFitErrorAbrReg());
			qcMetrics.setCalAmbiguity(metrics.getfit());
			qcMetrics.setCloneFraction(metrics.getCloneFraction());
			qcMetrics.setCallAccuracy(metrics.getCallAccuracy());
			qcMetrics.setLohPercentage(metrics.getLohPercentage());
			qcMetrics.setReferenceConcordance(metrics.getReferenceConcordance());
		}

		objLogger.debug(CGHUtil.getDebugMsg(1131, "fetchOtherQCMetrics"));

	}

	/**
	 * Standard deviation of all autosomal log ratios of the array, read from the new database row
	 * whose columns are named after chromosomes. It returns null when that row is missing or
	 * anything fails, because queryForMap throws when no row exists.
	 */
	private String calculateWavinessMetric() {
		try {
			Map<String, Object> result = getNewDatabaseConnection().queryForMap("select * from cyto_microarray_logratio_cgh where id = ?", new String[] { record.getArrayId() });
			if (result == null)
				return null;
			// chrX and chrY are left out in any letter case. Chromosomes with no column keep a
			// null entry in chrLrData.
			List<String> chromosomes = chrNames.stream().filter(chr -> !chr.equalsIgnoreCase("chrx") && !chr.equalsIgnoreCase("chry")).collect(Collectors.toList());
			float[][] chrLrData = new float[chromosomes.size()][];
			IntStream.range(0, chromosomes.size()).forEach(i -> {
				String chrName = chromosomes.get(i);
				if (chrName != null) {
					Object chrLR = result.get(chrName);
					if (chrLR != null)
						chrLrData[i] = JSONUtil.convertJSONToObject(chrLR.toString(), float[].class);
				}
			});
			// The per-chromosome arrays are flattened into one series before calcStd, so each
			// probe weighs the same whichever chromosome holds it.
			return String.valueOf(MathUtil.calcStd(CGHUtil.merge2DTo1D(chrLrData), false));
		} catch (Exception e) {
			e.printStackTrace();
			objLogger.error(new CGHException(CGHException.GENERIC_ERROR, e));
		}
		return null;
	}

	/**
	 * Z-scores are only loaded for record type "0". For every other type zScoreData stays null and
	 * insertRecordDataInNewDB writes no z-score rows.
	 */
	@SuppressWarnings("unchecked")
	private void fetchZScoreData() {
		objLogger.debug(CGHUtil.getDebugMsg(1130, "fetchZScoreData"));
		if (record.getType() != null && "0".equalsIgnoreCase(record.getType())) { // condition for generic genomic data
			zScoreData = (Map<String, byte[]>) getOldDatabaseConnection().query(DatabaseQueryReaderForMigration.getQueryForKey("migration.get.multiple.generic.blob.data"), new String[] { record.getAberrationResultId(), "aberrationResult_Chr%" }, new RSExtractorForBytes());
		}
		objLogger.debug(CGHUtil.getDebugMsg(1131, "fetchZScoreData"));
	}

	/**
	 * Clears and nulls the large collections and metric objects after the inserts. record,
	 * recordProperties, expConditions, recordFilters and checksumMap are left set, so getRecord
	 * and getRecordProperties still work afterwards.
	 */
	@Override
	public void cleanUp() {
		objLogger.debug(CGHUtil.getDebugMsg(1130, "cleanUp"));
		if (recordNotes != null) {
			recordNotes.clear();
			recordNotes = null;
		}
		normalizationProperties = null;
		if (spikeInProbesDetails != null) {
			spikeInProbesDetails.clear();
			spikeInProbesDetails = null;
		}
		if (favoriteList != null) {
			favoriteList.clear();
			favoriteList = null;
		}
		qcMetrics = null;
		analysisMethodSettings = null;
		if (zScoreData != null) {
			zScoreData.clear();
			zScoreData = null;
		}
		if (triageLogs != null) {
			triageLogs.clear();
			triageLogs = null;
		}
		objLogger.debug(CGHUtil.getDebugMsg(1131, "cleanUp"));
	}

	/**
	 * Walks the record's binary data as group key, then data type, then column name. A missing or
	 * empty level at any step gives null, as does a deserialization failure, which is logged and
	 * not rethrown.
	 */
	@SuppressWarnings("unchecked")
	private Object fetchDataFromGenericBlob(String groupKey, String dataType, String columnName) {
		Object deserData = null;
		try {
			objLogger.debug("***Fetching Data of column " + columnName + "from Generic Blob for record = " + record.getRecordId());
			Map<String, Map<String, Map<String, byte[]>>> binData = record.getRecordBinaryData();
			Map<String, Map<String, byte[]>> rowData;
			Map<String, byte[]> cloData;
			if (binData != null && binData.size() > 0) {
				if ((rowData = binData.get(groupKey)) != null && rowData.size() > 0) {
					if ((cloData = rowData.get(dataType)) != null && cloData.size() > 0) {
						deserData = CGHUtil.deserialize(cloData.get(columnName));
					}
				}
			}
		} catch (Exception e) {
			objLogger.error(new CGHException(CGHException.GENERIC_ERROR, e));
		}
		return deserData;
	}

	public boolean isSNPResultAvailable() {
		return isSNPResultAvailable;
	}

	public MigrateRecord getRecord() {
		return record;
	}

	/**
	 * Both past-tense and imperative spellings map to the same status. For example, "Checked Out"
	 * and "Check Out" both give 2. Null or any other text gives -1, which fetchRecordOtherData
	 * treats as not to be migrated.
	 */
	private int getRecordStatus(String recStatus) {
		if (recStatus != null) {
			switch (recStatus) {
			case "Analyzed":
				return 1;
			case "Checked Out":
			case "Check Out":
				return 2;
			case "Checked In":
			case "Check In":
				return 3;
			case "Reviewed":
				return 4;
			default:
				return -1;

			}

		}
		return -1;
	}

	/**
	 * Turns expConditions into the readable ON/OFF and parameter strings of
	 * RecordAnalysisSettings, and saves Genome Build and ASCN into the record's ISCN data. It also
	 * runs loadFilterConditions, which fills recordFilters for the later mask step. It reads the
	 * "Workflow" property, so it must run before that key is removed.
	 */
	private void fetchAnalysisMethodSettings() {
		objLogger.debug(CGHUtil.getDebugMsg(1130, "fetchAnalysisMethodSettings"));
		analysisMethodSettings = new RecordAnalysisSettings();
		analysisMethodSettings.setDesignId(record.getDesignId());
		analysisMethodSettings.setMethodName(recordProperties.get("Workflow"));
		String genomeBuild = expConditions.getGenomeBuild();
		analysisMethodSettings.setGenomeBuild(genomeBuild);
		record.saveISCNDataForRecord("Genome Build", genomeBuild);

		analysisMethodSettings
				.setIntraArrayReplicatesStatus(getAnalysisSetting(expConditions.isIntraArrayFlag()));

		// The type decides which parameters are shown. Type "4" lists the FDR and state count, and
		// every other type shows the aberration threshold. Type "0" also adds the window size. The
		// algorithm name is the type-indexed entry of the comma-separated message 5006, so the
		// type must be a number within that list.
		String type = record.getType(), algoName = "", parameterValues = "";
		if (type != null) {
			String checkvalue = " (";
			if ("4".equalsIgnoreCase(type)) {
				checkvalue += CGHMessages.getMessage(31084) + "="
						+ expConditions.getFdrq();
				checkvalue += ", " + CGHMessages.getMessage(31085) + "="
						+ expConditions.getNoOfStates();
			} else {
				checkvalue += CGHMessages.getMessage(6198) + "="
						+ expConditions.getAberrationThresh();

			}

			if ("0".equalsIgnoreCase(type))
				checkvalue += ", " + CGHMessages.getMessage(6208) + "="
						+ expConditions.getWindowSizeString();
			parameterValues = checkvalue + ")";
			algoName = CGHMessages.getMessage(5006).split(",")[Integer
					.parseInt(type)];
		}
		// The result reads "<name>: (<label>=<value>, ...)". When the type is null it is just ":".
		analysisMethodSettings.setAlogorithm(algoName + ":" + parameterValues);

		Boolean ascnFlag = expConditions.getAscnFlag();
		record.saveISCNDataForRecord("ASCN", ascnFlag);
		String snpcn = ascnFlag ? "ON (" + CGHMessages.getMessage(31673)
				+ "=" + expConditions.getAscnSNPThreshold() + ")" : "OFF";

		analysisMethodSettings.setSnpCNStatus(snpcn);
		String loh = expConditions.getLohFlag() ? "ON ("
				+ CGHMessages.getMessage(31675) + "="
				+ expConditions.getLohThreshold() + ")" : "OFF";
		analysisMethodSettings.setLohStatus(loh);

		analysisMethodSettings.setCentralizationStatus(
				getAnalysisSetting(expConditions.isCentralizationFlag()));
		analysisMethodSettings.setGcCorrectionStatus(
				getAnalysisSetting((expConditions.getGcCorrectionFlag())));
		analysisMethodSettings.setDiploidCentralizationStatus(
				getAnalysisSetting((expConditions.isDiploidCentralizeFlag())));
		analysisMethodSettings.setFuzzyZeroStatus(getAnalysisSetting(expConditions.isFuzzyZeroFlag()));
		// load filter related details
		loadFilterConditions(expConditions);

		String genomicBoundryStr = getAnalysisSetting(expConditions.isGenomicBoundaryFlag());
		// The boundary track comes from the reference sex of the array, male unless the reference
		// sample mentions female. The detailed ON text is used only when that track name is
		// non-blank; otherwise the plain ON or OFF stays.
		if (expConditions.isGenomicBoundaryFlag()) {
			try {
				String trackName = "";
				boolean isOnSetMaleRef = isSetReferenceMale(record.getArrayId());
				if (isOnSetMaleRef) {
					trackName = expConditions.getGenomicBoundaryTrackNameMale();
				} else {
					trackName = expConditions.getGenomicBoundaryTrackNameFemale();
				}
				if (trackName != null && !trackName.trim().isEmpty()) {
					genomicBoundryStr = "ON (Include= "
							+ getAnalysisSetting(expConditions.isGenomicBoundaryInclude())
							+ ",Track Name= " + trackName + ")";
				}
			} catch (Exception e1) {
				e1.printStackTrace();
				objLogger.error(new CGHException(CGHException.GENERIC_ERROR, e1));
			}
		}
		analysisMethodSettings.setGenomicBoundry(genomicBoundryStr);
		analysisMethodSettings.setCentralizationThresh(expConditions.getCentralizationThresh());
		analysisMethodSettings.setCentralizationBinSize(expConditions.getCentralizationBinSize());
		analysisMethodSettings.setNestingFilterFlag(expConditions.isNestingFilterFlag());
		analysisMethodSettings.setNestingValue(expConditions.getNestingValue());

		analysisMethodSettings.setGcCorrectionWinSize(expConditions.getGcCorrectionWinSize());

		objLogger.debug(CGHUtil.getDebugMsg(1131, "fetchAnalysisMethodSettings"));
	}

	/**
	 * Collects the ids of every enabled filter, loads them in one query with their condition rows,
	 * and fills one details entry per filter type. A type without a loaded filter still gets an
	 * entry, reported as "NONE" by getFilterInfo. With no filter enabled, the query parameter is
	 * an empty string.
	 */
	private void loadFilterConditions(ExperimentalConditionCGH expCondition) {
		objLogger.debug(CGHUtil.getDebugMsg(1130, "loadFilterConditions"));
		List<String> filterIds = new ArrayList<String>();
		boolean designFilter = expCondition.getDesFilterFlag();
		// filter types: 6 design, 0 array, 8 LOH, 2 aberration, 1 feature, 7 metric set
		List<Integer> filterOrder = new ArrayList<Integer>(
				Arrays.asList(new Integer[] { 6, 0, 8, 2, 1, 7 }));
		if (designFilter)
			filterIds.add(expCondition.getDesFilterId());
		if (expCondition.getArrayFilterFlag())
			filterIds.add(expCondition.getArrayFilterId());
		if (expCondition.getLOHFilterFlag())
			filterIds.add(expCondition.getLOHFilterId());
		if (expCondition.getAbrFilterFlag())
			filterIds.add(expCondition.getAbrFilterId());
		if (expCondition.getFeatureFilterFlag())
			filterIds.add(expCondition.getFeatureFilterId());
		if (expCondition.isMetricSetFilterFlag())
			filterIds.add(expCondition.getMetricSetFilterId());

		recordFilters = getOldDatabaseConnection().query(DatabaseQueryReaderForMigration.getQueryForKey("migration.get.filter.data"), new String[] { String.join(",", filterIds) }, new ResultSetExtractor<Map<Integer, Filter>>() {

			@Override
			public Map<Integer, Filter> extractData(ResultSet rs) throws SQLException, DataAccessException {
				Map<Integer, Filter> results = new HashMap<>();
				Filter f = null;
				String filterId = "";
				String prevCond = "";
				Conditions condList = null;
				// Condition rows are grouped by consecutive filter_id, so the query must return
				// rows of one filter together. A filter id that reappears later starts a new
				// Filter that replaces the earlier one.
				while (rs.next()) {
					filterId = rs.getString("filter_id");
					// start a new filter when the filter id changes
					if (!filterId.equalsIgnoreCase(prevCond)) {
						condList = new Conditions();
						f = new Filter();
						f.setId(filterId);
						f.setName(rs.getString("name"));
						f.setType(rs.getInt("type"));
						f.setIncludingFilter(rs.getBoolean("includes"));
						f.setOwner_id(rs.getString("person_id"));
						f.setConditions(condList);
						// Keyed by type, so when two filters share a type the one read last is
						// kept.
						results.put(f.getType(), f);
						prevCond = filterId;
					}
					if (condList != null) {
						Condition c = new Condition(rs.getString("operand"),
								rs.getString("operator"), rs.getString("value"), rs.getString("previous_condition"), rs.getInt("datatype"));
						condList.add(c);
					}
				}
				return results;
			}
		});

		Filter filtertemp = null;
		for (Integer filtertype : filterOrder) {
			//get the filter information 
			filtertemp = recordFilters.get(filtertype);
			switch (filtertype) {
			case 0:
				analysisMethodSettings.setArrayFilterDetails(getFilterInfo(false, filtertemp));
				break;
			case 6:
				analysisMethodSettings.setDesignFilterDetails(getFilterInfo(true, filtertemp));
				break;
			case 1:
				analysisMethodSettings.setFeatureFilterDetails(getFilterInfo(false, filtertemp));
				break;
			case 8:
				analysisMethodSettings.setLohFilterDetails(getFilterInfo(false, filtertemp));
				break;
			case 2:
				analysisMethodSettings.setAberrationFilterDetails(getFilterInfo(false, filtertemp));
				break;
			case 7:
				analysisMethodSettings.setMetricSetFilterDetails(getFilterInfo(false, filtertemp));
				break;
			}
		}
		objLogger.debug(CGHUtil.getDebugMsg(1131, "loadFilterConditions"));
	}

	/**
	 * The four built-in filter names get fixed descriptive text. Any other filter is described by
	 * joining its conditions in stored order. A null filter or an empty description gives "NONE".
	 */
	private RecordAnalysisFilterDetails getFilterInfo(boolean designFilter, Filter filter) {
		objLogger.debug(CGHUtil.getDebugMsg(1130, "getFilterInfo"));
		String filterInformation = "";
		RecordAnalysisFilterDetails filterObj = new RecordAnalysisFilterDetails();
		if (filter != null) {
			filterObj.setFilterName(filter.getName());
			switch (filter.getName()) {
			//for default filters
			case "Default Feature Filter": {//Default feature filter
				filterInformation = "gIsSaturated = true OR rIsSaturated = true OR gIsFeatNonUnifOL = true OR rIsFeatNonUnifOL = true OR LogRatio = 0; Include matching values=false";
				break;
			}
			case "Default Design Filter": {//Default design filter
				filterInformation = "Homology = 0 OR IsPseudoautosomal = 1 AND Filter_By_CNV_Track != Agilent Female CNV Reference AND PerformanceScore >= 0.5";
				break;
			}
			case "5MB LOH Filter": {//5MB Large LOH filter
				filterInformation = "Minimum Number of Probes in Region >= 100 AND Minimum Size (Mb) of Region >= 5 AND Maximum Fraction of Heterozygous Probes in Region <= 0.25";
				break;
			}
			case "Default Aberration Filter":
				filterInformation = "Minimum Number of Probes for Gain >= 5 AND Minimum Avg. Absolute Log Ratio for Gain >= 0.25 AND Minimum Size (Kb) of Region for Gain >= 20.0 AND Minimum Size (Kb) of Region for Loss >= 10.0 AND Minimum Number of Probes for Loss >= 5 AND Minimum Avg. Absolute Log Ratio for Loss >= 0.25 AND USE_LEGACY_NESTING = false AND Nesting Level <= 0";
				break;
			default:
				List<Condition> conditionList = filter.getConditions().getConditionList();
				Condition temp;
				for (int i = 0; i < conditionList.size(); i++) {
					temp = conditionList.get(i);
					// Only design filters rename operands or resolve ids to names. For example, a
					// NumPMHits condition reads "NumberOfPerfectMatch", and a probe list or track
					// id becomes its name. Other conditions use Condition.toString, and nothing
					// here adds a separator between them.
					if (designFilter) {
						if (temp.getOperand().equals("NumPMHits")) {
							filterInformation += " " + temp.getPrevConditionOperator() + " "
									+ "NumberOfPerfectMatch" + " "
									+ temp.getOperatorDisplayString() + " " + temp.getValue();
						} else if (temp.getOperand().equals("ProbeIDList")) {				
							//get probe id list						
							WorkSpace.getInstance().getProbeIdLists().getProbeIdListById(temp.getValue());				
							String name = "";
							try {
								name = getOldDatabaseConnection().queryForObject(
										DatabaseQueryReaderForMigration.getQueryForKey("migration.get.probe.id.list.name.by.id"), new String[] {
												temp.getValue() }, String.class);
							} catch (DataAccessException e) {
								e.printStackTrace();
							}
							filterInformation += " " + temp.getPrevConditionOperator() + " "
									+ "ProbeIDList:" + " "
									+ temp.getOperatorDisplayString() + " " + name;
						} else if (temp.getOperand().equals("ChromosomalLocationList")) {
							String trackName = getTrackNameById(temp.getValue());
							filterInformation += " " + temp.getPrevConditionOperator() + " "
									+ "ChromosomalLocationList:" + " "
									+ temp.getOperatorDisplayString() + " " + trackName;
						} else if ("Filter_By_CNV_Track".equals(temp.getOperand())) {
							filterInformation += " " + temp.getPrevConditionOperator() + " "
									+ "Filter_By_CNV_Track:" + " "
									+ temp.getOperatorDisplayString() + " " + temp.getValue();
						} else {
							filterInformation += temp.toString();
						}
					} else {
						filterInformation += temp.toString();
					}

				}
			}
		}
		filterObj.setFilterInformation(filterInformation.trim().isEmpty() ? "NONE" : filterInformation);
		objLogger.debug(CGHUtil.getDebugMsg(1131, "getFilterInfo"));
		return filterObj;
	}

	//Gets the filter status
	private String getAnalysisSetting(boolean method) {
		String filterStatus = method ? "ON" : "OFF";
		return filterStatus;
	}

	//Gets the track name by its id.
	private String getTrackNameById(String trackId) {
		// Returns an empty string for a null id or when the lookup fails; failures are logged.
		String name = "";
		if (trackId != null) {
			try {
				name = getOldDatabaseConnection().queryForObject(
						DatabaseQueryReaderForMigration.getQueryForKey("migration.get.track.name.by.id"),
						new String[] { trackId }, String.class);
			} catch (Exception e) {
				e.printStackTrace();
				objLogger.error(new CGHException(CGHException.GENERIC_ERROR, e));
			}

		}
		return name;
	}

	/**
	 * Applies the filter mask of the given design or feature filter to the
	 * cumulative CGH or SNP filter mask of the normalization properties using OR.
	 * columnName contains "SNP#" when the filter mask belongs to SNP data.
	 */
	private void storeFilterMaskDetails(int filterType, AppliedFilterInfoList appFilterInfoList,
			String columnName, String trackId) {
		AppliedFilterInfo appFiltInfo = null;
		// The filter is taken from recordFilters by type, so loadFilterConditions must already
		// have run. No filter, or no applied-filter entry matching it and the track id, leaves the
		// masks untouched.
		Filter filter = getFilterById(filterType);
		if (filter != null) {
			// Retrieving the Filter given the filter infoList and current filter
			appFiltInfo = appFilterInfoList.getAppliedFilterInfo(filter, trackId);
		}

		if (appFiltInfo != null) {
			HashMap<String, long[]> filterMask = appFiltInfo.getFilterMask();
			boolean designFilter = 6 == filterType;
			boolean isInclude = designFilter ? expConditions.isDesFilterInclude() : expConditions.isFeatureFilterInclude();
			// The second argument of the set...FilterApplied calls picks the data kind: 0 for CGH
			// and 1 for SNP. Because masks are ORed, applying several arrays' masks accumulates
			// them.
			if (!columnName.contains("SNP#")) {
				//filter mask of CGH data
				normalizationProperties.performOROnCGHFilterMask(filterMask);
				if (designFilter) {
					normalizationProperties.setDesignFilterApplied(isInclude, 0);
				} else {
					normalizationProperties.setFeatureFilterApplied(isInclude, 0);
				}
			} else {
				//filter mask of SNP data
				normalizationProperties.performOROnSNPFilterMask(filterMask);
				if (designFilter) {
					normalizationProperties.setDesignFilterApplied(isInclude, 1);
				} else {
					normalizationProperties.setFeatureFilterApplied(isInclude, 1);
				}
			}
		}
	}

	/**
	 * Returns null when no filter of that type was loaded.
	 */
	private Filter getFilterById(int type) {
		return recordFilters != null
				? recordFilters.get(type)
						: null;
	}

	/**
	 * Converts each old log row into a TriageLog. Most events get a new value of the form event,
	 * value, old value and log time in epoch milliseconds, joined by DELIMITER. Some events are
	 * renamed for the new schema. A failure while reading rows is logged and rethrown, so it
	 * aborts performMigration.
	 */
	@SuppressWarnings("unchecked")
	private void fetchTriageLog() {
		this.triageLogs = (List<TriageLog>) getOldDatabaseConnection().query(
				DatabaseQueryReaderForMigration.getQueryForKey("migration.get.triage.logs"),
				new String[] { record.getAberrationResultId() }, new ResultSetExtractor<Object>() {

					@Override
					public Object extractData(ResultSet rs) throws SQLException, DataAccessException {
						List<TriageLog> results = new ArrayList<>();
						try {
							String newValue = "";
							while (rs.next()) {
								TriageLog triageLog = new TriageLog();
								triageLog.setUserId(rs.getString("user_id"));
								triageLog.setOldValue(rs.getString("old_value"));
								// Note events keep the raw new value. Every other event is rebuilt
								// into the delimited form.
								switch (rs.getString("log_event")) {
								case "RecordNote":
								case "DeleteSampleNote":
								case "UpdateRecordNote":
								case "SIGNED_OFF_COMMENTS":
								case "AddStdNote":
								case "DeleteStdNote":
									newValue = rs.getString("new_value");
									triageLog.setNewValue(newValue);
									break;
								case "ISCNUserNotes":
								case "ShowInReportSampleNote":
								case "ShowInReportAbrNote":
								case "ShowInReportSnpNote":
									// For example, event E with new value v, old value o and time
									// t gives E, v, o, t joined by DELIMITER.
									newValue = rs.getString("log_event") +  DELIMITER + rs.getString("new_value") +  DELIMITER
											+ rs.getString("old_value") +  DELIMITER + new Date(rs.getTimestamp("log_time").getTime()).getTime();
									triageLog.setNewValue(newValue);
									break;
								case "AddNote":
								case "AddSNPNote":
								case "EditInterval":
								case "EditSNPInterval":
									String[] arr = rs.getString("new_value").split(",");
									String sub = "";
									// With more than four comma parts, the fifth part moves to the
									// front. For example, "a,b,c,d,e" becomes "e,a,b,c,d", except
									// for the one database version checked, where only the first
									// four parts are kept. Four or fewer parts are stored as read.
									if (arr.length > 4) {
										if (ConnectionsPanelDialog.getCurrentDbVersion().equals("1.1.0.14")) {
											sub = String.join(",", arr[0], arr[1], arr[2], arr[3]);
										} else {
											sub = String.join(",", arr[4], arr[0], arr[1], arr[2], arr[3]);
										}
									} else
										sub = rs.getString("new_value");
									newValue = rs.getString("log_event") + DELIMITER + sub
											+ DELIMITER + rs.getString("old_value")
											+ DELIMITER + new Date(rs.getTimestamp("log_time").getTime()).getTime();
									triageLog.setNewValue(newValue);
									break;
								case "DeleteCustomInterval":
								case "DeleteCustomSNPInterval":
									String eventName;
									arr = rs.getString("new_value").split(",");
									if (rs.getString("log_event").equals("DeleteCustomSNPInterval"))
										eventName = "DeleteSNPInterval";
									else
										eventName = "DeleteInterval";
									// With more than five parts, the sixth moves to the front,
									// followed by the first four. For example, "a,b,c,d,e,f"
									// becomes "f,a,b,c,d". The fifth part is dropped.
									if (arr.length > 5)
										newValue = String.join(",", arr[5], arr[0], arr[1], arr[2], arr[3]);
									else
										newValue = rs.getString("new_value");
									newValue = eventName + DELIMITER + newValue
											+ DELIMITER + rs.getString("old_value")
											+ DELIMITER + new Date(rs.getTimestamp("log_time").getTime()).getTime();
									triageLog.setNewValue(newValue);
									break;
								case "SuppressByClassification":
								case "SuppressByAberration":
									arr = rs.getString("new_value").split(",");
									if (rs.getString("log_event").equals("SuppressByClassification"))
										eventName = "Classification = ";
									else
										eventName = "Aberration Type = ";
									// Only the first comma part of the new value is kept, and the
									// old-value slot is left empty, which gives two delimiters in
									// a row.
									newValue = "Suppress through dialog" + DELIMITER + eventName + arr[0]
											+ DELIMITER + DELIMITER + new Date(rs.getTimestamp("log_time").getTime()).getTime();
									triageLog.setNewValue(newValue);
									break;
								case "UnSuppressByClassification":
								case "UnSuppressByAberration":
									arr = rs.getString("new_value").split(",");
									if (rs.getString("log_event").equals("UnSuppressByClassification"))
										eventName = "Classification = ";
									else
										eventName = "Aberration Type = ";
									newValue = "Unsuppress through dialog" + DELIMITER + eventName + arr[0]
											+ DELIMITER + DELIMITER + new Date(rs.getTimestamp("log_time").getTime()).getTime();
									triageLog.setNewValue(newValue);
									break;
								default:
									// Unlisted events keep their name and new value but leave the
									// old-value slot empty.
									newValue = rs.getString("log_event") +  DELIMITER + rs.getString("new_value") +  DELIMITER
											+  DELIMITER + new Date(rs.getTimestamp("log_time").getTime()).getTime();
									triageLog.setNewValue(newValue);
									break;
								}
								triageLog.setLogTime(new Date(rs.getTimestamp("log_time").getTime()));
								// The stored event name follows its own mapping, so suppress and
								// delete-custom events get names that match the prefixes written
								// into their values above.
								switch (rs.getString("log_event")) {
								case "SignOffFail":
									triageLog.setLogEvent("SignOutFail");
									break;
								case "DeleteCustomInterval":
									triageLog.setLogEvent("DeleteInterval");
									break;
								case "DeleteCustomSNPInterval":
									triageLog.setLogEvent("DeleteSNPInterval");
									break;
								case "SuppressByClassification":
								case "SuppressByAberration":
									triageLog.setLogEvent("Suppress through dialog");
									break;
								case "UnSuppressByClassification":
								case "UnSuppressByAberration":
									triageLog.setLogEvent("Unsuppress through dialog");
									break;
								default:
									triageLog.setLogEvent(rs.getString("log_event"));
									break;
								}
								results.add(triageLog);
							}
						} catch (Exception e) {
							objLogger.error(new CGHException(e));
							throw e;
						}
						return results;
					}
				});

	}

	@SuppressWarnings("unchecked")
	private void fetchReportCheckSum() {
		// Builds a single entry keyed by the record id. Even when no checksum row exists, that
		// entry is present with an empty inner map.
		this.checksumMap = (Map<String, Map<String, Object>>) getOldDatabaseConnection().query(
				DatabaseQueryReaderForMigration.getQueryForKey("migration.get.checksum.values"),
				new String[] { record.getRecordId() }, new ResultSetExtractor<Object>() {

					@Override
					public Object extractData(ResultSet rs) throws SQLException, DataAccessException {
						Map<String, Map<String, Object>> results = new LinkedHashMap<>();
						Map<String, Object> checkSumMap = new LinkedHashMap<>();
						while (rs.next()) {
							checkSumMap.put(rs.getString("report_name"), rs.getBytes("checksum"));
						}
						results.put(record.getRecordId(), checkSumMap);
						return results;
					}
				});
	}

	/**
	 * Writes one row per report name and checksum. An empty inner map writes nothing.
	 */
	private void insertReportChecksumInDB() {
		if (checksumMap != null && checksumMap.size() > 0)
			for (String key : new ArrayList<>(checksumMap.keySet())) {
				Map<String, Object> tempMap = checksumMap.get(key);
				for (Map.Entry<String, Object> entry : tempMap.entrySet()) {
					getNewDatabaseConnection().update(
							DatabaseQueryReaderForMigration.getQueryForKey("migration.add.checksum.values"),
							new Object[] { key, entry.getKey(), entry.getValue() });
				}
			}
	}

	/**
	 * Writes one row per note. A note whose text equals a standard note's name is stored by that
	 * note's id and flagged as standard; any other note stores its text. The record id comes from
	 * the recordId field set through setRecordId, not from record.
	 */
	private void insertRecordNotesInDB() {
		objLogger.debug("***Inserting Notes Data of record " + record.getRecordId() + " in database");
		if (recordNotes != null && !recordNotes.isEmpty())
			getNewDatabaseConnection().batchUpdate(
					DatabaseQueryReaderForMigration.getQueryForKey("migration.add.record.notes"),
					new BatchPreparedStatementSetter() {

						@Override
						public int getBatchSize() {
							return recordNotes.size();
						}

						@Override
						public void setValues(PreparedStatement ps, int i) throws SQLException {
							Note note = recordNotes.get(i);

							ps.setString(1, note.getNoteId());
							ps.setString(2, recordId);
							Map<String, String> noteData = new HashMap<>();
							boolean isStdNote = false;
							String stdNoteId = getStandardNotesIdByName(note.getText());
							if (stdNoteId != null && !stdNoteId.trim().isEmpty()) {
								noteData.put("stdNoteId", stdNoteId);
								isStdNote = true;
							} else {
								noteData.put("text", note.getText());
							}

							noteData.put("showInReport", note.isShowInReport() + "");
							noteData.put("userId", note.getUserID());
							// The date is stored with Date.toString, not as a timestamp or epoch
							// value.
							noteData.put("date", note.getTime().toString());
							ps.setString(3, JSONUtil.convertObjectToJSON(noteData));
							ps.setBoolean(4, isStdNote);
						}
					});
	}

	/**
	 * The first call on any instance loads the shared name-to-id map. Text with no exact match
	 * returns null, and the caller then stores the note's text instead.
	 */
	private String getStandardNotesIdByName(String text) {
		if (favoritesIdNames == null)
			favoritesIdNames = getOldDatabaseConnection().query(
					DatabaseQueryReaderForMigration.getQueryForKey("migration.get.standard.notes.for.record"),
					new RSExtractorForString());
		return favoritesIdNames.get(text);
	}

	public void setRecStatus(String recStatus) {
		this.recStatus = recStatus;
	}

	/**
	 * Returns null after fetchRecordSubResultsdata has run, because that step removes "Workflow"
	 * from the properties.
	 */
	public String getAnalysisMethodName() {
		return recordProperties.get("Workflow");
	}

	public Map<String, String> getRecordProperties() {
		return recordProperties;
	}

	public void setChrNames(List<String> chrNames) {
		this.chrNames = chrNames;
	}

	/**
	 * Reads the array row from the new database. With polarity 1 the green sample is checked,
	 * otherwise the red one, and the reference counts as male unless its text contains "female" in
	 * any case. A missing row or any error also gives male.
	 */
	private boolean isSetReferenceMale(String arrayID) {
		try {
			List<Map<String, Object>> result = AbstractMigrateEntity.getNewDatabaseConnection().queryForList(
					"select polarity,greensample,redsample from cyto_microarray where id=?",
					new String[] { arrayID });
			if (result != null && result.size() > 0) {
				String gender = null;
				if ((int) (result.get(0).get("polarity")) == 1)
					gender = (String) result.get(0).get("greensample");
				else
					gender = (String) result.get(0).get("redsample");
				return gender == null || !gender.toLowerCase().contains("female");
			}
		} catch (Exception e) {
			objLogger.error(new CGHException(e));
		}
		return true;
	}

	/**
	 * Copies only the identifying columns. Status, workflow job and ISCN data are set later by
	 * fetchRecordOtherData and the fetch steps.
	 */
	private class RecordResultRowMapper implements RowMapper<MigrateRecord> {
		@Override
		public MigrateRecord mapRow(ResultSet res, int index) throws SQLException {
			MigrateRecord record = new MigrateRecord();
			record.setRecordId(res.getString("record_id"));
			record.setArrayId(res.getString("array_id"));
			record.setDesignId(res.getString("design_id"));
			record.setUserId(res.getString("person_id"));
			record.setType(res.getString("stat_type"));
			record.setAberrationResultId(res.getString("aberration_id"));
			record.setConditionId(res.getString("condition_id"));
			record.setCreationDate(new java.sql.Date(res.getTimestamp("creation_date").getTime()));
			return record;
		}
	}
	
	/**
	 * Maps one old note row to a Note, keeping the show-in-report flag and the note time.
	 */
	private class NoteRowMapper implements RowMapper<Note> {

		@Override
		public Note mapRow(ResultSet res, int index) throws SQLException {
			Note note = new Note();
			note.setNoteId(res.getString("note_id"));
			note.setText(res.getString("text"));
			note.setUserID(res.getString("user_id"));
			note.setShowInReport(res.getBoolean("showinreport"));
			note.setTime(new Date(res.getTimestamp("date").getTime()));
			return note;
		}

	}
}
