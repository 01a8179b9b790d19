/*
 * Copies existing database rows many times over. Source IDs are read through the shared
 * JdbcTemplate, and each ID is handed with a copy count to an entity object's
 * performDataDuplication. main loads properties, messages and SQL queries, creates the Spring
 * context, then runs three steps in order: designs, linked microarray/workflow job/record sets,
 * then static tracks. Each step reads a count property and the DUPLICATE_DATA_EXPONENTIALLY flag.
 * When the flag is true every source ID gets the full count; otherwise the count is spread across
 * the IDs. Only the microarray step keeps a per-row list, which deleteDanglingEntityData uses to
 * delete the listed IDs after a failure.
 */
package com.telvizo.dataduplicator;

import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.dataduplicator.entity.AbstractDuplicatorEntity;
import com.telvizo.dataduplicator.entity.DataDuplicatorEntity;
import com.telvizo.dataduplicator.entity.Design.DataDuplicatorDesignEntity;
import com.telvizo.dataduplicator.entity.MicroArray.DataDuplicatorMicroArrayEntity;
import com.telvizo.dataduplicator.entity.RecordResult.DataDuplicatorRecordResultEntity;
import com.telvizo.dataduplicator.entity.Tracks.DataDuplicatorTracksEntity;
import com.telvizo.dataduplicator.entity.WorkflowJob.DataDuplicatorWorkFlowJobEntity;
import com.telvizo.migration.util.DatabaseQueryReaderForMigration;
import com.telvizo.migration.util.MigrationUtil;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.log4j.Logger;
import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.ResultSetExtractor;
import org.springframework.jdbc.core.RowMapper;

/**
 * This class is the main class to execute to run Data Duplicator Utility
 */
public class DuplicatorUtilityMain {

	private static Logger objLogger = Logger
			.getLogger(DuplicatorUtilityMain.class.getName());


	/**
	 * Spring XML file name, resolved on the classpath when the context is created in main.
	 */
	private static String DATA_DUPLICATOR_CONTEXT = "dataDuplicationContext.xml";

	public static void main(String[] args) {

		try {
			// The steps below look up SQL by query key and counts by property name, so these loads
			// must come first.
			CGHUtil.loadCGHPropertiesForMigration();
			CGHMessages.loadResourceBundle();
			MigrationUtil.loadDataDuplicatorProperties();
			DatabaseQueryReaderForMigration.readQueries();
			// The context is created but not kept; the steps get their JdbcTemplate from the
			// static field that setnewDBDataSource fills in.
			new org.springframework.context.support.ClassPathXmlApplicationContext(DATA_DUPLICATOR_CONTEXT);

			objLogger.debug("Data Duplication is started....");
			// Each step catches and logs errors from the work inside its try blocks, so a failing
			// step normally does not stop the following ones.
			duplicateDesignsDataInDB();
			duplicateMicroArrayWorkflowJobRecordsDataInDB();
			duplicateTracksDataInDB();
			objLogger.debug("Data Duplication is Completed....");

		} catch (Exception ex) {
			objLogger.error(ex);
			ex.printStackTrace();
		}
	}

	/**
	 * Duplicates microarray, workflow job and record rows together for each source row, with a
	 * fresh rollback list per row so a failure only undoes that row's copies.
	 */
	private static void duplicateMicroArrayWorkflowJobRecordsDataInDB() {
		objLogger
				.debug(CGHUtil
						.getDebugMsg(
								1130,
								"duplicateMicroArrayWorkflowJobRecordsDataInDB"));
		// The timer starts before the ID query, so the logged duration includes fetching the
		// source rows.
		long duplicationUtilityStartTime = System.currentTimeMillis();
		
		List<DataDuplicatorEntity> dataEntityList;
		int countToDuplicate;
		try {
			JdbcTemplate jdbcTemplateForSourceDB = AbstractDuplicatorEntity
					.getNewDatabaseConnection();
			// Each result row must hold design, microarray, workflow job and record IDs in that
			// column order, as DataDuplicatorEntityMapper reads them by position.
			dataEntityList = jdbcTemplateForSourceDB
					.query(DatabaseQueryReaderForMigration
							.getQueryForKey("duplicator.get.design.microarray.workflow.jobs.record.ids.from.new.db"),
							new DataDuplicatorEntityMapper());
			
			// A missing or non-numeric property throws here; the catch logs it and skips this
			// whole step.
			countToDuplicate = Integer.parseInt(MigrationUtil
					.getDataDuplicatorProperty("COUNT_TO_DUPLICATE_MICROARRAY_WORKFLOW_JOB_RECORD_ENTITY"));
		} catch (Exception e) {
			e.printStackTrace();
			objLogger.error(CGHException.GENERIC_ERROR, e);
			return;
		}
		
		int sourceDataCount = dataEntityList.size();
		List<DataDuplicatorEntity> duplicateIDForRollback = null;
		// One instance per entity type is reused for every source row.
		AbstractDuplicatorEntity dataDuplicatorMicroArrayEntity = new DataDuplicatorMicroArrayEntity();
		AbstractDuplicatorEntity dataDuplicatorWorkFlowJobEntity = new DataDuplicatorWorkFlowJobEntity();
		AbstractDuplicatorEntity dataDuplicatorRecordResultEntity = new DataDuplicatorRecordResultEntity();
		// Boolean.parseBoolean returns true only for "true" in any case, so an absent property
		// selects the spreading branch.
		boolean duplicateDataExponentially = Boolean.parseBoolean(MigrationUtil
				.getDataDuplicatorProperty("DUPLICATE_DATA_EXPONENTIALLY"));
		// Every source row gets the full count, so a count of 10 over 3 rows makes 30 copies of
		// each entity type.
		if (duplicateDataExponentially) {
			for (int index = 0; index < sourceDataCount; index++) {
				try {
					duplicateIDForRollback = new ArrayList<>();
					DataDuplicatorEntity dataEntity = dataEntityList.get(index);
					// The three calls share one list, and the catch below passes that list to
					// deleteDanglingEntityData.
					dataDuplicatorMicroArrayEntity.performDataDuplication(
							dataEntity.getMicroArrayID(), countToDuplicate,
							duplicateIDForRollback);
					dataDuplicatorWorkFlowJobEntity.performDataDuplication(
							dataEntity.getWorkflowJobID(), countToDuplicate,
							duplicateIDForRollback);
					dataDuplicatorRecordResultEntity.performDataDuplication(
							dataEntity.getRecordID(), countToDuplicate,
							duplicateIDForRollback);
				} catch (Exception e) {
					e.printStackTrace();
					objLogger.error(CGHException.GENERIC_ERROR, e);
					deleteDanglingEntityData(duplicateIDForRollback);
				}

			}
		} else {
			int tempCountToDuplicate = countToDuplicate;
			int countValueForEachItemInSourceList = 1;
			// With a count of 10 and 3 rows, each row gets ceil(10/3) = 4; with more rows than the
			// count, each row gets 1. With no rows the loop never runs, so the double division by
			// zero (giving infinity or NaN, not an exception) has no effect.
			if (sourceDataCount <= countToDuplicate) {
				countValueForEachItemInSourceList = (int) Math
						.ceil((double) countToDuplicate / (double) sourceDataCount);
			}
			for (int i = 0; i < sourceDataCount; i++) {
				try {
					// tempCountToDuplicate and countToDuplicate are decremented together, so this
					// caps a row's share at what remains.
					countValueForEachItemInSourceList = (countToDuplicate < countValueForEachItemInSourceList) ? tempCountToDuplicate
							: countValueForEachItemInSourceList;
					// The last row takes whatever remains: for a count of 10 over 3 rows, shares
					// are 4, 4, then 2.
					countValueForEachItemInSourceList = (i == (sourceDataCount - 1)) ? tempCountToDuplicate
							: countValueForEachItemInSourceList;
					// Stops once the total is reached, e.g. a count of 2 over 5 rows duplicates
					// only the first two rows.
					if (countToDuplicate <= 0) {
						break;
					}
					duplicateIDForRollback = new ArrayList<>();
					DataDuplicatorEntity dataEntity = dataEntityList.get(i);
					dataDuplicatorMicroArrayEntity.performDataDuplication(
							dataEntity.getMicroArrayID(),
							countValueForEachItemInSourceList,
							duplicateIDForRollback);

					dataDuplicatorWorkFlowJobEntity.performDataDuplication(
							dataEntity.getWorkflowJobID(),
							countValueForEachItemInSourceList,
							duplicateIDForRollback);
					dataDuplicatorRecordResultEntity.performDataDuplication(
							dataEntity.getRecordID(),
							countValueForEachItemInSourceList,
							duplicateIDForRollback);
				} catch (Exception e) {
					e.printStackTrace();
					objLogger.error(CGHException.GENERIC_ERROR, e);
					deleteDanglingEntityData(duplicateIDForRollback);
				}

				// The decrements sit outside the try, so a failed row's share still counts as used
				// and is not passed on to later rows.
				tempCountToDuplicate -= countValueForEachItemInSourceList;
				countToDuplicate -= countValueForEachItemInSourceList;

			}
		}
		long duplicationUtilityEndTime = System.currentTimeMillis();
		MigrationUtil.addLoggerForPerformanceMeasuresForDataDuplicatorUtility(duplicationUtilityStartTime, duplicationUtilityEndTime, "MicroArray-WorkflowJobs-Records");
		objLogger
				.debug(CGHUtil
						.getDebugMsg(
								1131,
								"duplicateMicroArrayWorkflowJobRecordsDataInDB"));
	}

	
	/**
	 * Duplicates static track IDs with the same distribution rules as designs, passing null
	 * instead of a rollback list.
	 */
	private static void duplicateTracksDataInDB() {
		objLogger
				.debug(CGHUtil
						.getDebugMsg(
								1130,
								"duplicateTracksDataInDB"));
		try {
			JdbcTemplate jdbcTemplateForSourceDB = AbstractDuplicatorEntity
					.getNewDatabaseConnection();
			// The extractor collects the first column of every row as a string.
			List<String> sourceIDList = (List<String>) jdbcTemplateForSourceDB.query(
			DatabaseQueryReaderForMigration
					.getQueryForKey("duplicator.get.static.track.ids.from.new.db"),
				new ResultSetExtractor(){

					@Override
					public Object extractData(ResultSet rs) throws SQLException, DataAccessException {
						
						List<String> resultList = new ArrayList<>();
						
						while(rs.next()) {
							resultList.add(rs.getString(1));
						}
						
						
						return resultList;
					}
					
				});
			// Returning here also skips the timing log and the closing debug message.
			if(sourceIDList == null || sourceIDList.isEmpty()) {
				System.out.println("No static tracks present");
				return;
			}	
			int countToDuplicate = Integer.parseInt(MigrationUtil
					.getDataDuplicatorProperty("COUNT_TO_DUPLICATE_TRACKS_ENTITY"));
			int sourceDataCount = sourceIDList.size();
			// Timing starts after the ID query, so only duplication time is logged.
			long duplicationUtilityStartTime = System.currentTimeMillis();
			AbstractDuplicatorEntity dataDuplicatorTracksEntity = new DataDuplicatorTracksEntity();
			boolean duplicateDataExponentially = Boolean
					.parseBoolean(MigrationUtil
							.getDataDuplicatorProperty("DUPLICATE_DATA_EXPONENTIALLY"));
			
			  // Same spreading as in duplicateMicroArrayWorkflowJobRecordsDataInDB, but one try
			  // wraps the whole loop, so a failing ID stops all remaining tracks.
			  if(!duplicateDataExponentially) { int tempCountToDuplicate =
			  countToDuplicate; int countValueForEachItemInSourceList = 1;
			  
			  if(sourceDataCount <= countToDuplicate) {
			  countValueForEachItemInSourceList = (int)
			  Math.ceil((double)countToDuplicate / (double)sourceDataCount); }
			  
			  String stringID = ""; 
			  for(int i = 0; i<sourceDataCount;i++) {
				  stringID = sourceIDList.get(i);
				  countValueForEachItemInSourceList = (countToDuplicate <
						  countValueForEachItemInSourceList) ? tempCountToDuplicate :
						  countValueForEachItemInSourceList; 
				  countValueForEachItemInSourceList = (i ==
						  (sourceDataCount-1)) ? tempCountToDuplicate:
						  countValueForEachItemInSourceList;
				  
				  if(countToDuplicate <= 0) { break; }
				 dataDuplicatorTracksEntity.performDataDuplication(stringID,
				  countValueForEachItemInSourceList, null);
				  
				  tempCountToDuplicate -= countValueForEachItemInSourceList;
				  countToDuplicate -= countValueForEachItemInSourceList; } }else{
				 // Exponential mode: each track ID gets the full count.
				 for (int index = 0; index < sourceDataCount; index++){
					 dataDuplicatorTracksEntity.performDataDuplication(sourceIDList.get(index),
							  countToDuplicate,null); } }
				 
			long duplicationUtilityEndTime = System.currentTimeMillis();
			MigrationUtil.addLoggerForPerformanceMeasuresForDataDuplicatorUtility(duplicationUtilityStartTime, duplicationUtilityEndTime, "Static Tracks");
		} catch (Exception e) {
			e.printStackTrace();
			objLogger.error(CGHException.GENERIC_ERROR, e);
		}
		objLogger
				.debug(CGHUtil
						.getDebugMsg(
								1131,
								"duplicateTracksDataInDB"));
	}

	/**
	 * Duplicates design IDs read as strings, spreading or multiplying the configured count like
	 * the other steps.
	 */
	private static void duplicateDesignsDataInDB() {
		objLogger
				.debug(CGHUtil
						.getDebugMsg(
								1130,
								"duplicateDesignsDataInDB"));
		try {
			JdbcTemplate jdbcTemplateForSourceDB = AbstractDuplicatorEntity
					.getNewDatabaseConnection();
			List<String> sourceIDList = jdbcTemplateForSourceDB.queryForList(
			DatabaseQueryReaderForMigration
					.getQueryForKey("duplicator.get.cyto.design.ids.new.db"), String.class);
			
			int countToDuplicate = Integer.parseInt(MigrationUtil
					.getDataDuplicatorProperty("COUNT_TO_DUPLICATE_DESIGN_ENTITY"));
			// An empty ID list needs no check here, as both loops then run zero times.
			int sourceDataCount = sourceIDList.size();
			boolean duplicateDataExponentially = Boolean
					.parseBoolean(MigrationUtil
							.getDataDuplicatorProperty("DUPLICATE_DATA_EXPONENTIALLY"));
			

			long duplicationUtilityStartTime = System.currentTimeMillis();
			AbstractDuplicatorEntity dataDuplicatorDesignEntity = new DataDuplicatorDesignEntity();
			// A share is worked out per design ID as in the microarray step; an exception from any
			// design ends the loop and skips the timing log.
			if(!duplicateDataExponentially) { int tempCountToDuplicate =
			  countToDuplicate; int countValueForEachItemInSourceList = 1;
			  
			  if(sourceDataCount <= countToDuplicate) {
			  countValueForEachItemInSourceList =
			  (int)Math.ceil((double)countToDuplicate / (double)sourceDataCount); }
			  
			  String stringID = ""; 
			  for(int i = 0; i<sourceDataCount;i++) {
				  stringID = sourceIDList.get(i);
				  countValueForEachItemInSourceList =
						  (countToDuplicate < countValueForEachItemInSourceList) ? tempCountToDuplicate	:
						  countValueForEachItemInSourceList;
				  countValueForEachItemInSourceList = (i ==
						  (sourceDataCount-1)) ? tempCountToDuplicate:
						  countValueForEachItemInSourceList;
				  
				  if(countToDuplicate <= 0) { break; }
				  dataDuplicatorDesignEntity.performDataDuplication(stringID,
						  countValueForEachItemInSourceList, null);
				  
				  tempCountToDuplicate -=
				  countValueForEachItemInSourceList; countToDuplicate -=
				  countValueForEachItemInSourceList; } }else{ for (int index = 0; index < sourceDataCount; index++){
					  dataDuplicatorDesignEntity.performDataDuplication(sourceIDList.get(index),
							  countToDuplicate,null); } }
				 
			long duplicationUtilityEndTime = System.currentTimeMillis();
			MigrationUtil.addLoggerForPerformanceMeasuresForDataDuplicatorUtility(duplicationUtilityStartTime, duplicationUtilityEndTime, "Design Entity");
		} catch (Exception e) {
			e.printStackTrace();
			objLogger.error(CGHException.GENERIC_ERROR, e);
		}
		objLogger
				.debug(CGHUtil
						.getDebugMsg(
								1131,
								"duplicateDesignsDataInDB"));
	}

	/**
	 * Deletes the listed record, workflow job and microarray IDs, in that order, using one
	 * IN-clause delete per table.
	 */
	private static void deleteDanglingEntityData(
			List<DataDuplicatorEntity> duplicateIDForRollback) {
		try {
			// The size check keeps substring(0, length - 1) from running on an empty string.
			if (duplicateIDForRollback != null
					&& duplicateIDForRollback.size() > 0) {
				String workflowJobIDColumnList = "";
				String microArrayIDColumnList = "";
				String recordIDColumnList = "";

				// Each entity adds all three IDs, e.g. record IDs 7 and 9 build "7,9," and then
				// "7,9" after the trailing comma is cut.
				for (DataDuplicatorEntity entity : duplicateIDForRollback) {
					workflowJobIDColumnList += entity.getWorkflowJobID() + ",";
					microArrayIDColumnList += entity.getMicroArrayID() + ",";
					recordIDColumnList += entity.getRecordID() + ",";
				}
				workflowJobIDColumnList = workflowJobIDColumnList.substring(0,
						workflowJobIDColumnList.length() - 1);
				microArrayIDColumnList = microArrayIDColumnList.substring(0,
						microArrayIDColumnList.length() - 1);
				recordIDColumnList = recordIDColumnList.substring(0,
						recordIDColumnList.length() - 1);
				// With a single entity whose record ID is null the joined text is exactly "null",
				// so that delete is skipped.
				if (recordIDColumnList != null
						&& !recordIDColumnList.equalsIgnoreCase("null")) {
					// Splitting gives the bind values, and getPlaceholders(2) gives "?,?" for the
					// IN clause.
					String[] recordIDs = recordIDColumnList.split(",");
					AbstractDuplicatorEntity.getNewDatabaseConnection().update(
							"delete from cyto_records where recordid in (" + getPlaceholders(recordIDs.length) + ")",
							(Object[]) recordIDs);
				}
				if (workflowJobIDColumnList != null
						&& !workflowJobIDColumnList.equalsIgnoreCase("null")) {
					String[] workflowJobIDs = workflowJobIDColumnList.split(",");
					AbstractDuplicatorEntity.getNewDatabaseConnection().update(
							"delete from cyto_workflow_job where workflowid in (" + getPlaceholders(workflowJobIDs.length) + ")",
							(Object[]) workflowJobIDs);
				}
				// An exception in any delete skips the remaining deletes and is logged by the
				// catch below.
				if (microArrayIDColumnList != null
						&& !microArrayIDColumnList.equalsIgnoreCase("null")) {
					String[] microArrayIDs = microArrayIDColumnList.split(",");
					AbstractDuplicatorEntity.getNewDatabaseConnection().update(
							"delete from cyto_microarray where id in (" + getPlaceholders(microArrayIDs.length) + ")",
							(Object[]) microArrayIDs);
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
			objLogger.error(CGHException.GENERIC_ERROR, e);
		}
	}

	// Builds the "?,?,..." bind list for an IN clause
	private static String getPlaceholders(int count) {
		// Produces exactly count markers, e.g. count 3 gives "?,?,?", matching the length of the
		// bound ID array.
		return String.join(",", Collections.nCopies(count, "?"));
	}

	 /**
	  * Maps result rows by column position 1 to 4 into design, microarray, workflow job and record
	  * IDs, leaving the job fields unset.
	  */
	 public static class DataDuplicatorEntityMapper implements RowMapper {
	     @Override
	     public Object mapRow(ResultSet resultSet, int rowNum)  throws SQLException {
	    	 DataDuplicatorEntity dataDuplicatorEntity = new  DataDuplicatorEntity();
	    	 dataDuplicatorEntity.setDesignID(resultSet.getString(1));
	    	 dataDuplicatorEntity.setMicroArrayID(resultSet.getString(2));
	    	 dataDuplicatorEntity.setWorkflowJobID(resultSet.getString(3));
	    	 dataDuplicatorEntity.setRecordID(resultSet.getString(4));
	      return dataDuplicatorEntity;
	     }
	 }
}
