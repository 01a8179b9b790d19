package com.telvizo.auth.beans;

import java.util.Set;

/**
 * Profile of the user logged into the application: user id, login name,
 * domain and the ids of the roles the user holds.
 */
public class AuthUserProfileBean {

	private String userId;

	private String userName;

	private String userDomain;

	private Set<String> userRoles;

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

	public void setUserRoles(Set<String> userRoles) {
		this.userRoles = userRoles;
	}
}
