package com.telvizo.migration.entity.Users;

/**
 * One user connected to the database.
 */
public class DnaConnectedUsers {
}
