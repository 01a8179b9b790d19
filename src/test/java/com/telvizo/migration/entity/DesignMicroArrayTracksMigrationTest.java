/*
 * Seeds the old database once with two versions of one design plus a CGH+SNP design and their SNP
 * parts, three microarrays and two tracks, then runs DesignEntityBean, MicroArrayEntityBean and
 * TracksEntityBean and checks the new tables and the files in the new common storage. All seed
 * data is inserted in @BeforeAll, and migrate records bean names in a shared set, so each bean
 * runs at most once per class however many tests ask for it; tests of the same bean read one
 * shared result and do not depend on their order. Old values are stored serialized with CGHUtil in
 * the one-row-per-column layout of the old schema. Results are read back as concat_ws strings, and
 * bgzip files through their tabix indexes with htsjdk.
 */
package com.telvizo.migration.entity;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.telvizo.cgh.dal.entity.RefseqInfo;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.cgh.util.JSONUtil;
import com.telvizo.migration.util.MigrationUtil;
import com.telvizo.testsupport.TestDatabases;

import java.io.File;
import java.nio.file.Files;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.BitSet;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.context.ApplicationContext;
import org.springframework.jdbc.core.JdbcTemplate;

import htsjdk.tribble.readers.TabixReader;

/**
 * Designs, microarrays and tracks migrated by their beans of the migration context, run as
 * MigrationPanelDialog runs them, with the files they write in the new common storage.
 */
public class DesignMicroArrayTracksMigrationTest {

	/**
	 * SNP names a CGH+SNP design whose SNP part is the row with id "SNP#" + SNP.
	 */
	private static final String CGH = "044577_20121029";
	private static final String SNP = "086331_20130415";
	/**
	 * Content of the old GEML zip; it is only compared byte for byte with the copy in new storage.
	 */
	private static final byte[] ZIP = { 'P', 'K', 3, 4, 9 };

	private static ApplicationContext context;
	private static final JdbcTemplate oldDb = new JdbcTemplate(TestDatabases.oldDataSource());
	private static JdbcTemplate newDb;
	private static String newStorage;
	/**
	 * Bean names already migrated in this class; migrate is synchronized so the check and the run
	 * happen together for one bean.
	 */
	private static final Set<String> migrated = new HashSet<>();

	@BeforeAll
	static void startUp() throws Exception {
		context = TestDatabases.startMigrationUtility();
		newDb = AbstractMigrateEntity.getNewDatabaseConnection();
		newStorage = MigrationUtil.getCommonStoragePathFromNewDB(false);
		insertDesigns();
		insertMicroArrays();
		insertTracks();
		// as MigrationPanelDialog does before the entities: quarterly partitions of the job dates
		oldDb.update("INSERT INTO dna_workflow_job (job_id, name, start_time) VALUES ('SubmitWFJob1', 'job', '2019-02-03 10:00')");
		// The job dated February 2019 is the date this partition step sees, so a 2019 January to
		// March partition exists for the log-ratio test.
		MigrationUtil.createPartitioningTables(true);
	}

	/** One pass of MigrationPanelDialog.runDataMIgration's loop for the bean (once per bean). */
	private static synchronized void migrate(String beanName) {
		// Set.add returns false for a bean already run, so later tests reuse its rows and files
		// instead of migrating again.
		if (migrated.add(beanName)) {
			TestDatabases.migrate(context, beanName);
		}
	}

	private static List<String> rows(String sql) {
		return newDb.queryForList(sql, String.class);
	}

	/**
	 * Returns a mutable ArrayList of the values, the list type stored in the old serialized
	 * columns.
	 */
	private static <T> ArrayList<T> list(T... values) {
		return new ArrayList<>(Arrays.asList(values));
	}

	private static void designColumn(String designId, String column, Object value) {
		oldDb.update("INSERT INTO dna_design_columns (design_id, column_name, value) VALUES (?, ?, ?)", designId, column,
				CGHUtil.serialize(value));
	}

	/** The design's probes of one chromosome: feature numbers and start/stop pairs. */
	private static void designChromosome(String designId, String chr, int firstFeature, int... startStop) {
		// Insertion order keeps the five columns as listed; each becomes its own
		// dna_custom_designs row holding one serialized list.
		Map<String, Object> columns = new LinkedHashMap<>();
		columns.put("ProbeName", new ArrayList<String>());
		columns.put("ChrName", new ArrayList<String>());
		columns.put("FeatureNum", new ArrayList<Integer>());
		columns.put("Start", new ArrayList<Integer>());
		columns.put("Stop", new ArrayList<Integer>());
		// startStop holds pairs, so half its length is the probe count (an odd last value is
		// ignored); e.g. firstFeature 1 with 1000, 1060, 2000, 2060 gives A_1 at 1000-1060 and A_2
		// at 2000-2060 with feature numbers 1 and 2.
		for (int i = 0; i < startStop.length / 2; i++) {
			((List<Object>) columns.get("ProbeName")).add("A_" + (firstFeature + i));
			((List<Object>) columns.get("ChrName")).add(chr);
			((List<Object>) columns.get("FeatureNum")).add(firstFeature + i);
			((List<Object>) columns.get("Start")).add(startStop[2 * i]);
			((List<Object>) columns.get("Stop")).add(startStop[2 * i + 1]);
		}
		columns.forEach((name, value) -> oldDb.update("INSERT INTO dna_custom_designs (design_id, chromosome, column_name, data) "
				+ "VALUES (?, ?, ?, ?)", designId, chr, name, CGHUtil.serialize(value)));
	}

	public static void insertDesigns() throws Exception {
		// Five old rows become three: in the expected cyto_designs rows the SNP# rows no longer
		// appear as designs, and their base designs 044577_20100101 and SNP have issnp t; slash
		// dates become ISO timestamps.
		oldDb.update("INSERT INTO dna_design_master (design_id, genomebuild, name, person_id, is_default_design, type, creation_time) VALUES "
				+ "('044577_20100101', 'hg18', '044577', 'U000001', true, 'CGH', '2010/01/01 09:00:00'), "
				+ "('" + CGH + "', 'hg19', '044577', 'U000001', false, 'CGH', '2012/10/29 10:20:30'), "
				+ "('" + SNP + "', 'hg19', '086331', 'U000002', false, 'CGH+SNP', '2013/04/15 11:00:00'), "
				+ "('SNP#" + SNP + "', 'hg19', '086331', 'U000002', false, 'CGH+SNP', '2013/04/15 11:00:00'), "
				+ "('SNP#044577_20100101', 'hg18', '044577', 'U000001', false, 'CGH', '2010/01/01 09:00:00')");
		// The CGH keys carry a trailing =, while the expected chrstartrow of CGH has plain chr1
		// and chr2 keys.
		Map<String, Integer> startRows = new LinkedHashMap<>();
		startRows.put("chr1=", 0);
		startRows.put("chr2=", 2);
		Map<String, Integer> snpStartRows = new LinkedHashMap<>();
		snpStartRows.put("chr1", 0);
		String details = "INSERT INTO dna_design_details (design_id, chr_names, chr_start_row, general_info, non_unique_probes) VALUES (?, ?, ?, ?, ?)";
		oldDb.update(details, CGH, CGHUtil.serialize(list("chr1", "chr2")), CGHUtil.serialize(startRows),
				CGHUtil.serialize(new LinkedHashMap<>(Map.of("Genome Build", "hg19"))), CGHUtil.serialize(list("A_2")));
		// Null general info and probes: the expected row for SNP shows {} in both columns.
		oldDb.update(details, SNP, CGHUtil.serialize(list("chr1")), CGHUtil.serialize(snpStartRows), null, null);
		// an SNP part without a stored ChrStartRow
		oldDb.update(details, "044577_20100101", CGHUtil.serialize(list("chr1")), CGHUtil.serialize(snpStartRows), null, null);
		designColumn(CGH, "ChrNames", list("chr1", "chr2"));
		// Replicate indexes only for chr1, so the expected chr1 row has [0,1] and chr2 {}.
		designColumn(CGH, "REPLICATESINDEXES", new LinkedHashMap<>(Map.of("chr1", list(0, 1))));
		designColumn(SNP, "ChrNames", list("chr1"));
		designColumn("SNP#" + SNP, "ChrNames", list("chr1"));
		designColumn("SNP#" + SNP, "ChrStartRow", snpStartRows);
		// Gives CGH features 1 and 2 on chr1 and 3 on chr2, SNP feature 1 on chr1, and the SNP
		// part features 7 and 8 at 100-101 and 200-201.
		designChromosome(CGH, "chr1", 1, 1000, 1060, 2000, 2060);
		designChromosome(CGH, "chr2", 3, 500, 560);
		designChromosome(SNP, "chr1", 1, 3000, 3060);
		designChromosome("SNP#" + SNP, "chr1", 7, 100, 101, 200, 201);
		// Owner, status and sample info carry trailing spaces; the expected cyto_design_logs row
		// has them trimmed and an id starting with SampleLog.
		oldDb.update("INSERT INTO dna_design_log (time_stamp, sample_owner, status, sample_info) VALUES "
				+ "('2012-10-29 10:21', 'U000001 ', 'Imported ', '" + CGH + " ')");
		oldDb.update("INSERT INTO dna_geml_master (id, amadid, design_name, genome_build_number, application_type, array_id, design_date, "
				+ "file_location, imported_by, ref_count, array_name, inserted_by) VALUES "
				+ "(7, '044577', '" + CGH + "', 'hg19', 'CGH', 44577, '2012-10-29', 'CustomGEML//" + CGH + ".zip', 1, 2, '4x180K', 'U000001')");
		// Written under CustomGEML in the old storage to match file_location; the design migration
		// is expected to copy it to the same place in the new storage.
		File zip = new File(MigrationUtil.getCommonStoragePathFromOldDB(false) + "CustomGEML" + File.separator + CGH + ".zip");
		zip.getParentFile().mkdirs();
		Files.write(zip.toPath(), ZIP);
	}

	/** The feature columns of one chromosome of an array, as CytoDx 1.x stores them. */
	private static void arrayChromosome(String arrayId, String chr, int[] features, float[] logRatios) {
		// Feature i gets error 0.01*(i+1), green signal 100+i and red 200+i, and only the first
		// feature has bit 0 set; e.g. feature 2 of MicroArray1111 shows 0.02, 101.0 and 201.0 in
		// its tabix line.
		BitSet[] flags = new BitSet[features.length];
		float[] errors = new float[features.length];
		float[] green = new float[features.length];
		float[] red = new float[features.length];
		for (int i = 0; i < features.length; i++) {
			flags[i] = new BitSet();
			flags[i].set(0, i == 0);
			errors[i] = 0.01f * (i + 1);
			green[i] = 100 + i;
			red[i] = 200 + i;
		}
		Map<String, Object> columns = new LinkedHashMap<>();
		columns.put("FeatureNum", features);
		columns.put("LogRatio", logRatios);
		columns.put("LogRatioError", errors);
		columns.put("gProcessedSignal", green);
		columns.put("rProcessedSignal", red);
		columns.put("BitSetArrayOfBoolCols", flags);
		columns.forEach((name, value) -> oldDb.update("INSERT INTO dna_microarray_features (microarray_id, chromosome_name, column_name, "
				+ "data) VALUES (?, ?, ?, ?)", arrayId, chr, name, CGHUtil.serialize(value)));
	}

	public static void insertMicroArrays() {
		oldDb.update("INSERT INTO dna_microarray (microarray_id, design_id, person_id, start_time) VALUES "
				+ "('MicroArray1111', '" + CGH + "', 'U000001', '2019-02-03 10:00'), "
				+ "('MicroArrayWrapper2222', '" + SNP + "', 'U000002', '2019-05-06 10:00'), "
				+ "('SNP#MicroArrayWrapper2222', 'SNP#" + SNP + "', 'U000002', '2019-05-06 10:00')");
		String attribute = "INSERT INTO dna_microarray_attributes (microarray_id, attribute_name, value) VALUES (?, ?, ?)";
		// Same attributes for all three arrays; the bit map sends gIsSaturated to bit 0 and
		// rIsSaturated to bit 1 of each feature's BitSet.
		for (String id : List.of("MicroArray1111", "MicroArrayWrapper2222", "SNP#MicroArrayWrapper2222")) {
			oldDb.update(attribute, id, "Array ID", "252206010001_1_1");
			oldDb.update(attribute, id, "Global Display Name", id + "_GDN");
			oldDb.update(attribute, id, "Green Sample", "Euro Male");
			oldDb.update(attribute, id, "Red Sample", "Patient 7");
			oldDb.update(attribute, id, "Polarity", "-1");
			oldDb.update(attribute, id, "Gender", "Male");
			oldDb.update(attribute, id, "Hyb Date", "2019-02-01");
			oldDb.update("INSERT INTO dna_microarray_blobs (microarray_id, column_name, data) VALUES (?, 'BooleanColNameBitIndexMap', ?)",
					id, CGHUtil.serialize(new java.util.HashMap<>(Map.of("gIsSaturated", 0, "rIsSaturated", 1))));
		}
		oldDb.update(attribute, "MicroArray1111", "designid", CGH);
		oldDb.update(attribute, "MicroArrayWrapper2222", "designid", SNP);
		// The SNP part's designid attribute is not a design id; its expected migrated designid is
		// "SNP#" + SNP, matching the design_id of its dna_microarray row.
		oldDb.update(attribute, "SNP#MicroArrayWrapper2222", "designid", "Only Stats & Params");
		// The expected greensample of every array is the mapped genotype name, not the raw Green
		// Sample value.
		oldDb.update("INSERT INTO dna_genotype_sample_map (sample_name, genotype_name) VALUES ('Euro Male', 'Agilent Euro Male')");
		arrayChromosome("MicroArray1111", "chr1", new int[] { 1, 2 }, new float[] { 0.5f, -0.25f });
		arrayChromosome("MicroArray1111", "chr2", new int[] { 3 }, new float[] { 1.0f });
		arrayChromosome("MicroArrayWrapper2222", "chr1", new int[] { 1 }, new float[] { 0.75f });
		arrayChromosome("SNP#MicroArrayWrapper2222", "chr1", new int[] { 7, 8 }, new float[] { 0.1f, 0.2f });
		// a chromosome with feature numbers but no log ratios, errors or signals
		oldDb.update("INSERT INTO dna_microarray_features (microarray_id, chromosome_name, column_name, data) VALUES (?, ?, ?, ?)",
				"MicroArrayWrapper2222", "chr2", "FeatureNum", CGHUtil.serialize(new int[] { 2 }));
		// Only two arrays get stats and only MicroArray1111 gets params; the expected row of
		// MicroArrayWrapper2222 ends in the text null, since concat_ws would drop a SQL NULL.
		oldDb.update("INSERT INTO dna_microarray_stats (id, name, value) VALUES ('MicroArray1111', 'DerivativeOfLogRatioSD', '0.2'), "
				+ "('MicroArrayWrapper2222', 'DerivativeOfLogRatioSD', '0.3')");
		oldDb.update("INSERT INTO dna_microarray_params (id, name, value) VALUES ('MicroArray1111', 'Protocol_Name', 'CGH_1105')");
		oldDb.update("INSERT INTO dna_microarray_logs (sample_info, status, time_stamp, person_id) VALUES "
				+ "('MicroArray1111', 'Imported', '2019-02-03 10:05', 'U000001')");
	}

	private static RefseqInfo refseq(String[] symbols, double[][] startStop) {
		RefseqInfo info = new RefseqInfo();
		info.setSymbol(symbols);
		info.setStartStop(startStop);
		return info;
	}

	public static void insertTracks() {
		// Track1001 is static and Track1002 is not; in the expected rows isdynamic is the reverse,
		// f and t.
		oldDb.update("INSERT INTO dna_tracks_master (track_id, track_name, genome_build, person_id, color, is_static) VALUES "
				+ "('Track1001', 'My genes', 'hg19', 'U000002', '255,0,0', true), ('Track1002', 'Big losses', 'hg19', 'U000001', '0,0,255', false)");
		// TRACK_LAST_UPDATE_TIME, in epoch milliseconds, becomes the creation date of Track1001;
		// Track1002 has none and is expected to get the installation date.
		oldDb.update("INSERT INTO dna_track_attributes (track_id, name, value) VALUES ('Track1001', 'TRACK_LAST_UPDATE_TIME', '1546300800000'), "
				+ "('Track1001', 'SOURCE', 'lab'), ('Track1002', 'IS_CUSTOM_QUERY_TRACK', 'true')");
		// GENE4: missing values, empty arrays and a zero experiment count
		RefseqInfo chr1 = refseq(new String[] { "GENE1", "GENE2", "GENE4" }, new double[][] { { 1000, 2000 }, { 5000, 6000 }, { 8000, 9000 } });
		// Each optional field is a list parallel to the symbols: index 0 is GENE1, 1 is GENE2, 2
		// is GENE4.
		chr1.setOptionalFiled(RefseqInfo.SCORE, list(500.0, 0.0, null));
		chr1.setOptionalFiled(RefseqInfo.STRAND, list("+", "-", null));
		chr1.setOptionalFiled(RefseqInfo.THICK_START, list(1000.0, 5000.0, null));
		chr1.setOptionalFiled(RefseqInfo.THICK_END, list(2000.0, 6000.0, 9000.0));
		chr1.setOptionalFiled(RefseqInfo.ITEM_RGB, list("255,0,0", "0,0,255", null));
		chr1.setOptionalFiled(RefseqInfo.BLOCK_COUNT, list(2, 1, 1));
		chr1.setOptionalFiled(RefseqInfo.BLOCK_SIZE, list(new double[] { 100, 50 }, new double[] { 1000 }, new double[0]));
		chr1.setOptionalFiled(RefseqInfo.BLOCK_STARTS, list(new double[] { 0, 950 }, new double[] { 0 }, new double[] { 0 }));
		chr1.setOptionalFiled(RefseqInfo.EXP_COUNT, list(2, 2, 0));
		chr1.setOptionalFiled(RefseqInfo.EXP_IDS, list(new int[] { 0, 1 }, new int[] { 0, 1 }, new int[0]));
		chr1.setOptionalFiled(RefseqInfo.EXP_SCORES, list(new double[] { 0.5, -0.25 }, new double[] { 1.5, 2 }, new double[0]));
		String data = "INSERT INTO dna_static_track_data (track_id, chromosome, data) VALUES ('Track1001', ?, ?)";
		oldDb.update(data, "chr1", CGHUtil.serialize(chr1));
		// GENE3 has no optional fields, so its bed line has every field after the name empty.
		oldDb.update(data, "chr2", CGHUtil.serialize(refseq(new String[] { "GENE3" }, new double[][] { { 300, 400 } })));
	}

	/** Lines of the bgzip file that its tabix index finds in the region (1-based, inclusive). */
	private static List<String> region(String gzPath, String sequence, int start, int end) throws Exception {
		// The .tbi index must sit beside the file; next() returns null once the region is
		// exhausted, which ends the loop.
		assertTrue(new File(gzPath + ".tbi").isFile(), gzPath + ".tbi");
		List<String> lines = new ArrayList<>();
		try (TabixReader reader = new TabixReader(gzPath)) {
			TabixReader.Iterator iterator = reader.query(sequence, start, end);
			for (String line = iterator.next(); line != null; line = iterator.next()) {
				lines.add(line);
			}
		}
		return lines;
	}

	@Test
	void designsWithTheirChromosomeDataPropertiesLogsGemlAndZip() throws Exception {
		migrate("DesignEntityBean");

		// Creation times are expected as ISO timestamps, e.g. 2012/10/29 10:20:30 as 2012-10-29
		// 10:20:30.
		assertEquals(List.of("044577_20100101|hg18|044577|U000001|t|CGH|2010-01-01 09:00:00",
				CGH + "|hg19|044577|U000001|f|CGH|2012-10-29 10:20:30", SNP + "|hg19|086331|U000002|t|CGH+SNP|2013-04-15 11:00:00"),
				rows("SELECT concat_ws('|', id, genomebuild, name, userid, issnp, type, generationdate) FROM cyto_designs ORDER BY id"));
		// The hg18 version's SNP part has no ChrStartRow column, so its snpchrstartrow is {},
		// while the SNP design takes {"chr1":0} from its SNP part.
		assertEquals(List.of("044577_20100101|{}|{\"chr1\":0}|{}|{}|{}",
				CGH + "|{\"Genome Build\":\"hg19\"}|{\"chr1\":0,\"chr2\":2}|[\"A_2\"]|{}|{}",
				SNP + "|{}|{\"chr1\":0}|{}|{\"chr1\":0}|{}"), rows("SELECT concat_ws('|', designid, generalinfo, chrstartrow, "
						+ "nonuniqueprobes, snpchrstartrow, additionalinfo) FROM cyto_design_properties ORDER BY designid"));
		// Missing values show as {}, as gcpercent does for every row and replicatesindexes does
		// for chr2 and the SNP design.
		assertEquals(List.of(CGH + "|chr1|[\"A_1\",\"A_2\"]|[1000,2000]|[1060,2060]|[1,2]|[\"chr1\",\"chr1\"]|{}|[0,1]",
				CGH + "|chr2|[\"A_3\"]|[500]|[560]|[3]|[\"chr2\"]|{}|{}", SNP + "|chr1|[\"A_1\"]|[3000]|[3060]|[1]|[\"chr1\"]|{}|{}"),
				rows("SELECT concat_ws('|', designid, chromosome, probename, start, stop, featurenum, chrname, gcpercent, "
						+ "replicatesindexes) FROM cyto_design_data_cgh ORDER BY designid, chromosome"));
		// The SNP part's probes go to cyto_design_data_snp under the base design id.
		assertEquals(List.of(SNP + "|chr1|[\"A_7\",\"A_8\"]|[100,200]|{}|{}"), rows("SELECT concat_ws('|', designid, chromosome, "
				+ "probename, start, extrainfo1, replicatesindexes) FROM cyto_design_data_snp"));
		assertEquals(List.of("2012-10-29 10:21:00|U000001|Imported|" + CGH + "|t"), rows("SELECT concat_ws('|', logtime, owner, status, "
				+ "sampleinfo, id LIKE 'SampleLog%') FROM cyto_design_logs"));
		assertEquals(List.of("7|044577|" + CGH + "|hg19|CGH|44577|2012-10-29 00:00:00|CustomGEML//" + CGH + ".zip|1|2|4x180K|U000001"),
				rows("SELECT concat_ws('|', id, amadid, designid, genome_build_number, application_type, array_id, design_date, "
						+ "filelocation, imported_by, ref_count, array_name, inserted_by) FROM cyto_geml_master"));
		// After the geml row with id 7 is migrated, the id sequence is expected to return 17 next.
		assertEquals(17, newDb.queryForObject("SELECT nextval('cyto_geml_master_id_seq')", Integer.class));
		assertArrayEquals(ZIP, Files.readAllBytes(new File(newStorage + "CustomGEML" + File.separator + CGH + ".zip").toPath()));
	}

	@Test
	void theDefaultDesignVersionIsTheLatestOfTheCurrentGenomeBuild() {
		migrate("DesignEntityBean");

		// Of the two 044577 versions only the hg19 one is default, although the old default flag
		// was set on the hg18 version.
		assertEquals(List.of(CGH, SNP), rows("SELECT id FROM cyto_designs WHERE isdefault ORDER BY id"));
	}

	@Test
	void microArraysOfBothKindsWithTheirDataAndTabixFiles() throws Exception {
		migrate("MicroArrayEntityBean");

		// The two adjacent separators after the id are an empty displayname; the SNP part has no
		// DerivativeOfLogRatioSD, so its dlrsd is empty.
		assertEquals(List.of("MicroArray1111||U000001|252206010001_1_1|MicroArray1111_GDN|Agilent Euro Male|Patient 7|-1|"
				+ "{\"Hyb Date\":\"2019-02-01\"}|" + CGH + "|Male|0.2",
				"MicroArrayWrapper2222||U000002|252206010001_1_1|MicroArrayWrapper2222_GDN|Agilent Euro Male|Patient 7|-1|"
						+ "{\"Hyb Date\":\"2019-02-01\"}|" + SNP + "|Male|0.3",
				"SNP#MicroArrayWrapper2222||U000002|252206010001_1_1|SNP#MicroArrayWrapper2222_GDN|Agilent Euro Male|Patient 7|-1|"
						+ "{\"Hyb Date\":\"2019-02-01\"}|SNP#" + SNP + "|Male|"),
				rows("SELECT concat_ws('|', id, displayname, userid, arrayid, gdn, greensample, redsample, polarity, properties, "
						+ "designid, gender, dlrsd) FROM cyto_microarray ORDER BY id"));
		// chr3 and chry have no data and show {}; logdate is the date part of the array's start
		// time.
		assertEquals(List.of("MicroArray1111|[0.5,-0.25]|[1.0]|{}|{}|2019-02-03", "MicroArrayWrapper2222|[0.75]|{}|{}|{}|2019-05-06"),
				rows("SELECT concat_ws('|', id, chr1, chr2, chr3, chry, logdate) FROM cyto_microarray_logratio_cgh ORDER BY id"));
		assertEquals(List.of("SNP#MicroArrayWrapper2222|[0.1,0.2]|{}|2019-05-06"),
				rows("SELECT concat_ws('|', id, chr1, chrx, logdate) FROM cyto_microarray_logratio_snp"));
		// chrx has no data but still gets a row, with {} in each value column.
		assertEquals(List.of("MicroArray1111|chr1|[0.01,0.02]|[200.0,201.0]|[100.0,101.0]", "MicroArray1111|chr2|[0.01]|[200.0]|[100.0]",
				"MicroArray1111|chrx|{}|{}|{}"), rows("SELECT concat_ws('|', id, chromosome, logratioerror, redsignalintensity, "
						+ "greensignalintensity) FROM cyto_microarray_othercolumnsdata_cgh WHERE chromosome IN ('chr1', 'chr2', 'chrx') "
						+ "AND id = 'MicroArray1111' ORDER BY chromosome"));
		// The chromosome that has feature numbers only still gets a row, with {} in every value
		// column.
		assertEquals(List.of("MicroArrayWrapper2222|chr2|{}|{}|{}|2019-05-06"), rows("SELECT concat_ws('|', id, chromosome, logratioerror, "
				+ "redsignalintensity, greensignalintensity, logdate) FROM cyto_microarray_othercolumnsdata_cgh WHERE chromosome = 'chr2' "
				+ "AND id = 'MicroArrayWrapper2222'"));
		assertEquals(24, newDb.queryForObject("SELECT count(*) FROM cyto_microarray_othercolumnsdata_snp", Integer.class));
		assertEquals(List.of("MicroArray1111|{\"DerivativeOfLogRatioSD\":\"0.2\"}|{\"Protocol_Name\":\"CGH_1105\"}",
				"MicroArrayWrapper2222|{\"DerivativeOfLogRatioSD\":\"0.3\"}|null"),
				rows("SELECT concat_ws('|', microid, stat, param) FROM cyto_microarray_stats_params ORDER BY microid"));
		assertEquals(List.of("2019-02-03 10:05:00|U000001|Imported|MicroArray1111|t"), rows("SELECT concat_ws('|', logtime, userid, "
				+ "status, sampleinfo, id LIKE 'SampleLog%') FROM cyto_microarray_logs"));

		String arrays = newStorage + "MicroArrays" + File.separator;
		// Sequence names drop the chr prefix; the line holds chromosome, start, stop, feature
		// number, log ratio, error, green, red, gIsSaturated and rIsSaturated, then an empty
		// field. The 1500-2500 query hits only feature 2 at 2000-2060, unsaturated.
		assertEquals(List.of("1\t2000\t2060\t2\t-0.25\t0.02\t101.0\t201.0\t0\t0\t"),
				region(arrays + "MicroArray1111" + File.separator + "MicroArray1111.txt.gz", "1", 1500, 2500));
		assertEquals(List.of("2\t500\t560\t3\t1.0\t0.01\t100.0\t200.0\t1\t0\t"),
				region(arrays + "MicroArray1111" + File.separator + "MicroArray1111.txt.gz", "2", 1, 1000));
		assertEquals(List.of("1\t3000\t3060\t1\t0.75\t0.01\t100.0\t200.0\t1\t0\t"), region(arrays + "MicroArrayWrapper2222"
				+ File.separator + "MicroArrayWrapper2222.txt.gz", "1", 1, 5000));
		// The SNP part's file lives in its base array's folder, under its own SNP# name.
		assertEquals(List.of("1\t100\t101\t7\t0.1\t0.01\t100.0\t200.0\t1\t0\t", "1\t200\t201\t8\t0.2\t0.02\t101.0\t201.0\t0\t0\t"),
				region(arrays + "MicroArrayWrapper2222" + File.separator + "SNP#MicroArrayWrapper2222.txt.gz", "1", 1, 1000));
		// Only the compressed file remains; no plain .txt is left beside it.
		assertFalse(new File(arrays + "MicroArray1111" + File.separator + "MicroArray1111.txt").exists());
	}

	@Test
	void logRatiosGoToTheQuarterPartitionOfTheArrayDateWhenItExists() {
		migrate("MicroArrayEntityBean");

		assertEquals(List.of("MicroArray1111"), rows("SELECT id FROM cyto_microarray_logratio_cgh_2019_jan_mar"));
		// ONLY reads the parent table without its partitions: the May 2019 array has no April to
		// June partition, so it stays in the parent.
		assertEquals(List.of("MicroArrayWrapper2222"), rows("SELECT id FROM ONLY cyto_microarray_logratio_cgh"));
		assertEquals(24, newDb.queryForObject("SELECT count(*) FROM cyto_microarray_othercolumnsdata_cgh_2019_jan_mar", Integer.class));
	}

	@Test
	void staticAndCustomTracksWithTheirBedFiles() throws Exception {
		migrate("TracksEntityBean");

		// Neither track gets a file path in its row, even though Track1001 has bed files.
		assertEquals(List.of("Track1001|My genes|hg19|U000002|255,0,0|f|", "Track1002|Big losses|hg19|U000001|0,0,255|t|"),
				rows("SELECT concat_ws('|', id, name, genomebuild, userid, color, isdynamic, filepath) FROM cyto_tracks ORDER BY id"));
		assertEquals(List.of(new Timestamp(1546300800000L), MigrationUtil.getInstallationDate()),
				newDb.queryForList("SELECT creationdate FROM cyto_tracks ORDER BY id", Timestamp.class));
		// CHROMOSOMES lists the chromosomes of the static data, chr1 and chr2; the custom query
		// track gets chr1 to chrY, and both get an empty ADDITIONAL_HEADERS.
		assertEquals(Map.of("CHROMOSOMES", "chr1,chr2", "SOURCE", "lab", "ADDITIONAL_HEADERS", ""), JSONUtil.convertJSONToObject(
				newDb.queryForObject("SELECT attributes FROM cyto_tracks WHERE id = 'Track1001'", String.class), Map.class));
		assertEquals(Map.of("IS_CUSTOM_QUERY_TRACK", "true", "ADDITIONAL_HEADERS", "", "CHROMOSOMES", "chr1,chr2,chr3,chr4,chr5,"
				+ "chr6,chr7,chr8,chr9,chr10,chr11,chr12,chr13,chr14,chr15,chr16,chr17,chr18,chr19,chr20,chr21,chr22,chrX,chrY"),
				JSONUtil.convertJSONToObject(newDb.queryForObject("SELECT attributes FROM cyto_tracks WHERE id = 'Track1002'",
						String.class), Map.class));

		String track = newStorage + "Tracks" + File.separator + "Track1001" + File.separator;
		// GENE2 traced into bed fields: score 0, strand -, thick 5000-6000, colour, blockCount 1,
		// size 1000, start 0, two experiments with ids 0,1 and scores 1.5 and 2 written as
		// 1.500,2.000.
		assertEquals(List.of("chr1\t5000\t6000\tGENE2\t0\t-\t5000\t6000\t0,0,255\t1\t1000\t0\t2\t0,1\t1.500,2.000"),
				region(track + "chr1" + File.separator + "Track1001_chr1.bed.gz", "chr1", 4000, 7000));
		// GENE4's null values and empty arrays give empty fields, while thickEnd 9000, blockCount
		// 1 and experiment count 0 are written.
		assertEquals(List.of("chr1\t8000\t9000\tGENE4\t\t\t\t9000\t\t1\t\t0\t\t\t"),
				region(track + "chr1" + File.separator + "Track1001_chr1.bed.gz", "chr1", 7500, 9500));
		assertEquals(List.of("chr2\t300\t400\tGENE3\t\t\t\t\t\t\t\t\t\t\t"),
				region(track + "chr2" + File.separator + "Track1001_chr2.bed.gz", "chr2", 1, 1000));
		assertFalse(new File(track + "chr1" + File.separator + "Track1001_chr1.bed").exists());
		// The custom query track gets no folder in Tracks.
		assertFalse(new File(newStorage + "Tracks" + File.separator + "Track1002").exists());
	}

	@Test
	void aTrackHasExonsWhenAnyOfItsChromosomesHasBlocks() {
		migrate("TracksEntityBean");

		// Track1001 has blocks on chr1 but none on chr2 and is still marked with exons; Track1002
		// has no static data.
		assertEquals(List.of("Track1001|t", "Track1002|f"), rows("SELECT concat_ws('|', id, isexon) FROM cyto_tracks ORDER BY id"));
	}
}
