package com.telvizo.dataduplicator.entity;

import com.telvizo.migration.ui.MigrationMessages;

import java.util.List;

import javax.sql.DataSource;

import org.springframework.dao.EmptyResultDataAccessException;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.RowMapper;

/**
 * This is an abstract class that acts as a base class for all the entities in the data duplicator module
 */

public abstract class AbstractDuplicatorEntity  {

	protected int errorCode = 1001;
	protected int errorType = 0;
	protected String status = "";
	
	protected static JdbcTemplate NewDBJDBCTemplateForDataDuplicator;
	
	
	public abstract  void performDataDuplication(String sourceIDForEntity, int countToDuplicate,List<DataDuplicatorEntity> duplicatedEntities);
	
	public void setnewDBDataSource(DataSource newDBDataSource) {
		NewDBJDBCTemplateForDataDuplicator = new JdbcTemplate(newDBDataSource);
	}
	

	
	public static JdbcTemplate getNewDatabaseConnection()
	{
		return NewDBJDBCTemplateForDataDuplicator;
	}
	/**
	 * This function is to retrieve the full error details which was occurred
	 * while running the migration process
	 * 
	 * @return {@link String} error details
	 */
	public final String getErrorString() {
		return MigrationMessages.getMessage(80001);
	}

	/**
	 * This function is to retrieve the error code which is related to the
	 * exception occurred while running migration process
	 * 
	 * @return {@link Integer} error code
	 */
	public int getErrorCode() {
		return errorCode;
	}

	/**
	 * This function is to retrieve the error type which is related to the
	 * component from which the error originates while running migration process
	 * 
	 * @return {@link Integer} error type
	 */
	public int getErrorType() {
		return errorType;
	}
	
	/**
	 * This function is to retrieve the status which is related to the
	 * migration process
	 * 
	 * @return {@link String} status
	 */
	public String getStatus() {
		return status;
	}
	/**
	 * This function is to set the status which is related to the
	 * migration process
	 * 
	 */
	public void setStatus(String status) {
		this.status = status;
	}
	
    public static <T> T queryForObject(String sqlToExecute, Object[] objectList, RowMapper rowMapper,T defaultObjectToReturn) { 
		
    	try
    	{
    	    if (objectList != null && objectList.length > 0) {   			

    			return (T) getNewDatabaseConnection().queryForObject(sqlToExecute,objectList,rowMapper);

    		} else {

    			return (T) getNewDatabaseConnection().queryForObject(sqlToExecute, rowMapper);
    		}
    	}catch (EmptyResultDataAccessException erdae) {
    		return  defaultObjectToReturn;    
    	}
	}
		
    public static <T> T query(String sqlToExecute, Object[] objectList, RowMapper rowMapper,T defaultObjectToReturn) { 
		
    	try
    	{
    	    if (objectList != null && objectList.length > 0) {   			

    			return (T) getNewDatabaseConnection().query(sqlToExecute,objectList,rowMapper);

    		} else {

    			return (T) getNewDatabaseConnection().query(sqlToExecute, rowMapper);
    		}
    	}catch (EmptyResultDataAccessException erdae) {
    		return  defaultObjectToReturn;    
    	}
	}
}
