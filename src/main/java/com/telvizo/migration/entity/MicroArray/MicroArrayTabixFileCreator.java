/*
 * Writes microarray probe data as a tab-separated text file, hands that file to
 * MicroArrayTabixFileWriter, and saves per-column signal lists as JSON rows in a database. Callers
 * first inject features, columns, featureMap and four parallel probe lists through the setters.
 * createTabixFilesForMicroArrays then runs fixed steps: it opens the writer, builds one row string
 * per feature number, writes a line per probe, and converts and deletes the text file. The two
 * save methods read featureMap, which createTabixFilesForMicroArrays clears and nulls. They
 * therefore run before it, or after featureMap is set again.
 */
package com.telvizo.migration.entity.MicroArray;

import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.util.JSONUtil;
import com.telvizo.migration.entity.AbstractMigrateEntity;
import com.telvizo.migration.util.DatabaseQueryReaderForMigration;
import com.telvizo.migration.util.MigrationUtil;
import com.tabix.MicroArray.reader.writer.MicroArrayTabixFileWriter;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.IntStream;

import org.apache.log4j.Logger;
import org.springframework.jdbc.core.BatchPreparedStatementSetter;

public class MicroArrayTabixFileCreator {
	private static Logger objLogger = Logger.getLogger(MicroArrayTabixFileCreator.class.getName());
	private String[] features;
	private String[] columns;
	/**
	 * The outer key is a column name taken from columns. The inner key is a feature name such as
	 * "FeatureNum" or "LogRatio", which maps to values indexed by probe position within that
	 * column.
	 */
	private Map<String, Map<String, List<Object>>> featureMap = null;
    /**
     * These four lists are parallel and indexed by probe. Each must have at least as many entries
     * as featureNumbersList.
     */
    private List<String> chrNamesList = null;
    private List<Integer> featureNumbersList = null;
    private List<Integer> probesStartList = null;
    private List<Integer> probesStopList = null;
	/**
	 * Maps a feature number to its prebuilt tab-joined values. If the same feature number appears
	 * in two columns, the later column's row replaces the earlier one.
	 */
	private Map<Integer, String> featureNumbersRowMap = null;
    private BufferedWriter bufferedWriter = null;
    private String fileNameTxT;
    private String TXT = ".txt";
	
	/**
	 * params[0] is the job id and params[1] is the base path. The base path is joined to
	 * "MicroArrays" without a separator, so it needs a trailing one.
	 */
	public boolean createTabixFilesForMicroArrays(String[] params) {
		boolean createCGHFlag = true;		
		try {
			boolean returnVal = true;
			featureNumbersRowMap = new LinkedHashMap<>();
	    	String jobId = params[0];	    	
	    	String basePath = params[1];	 
	    	
    		/*
    		 * Creates Buffered Writer used to write data into file and create GZ file
    		 */
    		returnVal = createCGHFlag && openBufferedWriter(basePath, jobId);
    		
    		/*
    		 * Generate Row map for every row
    		 */
            returnVal = returnVal && populateFeaturesNumberRowMap();
            
            // The raw feature data is no longer needed for the file once rows are built, so it is
            // released here.
            if(featureMap != null) {
            	featureMap.clear();
            	featureMap = null;
            }
            /*
             * Creates data row for every row for every column
             */
            returnVal = returnVal && createFeaturesDataRow();
        	
            if(featureNumbersRowMap != null) {
            	featureNumbersRowMap.clear();
            	featureNumbersRowMap = null;
            }
            
            /*
             * Creates bgz file and writes data and compresses it
             */
    		returnVal = returnVal && createGZAndTBIFiles(basePath, jobId);		
            
    		createCGHFlag = createCGHFlag && returnVal;	
		} catch (Exception e) {
			e.printStackTrace();	
			objLogger.error("error in createTabixFilesForMicroArrays : " + e.getMessage());	
			return false;
		} finally {
			// createFeaturesDataRow has usually closed this writer already. Closing a
			// BufferedWriter a second time has no effect.
			if (bufferedWriter != null) {
				try {
					bufferedWriter.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return createCGHFlag;
	}

	/**
	 * Creates a tab separated row of feature values for every feature number and stores it in the featureNumbersRowMap.
	 * Boolean values are written as 1 and 0.
	 */
	private boolean populateFeaturesNumberRowMap() {
		try {
			StringBuilder rowData = new StringBuilder();
			// The FeatureNum list of each column drives the rows. Each index picks the same
			// position from every feature list, so those lists must be at least as long. For
			// example, features {"LogRatio","IsSaturated"} with values 0.5 and TRUE give
			// "0.5\t1\t".
			for(String key : columns) {
				Map<String, List<Object>> map = featureMap.get(key);				
				if(map != null && map.size() != 0) {
					List<Object> featureNumbersList = map.get("FeatureNum");
					for(int count=0; count<featureNumbersList.size(); count++ ){
						// If the cast fails, the row is stored under feature number 0.
						Integer feaNum = 0;
						try {
							feaNum = (Integer)featureNumbersList.get(count);
						} catch (Exception e) {
							e.printStackTrace();
						}
		        	for(String strMapKey : features) {
		        		List<Object> list = map.get(strMapKey);
						// A feature missing from a column is skipped rather than left blank, so
						// that column's rows have fewer fields.
						if(list != null) {
							// A null element throws on the equals call below, which makes the
							// whole method return false.
							String val = "" + list.get(count);
							if(list.get(count).equals(Boolean.TRUE))
								val = "1";
							else if(list.get(count).equals(Boolean.FALSE))
								val = "0";
							rowData.append(val + "\t");
						}
		        	}
		        	featureNumbersRowMap.put(feaNum, rowData.toString());
			        // The builder is reused for the next feature number.
			        rowData.setLength(0);
					}
				}
				
			}
		} catch (Exception e) {
			objLogger.error("error in populateFeaturesNumberRowMap: " + e.getMessage());	
			e.printStackTrace();
			return false;
		}
		return true;
	}

	private boolean createFeaturesDataRow() {
		objLogger.debug("Start of writeDataInFile API");
		try {	
			// The header names only the features and ends with a tab. The three leading coordinate
			// fields of each data line have no header labels.
			String headerRow = "";
			for(String obj : features) {
				headerRow = headerRow + obj + "\t";
			}
			bufferedWriter.write(headerRow);
			
           	bufferedWriter.write("\n");

            // Lambdas cannot throw checked exceptions, so an IOException is wrapped here and then
            // reaches the outer catch, which returns false.
            IntStream.range(0, featureNumbersList.size()).forEach(i -> {
                String rowData = featureNumbersRowMap.get(featureNumbersList.get(i));
				try {
					String inputString;
					if (rowData != null) {
						// substring(3) drops the first three characters, so "chr7" becomes "7"; a
						// name shorter than three characters throws. Example line:
						// "7\t1000\t1060\t0.5\t1\t\n".
						inputString = chrNamesList.get(i).substring(3) + "\t" + String.valueOf(probesStartList.get(i)) + "\t" + String.valueOf(probesStopList.get(i))
								+ "\t" + rowData + "\n";
						bufferedWriter.write(inputString);
					} else {
						inputString = chrNamesList.get(i).substring(3) + "\t" + String.valueOf(probesStartList.get(i)) + "\t" + String.valueOf(probesStopList.get(i))
								+ "\t" + "\n";
						bufferedWriter.write(inputString);
					}
				} catch (IOException e) {
					throw new UncheckedIOException(e);
				}				
            });      	
		} catch (Exception e) {
			e.printStackTrace();
			objLogger.error(new CGHException(CGHException.GENERIC_ERROR, e));
			return false;
		} finally {
			// Closing here flushes the text file before createGZAndTBIFiles reads it.
			if (bufferedWriter != null) {
				try {
					bufferedWriter.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		objLogger.debug("Start of writeDataInFile API");
		return true;
	}	

	/**
	 * Opens Buffered writer and passes it in sequence to other methods to write data. 
	 * Sets the file name with .txt extension  
	 * @param basePath
	 * @param jobId
	 * @return true if the writer was opened
	 */
	private boolean openBufferedWriter(String basePath, String jobId) {
		String val = jobId;
		// The "SNP#" prefix is removed only for the directory name. The file name still uses the
		// full job id, so "SNP#42" under "/data/" gives "/data/MicroArrays/42/SNP#42.txt".
		if(jobId !=null && jobId.startsWith("SNP#")){
			val = jobId.substring(4);
		}
		File file = new File(basePath + "MicroArrays"  + File.separator + val);
		if(!file.exists()) {
			// A mkdirs failure is only logged. The FileWriter below then fails and the method
			// returns false.
			if(!file.mkdirs()) {
				objLogger.debug("File "+file.getName()+ " is not created in openBufferedWriter() API");
			}
		}
		fileNameTxT = file.getPath() +  File.separator + jobId + TXT;
		File fileTXT = new File(fileNameTxT);
		if(fileTXT.exists()) {
			if(!fileTXT.delete()) {
				objLogger.debug("File "+fileTXT.getName()+ " is not deleted in openBufferedWriter() API");
			}
		}
		
		FileWriter writer;
		try {
			// Opening the file with an explicit charset needs the Java 11 FileWriter constructor.
			writer = new FileWriter(fileTXT, StandardCharsets.UTF_8);
			bufferedWriter = new BufferedWriter(writer);
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}
	
	/**
	 * Creates bgz file on the specified location. Once compress happens, deletes the text file generated
	 * @param basePath
	 * @param jobId
	 * @return true if the compressed files were written
	 */
	private boolean createGZAndTBIFiles(String basePath, String jobId) {
		try {
			// fileNameTxT is set by openBufferedWriter, so this must run after it.
			MicroArrayTabixFileWriter writer = new MicroArrayTabixFileWriter(fileNameTxT);
			writer.writeData();
		} catch (Exception e) {
			e.printStackTrace();
			objLogger.error(new CGHException(CGHException.GENERIC_ERROR, e));
			return false;
		} finally {
			// deleting the txt file once bgz file is created
			File data = new File(fileNameTxT);
			if(!data.delete()) {
				objLogger.debug("File "+data.getName()+ " is not deleted in createGZAndTBIFiles() API");
			}
		}
		return true;
	}
	
	
	/**
	 * saves the log ratio map in database as per the jobId and date
	 * @param jobId
	 * @param startDate 
	 */
	public void saveLogRatioDataInDatabase(String jobId, String startDate) {
        objLogger.debug("Start of saveCGHLogRatioDataInDatabase API");
        try {
        	// Slot 0 holds the job id, slots 1 to 24 hold one log ratio JSON per column in column
        	// order, and slot 25 holds the date. More than 24 columns overflow the array, an error
        	// that is only logged. Fewer columns leave the unused slots null.
        	Object[] dataObj = new Object[26];
        	dataObj[0] = jobId;
        	int i=1;
			for(String key : columns) {
				Map<String, List<Object>> map = featureMap.get(key);
				if(map != null && map.size() > 0) {
					List<Object> dataList = map.get("LogRatio");
					if(dataList != null && dataList.size() > 0) {
			        	dataObj[i]= JSONUtil.convertObjectToJSON(dataList);
					} else {
						dataObj[i] = "{}";
					}
					// The index advances in both branches, so each column keeps its fixed slot
					// even when it has no data.
					i++;
				} else {
        	        dataObj[i] = "{}";
        	        i++;
				}				
			}
			
			String queryKey = "";
    		// jobId must be non-null here. A null job id throws, and the catch block below only
    		// logs the error.
    		if(jobId.startsWith("SNP#")) {
    			queryKey = "migration.add.microarray.logratio.data.in.snp.table";
    		}else {
    			queryKey = "migration.add.microarray.logratio.data.in.cgh.table";
    		}
    		java.sql.Timestamp startDate1 = null;
    		
    		if(startDate != null) {
	    		// startDate is used as the query parameter for a timestamp looked up in the old
	    		// database. Without it, the installation date is used instead.
	    		startDate1 = AbstractMigrateEntity.getOldDatabaseConnection().queryForObject(DatabaseQueryReaderForMigration.getQueryForKey("migration.get.start.date.for.jobId"),
						new Object[] {startDate}, java.sql.Timestamp.class);
    		} else {
    			startDate1 = MigrationUtil.getInstallationDate();
    		}
    		
			if (startDate1 != null) {
				// If no timestamp was found, slot 25 stays null.
				dataObj[25] = new Date(startDate1.getTime());
			} 
    		AbstractMigrateEntity.getNewDatabaseConnection().update(DatabaseQueryReaderForMigration.getQueryForKey(queryKey), dataObj);
		} catch (Exception e) {
			e.printStackTrace();	
			objLogger.error(new CGHException(CGHException.GENERIC_ERROR, e));
		}	 
        objLogger.debug("End of saveCGHLogRatioDataInDatabase API");
	}
	

	/**
	 * saves other columns data map in database as per the jobId and date
	 * @param jobId
	 * @param startDate 
	 */
	public void saveOtherColumnsDataInDatabase(String jobId, String startDate) {
        objLogger.debug("Start of saveOtherColumnsDataInDatabase API");
        try {
        	ArrayList<Object> paramList = null;
        	final ArrayList<ArrayList<Object>> objOtherColumnsDataArrayparamList = new ArrayList<ArrayList<Object>>();
			for(String key : columns) {
				// Each column yields one batch row: job id, lowercased column name, the
				// LogRatioError, rProcessedSignal and gProcessedSignal JSON (or "{}"), then the
				// date.
				paramList = new ArrayList<>();
				paramList.add(jobId);
				paramList.add(key.toLowerCase());
				Map<String, List<Object>> map = featureMap.get(key);
				if(map != null && map.size() > 0) {
					List<Object> dataList = map.get("LogRatioError");
					if(dataList != null && dataList.size() > 0) {            	
		            	paramList.add(JSONUtil.convertObjectToJSON(dataList));		            
					} else {
						paramList.add("{}");
					}
					dataList = map.get("rProcessedSignal");
					if(dataList != null && dataList.size() > 0) {
		            	paramList.add(JSONUtil.convertObjectToJSON(dataList));		            
					} else {
						paramList.add("{}");
					}
					dataList = map.get("gProcessedSignal");
					if(dataList != null && dataList.size() > 0) {
		            	paramList.add(JSONUtil.convertObjectToJSON(dataList));		            
					} else {
						paramList.add("{}");
					}
				} else {
					paramList.add("{}");
					paramList.add("{}");
					paramList.add("{}");					
				}

				// The same date lookup runs again for every column inside this loop.
				java.sql.Timestamp timestamp = null;

				if (startDate != null) {
					timestamp = AbstractMigrateEntity.getOldDatabaseConnection()
							.queryForObject(
									DatabaseQueryReaderForMigration.getQueryForKey(
											"migration.get.start.date.for.jobId"),
									new Object[] { startDate }, java.sql.Timestamp.class);
				} else {
					timestamp = MigrationUtil.getInstallationDate();
				}

				// When no timestamp is found, the row has five entries instead of six, and
				// setValues reads entry 5.
				if (timestamp != null) {					
					paramList.add(new Date(timestamp.getTime()));
				}
				
				objOtherColumnsDataArrayparamList.add(paramList);
			}
			
			// This list has one entry per column, so an empty columns array issues no batch.
			if(objOtherColumnsDataArrayparamList != null && objOtherColumnsDataArrayparamList.size() > 0) {
				String queryKey = "";
	    		if(jobId.startsWith("SNP#")) {
	    			queryKey = "migration.add.microarray.othercolumns.data.in.snp.table";
	    		}else {
	    			queryKey = "migration.add.microarray.othercolumns.data.in.cgh.table";
	    		}
	    		
	    		AbstractMigrateEntity.getNewDatabaseConnection().batchUpdate(DatabaseQueryReaderForMigration.getQueryForKey(queryKey), new BatchPreparedStatementSetter() {
	                @Override
	                public void setValues(PreparedStatement ps, int i) throws SQLException {
	    					// The batch index i matches the order in which columns were added, and
	    					// the six parameters follow that row layout.
	    					ArrayList<Object> list = objOtherColumnsDataArrayparamList.get(i);
	    					ps.setString(1, (String)list.get(0));
	    					ps.setString(2, (String)list.get(1));
	    					ps.setString(3, (String)list.get(2));
	    					ps.setString(4, (String)list.get(3));
	    					ps.setString(5, (String)list.get(4));
		    				ps.setDate(6, (Date)list.get(5));	 
	                }                
	                @Override
	                public int getBatchSize() {
	                    return objOtherColumnsDataArrayparamList.size();
	                }
	            });
			}
		} catch (Exception e) {
			e.printStackTrace();	
			objLogger.error(new CGHException(CGHException.GENERIC_ERROR, e));
		}	         
        objLogger.debug("End of saveOtherColumnsDataInDatabase API");
	}
	/**
	 * Every setter stores the given reference, so later changes the caller makes to these objects
	 * are visible here.
	 */
	public void setChrNamesList(List<String> chrNamesList) {
		this.chrNamesList = chrNamesList;
	}

	public void setFeatureNumbersList(List<Integer> featureNumbersList) {
		this.featureNumbersList = featureNumbersList;
	}

	public void setProbesStartList(List<Integer> probesStartList) {
		this.probesStartList = probesStartList;
	}

	public void setProbesStopList(List<Integer> probesStopList) {
		this.probesStopList = probesStopList;
	}

	public void setFeatureMap(Map<String, Map<String, List<Object>>> featureMap) {
		this.featureMap = featureMap;		
	}
	
	public void setFeatures(String[] features) {
		this.features = features;
	}

	public void setColumns(String[] columns) {
		this.columns = columns;
	}

}
