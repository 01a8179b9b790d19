package com.telvizo.migration.entity.Users;

import java.sql.Timestamp;

/**
 * One line of the user-management log: when and what happened.
 */
public class DnaUserManagementLog {

	private Timestamp log_time;
	private String log_message;

	public Timestamp getLog_time() {
		return log_time;
	}

	public void setLog_time(Timestamp log_time) {
		this.log_time = log_time;
	}

	public String getLog_message() {
		return log_message;
	}

	public void setLog_message(String log_message) {
		this.log_message = log_message;
	}
}
