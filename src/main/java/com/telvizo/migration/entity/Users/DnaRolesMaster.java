package com.telvizo.migration.entity.Users;

/**
 * One role of the roles master table.
 */
public class DnaRolesMaster {
}
