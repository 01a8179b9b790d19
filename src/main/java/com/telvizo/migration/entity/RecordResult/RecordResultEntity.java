/*
 * Migrates record results from an old database to a new one. init first loads the record ids of
 * each design into blocking queues, plus lookup maps that the record tasks only read: status,
 * sign-off user, analysis method ids, SNP design ids, arrays per pack, QC metric set names,
 * single-cell ids and machine names. performMigration starts a separate thread that copies the
 * signed-off reports directory. For each design it then drains the queue into a fixed thread pool,
 * where each task runs the record data, aberrant interval and SNP result steps in that order.
 * After all designs it copies the record logs, joins the report thread, clears shared genome-build
 * data and copies customized links.
 */
package com.telvizo.migration.entity.RecordResult;

import com.telvizo.cgh.dal.entity.AberrationRecord;
import com.telvizo.cgh.dal.entity.CustomizedLink;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.cgh.util.CytoUtil;
import com.telvizo.cgh.util.JSONUtil;
import com.telvizo.migration.entity.AbstractMigrateEntity;
import com.telvizo.migration.util.DatabaseQueryReaderForMigration;
import com.telvizo.migration.util.MigrationUtil;

import java.io.File;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;

import org.apache.commons.io.FileUtils;
import org.apache.log4j.Logger;
import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.BatchPreparedStatementSetter;
import org.springframework.jdbc.core.ResultSetExtractor;
import org.springframework.jdbc.core.RowMapper;

public class RecordResultEntity extends AbstractMigrateEntity
{
	/**
	 * Keyed by design id, with record ids in query order; only the submitting thread takes from a
	 * queue, so a queue found non-empty never blocks on take.
	 */
	private Map<String, BlockingQueue<String>> recordIdsPerDesign = null;
	private static Logger objLogger = Logger.getLogger(RecordResultEntity.class.getName());
	/**
	 * Upper bound on pool threads per design, read from the NO_OF_THREADS_PER_ENTITY property with
	 * 1 as the fallback argument.
	 */
	private final int threadSize = MigrationUtil.getProperty("NO_OF_THREADS_PER_ENTITY", 1);
	/**
	 * Held in a field rather than a local so the finally block of performMigration can shut down a
	 * pool left running by a failed design.
	 */
	private ExecutorService executorService = null;
	/**
	 * Analysis method name to id; names of non-visible methods carry a "_" suffix taken from the
	 * third query column, which the name_user lookup in getAnalysisMethodIdByName matches.
	 */
	private Map<String, String> analysisMethodIdNames = null;	
	/**
	 * Keyed by aberration result id; the value is used as the record status, where "Check Out"
	 * decides whether a machine name is kept.
	 */
	private Map<String, String> recordStatusMap;
	/**
	 * Keyed by aberration result id; the value is the sign-off user id, which also keys
	 * machineNamesPerUser.
	 */
	private Map<String, String> userIdOfNonAnalyzedRecords;
	private List<String> snpDesignIds;
	/**
	 * Keyed by the part of a design id before its first underscore, which is how
	 * computeNewMetricSetInfo looks it up.
	 */
	private Map<String, Integer> numArraysPerPack;
	private List<String> qcMetricSetsName;
	private List<String> supportedSingleCellAmadidList;
	private Map<String, String> machineNamesPerUser = null;
	/**
	 * Records listed here get placeholder rows with empty JSON instead of running the migration
	 * steps.
	 */
	private ArrayList<String> recordIdsToBeSkipped = null;
	/**
	 * Filled by fetchAllCustomizedLinksFromDB and read by insertCustomizedLinksInDB; it stays null
	 * if the fetch fails.
	 */
	private List<CustomizedLink> customizedLinkList;

	/**
	 * Returns false when any step or record task fails, and true on full success or when
	 * interrupted (the interrupt flag is restored first).
	 */
	@Override
	public boolean performMigration()
	{
		objLogger.debug(CGHUtil.getDebugMsg(1130, "performMigration"));
		try
		{
			// init must come first, because every record task reads the maps it fills.
			init();
			List<String> binaryObjectsKeyList = Arrays.asList("sample_0Intervals_",
					                                          "V1_LOH_INTERVAL_",
					                                          "V1_ASCN_AbsCN_INTERVAL_",
					                                          "V1_ASCN_GAUSS_PARAMS_MAP_",
					                                          "V1_LOH_FILTER_MASK",
					                                          "V1_ASCN_AbsCN_CNASSIGNER",
					                                          "V1_ASCN_CGH_FIT_PLOT_VALUE_MAP",
					                                          "V1_ASCN_SNP_FIT_PLOT_VALUE_MAP",
					                                          "V1_ASCN_GENOTYPE_",
					                                          "V1_ASCN_CN_AUTOSOMES_",
					                                          "V1_ASCN_CN_SEXChrCN_",
					                                          "V1_ASCN_QC_Metrics");
			
			// Turns the keys into comma-separated prefix patterns for the blob query; for example
			// ["A_", "B"] gives "A_%,B%".
			String binaryObjectsKey = String.join("%,", binaryObjectsKeyList) + "%";
			String prop = MigrationUtil.getProperty("RECORD_IDS_TO_BE_SKIPPED");
			if(prop != null)
			{
				// The property holds record ids separated by commas.
				recordIdsToBeSkipped = (ArrayList)CGHUtil.convertStringToList(prop, ",");
			}
			// Falls back to an empty list so the contains check inside every task never meets
			// null.
			if(recordIdsToBeSkipped == null)
			{
				recordIdsToBeSkipped = new ArrayList<String>();
			}
			
			// Report copying runs alongside record migration and catches every Throwable itself,
			// so its failure is only logged and does not change the return value.
			Thread migrateSignedOffReports = new Thread(){			
				@Override
				public void run()
				{
					try
					{
						long startTime = System.currentTimeMillis();
						
						performSignedOffRecordReportsMigration();
						
						long endTime = System.currentTimeMillis();
						System.out.println("Report storage completion time : " + (endTime - startTime)/1000 + "secs");
		        		
					}
					catch(Exception e)
					{
						e.printStackTrace();
						objLogger.error("Problem while migrating signed off reports");
						objLogger.error(new CGHException(CGHException.GENERIC_ERROR, e));
					}
					catch(Throwable e)
					{
						e.printStackTrace();
						objLogger.error("Problem while migrating signed off reports");
						objLogger.error(new CGHException(CGHException.GENERIC_ERROR, e).toString());
					}
				}
			};
			// Started before the record loop and joined only after the record logs are written, so
			// both jobs overlap.
			migrateSignedOffReports.start();			
			
			if(recordIdsPerDesign != null)
			{
				for (Map.Entry<String, BlockingQueue<String>> entry : recordIdsPerDesign.entrySet())			
				{
					String designId = entry.getKey();
					BlockingQueue<String> recordIds = entry.getValue();
					// The size is read before draining because it sizes the pool; a design with no
					// ids is skipped without creating a pool.
					int sizeOfRecord=recordIds.size();
					if(sizeOfRecord == 0)
					{
						continue;
					}
					// Chromosome names are stored per design as a serialized blob; without them
					// every record of that design is skipped and only an error is logged.
					byte[] chrNameData = getColumnData(designId, "ChrNames");
	
					if(chrNameData==null)
					{
						objLogger.error("Chromosome names not found for design"+designId);
						continue;
					}
					
					// The same deserialized list is given to the data and interval steps of every
					// task in this design.
					final List<String> chrNames = (List<String>) CGHUtil.deserialize(chrNameData);
					
					// With more records than threadSize the pool gets min(CPU count, threadSize)
					// threads, otherwise one thread per record; for example threadSize 4 on 8 CPUs
					// gives 4 threads for 10 records and 3 threads for 3 records.
					executorService = Executors.newFixedThreadPool(
							sizeOfRecord > threadSize ? Math.min(Runtime.getRuntime().availableProcessors(), threadSize) : sizeOfRecord);
					List<Future<?>> recordTasks = new ArrayList<>();
					// The id is taken in the task's field initializer on this thread, so the loop
					// drains the queue as it submits; an interrupt stops further submissions.
					while(!recordIds.isEmpty() && !Thread.currentThread().isInterrupted())
					{
						Runnable task= new Runnable()
						{			
							// An interruption while taking the next id propagates to performMigration
							String recordId = recordIds.take();
							
							@Override
							public void run() 
							{
								// New step objects for each task, so no state is shared between
								// records running at the same time.
								MigrateRecordDataStep dataStep = new MigrateRecordDataStep();
								MigrateAberrantIntervalsStep abIntervals = new MigrateAberrantIntervalsStep();
								MigrateSNPResultStep snpResultsStep = new MigrateSNPResultStep(); 
								
								objLogger.debug("Started migration of record : " + recordId);
		                    	dataStep.setRecordId(recordId);
		                    	// fetchRecordMasterData fills getRecord; a null record means the
		                    	// id is skipped quietly and the task ends normally.
		                    	dataStep.fetchRecordMasterData(recordId);
		                    	MigrateRecord record = dataStep.getRecord();
		                    	if(record == null)
		                    	{
		                    		objLogger.debug("***MigrateRecord is null so skipping it");
		                    		return;
		                    	}
		                    	else
		                    	{
			                    	try
			                    	{
										// Skip-list path: writes the record row and both
										// sub-result rows with "{}" JSON, an empty byte array and
										// a serialized empty map, then returns before any step
										// runs.
										if(recordIdsToBeSkipped.contains(recordId))
										{
											objLogger.debug("***Record Id is present in Skipped record id list : " + recordId);
											objLogger.debug("***Adding Empty data for this record id in database");
							            	// Null sign-off user and machine name become empty
							            	// strings, so the inserted row never holds null for
							            	// them.
							            	String signOffUser = userIdOfNonAnalyzedRecords.get(record.getAberrationResultId());
							                signOffUser = signOffUser != null ? signOffUser : "";
							                String machineName = machineNamesPerUser.get(signOffUser);
							                machineName = machineName != null ? machineName : "";
												
												// Workflow and WORKFLOW_JOB come from the old record
												// properties and are written into the new record
												// row.
												Map<String, String> recordProperties = getOldDatabaseConnection().query(
														DatabaseQueryReaderForMigration.getQueryForKey("migration.get.old.record.properties.by.id"), new String[] { record.getRecordId() }, new RSExtractorForString());						                	
													String workFlow = recordProperties.get("Workflow");
													String workFlowJob = recordProperties.get("WORKFLOW_JOB");
																					
								            	getNewDatabaseConnection().update(DatabaseQueryReaderForMigration.getQueryForKey("migration.add.record.data"), 
														new Object[] { record.getRecordId(), record.getArrayId(), record.getDesignId(), workFlowJob, workFlow, record.getUserId(), record.getStatus(), signOffUser, machineName });
								            	getNewDatabaseConnection().update(DatabaseQueryReaderForMigration.getQueryForKey("migration.add.record.sub.result.data"), 
														new Object[] { record.getRecordId(),
																"{}", "{}", "{}", "{}", "{}",
																"", "", "{}", "{}", "{}", "{}" });
								            	getNewDatabaseConnection().update(DatabaseQueryReaderForMigration.getQueryForKey("migration.add.record.snp.sub.result.data"), 
														new Object[] { record.getRecordId(),
																"{}", "{}", "{}", "{}", new byte[0], CGHUtil.serialize(new HashMap<Integer, HashMap<Integer, Double>>()), "{}", "{}", "{}", "{}" });
												return;
										}
									}
			                    	catch(Throwable t)
			                    	{
			                    		objLogger.debug("***Error occurred while inserting data of problematic record id : " + recordId);
										objLogger.error(new CGHException(CGHException.GENERIC_ERROR, t));
										throw new RuntimeException(t);
									}
		                    	}
		                    	
		                    	// Normal path: the sign-off user and status are both looked up by
		                    	// aberration result id.
		                    	String signOffUser = userIdOfNonAnalyzedRecords.get(record.getAberrationResultId());
		                    	record.setSignOffBy(signOffUser != null ? signOffUser : "" );
		                    	String status = recordStatusMap.get(record.getAberrationResultId());
		                    	dataStep.setRecStatus(status);
		                    	if(machineNamesPerUser != null)
		                    	{
			                    	String userLoginId = machineNamesPerUser.get(signOffUser);
			                    	// A machine name is kept only for "Check Out" records whose
			                    	// sign-off user has one; every other record gets an empty
			                    	// string.
			                    	String machineName = (status.equals("Check Out") && userLoginId != null) ? userLoginId : ""; 
			                    	record.setMachineName(machineName);
		                    	}
		                    	else
		                    	{
		                    		record.setMachineName("");
		                    	}
		                        // fetchRecordOtherData also loads the record properties, which
		                        // computeNewMetricSetInfo edits in place; records without array
		                        // data stop here, after that edit but before any write.
		                        boolean isArrayDataAvailable = dataStep.fetchRecordOtherData(recordId);
		        	        	computeNewMetricSetInfo(dataStep.getRecordProperties(), designId);
		        	        	if(!isArrayDataAvailable)
						     	{
						     		return;
						     	}	
		        	        	String aberrationResultId = record.getAberrationResultId();		        	        	
		        	        	// The first query parameter lists the result id and its "SNP#"
		        	        	// form, and the second is the key pattern list; the result maps id
		        	        	// to section key to column name to bytes.
		        	        	record.setRecordBinaryData(fetchRecordDataFromGenericBlob(binaryObjectsKeyList,
																							new String[]{aberrationResultId +  ",SNP#" + aberrationResultId, binaryObjectsKey}));
	
								// Looks the method up by its name, then by name plus "_" plus the
								// record's user id, then falls back to a fixed workflow id.
								record.setAnalysisMethodId(getAnalysisMethodIdByName(dataStep.getAnalysisMethodName(), record.getDesignId(), record != null ? record.getUserId() : ""));				
								dataStep.setChrNames(chrNames);
				            	// The order is fixed: the SNP step needs the deletion LOH
				            	// intervals and absolute copy-number interval map that the
				            	// interval step produces.
				            	dataStep.performMigration();
								dataStep.cleanUp();
								abIntervals.setRecord(record);				
								abIntervals.setChrNames(chrNames);
								abIntervals.performMigration();
								abIntervals.cleanUp();
								
								snpResultsStep.setDeletionLOHIntervals(abIntervals.getDeletionLOHIntervals());
								snpResultsStep.setAbs_CN_IntervalMap(abIntervals.getAbs_CN_IntervalMap());
								snpResultsStep.setRecord(record);
								snpResultsStep.performMigration();								
								
								snpResultsStep.cleanUp();
								try
								{
									// The interval step's audit history is added to the
									// properties, which are written to the new database as JSON; a
									// failure here is logged and the record still finishes.
									dataStep.getRecordProperties().put( "Audit History", abIntervals.getAuditHistoryString());
									String recordPropertyQueryKey = "migration.update.record.properties";
									getNewDatabaseConnection().update(DatabaseQueryReaderForMigration.getQueryForKey(recordPropertyQueryKey), 
										new Object[] { JSONUtil.convertObjectToJSON(dataStep.getRecordProperties()),
											record.getRecordId()});
								
								}catch(Exception e)
								{
									objLogger.error(new CGHException(CGHException.GENERIC_ERROR, e));
								}
								
								com.telvizo.cgh.dal.entity.Record recordMigrated = null;
								
								try
								{
									// Builds the new record only to compute its QC pass/fail
									// status; a failure is logged and does not fail the task.
									recordMigrated = createNewRecord(record, dataStep);
									if(recordMigrated != null)
									{
										MigrationUtil.computeQCPassFailStatus(recordMigrated);
									}
								}catch(Exception e)
								{
									objLogger.debug("***Error occurred while Computing QC_PASS_FAIL status for the record data with record id : " + recordId);
									objLogger.error(new CGHException(CGHException.GENERIC_ERROR, e));
								}
								
								// References are dropped so large per-record data can be collected
								// while other tasks keep running.
								abIntervals = null;
								snpResultsStep = null;
								dataStep = null;
								
								record.cleanUp();
								record = null;
					            objLogger.debug("End migration of record: " + recordId);
							 	
							}

						};
						// Futures are kept so that task failures surface after the pool has
						// finished.
						recordTasks.add(executorService.submit(task));
					}
						
					// shutdown lets submitted tasks finish; the loop below polls isTerminated
					// until every task has ended.
					executorService.shutdown();
					while(!executorService.isTerminated()){}
					// get() rethrows a failed task's exception wrapped in ExecutionException; the
					// generic catch handles it and returns false, after all tasks of the design
					// have run.
					for(Future<?> recordTask : recordTasks)
					{
						// A failure of a record's task fails the migration
						recordTask.get();
					}
					// The drained queue and chromosome list are released before the next design.
					MigrationUtil.cleanUpObject(recordIds);
					MigrationUtil.cleanUpObject(chrNames);
					// Cleared so the finally block only shuts down a pool that did not reach this
					// point.
					executorService = null;
				}
			}
			// Record logs are copied once, after every design's records.
			performRecordLogsMigration();
			try
			{
				// Waits for the report copy; an exception while joining makes the migration return
				// false.
				if(migrateSignedOffReports != null && migrateSignedOffReports.isAlive())
				{
					migrateSignedOffReports.join();
				}
			}
			catch(Exception e)
			{
				e.printStackTrace();
				objLogger.error(new CGHException(CGHException.GENERIC_ERROR, e));
				return false;
			}
			catch(Throwable e)
        	{
        		e.printStackTrace();
				objLogger.error(new CGHException(CGHException.GENERIC_ERROR, e).toString());
				return false;
        	}
			// Shared genome-build data and the microarray job map are cleared only on this success
			// path.
			MigrationUtil.clearGenomeBuildData();
			MigrationUtil.extraMicroarrayWithJobId.clear();
			
			// Customized links are copied last; if the fetch fails the list stays null and the
			// insert does nothing.
			fetchAllCustomizedLinksFromDB();
			insertCustomizedLinksInDB();
		} 
		catch (InterruptedException e)
		{
			Thread.currentThread().interrupt();
			return true;
		}
		catch(Exception exp)
		{
			exp.printStackTrace();
			objLogger.error(new Exception(exp));
			objLogger.error(new CGHException(CGHException.GENERIC_ERROR, exp));
			return false;
		}
        catch(Throwable e)
        {
        	e.printStackTrace();
			objLogger.error(new Exception(e));
			objLogger.error(new CGHException(CGHException.GENERIC_ERROR, e).toString());
			return false;
        }
		finally
		{
			// Shuts down a pool left by a design that threw, so its threads do not keep running.
			if(executorService != null)
			{
				executorService.shutdown();
			}
		}
		objLogger.debug(CGHUtil.getDebugMsg(1131, "performMigration"));
		return true;
	}
	/**
	 * Releases three lookup maps; the other maps and lists filled by init are left as they are.
	 */
	@Override
	public void cleanUp() 
	{
		MigrationUtil.cleanUpObject(analysisMethodIdNames);
		MigrationUtil.cleanUpObject(recordStatusMap);
		MigrationUtil.cleanUpObject(machineNamesPerUser);
	}
	/**
	 * Runs queries against the old and new databases to fill the fields that performMigration and
	 * its tasks read.
	 */
	private void init()
	{
		objLogger.debug(CGHUtil.getDebugMsg(1130, "init"));
		 MigrationUtil.initGenomeBuildData();
		 //Get mapping of design_id and List of Record Id.
		Map<String, BlockingQueue<String>> resultSetMap = (Map<String, BlockingQueue<String>>)getOldDatabaseConnection().query(
				DatabaseQueryReaderForMigration.getQueryForKey("migration.get.old.records.id"),
				new ResultSetExtractor()
				{
                  @Override
                  public Object extractData(ResultSet rs) throws SQLException,
                        DataAccessException {

                    String sOldValue = "";
                    String sTempValue = "";
                    BlockingQueue<String> sTempHmap1 = null;
                    Map<String, BlockingQueue<String>> sTempHMap = new HashMap<String, BlockingQueue<String>>();

                    while (rs.next()) 
                    {
                      sTempValue = rs.getString("design_id");
                      if(!sOldValue.equalsIgnoreCase(sTempValue))
                      {
                    	sTempHMap.put(sTempValue, new LinkedBlockingQueue<String>());
                    	sTempHmap1 = sTempHMap.get(sTempValue);
                        sOldValue = sTempValue;
                      }
                      if(sTempHmap1 != null)
                      {
                    	  sTempHmap1.add(rs.getString("record_id"));
                      }
                    }

                    return sTempHMap;
                  }

				});
		// A null result is replaced by an empty map, so the record loop simply does nothing.
		recordIdsPerDesign = (resultSetMap != null)?resultSetMap: new HashMap<String, BlockingQueue<String>>();
		
		/** Record Status extraction **/
		recordStatusMap = getOldDatabaseConnection().query(
				DatabaseQueryReaderForMigration.getQueryForKey("migration.get.record.status"),
				new RSExtractorForString());
		
		/** User ID who performed onlyImport operation **/
		userIdOfNonAnalyzedRecords = getOldDatabaseConnection().query(
				DatabaseQueryReaderForMigration.getQueryForKey("migration.get.result.id.for.non.analyzed.user"),
				new RSExtractorForString());
		
		/** Get Name,Id,scope OF analysis Method from old Db **/
		analysisMethodIdNames =  (Map<String,String>) getOldDatabaseConnection().query(
				DatabaseQueryReaderForMigration.getQueryForKey("migration.get.analysis.methods.id.name.by.visibility"), new ResultSetExtractor() {

			@Override
			public Object extractData(ResultSet rs) throws SQLException,
            DataAccessException 
			{
				Map<String,String> analysisMethodMap = new HashMap<String, String>();
                     String id;
                     String name;
                     String visibility;
				while (rs.next()) 
										{
					visibility = rs.getString(4);
					name = rs.getString(2);
					if(visibility == null || visibility.trim().isEmpty() || !Boolean.valueOf(visibility))
                     {
						name += "_" + rs.getString(3);
					}
					id = rs.getString(1);
					analysisMethodMap.put(name, id);
				}
				return analysisMethodMap;
			}

		});
		// A failed SNP design query leaves an empty list and migration continues.
		try
		{
			snpDesignIds = getOldDatabaseConnection().queryForList(DatabaseQueryReaderForMigration.getQueryForKey("migration.get.snp.design.ids"), String.class);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			objLogger.error(new CGHException(e));
			objLogger.error(new CGHException(CGHException.GENERIC_ERROR, e));	
			snpDesignIds = new ArrayList<>();
		}
		// Keys are column 1 cut at the first "_", so "123_A" becomes "123". The NumArrays entry of
		// the serialized column 2 map is the value; if it is missing or unparsable the value is 1.
		numArraysPerPack = (Map<String, Integer>)getOldDatabaseConnection().query(DatabaseQueryReaderForMigration.getQueryForKey("migration.get.design.pack.info.for.record"),
				new ResultSetExtractor() {
			@SuppressWarnings("unchecked")
			@Override
			public Object extractData(ResultSet rs) throws SQLException,
		            DataAccessException 
			{
				Map<String,Integer> numArraysPerPack = new HashMap<String, Integer>();
				String amaDID;
				while (rs.next()) 
				{
					amaDID = rs.getString(1).split("_")[0];
					try
					{
						Map<String, String> parsedMeta = (Map<String, String>) MigrationUtil.deserialize(rs.getBytes(2));
						numArraysPerPack.put(amaDID, Integer.parseInt(parsedMeta.get("NumArrays")));
					}
					catch(Exception excep)
					{
						objLogger.debug("NumArrays is not present for amadid" + amaDID + ", So assigning 1 to it");
						numArraysPerPack.put(amaDID, 1);
					}
				}
				return numArraysPerPack;
			}
		});
		
		// A failed query leaves an empty list, so only records with no metric set name get
		// rewritten.
		try
		{
			qcMetricSetsName = getOldDatabaseConnection().queryForList(DatabaseQueryReaderForMigration.getQueryForKey("migration.get.qc.metric.sets.name"), String.class);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			objLogger.error(new CGHException(e));
			objLogger.error(new CGHException(CGHException.GENERIC_ERROR, e));	
			qcMetricSetsName = new ArrayList<>();
		}
		
		// Reads the SUPPORTED_SINGLE_CELL_AMADID value from the new database and turns it into the
		// id list with CytoUtil.
		String amaDIDList = getNewDatabaseConnection().queryForObject(DatabaseQueryReaderForMigration.getQueryForKey("cyto.get.value.from.dbschema"), new String[]{"SUPPORTED_SINGLE_CELL_AMADID"}, String.class);
		supportedSingleCellAmadidList = CytoUtil.getDecryptedListofAmadids(amaDIDList);
		// Maps a user id to a machine name; it is read only for records whose status is "Check
		// Out".
		machineNamesPerUser = getOldDatabaseConnection().query(
	             DatabaseQueryReaderForMigration.getQueryForKey("migration.get.connected.user.info"),
				new RSExtractorForString());
		
		objLogger.debug(CGHUtil.getDebugMsg(1131, "init"));
	}
	
	/**
	 * Loads every log row into memory, then writes them all in one batchUpdate whose size is the
	 * list size.
	 */
	private void performRecordLogsMigration()
	{
		objLogger.debug(CGHUtil.getDebugMsg(1130, "performRecordLogsMigration"));
		final List<MigrateRecordLog> recordLogs = (List<MigrateRecordLog>)getOldDatabaseConnection().query(
				                                                               DatabaseQueryReaderForMigration.getQueryForKey("migration.get.record.result.logs"),
				                                                               new RowMapper(){
				@Override
				public Object mapRow(final ResultSet rs, final int rowNumber)
						throws SQLException {
					MigrateRecordLog recordLog = new MigrateRecordLog();
					recordLog.setRecordId(rs.getString("sample_info"));
					recordLog.setEvent(rs.getString("job_name"));
					recordLog.setEventType(rs.getString("status"));
					// record_owner is trimmed before it is stored as the log's user id.
					recordLog.setUserId(rs.getString("record_owner").trim());
					recordLog.setDateTime(rs.getTimestamp("time_stamp"));
					return recordLog;
				}
			});
		         getNewDatabaseConnection().batchUpdate(DatabaseQueryReaderForMigration.getQueryForKey("migration.add.record.logs"), new BatchPreparedStatementSetter(){
						@Override
						public void setValues(PreparedStatement ps, int i)
								throws SQLException {
							MigrateRecordLog recordLog = recordLogs.get(i);
							// Parameter order: timestamp, record id, user, status as event type,
							// then job name as event.
							ps.setTimestamp(1, recordLog.getDateTime());
							ps.setString(2, recordLog.getRecordId());
							ps.setString(3, recordLog.getUserId());
							ps.setString(4, recordLog.getEventType());
							ps.setString(5, recordLog.getEvent());
						}
						@Override
						public int getBatchSize() {
							return recordLogs.size();
						}
					});
				MigrationUtil.cleanUpObject(recordLogs);
		objLogger.debug(CGHUtil.getDebugMsg(1131, "performRecordLogsMigration"));
	}
	
	/**
	 * Copies the "Workflow Output" directory from the old common storage to the new one and
	 * renames the copy to "SignedOff_Reports". Paths are joined by plain concatenation, so the
	 * storage paths must end with a separator.
	 */
	private void performSignedOffRecordReportsMigration()
	{
	objLogger.debug(CGHUtil.getDebugMsg(1130, "performSignedOffRecordReportsMigration"));
	try
	{
	String migratedCommonStorageWorkLocation = MigrationUtil.getCommonStoragePathFromOldDB(false);		
	File workFlowOutputFile = new File(migratedCommonStorageWorkLocation + "Workflow Output");
	// Creates the source directory if it is missing; the copy runs only if it exists.
	if(!workFlowOutputFile.exists() && !workFlowOutputFile.mkdirs())
	{
		objLogger.debug("File " + workFlowOutputFile.getName() + " is not created in performSignedOffRecordReportsMigration() API");			
	}
	if(workFlowOutputFile.exists())
	{
		String commonStorageWorkLocation = MigrationUtil.getCommonStoragePathFromNewDB(false);
		FileUtils.copyDirectoryToDirectory(workFlowOutputFile, new File(commonStorageWorkLocation));
		File oldReportsfile = new File(commonStorageWorkLocation + "Workflow Output");
		File reportsFile = new File(commonStorageWorkLocation + "SignedOff_Reports");
		
		// An existing SignedOff_Reports is removed before the rename; File.delete removes only a
		// file or an empty directory, and a failure is only logged.
		if(reportsFile.exists())
		{
			if(!reportsFile.delete())
			{
				objLogger.debug("File " + reportsFile.getName() + " is not deleted in performSignedOffRecordReportsMigration() API");
			}
			if(!workFlowOutputFile.mkdirs())
			{
				objLogger.debug("File " + workFlowOutputFile.getName() + " is not created in performSignedOffRecordReportsMigration() API");
			}
		}
		// A failed rename is only logged, which leaves the copy under "Workflow Output".
		if(!oldReportsfile.renameTo(reportsFile))
		{
			objLogger.debug("File " + oldReportsfile.getName() + " is not renamed in performSignedOffRecordReportsMigration() API");
		}
	}
}
catch(Exception e)
{
	e.printStackTrace();
	objLogger.error(new CGHException(CGHException.GENERIC_ERROR, e));		
}
catch(Throwable e)
{
	e.printStackTrace();
	objLogger.error(new CGHException(CGHException.GENERIC_ERROR, e));		
}
objLogger.debug(CGHUtil.getDebugMsg(1131, "performSignedOffRecordReportsMigration"));
}

	/**
	 * Lookup order: the exact name, then name + "_" + userName, then a fixed workflow id. For
	 * example, name "M" with user "u1" tries "M" and then "M_u1"; a blank id counts as missing.
	 */
	private String getAnalysisMethodIdByName(String name, final String designId, String userName)
	{
		objLogger.debug(CGHUtil.getDebugMsg(1130, "getAnalysisMethodIdByName"));
		String id = analysisMethodIdNames.get(name);
    	if(id == null || id.trim().isEmpty())
    	{
    		if(userName != null)
    		{
    			id = analysisMethodIdNames.get(name + "_" + userName);
    		}
			if(id == null || id.trim().isEmpty())
			{
				boolean isInsideList = snpDesignIds.stream()
				  .filter(snpDesignId -> snpDesignId.contains("SNP#" + designId))
				  .findFirst() != null;
				id = isInsideList ? "Workflow118210544689003143230736" : "Workflow118210544689003143230736";
			}
    	}
    	objLogger.debug(CGHUtil.getDebugMsg(1131, "getAnalysisMethodIdByName"));
		return id;
	}
	
	/**
	 * Groups blob rows by id and then by section, where the section is the first key in
	 * binaryObjectsKeyList that the column name contains. Rows must arrive ordered by id, since a
	 * repeated id later replaces its earlier map. For example, "V1_LOH_INTERVAL_3" opens section
	 * "V1_LOH_INTERVAL_", and a following "V1_LOH_INTERVAL_4" joins it.
	 */
	private Map<String, Map<String, Map<String, byte[]>>> fetchRecordDataFromGenericBlob(List<String> binaryObjectsKeyList, String[] ids)
 	{
		Object genericBlobData = getOldDatabaseConnection().query(DatabaseQueryReaderForMigration.getQueryForKey("migration.get.generic.blob.data.with.multiple.columnname"), ids, new ResultSetExtractor() {
			@Override
			public Object extractData(final ResultSet rs) throws SQLException, DataAccessException
			{
				String id;
				String sectionKey = "";
				String previousId = "";
				Map<String, Map<String, Map<String, byte[]>>> recordMapResult = new HashMap<>();
				Map<String, Map<String, byte[]>> subMap = null;
				Map<String, byte[]> subsubMap = null;
				while (rs.next()) {
					id = rs.getString("id");
					if(!previousId.equalsIgnoreCase(id))
					{
						recordMapResult.put(id ,new HashMap<String, Map<String, byte[]>>());
						subMap = recordMapResult.get(id);
						previousId = id;
						sectionKey = "";
					}
					String columnName = rs.getString("columnname");
					// A new section starts when the column no longer contains the current key, or
					// when the current key is "" because no key matched.
					if(subMap != null && (!columnName.contains(sectionKey) || sectionKey.equalsIgnoreCase("")))
					{
						sectionKey = binaryObjectsKeyList.stream().filter(key -> columnName.contains(key)).findFirst().orElse("");
						subMap.put(sectionKey, new HashMap<String, byte[]>());
						subsubMap = subMap.get(sectionKey);
					}
					if(subsubMap != null)
					{
						subsubMap.put(columnName, rs.getBytes("data"));
					}
				}
				return recordMapResult;
			}
		});
		// A null result becomes an empty map.
		return (genericBlobData != null)?(Map<String, Map<String, Map<String, byte[]>>>)genericBlobData: new HashMap<>();
	}   
	/**
	 * Returns null on any error, including a missing row, which Spring's queryForObject reports by
	 * throwing; the caller then skips the design.
	 */
	private byte[] getColumnData(String designId, String columnName)
 	{
		try
		{
			return getOldDatabaseConnection().queryForObject(DatabaseQueryReaderForMigration.getQueryForKey("migration.get.column.design.data"), new String[]{designId, columnName}, byte[].class);
		}
		catch(Exception e)
		{
			objLogger.error(new CGHException(CGHException.GENERIC_ERROR, e));
			return null;
		}
	}
	
	/**
	 * Edits recordProperties in place when the metric set name is missing or is one of the QC
	 * metric set names from the old database; otherwise it leaves them unchanged.
	 */
	private void computeNewMetricSetInfo(Map<String, String> recordProperties, String designID)
	{
		String metricsetName = recordProperties.get("Metric Set Name");
		boolean isOlderMetricSet = (metricsetName == null || metricsetName.isEmpty());
		if(isOlderMetricSet || qcMetricSetsName.contains(metricsetName))
		{
			// The pack id is the part of the design id before the first underscore, the same key
			// used in numArraysPerPack.
			String[] pack_ID = designID.split("_");
			
			// sampleCount is 0 for a single cell amadid whose metric set is older or the dummy one,
			// otherwise it is the number of arrays of the pack
			int sampleCount = ((isOlderMetricSet || metricsetName.contains("CytoCGH_Dx_QCMT_Jul15")) 
					 && supportedSingleCellAmadidList.contains(pack_ID[0])) ? 0 : numArraysPerPack.get(pack_ID[0]);
			
			// Only counts 0, 1, 2, 4 and 8 rewrite "Metric Set Name" and "Protocol"; a pack of 3
			// arrays, for example, leaves the properties unchanged.
			switch(sampleCount) 
			{
			  case 0:
				recordProperties.put("Metric Set Name", "CytoCGH_Dx_QCMT_Jul15");
				recordProperties.put("Protocol", "CytoCGH_Dx_0120_Jul20");
			    break;
			  case 1:
				recordProperties.put("Metric Set Name", "CytoCGH_Dx_QCMT_Jul15");
				recordProperties.put("Protocol", "CytoCGH_Dx_0120_Jul20");
			    break;
			  case 2:
				recordProperties.put("Metric Set Name", "CytoCGH_Dx_QCMT_Jul15");
				recordProperties.put("Protocol", "CytoCGH_Dx_0120_Jul20");
				break;
			  case 4:
				recordProperties.put("Metric Set Name", "CytoCGH_Dx_QCMT_Jul15");
				recordProperties.put("Protocol", "CytoCGH_Dx_0120_Jul20");
				break;
			  case 8:
				recordProperties.put("Metric Set Name", "CytoCGH_Dx_QCMT_Jul15");
				recordProperties.put("Protocol", "CytoCGH_Dx_0120_Jul20");
				break;
			}
		}
	}
		/**
		 * Reads columns 1 to 4 as URL name, description, creator login id and disabled flag; on
		 * error it logs and returns the field as it was.
		 */
		private Object fetchAllCustomizedLinksFromDB()
		{
			objLogger.debug(CGHUtil.getDebugMsg(1130, "fetchAllCustomizedLinksFromDB"));
			try
			{
				customizedLinkList = (List<CustomizedLink>)getOldDatabaseConnection().query(DatabaseQueryReaderForMigration.getQueryForKey("migration.get.customized.links.from.db"), 
						new ResultSetExtractor() {

							@Override
							public Object extractData(ResultSet rs) throws SQLException,
					                  DataAccessException
							{
								CustomizedLink customizedLink;
								List<CustomizedLink> customizedLinkList = new ArrayList<>();
								while(rs.next())
								{
									customizedLink = new CustomizedLink();
									customizedLink.setUrlname(rs.getString(1));		  // setting the URL name	 
									customizedLink.setUrldesc(rs.getString(2));		  // setting the URL description name
									customizedLink.setCreator(rs.getString(3));		  // setting the URL created user name (loginId)
									customizedLink.setdisable(rs.getBoolean(4));	  // setting disable status of URL
									customizedLinkList.add(customizedLink);
								}
								return customizedLinkList;
							}				
				});
			}catch(Exception exe)
			{
				objLogger.error(CGHException.GENERIC_ERROR,exe);
			}
			objLogger.debug(CGHUtil.getDebugMsg(1131, "fetchAllCustomizedLinksFromDB"));
			return customizedLinkList;
		}
		
		/**
		 * Issues one update per link, in list order; a null or empty list writes nothing.
		 */
		private void insertCustomizedLinksInDB()
		{
			objLogger.debug(CGHUtil.getDebugMsg(1130, "insertCustomizedLinksInDB"));
			if(customizedLinkList != null && customizedLinkList.size() > 0)
			{
				customizedLinkList.forEach(customizedLink -> { getNewDatabaseConnection().update(DatabaseQueryReaderForMigration.getQueryForKey("migration.add.customized.links.in.db"), 
						new Object[] { customizedLink.getId(),
								customizedLink.getUrlname(),
								customizedLink.getUrldesc(),
								customizedLink.getCreator(),
								customizedLink.isdisable()
				});
			});
			}
			objLogger.debug(CGHUtil.getDebugMsg(1131, "insertCustomizedLinksInDB"));
	}
		/**
		 * The record id comes from the step, and the other fields, including the properties map,
		 * come from the migrated record and its step; used only for computing QC pass/fail status.
		 */
		public com.telvizo.cgh.dal.entity.Record createNewRecord(MigrateRecord migRecordData, MigrateRecordDataStep migRecordDataStep)
		{
			com.telvizo.cgh.dal.entity.Record aRecord = new AberrationRecord();
			aRecord.setRecordId(migRecordDataStep.getRecordId());
			aRecord.setArrayID(migRecordData.getArrayId()); 
			aRecord.setDesignId(migRecordData.getDesignId()); 
			aRecord.setAnalysisMethodId(migRecordData.getAnalysisMethodId());
			aRecord.setAberrationResultID(migRecordData.getAberrationResultId());
			aRecord.setWorkflowJobId(migRecordData.getWorkflowJobId());
			aRecord.setProperties(migRecordDataStep.getRecordProperties());
			return aRecord;	
		}
}
