package com.telvizo.migration.entity;

import com.telvizo.migration.ui.MigrationMessageKeys;
import com.telvizo.migration.ui.MigrationMessages;

import javax.sql.DataSource;

import org.springframework.jdbc.core.JdbcTemplate;

/**
 * Base for each migrated entity. Both templates are static, so every subclass reads and writes
 * through the same old and new connections.
 */
public abstract class AbstractMigrateEntity {

	/** The error code. */
	protected int errorCode = 1001;

	/** The error type. */
	protected int errorType = 0;

	/** The status. */
	protected String status = "";

	/** The JDBC template for old DB: data source is of old db. */
	protected static JdbcTemplate OldDBJDBCTemplate;

	/** The JDBC template for new DB: data source is of new db. */
	protected static JdbcTemplate NewDBJDBCTemplate;

	/**
	 * Perform migration.
	 * 
	 * @return true, if successful
	 */
	abstract public boolean performMigration();

	/**
	 * Clean up.
	 */
	abstract public void cleanUp();

	/**
	 * Sets the old db data source.
	 * 
	 * @param dataSource
	 *            the new old db data source
	 */
	public void setOldDBDataSource(final DataSource dataSource) {
		// Assigns a static field, so calling this on any instance replaces the old database
		// template for all entities.
		OldDBJDBCTemplate = new JdbcTemplate(dataSource);
	}

	/**
	 * Sets the new db data source.
	 * 
	 * @param dataSource
	 *            the new db data source
	 */
	public void setnewDBDataSource(final DataSource dataSource) {
		NewDBJDBCTemplate = new JdbcTemplate(dataSource);
	}

	/**
	 * Gets the old database connection.
	 * 
	 * @return OldDBJDBCTemplate
	 */
	public static JdbcTemplate getOldDatabaseConnection() {
		// Returns null until setOldDBDataSource has been called on some instance.
		return OldDBJDBCTemplate;
	}

	/**
	 * Gets the new database connection.
	 * 
	 * @return JdbcTemplate
	 */
	public static JdbcTemplate getNewDatabaseConnection() {
		return NewDBJDBCTemplate;
	}

	/**
	 * Gets the error code.
	 * 
	 * @return the error code
	 */
	public int getErrorCode() {
		return errorCode;
	}

	/**
	 * Gets the error type.
	 * 
	 * @return the error type
	 */
	public int getErrorType() {
		return errorType;
	}

	/**
	 * Gets the error string.
	 * 
	 * @return the error string
	 */
	final public String getErrorString() {
		// The same generic message is returned whatever the error code or error type holds.
		return MigrationMessages.getMessage(MigrationMessageKeys.CRITICAL_ERROR_OCCURED);
	}

	/**
	 * Gets the status.
	 * 
	 * @return the status
	 */
	public String getStatus() {
		return status;
	}

	/**
	 * Sets the status.
	 * 
	 * @param status
	 *            the new status
	 */
	public void setStatus(final String status) {
		this.status = status;
	}
}
