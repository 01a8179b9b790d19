/*
 * Copies one source record and its child result rows into many new records in the new database.
 * performDataDuplication runs a fixed sequence: fetchRecordData loads the record, its intervals,
 * CGH and SNP results, z-score rows and notes into fields; saveRecordData writes them in batches
 * of at most maxBatchSize copies; cleanUp then resets the fields. The caller's entity list
 * supplies each copy's microarray ID, job ID and job date, and receives each new record ID.
 * Because the loaded data lives in instance fields, an instance handles one source record per
 * call, and every child insert relies on the master insert having set the record IDs first.
 */
package com.telvizo.dataduplicator.entity.RecordResult;

import com.telvizo.cgh.dal.entity.AberrationRecord;
import com.telvizo.cgh.liteMultiSampleTriage.model.Note;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.dataduplicator.entity.AbstractDuplicatorEntity;
import com.telvizo.dataduplicator.entity.DataDuplicatorEntity;
import com.telvizo.migration.util.DatabaseQueryReaderForMigration;
import com.telvizo.migration.util.MigrationUtil;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.springframework.jdbc.core.BatchPreparedStatementSetter;
import org.springframework.jdbc.core.BeanPropertyRowMapper;

public class DataDuplicatorRecordResultEntity extends AbstractDuplicatorEntity {
	
	private static Logger objLogger = Logger.getLogger(DataDuplicatorRecordResultEntity.class.getName());
	
	/**
	 * Source record row; its design, analysis, user, state, modifier and machine values are
	 * written unchanged into every copy.
	 */
	private CytoRecord record;
	private List<CytoInterval> intervals;
	/**
	 * Target copies, one entity per new record: index i of this list is copy i. Child inserts read
	 * each entity's record ID and job date from here.
	 */
	private List<DataDuplicatorEntity> entityList;
	private CytoCGHResult cghResult;
	private CytoSNPResult snpResult;
	private List<CytoZScoreResult> zScoreResults;
	private List<CytoRecordNotes> recordNotes;
	/**
	 * Largest number of copies written per pass of saveRecordData; child tables multiply this by
	 * their row count per record.
	 */
	private int maxBatchSize = 0;
	/**
	 * Selects the temp or the regular interval tables, for reading and for writing alike, so the
	 * copies land in the same kind of table the source used.
	 */
	private boolean isCheckedOut = false;;
	
	public DataDuplicatorRecordResultEntity() {
		
		try{
			// A property value that is not an integer falls back to 100, the same as the default.
			maxBatchSize = Integer.parseInt(MigrationUtil.getDataDuplicatorProperty("BATCH_UPDATE_SIZE","100"));
		}catch(NumberFormatException nfe){
			maxBatchSize = 100;			
		}
		
		// Replaced by the caller's list in performDataDuplication, so this empty list is only the
		// state before the first run.
		entityList = new ArrayList<DataDuplicatorEntity>();
	}
	/**
	 * Method to fetch all record and result data and write
	 * it into the new database.
	 */
	@Override
	public void performDataDuplication(String recordID, int countToDuplicate, List<DataDuplicatorEntity> duplicatedEntities) {
		
		getNewDatabaseConnection().setLazyInit(true);
		// The caller's list is used as is, so the record IDs assigned during saving are set on the
		// caller's own entity objects.
		entityList = duplicatedEntities;
		fetchRecordData(recordID);
		saveRecordData(countToDuplicate);
		// Runs only when fetch and save both finish, because both rethrow their exceptions.
		cleanUp();
	}
	 /**
	 * This is Spring based method to fetch cyto records data  and its children
	 * data from NEW cyto database.
	 * 
	 * @param recordID
	 */
	public void fetchRecordData(String recordID){
		
		objLogger.debug(CGHUtil.getDebugMsg(1130,"fetchRecordData"));
		
		try {
			record =  queryForObject(DatabaseQueryReaderForMigration.getQueryForKey("duplicator.get.cyto.records.data.new.db"), 
					new String[]{recordID}, 
					new BeanPropertyRowMapper(CytoRecord.class), 
					null);
			if (record!= null){
				// The state code is turned into a status text and compared case-insensitively; if
				// no record is loaded the flag keeps its earlier value, which cleanUp resets to
				// false after each run.
				isCheckedOut = "Checked Out".equalsIgnoreCase(CGHUtil.getStatusForRecord(record.getState()));
			}
			// The interval query follows the checked-out flag, so that flag must be set from the
			// record before intervals are read.
			String query = (!isCheckedOut ? "duplicator.get.cyto.records.intervals.data.new.db"
					: "duplicator.get.cyto.records.intervals.temp.data.new.db");
			intervals =  query(DatabaseQueryReaderForMigration.getQueryForKey(query), 
					new String[]{recordID}, 
					new BeanPropertyRowMapper(CytoInterval.class), 
					null);
			
			// CGH and SNP results are single objects per record; when either comes back null, its
			// save step is skipped for every copy.
			cghResult =  queryForObject(DatabaseQueryReaderForMigration.getQueryForKey("duplicator.get.cyto.records.cgh.result.data.new.db"), 
					new String[]{recordID}, 
					new BeanPropertyRowMapper(CytoCGHResult.class), 
					null);
			
			snpResult =  queryForObject(DatabaseQueryReaderForMigration.getQueryForKey("duplicator.get.cyto.records.snp.result.data.new.db"), 
					new String[]{recordID}, 
					new BeanPropertyRowMapper(CytoSNPResult.class), 
					null);
			
			zScoreResults =  query(DatabaseQueryReaderForMigration.getQueryForKey("duplicator.get.cyto.records.zscore.result.data.new.db"), 
					new String[]{recordID}, 
					new BeanPropertyRowMapper(CytoZScoreResult.class), 
					null);

			recordNotes =  query(DatabaseQueryReaderForMigration.getQueryForKey("duplicator.get.cyto.record.notes"), 
					new String[]{recordID}, 
					new BeanPropertyRowMapper(CytoRecordNotes.class), 
					null);

			
		} catch (Exception e) {
			e.printStackTrace();
			objLogger.error(CGHException.GENERIC_ERROR,e);
			// Rethrowing stops performDataDuplication before any insert, so no copies are written
			// from partially loaded data.
			throw e;
		}
		
		objLogger.debug(CGHUtil.getDebugMsg(1131,"fetchRecordData"));
	}
	
	/**
	 * This is Spring based method to insert cyto records data  and its children
	 * data into New cyto database.
	 * 
	 * @param recCount
	 */
	private void saveRecordData(int recCount) {

		objLogger.debug(CGHUtil.getDebugMsg(1130,"saveRecordData"));
		int insertedRecCount=0,recBatchCount=0;
		try {
			if(entityList != null){
				// A do-while makes at least one pass even when recCount is 0; that pass computes a
				// batch size of 0, so each batch update gets an empty batch.
				do{
					// Full batches are used while they fit; the last one takes the remainder.
					// Example: recCount 250 and maxBatchSize 100 give 100 (0+100<=250), 100
					// (200<=250), then (250-200)%100 = 50.
					recBatchCount = (insertedRecCount+maxBatchSize) <= recCount ? maxBatchSize : (recCount - insertedRecCount) % maxBatchSize;
					// The master insert must run first in each batch, because it assigns the
					// record IDs that every following child insert reads from entityList.
					saveRecordMasterData(insertedRecCount, recBatchCount);
					saveRecordIntervals(insertedRecCount, recBatchCount);
					saveCGHResult(insertedRecCount, recBatchCount);
					saveSNPResult(insertedRecCount, recBatchCount);
					saveZScoreResult(insertedRecCount, recBatchCount);
					saveRecordNotes(insertedRecCount, recBatchCount);
					// Advancing by a full maxBatchSize even after a short last batch still ends
					// the loop, since the counter then reaches or passes recCount.
					insertedRecCount = insertedRecCount+maxBatchSize;
				}while(insertedRecCount<recCount);
			}

		} catch (Exception e) {
			e.printStackTrace();
			objLogger.error(CGHException.GENERIC_ERROR,e);
			throw e;
		}
		objLogger.debug(CGHUtil.getDebugMsg(1131,"saveRecordData"));
	}
	
	/**
	 * This is Spring based method to insert cyto records data 
	 * into New cyto database.
	 * 
	 * @param insertedRecCount number of records already inserted
	 * @param recBatchCount number of records in this batch
	 */
	private void saveRecordMasterData(int insertedRecCount, int recBatchCount) {

		objLogger.debug(CGHUtil.getDebugMsg(1130,"saveRecordMasterData"));

		getNewDatabaseConnection().batchUpdate(DatabaseQueryReaderForMigration.getQueryForKey("duplicator.insert.cyto.records.data.new.db"), 
	    	    new BatchPreparedStatementSetter() {

	    	    @Override
	    	    public void setValues(PreparedStatement ps, int j) throws SQLException {

					// Each copy gets a freshly generated record ID, never the source ID.
					String recId = CGHUtil.getUniqueId(new AberrationRecord()); 
					// j counts rows within this batch, so adding insertedRecCount picks the
					// matching copy in the whole list; entityList must therefore hold at least
					// recCount entries.
					DataDuplicatorEntity entity = entityList.get(j + insertedRecCount); 
					// Setting the ID on the entity here is how the child inserts later in the same
					// batch learn which record their rows belong to.
					entity.setRecordID(recId);
	    	    	
					ps.setString(1, recId);										// REC_ID
					ps.setString(2, entity.getMicroArrayID());		// MICROARRAY_ID
					ps.setString(3, record.getDesignId());
					ps.setString(4, entity.getWorkflowJobID());	// Job ID	
					ps.setString(5, record.getAnalysisId());
					ps.setString(6, record.getUserId());
					ps.setInt(7, record.getState());									// STATE
					ps.setString(8, record.getModifiedBy());
					ps.setString(9, record.getMachineName());
	    	    }

	    	    @Override
	    	    public int getBatchSize() {
	    	        return recBatchCount;
	    	    }

	    	});
					
		objLogger.debug(CGHUtil.getDebugMsg(1131,"saveRecordMasterData"));
	}
	/**
	 * This is Spring based method to insert cyto result data in respective tables
	 * in New cyto database.
	 * 
	 * @param insertedRecCount number of records already inserted
	 * @param recBatchCount number of records in this batch
	 */
	private void saveRecordIntervals(int insertedRecCount, int recBatchCount) {

		objLogger.debug(CGHUtil.getDebugMsg(1130,"saveRecordIntervals"));

		if (intervals == null || intervals.size() == 0){
			return;
		}
    	// Every copy receives all size intervals, so each batch holds recBatchCount times size
    	// rows.
    	final int size = intervals.size();
		String batchUpdateRecRes = "", batchUpdateAddtlRecRes = "";

		// These keys match the table choice made when the intervals were read, keeping temp
		// intervals in temp tables.
		if(isCheckedOut){
			batchUpdateRecRes =  "migration.add.record.result.temp.data";
			batchUpdateAddtlRecRes =  "migration.add.record.additional.result.temp.data";
		}else{
			batchUpdateRecRes =  "migration.add.record.result.data";
			batchUpdateAddtlRecRes =  "migration.add.record.additional.result.data";
		}

		getNewDatabaseConnection().batchUpdate(DatabaseQueryReaderForMigration.getQueryForKey(batchUpdateRecRes), 
    	    new BatchPreparedStatementSetter() {

    	    @Override
    	    public void setValues(PreparedStatement ps, int j) throws SQLException {
    	    	
    	    	// Row j uses interval j % size for copy j / size; with 3 intervals, row 7 is
    	    	// interval 1 of the third copy in this batch.
    	    	CytoInterval interval = intervals.get(j % size);
    			
    			ps.setString(1, entityList.get((j / size) + insertedRecCount).getRecordID()); 				// REC_ID
    			ps.setString(2, interval.getIntervalId());
    			ps.setInt(3, interval.getChr());
 				ps.setInt(4, interval.getStart());
 				ps.setInt(5, interval.getStop());
 				ps.setInt(6, interval.getAberType());
 				ps.setInt(7, interval.getProbe_count());
 				ps.setDouble(8, interval.getMean_logratio());
 				ps.setBoolean(9, interval.isSuppressed());
 				ps.setInt(10, interval.getMinStart());
 				ps.setInt(11, interval.getMaxStop());
 				ps.setBigDecimal(12, interval.getPval());
 				ps.setDouble(13, interval.getAberScore());
 				ps.setInt(14, interval.getAberDepth());
 				ps.setInt(15, interval.getNonNanProbes());
 				ps.setInt(16, interval.getAberState());
 				ps.setDouble(17, interval.getCopyNumber());
 				ps.setString(18, interval.getClassifications());
 				ps.setString(19, interval.getCytoBand());
 				ps.setBoolean(20, interval.isSignOff());
 				ps.setString(21, interval.getIntervalNote());
 				// The date comes from the copy's job, not from the source interval.
 				ps.setDate(22, entityList.get((j / size) + insertedRecCount).getDateForJob());
 				ps.setString(23, interval.getIscn_string());
 				ps.setString(24, interval.getChrName());
 				ps.setString(25, interval.getIscnCn());
    	    }

    	    @Override
    	    public int getBatchSize() {
    	        // Example: 100 copies with 3 intervals each give 300 rows in this batch.
    	        return recBatchCount * size;
    	    }

    	});
		
		// The additional interval data goes to a second table with the same row mapping, so each
		// interval's extra row gets the same record ID and interval ID as its main row.
		getNewDatabaseConnection().batchUpdate(DatabaseQueryReaderForMigration.getQueryForKey(batchUpdateAddtlRecRes),
	    	    new BatchPreparedStatementSetter() {

	    	    @Override
	    	    public void setValues(PreparedStatement ps, int j) throws SQLException {

	    	    	CytoInterval interval = intervals.get(j % size);
	    	    	ps.setString(1, entityList.get((j / size) + insertedRecCount).getRecordID()); 				// REC_ID
	    	    	ps.setString(2, interval.getIntervalId());
	    	    	ps.setInt(3, interval.getBeginIndex());
	    	    	ps.setInt(4, interval.getEndIndex());
	    	    	ps.setInt(5, interval.getOriginalStart());
	    	    	ps.setInt(6, interval.getOriginalStop());
	    	    	ps.setDate(7, entityList.get((j / size) + insertedRecCount).getDateForJob());
	    	    	ps.setString(8, interval.getParent());
	    	    }

	    	    @Override
	    	    public int getBatchSize() {
	    	        return recBatchCount * size;
	    	    }

	    	});
		
		
		objLogger.debug(CGHUtil.getDebugMsg(1131,"saveRecordIntervals"));
	}
	
	/**
	 * This is Spring based method to insert cyto result data in respective tables
	 * in New cyto database.
	 * 
	 * @param insertedRecCount number of records already inserted
	 * @param recBatchCount number of records in this batch
	 */
	private void saveCGHResult(int insertedRecCount, int recBatchCount) {

		objLogger.debug(CGHUtil.getDebugMsg(1130,"saveCGHResult"));

		if (cghResult == null){
			return;
		}
		
		// One CGH result row per copy; all copies share the source values except the record ID.
		getNewDatabaseConnection().batchUpdate(DatabaseQueryReaderForMigration.getQueryForKey("migration.add.record.sub.result.data"), 
	    	    new BatchPreparedStatementSetter() {

	    	    @Override
	    	    public void setValues(PreparedStatement ps, int j) throws SQLException {
	    	    	
	    			ps.setString(1, entityList.get(j + insertedRecCount).getRecordID()); 					// REC_ID
     				ps.setString(2, cghResult.getQcMetrics());
	    			ps.setString(3, cghResult.getNormalizationCorrections());
	    			ps.setString(4, cghResult.getNotes());
	    			ps.setString(5, cghResult.getFavourites());
	    			ps.setString(6, cghResult.getProperties());
	    			ps.setString(7, cghResult.getExpectedSpikeIn());
	    			ps.setString(8, cghResult.getObservedSpikeIn());
	    			ps.setString(9, cghResult.getSpikeInProbes());
	    			ps.setString(10, cghResult.getAnalysisSettings());
	    			ps.setString(11, cghResult.getTriageLogs());
	    			// The last column is always written as an empty JSON object, whatever the
	    			// source result held.
	    			ps.setString(12, "{}");

	    	    }

	    	    @Override
	    	    public int getBatchSize() {
	    	        return recBatchCount;
	    	    }

	    	});
		
		objLogger.debug(CGHUtil.getDebugMsg(1131,"saveCGHResult"));
	}
	
	/**
	 * This is Spring based method to insert cyto result data in respective tables
	 * in New cyto database.
	 * 
	 * @param insertedRecCount number of records already inserted
	 * @param recBatchCount number of records in this batch
	 */
	private void saveSNPResult(int insertedRecCount, int recBatchCount) {

		objLogger.debug(CGHUtil.getDebugMsg(1130,"saveSNPResult"));

		if (snpResult == null){
			return;
		}
		
		// One SNP result row per copy, mirroring the CGH insert.
		getNewDatabaseConnection().batchUpdate(DatabaseQueryReaderForMigration.getQueryForKey("duplicator.insert.cyto.records.snp.result.data.new.db"), 
	    	    new BatchPreparedStatementSetter() {

	    	    @Override
	    	    public void setValues(PreparedStatement ps, int j) throws SQLException {

	    			ps.setString(1, entityList.get(j + insertedRecCount).getRecordID()); 					// REC_ID
	    			ps.setString(2, snpResult.getGenotype());
	    			ps.setString(3, snpResult.getGauss_params());
	    			ps.setString(4, snpResult.getAscnCn());
	    			ps.setString(5, snpResult.getDeletionLOHIntervals());
	    			// These two columns are binary and are copied as raw bytes.
	    			ps.setBytes(6, snpResult.getCnAssigner());
	    			ps.setBytes(7, snpResult.getAbsCNIntervalCN());
	    			ps.setString(8, snpResult.getLohFilterMask());
	    			ps.setString(9, snpResult.getCghFit());
	    			ps.setString(10, snpResult.getSnpFit());
	    	    }

	    	    @Override
	    	    public int getBatchSize() {
	    	        return recBatchCount;
	    	    }

	    	});
		
		objLogger.debug(CGHUtil.getDebugMsg(1131,"saveSNPResult"));
	}
	
	
	
	/**
	 * This is Spring based method to insert cyto result data in respective tables
	 * in New cyto database.
	 * 
	 * @param insertedRecCount number of records already inserted
	 * @param recBatchCount number of records in this batch
	 */
	private void saveZScoreResult(int insertedRecCount, int recBatchCount) {
		
		objLogger.debug(CGHUtil.getDebugMsg(1130,"saveZScoreResult"));

		if (zScoreResults == null || zScoreResults.size() == 0){
			return;
		}
		
    	getNewDatabaseConnection().batchUpdate(DatabaseQueryReaderForMigration.getQueryForKey("duplicator.insert.cyto.record.zscore.sub.result.data"), 
    	    new BatchPreparedStatementSetter() {
    	    	
    	    // The list size is captured once, when the setter is created, and both the row mapping
    	    // and the batch size use it.
    	    int size = zScoreResults.size();

    	    @Override
    	    public void setValues(PreparedStatement ps, int j) throws SQLException {

    	    	// Same mapping as the intervals: row j is z-score row j % size of copy j / size.
    	    	CytoZScoreResult result = zScoreResults.get(j % size);
    			ps.setString(1, entityList.get((j / size) + insertedRecCount).getRecordID()); 					// REC_ID
    			ps.setString(2, result.getChromosome());
    			ps.setString(3, result.getResult());
    			ps.setString(4, result.getFilterFlags());
    	    }

    	    @Override
    	    public int getBatchSize() {
    	    		return (size * recBatchCount);
    	    }

    	});
		
		objLogger.debug(CGHUtil.getDebugMsg(1131,"saveZScoreResult"));
	}
	
	private void saveRecordNotes(int insertedRecCount, int recBatchCount) {

		objLogger.debug(CGHUtil.getDebugMsg(1130,"saveRecordNotes"));

		if (recordNotes == null){
			return;
		}
		
		if (recordNotes == null || recordNotes.size() == 0){
			return;
		}
		
		getNewDatabaseConnection().batchUpdate(DatabaseQueryReaderForMigration.getQueryForKey("migration.add.record.notes"), 
	    	    new BatchPreparedStatementSetter() {
	    	    	
	    	    // Every copy receives every source note, so the batch holds size times
	    	    // recBatchCount rows.
	    	    int size = recordNotes.size();

	    	    @Override
	    	    public void setValues(PreparedStatement ps, int j) throws SQLException {
	    	    	
	    	    	CytoRecordNotes note = recordNotes.get(j % size);
	    	    	// Each note row gets its own new ID, so notes copied to different records
	    	    	// never share one.
	    	    	ps.setString(1, CGHUtil.getUniqueId(new Note())); 
	    	    	ps.setString(2, entityList.get((j / size) + insertedRecCount).getRecordID()); 				
	    	    	ps.setString(3, note.getNote());
	    	    	ps.setBoolean(4, note.isStd());

	    	    	
	    	    }

	    	    @Override
	    	    public int getBatchSize() {
	    	    	return (size * recBatchCount);
	    	    }

	    	});
		
		objLogger.debug(CGHUtil.getDebugMsg(1131,"saveRecordNotes"));
	}
	
	private void cleanUp(){
		

		// Clearing the loaded data lets the next call start from an empty state; the checked-out
		// flag is reset for the same reason.
		record = null;
 		MigrationUtil.cleanUpObject(intervals);
		cghResult = null;
		snpResult = null;
 		MigrationUtil.cleanUpObject(zScoreResults);
		isCheckedOut = false;
 		// This is the caller's list, passed in through performDataDuplication, not a private copy.
 		MigrationUtil.cleanUpObject(entityList);
	}
	
}
