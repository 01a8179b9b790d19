/*
 * JUnit tests of the data duplicator against a recreated database. startUp runs
 * DuplicatorUtilityMain once so its properties are loaded. Each test then reseeds with seed and
 * calls the three private copy steps through duplicate, which first overrides the mode and batch
 * sizes in MigrationUtil's private properties by reflection. The tests check the copied rows and
 * files in both modes, that a copy failing part way leaves only the source arrays, jobs and
 * records, that arrays without a job date are copied with null log dates, and how a track whose
 * name starts with Track is copied.
 */
package com.telvizo.dataduplicator;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.telvizo.migration.util.MigrationUtil;
import com.telvizo.testsupport.TestDatabases;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;
import org.junit.jupiter.params.provider.ValueSource;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * The data duplicator run on a new database holding what a migration writes: a design, an array with its job
 * and record, and a static track; config/entityDuplication.properties asks for 3 copies of each.
 */
class DataDuplicatorTest {

	/**
	 * Static so that the static seed and helpers can use it; every test shares this one data
	 * source.
	 */
	private static final JdbcTemplate db = new JdbcTemplate(TestDatabases.newDataSource());
	private static Path storage;

	@BeforeAll
	static void startUp() {
		TestDatabases.recreate();
		// Fills MigrationUtil's duplicator properties, which duplicate later edits by reflection;
		// with the database empty, nothing is copied yet.
		DuplicatorUtilityMain.main(new String[0]); // start-up and a run with nothing to copy
	}

	/** A migrated design, array + job + record and static track, with their files. */
	private static void seed() throws Exception {
		// Each test starts from a fresh database, so copies made by an earlier test never leak in.
		TestDatabases.recreate();
		// Where no column list is named, the inserts give values by position, so they follow the
		// schema's column order; every copied row traces back to these.
		db.batchUpdate("INSERT INTO cyto_designs VALUES ('044577_20121029', 'hg19', '044577', 'U000001', false, false, 'CGH', true, '2012-10-29 10:00')",
				"INSERT INTO cyto_design_properties VALUES ('044577_20121029', '{}', '{\"chr1\":0}', '{}', '{}', '{}')",
				"INSERT INTO cyto_design_data_cgh (designid, chromosome, probename, tm, replicatesindexes) VALUES ('044577_20121029', 'chr1', '[\"A_1\"]', '[80]', '[1]')",
				"INSERT INTO cyto_geml_master (amadid, designid, genome_build_number, application_type, array_id, design_date, filelocation, imported_by, ref_count, array_name, inserted_by) "
						+ "VALUES ('044577', '044577_20121029', 'hg19', 'CGH', 44577, '2012-10-29 10:00', 'CustomGEML//044577_20121029.zip', 1, 0, 'Array', 'U000001')",
				"INSERT INTO cyto_microarray VALUES ('MicroArray100', 'Sample 1', 'U000001', '25147', 'Sample1_M100', 'g', 'r', 1, '{}', '044577_20121029', 'Male', '0.1')",
				"INSERT INTO cyto_microarray_logratio_cgh (id, chr1, logdate) VALUES ('MicroArray100', '[0.1]', '2020-05-01')",
				"INSERT INTO cyto_microarray_othercolumnsdata_cgh VALUES ('MicroArray100', 'chr1', '[0]', '[1]', '[2]', '2020-05-01')",
				"INSERT INTO cyto_microarray_stats_params VALUES ('MicroArray100', '{}', '{}')",
				"INSERT INTO cyto_workflow_job VALUES ('WorkflowJob100', 'MicroArray100', 'Workflow118210544689003143230736', NULL, 'U000001', 'Job1', '', '2020-05-01 12:00', 1, '', '', '{\"GLOBAL_DISPLAY_NAME\":\"Sample1_M100\"}', 3)",
				"INSERT INTO cyto_workflow_log VALUES ('WorkflowJob100', 'log', '{}')",
				"INSERT INTO cyto_records VALUES ('AberrationRecord100', 'MicroArray100', '044577_20121029', 'WorkflowJob100', 'Workflow118210544689003143230736', 'U000001', 1, 'U000001', 'host')",
				"INSERT INTO cyto_record_results VALUES ('AberrationRecord100', 'Interval1', 1, 100, 200, 3, 5, 0.5, false, 90, 210, 0.01, 1.5, 1, 5, 0, 3.0, '', '1p36', false, '{}', '2020-05-01', 'iscn', 'chr1', '3')",
				"INSERT INTO cyto_record_additional_results VALUES ('AberrationRecord100', 'Interval1', 0, 4, 100, 200, '2020-05-01', '')",
				"INSERT INTO cyto_record_subresults VALUES ('AberrationRecord100', '{}', '{}', '{}', '{}', '{}', '', '', '{}', '{}', '{}', '{}')",
				"INSERT INTO cyto_record_zscore_subresults VALUES ('AberrationRecord100', 'chr1', '{}', '{}')",
				"INSERT INTO cyto_record_notes VALUES ('Note100', 'AberrationRecord100', '{\"text\":\"n\"}', false)",
				"INSERT INTO cyto_tracks VALUES ('Track100', 'Static Track', 'hg19', 'U000001', 'red', false, 'Tracks/Track100', '2020-05-01 12:00', '{}', false)");
		// The storage root comes from the database's dbschema table rather than from a fixed path.
		storage = Paths.get(db.queryForObject("SELECT value FROM dbschema WHERE name = 'COMMON_STORAGE_DIR'", String.class));
		// Each file holds its own relative path as content; only its existence is checked after
		// copying.
		for (String file : List.of("CustomGEML/044577_20121029.zip", "MicroArrays/MicroArray100/MicroArray100.txt.gz", "Tracks/Track100/Track100.bed.gz")) {
			Files.createDirectories(storage.resolve(file).getParent());
			Files.writeString(storage.resolve(file), file);
		}
	}

	/** The three steps of main, in main's order, with the mode and batch sizes set in the duplicator properties. */
	private static void duplicate(boolean exponentially, String batchSize) throws Exception {
		// The private static Properties object is edited in place, so the changes stay for the
		// rest of the test class.
		Field field = MigrationUtil.class.getDeclaredField("dataDuplicatorProperties");
		field.setAccessible(true);
		Properties properties = (Properties) field.get(null);
		properties.setProperty("DUPLICATE_DATA_EXPONENTIALLY", String.valueOf(exponentially));
		properties.setProperty("BATCH_UPDATE_SIZE", batchSize);
		properties.setProperty("BATCH_UPDATE_SIZE_TRACKS", batchSize);
		// The steps are private, so they are invoked through reflection in main's order; an
		// exception inside a step reaches the test wrapped in InvocationTargetException.
		for (String step : List.of("duplicateDesignsDataInDB", "duplicateMicroArrayWorkflowJobRecordsDataInDB", "duplicateTracksDataInDB")) {
			Method method = DuplicatorUtilityMain.class.getDeclaredMethod(step);
			method.setAccessible(true);
			method.invoke(null);
		}
	}

	private static List<String> rows(String sql) {
		return db.queryForList(sql, String.class);
	}

	/**
	 * Runs once exponentially with batch size 2 and once linearly with batch size 100.
	 */
	@ParameterizedTest
	@CsvSource({ "true, 2", "false, 100" })
	void copiesEachSourceThreeTimesWithNewIdsNamesDatesAndFiles(boolean exponentially, String batchSize) throws Exception {
		seed();
		// In the first run, batch size 2 splits the three array copies into batches of two and
		// one, so the per-batch job name index gives _0, _1 and _0, which sort to the names
		// expected below; one batch of 100 gives _0 to _2.
		duplicate(exponentially, batchSize);

		// designs: version year bumped one by one, with data, properties, GEML master and zip
		assertEquals(List.of("044577_20121029|044577|{\"chr1\":0}|[80]|[1]|CustomGEML//044577_20121029.zip",
				"044577_20131029|044577|{\"chr1\":0}|[80]|[1]|CustomGEML//044577_20131029.zip",
				"044577_20141029|044577|{\"chr1\":0}|[80]|[1]|CustomGEML//044577_20141029.zip",
				"044577_20151029|044577|{\"chr1\":0}|[80]|[1]|CustomGEML//044577_20151029.zip"),
				rows("SELECT concat_ws('|', d.id, d.name, p.chrstartrow, c.tm, c.replicatesindexes, g.filelocation) FROM cyto_designs d "
						+ "JOIN cyto_design_properties p ON p.designid = d.id JOIN cyto_design_data_cgh c ON c.designid = d.id "
						+ "JOIN cyto_geml_master g ON g.designid = d.id ORDER BY d.id"));
		// Each design, the source included, must have its zip under CustomGEML named by its id;
		// the copies' ids advance the year by one per copy, from 20121029 to 20131029, 20141029
		// and 20151029.
		for (String id : rows("SELECT id FROM cyto_designs")) {
			assertTrue(Files.exists(storage.resolve("CustomGEML/" + id + ".zip")), id);
		}

		// arrays with their jobs and records: one chain per copy, dated 3 months before the source job
		List<Map<String, Object>> copies = db.queryForList("SELECT m.id, m.gdn, j.name, j.other_settings, "
				+ "concat_ws('|', l.logdate, o.logdate, j.submission_time, i.logdate, a.logdate, s.microid IS NOT NULL, n.recordid IS NOT NULL, z.recordid IS NOT NULL, u.recordid IS NOT NULL) AS rest "
				+ "FROM cyto_microarray m JOIN cyto_microarray_logratio_cgh l ON l.id = m.id JOIN cyto_microarray_othercolumnsdata_cgh o ON o.id = m.id "
				+ "LEFT JOIN cyto_microarray_stats_params s ON s.microid = m.id JOIN cyto_workflow_job j ON j.microarrayid = m.id "
				+ "JOIN cyto_workflow_log w ON w.workflowid = j.workflowid JOIN cyto_records r ON r.microarrayid = m.id AND r.workflowjobid = j.workflowid "
				+ "JOIN cyto_record_results i ON i.recordid = r.recordid AND i.intervalid = 'Interval1' JOIN cyto_record_additional_results a ON a.recordid = r.recordid "
				+ "LEFT JOIN cyto_record_notes n ON n.recordid = r.recordid LEFT JOIN cyto_record_zscore_subresults z ON z.recordid = r.recordid "
				+ "LEFT JOIN cyto_record_subresults u ON u.recordid = r.recordid WHERE m.id <> 'MicroArray100' ORDER BY j.name");
		// the job name's index restarts in each batch
		assertEquals(exponentially ? List.of("Job1DupJobName_0", "Job1DupJobName_0", "Job1DupJobName_1")
				: List.of("Job1DupJobName_0", "Job1DupJobName_1", "Job1DupJobName_2"), copies.stream().map(copy -> copy.get("name")).toList());
		// Each of the three copied chains is checked: the array id is MicroArray plus digits, and
		// the display name, in both the array row and the job's settings, is Sample1_M followed by
		// those digits.
		for (int i = 0; i < 3; i++) {
			String id = (String) copies.get(i).get("id");
			String gdn = "Sample1_M" + id.replaceAll("[^0-9]", "");
			assertTrue(id.matches("MicroArray[0-9]+"), id);
			assertEquals(gdn, copies.get(i).get("gdn"));
			assertEquals("{\"GLOBAL_DISPLAY_NAME\":\"" + gdn + "\"}", copies.get(i).get("other_settings"));
			// Every date moves from the source's 2020-05-01 to 2020-02-01, three months earlier,
			// and the four t values show that stats, notes, z-score and subresult rows were
			// copied.
			assertEquals("2020-02-01|2020-02-01|2020-02-01 12:00:00|2020-02-01|2020-02-01|t|t|t|t", copies.get(i).get("rest"));
			// The array file is checked under the copy's own id.
			assertTrue(Files.exists(storage.resolve("MicroArrays/" + id + "/" + id + ".txt.gz")), id);
		}

		// static tracks: new ids, names from the source name before "Track", and their folders
		List<String> tracks = rows("SELECT id FROM cyto_tracks WHERE id <> 'Track100'");
		assertEquals(3, tracks.size());
		for (String id : tracks) {
			// The copy's name is Static_ plus its id, while the filepath column keeps the source's
			// Tracks/Track100 even though the file is checked under the copy's id.
			assertEquals(List.of("Static_" + id + "|Tracks/Track100"), rows("SELECT name || '|' || filepath FROM cyto_tracks WHERE id = '" + id + "'"));
			assertTrue(Files.exists(storage.resolve("Tracks/" + id + "/" + id + ".bed.gz")), id);
		}
	}

	/**
	 * Each check makes one insert fail part way: the third copy's job name, any new array, or any
	 * new record.
	 */
	@ParameterizedTest
	@ValueSource(strings = { "cyto_workflow_job ADD CHECK (name <> 'Job1DupJobName_2')", "cyto_microarray ADD CHECK (id = 'MicroArray100')",
			"cyto_records ADD CHECK (recordid = 'AberrationRecord100')" })
	void aSetWhoseCopyFailsPartWayIsDeletedAgain(String check) throws Exception {
		seed();
		db.execute("ALTER TABLE " + check);
		// With batch size 100 the three copies form one set, so a failure anywhere in it must
		// remove every array, job and record copied so far.
		duplicate(false, "100");

		assertEquals(List.of("MicroArray100"), rows("SELECT id FROM cyto_microarray"));
		assertEquals(List.of("WorkflowJob100"), rows("SELECT workflowid FROM cyto_workflow_job"));
		assertEquals(List.of("AberrationRecord100"), rows("SELECT recordid FROM cyto_records"));
		// Four tracks means the source plus three copies.
		assertEquals(4, rows("SELECT id FROM cyto_tracks").size()); // the other parts go on
	}

	/** A source job not filed under its array, or with no submission time: the arrays are copied with no log date. */
	@ParameterizedTest
	@ValueSource(strings = { "microarrayid", "submission_time" })
	void anArrayWithNoJobDateIsCopiedWithItsLogRatiosAndOtherColumns(String column) throws Exception {
		seed();
		// Nulling the job's array id or its submission time leaves the copies without a job date.
		db.execute("UPDATE cyto_workflow_job SET " + column + " = NULL");
		duplicate(false, "100");

		// All three copies must exist with null log dates in both data tables and one record each.
		assertEquals(List.of("3"), rows("SELECT count(*) FROM cyto_microarray m JOIN cyto_microarray_logratio_cgh l ON l.id = m.id AND l.logdate IS NULL "
				+ "JOIN cyto_microarray_othercolumnsdata_cgh o ON o.id = m.id AND o.logdate IS NULL JOIN cyto_records r ON r.microarrayid = m.id WHERE m.id <> 'MicroArray100'"));
	}

	@Test
	void tracksNamedTrackAreCopiedWhenNoArrayCountIsSet() throws Exception {
		seed();
		// With the name starting at Track, the part before it is empty, so each copy's name is
		// expected to be an underscore followed by its id.
		db.execute("UPDATE cyto_tracks SET name = 'Track 1'");
		Field field = MigrationUtil.class.getDeclaredField("dataDuplicatorProperties");
		field.setAccessible(true);
		Properties properties = (Properties) field.get(null);
		// The array count is removed for this run and put back in finally, since the properties
		// object is shared with the other tests.
		Object count = properties.remove("COUNT_TO_DUPLICATE_MICROARRAY_WORKFLOW_JOB_RECORD_ENTITY");
		try {
			duplicate(false, "100");
		} finally {
			properties.put("COUNT_TO_DUPLICATE_MICROARRAY_WORKFLOW_JOB_RECORD_ENTITY", count);
		}

		assertEquals(3, rows("SELECT id FROM cyto_tracks WHERE name = '_' || id").size());
	}
}
