/*
 * Copies workflow jobs from the old database into the new one, then copies one design-data column.
 * performMigration first loads every job id, the analysis-method name-to-id map, the serialized
 * condition map and the supported single-cell amadid list, in that order, because
 * migrateWorkflowJobData reads all of them. For each job it rebuilds a CytoWorkFlowJob from
 * settings rows, record ids and a per-job blob cache, picks a workflow type, and hands it to
 * setWorkFlowJob. setWorkFlowJob writes one job row, one workflow-log row and one create-log row
 * per record id.
 */
package com.telvizo.migration.entity.wfjob;

import com.telvizo.cgh.dal.entity.MicroArrayWrapper;
import com.telvizo.cgh.dal.entity.ParameterSet;
import com.telvizo.cgh.dal.entity.WorkflowJob;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.cgh.util.CytoUtil;
import com.telvizo.cgh.util.JSONUtil;
import com.telvizo.dna.workflow.entity.WorkflowEntity;
import com.telvizo.migration.entity.AbstractMigrateEntity;
import com.telvizo.migration.util.DatabaseQueryReaderForMigration;
import com.telvizo.migration.util.MigrationUtil;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;
import org.springframework.dao.DataAccessException;
import org.springframework.dao.EmptyResultDataAccessException;
import org.springframework.jdbc.core.ResultSetExtractor;
import org.springframework.jdbc.core.RowMapper;

public class WorkFlowJobEntity extends AbstractMigrateEntity{
	private static Logger objLogger = Logger.getLogger(WorkFlowJobEntity.class.getName());
	List<String> jobIdList = new ArrayList<String>();
	/**
	 * Filled by getWorkflowsIds and keyed by analysis method name, so getWfId can turn a name into
	 * its id.
	 */
	Map<String, String> analysisMethodIdNames = new HashMap<String, String>();
	Map<String, String> dummyWorkflowIdNames = new HashMap<String, String>();
	/**
	 * Stays null when the schema query returns no row; a single "*" entry means every amadid
	 * counts as supported.
	 */
	List<String> supportedSingleCellAmadidList;
	
	/**
	 * Returns false only when loading the job ids or migrating a job fails; exceptions from
	 * getWorkflowsIds or saveWorkflowLogData are not caught here and propagate to the caller.
	 */
	@Override
	public boolean performMigration()
	{	
		objLogger.debug("In perform migration API of WorkFlow Job entity");
		if(!getWorkFlowJobIdList())
			return false;
		
		getWorkflowsIds();
		
		// Only the first row is deserialized; this one object is handed to every job through
		// getDataForObject("workflowConditionMap"), and it stays null when the query returns no
		// row.
		List list = getOldDatabaseConnection().queryForList(DatabaseQueryReaderForMigration.getQueryForKey("migration.get.workflow.condition.map"), byte[].class);
		if (list != null && list.size() > 0) {
			workFlowConditionMap = CGHUtil.deserialize((byte[])list.get(0));
		}
		// Reads the SUPPORTED_SINGLE_CELL_AMADID value from the new schema; the decrypted list
		// later decides whether a design can be single-cell (workflow type 6).
		list = getNewDatabaseConnection().queryForList(DatabaseQueryReaderForMigration.getQueryForKey("cyto.get.value.from.dbschema"), new String[]{"SUPPORTED_SINGLE_CELL_AMADID"}, String.class);
		if (list != null && list.size() > 0) {
			supportedSingleCellAmadidList = CytoUtil.getDecryptedListofAmadids((String)list.get(0));
		}
		
		// With no job ids the job loop is skipped, but the design-data copy below still runs and
		// the method still returns true.
		if(jobIdList != null && jobIdList.size() > 0){
			if(!migrateWorkflowJobData())
				return false;
		}
		
		saveWorkflowLogData();
		
		return true;
	}

	@Override
	public void cleanUp() {
		
	}
	
	/**
	 * Any exception is logged and turns into false, leaving jobIdList as its initial empty list.
	 */
	private boolean getWorkFlowJobIdList(){
		objLogger.debug("In getWorkFlowJobIdList() API of WorkFlow Job entity");
		
		try
		{	
			jobIdList = getOldDatabaseConnection().queryForList(DatabaseQueryReaderForMigration.getQueryForKey("migration.get.all.workflow.job.ids"), String.class);
		}
		catch (Exception e) 
		{
			objLogger.error("Error in getWorkFlowJobIdList() "+ e.getMessage());
			e.printStackTrace();	
			return false;
		}
		objLogger.debug("Exiting getWorkFlowJobIdList() API of WorkFlow Job Entity");
		return true;
	}
	/**
	 * Jobs are processed in list order and the loop stops at the first job whose insert fails, so
	 * rows written for earlier jobs remain in the new database.
	 */
	public boolean migrateWorkflowJobData(){
		
		objLogger.debug("In migrateWorkflowJobData() API of WorkFlow Job entity");
		
		try
		{		
			Object dipMicroArray = null;
			List<List> multiJobDetails = null;
			List<Object> jobDetails = null;
			
			objLogger.debug("***Total Number of Workflow job Ids present in DB = " + jobIdList.size());
			
			for(final String jobId : jobIdList){
				
				objLogger.debug("Started migration of workflow job : " + jobId);
				// Resetting the blob cache per job makes the first WORKFLOW_LOG request fetch this
				// job's blobs; later requests for the same job reuse them.
				blobData = new HashMap<String, Object>();
				multiJobDetails = new ArrayList<List>();
				final CytoWorkFlowJob cytoWorkFlowJob = new CytoWorkFlowJob();
				final Map<String, String> otherSettings = new HashMap<String, String>();
				
				
				
				String[] _jobId = new String[] {jobId};
				// The mapper runs once per returned row: columns 1 to 6 are overwritten on every
				// row, so the last row's values win, while columns 7 and 8 add one key/value pair
				// to otherSettings per row. With no rows the job id is never set.
				getOldDatabaseConnection().query(DatabaseQueryReaderForMigration.getQueryForKey("migration.get.workflow.job.info"), _jobId, new RowMapper()
				{
					@Override
					public Object mapRow(ResultSet rs, int rowNum) throws SQLException 
					{
						cytoWorkFlowJob.setJobid(jobId);
						cytoWorkFlowJob.setName(rs.getString(1));
						cytoWorkFlowJob.setDescription(rs.getString(2));
						cytoWorkFlowJob.setSubmission_time(rs.getTimestamp(3));
						cytoWorkFlowJob.setStatus(rs.getInt(4));
						cytoWorkFlowJob.setUserId(rs.getString(5));
						cytoWorkFlowJob.setAnalysisId(rs.getString(6));
						otherSettings.put(rs.getString(7), rs.getString(8));
						return null;
					}
				}); //Store all details of workflow job instance
				
				// Settings are stored as JSON; setWorkFlowJob parses this JSON back when it writes
				// multi-job entries.
				cytoWorkFlowJob.setOtherSettings(getJsonProp(otherSettings));
				
				// The lookup replaces the analysis id read from column 6; when the name is unknown
				// the name itself is kept, so the id ends up null only if ANALYSIS_METHOD_NAME is
				// also absent.
				cytoWorkFlowJob.setAnalysisId(getWfId(otherSettings.get("ANALYSIS_METHOD_NAME")));
				if(cytoWorkFlowJob.getAnalysisId() == null)
				{ // No workflow id known for the analysis method name, keep the name itself
					cytoWorkFlowJob.setAnalysisId(otherSettings.get("ANALYSIS_METHOD_NAME"));
				}
				
				// Returns a String for exactly one record id, a List for none or several, and null
				// on an empty-result exception.
				dipMicroArray = getDataForObject(_jobId, "microarray");	
				if(dipMicroArray == null){
					dipMicroArray = new String("DummyMicroArray");
				}
				// For record ids [A, B] this builds [A, log, map] for A and [B, {}, log, map] for
				// B; setWorkFlowJob depends on this layout, where only entries after the first
				// carry the placeholder map at index 1.
				if((dipMicroArray instanceof List) && (((List)dipMicroArray).size() > 0))
				{ // Multi-Job Scenario, db has multi recordId's mapped to single wf job id
					boolean firstJob = true;
					List<String> recordIds = (List<String>) (dipMicroArray);
						
					for(String recordId :  recordIds)
					{
						jobDetails = new ArrayList<Object>();
						if(firstJob){
							cytoWorkFlowJob.setRecordId(recordId);
							// The first WORKFLOW_LOG request fills blobData; the repeat call below
							// reuses the cache but deserializes the bytes again.
							cytoWorkFlowJob.setWorkflow_logs((String) getDataForObject(_jobId, "WORKFLOW_LOG"));
							cytoWorkFlowJob.setWf_condition_map((Map)getDataForObject(_jobId, "workflowConditionMap")); 
							
							jobDetails.add(recordId);
							jobDetails.add((String) getDataForObject(_jobId, "WORKFLOW_LOG"));
							jobDetails.add((Map) getDataForObject(_jobId, "workflowConditionMap"));
							
							multiJobDetails.add(jobDetails); 
						}else{ 
								jobDetails.add(recordId);
								jobDetails.add(new HashMap<String,Object>());
								jobDetails.add((String) getDataForObject(_jobId, "WORKFLOW_LOG"));
								jobDetails.add((Map) getDataForObject(_jobId, "workflowConditionMap"));
								
								multiJobDetails.add(jobDetails);
						}
						
						firstJob = false;
					}
				}
				else
				{
					if(dipMicroArray instanceof List && ((List)dipMicroArray).size() == 0)
					{
						dipMicroArray = new String("DummyMicroArray");
					}
					
					// A single record id is used as it is; no record id becomes the
					// "DummyMicroArray" marker, which later selects workflow type 2.
					cytoWorkFlowJob.setRecordId(dipMicroArray.toString());
					cytoWorkFlowJob.setWorkflow_logs((String) getDataForObject(_jobId, "WORKFLOW_LOG")); 
					cytoWorkFlowJob.setWf_condition_map( (Map) getDataForObject(_jobId, "workflowConditionMap"));
				}
				
					
				// The log location always has the form "WorkflowStatus/<jobId>/".
				StringBuilder logLoc = new StringBuilder();
				logLoc.append("WorkflowStatus/");
				
				String outputLocation = "";
				
				logLoc.append(jobId + "/");
				String jobIdOfImporter = null;
				
				// otherSettings is never null here, so this always runs; a missing JOB_OUTPUT_DIR
				// or folder key makes the string concatenation produce "null" in that place.
				if (otherSettings != null)
				{
					jobIdOfImporter = otherSettings.get("JOB_ID_OF_DESIGN_IMPORTER");
					outputLocation = otherSettings.get("JOB_OUTPUT_DIR") + "/" + otherSettings.get("JOB_OUTPUT_FOLDER_NAME");
				}
				cytoWorkFlowJob.setParentId(jobIdOfImporter);
				cytoWorkFlowJob.setOutputLocation(outputLocation);
				cytoWorkFlowJob.setLogLocation(logLoc.toString());
				
				// Type 1 is chosen for ids starting with "SubmitWFJob" and type 2 for the dummy
				// record. Any other record is looked up by design: type 6 if it is single-cell,
				// else 2.
				if(jobId.startsWith("SubmitWFJob"))
				{ 
					cytoWorkFlowJob.setWorkflow_type(1);	
				}
				else if (null != cytoWorkFlowJob.getRecordId()
						&& cytoWorkFlowJob.getRecordId().equals("DummyMicroArray"))
				{
					cytoWorkFlowJob.setWorkflow_type(2);
				}
				else
				{
					// The mapper keeps a single list for every row and inserts at indices 0 and 1.
					// Two rows (d1,g1) then (d2,g2) give [d2,g2,d1,g1], so the last row's design
					// id and display name are the ones read. In the multi-job case only the first
					// record id is looked up.
					List<List<String>> designIdList = getNewDatabaseConnection().query(DatabaseQueryReaderForMigration.getQueryForKey(
							"migration.get.design.id.and.gdn.for.workflow"), 
							new Object[]{cytoWorkFlowJob.getRecordId()}, new RowMapper() {
								
								List<String> list = new ArrayList<>();
								
								@Override
								public Object mapRow(ResultSet rs, int rowNum) throws SQLException {
									list.add(0, rs.getString(1));
									list.add(1, rs.getString(2));  //GLOBALDISPLAYNAME
									return list;
								}
					});
					List<String> list = designIdList != null && designIdList.size() > 0 ? designIdList.get(0):null;
                    
                    String amadid ="";
                    String rawDesignId = list != null && list.size() > 0 ? list.get(0) : ""; 
                    // The amadid is the text before the first underscore, so "AB12_X" gives
                    // "AB12"; index > 0 skips ids with no underscore or with an empty prefix.
                    int index = rawDesignId.indexOf("_");
                    boolean isAmadidSupported = false;
                    boolean isSingleCell = false;
                    if(index > 0 && index < rawDesignId.length()){
                        amadid = rawDesignId.substring(0,index);
                        if (null != supportedSingleCellAmadidList) {
							// A list made only of "*" accepts every amadid without checking
							// membership.
							if (supportedSingleCellAmadidList.size() == 1
									&& supportedSingleCellAmadidList.get(0)
											.equals("*")) {
								isAmadidSupported = true;
							} else {
								
							
	                        isAmadidSupported = supportedSingleCellAmadidList.contains(amadid);
							}
                        	
						}
                     
                        if(isAmadidSupported){
                            // A supported amadid becomes single-cell only when the display name
                            // contains "_Female" or "_Male".
                            String globalDisplayName = list.get(1);
                            if(globalDisplayName.contains("_Female") || globalDisplayName.contains("_Male")){
                            	isSingleCell = true;
                            }
                        }
                        
                    }
					
					
					if(isSingleCell){
						cytoWorkFlowJob.setWorkflow_type(6);
					}else{
						cytoWorkFlowJob.setWorkflow_type(2);
					}
				}
				
				// A failed insert stops the whole migration at this job.
				if(!setWorkFlowJob(cytoWorkFlowJob, multiJobDetails))
					return false;
				
				objLogger.debug("End migration of workflow job : " + jobId);
			}
		}
		catch (Exception e)
		{
			objLogger.error(new CGHException(CGHException.GENERIC_ERROR, e));
			e.printStackTrace();	
			return false;
		}
		objLogger.debug("Exiting migrateWorkflowJobData() API of WorkFlow Job Entity");
		return true;
	}
	
	/**
	 * The same CytoWorkFlowJob is changed and reinserted for each jobDetails entry, so every field
	 * not reset in the loop carries over from the previous insert.
	 */
	private boolean setWorkFlowJob(CytoWorkFlowJob cytoWorkFlowJob, List<List> jobDetails){
		objLogger.debug("In setWorkFlowJob() API of WorkFlow Job entity with ID = "+cytoWorkFlowJob.getJobid());
		
		try {
			if((jobDetails != null) && (jobDetails.size() > 0)){
				List<String> gdnList=null;
				// This one settings map is changed on each pass and serialized again before each
				// insert.
				Map<String,String> otherSettings=(Map<String,String>)JSONUtil.convertJSONToObject(cytoWorkFlowJob.getOtherSettings(),Map.class);
				String gdnStringIn=otherSettings.get("JOB_GDN_DIRECTORY_MAP_STRING");
				if(gdnStringIn!=null)
				{
					// The pipe is quoted because split takes a regex. Entry i goes to the i-th
					// record id, so "g1:dirA|g2:dirB" gives the first job the display name g1 and
					// the second g2; having fewer entries than record ids throws, and the catch
					// returns false.
					String[] _gdnList = gdnStringIn.split(Pattern.quote("|"));
					if(_gdnList!=null && _gdnList.length>0)
					{
						gdnList=new ArrayList<String>();
						for(String gdn:_gdnList)
						{
							gdnList.add(gdn);
						}
					}
				}
				boolean firstJob = true;
				int count = 0;
				// The original name is kept before the loop changes it, so extra jobs are named
				// name_1, name_2 and so on, because count is already 1 at the second entry.
				String jName = cytoWorkFlowJob.getName();
				for(List job : jobDetails)
				{
					int index = 0;
					String tempId = null;
					if(!firstJob)
					{
						// Each extra record id gets a newly generated job id, while the first
						// keeps the migrated id.
						tempId = CGHUtil.getUniqueId(new WorkflowJob());
						
						cytoWorkFlowJob.setJobid(tempId);
						cytoWorkFlowJob.setRecordId((String)job.get(index++));
						index++; // skip the placeholder settings map
						cytoWorkFlowJob.setWorkflow_logs((String) job.get(index++));
						cytoWorkFlowJob.setWf_condition_map((Map) job.get(index++));
						cytoWorkFlowJob.setName(jName+"_" + count);
						if(gdnList!=null)
						{
							otherSettings.put("JOB_GDN_DIRECTORY_MAP_STRING", gdnList.get(count));
							otherSettings.put("GLOBAL_DISPLAY_NAME", gdnList.get(count).split(Pattern.quote(":"))[0]);
						}
						cytoWorkFlowJob.setOtherSettings(getJsonProp(otherSettings));
						// Records which new job id now owns this extra record id in a map shared
						// through MigrationUtil.
						MigrationUtil.extraMicroarrayWithJobId.put(cytoWorkFlowJob.getRecordId(),tempId);
						count++;
					}
					else
					{
						// The first entry has no placeholder map, so its layout is [recordId, log,
						// map].
						index++;
						cytoWorkFlowJob.setRecordId((String)job.get(index-1));
						cytoWorkFlowJob.setWorkflow_logs((String) job.get(index++));
						cytoWorkFlowJob.setWf_condition_map((Map) job.get(index++));
						if(gdnList!=null)
						{
							otherSettings.put("JOB_GDN_DIRECTORY_MAP_STRING", gdnList.get(count));
							otherSettings.put("GLOBAL_DISPLAY_NAME", gdnList.get(count).split(Pattern.quote(":"))[0]);
						}
						cytoWorkFlowJob.setOtherSettings(getJsonProp(otherSettings));
						count++;
					}
					
					
					
					// A record id containing the simple name MicroArrayWrapper gets the CGH+SNP
					// default method, any other gets the CGH default; once set, the id carries
					// over to later entries.
					if(cytoWorkFlowJob.getAnalysisId()==null)
					{
						String clsName = MicroArrayWrapper.class.getName();
						clsName =clsName.substring(clsName.lastIndexOf(".") + 1);
						if(cytoWorkFlowJob.getRecordId().contains(clsName))
						{
							cytoWorkFlowJob.setAnalysisId(getWfId("Default Analysis Method - CGH+SNP v2"));
						}
						else
						{
							cytoWorkFlowJob.setAnalysisId(getWfId("Default Analysis Method - CGH v2"));
						}
					}
					
					// The value order must match the placeholders of the insert query. The
					// description drops the template text "Please write the job description here."
					// and is trimmed, and a null description throws and makes the method return
					// false.
					Object[] obj = new Object[] {cytoWorkFlowJob.getJobid(),cytoWorkFlowJob.getRecordId(),
							  cytoWorkFlowJob.getAnalysisId(),cytoWorkFlowJob.getParentId(),
							  cytoWorkFlowJob.getUserId(),cytoWorkFlowJob.getName(),
							  cytoWorkFlowJob.getDescription().replace("Please write the job description here.","").trim(),cytoWorkFlowJob.getSubmission_time(),
							  cytoWorkFlowJob.getWorkflow_type(),cytoWorkFlowJob.getOutputLocation(),cytoWorkFlowJob.getLogLocation(),
							  cytoWorkFlowJob.getOtherSettings(),cytoWorkFlowJob.getStatus()};
					
					getNewDatabaseConnection().update(DatabaseQueryReaderForMigration.getQueryForKey("migration.insert.workflowjob.data"), obj);
					
					Object[] workflowLog = new Object[] {cytoWorkFlowJob.getJobid(), cytoWorkFlowJob.getWorkflow_logs(), "{}"};
					
					// The third column is always written as an empty JSON object.
					getNewDatabaseConnection().update(DatabaseQueryReaderForMigration.getQueryForKey("migration.insert.workflowjob.workflow.log.data"), workflowLog);
					
					// add create entry to the workflow job log
					Timestamp logTimestamp = new Timestamp(System.currentTimeMillis());
					// The create entry is stamped with the migration time, not the job's
					// submission time.
					Object[] createLog = new Object[] {logTimestamp, cytoWorkFlowJob.getJobid(), cytoWorkFlowJob.getUserId(), "Create Workflow Job", "Create"};
					
					getNewDatabaseConnection().update(DatabaseQueryReaderForMigration.getQueryForKey("migration.insert.workflowjob.log.data"), createLog);
					
					firstJob = false;
				}
			}
			else{
				// Non-multi job scenario
				if(cytoWorkFlowJob.getAnalysisId()==null)
				{
					String clsName = MicroArrayWrapper.class.getName();
					clsName =clsName.substring(clsName.lastIndexOf(".") + 1);
					if(cytoWorkFlowJob.getRecordId().contains(clsName))
					{
						cytoWorkFlowJob.setAnalysisId(getWfId("Default Analysis Method - CGH+SNP v2"));
					}
					else
					{
						cytoWorkFlowJob.setAnalysisId(getWfId("Default Analysis Method - CGH v2"));
					}
				}
				// This is the same column order as in the multi-job branch, used for a single
				// record id.
				Object[] obj = new Object[] {cytoWorkFlowJob.getJobid(),cytoWorkFlowJob.getRecordId(),
						  cytoWorkFlowJob.getAnalysisId(),cytoWorkFlowJob.getParentId(),
						  cytoWorkFlowJob.getUserId(),cytoWorkFlowJob.getName(),
						  cytoWorkFlowJob.getDescription().replace("Please write the job description here.","").trim(),cytoWorkFlowJob.getSubmission_time(),cytoWorkFlowJob.getWorkflow_type(),
						  cytoWorkFlowJob.getOutputLocation(),cytoWorkFlowJob.getLogLocation(),cytoWorkFlowJob.getOtherSettings(),cytoWorkFlowJob.getStatus()};
				
				getNewDatabaseConnection().update(DatabaseQueryReaderForMigration.getQueryForKey("migration.insert.workflowjob.data"), obj);
				
				Object[] workflowLog = new Object[] {cytoWorkFlowJob.getJobid(), cytoWorkFlowJob.getWorkflow_logs(), "{}"};
				
				getNewDatabaseConnection().update(DatabaseQueryReaderForMigration.getQueryForKey("migration.insert.workflowjob.workflow.log.data"), workflowLog);
				
				// add create entry to the workflow job log
				Timestamp logTimestamp = new Timestamp(System.currentTimeMillis());
				Object[] createLog = new Object[] {logTimestamp, cytoWorkFlowJob.getJobid(), cytoWorkFlowJob.getUserId(), "Create Workflow Job", "Create"};
				
				getNewDatabaseConnection().update(DatabaseQueryReaderForMigration.getQueryForKey("migration.insert.workflowjob.log.data"), createLog);
				
			}
			
		} catch (Exception e) {
			objLogger.error("Error while migrating workflowjobs data - setWorkFlowJob()"+ e.getMessage());
			e.printStackTrace();	
			return false;
		} 
		objLogger.debug("Exiting setWorkFlowJob() API of WorkFlow Job Entity with Id = "+cytoWorkFlowJob.getJobid());
		return true;
	}
	
	/**
	 * A null map is written as "{}" instead of being passed to the JSON converter.
	 */
	private String getJsonProp(Map<String,String> obj){
		if(obj!=null)
		{
			return JSONUtil.convertObjectToJSON(obj);
		}
		else
		{
			 return "{}";
		}
	}
	
	/**
	 * This is one condition map, read once in performMigration and returned for every job.
	 */
	Object workFlowConditionMap;
	/**
	 * Holds the current job's blobs keyed by blob name; migrateWorkflowJobData resets it before
	 * each job.
	 */
	Map<String,Object> blobData;
	/**
	 * Picks the data source by the type string. An empty-result exception returns null, and any
	 * other exception is rethrown to migrateWorkflowJobData, whose catch turns it into false.
	 */
	private Object getDataForObject(String[] whereConstraint, String type)
	{ 
		Object obj = null;
		
		try
		{
			if(type.equals("Workflow")) // not in use
			{
				if(null != blobData && blobData.size() > 0)
				{
					byte[] _mA = (byte [])blobData.get("Workflow");
					
					if(_mA != null)
					{
						WorkflowEntity workflowObj = (WorkflowEntity)CGHUtil.deserialize(_mA);
						if(workflowObj != null)
						{
							ArrayList<ParameterSet> param = (ArrayList<ParameterSet>)workflowObj.getParameterSetList();
							if(param != null && param.size() > 0)
							{
								ParameterSet.Parameter parameter = param.get(0).getParameterBykey("SELECT_IMPORTED_DATA_FLAG");
								if(parameter != null)
									obj = parameter.value;
							}
						}
					}
				}
			}
			else if(type.equals("microarray"))
			{
				// A one-element list is unwrapped into its String, while empty and longer lists
				// are returned as lists.
				obj =  getOldDatabaseConnection().queryForList(DatabaseQueryReaderForMigration.getQueryForKey("migration.get.record.id.from.job.id"), whereConstraint, String.class);
				
				if(obj != null && ((List)obj).size() > 0)
				{
					if(((List)obj).size() == 1)
					{
						obj = ((List)obj).get(0);
					}
				}
			}
			else if(type.equals("WORKFLOW_LOG"))
			{ 
				// When the query finds no blobs the map stays empty, so every later request for
				// this job queries again.
				if(blobData.size() <= 0)
				{// Read the blob data only if its not fetched earlier.
					blobData = (Map<String, Object>) getOldDatabaseConnection().query(DatabaseQueryReaderForMigration.getQueryForKey("migration.get.blob.data"), whereConstraint, new ResultSetExtractor() 
					{
						@Override
						public Object extractData(ResultSet rs) throws SQLException,DataAccessException 
						{
							Map<String, Object> map = new HashMap();
							while (rs.next())
							{
								map.put(rs.getString(1), rs.getObject(2));
							} 
							return map;
						}
					});
				}
				
				if(null != blobData && blobData.size() > 0)
				{
					// Callers cast the deserialized WORKFLOW_LOG object to String.
					byte[] _mA = (byte [])blobData.get("WORKFLOW_LOG");
					
					if(_mA != null)
					{
						obj = CGHUtil.deserialize(_mA);
					}
				}
			}
			else if(type.equals("workflowConditionMap"))
			{
				obj = workFlowConditionMap;
			}	
		}
    	catch(EmptyResultDataAccessException e)
    	{
    		objLogger.error("Error in getDataForObject() "+ e.getMessage());
    		e.printStackTrace();
    		return null;
    	}
    	catch(Exception e)
    	{
    		objLogger.error("Error in getDataForObject() "+ e.getMessage());
    		e.printStackTrace();
    		throw e;
    	}
		
		return obj;
	}
	
	/**
	 * The analysis map is keyed by column 2, the name getWfId looks up, and maps to column 1; a
	 * duplicate name keeps the last row's id.
	 */
	private void getWorkflowsIds(){
		 analysisMethodIdNames = (Map<String, String>)getOldDatabaseConnection().query (DatabaseQueryReaderForMigration.getQueryForKey("migration.get.analysis.method.id.name"), new ResultSetExtractor() 
		 {
			@Override
			public Object extractData(ResultSet rs)throws SQLException, DataAccessException 
			{
				Map<String, String> map = new HashMap<String, String>();
			
				while(rs.next()){
					map.put(rs.getString(2), rs.getString(1));
				}
				return map;
			}
		 });
		
		 dummyWorkflowIdNames = (Map<String,String>)getOldDatabaseConnection().query (DatabaseQueryReaderForMigration.getQueryForKey("migration.get.dummy.workflow.ids"), new ResultSetExtractor() 
		 {
			@Override
			public Object extractData(ResultSet rs)throws SQLException, DataAccessException 
			{
				Map<String, String> map = new HashMap<String, String>();
			
				while(rs.next()){
					map.put(rs.getString(1), rs.getString(2));
				}
				return map;
			}
		 });
	}
	
	/**
	 * Returns null for a name that is not in the map, and callers treat null as having no id.
	 */
	private String getWfId(String analysisMethod){
		return analysisMethodIdNames.get(analysisMethod);
	}
	
	/**
	 * Copies the LocalGCPercent_2Kb data of every chromosome of one fixed design from the old
	 * custom-design table into the new CGH design table. Each blob is deserialized and written as
	 * JSON, and rows with null data are skipped.
	 */
	private static void saveWorkflowLogData()
	{
		List list=getOldDatabaseConnection().queryForList("select chromosome,data from dna_custom_designs where design_id='044577_20121029' and column_name ='LocalGCPercent_2Kb'");
		Object data=null;
		String chromosome="";
		String sql = "";
		for(Object obj:list)
		{
			chromosome=(String)((Map)obj).get("chromosome");
			data=((Map)obj).get("data");
			try 
			{
				// Only an empty-result exception is caught for each row; any other failure ends
				// the loop and propagates out of performMigration.
				if(data!=null)
				{
					sql =  "update cyto_design_data_cgh set localgcpercent_2kb = ?";
					sql +=" where designid = '044577_20121029' and chromosome = ?";
					getNewDatabaseConnection().update(sql, new Object[] {JSONUtil.convertObjectToJSON(MigrationUtil.deserialize((byte[]) data)), chromosome});
				}
			} 
			catch(EmptyResultDataAccessException e) 
	    	{
	    		objLogger.error("Error in saveWorkflowLogData() "+ e.getMessage());
	    		e.printStackTrace();
	    	}
		}
	}
}
