/*
 * Checks the migration of reference data into the new database. Each test seeds old dna_* tables,
 * and for filters also matching new analysis methods, then runs one migration bean through
 * migrate. It then reads the new cyto_* tables back as one pipe-joined string per row and compares
 * them with expected lists. The context and newDb are static and shared by every test, and startUp
 * must run first because only startUp assigns them.
 */
package com.telvizo.migration.entity;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.testsupport.TestDatabases;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.context.ApplicationContext;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * StandardNotes, Filter, QCMetrics, Protocol, Classification, ApplicationAttributes and SearchRecordQuery
 * migrated from an old database by their beans of the migration context, run as MigrationPanelDialog runs them.
 */
public class ReferenceEntitiesMigrationTest {

	/**
	 * Set once in startUp and read by migrate for every bean run.
	 */
	private static ApplicationContext context;
	/**
	 * Built when the class loads, so old rows can be inserted independently of startUp; it is also
	 * read after the attribute migration to check rows written back to the old database.
	 */
	private static final JdbcTemplate oldDb = new JdbcTemplate(TestDatabases.oldDataSource());
	/**
	 * Null until startUp assigns it, so rows and every new-database check depend on startUp having
	 * run.
	 */
	private static JdbcTemplate newDb;

	/**
	 * Runs once before all tests. The context is started before getNewDatabaseConnection is
	 * called, and the assertion message names the context file to point at a failed start.
	 */
	@BeforeAll
	static void startUp() throws Exception {
		context = TestDatabases.startMigrationUtility();
		assertNotNull(context, "dataMigrationContext.xml");
		newDb = AbstractMigrateEntity.getNewDatabaseConnection();
	}

	/** One pass of MigrationPanelDialog.runDataMIgration's loop for the bean. */
	private static void migrate(String beanName) {
		// Each test calls this once, after its old rows are in place, so the bean sees the seeded
		// data.
		TestDatabases.migrate(context, beanName);
	}

	/**
	 * Tests build each row with concat_ws('|', ...), which skips NULL arguments. An absent value
	 * therefore shortens the string instead of leaving an empty field: StdNote2 with no
	 * last-updated time expects 'StdNote2|Old|Retired text|U000002|null|t', with no time field.
	 */
	private static List<String> rows(String sql) {
		return newDb.queryForList(sql, String.class);
	}

	/** Old standard notes, one disabled. */
	public static void insertStandardNotes() {
		// StdNote1 has every column set, while StdNote2 is disabled and has a null last-updated
		// user and time.
		oldDb.update("INSERT INTO dna_standard_notes (note_id, title, text, person_id, last_updated, last_updated_user, is_disabled) VALUES "
				+ "('StdNote1', 'Normal', 'No aberration found', 'U000001', '2019-03-04 05:06:07', 'U000002', false), "
				+ "('StdNote2', 'Old', 'Retired text', 'U000002', NULL, NULL, true)");
	}

	@Test
	void standardNotesKeepTheirTextAndTheDisabledOnesStayDisabled() {
		insertStandardNotes();

		migrate("StandardNotesEntityBean");

		// coalesce turns the null lastupdateduserid into the literal 'null' so that field stays
		// visible, while the null lastupdatedtime is dropped by concat_ws. Postgres booleans read
		// back as t and f.
		assertEquals(List.of("StdNote1|Normal|No aberration found|U000001|U000002|2019-03-04 05:06:07.0|f",
				"StdNote2|Old|Retired text|U000002|null|t"),
				rows("SELECT concat_ws('|', id, title, text, userid, coalesce(lastupdateduserid, 'null'), lastupdatedtime, disable) "
						+ "FROM cyto_standard_notes ORDER BY id"));
	}

	@Test
	void filtersGetTheirConditionsAsJson() {
		// Filter1 (type 2) gets two conditions; Filter2 (type 9) gets none.
		oldDb.update("INSERT INTO dna_filter (filter_id, name, type, person_id, includes) VALUES "
				+ "('Filter1', 'Big gains', 2, 'U000001', true), ('Filter2', 'Empty', 9, 'U000002', false)");
		// The conditions are inserted with order 2 before order 1, yet the expected JSON lists
		// Size(kb) first, so the array must follow condition_order and not insertion order.
		oldDb.update("INSERT INTO dna_filter_conditions (filter_id, condition_order, operand, operator, value, previous_condition, datatype) VALUES "
				+ "('Filter1', 2, 'Probes', '>=', '5', 'AND', 1), ('Filter1', 1, 'Size(kb)', '>', '100', '', 1)");
		// The same analysis methods exist in both databases. The new rows start with a two-element
		// parameters array, so element 1 is there to receive the filter id.
		oldDb.update("INSERT INTO dna_analysis_methods (id, name, person_id) VALUES ('Workflow1', 'Mine', 'U000002'), ('Workflow2', 'Theirs', 'U000001')");
		newDb.update("INSERT INTO cyto_analysis_methods (id, name, userid, parameters) VALUES "
				+ "('Workflow1', 'Mine', 'U000002', '[{},{}]'), ('Workflow2', 'Theirs', 'U000001', '[{},{}]')");

		migrate("FilterEntityBean");

		// Filter2 has no conditions and is expected to get '{}'. In the following check, Workflow2
		// comes back as its bare id because ->> yields null and concat_ws omits it.
		assertEquals(List.of("Filter1|Big gains|2|U000001|t|f|[{\"operand\":\"Size(kb)\",\"datatype\":1,\"operator\":\">\","
				+ "\"previous_condition\":\"\",\"value\":\"100\"},{\"operand\":\"Probes\",\"datatype\":1,\"operator\":\">=\","
				+ "\"previous_condition\":\"AND\",\"value\":\"5\"}]", "Filter2|Empty|9|U000002|f|f|{}"),
				rows("SELECT concat_ws('|', id, name, type, userid, includes, disable, conditions) FROM cyto_filters ORDER BY id"));
		// the post-aberration filter goes to the analysis methods of its owner
		assertEquals(List.of("Workflow1|Filter2", "Workflow2"), rows("SELECT concat_ws('|', id, "
				+ "parameters::json->1->'APPLIED_POST_ABERRATION_FILTER_ID'->>'value') FROM cyto_analysis_methods WHERE id LIKE 'Workflow_' ORDER BY id"));
	}

	/** Old QC metric sets, chart queries, charts and thresholds. */
	public static void insertQCMetrics() {
		// Set 101 lists metrics 120,557,558,559; set 102 has empty strings for its dates and
		// description.
		oldDb.update("INSERT INTO dna_qc_metric_sets (group_id, group_name, created_on, modified_on, metric_set_type, description, list_of_metrics) VALUES "
				+ "(101, 'Lab set', '2018-01-01', '2018-02-01', 'CGH', 'ours', '120,557,558,559'), (102, 'SNP set', '', '', 'CGH+SNP', '', '121')");
		// Query 7 holds the two bytes 0x01 0x02, checked byte for byte after migration; query 8
		// has null modified time and data.
		oldDb.update("INSERT INTO dna_qc_charts_query (query_id, name, owner, created, modified, query_data, read_only, type) VALUES "
				+ "(7, 'Last month', 'U000001', '2018-03-01 10:00', '2018-03-02 10:00', '\\x0102'::bytea, NULL, 1), "
				+ "(8, 'All', 'U000002', '2018-03-03 10:00', NULL, NULL, NULL, 0)");
		oldDb.update("INSERT INTO dna_qc_charts (chart_id, name, query_id, metric_set_id, order_by, asc1, asc2, asc3, color_by_threshold, author, created) VALUES "
				+ "(1, 'DLRS chart', 7, 101, 'DLRS', true, false, false, true, 'U000001', '2018-03-01 11:00'), "
				+ "(2, 'SNP chart', 8, 102, NULL, false, false, true, false, 'U000002', NULL)");
		// Two thresholds belong to metric set 1 and one to set 101. Only the set-1 thresholds
		// appear in the expected result, with metric 557 there as 457.
		oldDb.update("INSERT INTO dna_qc_thresholds (threshold_type, calculation_type, metric_set_id, metric_id, upper_limit_constant, "
				+ "lower_limit_constant, query_name, owner, is_evaluator, creation_date) VALUES "
				+ "(1, 0, 1, 557, '0.3', NULL, 'Last month', 'U000001', '1', '2018-04-01'), "
				+ "(1, 1, 1, 120, NULL, '-0.2', NULL, 'U000001', NULL, NULL), "
				+ "(1, 0, 101, 558, '9', NULL, NULL, 'U000001', NULL, NULL)");
	}

	@Test
	void qcMetricsRenumberMetricsTakeDefaultSetThresholdsAndMoveTheGroupSequence() {
		insertQCMetrics();

		migrate("QCMetricsEntityBean");

		// A default set 1 named CytoCGH_Dx_QCMT_Jul15 is expected beside the migrated ones; the
		// CASE hides its other columns. Metrics 557,558,559 are expected as 457,458,459, while 120
		// and 121 keep their numbers.
		assertEquals(List.of("1|CytoCGH_Dx_QCMT_Jul15|t", "101|Lab set|2018-01-01|2018-02-01|CGH|ours|120,457,458,459|f",
				"102|SNP set|||CGH+SNP||121|f"), rows("SELECT concat_ws('|', groupid, name, "
						+ "CASE WHEN isdefault THEN NULL ELSE concat_ws('|', createdon, modifiedon, type, description, metrics) END, "
						+ "isdefault) FROM cyto_qc_metric_sets ORDER BY groupid"));
		// Chart 2 has null orderby and created, so its row lacks those two fields.
		assertEquals(List.of("1|DLRS chart|7|101|DLRS|t|f|f|t|U000001|2018-03-01 11:00:00",
				"2|SNP chart|8|102|f|f|t|f|U000002"), rows("SELECT concat_ws('|', chartid, name, queryid, "
						+ "metricsetid, orderby, asc1, asc2, asc3, colorbythreshold, author, created) FROM cyto_qc_charts ORDER BY chartid"));
		assertEquals(List.of("7|Last month|U000001|2018-03-01 10:00:00|2018-03-02 10:00:00|1", "8|All|U000002|2018-03-03 10:00:00|0"),
				rows("SELECT concat_ws('|', queryid, name, owner, created, modified, type) FROM cyto_qc_charts_query ORDER BY queryid"));
		// The bytea column reads straight into byte[], so the bytes can be compared without text
		// conversion.
		assertArrayEquals(new byte[] { 1, 2 }, newDb.queryForObject("SELECT querydata FROM cyto_qc_charts_query WHERE queryid = 7", byte[].class));
		// Ordered by metricid, 120 sorts before 457. The first row lacks the null upper limit,
		// query name, evaluator flag and date, leaving '1|120|-0.2|U000001'.
		assertEquals(List.of("1|120|-0.2|U000001", "1|457|0.3|Last month|U000001|1|2018-04-01"), rows("SELECT concat_ws('|', "
				+ "metricsetid, metricid, upperlimitconstant, lowerlimitconstant, queryname, owner, isevaluator, creationdate) "
				+ "FROM cyto_qc_thresholds ORDER BY metricid"));
		// After migration, the group sequence is expected to hand out 112, above the highest
		// migrated groupid of 102.
		assertEquals(112, newDb.queryForObject("SELECT nextval('cyto_qc_metric_sets_groupid_seq')", Integer.class));
	}

	/** Old FE protocols and FE history. */
	public static void insertProtocols() {
		// Protocol 5 records CytoCGH_Dx_0120_Jul20 as its original protocol; protocol 6 has most
		// columns null.
		oldDb.update("INSERT INTO dna_fe_protocol (protocol_id, name, label, description, default_metric_set, version, xml_file, "
				+ "time_stamp, is_permanent, original_protocol, is_not_removable) VALUES "
				+ "(5, 'Lab protocol', 'LP', 'copy', 1, '2.0', '<xml/>', '2017-05-06', 0, 'CytoCGH_Dx_0120_Jul20', 0), "
				+ "(6, 'Second', NULL, NULL, 101, '1.1', NULL, NULL, 1, NULL, 0)");
		oldDb.update("INSERT INTO dna_fe_history (id, array_id, user_name, barcode, fe_protocol, extraction_date, qc_report_name, "
				+ "qc_report_location, data_directory_location, fe_text_output_file_location, fe_version) VALUES "
				+ "(1, '252206010001_1_1', 'labuser', '252206010001', 'Lab protocol', '2017-06-01', 'qc.html', '/qc', '/data', '/out', '12.0'), "
				+ "(2, '252206010001_1_2', 'labuser', '252206010001', 'Second', NULL, NULL, NULL, NULL, NULL, NULL)");
	}

	@Test
	void protocolsOtherThanTheShippedOneAndTheFeHistoryAreCopied() {
		insertProtocols();

		migrate("ProtocolEntityBean");

		// The shipped protocol is expected as default row 1 with its details hidden by the CASE.
		// Protocols 5 and 6 keep their ids and are not default, and protocol 6 loses its null
		// fields.
		assertEquals(List.of("1|CytoCGH_Dx_0120_Jul20|t", "5|Lab protocol|LP|copy|1|2.0|<xml/>|2017-05-06|0|CytoCGH_Dx_0120_Jul20|0|f",
				"6|Second|101|1.1|1|0|f"), rows("SELECT concat_ws('|', protocolid, name, CASE WHEN NOT isdefault THEN concat_ws('|', "
						+ "label, description, defaultmetricset, version, xmlfile, timestamp, ispermanent, originalprotocol, isnotremovable) END, "
						+ "isdefault) FROM cyto_fe_protocols ORDER BY protocolid"));
		// History row 2 has only its first five columns set, so its string stops after the
		// protocol name.
		assertEquals(List.of("1|252206010001_1_1|labuser|252206010001|Lab protocol|2017-06-01|qc.html|/qc|/data|/out|12.0",
				"2|252206010001_1_2|labuser|252206010001|Second"), rows("SELECT concat_ws('|', id, arrayid, username, barcode, "
						+ "feprotocol, extractiondate, qcreportname, qcreportlocation, datadirectorylocation, fetextoutputfilelocation, "
						+ "feversion) FROM cyto_fe_history ORDER BY id"));
	}

	/** Old classifications, one disabled. */
	public static void insertClassifications() {
		// Classification1 is shown in triage and enabled; Classification2 is disabled, hidden from
		// triage and has no creation date.
		oldDb.update("INSERT INTO dna_classification (id, name, person_id, creation_date, show_in_triage, is_disabled) VALUES "
				+ "('Classification1', 'Benign', 'U000001', '2016-01-02 03:04:05', true, false), "
				+ "('Classification2', 'Obsolete', 'U000002', NULL, false, true)");
	}

	@Test
	void classificationsKeepTriageAndDisabledFlags() {
		insertClassifications();

		migrate("ClassificationEntityBean");

		// The empty field between disable and showintriage is a non-null empty description, since
		// concat_ws would drop a null one.
		assertEquals(List.of("Classification1|Benign|U000001|f||t|2016-01-02 03:04:05",
				"Classification2|Obsolete|U000002|t||f"), rows("SELECT concat_ws('|', id, name, userid, disable, description, "
						+ "showintriage, creationdate) FROM cyto_classifications ORDER BY id"));
	}

	/** Old application attributes and their logs. */
	public static void insertApplicationAttributes() {
		// Two user-owned attributes with datatypes 0 and 1; no default row is inserted here.
		oldDb.update("INSERT INTO dna_application_attributes_master (attrib_id, name, type, person_id, datatype) VALUES "
				+ "('ApplicationAttribute0000000000000011', 'Clinic', 'Sample', 'U000001', 0), "
				+ "('ApplicationAttribute0000000000000012', 'Referral', 'Array', 'U000002', 1)");
		// Each log's id and user_id hold the same user id.
		oldDb.update("INSERT INTO dna_application_attributes_logs (id, setting_id, value, date, user_id) VALUES "
				+ "('U000001', 'Clinic', 'added', '2017-01-01 08:00', 'U000001'), ('U000002', 'Referral', 'renamed', '2017-02-01 09:00', 'U000002')");
	}

	@Test
	void applicationAttributesMakeDefaultsGlobalAndLeaveHybdByOut() {
		insertApplicationAttributes();
		// The database clock, truncated down to the second before the migration runs, so
		// lastupdate stamps made in that same second are not counted as earlier.
		Timestamp before = newDb.queryForObject("SELECT date_trunc('second', localtimestamp)", Timestamp.class);

		migrate("ApplicationAttributesEntityBean");

		// The migration is expected to leave exactly two default rows in the old master table,
		// both owned by GLOBAL.
		assertEquals(List.of("GLOBAL", "GLOBAL"), oldDb.queryForList(
				"SELECT person_id FROM dna_application_attributes_master WHERE is_default", String.class));
		// A GLOBAL Hyb Date attribute with id ...002 is expected beside the two seeded ones even
		// though it was never inserted. All three rows have an empty attrvalues and are neither
		// default nor fixed.
		assertEquals(List.of("ApplicationAttribute0000000000000002|Hyb Date|GLOBAL|2|Sample||f|f",
				"ApplicationAttribute0000000000000011|Clinic|U000001|0|Sample||f|f",
				"ApplicationAttribute0000000000000012|Referral|U000002|1|Array||f|f"),
				rows("SELECT concat_ws('|', attrib_id, name, userid, data_type, type, attrvalues, isdefault, isfixed) "
						+ "FROM cyto_application_attributes ORDER BY attrib_id"));
		// Every attribute row must carry a lastupdate at or after the time taken before migrating.
		assertEquals(0, newDb.queryForObject("SELECT count(*) FROM cyto_application_attributes WHERE lastupdate < ?",
				Integer.class, before));
		assertEquals(List.of("2017-01-01 08:00:00|U000001|U000001|Clinic|added", "2017-02-01 09:00:00|U000002|U000002|Referral|renamed"),
				rows("SELECT concat_ws('|', date, id, userid, settingid, value) FROM cyto_application_attributes_logs ORDER BY date"));
	}

	/** Old search queries of each search type. */
	public static void insertSearchQueries() {
		// LinkedHashMap keeps insertion order, so the expected JSON shows chromosome before start.
		Map<String, Object> interval = new LinkedHashMap<>();
		interval.put("chromosome", "chr7");
		interval.put("start", 1000);
		Map<String, Object> genes = new LinkedHashMap<>();
		genes.put("genes", new ArrayList<>(List.of("BRCA1", "TP53")));
		Map<String, Object> attributes = new LinkedHashMap<>();
		attributes.put("Gender", "Female");
		// One parameterised insert serves all three search types.
		String insert = "INSERT INTO dna_search_record_query (name, type, condition, person_id) VALUES (?, ?, ?, ?)";
		oldDb.update(insert, "By region", "Interval Search", CGHUtil.serialize(interval), "U000001");
		oldDb.update(insert, "By gene", "Gene Name Search", CGHUtil.serialize(genes), "U000001");
		oldDb.update(insert, "Women", "Attributes Search", CGHUtil.serialize(attributes), "U000002");
	}

	@Test
	void searchQueriesGetNewIdsTypeNumbersAndJsonConditions() {
		insertSearchQueries();

		migrate("SearchRecordQueryEntityBean");

		// Ordered by name, the expected type numbers are Gene Name 1, Interval 0 and Attributes 2.
		// Each serialized condition map is expected as JSON, and shared is false.
		assertEquals(List.of("By gene|U000001|1|{\"genes\":[\"BRCA1\",\"TP53\"]}|f",
				"By region|U000001|0|{\"chromosome\":\"chr7\",\"start\":1000}|f", "Women|U000002|2|{\"Gender\":\"Female\"}|f"),
				rows("SELECT concat_ws('|', name, userid, type, condition, shared) FROM cyto_search_record_query ORDER BY name"));
		// Each query is expected to get a new id starting with DnaSearchRecordQuery, and all three
		// ids must differ.
		assertEquals(3, newDb.queryForObject("SELECT count(DISTINCT id) FROM cyto_search_record_query "
				+ "WHERE id LIKE 'DnaSearchRecordQuery%'", Integer.class));
	}
}
