/*
 * Runs the database steps of a migration in the order the migration dialog uses, against databases
 * that `TestDatabases.recreate` builds once for the class. The migration steps are deleting
 * existing data, the update script, the old-database status script, partition creation and the
 * after-migration script. Both tests share the two `JdbcTemplate` fields, so rows one test leaves
 * behind are visible to the other. The second test swaps two script locations through reflection
 * and puts them back in its `finally` block.
 */
package com.telvizo.migration.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.migration.entity.AbstractMigrateEntity;
import com.telvizo.testsupport.TestDatabases;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Properties;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * The script files and the partitions of a migration run on freshly created databases, as
 * MigrationPanelDialog.initDataMigration runs them.
 */
class MigrationDatabaseScriptsTest {

	/**
	 * Every one of these parents is expected to get the same quarter children. The children are
	 * for 2015 January to March from WFJob1 and 2016 July to September from WFJob2, which has a
	 * NULL `start_time`.
	 */
	private static final String[] PARENTS = { "cyto_microarray_logratio_cgh", "cyto_microarray_logratio_snp",
			"cyto_microarray_othercolumnsdata_cgh", "cyto_microarray_othercolumnsdata_snp", "cyto_record_results",
			"cyto_record_additional_results" };

	private static JdbcTemplate oldDb;
	private static JdbcTemplate newDb;

	@BeforeAll
	static void connect() {
		TestDatabases.recreate();
		// Must run before `children()`, which looks its query up by key.
		DatabaseQueryReaderForMigration.readQueries();
		// The anonymous subclass exists only to call the data source setters; its
		// `performMigration` and `cleanUp` do nothing. The data sources set on this instance are
		// then read back through static getters, so they act as shared state for every
		// `MigrationUtil` call below.
		AbstractMigrateEntity entity = new AbstractMigrateEntity() {
			@Override
			public boolean performMigration() {
				return true;
			}

			@Override
			public void cleanUp() {
			}
		};
		entity.setOldDBDataSource(TestDatabases.oldDataSource());
		entity.setnewDBDataSource(TestDatabases.newDataSource());
		oldDb = AbstractMigrateEntity.getOldDatabaseConnection();
		newDb = AbstractMigrateEntity.getNewDatabaseConnection();
	}

	@Test
	void migrationRunClearsCustomDataChangesStatusesAndPartitionsByJobQuarter() {
		oldDb.update("INSERT INTO dna_workflow_job (job_id, submission_time, start_time, status) VALUES "
				+ "('WFJob1', '2015-02-10 10:00', '2015-02-10 10:05', 2), ('WFJob2', '2016-08-01 09:00', NULL, 2)");
		oldDb.update("INSERT INTO dna_record (record_id, array_id, design_id, person_id, aberration_id) VALUES "
				+ "('Record1', 'MicroArray1', '012345_20150101', 'U000001', 'Result1'), "
				+ "('Record2', 'MicroArray2', '012345_20150101', 'U000001', 'Result2')");
		oldDb.update("INSERT INTO dna_result_status (result_id, status, person_id) VALUES ('Result1', 'Checked Out', 'U000001')");
		newDb.update("INSERT INTO cyto_analysis_methods (id, name, userid) VALUES ('Workflow1', 'My method', 'U000001')");
		newDb.update("UPDATE cyto_saf_mapping SET isselected = false");
		// The folder is created under the new database's storage path so that the `assertFalse`
		// below shows the delete step removed it.
		File microArrays = new File(MigrationUtil.getCommonStoragePathFromNewDB(false) + "MicroArrays");
		assertTrue(microArrays.mkdirs());

		assertTrue(MigrationUtil.deleteExistingDataFromDb());
		assertTrue(MigrationUtil.dbUpdateScriptBeforeMigration());
		assertTrue(MigrationUtil.executeStatusChangeScriptOnOldDatabase());
		assertTrue(MigrationUtil.createPartitioningTables(true));

		// Of the two ids only the default method survives, so the user-added Workflow1 is gone,
		// and 16 is the number of rows the scripts leave.
		assertEquals(List.of("Default Analysis Method - CGH v2"), newDb.queryForList(
				"SELECT name FROM cyto_analysis_methods WHERE id = 'Workflow118210544689003143230736' OR id = 'Workflow1'", String.class));
		assertEquals(16, newDb.queryForObject("SELECT count(*) FROM cyto_analysis_methods", Integer.class));
		assertEquals(0, newDb.queryForObject("SELECT count(*) FROM cyto_users", Integer.class));
		// The update script reselects the default SAF template after every row was set to false
		// above.
		assertEquals(List.of("Default SAF Template"),
				newDb.queryForList("SELECT name FROM cyto_saf_mapping WHERE isselected", String.class));
		assertFalse(microArrays.exists());
		// Result1 turns from 'Checked Out' into 'Check Out'. Result2 had no status row before the
		// scripts ran, yet it comes back as 'Analyzed'.
		assertEquals(List.of("Result1|Check Out", "Result2|Analyzed"),
				oldDb.queryForList("SELECT result_id || '|' || status FROM dna_result_status ORDER BY result_id", String.class));
		for (String parent : PARENTS) {
			assertEquals(List.of(parent + "_2015_jan_mar", parent + "_2016_jul_sep"), children(parent));
		}

		// a row of a partitioned table lands in the child of its quarter
		newDb.update("INSERT INTO cyto_microarray (id) VALUES ('MicroArray1')");
		// 2015-03-31 is the last day of the first quarter, so the row goes into the jan_mar child;
		// `ONLY` counts rows of the parent alone, which must stay 0.
		newDb.update("INSERT INTO cyto_microarray_logratio_cgh (id, logdate) VALUES ('MicroArray1', '2015-03-31')");
		assertEquals(1, newDb.queryForObject("SELECT count(*) FROM cyto_microarray_logratio_cgh_2015_jan_mar", Integer.class));
		assertEquals(0, newDb.queryForObject("SELECT count(*) FROM ONLY cyto_microarray_logratio_cgh", Integer.class));

		assertTrue(MigrationUtil.calltoAddDBScriptAfterMigration());
		// One index is expected on the parent and one on a child, both made by the after-migration
		// script.
		assertEquals(2, newDb.queryForObject("SELECT count(*) FROM pg_indexes WHERE indexname IN "
				+ "('cyto_record_results_recordid_idx', 'cyto_record_results_2016_jul_sep_recordid_index')", Integer.class));

		// an aborted run clears the data again, children (tied by foreign keys) included
		assertTrue(MigrationUtil.deleteExistingDataFromDb());
		// After the second delete no parent has any child left.
		for (String parent : PARENTS) {
			assertEquals(List.of(), children(parent));
		}
		assertEquals(0, newDb.queryForObject("SELECT count(*) FROM cyto_microarray", Integer.class));
	}

	@Test
	void scriptStatementsOverSeveralLinesRunAndNoStoragePathClearsNoFolder() throws Exception {
		// The private static delete script path and the status script property are pointed at
		// temporary files; `finally` restores both.
		Field deleteScript = MigrationUtil.class.getDeclaredField("deleteQueriesFilePath");
		deleteScript.setAccessible(true);
		Field cghProperties = CGHUtil.class.getDeclaredField("cghProperties");
		cghProperties.setAccessible(true);
		Properties properties = (Properties) cghProperties.get(null);
		Object shippedDeleteScript = deleteScript.get(null);
		String shippedStatusScript = properties.getProperty("STATUS_CHANGE_SCRIPT_FILE_NAME");
		Path scripts = Files.createTempDirectory("scripts");
		// A relative path, so this is the MicroArrays folder of the working directory.
		File microArrays = new File("MicroArrays");
		try {
			deleteScript.set(null, Files.writeString(scripts.resolve("delete.sql"),
					"DELETE FROM cyto_analysis_methods\nWHERE id = 'Workflow2';\n").toString());
			// The function body holds semicolons inside its `$$` quoting, so the runner cannot
			// split statements at every semicolon.
			properties.setProperty("STATUS_CHANGE_SCRIPT_FILE_NAME", Files.writeString(scripts.resolve("status.sql"),
					"CREATE OR REPLACE FUNCTION update_rec1() RETURNS integer AS $$\nBEGIN\nUPDATE dna_result_status\n"
							+ "SET status = 'Check In' WHERE status = 'Checked In';\nRETURN 1;\nEND\n$$ LANGUAGE plpgsql;\n").toString());
			newDb.update("INSERT INTO cyto_analysis_methods (id, name, userid) VALUES ('Workflow2', 'Other method', 'U000001')");
			oldDb.update("INSERT INTO dna_result_status (result_id, status, person_id) VALUES ('Result3', 'Checked In', 'U000001')");

			assertTrue(MigrationUtil.deleteExistingDataFromDb());
			assertTrue(MigrationUtil.executeStatusChangeScriptOnOldDatabase());
			assertEquals(0, newDb.queryForObject("SELECT count(*) FROM cyto_analysis_methods WHERE id = 'Workflow2'", Integer.class));
			assertEquals("Check In", oldDb.queryForObject("SELECT status FROM dna_result_status WHERE result_id = 'Result3'", String.class));

			// without a storage path in the new database, no folder of the working directory is cleared
			newDb.update("UPDATE dbschema SET name = 'COMMON_STORAGE_DIR_OFF' WHERE name = 'COMMON_STORAGE_DIR'");
			assertTrue(microArrays.mkdir());
			assertFalse(MigrationUtil.deleteExistingDataFromDb());
			assertTrue(microArrays.exists());
		} finally {
			// Undoes every change so later runs see the shipped scripts and storage key; Workflow2
			// needs no cleanup because the test deletes it.
			newDb.update("UPDATE dbschema SET name = 'COMMON_STORAGE_DIR' WHERE name = 'COMMON_STORAGE_DIR_OFF'");
			oldDb.update("DELETE FROM dna_result_status WHERE result_id = 'Result3'");
			microArrays.delete();
			deleteScript.set(null, shippedDeleteScript);
			properties.setProperty("STATUS_CHANGE_SCRIPT_FILE_NAME", shippedStatusScript);
		}
	}

	/**
	 * Lists the child tables of one parent, with the parent name bound as the query's only
	 * parameter.
	 */
	private static List<String> children(String parent) {
		return newDb.queryForList(DatabaseQueryReaderForMigration.getQueryForKey("migration.get.all.partitiontables.by.tablename"),
				String.class, parent);
	}
}
