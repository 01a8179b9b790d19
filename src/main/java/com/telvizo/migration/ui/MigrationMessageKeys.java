/*
 * Defines integer identifiers for user-facing messages in the migration UI, each computed as a
 * fixed offset from one shared base value. The offsets run from 1 through 49 with no gaps or
 * repeats, so every constant has a distinct value in the range 80001 to 80049. Any class that
 * implements or references this interface sees the values as compile-time constants.
 */
package com.telvizo.migration.ui;

public interface MigrationMessageKeys {
    /**
     * All keys below are derived from this base. Changing it shifts every key by the same amount,
     * and each key keeps its relative offset.
     */
    public static final int KEY_BASE = 80000;

    /**
     * The first key takes offset 1, so it resolves to 80000 + 1 = 80001. The base value itself is
     * never used as a key.
     */
    public static final int CRITICAL_ERROR_OCCURED = KEY_BASE + 1;
    public static final int CONNECTIONS = KEY_BASE + 2;
    public static final int DATA_MIGRATION_MSG = KEY_BASE + 3;
    public static final int MIGRATION_SUCCESS_MSG = KEY_BASE + 4;

    public static final int CYTOGENOMICS_TITAL_MSG = KEY_BASE + 5;
    public static final int MIGRATION_TITAL_MSG = KEY_BASE + 6;
    public static final int START_MIGRATION_BTN_MSG = KEY_BASE + 7;
    public static final int MAIN_PROGRESSBAR_MIGRATION__MSG = KEY_BASE + 8;
    public static final int ENTITY_PROGRESSBAR_MIGRATION__MSG = KEY_BASE + 9;

    public static final int ABORT_MIGRATION_BTN_MSG = KEY_BASE + 10;
    public static final int ABORT_MIGRATION_MSG = KEY_BASE + 11;

    /**
     * These two keys take offsets 12 and 13, giving 80012 and 80013, one for each side of the
     * migration.
     */
    public static final int CONNECTION_OLD_SERVER = KEY_BASE + 12;
    public static final int CONNECTION_NEW_SERVER = KEY_BASE + 13;

//Connection Validation Errors

    public static final int CONNECTION_VALIDATION_ERROR_MSG_HOST_NAME_CANNOT_BE_EMPTY = KEY_BASE + 14;
    /**
     * Offsets continue in one sequence across the comment-marked groups, so this validation key is
     * 80015. The grouping comments do not start a new numbering range.
     */
    public static final int CONNECTION_VALIDATION_ERROR_MSG_PORT_CANNOT_EMPTY = KEY_BASE + 15;
    public static final int CONNECTION_VALIDATION_SUCCESS_MSG1 = KEY_BASE + 16;
    public static final int CONNECTION_VALIDATION_ERROR_MSG5 = KEY_BASE + 17;
    public static final int CONNECTION_VALIDATION_ERROR_MSG6 = KEY_BASE + 18;

// summury

    public static final int MIGRATION_SUMMURY = KEY_BASE + 19;
    public static final int EXPORT_SUMMURY_BTN = KEY_BASE + 20;
    public static final int EXPORT_SUMMURY_SUCCESS_MSG = KEY_BASE + 21;

    /**
     * Resolves to 80022, which follows the summary keys even though its name belongs to the
     * connection validation group.
     */
    public static final int CONNECTION_VALIDATION_ERROR_COMMONSTOREGENOTACCESSIBLE_MSG67 = KEY_BASE + 22;
    public static final int AUTHENTICATION_ERROR_USER_DISABLED = KEY_BASE + 23;
    public static final int AUTHENTICATION_ERROR_USER_NOT_FOUND = KEY_BASE + 24;
    public static final int USER_NOT_HAVE_MIGRATION_PRIVILIGES = KEY_BASE + 25;
    public static final int BEFORE_CLOSE_APPLICATION = KEY_BASE + 26;
    public static final int BEFORE_CLOSE_APPLICATION_WITH_ABORT_MIGRATION_MSG = KEY_BASE + 27;
    public static final int USERNAME_AND_PASSWORD_SHOULD_NOT_BE_BLANK = KEY_BASE + 28;
    public static final int SPECIAL_CHARACTOR_IS_NOT_ALLOWED = KEY_BASE + 29;
    public static final int DOMAIN_SHOULD_NOT_BE_EMPTY = KEY_BASE + 30;
    public static final int ERROR = KEY_BASE + 31;
    
    public static final int PROBLEM_WHILE_AUTHENTICATING_USER = KEY_BASE + 32;
    public static final int AUTH_ERROR = KEY_BASE + 33;
    public static final int SELECT_FILE_LOCATION_TITLE = KEY_BASE + 34;
    public static final int FILE_ALREADY_EXISTS = KEY_BASE + 35;

    public static final int ALL_INSTANCES_SHOULD_BE_CLOSED = KEY_BASE + 36;
    public static final int ERROR_MIGRATION_MSG = KEY_BASE + 37;
    public static final int MIGRATION_WARNING_MSG = KEY_BASE + 38;
    public static final int MIGRATION_WARNING_MSG_FOR_CONNECTED_USER = KEY_BASE + 39;
    public static final int MIGRATION_WARNING_MSG_RUNNING_WORKFLOWS = KEY_BASE + 40;

    /**
     * This key takes offset 41, which gives 80041.
     */
    public static final int CONFIRMATION_MSG_FOR_MIGRATION = KEY_BASE + 41;

    public static final int ABORTING_MIGRATION_WARNING_MSG = KEY_BASE + 42;
    public static final int REQUIRED_DISK_SPACE_MASSAGE_FOR_NETWORK = KEY_BASE + 43;
    public static final int REQUIRED_DISK_SPACE_MASSAGE_FOR_LOCAL = KEY_BASE + 44;
    public static final int FREE_DISK_SPACE_MASSAGE_FOR_LOCAL = KEY_BASE + 45;

    public static final int BACKUP_RESTORE_IN_PROGRESS = KEY_BASE + 46;
    public static final int REQUIRED_DISK_SPACE_ON_SERVER_MASSAGE = KEY_BASE + 47;

    public static final int NOT_ENOUGH_SPACE_ERROR_MASSAGE = KEY_BASE + 48;
    /**
     * This is the highest offset, 80049. A new key should take KEY_BASE + 50 so that values stay
     * unique and contiguous.
     */
    public static final int MIGRATION_ONLY_FROM_SERVER_MSG = KEY_BASE + 49;
}
