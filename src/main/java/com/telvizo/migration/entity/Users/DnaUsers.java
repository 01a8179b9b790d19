/*
 * Plain bean for one user: every field has a getter and setter with no checks, and values read
 * back exactly as set. Reference fields are null until set.
 */
package com.telvizo.migration.entity.Users;

/**
 * One user of the users table (dna_users).
 */
public class DnaUsers {

	private String userId;
	private String userName;
	private String userDomain;
	/**
	 * disableUser and loadprivileges default to false, so a newly built user counts as enabled and
	 * not loading privileges until they are set.
	 */
	private boolean disableUser;
	/**
	 * userRoleId is held as text, not as a number, so no numeric conversion happens here.
	 */
	private String userRoleId;
	/**
	 * userSettings stays one opaque string, and any parsing of it happens outside this class.
	 */
	private String userSettings;
	private boolean loadprivileges;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getUserDomain() {
		return userDomain;
	}

	public void setUserDomain(String userDomain) {
		this.userDomain = userDomain;
	}

	public boolean isDisableUser() {
		return disableUser;
	}

	public void setDisableUser(boolean disableUser) {
		this.disableUser = disableUser;
	}

	public String getUserRoleId() {
		return userRoleId;
	}

	public void setUserRoleId(String userRoleId) {
		this.userRoleId = userRoleId;
	}

	public String getUserSettings() {
		return userSettings;
	}

	public void setUserSettings(String userSettings) {
		this.userSettings = userSettings;
	}

	public boolean isLoadprivileges() {
		return loadprivileges;
	}

	public void setLoadprivileges(boolean loadprivileges) {
		this.loadprivileges = loadprivileges;
	}
}
