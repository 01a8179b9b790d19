/*
 * Creates one new workflow job per entity in the list, each copied from a single existing job,
 * plus a matching workflow log row. performDataDuplication loads the source job into the
 * workFlowJob field. saveWorkFlowJobData then splits the entities into batches, and
 * saveWorkFlowoJob inserts each batch twice. First come the job rows, which write the new job id
 * and job date back into each entity; then come the log rows, which read that id back. cleanUp
 * clears the field, so the load must come before any save.
 */
package com.telvizo.dataduplicator.entity.WorkflowJob;

import com.telvizo.cgh.dal.entity.WorkflowJob;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.cgh.util.JSONUtil;
import com.telvizo.dataduplicator.entity.AbstractDuplicatorEntity;
import com.telvizo.dataduplicator.entity.DataDuplicatorEntity;
import com.telvizo.migration.util.DatabaseQueryReaderForMigration;
import com.telvizo.migration.util.MigrationUtil;

import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.springframework.jdbc.core.BatchPreparedStatementSetter;
import org.springframework.jdbc.core.BeanPropertyRowMapper;

/**
 * This Java class represents workflow job entity for data duplicator service
 */
public class DataDuplicatorWorkFlowJobEntity extends AbstractDuplicatorEntity {
	
	private static Logger	objLogger	= Logger.getLogger(DataDuplicatorWorkFlowJobEntity.class.getName());
	
	/**
	 * Source job shared by both batch setters; null outside performDataDuplication.
	 */
	private CytoWorkFlowJob workFlowJob;
	private int maxBatchSize = 0;
	/**
	 * Marker placed between the source job name and the row index in each new job's name.
	 */
	private final String DUPLICATE_JOB_NAME = "DupJobName";

	/**
	 * This method would initialize the DataDuplicatorWorkFlowJobEntity object
	 * 
	 */
	public DataDuplicatorWorkFlowJobEntity()	{
		
		try	{
			// A property value that is not an integer falls back to 100. This entity reads
			// BATCH_UPDATE_SIZE, not the tracks-specific key.
			maxBatchSize = Integer.parseInt(MigrationUtil.getDataDuplicatorProperty("BATCH_UPDATE_SIZE", "100"));	
		} catch (NumberFormatException ne)	{
			maxBatchSize = 100;
		}
	}	

	@Override
	public void performDataDuplication(final String existingJobId, final int totalRecords, final List<DataDuplicatorEntity> list) {
		
		objLogger.debug (CGHUtil.getDebugMsg (1130, "performDataDuplication"));

		//Read existing workflow job data
		fetchWorkFlowJobData(existingJobId);
		//Save data into db
		saveWorkFlowJobData(totalRecords, list);
		
		cleanUp();
		
		objLogger.debug (CGHUtil.getDebugMsg (1131, "performDataDuplication"));
	}

	/**
     * This method fetches the existing workflow job
     * 
     */
	public void fetchWorkFlowJobData(final String workFlowId) {
		
		try {
			workFlowJob = queryForObject (
					DatabaseQueryReaderForMigration.getQueryForKey ("duplicator.get.cyto.workflowjob.data.new.db"), 
					new String [] {workFlowId}, new BeanPropertyRowMapper<CytoWorkFlowJob>(CytoWorkFlowJob.class), null);
		}	catch (Exception e)	{
			e.printStackTrace();
			throw e;
		}
	}
	
	/**
     * This method would insert workflowjob into DB
     * 
     */
	private void saveWorkFlowJobData(final int totalRecords, final List<DataDuplicatorEntity> list) {

		objLogger.debug (CGHUtil.getDebugMsg (1130, "saveWorkFlowJobData"));
		
		// A null list inserts nothing. Otherwise the list must hold at least totalRecords
		// entities, since rows are read by their absolute position.
		if (list != null) {
			int i=0;
			do	{
				// Full batches come first, then the remainder: 230 records with a batch size of
				// 100 give batches of 100, 100 and (230 - 200) % 100 = 30, starting at offsets 0,
				// 100 and 200.
				int tempBatchSize = ((i + maxBatchSize) <= totalRecords) ? maxBatchSize : ((totalRecords - i) % maxBatchSize);
				saveWorkFlowoJob(i, tempBatchSize, list);
				i=i+maxBatchSize;
			} while (i < totalRecords);
		}
		
		objLogger.debug (CGHUtil.getDebugMsg (1131, "saveWorkFlowJobData"));
	}
	
	/**
     * This method would insert workflowjob into DB
     * 
     */
	private void saveWorkFlowoJob(final int insertedRecCount, final int insertPerBatch, final List<DataDuplicatorEntity> entityList) {

		objLogger.debug(CGHUtil.getDebugMsg(1130, "saveWorkFlowoJob"));
		
		// The job insert must run before the log insert, because each log row takes its job id
		// from the entity that this first batch updated.
		getNewDatabaseConnection().batchUpdate(
				DatabaseQueryReaderForMigration.getQueryForKey("migration.insert.workflowjob.data"),	new BatchPreparedStatementSetter() {

					@Override
					public void setValues(PreparedStatement prepStmnt, int index) throws SQLException  {
						
						String uniqueId = CGHUtil.getUniqueId(new WorkflowJob ());
			        	
						// insertedRecCount turns the index within the batch into a list position:
						// index 5 of the batch that starts at 100 reads entity 105.
						DataDuplicatorEntity dataDup = entityList.get(index + insertedRecCount);
						
						//Update workflowjob id in entityList
						dataDup.setWorkflowJobID(uniqueId);
						
						prepStmnt.setString(1, uniqueId);
						prepStmnt.setString(2, dataDup.getMicroArrayID());
						prepStmnt.setString(3, workFlowJob.getAnalysisid());
						prepStmnt.setString(4, workFlowJob.getParentid());
						prepStmnt.setString(5, workFlowJob.getUserid());
						// The suffix is the row's position within the current batch, not within
						// the whole list.
						prepStmnt.setString(6, workFlowJob.getName() + DUPLICATE_JOB_NAME + "_" + index);
						prepStmnt.setString(7, workFlowJob.getDescription());
						
						Timestamp timestampWorkflowResults =  null;
						
			        	// An entity's own job date takes priority. Otherwise the source job's
			        	// submission time is used and written back to the entity as a date, unless
			        	// that is null too.
			        	if (dataDup.getDateForJob()!=null)	{
			        		timestampWorkflowResults = new Timestamp(dataDup.getDateForJob().getTime());
			        	}	else {
			        		timestampWorkflowResults =  workFlowJob.getSubmission_time();
			        		if (timestampWorkflowResults != null)
			        			dataDup.setDateForJob(new Date(timestampWorkflowResults.getTime()));
			        	}
						
						prepStmnt.setTimestamp(8, timestampWorkflowResults);
						prepStmnt.setInt(9, workFlowJob.getWorkflow_type());
						prepStmnt.setString(10, workFlowJob.getOutputlocation());
						prepStmnt.setString(11, workFlowJob.getLoglocation());
						
						String json = null;

						String otherSettings = workFlowJob.getOther_settings();
						
						// Other settings are parsed as a JSON map, and GLOBAL_DISPLAY_NAME is set
						// to the entity's display name. A null or empty map leaves the original
						// settings string in place.
						if (otherSettings != null) {
							@SuppressWarnings("unchecked")
							Map<String,String> convertJSONToObject = (Map<String,String>) JSONUtil.convertJSONToObject(otherSettings, Map.class);
							
							if (convertJSONToObject!=null && convertJSONToObject.size()>0)	{
								(convertJSONToObject).put("GLOBAL_DISPLAY_NAME", dataDup.getGdnForJob());

								json = JSONUtil.convertObjectToJSON(convertJSONToObject);
							}
						}

						prepStmnt.setString(12, (json!=null) ? json : otherSettings);
						prepStmnt.setInt(13, workFlowJob.getStatus());
					}

					@Override
					public int getBatchSize()	{
						return insertPerBatch;
					}
				});
		
		//Also insert workflow log data
		getNewDatabaseConnection().batchUpdate(
				DatabaseQueryReaderForMigration.getQueryForKey("migration.insert.workflowjob.workflow.log.data"),	new BatchPreparedStatementSetter() {

					@Override
					public void setValues(PreparedStatement prepStmnt, int index) throws SQLException  {
						// Reads the id set by the job insert above, using the same offset, so each
						// log row pairs with its job.
						prepStmnt.setString(1, entityList.get(index + insertedRecCount).getWorkflowJobID());
						prepStmnt.setString(2, workFlowJob.getWorkflow_log());
						prepStmnt.setString(3, workFlowJob.getOther_data());
					}

					@Override
					public int getBatchSize()	{
						return insertPerBatch;
					}
				});
		
		objLogger.debug (CGHUtil.getDebugMsg (1131, "saveWorkFlowoJob"));
	}
	
	/**
     * This method performs post processing of data duplication 
     * 
     */
	private void cleanUp() {
		workFlowJob = null;
	}
}
