package com.telvizo.migration;

import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.migration.ui.MigrationLoginDialog;
import com.telvizo.migration.ui.MigrationMessages;
import com.telvizo.migration.util.DatabaseQueryReaderForMigration;
import com.telvizo.migration.util.MigrationUtil;

import org.apache.log4j.Logger;

/**
 * This class is the main class to execute to run the Data Migration Utility
 */
public class MigrationUtilityMain {

	private static Logger objLogger = Logger.getLogger(MigrationUtilityMain.class.getName());

	public static void main(String[] args) {

		try {
			CGHUtil.loadCGHPropertiesForMigration();
			CGHMessages.loadResourceBundle();
			MigrationUtil.loadMigrationProperties();
			MigrationUtil.loadDBConfigProperties();
			MigrationMessages.loadResourceBundle();
			DatabaseQueryReaderForMigration.readQueries();
			MigrationUtil.checkMigrationApplicationFileLock();
			MigrationUtil.loadLoginConfigurations();
			// The data sources of the context set the database templates that the login already uses
			MigrationUtil.getApplicationContext();

			objLogger.debug("Data Migration Utility is started....");
			new MigrationLoginDialog().createUI();
		} catch (Exception ex) {
			objLogger.error(ex);
			ex.printStackTrace();
		}
	}
}
