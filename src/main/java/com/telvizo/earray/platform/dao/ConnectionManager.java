package com.telvizo.earray.platform.dao;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import org.apache.log4j.Logger;

/**
 * JDBC resource helper.
 */
public class ConnectionManager {

	private static Logger objLogger = Logger.getLogger(ConnectionManager.class.getName());

	/**
	 * Closes the result set, the statement and the connection, each when not
	 * null; a failure to close one is logged and does not stop the others.
	 */
	public static void closeAll(Connection connection, Statement statement, ResultSet resultSet) {
		if (resultSet != null) {
			try {
				resultSet.close();
			} catch (SQLException e) {
				objLogger.error("Could not close the result set", e);
			}
		}
		if (statement != null) {
			try {
				statement.close();
			} catch (SQLException e) {
				objLogger.error("Could not close the statement", e);
			}
		}
		if (connection != null) {
			try {
				connection.close();
			} catch (SQLException e) {
				objLogger.error("Could not close the connection", e);
			}
		}
	}
}
