/*
 * Copies one existing microarray, with its log-ratio, other-column, stats-parameter and SNP rows,
 * into the new database a requested number of times, and copies its tabix folder for each copy.
 * performDataDuplication loads each source row once into fields and then loops in batches of
 * maxBatchSize. In each batch duplicateCytoMicroArrayData runs first, because it creates the new
 * IDs and appends one DataDuplicatorEntity per copy to the caller's list; every later step reads
 * that list by position i + insertedRecCount. An ID starting with "MicroArrayWrapper" starts a
 * second pass on "SNP#" plus that ID with the static isSNP flag set, which reuses the same list
 * entries and writes "SNP#"-prefixed IDs. cleanUp runs in a finally after each pass and drops the
 * loaded rows.
 */
package com.telvizo.dataduplicator.entity.MicroArray;

import com.telvizo.cgh.dal.entity.MicroArray;
import com.telvizo.cgh.dal.entity.MicroArrayWrapper;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.dataduplicator.entity.AbstractDuplicatorEntity;
import com.telvizo.dataduplicator.entity.DataDuplicatorEntity;
import com.telvizo.migration.util.DatabaseQueryReaderForMigration;
import com.telvizo.migration.util.MigrationUtil;

import java.io.File;
import java.io.IOException;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.apache.commons.io.FileUtils;
import org.apache.log4j.Logger;
import org.springframework.jdbc.core.BatchPreparedStatementSetter;
import org.springframework.jdbc.core.BeanPropertyRowMapper;

/**
 * This is CytoArray Entity class to duplicate all the CytoArray related data in DB and tabix file specific to CytoArray
 * 
 */
public class DataDuplicatorMicroArrayEntity extends AbstractDuplicatorEntity{
	private static Logger objLogger = Logger.getLogger(DataDuplicatorMicroArrayEntity.class.getName());
	/**
	 * Static, so shared by every instance of this class; it is true only during the recursive
	 * "SNP#" pass, where existing list entries are reused instead of new IDs being created, and
	 * cleanUp resets it to false.
	 */
	private static boolean isSNP = false;

	/**
	 * Source rows read from the old database for the pass's ID; each copy gets one row from each
	 * single-row field and every row of the other-column lists. A null field or an empty list
	 * makes its step write nothing.
	 */
	private CytoMicroArray cytoMicroArray;
	private CytoMicroArrayLogRatioCGH cytoMicroArrayLogRatioCGH;
	private CytoMicroArrayLogRatioSNP cytoMicroArrayLogRatioSNP;
	private List<CytoMicroArrayOtherColumnsDataCGH> cytoMicroArrayOtherColumnsDataCGH;
	private List<CytoMicroArrayOtherColumnsDataSNP> cytoMicroArrayOtherColumnsDataSNP;
	private CytoMicroArrayStatsParams cytoMicroArrayStatsParams;
	/**
	 * Number of copies written per batch call, read from BATCH_UPDATE_SIZE in the constructor.
	 */
	private int maxBatchSize = 0;
	/**
	 * ID of the pass in progress, possibly prefixed with "SNP#"; the row setters strip that prefix
	 * to find the source array's workflow job date.
	 */
	private String existingMicroArrayID;

	/**
	 * Constructor
	 * 
	 */
	public DataDuplicatorMicroArrayEntity() {
		try {
			// A value that is not an integer falls back to 100, the same as the property's
			// default.
			maxBatchSize = Integer.parseInt(MigrationUtil.getDataDuplicatorProperty(
					"BATCH_UPDATE_SIZE", "100"));
		} catch (NumberFormatException e1) {
			maxBatchSize = 100;
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.telvizo.dataduplicator.entity.AbstractDuplicatorEntity#performDataDuplication(java.lang.String,
	 * int, java.util.List)
	 */
	@Override
	public void performDataDuplication(String existingMicroArrayID, int noOfRecordToDuplicate,
			List<DataDuplicatorEntity> lstObjDataDupEntity) {
		objLogger.debug("start of performDataDuplication API");
		// Kept in the field so the anonymous setters of this pass can reach it; inside this method
		// the parameter of the same name shadows the field.
		this.existingMicroArrayID = existingMicroArrayID;

		//Fetch microarray data from old database
		cytoMicroArray = queryForObject(
				DatabaseQueryReaderForMigration.getQueryForKey("duplicator.get.all.data.from.cyto.microarray"),
				new String[] { existingMicroArrayID }, new BeanPropertyRowMapper<CytoMicroArray>(CytoMicroArray.class),
				null);

		//Fetch microarray logratio CGH data from old database
		cytoMicroArrayLogRatioCGH = queryForObject(
				DatabaseQueryReaderForMigration
						.getQueryForKey("duplicator.get.all.data.from.cyto.microarray.logratio.cgh"),
				new String[] { existingMicroArrayID }, new BeanPropertyRowMapper<CytoMicroArrayLogRatioCGH>(
						CytoMicroArrayLogRatioCGH.class), null);

		//Fetch microarray othercolumns CGH data from old database
		cytoMicroArrayOtherColumnsDataCGH = query(
				DatabaseQueryReaderForMigration
						.getQueryForKey("duplicator.get.all.data.from.cyto.microarray.othercolumns.data.cgh"),
				new String[] { existingMicroArrayID }, new BeanPropertyRowMapper<CytoMicroArrayOtherColumnsDataCGH>(
						CytoMicroArrayOtherColumnsDataCGH.class), null);

		//Fetch microarray stats params data from old database
		cytoMicroArrayStatsParams = queryForObject(
				DatabaseQueryReaderForMigration
						.getQueryForKey("duplicator.get.all.data.from.cyto.microarray.stats.params"),
				new String[] { existingMicroArrayID }, new BeanPropertyRowMapper<CytoMicroArrayStatsParams>(
						CytoMicroArrayStatsParams.class), null);
		
		//Check if the duplication is performed for MicroArray, or SNP, fetch  microarray logratio SNP, othercolumns SNP data from old database
		if (existingMicroArrayID!=null && 
				(existingMicroArrayID.trim().startsWith("MicroArrayWrapper") ||
						existingMicroArrayID.trim().startsWith("SNP#MicroArrayWrapper"))){
			
			//Fetch microarray logratio  data from old database
			cytoMicroArrayLogRatioSNP = queryForObject(
					DatabaseQueryReaderForMigration
							.getQueryForKey("duplicator.get.all.data.from.cyto.microarray.logratio.snp"),
					new String[] { existingMicroArrayID }, new BeanPropertyRowMapper<CytoMicroArrayLogRatioSNP>(
							CytoMicroArrayLogRatioSNP.class), null);
			
			//Fetch microarray othercolumns data from old database
			cytoMicroArrayOtherColumnsDataSNP = query(
					DatabaseQueryReaderForMigration
							.getQueryForKey("duplicator.get.all.data.from.cyto.microarray.othercolumns.data.snp"),
					new String[] { existingMicroArrayID }, new BeanPropertyRowMapper<CytoMicroArrayOtherColumnsDataSNP>(
							CytoMicroArrayOtherColumnsDataSNP.class), null);
		}		

		// insertedRecCount is the list position of the current batch's first copy and grows by
		// maxBatchSize each round. With 250 copies and a batch size of 100 the rounds write 100,
		// 100 and then (250 - 200) % 100 = 50 copies, after which insertedRecCount is 300 and the
		// loop ends. The do-while runs at least once, so 0 copies still gives one round with a
		// batch size of 0.
		int insertedRecCount = 0;
		try {
			do {
				int tmpRecCount = 0;
				// In the else branch fewer than maxBatchSize copies remain, so the modulo leaves a
				// positive remainder unchanged.
				if ((insertedRecCount + maxBatchSize) <= noOfRecordToDuplicate)
					tmpRecCount = maxBatchSize;
				else
					tmpRecCount = (noOfRecordToDuplicate - insertedRecCount) % maxBatchSize;

				//Duplicate Microarray table data
				duplicateCytoMicroArrayData(lstObjDataDupEntity, tmpRecCount, existingMicroArrayID, insertedRecCount);

				//Duplicate logratio CGH data for array
				if(!isSNP){
					// These calls must follow duplicateCytoMicroArrayData, which appends the list
					// entries they read. They are skipped in the SNP pass, so CGH and stats rows
					// are written once per copy, with the unprefixed IDs.
					duplicateCytoMicroArrayLogRatioCGHData(lstObjDataDupEntity, tmpRecCount, insertedRecCount);
					duplicateCytoMicroArrayOtherColumnsCGHData(lstObjDataDupEntity, tmpRecCount, insertedRecCount);
					duplicateCytoMicroArrayStatsParamsData(lstObjDataDupEntity, tmpRecCount, insertedRecCount);
				}
			
				//Duplicate logratio SNP data for array
				duplicateCytoMicroArrayLogRatioSNPData(lstObjDataDupEntity, tmpRecCount, insertedRecCount);
				// This call and the one before it run in every pass but write only when SNP rows
				// were loaded, which happens just for IDs starting with "MicroArrayWrapper" or
				// "SNP#MicroArrayWrapper".
				duplicateCytoMicroArrayOtherColumnsSNPData(lstObjDataDupEntity, tmpRecCount, insertedRecCount);

				//Duplicate tabix files for array
				//If DUPLICATE_TABIX_DATA_FOR_MICROARRAY property value is true, then duplicate tabix files for microarray.
				if (MigrationUtil.getDataDuplicatorProperty("DUPLICATE_TABIX_DATA_FOR_MICROARRAY",
						true) && existingMicroArrayID != null && !existingMicroArrayID.startsWith("SNP#")) {				
					// Skipped for "SNP#" IDs, so a wrapper's second pass copies no files; the
					// tabix step works on the last tmpRecCount list entries, which are the ones
					// this batch just appended.
					duplicateCytoMicroArrayTabixData(lstObjDataDupEntity, tmpRecCount, existingMicroArrayID);
				}
				// Advances by the full batch size even after a short final batch; at that point it
				// only serves to end the loop.
				insertedRecCount += maxBatchSize;

			} while (insertedRecCount < noOfRecordToDuplicate);
		} finally {
			// Runs even when a batch throws, so the loaded rows are dropped and isSNP is false
			// again before the wrapper step below or any later call.
			cleanUp();
		}
		
		//Perform duplication for microarray wrapper
		if (existingMicroArrayID!=null && existingMicroArrayID.trim().startsWith("MicroArrayWrapper")) {
			// Set after cleanUp has cleared it, so the recursive pass sees true. The "SNP#" ID
			// does not start with "MicroArrayWrapper", so the recursion stops after one level.
			isSNP = true;
			performDataDuplication("SNP#" + existingMicroArrayID, noOfRecordToDuplicate,
					lstObjDataDupEntity);
		}
		objLogger.debug("end of performDataDuplication API");
	}

	/**
	 * This method is used to duplicate Array data
	 * @param lstObjDataDupEntity
	 * @param tmpRecCount
	 * @param existingMicroArrayID
	 */
	private void duplicateCytoMicroArrayData(final List<DataDuplicatorEntity> lstObjDataDupEntity,
			final int tmpRecCount, final String existingMicroArrayID, final int insertedRecCount) {
		objLogger.debug(CGHUtil.getDebugMsg(1130, "duplicateCytoMicroArrayData"));
		try {

			// With no source row this step writes nothing and, in the first pass, appends no list
			// entries.
			if (cytoMicroArray != null) {
				// Spring calls setValues once for each index from 0 to getBatchSize() - 1, so each
				// index is one copy.
				getNewDatabaseConnection().batchUpdate(
						DatabaseQueryReaderForMigration.getQueryForKey("duplicator.insert.microarray.data.in.db"),
						new BatchPreparedStatementSetter() {

							/*
							 * (non-Javadoc)
							 * 
							 * @see
							 * org.springframework.jdbc.core.BatchPreparedStatementSetter#setValues(java.sql.PreparedStatement
							 * , int)
							 */
							@Override
							public void setValues(PreparedStatement ps, int i) throws SQLException {

								String newMicroArrayID = null;
								
								// First pass: create a fresh ID of the wrapper or plain kind to
								// match the source, and append a new entity so the copy at batch
								// index i sits at list position i + insertedRecCount; this holds
								// only if the list was empty before the first batch.
								if (!isSNP) {
									if (existingMicroArrayID!=null && existingMicroArrayID.trim().startsWith("MicroArrayWrapper")) {
										newMicroArrayID = CGHUtil.getUniqueId(new MicroArrayWrapper());
									} else {
										newMicroArrayID = CGHUtil.getUniqueId(new MicroArray());
									}
									DataDuplicatorEntity tmpDataDupEntity = new DataDuplicatorEntity();
									tmpDataDupEntity.setMicroArrayID(newMicroArrayID);
									lstObjDataDupEntity.add(tmpDataDupEntity);
								} else {
									// SNP pass: reuse the ID created at the same position in the
									// first pass, so the prefixed row pairs with its unprefixed
									// twin.
									newMicroArrayID = lstObjDataDupEntity.get(i + insertedRecCount).getMicroArrayID();
								}
								// The GDN gets "_M" plus the digits of the new ID, replacing
								// whatever followed its first "_M". For a new ID whose digits are
								// 457, "ABC_M12" becomes "ABC_M457" and "ABC" also becomes
								// "ABC_M457"; a null GDN stays null.
								String gdn = cytoMicroArray.getGdn();
								if (gdn != null) {
									String number = newMicroArrayID.replaceAll("[^0-9]", "");
									if (gdn.contains("_M")) {
										int index = gdn.indexOf("_M");
										if (index != -1) {
											gdn = gdn.substring(0, index) + "_M" + number;
										}
									} else {
										gdn = cytoMicroArray.getGdn() + "_M" + number;
									}
								}
								// Stores the derived GDN on this copy's entity; in the SNP pass it
								// overwrites the value the first pass stored there.
								if (!lstObjDataDupEntity.isEmpty()) {
									DataDuplicatorEntity dupEntity = lstObjDataDupEntity.get(i + insertedRecCount);
									if (dupEntity != null) {
										dupEntity.setGdnForJob(gdn);
									}
								}
								// Only the ID column takes the "SNP#" prefix in the SNP pass; the
								// other columns come unchanged from the source row, apart from the
								// derived GDN in column 5.
								ps.setString(1, (isSNP) ? ("SNP#"+newMicroArrayID) : newMicroArrayID);
								ps.setString(2, cytoMicroArray.getDisplayname());
								ps.setString(3, cytoMicroArray.getUserid());
								ps.setString(4, cytoMicroArray.getArrayid());
								ps.setString(5, gdn);
								ps.setString(6, cytoMicroArray.getGreensample());
								ps.setString(7, cytoMicroArray.getRedsample());
								ps.setInt(8, cytoMicroArray.getPolarity());
								ps.setString(9, cytoMicroArray.getProperties());
								ps.setString(10, cytoMicroArray.getDesignid());
								ps.setString(11, cytoMicroArray.getGender());
								ps.setString(12, cytoMicroArray.getDlrsd());

							}

							/*
							 * (non-Javadoc)
							 * 
							 * @see
							 * org.springframework.jdbc.core.BatchPreparedStatementSetter#getBatchSize()
							 */
							@Override
							public int getBatchSize() {
								// Copies in this batch; the SNP pass uses the same counts, so its
								// list lookups fall on entries the first pass appended.
								return tmpRecCount;
							}
						});
			}
		} catch (Exception e) {
			// Logged, then rethrown, so the whole duplication stops after cleanUp; this compiles
			// without a throws clause because the try block throws only unchecked exceptions.
			objLogger.error(new CGHException(CGHException.GENERIC_ERROR, e));
			e.printStackTrace();
			throw e;
		}
		objLogger.debug(CGHUtil.getDebugMsg(1131, "duplicateCytoMicroArrayData"));
	}

	/**
	 * This method is used to duplicate CGH Logratio values
	 * @param lstObjDataDupEntity
	 * @param tmpRecCount
	 * @param insertedRecCount
	 */
	private void duplicateCytoMicroArrayLogRatioCGHData(final List<DataDuplicatorEntity> lstObjDataDupEntity,
			final int tmpRecCount, final int insertedRecCount) {
		objLogger.debug(CGHUtil.getDebugMsg(1130, "duplicateCytoMicroArrayLogRatioCGHData"));
		try {

			if (cytoMicroArrayLogRatioCGH != null) {
				getNewDatabaseConnection().batchUpdate(
						DatabaseQueryReaderForMigration.getQueryForKey("duplicator.insert.microarray.logratio.cgh.data.in.db"),
						new BatchPreparedStatementSetter() {

							/*
							 * (non-Javadoc)
							 * 
							 * @see
							 * org.springframework.jdbc.core.BatchPreparedStatementSetter#setValues(java.sql.PreparedStatement
							 * , int)
							 */
							@Override
							public void setValues(PreparedStatement ps, int i) throws SQLException {
								// Uses the ID duplicateCytoMicroArrayData created for this copy,
								// without a prefix, since this step runs only in the first pass.
								ps.setString(1, lstObjDataDupEntity.get(i + insertedRecCount).getMicroArrayID());
								// Columns 2 to 25 take the source's per-chromosome values:
								// chromosomes 1 to 22, then X and Y.
								ps.setString(2, cytoMicroArrayLogRatioCGH.getChr1());
								ps.setString(3, cytoMicroArrayLogRatioCGH.getChr2());
								ps.setString(4, cytoMicroArrayLogRatioCGH.getChr3());
								ps.setString(5, cytoMicroArrayLogRatioCGH.getChr4());
								ps.setString(6, cytoMicroArrayLogRatioCGH.getChr5());
								ps.setString(7, cytoMicroArrayLogRatioCGH.getChr6());
								ps.setString(8, cytoMicroArrayLogRatioCGH.getChr7());
								ps.setString(9, cytoMicroArrayLogRatioCGH.getChr8());
								ps.setString(10, cytoMicroArrayLogRatioCGH.getChr9());
								ps.setString(11, cytoMicroArrayLogRatioCGH.getChr10());
								ps.setString(12, cytoMicroArrayLogRatioCGH.getChr11());
								ps.setString(13, cytoMicroArrayLogRatioCGH.getChr12());
								ps.setString(14, cytoMicroArrayLogRatioCGH.getChr13());
								ps.setString(15, cytoMicroArrayLogRatioCGH.getChr14());
								ps.setString(16, cytoMicroArrayLogRatioCGH.getChr15());
								ps.setString(17, cytoMicroArrayLogRatioCGH.getChr16());
								ps.setString(18, cytoMicroArrayLogRatioCGH.getChr17());
								ps.setString(19, cytoMicroArrayLogRatioCGH.getChr18());
								ps.setString(20, cytoMicroArrayLogRatioCGH.getChr19());
								ps.setString(21, cytoMicroArrayLogRatioCGH.getChr20());
								ps.setString(22, cytoMicroArrayLogRatioCGH.getChr21());
								ps.setString(23, cytoMicroArrayLogRatioCGH.getChr22());
								ps.setString(24, cytoMicroArrayLogRatioCGH.getChrx());
								ps.setString(25, cytoMicroArrayLogRatioCGH.getChry());

								// Drops the four-character "SNP#" prefix so both passes look up
								// the job of the same source array. The job and its date are
								// queried again for every copy in the batch.
								String microArrayId = (!existingMicroArrayID.startsWith("SNP#")) ? existingMicroArrayID
										: existingMicroArrayID.substring(4);
								String jobID = getWorkflowJobIDForMicroArray(microArrayId);
								if (jobID != null) {
									Date origMicroArrayDate = getLogDateForMicroArray(jobID);
									Date adjustedMicroArrayDate = adjustMicroArrayDateForTablePartitioningChanges(origMicroArrayDate);
									// Column 26 and the copy's entity get the date three months
									// before the job's submission; with no job the column is null
									// and the entity's date is left as it was.
									ps.setDate(26, adjustedMicroArrayDate);
									lstObjDataDupEntity.get(i + insertedRecCount).setDateForJob(
											adjustedMicroArrayDate);
								} else {
									ps.setDate(26, null);
								}
							}

							/*
							 * (non-Javadoc)
							 * 
							 * @see
							 * org.springframework.jdbc.core.BatchPreparedStatementSetter#getBatchSize()
							 */
							@Override
							public int getBatchSize() {
								return tmpRecCount;
							}
						});
			}
		} catch (Exception e) {
			objLogger.error(new CGHException(CGHException.GENERIC_ERROR, e));
			e.printStackTrace();
			throw e;
		}
		objLogger.debug(CGHUtil.getDebugMsg(1131, "duplicateCytoMicroArrayLogRatioCGHData"));
	}

	/**
	 * This method is used to duplicate SNP Logratio values
	 * @param lstObjDataDupEntity
	 * @param tmpRecCount
	 * @param insertedRecCount
	 */
	private void duplicateCytoMicroArrayLogRatioSNPData(final List<DataDuplicatorEntity> lstObjDataDupEntity,
			final int tmpRecCount, final int insertedRecCount) {
		objLogger.debug(CGHUtil.getDebugMsg(1130, "duplicateCytoMicroArrayLogRatioSNPData"));
		try {

			if (cytoMicroArrayLogRatioSNP != null) {
				getNewDatabaseConnection().batchUpdate(
						DatabaseQueryReaderForMigration.getQueryForKey("duplicator.insert.microarray.logratio.snp.data.in.db"),
						new BatchPreparedStatementSetter() {

							/*
							 * (non-Javadoc)
							 * 
							 * @see
							 * org.springframework.jdbc.core.BatchPreparedStatementSetter#setValues(java.sql.PreparedStatement
							 * , int)
							 */
							@Override
							public void setValues(PreparedStatement ps, int i) throws SQLException {
								// For a wrapper the first pass writes this row with the plain new
								// ID and the SNP pass with the "SNP#" ID, each from the source row
								// loaded for that pass.
								String newMicroArrayID = lstObjDataDupEntity.get(i + insertedRecCount).getMicroArrayID();				
								ps.setString(1, (isSNP)? ("SNP#"+newMicroArrayID) : newMicroArrayID);
								ps.setString(2, cytoMicroArrayLogRatioSNP.getChr1());
								ps.setString(3, cytoMicroArrayLogRatioSNP.getChr2());
								ps.setString(4, cytoMicroArrayLogRatioSNP.getChr3());
								ps.setString(5, cytoMicroArrayLogRatioSNP.getChr4());
								ps.setString(6, cytoMicroArrayLogRatioSNP.getChr5());
								ps.setString(7, cytoMicroArrayLogRatioSNP.getChr6());
								ps.setString(8, cytoMicroArrayLogRatioSNP.getChr7());
								ps.setString(9, cytoMicroArrayLogRatioSNP.getChr8());
								ps.setString(10, cytoMicroArrayLogRatioSNP.getChr9());
								ps.setString(11, cytoMicroArrayLogRatioSNP.getChr10());
								ps.setString(12, cytoMicroArrayLogRatioSNP.getChr11());
								ps.setString(13, cytoMicroArrayLogRatioSNP.getChr12());
								ps.setString(14, cytoMicroArrayLogRatioSNP.getChr13());
								ps.setString(15, cytoMicroArrayLogRatioSNP.getChr14());
								ps.setString(16, cytoMicroArrayLogRatioSNP.getChr15());
								ps.setString(17, cytoMicroArrayLogRatioSNP.getChr16());
								ps.setString(18, cytoMicroArrayLogRatioSNP.getChr17());
								ps.setString(19, cytoMicroArrayLogRatioSNP.getChr18());
								ps.setString(20, cytoMicroArrayLogRatioSNP.getChr19());
								ps.setString(21, cytoMicroArrayLogRatioSNP.getChr20());
								ps.setString(22, cytoMicroArrayLogRatioSNP.getChr21());
								ps.setString(23, cytoMicroArrayLogRatioSNP.getChr22());
								ps.setString(24, cytoMicroArrayLogRatioSNP.getChrx());
								ps.setString(25, cytoMicroArrayLogRatioSNP.getChry());

								// Same job-date lookup as for the CGH log ratios, keyed on the
								// source ID without its "SNP#" prefix.
								String microArrayId = (!existingMicroArrayID.startsWith("SNP#")) ? existingMicroArrayID
										: existingMicroArrayID.substring(4);
								String jobID = getWorkflowJobIDForMicroArray(microArrayId);
								if (jobID != null) {
									Date origMicroArrayDate = getLogDateForMicroArray(jobID);
									Date adjustedMicroArrayDate = adjustMicroArrayDateForTablePartitioningChanges(origMicroArrayDate);
									ps.setDate(26, adjustedMicroArrayDate);
									lstObjDataDupEntity.get(i + insertedRecCount).setDateForJob(
											adjustedMicroArrayDate);
								} else {
									ps.setDate(26, null);
								}
							}

							/*
							 * (non-Javadoc)
							 * 
							 * @see
							 * org.springframework.jdbc.core.BatchPreparedStatementSetter#getBatchSize()
							 */
							@Override
							public int getBatchSize() {
								return tmpRecCount;
							}
						});
			}
		} catch (Exception e) {
			objLogger.error(new CGHException(CGHException.GENERIC_ERROR, e));
			e.printStackTrace();
			throw e;
		}
		objLogger.debug(CGHUtil.getDebugMsg(1131, "duplicateCytoMicroArrayLogRatioSNPData"));
	}

	/**
	 * This method is used to duplicate OtherColumnsCGH values
	 * @param lstObjDataDupEntity
	 * @param tmpRecCount
	 * @param insertedRecCount
	 */
	private void duplicateCytoMicroArrayOtherColumnsCGHData(final List<DataDuplicatorEntity> lstObjDataDupEntity,
			final int tmpRecCount, final int insertedRecCount) {
		objLogger.debug(CGHUtil.getDebugMsg(1130, "duplicateCytoMicroArrayOtherColumnsCGHData"));
		try {

			// Skipped for a null or empty list, which also keeps rowCountToprocess above zero for
			// the divisions below.
			if (cytoMicroArrayOtherColumnsDataCGH != null && cytoMicroArrayOtherColumnsDataCGH.size() > 0) {
				final int rowCountToprocess = cytoMicroArrayOtherColumnsDataCGH.size();
				getNewDatabaseConnection().batchUpdate(
						DatabaseQueryReaderForMigration
								.getQueryForKey("duplicator.insert.microarray.othercolumns.cgh.data.in.db"),
						new BatchPreparedStatementSetter() {

							/*
							 * (non-Javadoc)
							 * 
							 * @see
							 * org.springframework.jdbc.core.BatchPreparedStatementSetter#setValues(java.sql.PreparedStatement
							 * , int)
							 */
							@Override
							public void setValues(PreparedStatement ps, int index) throws SQLException {
								// Every copy gets every source row: index % rowCountToprocess
								// picks the source row and index / rowCountToprocess the copy.
								// With 3 source rows and 2 copies the batch has 6 entries, and
								// index 4 writes source row 1 for copy 1, at list position 1 +
								// insertedRecCount.
								CytoMicroArrayOtherColumnsDataCGH arrayOtherColumnsDataCGHObj = cytoMicroArrayOtherColumnsDataCGH
										.get(index % rowCountToprocess);
								ps.setString(1, lstObjDataDupEntity.get(index / rowCountToprocess + insertedRecCount)
										.getMicroArrayID());
								ps.setString(2, arrayOtherColumnsDataCGHObj.getChromosome());
								ps.setString(3, arrayOtherColumnsDataCGHObj.getLogratioerror());
								ps.setString(4, arrayOtherColumnsDataCGHObj.getRedsignalintensity());
								ps.setString(5, arrayOtherColumnsDataCGHObj.getGreensignalintensity());
								// The job date is looked up once per written row, so a copy with 3
								// source rows triggers 3 lookups.
								String microArrayId = (!existingMicroArrayID.startsWith("SNP#")) ? existingMicroArrayID
										: existingMicroArrayID.substring(4);
								String jobID = getWorkflowJobIDForMicroArray(microArrayId);
								if (jobID != null) {
									Date origMicroArrayDate = getLogDateForMicroArray(jobID);
									Date adjustedMicroArrayDate = adjustMicroArrayDateForTablePartitioningChanges(origMicroArrayDate);
									ps.setDate(6, adjustedMicroArrayDate);
									lstObjDataDupEntity.get(index / rowCountToprocess + insertedRecCount)
											.setDateForJob(adjustedMicroArrayDate);
								} else {
									ps.setDate(6, null);
								}
							}

							/*
							 * (non-Javadoc)
							 * 
							 * @see
							 * org.springframework.jdbc.core.BatchPreparedStatementSetter#getBatchSize()
							 */
							@Override
							public int getBatchSize() {
								// One statement per source row per copy, so 3 source rows and a
								// batch of 100 copies give 300 statements.
								return (rowCountToprocess * tmpRecCount);
							}
						});
			}
		} catch (Exception e) {
			objLogger.error(new CGHException(CGHException.GENERIC_ERROR, e));
			e.printStackTrace();
			throw e;
		}
		objLogger.debug(CGHUtil.getDebugMsg(1131, "duplicateCytoMicroArrayOtherColumnsCGHData"));
	}

	/**
	 * This method is used to duplicate OtherColumnsSNP values
	 * @param lstObjDataDupEntity
	 * @param tmpRecCount
	 * @param insertedRecCount
	 */
	private void duplicateCytoMicroArrayOtherColumnsSNPData(final List<DataDuplicatorEntity> lstObjDataDupEntity,
			final int tmpRecCount, final int insertedRecCount) {
		objLogger.debug(CGHUtil.getDebugMsg(1130, "duplicateCytoMicroArrayOtherColumnsSNPData"));
		try {

			// Skipped for a null or empty list, keeping rowCountToprocess above zero.
			if (cytoMicroArrayOtherColumnsDataSNP != null && cytoMicroArrayOtherColumnsDataSNP.size() > 0) {
				final int rowCountToprocess = cytoMicroArrayOtherColumnsDataSNP.size();
				getNewDatabaseConnection().batchUpdate(
						DatabaseQueryReaderForMigration
								.getQueryForKey("duplicator.insert.microarray.othercolumns.snp.data.in.db"),
						new BatchPreparedStatementSetter() {

							/*
							 * (non-Javadoc)
							 * 
							 * @see
							 * org.springframework.jdbc.core.BatchPreparedStatementSetter#setValues(java.sql.PreparedStatement
							 * , int)
							 */
							@Override
							public void setValues(PreparedStatement ps, int index) throws SQLException {
								// Same row and copy split as the CGH other columns: the remainder
								// picks the source row and the quotient the copy.
								CytoMicroArrayOtherColumnsDataSNP arrayOtherColumnsDataSNPObj = cytoMicroArrayOtherColumnsDataSNP
										.get(index % rowCountToprocess);	
								String newMicroArrayId = lstObjDataDupEntity.get(index / rowCountToprocess + insertedRecCount)
										.getMicroArrayID();	
								// Prefixed with "SNP#" only in the SNP pass, matching the IDs
								// written to the microarray table in that pass.
								ps.setString(1, (isSNP)? ("SNP#"+newMicroArrayId) : newMicroArrayId);
								ps.setString(2, arrayOtherColumnsDataSNPObj.getChromosome());
								ps.setString(3, arrayOtherColumnsDataSNPObj.getLogratioerror());
								ps.setString(4, arrayOtherColumnsDataSNPObj.getRedsignalintensity());
								ps.setString(5, arrayOtherColumnsDataSNPObj.getGreensignalintensity());
								String microArrayId = (!existingMicroArrayID.startsWith("SNP#")) ? existingMicroArrayID
										: existingMicroArrayID.substring(4);
								String jobID = getWorkflowJobIDForMicroArray(microArrayId);
								if (jobID != null) {
									Date origMicroArrayDate = getLogDateForMicroArray(jobID);
									Date adjustedMicroArrayDate = adjustMicroArrayDateForTablePartitioningChanges(origMicroArrayDate);
									ps.setDate(6, adjustedMicroArrayDate);
									lstObjDataDupEntity.get(index / rowCountToprocess + insertedRecCount)
											.setDateForJob(adjustedMicroArrayDate);
								} else {
									ps.setDate(6, null);
								}
							}

							/*
							 * (non-Javadoc)
							 * 
							 * @see
							 * org.springframework.jdbc.core.BatchPreparedStatementSetter#getBatchSize()
							 */
							@Override
							public int getBatchSize() {
								return (rowCountToprocess * tmpRecCount);
							}
						});
			}
		} catch (Exception e) {
			objLogger.error(new CGHException(CGHException.GENERIC_ERROR, e));
			e.printStackTrace();
			throw e;
		}
		objLogger.debug(CGHUtil.getDebugMsg(1131, "duplicateCytoMicroArrayOtherColumnsSNPData"));
	}

	/**
	 * This method is used to duplicate Stat params
	 * @param lstObjDataDupEntity
	 * @param tmpRecCount
	 * @param insertedRecCount
	 */
	private void duplicateCytoMicroArrayStatsParamsData(final List<DataDuplicatorEntity> lstObjDataDupEntity,
			final int tmpRecCount, final int insertedRecCount) {
		objLogger.debug(CGHUtil.getDebugMsg(1130, "duplicateCytoMicroArrayStatsParamsData"));
		try {

			// One stats row per copy, copied as is apart from the new ID; this step runs only in
			// the first pass.
			if (cytoMicroArrayStatsParams != null) {
				getNewDatabaseConnection().batchUpdate(
						DatabaseQueryReaderForMigration.getQueryForKey("duplicator.insert.microarray.stats.params.data.in.db"),
						new BatchPreparedStatementSetter() {

							/*
							 * (non-Javadoc)
							 * 
							 * @see
							 * org.springframework.jdbc.core.BatchPreparedStatementSetter#setValues(java.sql.PreparedStatement
							 * , int)
							 */
							@Override
							public void setValues(PreparedStatement ps, int i) throws SQLException {
								
								ps.setString(1, lstObjDataDupEntity.get(i + insertedRecCount).getMicroArrayID());
								ps.setString(2, cytoMicroArrayStatsParams.getStat());
								ps.setString(3, cytoMicroArrayStatsParams.getParam());
							}

							/*
							 * (non-Javadoc)
							 * 
							 * @see
							 * org.springframework.jdbc.core.BatchPreparedStatementSetter#getBatchSize()
							 */
							@Override
							public int getBatchSize() {
								return tmpRecCount;
							}
						});
			}
		} catch (Exception e) {
			objLogger.error(new CGHException(CGHException.GENERIC_ERROR, e));
			e.printStackTrace();
			throw e;
		}
		objLogger.debug(CGHUtil.getDebugMsg(1131, "duplicateCytoMicroArrayStatsParamsData"));
	}

	/**
	 * Method to duplicate tabix files specific to CytoArray, by copying entire tabix files from existing microArrayID
	 * folder to new microArrayID folder
	 * 
	 * @param lstObjDataDupEntity
	 * @param recordsTocopy
	 * @param microArrayID
	 */
	private void duplicateCytoMicroArrayTabixData(List<DataDuplicatorEntity> lstObjDataDupEntity, int recordsTocopy,
			String microArrayID) {
		objLogger.debug(CGHUtil.getDebugMsg(1130, "duplicateCytoMicroArrayTabixData"));
		try {
			// The storage path is read once per call and then used for each copy.
			String commonStoragePath = getCommonStoragePathFromNewDB();
			DataDuplicatorEntity tmpDataDupEntity = null;
			for (int i = 0; i < recordsTocopy; i++) {
				// Takes the last recordsTocopy list entries, which are the ones the current batch
				// has just appended.
				tmpDataDupEntity = lstObjDataDupEntity.get(lstObjDataDupEntity.size() - recordsTocopy + i);
				// The storage path is joined to "MicroArrays" with no separator in between, so the
				// stored path has to end with one. Each copy goes through the same temporary
				// folder, the source ID followed by "new", which is renamed to the new ID before
				// the next copy.
				File arraySourceFile = new File(commonStoragePath+ "MicroArrays"+ File.separator + microArrayID);
				File arrayDestinationFile = new File(commonStoragePath+ "MicroArrays"+ File.separator + microArrayID+"new");
				renameTabixFiles(arraySourceFile, arrayDestinationFile, microArrayID,tmpDataDupEntity.getMicroArrayID(),commonStoragePath);
			}
		}catch (Exception e) {
			// Errors are logged and not rethrown, so a failed file copy does not stop the database
			// duplication.
			objLogger.error(new CGHException(CGHException.GENERIC_ERROR, e));
			e.printStackTrace();
		}
		objLogger.debug(CGHUtil.getDebugMsg(1131, "duplicateCytoMicroArrayTabixData"));
	}
	
	/**
	 * Method to read common_storage path from new DB
	 * @return
	 */
	private String getCommonStoragePathFromNewDB() {
		objLogger.debug("Start of getCommonStoragePathFromDB API");
		String path = "";
		try {
			path = getNewDatabaseConnection()
					.queryForObject(DatabaseQueryReaderForMigration.getQueryForKey("duplicator.get.common.storage.path.from.db"), String.class);
			
			// Falls back to the local storage path when the shared path query returns null.
			if(path == null){
				path = getNewDatabaseConnection()
						.queryForObject(DatabaseQueryReaderForMigration.getQueryForKey("duplicator.get.common.storage.local.path.from.db"), String.class);	
			}
		
		} catch (Exception e) {
			e.printStackTrace();
			objLogger.error(new CGHException(CGHException.GENERIC_ERROR, e));
			// Rethrown after logging, which ends the tabix step for this batch through the
			// caller's catch.
			throw e;
		}
		objLogger.debug("End of getCommonStoragePathFromDB API");
		return path;
	}
	
	/**
	 * Method to rename tabix files specific to CytoArray
	 * @param arraySourceFile
	 * @param arrayDestinationFile
	 * @param microArrayID
	 * @param newMicroArrayID
	 * @param commonStoragePath
	 */
	private void renameTabixFiles(File arraySourceFile, File arrayDestinationFile, String microArrayID,String newMicroArrayID, String commonStoragePath){
		objLogger.debug("Start of renameTabixFiles API");
		try {
			// Copies the whole source folder into the temporary folder, which is then renamed to
			// the new ID.
			FileUtils.copyDirectory(arraySourceFile, arrayDestinationFile);
			// replaceAll treats microArrayID + "new" as a regular expression; the match in the
			// path is replaced by the new ID.
			File newDirectory = new File(arrayDestinationFile.getPath().replaceAll(microArrayID+"new", newMicroArrayID));
			// A failed rename is only logged; listFiles then returns null if the new folder does
			// not exist, and the file loop is skipped.
			if(!arrayDestinationFile.renameTo(newDirectory)){
				objLogger.debug("File "+arrayDestinationFile.getName()+" is not renamed in renameTabixFiles() API");
			}
			File[] files = newDirectory.listFiles();
			if(files!=null){
				for(File file: files){
					File tempFile = new File(commonStoragePath+ "MicroArrays"+ File.separator + newMicroArrayID+ File.separator+file.getName());
					// Each file whose name contains the source ID is renamed with the new ID in
					// its place, so for source "A1" and new ID "B7" a file "A1_x" becomes "B7_x";
					// names without the source ID keep their name.
					File finalFile = new File(commonStoragePath+ "MicroArrays"+ File.separator + newMicroArrayID+ File.separator+tempFile.getName().replaceAll(microArrayID, newMicroArrayID));
					if(!tempFile.renameTo(finalFile)){
						objLogger.debug("File "+tempFile.getName()+" is not renamed in renameTabixFiles() API");
					}
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
			objLogger.error(new CGHException(CGHException.GENERIC_ERROR, e));
		}
		objLogger.debug("End of renameTabixFiles API");
	}

	/**
	 * Method to cleanup all CytoArray data
	 * 
	 */
	private void cleanUp() {
		// Drops the source rows of the finished pass; the other-column lists are passed to
		// MigrationUtil.cleanUpObject rather than set to null.
		cytoMicroArray = null;
		cytoMicroArrayLogRatioCGH = null;
		cytoMicroArrayLogRatioSNP = null;
		cytoMicroArrayStatsParams = null;
		MigrationUtil.cleanUpObject(cytoMicroArrayOtherColumnsDataCGH);
		MigrationUtil.cleanUpObject(cytoMicroArrayOtherColumnsDataSNP);
		// Resetting the static flag here leaves any later call in first-pass mode until
		// performDataDuplication sets it again for a wrapper's second pass.
		isSNP = false;

	}
	
	/**
	 * This method return work flow job id for given microarray id
	 * @param microArrayId
	 * @return
	 */
	private String getWorkflowJobIDForMicroArray(String microArrayId) {
		String jobId = null;
		List<String> jobIds = getNewDatabaseConnection()
				.queryForList(
						DatabaseQueryReaderForMigration
								.getQueryForKey("duplicator.get.jobIds.for.array"),
						new Object[] { microArrayId }, String.class);
		// Uses the first job ID returned; an empty or null result gives null, and the callers then
		// bind a null date.
		if (jobIds != null && jobIds.size() > 0)
			jobId = jobIds.get(0);
		return jobId;
	}
	
	
	/**
	 * This method return log date for select workflow job id
	 * @param jobID
	 * @return
	 */
	private Date getLogDateForMicroArray(String jobID) {
		Timestamp jobSubmissionDate = getNewDatabaseConnection()
				.queryForObject(
						DatabaseQueryReaderForMigration
								.getQueryForKey("duplicator.get.submission.date.for.jobId"),
						new Object[] { jobID }, Timestamp.class);
		// A null submission time gives a null date, which
		// adjustMicroArrayDateForTablePartitioningChanges passes through.
		if (jobSubmissionDate != null)
			return new Date((jobSubmissionDate.getTime()));
		return null;
	}
	
	/**
	 * This method is used to adjust micro array date by moving it 3 months back for migrated arrays
	 * 
	 * @param origMicroArrayDate
	 * @return
	 */
	private Date adjustMicroArrayDateForTablePartitioningChanges(Date origMicroArrayDate) {
		// A missing date stays null, so the column is bound as null.
		if (origMicroArrayDate == null)
			return null;
		Calendar origDateCal = Calendar.getInstance(Locale.ENGLISH);
		origDateCal.setTime(origMicroArrayDate);
		// Calendar adjusts the year and clamps the day: a date in January moves to October of the
		// previous year, and the 31st moves to the 30th when the target month has 30 days.
		origDateCal.add(Calendar.MONTH, -3);
		return new Date(origDateCal.getTimeInMillis());
	}

}
