/*
 * Checks how the migration beans move users, spike-ins, report templates, SAF rows, analysis
 * methods, genotype references, gene lists and probe id lists from the old database into the new
 * one. One setup runs once for the class: it starts the migration context, sets the logged-in
 * profile, backs up the new database's users, clears the new database and extends the old one.
 * Each test then fills only its own old tables, runs one or two beans through
 * TestDatabases.migrate and reads the new tables back as pipe-joined strings or JSON. The tests
 * share the two databases and the static MigrationUtil state, such as the logged-in profile and
 * the static track ids.
 */
package com.telvizo.migration.entity;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.telvizo.auth.beans.AuthUserProfileBean;
import com.telvizo.cgh.dal.entity.ParameterSet;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.migration.util.MigrationUtil;
import com.telvizo.testsupport.TestDatabases;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.context.ApplicationContext;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * Users, SpikeIn, CytoReportTemplate, SAF, AnalysisMethod, GenotypeReference, GeneList and ProbeIdList
 * migrated by their beans of the migration context, run as MigrationPanelDialog runs them after the login
 * (user backup) and the clearing of the new database.
 */
public class FirstEntitiesMigrationTest {

	/**
	 * Parses both sides into trees, so a JSON comparison ignores key order and whitespace.
	 */
	private static final ObjectMapper JSON = new ObjectMapper();
	private static ApplicationContext context;
	/**
	 * Built when the class loads; newDb can only be set in startUp, after the migration context
	 * has started.
	 */
	private static final JdbcTemplate oldDb = new JdbcTemplate(TestDatabases.oldDataSource());
	private static JdbcTemplate newDb;

	/**
	 * Runs once for all tests, so old-database rows inserted by one test are still there for the
	 * tests after it.
	 */
	@BeforeAll
	static void startUp() throws Exception {
		// Starts the migration context before the new-database connection is taken.
		context = TestDatabases.startMigrationUtility();
		newDb = AbstractMigrateEntity.getNewDatabaseConnection();
		// login of LOCAL\admin: profile and backup of the 2.2 users (two of them unknown to the old database)
		AuthUserProfileBean profile = new AuthUserProfileBean();
		profile.setUserName("admin");
		profile.setUserDomain("LOCAL");
		profile.setUserId("U000001");
		MigrationUtil.setUserProfile(profile);
		// These two rows exist only in the new database, so the user backup must hold them before
		// the next steps clear the custom data.
		newDb.update("INSERT INTO cyto_users (userid, username, domain, disabled, roleid, loadprivileges) VALUES "
				+ "('U000002', 'newhire', 'LAB', false, 'AR0004', true), ('U000003', 'jdoe', 'OTHER', true, 'AR0002', false)");
		// Must run after the profile is set and the extra users are inserted, and before
		// deleteExistingDataFromDb.
		MigrationUtil.takeUserbackup();
		// Start Migration: clear the custom data of 2.2, add the extension to the old database
		assertTrue(MigrationUtil.deleteExistingDataFromDb());
		// Called only after the new database has been cleared.
		MigrationUtil.activateExtentionForThreeDotO();
	}

	/** One pass of MigrationPanelDialog.runDataMIgration's loop for the bean. */
	private static void migrate(String beanName) {
		// The bean name must match a bean defined in the migration context.
		TestDatabases.migrate(context, beanName);
	}

	/**
	 * Each query selects one text column, often built with concat_ws; PostgreSQL's concat_ws drops
	 * NULL arguments, so a null column leaves no empty field between pipes.
	 */
	private static List<String> rows(String sql) {
		return newDb.queryForList(sql, String.class);
	}

	/**
	 * Both strings must be valid JSON, or readTree throws.
	 */
	private static void assertJson(String expected, String actual) throws Exception {
		assertEquals(JSON.readTree(expected), JSON.readTree(actual));
	}

	/**
	 * Returns a mutable ArrayList copy; nested calls build lists of lists, such as the spike-in
	 * identifier details.
	 */
	@SafeVarargs
	private static <T> ArrayList<T> list(T... items) {
		return new ArrayList<>(List.of(items));
	}

	@Test
	void usersGetDefaultRoleMergedBackupUsersAndParsedLog() {
		// U000003 gets no row in dna_user_roles, so the default role expected for it below comes
		// from the migration.
		oldDb.update("INSERT INTO dna_users (user_id, domain_name, user_name, enabled) VALUES "
				+ "('U000002', 'LAB', 'jdoe', 'true'), ('U000003', 'LAB', 'norole', 'false')");
		// Two roles for one user; the expected row joins them in the order AR0002, AR0003.
		oldDb.update("INSERT INTO dna_user_roles (user_id, role_id) VALUES ('U000002', 'AR0003'), ('U000002', 'AR0002')");
		// The messages cover adding, disabling, a role change, a login, a failed login and one
		// line that names no user. Each should map to one action with its detail.
		oldDb.update("INSERT INTO dna_user_management_log (log_time, message) VALUES "
				+ "('2020-01-01 10:00', '''LAB\\jdoe'' User added successfully'), "
				+ "('2020-01-02 10:00', 'Administrator has disabled ''norole'''), "
				+ "('2020-01-03 10:00', 'Admin changed the role of ''LAB\\jdoe'' from ''Role was Analyst'' to ''Lab Director'''), "
				+ "('2020-01-04 10:00', 'User ''LAB\\jdoe'' has logged in'), "
				+ "('2020-01-05 10:00', 'User ''LAB\\ghost'' Authentication failed'), ('2020-01-06 10:00', 'Database backup completed')");

		// Runs the bean that migrates users and parses the user management log.
		migrate("UsersEntityBean");

		// The old ids U000002 and U000003 win. The backed-up newhire and OTHER users are
		// renumbered to U000004 and U000005 and keep their role and flags. The OTHER user keeps
		// loadprivileges false, while the migrated users get true. The logged-in admin keeps
		// U000001 with role AR0001.
		assertEquals(List.of("U000001|admin|LOCAL|f|AR0001|t", "U000002|jdoe|LAB|f|AR0002, AR0003|t",
				"U000003|norole|LAB|t|AR0002|t", "U000004|newhire|LAB|f|AR0004|t", "U000005|jdoe|OTHER|t|AR0002|f"),
				rows("SELECT concat_ws('|', userid, username, domain, disabled, roleid, loadprivileges) FROM cyto_users ORDER BY userid"));
		// The test expects the stored settings of a user carried over from the old database to
		// deserialize to an empty string.
		assertEquals("", CGHUtil.deserialize(newDb.queryForObject("SELECT usersettings FROM cyto_users WHERE userid = 'U000003'",
				byte[].class)));
		// Lines written by the administrator are credited to the logged-in user U000001, and
		// self-actions such as logging in are credited to the user named. The role change keeps
		// only the text after "Role was", and the role names lose their spaces. The backup line
		// has no user or action, so concat_ws leaves only the time and message.
		assertEquals(List.of("2020-01-01 10:00:00|U000001|Add User|jdoe", "2020-01-02 10:00:00|U000001|User Status|disable norole",
				"2020-01-03 10:00:00|U000002|Modify User Role|Analyst [] [LabDirector]", "2020-01-04 10:00:00|U000002|User log in|jdoe",
				"2020-01-05 10:00:00|U000001|Authentication Failed|ghost", "2020-01-06 10:00:00|Database backup completed"),
				rows("SELECT concat_ws('|', logtime, userid, action, detail) FROM cyto_user_logs WHERE id LIKE 'UserProfileBean%' ORDER BY logtime"));
	}

	/** Old spike-in probes, identifiers and logs. */
	public static void insertSpikeIns() {
		// The location of LAB_PROBE_A has spaces around its numbers, and the expected start and
		// stop show they are parsed anyway.
		oldDb.update("INSERT INTO dna_spike_in_master (probename, chromosome, cytoband, genomiclocation, threshold) VALUES "
				+ "('SPIKE_IN_CONTROL_01', 'chr1', 'p36', 'chr1:100-200', 0.5), "
				+ "('LAB_PROBE_A', 'chr7', 'q31.2', 'chr7: 117120017 - 117308718', 0.25), ('LAB_PROBE_B', 'chrX', 'p22', 'chrX:5000-6000', 0.75)");
		// Logs name probes in a comma-separated value; LAB_PROBE_A appears in both logs, with
		// different users.
		oldDb.update("INSERT INTO dna_spike_in_logs (id, setting_id, value, date, user_id) VALUES "
				+ "('SpikeInLog1', 'Add probes', 'LAB_PROBE_A,LAB_PROBE_C', '2020-01-01 10:00', 'U000002'), "
				+ "('SpikeInLog2', 'Add probes', 'LAB_PROBE_A', '2020-02-01 10:00', 'U000003')");
		// The details blob is a serialized list of lists, each holding chromosome, position and
		// probe name. Only the probe name is expected in the new probes array.
		String insert = "INSERT INTO dna_spike_in_identifier (name, person_id, details) VALUES (?, ?, ?)";
		oldDb.update(insert, "Identifier A", "U000002", CGHUtil.serialize(list(list("chr7", "117120017", "LAB_PROBE_A"),
				list("chrX", "5000", "LAB_PROBE_B"))));
		// Identifier B has no person_id, and the test expects the logged-in user U000001 in its
		// place.
		oldDb.update(insert, "Identifier B", null, CGHUtil.serialize(list(list("chr1", "100", "SPIKE_IN_CONTROL_01"))));
	}

	@Test
	void spikeInsOtherThanTheDefaultsGetLocationOwnerAndProbeLists() {
		// Shares the spike-in insert with the other rows and adds LAB_PROBE_C with no genomic
		// location.
		insertSpikeIns();
		// With genomiclocation NULL, start and stop are null and concat_ws omits them, which gives
		// the shorter expected row.
		oldDb.update("INSERT INTO dna_spike_in_master (probename, chromosome, cytoband, threshold) VALUES ('LAB_PROBE_C', 'chr2', 'q11', 0.1)");

		// Migrates the spike-in probes, identifiers and logs in one bean run.
		migrate("SpikeInEntityBean");

		// SPIKE_IN_CONTROL_01 is filtered out as a default. Owners follow the log that added each
		// probe: LAB_PROBE_A's later log by U000003, LAB_PROBE_C's by U000002. LAB_PROBE_B, in no
		// log, becomes GLOBAL.
		assertEquals(List.of("LAB_PROBE_A|chr7|117120017|117308718|U000003|q31.2|0.25", "LAB_PROBE_B|chrX|5000|6000|GLOBAL|p22|0.75",
				"LAB_PROBE_C|chr2|U000002|q11|0.1"),
				rows("SELECT concat_ws('|', probename, chromosome, start, stop, userid, cytoband, threshold) FROM cyto_spikein_master "
						+ "WHERE NOT isdefault ORDER BY probename"));
		// Only identifiers whose new id starts with DnaSpikeInIdentifier are compared; probes
		// holds the third item of each detail entry.
		assertEquals(List.of("Identifier A|U000002|[\"LAB_PROBE_A\",\"LAB_PROBE_B\"]|f", "Identifier B|U000001|[\"SPIKE_IN_CONTROL_01\"]|f"),
				rows("SELECT concat_ws('|', name, userid, probes, isdefault) FROM cyto_spikein_identifier "
						+ "WHERE id LIKE 'DnaSpikeInIdentifier%' ORDER BY name"));
		// Logs keep their ids, users and setting ids; the date gains seconds from the timestamp
		// cast.
		assertEquals(List.of("2020-01-01 10:00:00|SpikeInLog1|U000002|Add probes", "2020-02-01 10:00:00|SpikeInLog2|U000003|Add probes"),
				rows("SELECT concat_ws('|', date, id, userid, settingid) FROM cyto_spikein_logs ORDER BY date"));
	}

	/** Old report templates with images, track strings, a track and a gene list named. */
	public static void insertReportTemplates() {
		// Template 1 is the GLOBAL default CGH template. The test expects it not to be marked
		// default in the new table, unlike other default rows.
		oldDb.update("INSERT INTO dna_cyto_report_template (template_id, name, created_by, last_updated) VALUES "
				+ "('CytoReportTemplate1', 'Default Cyto Report Template - CGH', 'GLOBAL', '2019-05-06 07:08:09'), "
				+ "('CytoReportTemplate2', 'Lab report', 'U000002', '2020-01-02 03:04:05')");
		// Each property row becomes one key of the properties JSON object.
		oldDb.update("INSERT INTO dna_cyto_report_template_property (template_id, property_key, property_value) VALUES "
				+ "('CytoReportTemplate1', 'FORMAT', 'RTF'), ('CytoReportTemplate2', 'FORMAT', 'PDF')");
		// Sections come in scrambled order. Sample-information rows carry their sort tag in
		// blob_id, and image or track values name rows of dna_generic_blob.
		oldDb.update("INSERT INTO dna_cyto_report_template_section (template_id, section_name, section_order, section_key, value, blob_id) VALUES "
				+ "('CytoReportTemplate1', 'HEADER', 1, 'isHeaderSelected', 'false', NULL), "
				+ "('CytoReportTemplate2', 'GENE_VIEW', 4, 'trackStrings', 'Blob-T', NULL), "
				+ "('CytoReportTemplate2', 'GENE_VIEW', 4, 'trackName', 'RefSeq Genes', NULL), "
				+ "('CytoReportTemplate2', 'SAMPLE_INFORMATION', 3, 'Gender', 'true', '2'), "
				+ "('CytoReportTemplate2', 'SAMPLE_INFORMATION', 3, 'Sample Name', 'true', '1'), "
				+ "('CytoReportTemplate2', 'FOOTER', 2, 'footerImage', 'Blob-F', NULL), "
				+ "('CytoReportTemplate2', 'FOOTER', 2, 'showNotesAndClassification', 'true', NULL), "
				+ "('CytoReportTemplate2', 'FOOTER', 2, 'dateAlignment', 'RIGHT', NULL), "
				+ "('CytoReportTemplate2', 'HEADER', 1, 'headerImage', 'Blob-H', NULL), "
				+ "('CytoReportTemplate2', 'HEADER', 1, 'headerText', 'Lab of genetics', NULL)");
		// Header and footer images are raw bytes; track strings are a serialized list.
		String blob = "INSERT INTO dna_generic_blob (id, columnname, data) VALUES (?, ?, ?)";
		oldDb.update(blob, "Blob-H", "ImageIcon", new byte[] { 1, 2, 3 });
		oldDb.update(blob, "Blob-F", "ImageIcon", new byte[] { 4, 5 });
		// Referenced from GENE_VIEW's trackStrings value, and expected back as a JSON list of
		// strings.
		oldDb.update(blob, "Blob-T", "TrackStrings", CGHUtil.serialize(list("chr1:1-100 RefSeq", "chr2:5-50 RefSeq")));
		// The track and entity maps become rows of cyto_entity_references with entity type
		// CytoReportTemplate.
		oldDb.update("INSERT INTO dna_cyto_report_track_map (template_id, reference_id, reference_type) VALUES "
				+ "('CytoReportTemplate2', 'StaticTrack1', 'Track')");
		oldDb.update("INSERT INTO dna_cyto_report_entity_map (template_id, reference_id, reference_type) VALUES "
				+ "('CytoReportTemplate2', 'GeneList1', 'GeneList')");
		// is_static true is why StaticTrack1 is expected in MigrationUtil.statictrackids.
		oldDb.update("INSERT INTO dna_tracks_master (track_id, track_name, is_static) VALUES ('StaticTrack1', 'RefSeq Genes', true)");
	}

	@Test
	void reportTemplatesAreRebuiltWithImagesTrackStringsAndReferences() throws Exception {
		insertReportTemplates();

		// Runs the template bean, which also reads the blob and map tables.
		migrate("CytoReportTemplateEntityBean");

		// The type column holds 1 and 2 for the two templates, and properties holds the FORMAT
		// value as JSON.
		assertEquals(List.of("CytoReportTemplate1|Default Cyto Report Template - CGH|GLOBAL|1|2019-05-06 07:08:09|{\"FORMAT\":\"RTF\"}",
				"CytoReportTemplate2|Lab report|U000002|2|2020-01-02 03:04:05|{\"FORMAT\":\"PDF\"}"),
				rows("SELECT concat_ws('|', id, name, createdby, type, lastupdated, properties) FROM cyto_report_templates "
						+ "WHERE NOT isdefault ORDER BY id"));
		// mapping is JSON text that this test parses into a Map.
		Map<?, ?> mapping = JSON.readValue(newDb.queryForObject("SELECT mapping FROM cyto_report_templates WHERE id = 'CytoReportTemplate2'",
				String.class), Map.class);
		// The section_order values 1 to 4 give HEADER, FOOTER, SAMPLE_INFORMATION and GENE_VIEW.
		// The expected order also has NOTES after FOOTER, and sample information is named
		// SMPL_INFO.
		assertEquals(List.of("HEADER", "FOOTER", "NOTES", "SMPL_INFO", "GENE_VIEW"), mapping.get("sectionOrder"));
		Map<?, ?> details = (Map<?, ?>) mapping.get("cytoReportTemplateDetails");
		assertEquals("Lab of genetics", details.get("headerText"));
		assertEquals("RIGHT", details.get("dateAlignment"));
		// The stored text 'true' comes back as a JSON boolean.
		assertEquals(true, details.get("showNotesAndClassification"));
		// Sample items are ordered by their tag: Sample Name (tag 1) comes before Gender (tag 2)
		// although it was inserted second.
		assertEquals(List.of(Map.of("key", "Sample Name", "value", "true", "tag", "1"), Map.of("key", "Gender", "value", "true", "tag", "2")),
				details.get("sampleInformation"));
		// Comes from the trackName section row.
		assertEquals("RefSeq Genes", details.get("selectedTrackName"));
		// The Blob-T bytes are deserialized and written as a JSON list.
		assertEquals(List.of("chr1:1-100 RefSeq", "chr2:5-50 RefSeq"), details.get("trackStrings"));
		// Images move by their blob id into cyto_report_images, keyed by template and section
		// type.
		assertArrayEquals(new byte[] { 1, 2, 3 }, newDb.queryForObject(
				"SELECT image FROM cyto_report_images WHERE templateid = 'CytoReportTemplate2' AND imagetype = 'HEADER'", byte[].class));
		assertArrayEquals(new byte[] { 4, 5 }, newDb.queryForObject(
				"SELECT image FROM cyto_report_images WHERE templateid = 'CytoReportTemplate2' AND imagetype = 'FOOTER'", byte[].class));
		assertEquals(List.of("CytoReportTemplate2|GeneList1|GeneList|CytoReportTemplate", "CytoReportTemplate2|StaticTrack1|Track|CytoReportTemplate"),
				rows("SELECT concat_ws('|', entityid, referenceid, referencetype, entitytype) FROM cyto_entity_references ORDER BY referenceid"));
		// Static track ids are collected in shared static state for later steps of the migration.
		assertTrue(MigrationUtil.statictrackids.contains("StaticTrack1"));
	}

	/** Old SAF rows and their details. */
	public static void insertSafs() {
		// isvisible is stored as text and extraction_status and numcolors as numbers; the details
		// JSON expected below keeps those types.
		oldDb.update("INSERT INTO dna_saf_master (array_id, polarity, red_sample, green_sample, extraction_status, file_name, person_id, "
				+ "numcolors, isvisible) VALUES ('252206010001_1_1', '1', 'Patient A', 'Ref F', 1, 'a.txt', 'U000002', 2, 'true'), "
				+ "('252206010001_1_2', '-1', 'Ref M', 'Patient B', 0, 'b.txt', 'U000003', 1, 'false')");
		// Attribute rows for one array are not contiguous; the pivot must group them by array_id.
		oldDb.update("INSERT INTO dna_saf_details (array_id, attribute_name, attribute_value) VALUES "
				+ "('252206010001_1_1', 'Global Display Name', 'Patient A (1)'), ('252206010001_1_1', 'Hyb Date', '2019-01-01'), "
				+ "('252206010001_1_2', 'Global Display Name', 'Patient B'), ('252206010001_1_1', 'Age (years)', '34'), "
				+ "('252206010001_1_2', 'Age (years)', '7')");
	}

	@Test
	void safRowsArePivotedFromTheirColumnsWithDetailsAsJson() throws Exception {
		insertSafs();
		// Differs from 'Hyb Date' only in case and is given to the other array, so the two names
		// must stay separate keys.
		oldDb.update("INSERT INTO dna_saf_details (array_id, attribute_name, attribute_value) VALUES ('252206010001_1_2', 'hyb date', '2019-02-02')");

		// Migrates SAF master and detail rows in one pass.
		migrate("SAFEntityBean");

		// Global Display Name is taken out of the details into its own column.
		assertEquals(List.of("252206010001_1_1|Patient A (1)|1|Patient A|Ref F|U000002", "252206010001_1_2|Patient B|-1|Ref M|Patient B|U000003"),
				rows("SELECT concat_ws('|', arrayid, globaldisplayname, polarity, redsample, greensample, userid) FROM cyto_saf ORDER BY arrayid"));
		List<String> details = rows("SELECT details FROM cyto_saf ORDER BY arrayid");
		// Attribute names have their spaces replaced by underscores. Every attribute name seen
		// across the rows is a key in each row, null where that array has no value.
		assertJson("{\"extraction_status\":1,\"file_name\":\"a.txt\",\"numcolors\":2,\"isvisible\":\"true\",\"Age_(years)\":\"34\",\"Hyb_Date\":\"2019-01-01\",\"hyb_date\":null}", details.get(0));
		assertJson("{\"extraction_status\":0,\"file_name\":\"b.txt\",\"numcolors\":1,\"isvisible\":\"false\",\"Age_(years)\":\"7\",\"Hyb_Date\":null,\"hyb_date\":\"2019-02-02\"}", details.get(1));
	}

	/**
	 * Builds a one-entry map shaped like the old serialized parameters. The fixed id 1, key 7 and
	 * type String appear again in the expected JSON.
	 */
	private static HashMap<String, ParameterSet.Parameter> parameters(String key, Object value) {
		ParameterSet.Parameter parameter = new ParameterSet.Parameter();
		parameter.setId(1);
		parameter.setName(key);
		parameter.setValue(value);
		parameter.setType("String");
		parameter.setKeyString(key);
		parameter.setKey(7);
		HashMap<String, ParameterSet.Parameter> map = new HashMap<>();
		map.put(key, parameter);
		return map;
	}

	/** Old analysis methods (one a default) and package logs. */
	public static void insertAnalysisMethods() {
		// creation_date is text in DD-Mon-YYYY form; disabled and shared are text flags.
		String insert = "INSERT INTO dna_analysis_methods (id, name, person_id, type, disabled, creation_date, description, shared, "
				+ "parameters, genomic_parameters) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
		oldDb.update(insert, "Workflow1", "Lab CGH method", "U000002", "CGH", "", "05-Mar-2019 10:11:12", "ours", "true",
				CGHUtil.serialize(parameters("THRESHOLD", "6.0")), CGHUtil.serialize(parameters("GENOMIC_BOUNDARY_TRACK_ID_MALE", "StaticTrack9")));
		// Empty creation date, disabled "true", and null description and shared flag.
		oldDb.update(insert, "Workflow2", "Old method", "U000003", "CGH+SNP", "true", "", null, null,
				CGHUtil.serialize(new HashMap<>()), CGHUtil.serialize(new HashMap<>()));
		// The GLOBAL Mosaic method is expected to be marked default, since the query below, which
		// keeps only rows that are not default, leaves it out.
		oldDb.update(insert, "Workflow3", "Mosaic Analysis Method", "GLOBAL", "CGH+SNP", "", "", "", "true",
				CGHUtil.serialize(new HashMap<>()), CGHUtil.serialize(new HashMap<>()));
		// Package zip logs are copied by the same bean.
		oldDb.update("INSERT INTO dna_analysis_package_zip_log (package_name, file_name, file_path, user_id, action, log_time, status) VALUES "
				+ "('Pack1', 'p1.zip', '/exports', 'U000002', 'Export', '2020-03-04 05:06:07', 1), "
				+ "('Pack2', 'p2.zip', '/imports', 'U000003', 'Import', '2020-04-04 05:06:07', 0)");
	}

	@Test
	void analysisMethodsOtherThanTheDefaultsGetDatesFlagsAndParametersAsJson() throws Exception {
		insertAnalysisMethods();
		// Reads INSTALLATION_DATE in the same format as lastupdated, the value expected for the
		// method whose creation date is empty.
		String installed = oldDb.queryForObject("SELECT to_char(to_timestamp(value, 'DD-Mon-YYYY HH24:MI:SS'), 'YYYY-MM-DD HH24:MI:SS') "
				+ "FROM dbschema WHERE name = 'INSTALLATION_DATE'", String.class);

		migrate("AnalysisMethodEntityBean");

		// Workflow1's date is reformatted to YYYY-MM-DD HH24:MI:SS, and its empty disabled text
		// becomes false. Workflow2 has no description, so concat_ws omits it; its null shared flag
		// becomes f.
		assertEquals(List.of("Workflow1|Lab CGH method|U000002|CGH|f|ours|t|2019-03-05 10:11:12",
				"Workflow2|Old method|U000003|CGH+SNP|t|f|" + installed),
				rows("SELECT concat_ws('|', id, name, userid, type, disable, description, shared, lastupdated) FROM cyto_analysis_methods "
						+ "WHERE NOT isdefault ORDER BY id"));
		// parameters holds a JSON array of two objects, the plain parameters first and the genomic
		// ones second.
		assertJson("[{\"THRESHOLD\":{\"id\":1,\"name\":\"THRESHOLD\",\"value\":\"6.0\",\"type\":\"String\",\"keyString\":\"THRESHOLD\",\"key\":7}},"
				+ "{\"GENOMIC_BOUNDARY_TRACK_ID_MALE\":{\"id\":1,\"name\":\"GENOMIC_BOUNDARY_TRACK_ID_MALE\",\"value\":\"StaticTrack9\","
				+ "\"type\":\"String\",\"keyString\":\"GENOMIC_BOUNDARY_TRACK_ID_MALE\",\"key\":7}}]",
				newDb.queryForObject("SELECT parameters FROM cyto_analysis_methods WHERE id = 'Workflow1'", String.class));
		// The track id inside GENOMIC_BOUNDARY_TRACK_ID_MALE is added to the static track ids.
		assertTrue(MigrationUtil.statictrackids.contains("StaticTrack9"));
		assertEquals(List.of("Pack1|p1.zip|/exports|U000002|Export|2020-03-04 05:06:07|1", "Pack2|p2.zip|/imports|U000003|Import|2020-04-04 05:06:07|0"),
				rows("SELECT concat_ws('|', packagename, filename, filepath, userid, action, logtime, status) FROM cyto_analysis_package_zip_log "
						+ "ORDER BY logtime"));
	}

	/** Old genotype references, one without its blobs. */
	public static void insertGenotypeReferences() {
		// Each blob column holds one serialized object; the header is a map and the rest are
		// lists.
		String insert = "INSERT INTO dna_genotype_reference (reference_id, name, person_id, cut_allele, genotype, header_info, is_doubly_cut, "
				+ "probe_id, snp_id, uncut_allele) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
		Map<String, String> header = new LinkedHashMap<>();
		header.put("Sample", "NA12878");
		// The header uses a LinkedHashMap so its one key serializes predictably.
		oldDb.update(insert, "GenotypeRef1", "Reference one", "U000002", CGHUtil.serialize(list("A", "G")), CGHUtil.serialize(list("AA", "AB")),
				CGHUtil.serialize(header), CGHUtil.serialize(list(false, true)), CGHUtil.serialize(list("A_1", "A_2")),
				CGHUtil.serialize(list("rs1", "rs2")), CGHUtil.serialize(list("C", "T")));
		// With every blob NULL, each JSON column is expected to hold the text null.
		oldDb.update(insert, "GenotypeRef2", "Reference two", "U000003", null, null, null, null, null, null, null);
	}

	@Test
	void genotypeReferencesGetTheirBlobsAsJson() throws Exception {
		insertGenotypeReferences();

		migrate("GenotypeReferenceEntityBean");

		// genomebuild is expected as hg19 for both references; the old table has no build column.
		assertEquals(List.of("GenotypeRef1|Reference one|U000002|hg19|{\"Sample\":\"NA12878\"}", "GenotypeRef2|Reference two|U000003|hg19|null"),
				rows("SELECT concat_ws('|', id, name, userid, genomebuild, header) FROM cyto_genotype_reference ORDER BY id"));
		// Each detail list becomes a JSON array in the same column order, and the boolean list
		// keeps JSON booleans.
		assertEquals(List.of("GenotypeRef1|[\"A_1\",\"A_2\"]|[\"rs1\",\"rs2\"]|[\"A\",\"G\"]|[\"C\",\"T\"]|[\"AA\",\"AB\"]|[false,true]",
				"GenotypeRef2|null|null|null|null|null|null"), rows("SELECT concat_ws('|', id, probe_id, snp_id, cut_allele, uncut_allele, "
						+ "genotype, is_doubly_cut) FROM cyto_genotype_reference_details ORDER BY id"));
	}

	/** Old gene lists and probe id lists. */
	public static void insertGeneAndProbeIdLists() {
		String genes = "INSERT INTO dna_gene_list (id, name, description, color, genes, person_id) VALUES (?, ?, ?, ?, ?, ?)";
		// The color is a name here and a hex string in the next row; both are expected unchanged.
		oldDb.update(genes, "GeneList1", "Cancer genes", "panel", "red", CGHUtil.serialize(list("BRCA1", "TP53")), "U000002");
		// Empty serialized list, expected as [] rather than null.
		oldDb.update(genes, "GeneList2", "Empty", null, "#00FF00", CGHUtil.serialize(new ArrayList<String>()), "U000003");
		String probes = "INSERT INTO dna_probe_id_list (id, name, person_id, design_id, description, probe_count, probe_ids) VALUES (?, ?, ?, ?, ?, ?, ?)";
		oldDb.update(probes, "ProbeIdList1", "Probes A", "U000002", "021924", "first", 2, CGHUtil.serialize(list("A_16_P1", "A_16_P2")));
		// Null design_id and description; the expected row drops the description through
		// concat_ws.
		oldDb.update(probes, "ProbeIdList2", "Probes B", "U000003", null, null, 0, CGHUtil.serialize(new ArrayList<String>()));
	}

	@Test
	void geneListsAndProbeIdListsGetTheirListsAsJson() {
		insertGeneAndProbeIdLists();

		migrate("GeneListEntityBean");
		migrate("ProbeIdListEntityBean");

		// GeneList2's null description is omitted by concat_ws.
		assertEquals(List.of("GeneList1|Cancer genes|panel|U000002|red|[\"BRCA1\",\"TP53\"]", "GeneList2|Empty|U000003|#00FF00|[]"),
				rows("SELECT concat_ws('|', id, name, description, userid, color, genes) FROM cyto_gene_lists ORDER BY id"));
		// design_id and probe_count are not among the compared columns.
		assertEquals(List.of("ProbeIdList1|Probes A|first|U000002|[\"A_16_P1\",\"A_16_P2\"]", "ProbeIdList2|Probes B|U000003|[]"),
				rows("SELECT concat_ws('|', id, name, description, userid, probes) FROM cyto_probe_id_lists ORDER BY id"));
	}
}
