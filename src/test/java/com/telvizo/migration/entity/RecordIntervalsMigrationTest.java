/*
 * Runs the record result migration once over two prepared records and then checks what it wrote to
 * the new tables. Setup fills the old database with workflow jobs, a design, genome build
 * cytobands, an experiment result, conditions, records, stored intervals and serialized interval
 * trees. It then adds a filter to the new database, runs the old-database status script, creates
 * the partition tables, and calls performMigration and cleanUp on RecordResultEntityBean. RecA
 * checks enrichment of stored intervals, while RecB checks intervals rebuilt from trees under
 * thresholds, alpha, filter conditions and nesting. The tests only read; all of them depend on the
 * single run in the BeforeAll method.
 */
package com.telvizo.migration.entity;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.telvizo.cgh.algorithm.AberrationResult;
import com.telvizo.cgh.dal.entity.ExperimentResult;
import com.telvizo.cgh.dal.entity.GenomeBuild;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.cgh.util.JSONUtil;
import com.telvizo.dna.result.AbstractResults;
import com.telvizo.labs.cgh.Interval;
import com.telvizo.labs.cgh.analysis.AberrantInterval;
import com.telvizo.labs.cgh.analysis.IntervalTree;
import com.telvizo.migration.ui.ConnectionsPanelDialog;
import com.telvizo.migration.util.MigrationUtil;
import com.telvizo.snp.copynumber.GaussParams;
import com.telvizo.snp.loh.LOHInterval;
import com.telvizo.testsupport.TestDatabases;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.context.ApplicationContext;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * Aberrant intervals and SNP sub-results of records, migrated by RecordResultEntityBean as
 * MigrationPanelDialog runs it: RecA (male, checked out, CGH+SNP) has stored intervals, RecB (female)
 * only the interval trees from which its intervals are made again.
 */
public class RecordIntervalsMigrationTest {

	/**
	 * Shared by the design, records and microarrays so they all point to one design.
	 */
	private static final String DESIGN = "021924_20100101";
	private static final JdbcTemplate oldDb = new JdbcTemplate(TestDatabases.oldDataSource());
	private static JdbcTemplate newDb;

	@BeforeAll
	static void migrate() throws Exception {
		// Unlike the other entity test, this class runs the bean directly rather than through
		// TestDatabases.migrate.
		ApplicationContext context = TestDatabases.startMigrationUtility();
		newDb = AbstractMigrateEntity.getNewDatabaseConnection();
		insertOldData();
		// The condition ACond1 names Filter2, so the filter must be in the new database before the
		// migration. Its conditions are nesting level <= 1 and at least 10 probes for a loss.
		newDb.update("INSERT INTO cyto_filters (id, name, type, userid, conditions) VALUES ('Filter2', 'Aberration filter', 2, 'GLOBAL', ?)",
				"[{\"operand\":\"Nesting Level\",\"datatype\":1,\"operator\":\"<=\",\"previous_condition\":\"\",\"value\":\"1\"},"
						+ "{\"operand\":\"Minimum Number of Probes for Loss\",\"datatype\":1,\"operator\":\">=\",\"previous_condition\":\"AND\",\"value\":\"10\"}]");
		// Set before the status change script, which runs against the old database.
		ConnectionsPanelDialog.setCurrentDbVersion("1.2.0.3");
		assertTrue(MigrationUtil.executeStatusChangeScriptOnOldDatabase());
		// Partition tables must exist before the migration writes to a record's date partition.
		MigrationUtil.createPartitioningTables(true);
		AbstractMigrateEntity entity = (AbstractMigrateEntity) context.getBean("RecordResultEntityBean");
		// cleanUp is called only after performMigration has returned true.
		assertTrue(entity.performMigration());
		entity.cleanUp();
	}

	private static void old(String table, String columns, Object... values) {
		// Builds one placeholder per value; three values give "(?, ?, ?)". At least one value is
		// needed, since repeat with a negative count throws IllegalArgumentException.
		oldDb.update("INSERT INTO " + table + " (" + columns + ") VALUES (?" + ", ?".repeat(values.length - 1) + ")", values);
	}

	public static void insertOldData() {
		// Records point to these jobs through the WORKFLOW_JOB property.
		old("dna_workflow_job", "job_id, submission_time", "WFJ1", Timestamp.valueOf("2015-02-01 10:00:00"));
		old("dna_workflow_job", "job_id, submission_time", "WFJ2", Timestamp.valueOf("2016-08-01 10:00:00"));
		old("dna_workflow_job_settings", "job_id, setting_key, setting_value", "WFJ1", "JOB_OUTPUT_DIR", "/out");
		// RecB's job sets the amplification and deletion thresholds used when its intervals are
		// rebuilt.
		old("dna_workflow_job_settings", "job_id, setting_key, setting_value", "WFJ2", "AMPLIFICATION_GAIN_THRESHOLD", "1.0");
		old("dna_workflow_job_settings", "job_id, setting_key, setting_value", "WFJ2", "DELETION_LOSS_THRESHOLD", "-1.2");
		// creation_time is in slash-separated form here.
		old("dna_design_master", "design_id, name, creation_time", DESIGN, "021924", "2010/01/01 10:00:00");
		// Chromosome indexes follow this list: 0 is chr1, 1 is chr2 and 2 is chrX. This is why chr
		// 2 rows below show chrname X.
		old("dna_design_columns", "design_id, column_name, value", DESIGN, "ChrNames", CGHUtil.serialize(new ArrayList<>(List.of("chr1", "chr2", "chrX"))));
		old("dna_design_columns", "design_id, column_name, value", DESIGN, "DesignPackInfo", CGHUtil.serialize(new HashMap<>(Map.of("NumArrays", "1"))));
		// Cytoband names with start and end positions. A span such as 1000000 to 3000000 crosses
		// the first two bands and is expected as p36.33-p36.32.
		old("dna_genome_build", "genome_build, key, data", "hg19", "chr1", CGHUtil.serialize(new GenomeBuild(
				new String[] { "p36.33", "p36.32", "p36.31" }, new int[] { 1, 2300001, 5300001 }, new int[] { 2300000, 5300000, 7100000 })));
		old("dna_genome_build", "genome_build, key, data", "hg19", "chr2", CGHUtil.serialize(new GenomeBuild(
				new String[] { "p25.3" }, new int[] { 1 }, new int[] { 4400000 })));
		old("dna_genome_build", "genome_build, key, data", "hg19", "chrX", CGHUtil.serialize(new GenomeBuild(
				new String[] { "p22.33", "p22.32" }, new int[] { 1, 2700001 }, new int[] { 2700000, 4300000 })));
		AbstractResults results = new AbstractResults();
		// One AberrationResult per result id. Its numbers supply the threshold and alpha named for
		// RecB below.
		results.getResults().add(new AberrationResult("ResA", 0.1f, 0.1f, 6.0f));
		results.getResults().add(new AberrationResult("ResB", 0.1f, 0.1f, 6.0f));
		// The experiment result is found through Cond1's ExperimentId setting.
		old("dna_experiment_result", "experiment_id, data", "Exp1", CGHUtil.serialize(new ExperimentResult(results)));
		old("dna_combined_condition", "combined_condition_id, condition_id, analysis_condition_id", "Comb1", "Cond1", "ACond1");
		// Cond1 gives the genome build, the experiment and the ASCN flag; ACond1 turns on
		// aberration filtering with Filter2.
		String[][] settings = { { "Cond1", "GenomeBuild", "hg19" }, { "Cond1", "ExperimentId", "Exp1" }, { "Cond1", "AscnFlag", "true" },
				{ "ACond1", "AbrFilterFlag", "true" }, { "ACond1", "AbrFilterId", "Filter2" } };
		for (String[] setting : settings) {
			old("dna_condition_settings", "condition_id, name, value", (Object[]) setting);
		}
		for (String n : new String[] { "A", "B" }) {
			// The creation timestamps put RecA and RecB in different quarterly partitions, the
			// ones queried below.
			old("dna_record", "record_id, array_id, design_id, person_id, stat_type, aberration_id, condition_id, creation_date", "Rec" + n,
					"MicroArray" + n, DESIGN, "U000001", "0", "Res" + n, "Comb1",
					Timestamp.valueOf(n.equals("A") ? "2015-02-10 11:00:00" : "2016-08-02 11:00:00"));
			old("dna_record_properties", "record_id, name, value", "Rec" + n, "WORKFLOW_JOB", n.equals("A") ? "WFJ1" : "WFJ2");
			old("dna_microarray", "microarray_id, design_id", "MicroArray" + n, DESIGN);
			old("dna_microarray_attributes", "microarray_id, attribute_name, value", "MicroArray" + n, "designid", DESIGN);
			// The genders differ so the migration meets a male and a female record.
			old("dna_microarray_attributes", "microarray_id, attribute_name, value", "MicroArray" + n, "Gender", n.equals("A") ? "Male" : "Female");
		}
		// Only ResA is checked out, so its copy in the temp tables is migrated as well.
		old("dna_result_status", "result_id, status, person_id", "ResA", "Checked Out", "U000001");

		// RecA: stored gain with a nested amplification and a deletion LOH on chr1, an added loss and an edited gain on X
		String columns = "result_id, interval_id, chr, start, stop, type, state, probes, meanlogratio, classification, beg_ind, end_ind, "
				+ "original_start, original_stop, pval, num_of_non_nan_probes, parent";
		// The first six values of each row are id, interval, chromosome index, start, stop and
		// type; state then shows whether the interval was generated, added or edited.
		old("dna_aberrant_intervals", columns, "ResA", "IA1", 0, 1000000, 3000000, "Gain", "Algorithm Generated", 40, 0.5f, "Pathogenic", 10, 49, 1000000, 3000000, 0.001, 40, "");
		old("dna_aberrant_intervals", columns, "ResA", "IA2", 0, 1500000, 2000000, "Amplification", "Algorithm Generated", 8, 1.8f, "", 20, 27, 1500000, 2000000, 0.01, 6, "IA1");
		old("dna_aberrant_intervals", columns, "ResA", "IA3", 0, 5000000, 6000000, "LOH", "Algorithm Generated", 30, 0f, "", 60, 89, 5000000, 6000000, 0.02, 30, "");
		// Added loss on chromosome index 2. No tree or SNP interval matches it, and its expected
		// score and copy number are 0.
		old("dna_aberrant_intervals", columns, "ResA", "IA4", 2, 100000, 2000000, "Loss", "Added", 12, -0.7f, "", 1, 12, 100000, 2000000, 0.0, 12, "");
		// original_start 3100000 differs from start, and the test expects that original start to
		// be kept for IA5.
		old("dna_aberrant_intervals", columns, "ResA", "IA5", 2, 3000000, 4000000, "Gain", "Edited", 9, 0.6f, "", 20, 28, 3100000, 3900000, 0.03, 7, "");
		// The checked-out copy holds every interval but IA1, which explains the temp-table rows
		// and the audit counts expected later.
		oldDb.update("INSERT INTO dna_aberrant_intervals_temp SELECT * FROM dna_aberrant_intervals WHERE interval_id <> 'IA1'");
		old("dna_interval_notes", "result_id, interval_id, text, user_id, date", "ResA", "IA1", "Known gain", "U000001", Timestamp.valueOf("2015-02-11 09:00:00"));
		// A delete log whose new value has five comma-separated values; the test expects its event
		// to be renamed DeleteInterval.
		old("dna_triage_logs", "result_id, user_id, old_value, log_event, new_value, log_time", "ResA", "U000001", "", "DeleteCustomInterval",
				"1,1000000,3000000,Gain,IA9", Timestamp.valueOf("2015-02-11 09:10:00"));
		old("dna_triage_logs", "result_id, user_id, old_value, log_event, new_value, log_time", "ResA", "U000001", "", "AddStdNote",
				"Known gain", Timestamp.valueOf("2015-02-11 09:20:00"));
		// The tree scores 12.5 and 20 are what the stored IA1 and IA2 rows are expected to show,
		// matched by position.
		AberrantInterval gain = aberrant(null, 1, 1000000, 3000000, 0.5f, 12.5f, 40);
		aberrant(gain, 2, 1500000, 2000000, 1.8f, 20f, 8);
		// Score 33 at IA3's bounds, which is the score expected for IA3.
		LOHInterval loh = new LOHInterval(true);
		loh.begPos = 5000000;
		loh.endPos = 6000000;
		loh.score = 33;
		// Copy number 4 over IA1's exact bounds gives IA1 copynumber 4 and the ISCN suffix x4.
		Interval cn = new Interval();
		cn.begPos = 1000000;
		cn.endPos = 3000000;
		cn.cn = 4;
		GaussParams gauss = new GaussParams();
		gauss.means = new float[] { -0.5f, 0f, 0.4f };
		// The tree blob must be serialized; RecA's tree has the gain with its amplification child.
		blob("ResA", "sample_0Intervals_0", new IntervalTree(new ArrayList<>(List.of(gain))));
		blob("SNP#ResA", "V1_LOH_INTERVAL_chr1", new ArrayList<>(List.of(loh)));
		// The absolute copy-number intervals are expected back as a serialized map in
		// abscnintervalcn, with cn 4 for chr1.
		blob("SNP#ResA", "V1_ASCN_AbsCN_INTERVAL_chr1", new ArrayList<>(List.of(cn)));
		blob("SNP#ResA", "V1_ASCN_GENOTYPE_chr1", new ArrayList<>(List.of(0f, 0.5f, 1f)));
		blob("SNP#ResA", "V1_ASCN_GAUSS_PARAMS_MAP_", new HashMap<>(Map.of("chr1", gauss)));
		// The autosome and sex-chromosome CN arrays are expected to be merged into one ascncn JSON
		// map keyed by chromosome.
		blob("SNP#ResA", "V1_ASCN_CN_AUTOSOMES_chr1", new float[] { 2f, 4f });
		blob("SNP#ResA", "V1_ASCN_CN_SEXChrCN_chrX", new float[] { 1f });
		// Stored as raw bytes without serialization and expected byte for byte in cnassigner.
		old("dna_generic_blob", "id, columnname, data", "SNP#ResA", "V1_ASCN_AbsCN_CNASSIGNER", new byte[] { 7, 8 });
		// The Boolean array becomes a JSON list of booleans in lohfiltermask.
		blob("SNP#ResA", "V1_LOH_FILTER_MASK", new HashMap<>(Map.of("chr1", new Boolean[] { true, false })));
		blob("SNP#ResA", "V1_ASCN_CGH_FIT_PLOT_VALUE_MAP", new HashMap<>(Map.of("slope", 1.5)));
		blob("SNP#ResA", "V1_ASCN_SNP_FIT_PLOT_VALUE_MAP", new HashMap<>(Map.of("offset", 2)));

		// RecB: trees only. Threshold 6 and alpha 0.1 (score / sqrt(1 + probes * alpha)), nesting level <= 1,
		// at least 10 probes for a loss; amplification above 1.0, deletion below -1.2
		AberrantInterval parent = aberrant(null, 1, 1000000, 3000000, 0.4f, 12f, 15);
		// 9 / sqrt(1 + 10 * 0.1) is about 6.36, above 6. Its mean of 1.2 is above 1.0, so it is
		// kept as an amplification at depth 1.
		AberrantInterval child = aberrant(parent, 2, 1200000, 1800000, 1.2f, 9f, 10);
		// 8 / sqrt(1 + 4 * 0.1) is about 6.76 and passes the threshold, but depth 2 breaks the
		// nesting-level rule.
		aberrant(child, 3, 1300000, 1400000, 1.5f, 8f, 4); // nested too deep
		// 8 / sqrt(1 + 80 * 0.1) = 8 / 3, about 2.67, which is below 6, so this interval is
		// dropped.
		AberrantInterval lowAlphaScore = aberrant(null, 4, 4000000, 4500000, 0.3f, 8f, 80);
		// 12 / sqrt(1 + 20 * 0.1) is about 6.93. The mean of -1.5 is below -1.2, so it becomes a
		// deletion.
		AberrantInterval deletion = aberrant(null, 5, 5500000, 7000000, -1.5f, -12f, 20);
		// 10 / sqrt(1 + 5 * 0.1) is about 8.16 and passes the threshold, but 5 probes is below the
		// minimum of 10 for a loss.
		AberrantInterval fewProbes = aberrant(null, 6, 500000, 900000, -0.5f, -10f, 5);
		// 11 / sqrt(1 + 12 * 0.1) is about 7.42, with 12 probes, so this loss is kept.
		AberrantInterval lossX = aberrant(null, 7, 100000, 2000000, -0.5f, -11f, 12);
		// Chromosome index 2 makes the rebuilt row read chrname X.
		lossX.chr = 2;
		// 12 / sqrt(1 + 15 * 0.1) is about 7.59, so the parent is kept; its children reach the
		// migration only through this tree.
		blob("ResB", "sample_0Intervals_0", new IntervalTree(new ArrayList<>(List.of(parent, lowAlphaScore, deletion))));
		blob("ResB", "sample_0Intervals_1", new IntervalTree(new ArrayList<>(List.of(fewProbes))));
		blob("ResB", "sample_0Intervals_2", new IntervalTree(new ArrayList<>(List.of(lossX))));
	}

	private static void blob(String id, String column, Object value) {
		old("dna_generic_blob", "id, columnname, data", id, column, CGHUtil.serialize(value));
	}

	/**
	 * Builds an interval and links it both ways: the child gets parent and depth, and the parent's
	 * children list gets the child.
	 */
	private static AberrantInterval aberrant(AberrantInterval parent, int id, int begPos, int endPos, float mean, float score, int probes) {
		AberrantInterval interval = new AberrantInterval();
		interval.id = id;
		interval.begPos = begPos;
		interval.endPos = endPos;
		// Set so the index span counts the given number of probes, starting from index 0.
		interval.endInd = probes - 1;
		interval.numOfNonNaNProbes = probes;
		interval.mean = mean;
		interval.score = score;
		// A child's depth is one more than its parent's depth; a root's depth is left as
		// constructed.
		interval.parent = parent;
		interval.children = new ArrayList<>();
		if (parent != null) {
			interval.depth = parent.depth + 1;
			parent.children.add(interval);
		}
		return interval;
	}

	private static List<String> rows(String sql) {
		return newDb.queryForList(sql, String.class);
	}

	/**
	 * The shared projection of the interval columns compared by the first two tests.
	 */
	private static final String COLUMNS = "concat_ws('|', chr, start, stop, abertype, aberstate, aberscore, aberdepth, copynumber, cytoband, "
			+ "iscn_string, iscncn, chrname)";

	@Test
	void storedIntervalsAreEnrichedAndWrittenToTheDatePartitionAndTheTempTables() {
		// Abertype is expected as 3 for gain, 1 for amplification, 0 for LOH and 4 for loss, and
		// aberstate as 1, 2 and 3 for generated, added and edited. IA3 lies across the
		// p36.32/p36.31 boundary at 5300000, which gives its two-band cytoband.
		assertEquals(List.of("IA1|0|1000000|3000000|3|1|12.5|0|4|p36.33-p36.32|arr[GRCh37] 1p36.33p36.32(1000000_3000000)x4|x4|1",
				"IA2|0|1500000|2000000|1|1|20|1|3|p36.33|arr[GRCh37] 1p36.33(1500000_2000000)x3|x3|1",
				"IA3|0|5000000|6000000|0|1|33|0|2|p36.32-p36.31|arr[GRCh37] 1p36.32p36.31(5000000_6000000)x1|x1|1",
				"IA4|2|100000|2000000|4|2|0|0|0|p22.33|arr[GRCh37] Xp22.33(100000_2000000)x0|x0|X",
				"IA5|2|3000000|4000000|3|3|0|0|0|p22.32|arr[GRCh37] Xp22.32(3000000_4000000)x2|x2|X"),
				rows("SELECT intervalid || '|' || " + COLUMNS + " FROM cyto_record_results_2015_jan_mar WHERE recordid = 'RecA' ORDER BY intervalid"));
		// The classification gains a trailing semicolon, the note becomes the first element of a
		// JSON list, and signoff is false. The second half checks IA2's parent link and IA5's
		// original start.
		assertEquals(List.of("IA1|Pathogenic;|Known gain|f", "IA2|IA1|3100000"),
				rows("SELECT concat_ws('|', r.intervalid, r.classifications, r.intervalnote::json->0->>'text', r.signoff) FROM cyto_record_results r "
						+ "WHERE r.intervalid = 'IA1' UNION ALL SELECT concat_ws('|', a.intervalid, a.parent, b.originalstart) "
						+ "FROM cyto_record_additional_results_2015_jan_mar a, cyto_record_additional_results b WHERE a.intervalid = 'IA2' AND b.intervalid = 'IA5' ORDER BY 1"));
		// IA1 is absent from the temp tables because it was absent from the old temp table. The
		// checks after this show nonnanprobes taken from the stored counts 6 and 7 rather than
		// from probes 8 and 9. RecA's audit counts from its checked-out copy are one each for the
		// LOH, added and edited intervals; amplification IA2 has no count of its own.
		assertEquals(List.of("IA2", "IA3", "IA4", "IA5"), rows("SELECT r.intervalid FROM cyto_record_results_temp r JOIN "
				+ "cyto_record_additional_results_temp a USING (recordid, intervalid) WHERE r.iscn_string LIKE 'arr[GRCh37] %' ORDER BY 1"));
		// the stored count of probes that are not NaN, of a generated interval too
		assertEquals(List.of("IA2|6", "IA5|7"), rows("SELECT intervalid || '|' || nonnanprobes FROM cyto_record_results "
				+ "WHERE intervalid IN ('IA2', 'IA5') ORDER BY 1"));
		// the counts of the checked-out copy, which is migrated last
		assertEquals("Gain:0, Loss:0, LOH:1, Added:1, Edited:1", auditHistory("RecA"));
	}

	@Test
	void intervalsAreMadeAgainFromTheTreesWithThresholdsAlphaFilterConditionsAndNesting() {
		// Of RecB's seven tree intervals, the parent, the child amplification, the deletion and
		// the X loss are kept. The deletion is type 2, and all rebuilt rows have state 1 with
		// their tree scores.
		assertEquals(List.of("0|1000000|3000000|3|1|12|0|3|p36.33-p36.32|arr[GRCh37] 1p36.33p36.32(1000000_3000000)x3|x3|1",
				"0|1200000|1800000|1|1|9|1|3|p36.33|arr[GRCh37] 1p36.33(1200000_1800000)x3|x3|1",
				"0|5500000|7000000|2|1|-12|0|1|p36.31|arr[GRCh37] 1p36.31(5500000_7000000)x1|x1|1",
				"2|100000|2000000|4|1|-11|0|1|p22.33|arr[GRCh37] Xp22.33(100000_2000000)x1|x1|X"),
				rows("SELECT " + COLUMNS + " FROM cyto_record_results_2016_jul_sep WHERE recordid = 'RecB' ORDER BY chr, start"));
		// The child's parent column must equal the interval id given to the rebuilt parent, which
		// begins at 1000000.
		assertEquals(List.of("1200000|true"), rows("SELECT r.start || '|' || (a.parent = p.intervalid) FROM cyto_record_results r "
				+ "JOIN cyto_record_additional_results a USING (recordid, intervalid), cyto_record_results p "
				+ "WHERE r.recordid = 'RecB' AND a.parent <> '' AND p.recordid = 'RecB' AND p.start = 1000000"));
		// amplifications and deletions have no count of their own in the audit history
		assertEquals("Gain:1, Loss:1, LOH:0, Added:0, Edited:0", auditHistory("RecB"));
	}

	@Test
	void cghSnpRecordGetsItsSnpSubResults() throws Exception {
		// RecA has the ASCN flag and SNP blobs, so it has one row here.
		Map<String, Object> row = newDb.queryForMap("SELECT * FROM cyto_record_snp_subresults WHERE recordid = 'RecA'");
		assertEquals(List.of("{\"chr1\":[0.0,0.5,1.0]}", "{\"chr1\":{\"means\":[-0.5,0.0,0.4],\"sigmas\":null,\"weights\":null}}",
				"[\"IA3\"]", "{\"chr1\":[true,false]}", "{\"slope\":1.5}", "{\"offset\":2}"), List.of(row.get("genotype"),
						row.get("gauss_params"), row.get("deletionlohintervals"), row.get("lohfiltermask"), row.get("cghfit"), row.get("snpfit")));
		// Compared as a parsed map because float values come back as doubles.
		assertEquals(Map.of("chr1", List.of(2.0, 4.0), "chrX", List.of(1.0)),
				JSONUtil.convertJSONToObject((String) row.get("ascncn"), Map.class));
		assertArrayEquals(new byte[] { 7, 8 }, (byte[]) row.get("cnassigner"));
		// This column keeps Java serialization, unlike the JSON columns above.
		Map<String, List<Interval>> absCn = (Map<String, List<Interval>>) CGHUtil.deserialize((byte[]) row.get("abscnintervalcn"));
		assertEquals(4f, absCn.get("chr1").get(0).cn);
		// RecB has no SNP blobs, so gauss_params holds the JSON text null.
		assertEquals("null", newDb.queryForObject("SELECT gauss_params FROM cyto_record_snp_subresults WHERE recordid = 'RecB'", String.class));
	}

	@Test
	void aDeletedCustomIntervalOfFiveValuesKeepsItsValueAndTheLogsAfterIt() {
		// triagelogs is a JSON list of log maps in the order of their log times.
		List<Map<String, Object>> triage = JSONUtil.convertJSONToObject(
				newDb.queryForObject("SELECT triagelogs FROM cyto_record_subresults WHERE recordid = 'RecA'", String.class), List.class);
		assertEquals(List.of("DeleteInterval", "AddStdNote"), triage.stream().map(log -> log.get("logEvent")).toList());
		// Kept exactly as the migrated value writes it; compared only as a literal separator.
		String delimiter = "\u00c2\u00ab\u00d7\u2019\u00d7\u2013";
		// The new value is rebuilt as the event name, the separator, the five original values and
		// a further separator; the message shows the actual value on failure.
		assertTrue(((String) triage.get(0).get("newValue")).startsWith("DeleteInterval" + delimiter + "1,1000000,3000000,Gain,IA9" + delimiter),
				(String) triage.get(0).get("newValue"));
	}

	/**
	 * Reads the Audit History text from the properties JSON of the record's subresults.
	 */
	private static String auditHistory(String recordId) {
		return newDb.queryForObject("SELECT properties->>'Audit History' FROM cyto_record_subresults WHERE recordid = ?", String.class, recordId);
	}
}
