/*
 * Migrates one record's SNP sub-results: it reads serialized blobs from the record's binary data,
 * turns them into typed maps and arrays held in fields, and writes them as one row through the new
 * database connection. Callers must give the record with setRecord, and may give deletion LOH
 * intervals and absolute CN intervals through their setters, before performMigration. That method
 * fetches first and inserts second, because the insert reads only the fields the fetch filled.
 * cleanUp then releases most of the held data.
 */
package com.telvizo.migration.entity.RecordResult;

import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.cgh.util.JSONUtil;
import com.telvizo.labs.cgh.Interval;
import com.telvizo.migration.entity.AbstractMigrateEntity;
import com.telvizo.migration.util.DatabaseQueryReaderForMigration;
import com.telvizo.snp.copynumber.GaussParams;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public class MigrateSNPResultStep extends AbstractMigrateEntity {

	private Map<String, GaussParams> gaussParams;
	private Map<String, List<Float>> snpGenotype;

	/**
	 * Holds copy-number arrays from both the autosome and the sex chromosome blobs, keyed by the
	 * inner key with its prefix removed.
	 */
	private Map<String, float[]> ascnCN = null;
	private List<String> deletionLOHIntervals;
	/**
	 * Starts as an empty array, so it stays empty rather than null when the assigner lookup throws
	 * on a first fetch.
	 */
	private byte[] cnAssigner = new byte[] {};
	private Map<String, List<Interval>> abs_CN_IntervalMap;
	private HashMap<String, Object> cghFit;
	private HashMap<String, Object> snpFit;
	private HashMap<String, Boolean[]> lohFilterMask;

	/**
	 * For the genotype and CN blobs, each prefix is both the name of the inner map and the start
	 * of every value key inside it.
	 */
	private final static String ASCN_GENOTYPE_PREFIX = "V1_ASCN_GENOTYPE_";
	private final static String ASCN_GAUSS_PARAMS_MAP_PREFIX = "V1_ASCN_GAUSS_PARAMS_MAP_";
	/**
	 * Joined with the record's aberration result id to form the outer key of the binary data; for
	 * example, id "A7" gives "SNP#A7".
	 */
	private final static String SNP_PREFIX = "SNP#";
	private final static String ASCN_CN_PREFIX = "V1_ASCN_CN_AUTOSOMES_";
	private final static String ASCN_CN_SEX_CHROM_PREFIX = "V1_ASCN_CN_SEXChrCN_";
	/**
	 * For the assigner and the generic-blob entries, the same constant serves as both the
	 * inner-map name and the value key.
	 */
	private final static String ASCN_CN_ASSIGNER = "V1_ASCN_AbsCN_CNASSIGNER";
	private final static String ASCN_CGH_FIT_PLOT_VALUE_MAP = "V1_ASCN_CGH_FIT_PLOT_VALUE_MAP";
	private final static String ASCN_SNP_FIT_PLOT_VALUE_MAP = "V1_ASCN_SNP_FIT_PLOT_VALUE_MAP";
	private final static String V1_LOH_FILTER_MASK = "V1_LOH_FILTER_MASK";

	private static Logger objLogger = Logger.getLogger(MigrateSNPResultStep.class.getName());
	private MigrateRecord record;

	@Override
	public boolean performMigration() {
		objLogger.debug(CGHUtil.getDebugMsg(1130, "performMigration"));
		try {
			// Fetch Record Result SNP Data
			this.fetchSNPResultData();

			// Insert Result Data related to Record in Database
			this.insertSNPResultDataInNewDB();

		} catch (Exception exception) {
			exception.printStackTrace();
			objLogger.error(new CGHException(CGHException.GENERIC_ERROR, exception));
			objLogger.error(new Exception(exception));
			throw exception;
		} catch (Throwable throwable) {
			throwable.printStackTrace();
			objLogger.error(new CGHException(CGHException.GENERIC_ERROR, throwable));
			objLogger.error(new Exception(throwable));
			throw throwable;
		}
		objLogger.debug(CGHUtil.getDebugMsg(1131, "performMigration"));

		return true;
	}

	@SuppressWarnings("unchecked")
	private void fetchSNPResultData() {
		objLogger.debug(CGHUtil.getDebugMsg(1130, "fetchSNPResultData"));
		objLogger.debug("***Fetching SNP Result Data for record = " + record.getRecordId());

		// Fetch SNP Genotype Data
		snpGenotype = new HashMap<>();
		String snpAberrationResultKey = SNP_PREFIX + record.getAberrationResultId();
		// Requires the record's binary data to be non-null. An absent SNP entry gives null, and
		// the lookups below then yield empty maps and a null assigner.
		Map<String, Map<String, byte[]>> snpResultBlobData = record.getRecordBinaryData().get(snpAberrationResultKey);
		Map<String, byte[]> ascnGenotypeValueMap = (snpResultBlobData != null)
				? snpResultBlobData.get(ASCN_GENOTYPE_PREFIX) : null;
		if (ascnGenotypeValueMap != null) {
			ascnGenotypeValueMap.keySet().forEach(key -> {
				// Strips the prefix from each value key, so "V1_ASCN_GENOTYPE_X" becomes "X".
				// Every key must be at least as long as the prefix, or substring throws.
				String newKey = key.substring(ASCN_GENOTYPE_PREFIX.length(), key.length());
				snpGenotype.put(newKey, (List<Float>) CGHUtil.deserialize(ascnGenotypeValueMap.get(key)));
			});
		}

		// Fetch Gauss Params Map Data
		objLogger.debug("***Generating Gauss Params Data from Generic Blob for record = " + record.getRecordId());
		// The generic helper walks entry, inner map and value key, and returns null on any gap; in
		// that case gaussParams keeps its earlier value.
		Object gaussParamsMapObject = fetchDataFromGenericBlob(snpAberrationResultKey, ASCN_GAUSS_PARAMS_MAP_PREFIX,
				ASCN_GAUSS_PARAMS_MAP_PREFIX);
		if (gaussParamsMapObject != null)
			this.gaussParams = (Map<String, GaussParams>) gaussParamsMapObject;

		// A fresh map is built on each fetch, filled first from the autosome blobs and then from
		// the sex chromosome blobs.
		ascnCN = new HashMap<>();
		// Fetch Autosome CN Data
		Map<String, byte[]> ascnCNAutosomesValueMap = (snpResultBlobData != null)
				? snpResultBlobData.get(ASCN_CN_PREFIX) : null;
		if (ascnCNAutosomesValueMap != null) {
			ascnCNAutosomesValueMap.keySet().forEach(key -> {
				String newKey = key.substring(ASCN_CN_PREFIX.length(), key.length());
				ascnCN.put(newKey, (float[]) CGHUtil.deserialize(ascnCNAutosomesValueMap.get(key)));
			});
		}
		// fetch SEX Chrome CN Data
		Map<String, byte[]> ascnCNSexChromValueMap = (snpResultBlobData != null)
				? snpResultBlobData.get(ASCN_CN_SEX_CHROM_PREFIX) : null;
		if (ascnCNSexChromValueMap != null) {
			ascnCNSexChromValueMap.keySet().forEach(key -> {
				// Written after the autosome entries, so a sex chromosome key equal to an autosome
				// key replaces that array.
				String newKey = key.substring(ASCN_CN_SEX_CHROM_PREFIX.length(), key.length());
				ascnCN.put(newKey, (float[]) CGHUtil.deserialize(ascnCNSexChromValueMap.get(key)));
			});
		}

		// Fetch CN Assigner Data
		try {
			// When the SNP entry lacks the assigner map, the inner get throws
			// NullPointerException. It is caught and logged, and cnAssigner keeps its earlier
			// value; a missing SNP entry instead sets it to null.
			this.cnAssigner = (snpResultBlobData != null)
					? snpResultBlobData.get(ASCN_CN_ASSIGNER).get(ASCN_CN_ASSIGNER) : null;
		} catch (Exception e) {
			objLogger.debug(new CGHException(CGHException.GENERIC_ERROR, e));
			objLogger.error(new CGHException(CGHException.GENERIC_ERROR, e));
		}

		// Fetch LOH Filter Mask Data
		objLogger.debug("***Generating LOH Filter Mask Data from Generic Blob for record = " + record.getRecordId());
		Object lohFilterMaskObject = fetchDataFromGenericBlob(snpAberrationResultKey, V1_LOH_FILTER_MASK,
				V1_LOH_FILTER_MASK);
		if (lohFilterMaskObject != null)
			this.lohFilterMask = (HashMap<String, Boolean[]>) lohFilterMaskObject;

		// Fetch CGH fit Data
		objLogger.debug(
				"***Generating ASCN CGH FIT PLOT VALUE MAP data for record = " + record.getRecordId());
		Object cghFitObject = fetchDataFromGenericBlob(snpAberrationResultKey, ASCN_CGH_FIT_PLOT_VALUE_MAP,
				ASCN_CGH_FIT_PLOT_VALUE_MAP);
		if (cghFitObject != null)
			this.cghFit = (HashMap<String, Object>) cghFitObject;

		// Fetch SNP Fit Data
		objLogger.debug(
				"***Generating ASCN SNP FIT PLOT VALUE MAP data for record = " + record.getRecordId());
		Object snpFitObject = fetchDataFromGenericBlob(snpAberrationResultKey, ASCN_SNP_FIT_PLOT_VALUE_MAP,
				ASCN_SNP_FIT_PLOT_VALUE_MAP);
		if (snpFitObject != null)
			this.snpFit = (HashMap<String, Object>) snpFitObject;

		objLogger.debug(CGHUtil.getDebugMsg(1131, "fetchSNPResultData"));
	}

	private void insertSNPResultDataInNewDB() {
		objLogger.debug(CGHUtil.getDebugMsg(1130, "insertSNPResultDataInNewDB"));
		objLogger.debug(
				"***Inserting SNP Sub-Results Data of record " + record.getRecordId() + " in database");
		// Arguments are positional and must match the named query's placeholders in order: the
		// record id, then JSON of the genotype, Gauss params, CN and deletion LOH intervals. Next
		// come the assigner bytes as stored, the Java-serialized absolute CN intervals, and JSON
		// of the LOH mask, CGH fit and SNP fit. The last column gets JSON of null.
		getNewDatabaseConnection().update(
				DatabaseQueryReaderForMigration.getQueryForKey("migration.add.record.snp.sub.result.data"),
				new Object[] { record.getRecordId(), JSONUtil.convertObjectToJSON(snpGenotype),
						JSONUtil.convertObjectToJSON(gaussParams), JSONUtil.convertObjectToJSON(ascnCN),
						JSONUtil.convertObjectToJSON(deletionLOHIntervals), cnAssigner,
						CGHUtil.serialize(abs_CN_IntervalMap), JSONUtil.convertObjectToJSON(lohFilterMask),
						JSONUtil.convertObjectToJSON(cghFit), JSONUtil.convertObjectToJSON(snpFit),
						JSONUtil.convertObjectToJSON(null) });
		objLogger.debug(CGHUtil.getDebugMsg(1130, "insertSNPResultDataInNewDB"));
	}

	@Override
	public void cleanUp() {
		objLogger.debug(CGHUtil.getDebugMsg(1130, "cleanUp"));
		if (this.gaussParams != null) {
			this.gaussParams.clear();
			this.gaussParams = null;
		}
		if (this.snpGenotype != null) {
			this.snpGenotype.clear();
			this.snpGenotype = null;
		}
		if (this.deletionLOHIntervals != null) {
			this.deletionLOHIntervals.clear();
			this.deletionLOHIntervals = null;
		}
		if (this.ascnCN != null) {
			this.ascnCN.clear();
			this.ascnCN = null;
		}
		this.cnAssigner = null;
		objLogger.debug(CGHUtil.getDebugMsg(1131, "cleanUp"));
	}

	/**
	 * Looks up entryKey, mapKey and valueKey in turn through the record's three-level binary data
	 * and deserializes the bytes it finds. A null or empty level gives null, and any exception is
	 * logged and also gives null, so callers test only for null.
	 */
	private Object fetchDataFromGenericBlob(String entryKey, String mapKey, String valueKey) {
		try {

			Map<String, Map<String, Map<String, byte[]>>> recordBinaryData = record.getRecordBinaryData();
			if (recordBinaryData == null || recordBinaryData.size() <= 0)
				return null;

			Map<String, Map<String, byte[]>> wholeResultBlobMap = recordBinaryData.get(entryKey);
			if (wholeResultBlobMap == null || wholeResultBlobMap.size() <= 0)
				return null;

			Map<String, byte[]> resultMap = wholeResultBlobMap.get(mapKey);
			if (resultMap == null || resultMap.size() <= 0)
				return null;

			byte[] serializedBinaryObject = resultMap.get(valueKey);
			return CGHUtil.deserialize(serializedBinaryObject);

		} catch (Exception exception) {
			objLogger.error(new CGHException(CGHException.GENERIC_ERROR, exception));
		}
		return null;
	}

	/**
	 * Must be called before performMigration, because every fetch step reads this record.
	 */
	public void setRecord(MigrateRecord record) {
		this.record = record;
	}

	public void setDeletionLOHIntervals(List<String> deletionLOHIntervals) {
		this.deletionLOHIntervals = deletionLOHIntervals;
	}


	/**
	 * Not filled from the blobs; the insert passes whatever map is set here to CGHUtil.serialize
	 * as it is.
	 */
	public void setAbs_CN_IntervalMap(Map<String, List<Interval>> abs_CN_IntervalMap) {
		this.abs_CN_IntervalMap = abs_CN_IntervalMap;
	}

}
