/*
 * Runs the DesignMappingEntityBean and SingleCellReferenceEntityBean migrations on old-database
 * rows seeded by each test, and checks what they write to the new database and to common storage.
 * The migration context and the new-database JdbcTemplate are set up once; before each test the
 * old design tables and the new mapping table are emptied, so a test sees only the designs it
 * inserts. Old values are stored serialized through MigrationUtil, and results are read back as
 * pipe-joined strings built with concat_ws, so one list comparison covers every column and the row
 * order. Single-cell references are checked both as rows and by parsing the FE text files they
 * point to.
 */
package com.telvizo.migration.entity;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.telvizo.cgh.dal.entity.FEFileHeader;
import com.telvizo.cgh.dal.entity.FEFileRow;
import com.telvizo.migration.util.MigrationUtil;
import com.telvizo.testsupport.TestDatabases;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.context.ApplicationContext;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * DesignMapping and SingleCellReference, the last two beans of the migration context, run as
 * MigrationPanelDialog runs them on an old database holding design packs and single-cell references.
 */
public class DesignMappingAndSingleCellReferenceMigrationTest {

	/**
	 * Values the expected mappings contain when no default setting or template map entry applies;
	 * the tests compare them literally.
	 */
	private static final String CGH_TEMPLATE_FALLBACK = "CytoReportTemplate128929534062911704997";
	private static final String SNP_TEMPLATE_FALLBACK = "CytoReportTemplate128929634151215640707";
	private static final String ANALYSIS_METHOD_FALLBACK = "Workflow118210544689003143230736";

	private static ApplicationContext context;
	/**
	 * Built when the class loads, from the old data source; newDb is only set in startUp, after
	 * the migration utility has been started.
	 */
	private static final JdbcTemplate oldDb = new JdbcTemplate(TestDatabases.oldDataSource());
	private static JdbcTemplate newDb;

	@BeforeAll
	static void startUp() throws Exception {
		context = TestDatabases.startMigrationUtility();
		newDb = AbstractMigrateEntity.getNewDatabaseConnection();
	}

	/** The design mapping tests each bring their own designs, settings and mappings. */
	@BeforeEach
	void clearDesignMappings() {
		// Five statements in one execute call empty every table the design helpers write; the
		// single-cell tables are left as they are.
		oldDb.execute("DELETE FROM dna_design_columns; DELETE FROM dna_design_master; DELETE FROM dna_default_settings; "
				+ "DELETE FROM dna_cyto_report_template_design_map; DELETE FROM dna_protocol_design_map");
		newDb.execute("DELETE FROM cyto_design_id_mappings;");
	}

	/** One pass of MigrationPanelDialog.runDataMIgration's loop for the bean. */
	private static void migrate(String beanName) {
		TestDatabases.migrate(context, beanName);
	}

	/** A design of the old database with the pack info (NumArrays) its metadata holds. */
	private static void design(String designId, int numArrays, boolean withSnpPart) {
		// The design id also serves as its name; an SNP part is a second row whose id has the SNP#
		// prefix, is_snp true and no creation_time.
		oldDb.update("INSERT INTO dna_design_master (design_id, name, creation_time) VALUES (?, ?, '2015/01/01 10:00:00')", designId, designId);
		if (withSnpPart) {
			oldDb.update("INSERT INTO dna_design_master (design_id, name, is_snp) VALUES (?, ?, true)", "SNP#" + designId, designId);
		}
		// NumArrays is held as a string in the serialized map, e.g. "8" for the 8-array pack.
		HashMap<String, String> packInfo = new HashMap<>(Map.of("NumArrays", Integer.toString(numArrays)));
		oldDb.update("INSERT INTO dna_design_columns (design_id, column_name, value) VALUES (?, 'DesignPackInfo', ?)", designId,
				MigrationUtil.serialize(packInfo));
	}

	private static List<String> mappings() {
		// concat_ws skips NULL arguments, so a trailing separator in a row means an empty string
		// in the last column, not a NULL.
		return newDb.queryForList("SELECT concat_ws('|', designid, designtype, analysismethodid, templateid, feprotocol) "
				+ "FROM cyto_design_id_mappings ORDER BY designid", String.class);
	}

	@Test
	void designMappingsGetOneRowPerArrayPositionOfEachPack() {
		// Packs of 1, 8, 4 and 2 arrays: the expected list holds one row for 030587, eight for
		// 035689 (positions 1_1 to 2_4), one for 044444 and none for 055555, each keyed by the
		// id's part before _D_ plus X.
		design("030587_D_20101010", 1, false);
		design("035689_D_20120118", 8, true);
		design("044444_D_20130101", 4, false);
		design("055555_D_20140101", 2, false);
		// Besides the CGH and SNP default methods, a per-design entry keyed by the prefix 035689
		// applies; the expected 035689 rows carry WorkflowLab, not WorkflowSNP.
		oldDb.update("INSERT INTO dna_default_settings (setting_key, value) VALUES ('DEFAULT_ANALYSIS_METHOD_CGH', 'WorkflowCGH'), "
				+ "('DEFAULT_ANALYSIS_METHOD_SNP', 'WorkflowSNP'), ('035689', 'WorkflowLab')");
		// Template entries are keyed by a design prefix or by the type SNP: 030587 gets its
		// user-edited template, the CGH+SNP pack 035689 gets the SNP entry.
		oldDb.update("INSERT INTO dna_cyto_report_template_design_map (design_id, template_id, is_user_edited) VALUES "
				+ "('030587', 'CytoReportTemplateLab', true), ('SNP', 'CytoReportTemplateSNP', false)");
		oldDb.update("INSERT INTO dna_protocol_design_map (design_id, protocol_name) VALUES ('035689', 'Lab protocol'), ('044444', 'Second')");

		migrate("DesignMappingEntityBean");

		// Shared tail of the eight 035689 rows: CGH+SNP because that design has an SNP part, then
		// its own method, the SNP template and its protocol.
		String pack = "|CGH+SNP|WorkflowLab|CytoReportTemplateSNP|Lab protocol";
		// 044444 has no template entry, so it takes CGH_TEMPLATE_FALLBACK, while its protocol
		// Second is mapped.
		assertEquals(List.of("030587X_1_1|CGH|WorkflowCGH|CytoReportTemplateLab|",
				"035689X_1_1" + pack, "035689X_1_2" + pack, "035689X_1_3" + pack, "035689X_1_4" + pack,
				"035689X_2_1" + pack, "035689X_2_2" + pack, "035689X_2_3" + pack, "035689X_2_4" + pack,
				"044444X_1_1|CGH|WorkflowCGH|" + CGH_TEMPLATE_FALLBACK + "|Second"), mappings());
	}

	/** Old design packs of 2 (with a SNP part) and 1 arrays, a mapped method, template and protocol. */
	public static void insertDesignPacks() {
		design("066666_D_20150101", 2, true);
		design("077777_D_20160101", 1, false);
		// No DEFAULT_ANALYSIS_METHOD_* keys are inserted; only 077777 has a method, so 066666
		// falls back to ANALYSIS_METHOD_FALLBACK.
		oldDb.update("INSERT INTO dna_default_settings (setting_key, value) VALUES ('077777', 'WorkflowLab')");
		// The template is keyed by the type CGH: CGH-only 077777 takes it, while CGH+SNP 066666,
		// with no SNP entry, gets SNP_TEMPLATE_FALLBACK.
		oldDb.update("INSERT INTO dna_cyto_report_template_design_map (design_id, template_id) VALUES ('CGH', 'CytoReportTemplateCGH')");
		oldDb.update("INSERT INTO dna_protocol_design_map (design_id, protocol_name) VALUES ('066666', 'Lab protocol')");
	}

	@Test
	void withoutDefaultsTheShippedMethodAndTemplatesAreMapped() throws Exception {
		insertDesignPacks();

		migrate("DesignMappingEntityBean");

		assertEquals(List.of("066666X_1_1|CGH+SNP|" + ANALYSIS_METHOD_FALLBACK + "|" + SNP_TEMPLATE_FALLBACK + "|Lab protocol",
				"077777X_1_1|CGH|WorkflowLab|CytoReportTemplateCGH|"), mappings());
	}

	/**
	 * Sets only the five columns the test reads back; the others keep FEFileRow's defaults.
	 */
	private static FEFileRow feature(String probeName, float logRatio, double pValue, int gIsSaturated, float rBGMeanSignal) {
		FEFileRow row = new FEFileRow();
		row.setPROBE_NAME(probeName);
		row.setLOG_RATIO(logRatio);
		row.setP_VALUE_LOG_RATIO(pValue);
		row.setG_IS_SATURATED(gIsSaturated);
		row.setR_BG_MEAN_SIGNAL(rBGMeanSignal);
		return row;
	}

	/** The FE file the reference's row names, as maps of FEATURES column to value, one per DATA line. */
	private static List<Map<String, String>> features(String referenceId) throws Exception {
		// Follows the file path the migration stored for the reference, so the check reads
		// whichever file was written.
		Path file = Path.of(newDb.queryForObject("SELECT filepath FROM cyto_single_cell_reference WHERE id = ?", String.class, referenceId));
		List<String> lines = Files.readAllLines(file, StandardCharsets.UTF_8);
		// The FE file must open with nine empty lines before the FEATURES header line.
		assertEquals(List.of("", "", "", "", "", "", "", "", ""), lines.subList(0, 9));
		// Limit -1 keeps trailing empty fields, so each data line must split into exactly as many
		// values as the header has columns.
		String[] columns = lines.get(9).split("\t", -1);
		assertEquals("FEATURES", columns[0]);
		assertEquals(List.of("", "*"), lines.subList(lines.size() - 2, lines.size())); // the end marker
		// Data rows are the lines after the header up to the two closing lines; each becomes a map
		// in header order.
		return lines.subList(10, lines.size() - 2).stream().map(line -> {
			String[] values = line.split("\t", -1);
			assertEquals(columns.length, values.length, line);
			Map<String, String> feature = new LinkedHashMap<>();
			for (int i = 0; i < columns.length; i++) {
				feature.put(columns[i], values[i]);
			}
			return feature;
		}).toList();
	}

	private static List<String> pick(List<Map<String, String>> features, String... columns) {
		// Joins the chosen columns of each feature with |; a column absent from the file comes out
		// as the text null, since String.join writes null elements that way.
		return features.stream().map(feature -> String.join("|", Arrays.stream(columns).map(feature::get).toList())).toList();
	}

	/** Old single-cell references with their features. */
	public static void insertSingleCellReferences() {
		// Only SCRef1 has header content; the expected JSON shows it as feParams and stats
		// objects, and the empty header of SCRef2 as empty objects.
		FEFileHeader header = new FEFileHeader();
		header.setFeParams(Map.of("Protocol_Name", "CytoCGH_Dx_0120_Jul20"));
		header.setStats(Map.of("gDarkOffsetAverage", "20.5"));
		// One statement for both references; ?::date casts the ISO date string to the date column.
		String insert = "INSERT INTO dna_single_cell_reference (reference_id, name, amadid, design_id, array_position, channel_name, "
				+ "saved_by, creation_date, no_of_times_used, favorite, header) VALUES (?, ?, '085810', '085810_D_20170101', ?, ?, "
				+ "'U000001', ?::date, ?, ?, ?)";
		oldDb.update(insert, "SCRef1", "Female ref", "1_1", "red", "2019-05-06", 3, true, MigrationUtil.serialize(header));
		oldDb.update(insert, "SCRef2", "Male ref", "1_2", "green", "2020-01-02", 0, false, MigrationUtil.serialize(new FEFileHeader()));
		// The map keys are feature numbers: SCRef1 has features 1 and 2, the second with a null
		// probe name, SCRef2 only feature 7; the key is what appears in the FeatureNum column.
		HashMap<Integer, FEFileRow> first = new HashMap<>(Map.of(1, feature("A_16_P1", 0.25f, 0.001, 1, 12.5f),
				2, feature(null, -0.5f, 0.75, 0, 3f)));
		oldDb.update("INSERT INTO dna_single_cell_reference_details (reference_id, data) VALUES ('SCRef1', ?), ('SCRef2', ?)",
				MigrationUtil.serialize(first), MigrationUtil.serialize(new HashMap<>(Map.of(7, feature("A_16_P7", 1f, 0, 0, 0f)))));
	}

	@Test
	void singleCellReferencesKeepTheirHeaderAsJsonAndGetTheirFeaturesAsFeFiles() throws Exception {
		insertSingleCellReferences();

		migrate("SingleCellReferenceEntityBean");

		String storage = MigrationUtil.getCommonStoragePathFromNewDB(false) + "SingleCellRef/";
		// Booleans come back as t and f: favorite t for SCRef1 and isdeleted f for both; the last
		// field repeats the array position as refarrayposition.
		assertEquals(List.of("SCRef1|Female ref|085810|085810_D_20170101|1_1|red|U000001|2019-05-06|3|t"
				+ "|{\"feParams\":{\"Protocol_Name\":\"CytoCGH_Dx_0120_Jul20\"},\"stats\":{\"gDarkOffsetAverage\":\"20.5\"}}|f|"
				+ storage + "/SCRef1/SCRef1.txt|1_1",
				"SCRef2|Male ref|085810|085810_D_20170101|1_2|green|U000001|2020-01-02|0|f|{\"feParams\":{},\"stats\":{}}|f|"
						+ storage + "/SCRef2/SCRef2.txt|1_2"),
				newDb.queryForList("SELECT concat_ws('|', id, name, amadid, designid, arrayposition, channelname, savedby, creationdate, "
						+ "nooftimeused, favorite, header, isdeleted, filepath, refarrayposition) FROM cyto_single_cell_reference "
						+ "ORDER BY id", String.class));
		String[] columns = { "FeatureNum", "ProbeName", "LogRatio", "PValueLogRatio", "gIsSaturated", "rBGMeanSignal" };
		// Values come back as Java prints them: -0.5f as -0.5, 3f as 3.0, and the null probe name
		// as an empty field.
		assertEquals(List.of("1|A_16_P1|0.25|0.001|1|12.5", "2||-0.5|0.75|0|3.0"), pick(features("SCRef1"), columns));
		assertEquals(List.of("7|A_16_P7|1.0|0.0|0|0.0"), pick(features("SCRef2"), columns));

		// a file that cannot be written fails the migration
		newDb.update("DELETE FROM cyto_single_cell_reference");
		Path folder = Path.of(storage, "SCRef2");
		Files.delete(folder.resolve("SCRef2.txt"));
		Files.delete(folder);
		// A plain file now sits where the SCRef2 folder was, so nothing can be written beneath it
		// and performMigration is expected to return false.
		Files.createFile(folder);
		assertFalse(((AbstractMigrateEntity) context.getBean("SingleCellReferenceEntityBean")).performMigration());
	}
}
