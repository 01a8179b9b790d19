/*
 * Holds shared constants for a data migration tool: punctuation strings, message levels, report
 * template and section keys, genotype field keys, stored result key names, database table names,
 * protocol names and data type names. It has no methods and no mutable state, so there is no call
 * order to keep. Every String and int field is a static final set from a literal, which makes each
 * one a compile-time constant that Java copies into every class that reads it. After changing a
 * value, recompile those classes too, or they keep the old text.
 */
package com.telvizo.migration.ui;

/**
 * Every member is static, so fields are read through the class name and no instance is needed.
 */
public class MigrationConstants {

	/** Common String Constants */

	public static final String NEW_LINE = "\n";
	public static final String TAB = "\t";
	public static final String UNDERSCORE = "_";
	/**
	 * Despite the name, the Java escape here stores one backslash character, so the string has
	 * length 1.
	 */
	public static final String DOUBLE_BACKSLASH = "\\";
	public static final String FORWARD_SLASH = "/";
	public static final String COMMA = ",";
	public static final String BLANK_STRING = "";
	public static final String COLON = ":";
	public static final String SEMI_COLON = ";";
	public static final String SINGLE_SPACE = " ";
	public static final String HYPHEN = "-";
	public static final String USE_SYSTEM_LOCALE = "USE_SYSTEM_LOCALE";

	/**
	 * The four levels take the distinct values 0 to 3. Giving two levels the same number would
	 * make them impossible to tell apart wherever a level is compared by value.
	 */
	public static final int ERROR = 0;
	public static final int WARNING = 1;
	public static final int MESSAGE = 2;
	public static final int NO_MESSAGE = 3;

	public static final String CYTO_SINGLE_CELL_DEFAULT_TEMPLATE = "Single Cell Cyto Report Template - CGH v1";
	public static final String CYTO_CGH_DEFAULT_TEMPLATE = "Default Cyto Report Template - CGH";
	public static final String CYTO_REPORT_TEMPLATE="Cyto Report Template";

	/**
	 * Default Genome Value
	 */
	public static final String HG_19 = "hg19";

	/*
	 * Genotype Constants
	 */
	public static final String CUT_ALLELE = "CUT_ALLELE";
	/**
	 * Each of these keys holds the same text as its own field name, so a stored key can be found
	 * again by searching for the name.
	 */
	public static final String GENOTYPE = "GENOTYPE";
	public static final String HEADER_INFO = "HEADER_INFO";
	public static final String IS_DOUBLY_CUT = "IS_DOUBLY_CUT";
	public static final String PROBE_ID = "PROBE_ID";
	public static final String SNP_ID = "SNP_ID";
	public static final String UNCUT_ALLELE = "UNCUT_ALLELE";

	public static final String DEFAULT_SAF_TEMPLATE = "Default SAF Template";
	public static final String HEADER = "HEADER";
	public static final String FOOTER = "FOOTER";
	public static final String SAMPLE_INFORMATION = "SAMPLE_INFORMATION";
	public static final String TEXT_BOXES = "TEXT_BOXES";

	/** Nomenclature Constant **/
	public static final String ISCN_NOMENCLATURE = "ISCN_NOMENCLATURE";

	public static final String TABLE_VIEW = "TABLE_VIEW";
	public static final String GENOME_VIEW = "GENOME_VIEW";
	public static final String CHROMOSOME_VIEW = "CHROMOSOME_VIEW";
	public static final String TABLE_CHROMOSOME_VIEW = "TABLE_CHROMOSOME_VIEW";
	public static final String GENE_VIEW = "GENE_VIEW";
	public static final String GENOMIC_REGION_SECTION = "GENOMIC_REGION_SECTION";
	public static final String SNP_TABLE_VIEW = "SNP_TABLE_VIEW";
	public static final String PAGE_BREAKS = "PAGE_BREAKS";
	public static final String STANDARD_NOTES_VIEW = "STANDARD_NOTES_VIEW";
	public static final String ANALYSIS_SETTING_VIEW = "ANALYSIS_SETTING_VIEW";
	/**
	 * The stored text has an S after REPLICATE that the field name lacks. Matching is done on the
	 * text, so any data written with this key uses the longer spelling.
	 */
	public static final String REPLICATEINDEXES = "REPLICATESINDEXES";
	public static final String SNPDESIGN_CONSTANT = "SNP#";
	public static final String CHRSTARTROW = "ChrStartRow";
	public static final String CHRNAMES = "ChrNames";
	public static final String EMPTY_STRING = "";
	public static final String SET_KEYWORD = "set";
	public static final String JSON_DEFAULT_VALUE = "{}";
	public static final int POST_ABERRATION_FILTER = 9;
	public static final String CGH_INTERVAL = "sample_0Intervals_";
	public static final String GC_INFO = "GCInfo";
	public static final String SNP_QC_METRICS = "V1_ASCN_QC_Metrics";
	public static final String CHECK_IN = "Check In";
	public static final String CHECK_OUT = "Check Out";
	public static final String ASCN_GENOTYPE = "V1_ASCN_GENOTYPE_";
	public static final String PERCENT_TEXT = "%";
	public static final String ASCN_GAUSS_PARAMS_MAP = "V1_ASCN_GAUSS_PARAMS_MAP_";
	public static final String ASCN_CN_AUTOSOMES = "V1_ASCN_CN_AUTOSOMES_";
	public static final String ASCN_CN_SEXChrCN = "V1_ASCN_CN_SEXChrCN_";
	public static final String LOH_INTERVAL = "V1_LOH_INTERVAL_";
	public static final String PROBE_LEVEL_FILTER = "PROBE_LEVEL_FILTER";
	public static final String ABERRATION = "Aberration";
	public static final String FILTERMASK = "FILTERMASK";
	public static final String AbsCN_INTERVAL = "V1_ASCN_AbsCN_INTERVAL_";
	public static final String Z_SCORE_DATA = "aberrationResult_Chr";
	public static final String CN_ASSIGNER = "V1_ASCN_AbsCN_CNASSIGNER";

	public static final String ARRAY_POSITION_PLACE_HOLDER = "X";

	public static final String ANALYSIS_METHOD_MAPPINGS = "analysis_methods";
	public static final String CYTO_REPORT_TEMPLATE_MAPPINGS = "cyto_report_templates";
	public static final String PROTOCOL_MAPPINGS = "fe_protocols";

	public static final String DEFAULT_ANALYSIS_METHOD_CGH = "DEFAULT_ANALYSIS_METHOD_CGH";
	public static final String DEFAULT_ANALYSIS_METHOD_SNP = "DEFAULT_ANALYSIS_METHOD_SNP";
	public static final String GLOBAL = "GLOBAL";

	/**
	 * The two values name the same local machine, one as a host name and one as the IPv4 loopback
	 * address. Code that checks for a local host may need to accept both.
	 */
	public static final String LOCALHOST = "localhost";
	public static final String LOCALHOSTIP = "127.0.0.1";
	public static final String GENOMIC_REGION_FILTER = "_GENOMIC_REGION_FILTER";
	public static final String LOH_FILTER_MASK = "V1_LOH_FILTER_MASK";
	public static final String ASCN_CGH_FIT_PLOT_VALUE_MAP = "V1_ASCN_CGH_FIT_PLOT_VALUE_MAP";
	public static final String ASCN_SNP_FIT_PLOT_VALUE_MAP = "V1_ASCN_SNP_FIT_PLOT_VALUE_MAP";

	public static final String MIGRATION_APPLICATION_NAME = "CytoDx Migration Utility";

	/**Splash File Name*/
	public static final String SPLASH_FILE_NAME_BETA="SPLASH_FILE_NAME_BETA";
	/*
	 *
	 * Auto Processing Constants
	 */
	public static final String CYTO_AUTO_PROCESSING = "Agilent CytoDx Autoprocessing";

	/**
	 * The table names are all lowercase and start with cyto_. Code that builds a table name from
	 * one of them must keep that exact text.
	 */
	public static final String MICROARRAYS_FOLDER="MicroArrays";
	public static final String MICROARRAYS_LOG_RATIO_CGH_TABLE="cyto_microarray_logratio_cgh";
	public static final String MICROARRAYS_LOG_RATIO_SNP_TABLE="cyto_microarray_logratio_snp";
	public static final String MICROARRAYS_OTHER_COLUMNS_DATA_CGH_TABLE="cyto_microarray_othercolumnsdata_cgh";
	public static final String MICROARRAYS_OTHER_COLUMNS_DATA_SNP_TABLE="cyto_microarray_othercolumnsdata_snp";
	public static final String RECORD_RESULT_TABLE="cyto_record_results";
	public static final String RECORD_ADDITIONAL_RESULT_TABLE="cyto_record_additional_results";

	/**
	 * The four suffixes each start with an underscore and cover the twelve months in three-month
	 * spans. Appending one to a base name yields a distinct name for each quarter.
	 */
	public static final String QUATER_JAN_MAR="_jan_mar";
	public static final String QUATER_APR_JUN="_apr_jun";
	public static final String QUATER_JUL_SEP="_jul_sep";
	public static final String QUATER_OCT_DEC="_oct_dec";
	public static final String SIGNED_OFF_REPORTS_FOLDER="SignedOff_Reports";
	/**
	 * All six QCMT fields hold the same literal. Comparing any two with equals gives true, and
	 * since identical literals are interned, so does ==. Changing one field leaves the other five
	 * unchanged.
	 */
	public static final String ONE_PACK_QCMT="CytoCGH_Dx_QCMT_Jul15";
	public static final String TWO_PACK_QCMT="CytoCGH_Dx_QCMT_Jul15";
	public static final String FOUR_PACK_QCMT="CytoCGH_Dx_QCMT_Jul15";
	public static final String EIGHT_PACK_QCMT="CytoCGH_Dx_QCMT_Jul15";
	public static final String SINGLE_CELL_QCMT="CytoCGH_Dx_QCMT_Jul15";
	public static final String SINGLE_CELL_QCMT_TEXT="CytoCGH_Dx_QCMT_Jul15";


	/**
	 * The five protocol fields also share one literal, so the pack sizes cannot be told apart by
	 * value. Giving one pack its own protocol means editing only that field.
	 */
	public static final String ONE_PACK_PROTOCOL="CytoCGH_Dx_0120_Jul20";
	public static final String TWO_PACK_PROTOCOL="CytoCGH_Dx_0120_Jul20";
	public static final String FOUR_PACK_PROTOCOL="CytoCGH_Dx_0120_Jul20";
	public static final String EIGHT_PACK_PROTOCOL="CytoCGH_Dx_0120_Jul20";
	public static final String SINGLE_CELL_PROTOCOL="CytoCGH_Dx_0120_Jul20";


	/* Auto Aberration Filter constants */

	public static final String THRESHOLD = "THRESHOLD";
	public static final String MIN_MEAN_DIFF = "MIN_MEAN_DIFF";
	public static final String ALPHA = "ALPHA";
	public static final String ABERRATION_FILTER_ID = "ABERRATION_FILTER_ID";
	public static final String ABERRATION_FILTER_FLAG = "ABERRATION_FILTER_FLAG";

	/*
	 * Data Types
	 */
	public static final String FLOAT_OBJ = "float";
	public static final String INTEGER_OBJ = "int";
	public static final String STRING_OBJ = "text";
	public static final String DATE_OBJ = "date";
	public static final String BOOLEAN_OBJ = "boolean";

}
