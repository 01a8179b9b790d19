package com.telvizo.cgh.util;

import com.telvizo.auth.beans.AuthUserProfileBean;
import com.telvizo.cgh.common.CGHConstants;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.migration.util.MigrationUtil;

import java.io.File;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * Database helpers of the client. In migration mode (isofMigration) they use the
 * connection and the queries the migration utility hands over.
 */
public class CGHDBUtil {

	private static Logger objLogger = Logger.getLogger(CGHDBUtil.class.getName());

	/** Query key to SQL, used in migration mode. */
	public static Map<String, String> querymigrationMap = new HashMap<>();

	/** true when the migration utility drives these helpers. */
	public static boolean isofMigration = false;

	/** Connection used in migration mode. */
	public static Connection migrationCon;

	/** Common storage directory found by the last accessibility check. */
	public static String commonStorageDir;

	/**
	 * Reads the common storage directory (COMMON_STORAGE_DIR, else COMMON_STORAGE_LOCAL) from
	 * dbschema through the query "dna.get.both.common.storage.dir.from.dbschema", keeps it in
	 * {@link #commonStorageDir} and tells whether it is a readable and writable directory.
	 * The connection stays open.
	 */
	public static boolean isCommonStorageDirectoryAccessibleforMigration(Connection connection,
			Map<String, String> queryMap) throws SQLException {
		querymigrationMap = queryMap;
		isofMigration = true;
		migrationCon = connection;

		Map<String, String> dirs = new HashMap<>();
		try (Statement stmt = connection.createStatement();
				ResultSet rs = stmt.executeQuery(queryMap.get("dna.get.both.common.storage.dir.from.dbschema"))) {
			while (rs.next()) {
				String key = rs.getString(1);
				String value = rs.getString(2);
				if (key != null && value != null && !value.trim().isEmpty()) {
					dirs.put(key, value.trim());
				}
			}
		}
		commonStorageDir = dirs.containsKey("COMMON_STORAGE_DIR") ? dirs.get("COMMON_STORAGE_DIR")
				: dirs.get("COMMON_STORAGE_LOCAL");
		if (commonStorageDir == null) {
			objLogger.error("No common storage directory in dbschema");
			return false;
		}
		if (!commonStorageDir.endsWith("/") && !commonStorageDir.endsWith(CGHConstants.FILE_SEPERATOR)) {
			commonStorageDir += CGHConstants.FILE_SEPERATOR;
		}
		File dir = new File(commonStorageDir);
		return dir.isDirectory() && dir.canRead() && dir.canWrite();
	}

	/**
	 * @return the user id of the user logged in to the migration utility, null if none
	 */
	public static String getPersonIdForCurrentUser() throws CGHException {
		AuthUserProfileBean userProfile = MigrationUtil.getUserProfile();
		return userProfile == null ? null : userProfile.getUserId();
	}
}
