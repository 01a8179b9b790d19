package com.telvizo.earray.common.beans;

/**
 * User profile of the user management; its class name prefixes the ids of
 * user-management log entries.
 */
public class UserProfileBean {
}
