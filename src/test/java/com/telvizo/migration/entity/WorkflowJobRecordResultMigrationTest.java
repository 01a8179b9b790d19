/*
 * Checks the migration of workflow jobs and records. startUp seeds the old database with four jobs
 * (one of them the design-importer job SubmitWFJob3), three records with their conditions, blobs,
 * stats, notes and logs, and a report file. It seeds the new database with the designs and arrays
 * those records point at, then runs the status change script and creates the partitioning tables.
 * Tests run WorkFlowJobEntityBean before RecordResultEntityBean through migrate, which runs each
 * bean only once per class. qcStatus recomputes QC_PASS_FAIL on copies of sub-results with altered
 * metrics.
 */
package com.telvizo.migration.entity;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.telvizo.cgh.algorithm.AberrationResult;
import com.telvizo.cgh.dal.entity.AberrationRecord;
import com.telvizo.cgh.dal.entity.AppliedFilterInfo;
import com.telvizo.cgh.dal.entity.AppliedFilterInfoList;
import com.telvizo.cgh.dal.entity.Centralizer;
import com.telvizo.cgh.dal.entity.CentralizersList;
import com.telvizo.cgh.dal.entity.DiploidCentralizer;
import com.telvizo.cgh.dal.entity.DiploidCentralizersList;
import com.telvizo.cgh.dal.entity.ExperimentResult;
import com.telvizo.cgh.dal.entity.Record;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.cgh.util.JSONUtil;
import com.telvizo.dna.result.AbstractResults;
import com.telvizo.dna.result.Statistics;
import com.telvizo.migration.ui.ConnectionsPanelDialog;
import com.telvizo.migration.util.MigrationUtil;
import com.telvizo.snp.gcCorrection.GCCorrectionParams;
import com.telvizo.snp.misc.SNPQCmetrics;
import com.telvizo.testsupport.TestDatabases;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.context.ApplicationContext;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * Workflow jobs and records with their sub-results and QC pass/fail status, migrated by their beans of
 * the migration context as MigrationPanelDialog runs them, on arrays already in the new database.
 */
public class WorkflowJobRecordResultMigrationTest {

	/**
	 * Design ids shared by old rows and new rows. CGH packs one array per slide; SNP packs two and
	 * is marked issnp in the new database.
	 */
	private static final String CGH = "021924_20100101";
	private static final String SNP = "028469_20110101";

	private static ApplicationContext context;
	private static final JdbcTemplate oldDb = new JdbcTemplate(TestDatabases.oldDataSource());
	private static JdbcTemplate newDb;
	/**
	 * Common storage path of the new database, where signed-off reports are expected after
	 * migration.
	 */
	private static String newStorage;
	/**
	 * Shared by all tests, so later tests see the data exactly as the first run of each bean left
	 * it.
	 */
	private static final Set<String> migrated = new HashSet<>();

	/**
	 * Runs once before all tests. The old rows must exist before the status change script runs,
	 * and the arrays must be in the new database before either bean runs. insertRecords asserts
	 * that mkdirs creates the report folder, so that folder must not exist beforehand.
	 */
	@BeforeAll
	static void startUp() throws Exception {
		context = TestDatabases.startMigrationUtility();
		newDb = AbstractMigrateEntity.getNewDatabaseConnection();
		newStorage = MigrationUtil.getCommonStoragePathFromNewDB(false);
		insertJobs();
		insertRecords();
		insertArraysOfNewDatabase();
		// as the connection test and MigrationPanelDialog do before the entities
		ConnectionsPanelDialog.setCurrentDbVersion("1.2.0.3");
		// The status change script must report success before any entity is migrated.
		assertTrue(MigrationUtil.executeStatusChangeScriptOnOldDatabase());
		MigrationUtil.createPartitioningTables(true);
	}

	/** One pass of MigrationPanelDialog.runDataMIgration's loop for the bean (once per bean). */
	private static synchronized void migrate(String beanName) {
		// add returns false for a bean already run, so a second test asking for the same bean
		// skips it. synchronized keeps the check and the run together if tests run concurrently.
		if (migrated.add(beanName)) {
			TestDatabases.migrate(context, beanName);
		}
	}

	private static List<String> rows(String sql) {
		return newDb.queryForList(sql, String.class);
	}

	/**
	 * The query must return exactly one row, because queryForObject fails on none or several. That
	 * single text column is parsed into a map.
	 */
	private static Map<String, Object> json(String sql) {
		return JSONUtil.convertJSONToObject(newDb.queryForObject(sql, String.class), Map.class);
	}

	private static void oldRows(String table, String columns, Object[]... values) {
		// Builds one placeholder per value of the first row: three values give "?, ?, ?". At least
		// one row is required, and every row must have as many values as columns.
		String marks = "?" + ", ?".repeat(values[0].length - 1);
		for (Object[] row : values) {
			oldDb.update("INSERT INTO " + table + " (" + columns + ") VALUES (" + marks + ")", row);
		}
	}

	private static void insertJobs() {
		// WFJob1's description begins with placeholder text that is expected to be reduced to 'CGH
		// run'.
		oldRows("dna_workflow_job", "job_id, name, description, submission_time, status, person_id",
				new Object[] { "WFJob1", "Job one", "Please write the job description here. CGH run", ts("2015-02-10 10:00"), 2, "U000001" },
				new Object[] { "WFJob2", "Job two", "", ts("2016-08-01 09:00"), 2, "U000002" },
				new Object[] { "SubmitWFJob3", "Import", "", ts("2016-08-01 08:00"), 2, "U000002" });
		// WFJob2 points at the importer job and maps each sample name to a directory; the importer
		// uses DefaultDummyWorkflow.
		oldRows("dna_workflow_job_settings", "job_id, setting_key, setting_value",
				new Object[] { "WFJob1", "ANALYSIS_METHOD_NAME", "Default Analysis Method - CGH v2" },
				new Object[] { "WFJob1", "JOB_OUTPUT_DIR", "/out" }, new Object[] { "WFJob1", "JOB_OUTPUT_FOLDER_NAME", "job1" },
				new Object[] { "WFJob2", "ANALYSIS_METHOD_NAME", "Default Analysis Method - CGH+SNP v2" },
				new Object[] { "WFJob2", "JOB_ID_OF_DESIGN_IMPORTER", "SubmitWFJob3" },
				new Object[] { "WFJob2", "JOB_GDN_DIRECTORY_MAP_STRING", "Sample A:dirA|Sample B:dirB" },
				new Object[] { "SubmitWFJob3", "ANALYSIS_METHOD_NAME", "DefaultDummyWorkflow" },
				new Object[] { "SubmitWFJob3", "JOB_OUTPUT_DIR", "/imports" }, new Object[] { "SubmitWFJob3", "JOB_OUTPUT_FOLDER_NAME", "import3" });
		// WFJob2 owns two arrays and is expected to split into one job per array.
		oldRows("dna_workflow_job_records", "job_id, record_id", new Object[] { "WFJob1", "MicroArray100" },
				new Object[] { "WFJob2", "MicroArrayWrapper200" }, new Object[] { "WFJob2", "MicroArrayWrapper201" });
		// Logs are stored serialized and expected back as plain text in cyto_workflow_log.
		oldRows("dna_workflow_job_blobs", "job_id, blob_type, data", new Object[] { "WFJob1", "WORKFLOW_LOG", CGHUtil.serialize("log one") },
				new Object[] { "WFJob2", "WORKFLOW_LOG", CGHUtil.serialize("log two") });
		// a two-array job without blobs whose settings name no analysis method
		oldRows("dna_workflow_job", "job_id, name, description, submission_time, status, person_id",
				new Object[] { "WFJob4", "Job four", "", ts("2016-09-01 09:00"), 2, "U000001" });
		// WFJob4's only setting is the importer, and it has two arrays and no log blob.
		oldRows("dna_workflow_job_settings", "job_id, setting_key, setting_value", new Object[] { "WFJob4", "JOB_ID_OF_DESIGN_IMPORTER", "SubmitWFJob3" });
		oldRows("dna_workflow_job_records", "job_id, record_id", new Object[] { "WFJob4", "MicroArray400" }, new Object[] { "WFJob4", "MicroArrayWrapper401" });
	}

	private static void insertRecords() throws Exception {
		// Chromosome lists and pack sizes per design, plus a design filter mask for Filter6 on the
		// CGH design.
		oldRows("dna_design_columns", "design_id, column_name, value",
				new Object[] { CGH, "ChrNames", CGHUtil.serialize(new ArrayList<>(List.of("chr1", "chr2", "chrX"))) },
				new Object[] { SNP, "ChrNames", CGHUtil.serialize(new ArrayList<>(List.of("chr1", "chr2", "chrX"))) },
				new Object[] { CGH, "DesignPackInfo", CGHUtil.serialize(new HashMap<>(Map.of("NumArrays", "1"))) },
				new Object[] { SNP, "DesignPackInfo", CGHUtil.serialize(new HashMap<>(Map.of("NumArrays", "2"))) },
				new Object[] { CGH, "FILTERMASK", CGHUtil.serialize(filterMask("Filter6", 5L)) });
		// Record100 is on the CGH design; Record200 and Record201 share the two-array SNP design.
		oldRows("dna_record", "record_id, array_id, design_id, person_id, stat_type, aberration_id, condition_id, creation_date",
				new Object[] { "Record100", "MicroArray100", CGH, "U000001", "0", "Result100", "Comb100", ts("2015-02-10 11:00") },
				new Object[] { "Record200", "MicroArrayWrapper200", SNP, "U000002", "0", "Result200", "Comb200", ts("2016-08-01 10:00") },
				new Object[] { "Record201", "MicroArrayWrapper201", SNP, "U000002", "0", "Result201", "Comb201", ts("2016-08-01 10:00") });
		// Record100 belongs to WFJob1 with the CGH method; Record200 and Record201 belong to
		// WFJob2 with the CGH+SNP method.
		for (String n : new String[] { "100", "200", "201" }) {
			String job = n.equals("100") ? "WFJob1" : "WFJob2";
			String method = n.equals("100") ? "Default Analysis Method - CGH v2" : "Default Analysis Method - CGH+SNP v2";
			oldRows("dna_record_properties", "record_id, name, value", new Object[] { "Record" + n, "WORKFLOW_JOB", job },
					new Object[] { "Record" + n, "Workflow", method }, new Object[] { "Record" + n, "Experiment", "Exp" + n },
					new Object[] { "Record" + n, "Metric Set Name", "CytoCGH_Dx_QCMT_Jul15" });
			// Links each record's condition to its analysis condition by number.
			oldRows("dna_combined_condition", "combined_condition_id, condition_id, analysis_condition_id",
					new Object[] { "Comb" + n, "Cond" + n, "ACond" + n });
		}
		// Statuses Reviewed, Checked Out and Analyzed are expected as states 4, 2 and 1.
		oldRows("dna_result_status", "result_id, status, person_id", new Object[] { "Result100", "Reviewed", "U000002" },
				new Object[] { "Result200", "Checked Out", "U000002" }, new Object[] { "Result201", "Analyzed", "U000002" });
		// U000002 is connected from LAB-PC-7, which is expected as the machine name only of the
		// checked-out Record200.
		oldRows("dna_connected_users", "user_id, machine_name", new Object[] { "U000002", "LAB-PC-7" });
		// Cond100 turns on the design filter Filter6, the feature filter Filter1, GC correction
		// with window 2 and centralization. ACond100 sets a 6.0 threshold, a 0.2 Mb window and
		// aberration filter Filter2.
		oldRows("dna_condition_settings", "condition_id, name, value", new Object[] { "Cond100", "ExperimentId", "Exp100" },
				new Object[] { "Cond100", "GenomeBuild", "hg19" }, new Object[] { "Cond100", "DesFilterFlag", "true" },
				new Object[] { "Cond100", "DesFilterId", "Filter6" }, new Object[] { "Cond100", "FeatureFilterFlag", "true" },
				new Object[] { "Cond100", "FeatureFilterId", "Filter1" }, new Object[] { "Cond100", "GcCorrectionFlag", "true" },
				new Object[] { "Cond100", "GcCorrectionWinSize", "2" }, new Object[] { "Cond100", "CentralizationFlag", "true" },
				new Object[] { "ACond100", "AberrationThresh", "6.0" }, new Object[] { "ACond100", "WindowSizeString", "0.2 Mb" },
				new Object[] { "ACond100", "AbrFilterFlag", "true" }, new Object[] { "ACond100", "AbrFilterId", "Filter2" },
				new Object[] { "Cond200", "AscnFlag", "true" }, new Object[] { "Cond201", "GenomeBuild", "hg19" });
		insertFilters();
		// One aberration result for Result100, wrapped as the experiment result of Exp100.
		AbstractResults results = new AbstractResults();
		results.getResults().add(new AberrationResult("Result100", 0.15f, 0.5f, 6.0f));
		oldRows("dna_experiment_result", "experiment_id, data", new Object[] { "Exp100", CGHUtil.serialize(new ExperimentResult(results)) });
		// Centralization 0.02 and diploid centralization -0.01 are expected back in Record100's
		// normalization corrections.
		CentralizersList centralizers = new CentralizersList();
		centralizers.add(new Centralizer("Exp100", 0.02f));
		DiploidCentralizersList diploidCentralizers = new DiploidCentralizersList();
		diploidCentralizers.add(new DiploidCentralizer("Exp100", -0.01f));
		// Two GC parameter sets, for windows 10 and 2. The expected beta values [0.1, 0.05] are
		// those of window 2, which matches GcCorrectionWinSize.
		ArrayList<GCCorrectionParams> gcInfo = new ArrayList<>(List.of(new GCCorrectionParams(10, new float[] { 0.3f, 0.2f }),
				new GCCorrectionParams(2, new float[] { 0.1f, 0.05f })));
		// The array's own FILTERMASK uses Filter1 with chr1 bits 2.
		oldRows("dna_microarray_blobs", "microarray_id, column_name, data",
				new Object[] { "MicroArray100", "CentralizersList", CGHUtil.serialize(centralizers) },
				new Object[] { "MicroArray100", "DiploidCentralizersList", CGHUtil.serialize(diploidCentralizers) },
				new Object[] { "MicroArray100", "GCInfo", CGHUtil.serialize(gcInfo) },
				new Object[] { "MicroArray100", "Statistics", CGHUtil.serialize(new ArrayList<>(List.of(new Statistics("Exp100")))) },
				new Object[] { "MicroArray100", "FILTERMASK", CGHUtil.serialize(filterMask("Filter1", 2L)) });
		oldRows("dna_microarray", "microarray_id, design_id, person_id", new Object[] { "MicroArray100", CGH, "U000001" },
				new Object[] { "MicroArrayWrapper200", SNP, "U000002" }, new Object[] { "MicroArrayWrapper201", SNP, "U000002" });
		// Polarities 1 and -1. StdDevLR 0.08 on MicroArray100 matches Record100's expected
		// waviness; MicroArrayWrapper201 has none.
		oldRows("dna_microarray_attributes", "microarray_id, attribute_name, value", new Object[] { "MicroArray100", "Polarity", "1" },
				new Object[] { "MicroArray100", "StdDevLR", "0.08" }, new Object[] { "MicroArrayWrapper200", "Polarity", "-1" },
				new Object[] { "MicroArrayWrapper200", "StdDevLR", "0.1" });
		// All stats in range for Record100, which is expected to pass QC with 1.
		feStats("MicroArray100", "0.15", "4");
		feStats("MicroArrayWrapper200", "0.45", "4"); // spread out of range: a major metric fails
		feStats("MicroArrayWrapper201", "0.15", "12"); // background noise out of range: a minor metric fails
		// Call rate 0.97 is expected in Record200's QC metrics.
		SNPQCmetrics snpMetrics = new SNPQCmetrics();
		snpMetrics.setCallRate(0.97f);
		snpMetrics.setfit(0.05f);
		snpMetrics.setReferenceConcordance(0.95f);
		// Record200's SNP metrics sit under its SNP# result id. Result100's aberrationResult_Chr1
		// values are expected in the z-score table under chr2.
		oldRows("dna_generic_blob", "id, columnname, data", new Object[] { "SNP#Result200", "V1_ASCN_QC_Metrics", CGHUtil.serialize(snpMetrics) },
				new Object[] { "Result100", "aberrationResult_Chr1", CGHUtil.serialize(new float[] { 1.5f, -0.5f }) });
		// the record's own result id holds a blob of the key its SNP result id holds
		oldRows("dna_generic_blob", "id, columnname, data", new Object[] { "Result201", "V1_ASCN_CN_AUTOSOMES_chr1", CGHUtil.serialize(new float[] { 1f }) },
				new Object[] { "SNP#Result201", "V1_ASCN_CN_AUTOSOMES_chr1", CGHUtil.serialize(new float[] { 2f, 3f }) });
		// Note1's text equals this standard note's title and is expected to become a standard note
		// referring to StdNote1 with no text; Note2 stays free text.
		oldRows("dna_standard_notes", "note_id, title, text", new Object[] { "StdNote1", "Normal female", "No aberration found" });
		oldRows("dna_sample_notes", "note_id, result_id, text, user_id, showinreport, date",
				new Object[] { "Note1", "Result100", "Normal female", "U000002", true, ts("2015-02-11 09:00") },
				new Object[] { "Note2", "Result100", "Check chr2", "U000002", false, ts("2015-02-11 09:05") });
		// AddNote's "a,b,c,d,e" is expected as "e,a,b,c,d" after the event name and delimiter;
		// SignOffFail is expected as SignOutFail.
		oldRows("dna_triage_logs", "result_id, user_id, old_value, log_event, new_value, log_time",
				new Object[] { "Result100", "U000002", "", "AddNote", "a,b,c,d,e", ts("2015-02-11 09:00") },
				new Object[] { "Result100", "U000002", "", "SignOffFail", "no report", ts("2015-02-11 09:10") });
		oldRows("dna_report_checksum", "record_id, report_name, checksum", new Object[] { "Record100", "Record100_report.pdf", new byte[] { 1, 2 } });
		// The padded owner ' U000002 ' is expected as U000002.
		oldRows("dna_record_logs", "sample_info, job_name, status, record_owner, time_stamp",
				new Object[] { "Record100", "Sign Off", "SignOff", " U000002 ", ts("2015-02-11 09:20") });
		// A customized link is expected to get a new id starting with CustomizedLink.
		oldRows("dna_customized_links", "urlname, urldesc, creator, disable", new Object[] { "https://example.org/db", "Example", "U000001", false });
		// A report file in the old storage is expected to be copied to SignedOff_Reports in the
		// new storage.
		File reports = new File(MigrationUtil.getCommonStoragePathFromOldDB(false) + "Workflow Output");
		assertTrue(reports.mkdirs());
		Files.writeString(new File(reports, "Record100_report.pdf").toPath(), "signed off");
	}

	/** Old design, feature, aberration and post-analysis filters. */
	public static void insertFilters() {
		// One filter each of types 6, 1, 2 and 9.
		oldRows("dna_filter", "filter_id, name, type, person_id, includes", new Object[] { "Filter6", "My Design Filter", 6, "U000001", false },
				new Object[] { "Filter1", "Default Feature Filter", 1, "GLOBAL", false },
				new Object[] { "Filter2", "Default Aberration Filter", 2, "GLOBAL", true },
				new Object[] { "Filter9", "Post-analysis Filter", 9, "U000001", true });
		// Filter6's NumPMHits condition is expected in the design filter details as '
		// NumberOfPerfectMatch >= 1'.
		oldRows("dna_filter_conditions", "filter_id, condition_order, operand, operator, value, previous_condition, datatype",
				new Object[] { "Filter6", 0, "NumPMHits", ">=", "1", "", 1 }, new Object[] { "Filter1", 0, "LogRatio", "==", "0", "", 2 },
				new Object[] { "Filter2", 0, "Nesting Level", "<=", "0", "", 1 });
	}

	/**
	 * Eleven stats per array. Only DerivativeOfLogRatioSD and gNegCtrlSDevBGSubSig vary, so each
	 * array tests one metric out of range.
	 */
	private static void feStats(String arrayId, String spread, String noise) {
		String[][] stats = { { "IsGoodGrid", "1" }, { "AnyColorPrcntFeatNonUnifOL", "0.5" }, { "gNonCtrlMedPrcntCVBGSubSig", "5" },
				{ "rNonCtrlMedPrcntCVBGSubSig", "6" }, { "gNonCtrl50PrcntBGSubSig", "500" }, { "rNonCtrl50PrcntBGSubSig", "400" },
				{ "DerivativeOfLogRatioSD", spread }, { "gNegCtrlSDevBGSubSig", noise }, { "rNegCtrlSDevBGSubSig", "4" },
				{ "RestrictionControl", "-1" }, { "LogRatioImbalance", "0.01" } };
		for (String[] stat : stats) {
			oldDb.update("INSERT INTO dna_microarray_stats (id, name, value) VALUES (?, ?, ?)", arrayId, stat[0], stat[1]);
		}
	}

	/**
	 * One filter entry with a single long of chr1 bits and null for its second argument.
	 */
	private static AppliedFilterInfoList filterMask(String filterId, long chr1Bits) {
		AppliedFilterInfoList list = new AppliedFilterInfoList();
		list.add(new AppliedFilterInfo(filterId, null, new HashMap<>(Map.of("chr1", new long[] { chr1Bits }))));
		return list;
	}

	/**
	 * Appends seconds because Timestamp.valueOf needs yyyy-mm-dd hh:mm:ss: '2015-02-10 10:00'
	 * becomes '2015-02-10 10:00:00'.
	 */
	private static java.sql.Timestamp ts(String time) {
		return java.sql.Timestamp.valueOf(time + ":00");
	}

	/** The designs and arrays as the design and microarray migration left them. */
	private static void insertArraysOfNewDatabase() {
		// The SNP design is marked issnp; both designs are hg19.
		newDb.update("INSERT INTO cyto_designs (id, genomebuild, name, issnp) VALUES (?, 'hg19', '021924', false), (?, 'hg19', '028469', true)",
				CGH, SNP);
		String array = "INSERT INTO cyto_microarray (id, userid, arrayid, gdn, greensample, redsample, polarity, properties, designid, gender) "
				+ "VALUES (?, ?, ?, ?, 'Female ref', 'Patient', 1, '{\"name\":\"array\"}', ?, 'female')";
		// Each array's gdn becomes a sample name: 'Sample A' is expected as WFJob2's
		// GLOBAL_DISPLAY_NAME.
		newDb.update(array, "MicroArray100", "U000001", "100", "Sample 0", CGH);
		newDb.update(array, "MicroArrayWrapper200", "U000002", "200", "Sample A", SNP);
		newDb.update(array, "MicroArrayWrapper201", "U000002", "201", "Sample B", SNP);
		// Only MicroArrayWrapper201 gets log ratios. The autosome values 0.1, -0.1, 0.3 and -0.3
		// have mean 0 and mean square 0.05, matching the expected waviness sqrt(0.05); chrX's 5.0
		// is left out.
		newDb.update("INSERT INTO cyto_microarray_logratio_cgh (id, chr1, chr2, chrx) VALUES ('MicroArrayWrapper201', "
				+ "'[0.1,-0.1]', '[0.3,-0.3]', '[5.0]')");
	}

	@Test
	void jobsWithTheMultiArrayJobSplitOnePerArray() {
		migrate("WorkFlowJobEntityBean");

		// The split job's id is generated, so it is read back rather than hard-coded.
		String splitId = newDb.queryForObject("SELECT workflowid FROM cyto_workflow_job WHERE microarrayid = 'MicroArrayWrapper201'", String.class);
		assertTrue(splitId.startsWith("WorkflowJob"), splitId);
		// Split jobs are masked as X so ordering stays fixed. nullif drops empty descriptions and
		// the 'null/null' output location of jobs without output settings. The expected split jobs
		// get '_1' appended to the parent name and share its analysis id and log location.
		assertEquals(List.of("SubmitWFJob3|DummyMicroArray|Workflow118210544689003143230746|Import|1|/imports/import3|WorkflowStatus/SubmitWFJob3/|U000002",
				"WFJob1|MicroArray100|Workflow118210544689003143230736|Job one|CGH run|2|/out/job1|WorkflowStatus/WFJob1/|U000001",
				"WFJob2|MicroArrayWrapper200|Workflow118210544689003143230737|SubmitWFJob3|Job two|2|WorkflowStatus/WFJob2/|U000002",
				"WFJob4|MicroArray400|Workflow118210544689003143230736|SubmitWFJob3|Job four|2|WorkflowStatus/WFJob4/|U000001",
				"X|MicroArrayWrapper201|Workflow118210544689003143230737|SubmitWFJob3|Job two_1|2|WorkflowStatus/WFJob2/|U000002",
				"X|MicroArrayWrapper401|Workflow118210544689003143230736|SubmitWFJob3|Job four_1|2|WorkflowStatus/WFJob4/|U000001"),
				rows("SELECT concat_ws('|', CASE WHEN workflowid LIKE 'WorkflowJob%' THEN 'X' ELSE workflowid END, microarrayid, "
						+ "analysisid, parentid, name, nullif(description, ''), workflow_type, nullif(outputlocation, 'null/null'), "
						+ "loglocation, userid) FROM cyto_workflow_job ORDER BY 1"));
		// The split job keeps only its own sample's directory mapping.
		assertEquals("Sample A", json("SELECT other_settings FROM cyto_workflow_job WHERE workflowid = 'WFJob2'").get("GLOBAL_DISPLAY_NAME"));
		assertEquals("Sample B:dirB", json("SELECT other_settings FROM cyto_workflow_job WHERE workflowid = '" + splitId + "'")
				.get("JOB_GDN_DIRECTORY_MAP_STRING"));
		// WFJob4 had no log blob, so its row has an empty log.
		assertEquals(List.of("WFJob1|log one", "WFJob2|log two", "WFJob4"),
				rows("SELECT concat_ws('|', workflowid, workflow_log) FROM cyto_workflow_log WHERE workflowid LIKE 'WFJob%' ORDER BY 1"));
		// The split job gets its parent's log.
		assertEquals("log two", newDb.queryForObject("SELECT workflow_log FROM cyto_workflow_log WHERE workflowid = ?", String.class, splitId));
		// Six jobs in all, each logged once as created.
		assertEquals(6, newDb.queryForObject("SELECT count(*) FROM cyto_workflow_job_logs WHERE action = 'Create Workflow Job'", Integer.class));
	}

	@Test
	void recordsWithTheirSubResultsNotesLogsReportsAndQCStatus() throws Exception {
		migrate("WorkFlowJobEntityBean");
		// Read after the job migration, because the records reference the split job's id.
		String splitId = newDb.queryForObject("SELECT workflowid FROM cyto_workflow_job WHERE microarrayid = 'MicroArrayWrapper201'", String.class);
		migrate("RecordResultEntityBean");

		// Record201 is expected to point at the split job, with no modifier or machine.
		assertEquals(List.of("Record100|MicroArray100|WFJob1|Workflow118210544689003143230736|4|U000002|",
				"Record200|MicroArrayWrapper200|WFJob2|Workflow118210544689003143230737|2|U000002|LAB-PC-7",
				"Record201|MicroArrayWrapper201|" + splitId + "|Workflow118210544689003143230737|1||"),
				rows("SELECT concat_ws('|', recordid, microarrayid, workflowjobid, analysisid, state, modifiedby, machinename) "
						+ "FROM cyto_records ORDER BY recordid"));
		// QC_PASS_FAIL: all in range 1, a minor metric out of range 0, a major metric out of range -1
		assertEquals(List.of("Record100|1", "Record200|-1", "Record201|0"),
				rows("SELECT recordid || '|' || (properties->>'QC_PASS_FAIL') FROM cyto_record_subresults WHERE recordid LIKE 'Record%' ORDER BY recordid"));

		// The expected values match the seeded inputs: 0.15 is the spread stat, 0.08 is StdDevLR,
		// 'Normal' goes with polarity 1 and 'NaN' with RestrictionControl -1.
		Map<String, Object> qc = json("SELECT qcmetrics FROM cyto_record_subresults WHERE recordid = 'Record100'");
		assertEquals(List.of(0.05, 0.15, "Normal", 0.08, 125.0, "NaN", "CytoCGH_Dx_QCMT_Jul15"), List.of(qc.get("gcCorrectionSlope"),
				qc.get("derivative_LRSpread_Norm"), qc.get("dyeFlip"), qc.get("waviness"), qc.get("g_Signal2Noise"),
				qc.get("restrictionControl"), qc.get("metricSetName")));
		assertEquals(0.97, ((Number) json("SELECT qcmetrics FROM cyto_record_subresults WHERE recordid = 'Record200'")
				.get("callrate")).doubleValue(), 1e-6);
		assertEquals(List.of(2.0, 3.0), json("SELECT ascncn FROM cyto_record_snp_subresults WHERE recordid = 'Record201'").get("chr1"));
		assertEquals(Math.sqrt(0.05), ((Number) json("SELECT qcmetrics FROM cyto_record_subresults WHERE recordid = 'Record201'")
				.get("waviness")).doubleValue(), 1e-6); // from the autosomes' log ratios in the new database
		// Beta values come from the window-2 GC set, whose window 2 is also expected as
		// gcwindowSize.
		Map<String, Object> normalization = json("SELECT normalization_corrections FROM cyto_record_subresults WHERE recordid = 'Record100'");
		assertEquals(List.of(0.02, -0.01, List.of(0.1, 0.05), 2, List.of(7)), List.of(normalization.get("centralizationCorrection"),
				normalization.get("diploidCentralizationCorrection"), normalization.get("gcParamsBetaValues"),
				normalization.get("gcwindowSize"), ((Map<?, ?>) normalization.get("cghFilterMask")).get("chr1")));
		// The key 'alogorithm' is read as it stands in the stored JSON.
		Map<String, Object> settings = json("SELECT analysissettings FROM cyto_record_subresults WHERE recordid = 'Record100'");
		assertEquals(List.of("Z-Score: (Threshold=6.0, Window Size=0.2 Mb)", "ON", "OFF", "OFF", "My Design Filter",
				"  NumberOfPerfectMatch >= 1", "Default Aberration Filter"), List.of(settings.get("alogorithm"), settings.get("gcCorrectionStatus"),
				settings.get("snpCNStatus"), settings.get("lohStatus"), ((Map<?, ?>) settings.get("designFilterDetails")).get("filterName"),
				((Map<?, ?>) settings.get("designFilterDetails")).get("filterInformation"),
				((Map<?, ?>) settings.get("aberrationFilterDetails")).get("filterName")));
		// Record200 is expected to be flagged as migrated with SNP settings applied.
		Map<String, Object> properties = json("SELECT properties FROM cyto_record_subresults WHERE recordid = 'Record200'");
		assertEquals(List.of("true", "true", "CytoCGH_Dx_0120_Jul20"), List.of(properties.get("IS_SNP_SETTINGS_APPLIED"),
				properties.get("IS_MIGRATED_RECORD"), properties.get("Protocol")));

		// Separator that the migrated triage newValue is expected to place around its parts.
		String delimiter = "\u00c2\u00ab\u00d7\u2019\u00d7\u2013";
		List<Map<String, Object>> triage = JSONUtil.convertJSONToObject(
				newDb.queryForObject("SELECT triagelogs FROM cyto_record_subresults WHERE recordid = 'Record100'", String.class), List.class);
		assertEquals(List.of("AddNote", "SignOutFail"), List.of(triage.get(0).get("logEvent"), triage.get(1).get("logEvent")));
		assertTrue(((String) triage.get(0).get("newValue")).startsWith("AddNote" + delimiter + "e,a,b,c,d" + delimiter), (String) triage.get(0).get("newValue"));
		assertEquals(List.of("chr2|[1.5,-0.5]"), rows("SELECT chromosome || '|' || result FROM cyto_record_zscore_subresults"));
		assertEquals(List.of("Note1|t|StdNote1|null", "Note2|f|null|Check chr2"), rows("SELECT concat_ws('|', noteid, isstd, "
				+ "coalesce(note::json->>'stdNoteId', 'null'), coalesce(note::json->>'text', 'null')) FROM cyto_record_notes ORDER BY noteid"));
		assertArrayEquals(new byte[] { 1, 2 }, newDb.queryForObject("SELECT checksum FROM cyto_report_checksums WHERE recordid = 'Record100' "
				+ "AND reportname = 'Record100_report.pdf'", byte[].class));
		assertEquals(List.of("Record100|U000002|SignOff|Sign Off"), rows("SELECT concat_ws('|', recordid, userid, eventtype, event) FROM cyto_record_logs"));
		assertEquals(List.of("https://example.org/db|Example|U000001|f|t"), rows("SELECT concat_ws('|', urlname, urldesc, creator, "
				+ "disable, id LIKE 'CustomizedLink%') FROM cyto_customized_links"));
		assertEquals("signed off", Files.readString(new File(newStorage + "SignedOff_Reports/Record100_report.pdf").toPath()));
	}

	@Test
	void qcStatusCountsAnUnknownMajorMetricAndSnpMetricsOnlyOfSnpArrays() {
		migrate("WorkFlowJobEntityBean");
		migrate("RecordResultEntityBean");

		// a CGH array: SNP metrics out of range do not count; an unknown major metric fails
		assertEquals(1, qcStatus("Record100", "MicroArray100", "\"callrate\":0.5,\"isGoodGrid\":1"));
		// A major metric that cannot be read as a number fails QC.
		assertEquals(-1, qcStatus("Record100", "MicroArray100", "\"isGoodGrid\":\"NaN\""));
		// a CGH+SNP array: its SNP metrics count once computed, an unknown major one fails
		assertEquals(-1, qcStatus("Record201", "MicroArrayWrapper201", "\"callrate\":0.95,\"g_BGNoise\":4"));
		// With all three SNP metrics in range, QC passes.
		assertEquals(1, qcStatus("Record201", "MicroArrayWrapper201",
				"\"callrate\":0.95,\"calAmbiguity\":0.05,\"referenceConcordance\":0.95,\"g_BGNoise\":4"));
		// A call rate of 0.5 fails QC even with the other SNP metrics in range.
		assertEquals(-1, qcStatus("Record201", "MicroArrayWrapper201",
				"\"callrate\":0.5,\"calAmbiguity\":0.05,\"referenceConcordance\":0.95,\"g_BGNoise\":4"));
	}

	/** QC_PASS_FAIL of a copy of the record's sub-results whose QC metrics get the given JSON members. */
	private static int qcStatus(String recordId, String arrayId, String members) {
		// A fresh id per call keeps the migrated rows unchanged and separates repeated calls on
		// the same record.
		String copyId = "QC" + System.nanoTime();
		// Copies only the columns the QC status reads or writes.
		newDb.update("INSERT INTO cyto_record_subresults (recordid, qcmetrics, normalization_corrections, properties) "
				+ "SELECT ?, qcmetrics, normalization_corrections, properties FROM cyto_record_subresults WHERE recordid = ?", copyId, recordId);
		Map<String, Object> qc = json("SELECT qcmetrics FROM cyto_record_subresults WHERE recordid = '" + copyId + "'");
		// The given members overwrite or add to the copied metrics before the copy is written
		// back.
		qc.putAll(JSONUtil.convertJSONToObject("{" + members + "}", Map.class));
		newDb.update("UPDATE cyto_record_subresults SET qcmetrics = ? WHERE recordid = ?", JSONUtil.convertObjectToJSON(qc), copyId);
		// Only the record id and array id are set; the status is read back from the copy's
		// properties, where the computation stores it.
		Record record = new AberrationRecord();
		record.setRecordId(copyId);
		record.setArrayID(arrayId);
		MigrationUtil.computeQCPassFailStatus(record);
		return Integer.parseInt(json("SELECT properties FROM cyto_record_subresults WHERE recordid = '" + copyId + "'")
				.get("QC_PASS_FAIL").toString());
	}
}
