/*
 * Static helpers that move data from an old database to a new one, using the two JdbcTemplate
 * connections from AbstractMigrateEntity and SQL looked up by key in
 * DatabaseQueryReaderForMigration. Setup methods load property files into static Properties
 * objects, take a single-instance file lock and build the Spring context, whose
 * AbstractMigrateEntity beans form the entity list. Other methods count old-database records to
 * estimate progress time, clear the new database and its partitions, and recreate quarterly
 * partition tables and indexes. Much state is static and shared between calls, so several methods
 * work only after their setup method has run: property sets, count and time maps, the genome-build
 * cache, the column type cache, the user profile and the backed-up users. It also offers a
 * serialization deep copy, user and privilege lookups, Windows share permission commands and a QC
 * pass/fail status for a record.
 */
package com.telvizo.migration.util;

import com.telvizo.auth.beans.AuthUserProfileBean;
import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.application.framework.WorkSpace;
import com.telvizo.cgh.dal.entity.GenomeBuild;
import com.telvizo.cgh.dal.entity.MicroArray;
import com.telvizo.cgh.dal.entity.MicroArrayWrapper;
import com.telvizo.cgh.dal.entity.RecordNormalization;
import com.telvizo.cgh.dal.entity.RecordQCMetrics;
import com.telvizo.cgh.dal.entity.SNPMicroArray;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.ui.CytoWorkspaceKeys;
import com.telvizo.cgh.ui.components.CGHJOptionPane;
import com.telvizo.cgh.ui.components.QCMetricsTableModel;
import com.telvizo.cgh.util.CGHDBUtil;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.cgh.util.JSONUtil;
import com.telvizo.cgh.util.Util;
import com.telvizo.dataduplicator.entity.AbstractDuplicatorEntity;
import com.telvizo.labs.vistachrom.SplashScreen;
import com.telvizo.migration.entity.AbstractMigrateEntity;
import com.telvizo.migration.entity.Users.DnaUsers;
import com.telvizo.migration.entity.Users.UsersEntity;
import com.telvizo.migration.ui.MigrationMessageKeys;
import com.telvizo.migration.ui.MigrationMessages;
import com.telvizo.migration.ui.MigrationPanelDialog;
import com.telvizo.snp.misc.SNPQCmetrics;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.temporal.IsoFields;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.Vector;

import javax.swing.JOptionPane;

import org.apache.commons.io.FileUtils;
import org.apache.log4j.Logger;
import org.springframework.context.ApplicationContext;
import org.springframework.context.support.ClassPathXmlApplicationContext;
import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.ResultSetExtractor;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.util.LinkedCaseInsensitiveMap;

/**
 * This class having the common util methods used across entity beans
 */
public class MigrationUtil {

	private static Logger objLogger = Logger.getLogger(MigrationUtil.class.getName());

	/**
	 * Holds the migration property file's entries and, once loadDBConfigProperties has run, the DB
	 * config entries merged on top; every getProperty overload reads from here.
	 */
	private static Properties migrationProperties = new Properties();

	/**
	 * Working copy of the DB config file; each load copies its entries into migrationProperties.
	 */
	private static Properties DBConfigProperties = new Properties();

	/**
	 * Entries of the data duplicator property file, read only by the getDataDuplicatorProperty
	 * overloads and the duplicator timing logger.
	 */
	private static Properties dataDuplicatorProperties = new Properties();

	public static final String MIGRATION_LOCALE_COUNTRY = "country";

	public static final String MIGRATION_LOCALE_LANGUAGE = "language";

	public static final String MIGRATION_BUNDLE_BASENAME = "bundleBaseName";

	public static Set<String> statictrackids = new HashSet<>();

	public static Map<String, String> extraMicroarrayWithJobId = new HashMap<>();

	/**
	 * Read once when the class loads. Lock file names are appended to it with no separator, so the
	 * configured value must end with one.
	 */
	private static String MIGRATION_LOCK_PATH = CGHUtil.getProperty("MIGRATION_LOCK_PATH");

	/**
	 * Resolved at class load; loadMigrationProperties repeats the lookup if this came back null.
	 */
	private static String configPropertiesFileName = CGHUtil
			.getProperty("MIGRATIONPROPERTY_FILENAME");

	private static String dataDuplicatorPropertiesFileName = CGHUtil
			.getProperty("DATADUPLICATORPROPERTY_FILENAME");

	/**
	 * Resolved at class load; deleteExistingDataFromDb repeats the lookup if this is null.
	 */
	private static String deleteQueriesFilePath = CGHUtil
			.getProperty("DELETE_QUERIES_FILE_NAME");

	/**
	 * Replaced by a fixed relative path in loadLoginConfigurations when the configured file does
	 * not exist.
	 */
	private static String MIGRATION_LOGIN_CONFIG = CGHUtil
			.getProperty("MIGRATION_LOGIN_CONFIG_FILE_NAME");

	private static String DB_CONFIG_NAME = CGHUtil
			.getProperty("DB_CONFIG_NAME");

	/**
	 * Grows with every fetchDesignPackInfo call, which appends each raw design id with its suffix.
	 * Nothing in this class clears it, so repeated calls add the same ids again.
	 */
	private static List<String> designids = new ArrayList<String>();

	/**
	 * Holds the latest lock taken by either lock check. Keeping the FileLock here keeps it, and
	 * through it its channel, reachable after the check method returns.
	 */
	private static FileLock lock;

	/**
	 * Title shown in the single-instance error dialog; getApplicationName puts this text back if
	 * the field is ever blank.
	 */
	private static String APPLICATION_NAME = "CytoDx Migration Utility"; //$NON-NLS-1$

	/**
	 * Logged-in user's profile, set through setUserProfile. getUserdetailsForAuntentication,
	 * getPrivilegesForCurrentUserForMigration and getConnectedUser dereference it, so it must be
	 * set before they run.
	 */
	private static AuthUserProfileBean userProfile = null;

	/**
	 * Cache of genome builds keyed first by record id, then by the first column of the genome
	 * build query. It stays null until initGenomeBuildData runs.
	 */
	private static Map<String, Map<String, GenomeBuild>> genomeBuildData;

	/**
	 * Filled from one of the two weight tables by getTimePerReocordbyEntity. When neither access
	 * mode matches, entries from an earlier call stay.
	 */
	private static Map<String, Long> timePerReocordbyEntity = new HashMap<>();

	/**
	 * Classpath XML resource from which getApplicationContext builds the bean context.
	 */
	private static String APPLICATION_CONTEXT = "dataMigrationContext.xml";

	/**
	 * Bean names of every AbstractMigrateEntity in the context, set by getApplicationContext; null
	 * until that call succeeds.
	 */
	private static List<String> entityToMigrateList;

	/**
	 * Snapshot of new-database users taken by takeUserbackup and replayed by addUserBackup. It
	 * starts as an empty list.
	 */
	private static List<DnaUsers> dnaUsers = new ArrayList<>();

	/**
	 * Cache from column display name to data type for getDataTypeForMicroArrayColumn. It is loaded
	 * lazily and replaced whole on a miss.
	 */
	private static Map<String, String> columnDataTypeMap = new LinkedHashMap<>();

	/**
	 * Per-record weights for local access, one pair of bean name and weight per entity.
	 * getTimePerReocordbyEntity parses each weight with Long.valueOf, so 05 becomes 5, and
	 * calculateCountOfallEntity multiplies the weight by the record count: 10 users at 50 add 500.
	 */
	private static String[][] entityvaluePerRecord_local = { { "UsersEntityBean", "50" }, { "SpikeInEntityBean", "100" },
			{ "CytoReportTemplateEntityBean", "50" }, { "SAFEntityBean", "05" }, { "AnalysisMethodEntityBean", "40" },
			{ "GenotypeReferenceEntityBean", "500" }, { "GeneListEntityBean", "05" }, { "ProbeIdListEntityBean", "10" },
			{ "StandardNotesEntityBean", "10" }, { "DesignEntityBean", "24513" }, { "MicroArrayEntityBean", "11000" },
			{ "FilterEntityBean", "50" }, { "TracksEntityBean", "5000" }, { "QCMetricsEntityBean", "15" },
			{ "ProtocolEntityBean", "25" }, { "WorkFlowJobEntityBean", "70" }, { "ClassificationEntityBean", "10" },
			{ "ApplicationAttributesEntityBean", "10" }, { "SearchRecordQueryEntityBean", "32" },
			{ "RecordResultEntityBean", "800" }, { "DesignMappingEntityBean", "10" },
			{ "SingleCellReferenceEntityBean", "1400" } };

	/**
	 * The same bean names with the weights used when the panel reports network access.
	 * DesignEntityBean, for example, weighs 100000 here against 24513 in the local table.
	 */
	private static String[][] entityvaluePerRecord_Network_old = { { "UsersEntityBean", "50" },
			{ "SpikeInEntityBean", "100" }, { "CytoReportTemplateEntityBean", "70" }, { "SAFEntityBean", "05" },
			{ "AnalysisMethodEntityBean", "50" }, { "GenotypeReferenceEntityBean", "510" },
			{ "GeneListEntityBean", "20" }, { "ProbeIdListEntityBean", "20" }, { "StandardNotesEntityBean", "60" },
			{ "DesignEntityBean", "100000" }, { "MicroArrayEntityBean", "29000" }, { "FilterEntityBean", "60" },
			{ "TracksEntityBean", "8600" }, { "QCMetricsEntityBean", "50" }, { "ProtocolEntityBean", "125" },
			{ "WorkFlowJobEntityBean", "170" }, { "ClassificationEntityBean", "30" },
			{ "ApplicationAttributesEntityBean", "100" }, { "SearchRecordQueryEntityBean", "80" },
			{ "RecordResultEntityBean", "6000" }, { "DesignMappingEntityBean", "10" },
			{ "SingleCellReferenceEntityBean", "1500" } };

	/**
	 * Sum of weight times count over all entities. calculateCountOfallEntity resets it to zero at
	 * its start, and an entity whose weight is not positive adds a flat 50 instead.
	 */
	private static long approxmiateTime;

	/**
	 * Product of weight and count for each entity, rebuilt on each calculateCountOfallEntity run.
	 * An entity with a non-positive weight gets 0 here.
	 */
	private static Map<String, Long> totalTimeByentity;

	/** Map to hold count of all entities in the DB */
	private static Map<String, Integer> countMap;

	/**
	 * Last context built by getApplicationContext; each call replaces it.
	 */
	public static ApplicationContext cntx;

	/**
	 * Shared SecureRandom; getUniqueId draws one digit from it per call.
	 */
	public static final SecureRandom RANDOM = new SecureRandom();

	/**
	 * Returns byte[] of deep copy of this object.
	 */
	public static byte[] serialize(Object obj) {
		// Writes the object graph to memory with Java serialization. The object and everything it
		// references must be Serializable; otherwise the exception is logged and null is returned.
		// The bytes are copied out before reset, which only clears the stream's table of
		// back-references.
		try {
			ByteArrayOutputStream b = new ByteArrayOutputStream();
			ObjectOutputStream o = new ObjectOutputStream(b);

			o.writeObject(obj);
			o.flush();
			byte[] res = b.toByteArray();
			o.reset();
			return res;
		} catch (Exception e) {
			e.printStackTrace();
			objLogger.error(e);
		}
		return null;
	}

	/**
	 * Returns the clone(deep copy) of the object using serialization
	 */
	public static Object deepCopy(Object object) {
		// A round trip through serialize and deserialize gives an independent copy of the whole
		// graph. A failure in serialize yields null, which deserialize turns into a null result,
		// so callers get null and never an exception.
		byte[] serialized = serialize(object);
		return deserialize(serialized);
	}

	/**
	 * Return object from this byte[].
	 */
	public static Object deserialize(byte[] buffer) {
		Object res = null;
		// Null or empty input gives null without creating any stream.
		if (buffer == null || buffer.length < 1) {
			return null;
		}
		try {
			ByteArrayInputStream b = new ByteArrayInputStream(buffer);
			// CustomInputStream settles serialVersionUID differences for matching classes, so
			// objects written under another class version can still be read. Any read failure is
			// logged and null is returned.
			CustomInputStream s = new CustomInputStream(b);

			res = s.readObject();
			s.close();
		} catch (Exception e) {
			e.printStackTrace();
			objLogger.error(e);
		}
		return res;
	}

	public static String getProperty(String key) {
		// Reads only the in-memory set, which is empty until loadMigrationProperties or
		// setProperty has filled it.
		return migrationProperties.getProperty(key);
	}

	public static String getProperty(String key, String defaultValue) {
		String val = migrationProperties.getProperty(key);
		if (val == null)
			val = defaultValue;
		return val;
	}

	/**
	 * Retrieves value of a property from the migration property file as a
	 * 'boolean' value .Return defaultValue if the property is not defined
	 * 
	 * @param key
	 *            - key of the property
	 * @param defaultValue
	 * @return true or false value if the property is a valid one, else
	 *         defaultValue.
	 */
	public static boolean getProperty(String key, boolean defaultValue) {
		// The value is trimmed before the true test but compared as read for false. So " true "
		// gives true, while a padded false, or other text such as yes, falls back to defaultValue.
		boolean returnVal = defaultValue;
		String val = migrationProperties.getProperty(key);
		if (val == null) {
			returnVal = defaultValue; // If property is not found the key is not present in config file, hence set returnVal =
										// default value
		} else if (val.trim().compareToIgnoreCase("true") == 0) {
			returnVal = true;
		} else if (val.compareToIgnoreCase("false") == 0) {
			returnVal = false;
		} else {
			returnVal = defaultValue;
		}
		return returnVal;
	}

	/**
	 * Retrieves value of a property from the configuration property file as a
	 * 'float' Return defaultValue if the property is not defined.
	 * 
	 * @param key
	 *            - key of the desired property
	 * @param defaultValue
	 * @return value of the property as a float
	 */
	public static float getProperty(String key, float defaultValue) {
		String valueStr = getProperty(key);
		if (valueStr == null)
			return defaultValue;
		// A present but non-numeric value makes Float.parseFloat throw NumberFormatException out
		// of this method; only a missing key yields defaultValue.
		float value = Float.parseFloat(valueStr);
		return value;

	}

	/**
	 * Retrieves value of a property from the configuration property file as a
	 * 'int' Return defaultValue if the property is not defined.
	 * 
	 * @param key
	 *            - key of the desired property
	 * @param defaultValue
	 * @return value of the property as an int
	 */
	public static int getProperty(String key, int defaultValue) {
		String valueStr = getProperty(key);
		if (valueStr == null)
			return defaultValue;
		try {
			// A value that is not an integer is logged and replaced by defaultValue, so "12" gives
			// 12 and "12.5" gives defaultValue.
			int value = Integer.parseInt(valueStr);
			return value;
		} catch (NumberFormatException ne) {
			objLogger.error(
					"No proper value for the key " + key + "MigrationAnalytics.properties file"); //$NON-NLS-1$ //$NON-NLS-2$
		}
		return defaultValue;
	}

	public static void setProperty(String name, String value) {
		// Changes only the in-memory set; a later loadMigrationProperties clears it and the value
		// is lost.
		migrationProperties.setProperty(name, value);

	}

	/**
	 * This method will load the all properties contains in the
	 * MigrationAnalytics.Properties file,and set those properties in the
	 * migrationProperties instance
	 * 
	 * @throws IOException
	 */
	public static void loadMigrationProperties() throws IOException {
		objLogger.debug("Loading MigrationAnalytics.properties.."); //$NON-NLS-1$
		// Repeats the CGHUtil lookup when the value captured at class load was null.
		if (configPropertiesFileName == null) {
			configPropertiesFileName = CGHUtil.getProperty("MIGRATIONPROPERTY_FILENAME");
		}
		// The stream opens before the clear, so a missing file throws out of the method and leaves
		// the previous entries in place. Once the file is open, every existing key is dropped,
		// including DB config entries merged earlier, so loadDBConfigProperties has to run after
		// this method.
		try (FileInputStream input = new FileInputStream(configPropertiesFileName);) {
			migrationProperties.clear();
			migrationProperties.load(input);
		}
	}

	/**
	 * 
	 * This will return unique number to map between request and response.
	 * 
	 * @return unique id built from the class name, time, hash code and a random digit.
	 */
	public static synchronized String getUniqueId(Object obj) {
		// The result is the simple class name followed by System.nanoTime, the object's hashCode
		// and one random digit from 0 to 9; for an object of class a.b.Job it is Job followed by
		// those three numbers run together. For null, a fatal entry is logged and the result has
		// no class name and no numbers. Uniqueness rests on nanoTime differing between the
		// synchronized calls.
		String uniqueId = ""; // NOPMD
		StringBuilder uid = new StringBuilder(uniqueId);

		if (obj != null) {
			String objectType = obj.getClass().getName();
			uniqueId = objectType.substring(objectType.lastIndexOf(".") + 1);
			uid.append(System.nanoTime());

			uid.append(obj.hashCode());
			uid.append(RANDOM.nextInt(10));
		} else {
			objLogger.fatal("Object passed is null.");
		}
		return (uniqueId + uid.toString());
	}

	/**
	 * Logger method for Performance measure .
	 * 
	 * 
	 */
	public static void addLoggerForPerformanceMeasures(long startTime, long endTime, String msg) {
		// Prints and logs only when SHOW_PERFORMANCE_NUMBERS is true in the migration properties.
		// The difference is divided by 1000 in long arithmetic, so a difference of 2999 prints as
		// 2 secs.
		if (MigrationUtil.getProperty(
				"SHOW_PERFORMANCE_NUMBERS", false)) // NO I18N
		{
			System.out.println("PERFORMANCE MEASURE : Time to migrate data of " + msg + " : " //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
					+ (endTime - startTime) / 1000 + " secs."); //$NON-NLS-1$
			objLogger.debug("PERFORMANCE MEASURE : Time to migrate data of " + msg + " : " //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
					+ (endTime - startTime) / 1000 + " secs."); //$NON-NLS-1$

		}

	}

	/**
	 * used for fetching common storage path from old database's DestinationPath
	 * System Config Setting
	 * 
	 * 
	 * @return
	 */
	public static String getCommonStoragePathFromOldDB(boolean typeComnStoragPath) {
		objLogger.debug("Start of getCommonStoragePathFromDB API"); //$NON-NLS-1$
		String commonstorageDBPath = ""; //$NON-NLS-1$
		String checkStoragePath = ""; //$NON-NLS-1$
		try {
			String query;
			// macOS uses its own query key for the shared path; other systems use the standard
			// key.
			if (Util.isMacOS) {
				query = DatabaseQueryReaderForMigration
						.getQueryForKey("migration.get.common.storage.path.from.db.mac");
			} else {
				query = DatabaseQueryReaderForMigration.getQueryForKey("migration.get.common.storage.path.from.db");
			}
			// queryForObject expects exactly one row. An empty or multi-row result throws, the
			// error is logged below, and the method returns the initial value or whatever was
			// assigned before the failure.
			JdbcTemplate template = AbstractMigrateEntity.getOldDatabaseConnection();
			// Fetch common storage path
			commonstorageDBPath = template.queryForObject(query, String.class);

			// A true flag drops the shared path, so the local-path query below always runs.
			if (typeComnStoragPath) {
				// for migration commonstorage Path should not be return, always local path should be used
				commonstorageDBPath = null;
			}

			// In this old-database variant only null leads to the local-path query; the
			// new-database variant also treats an empty path as missing.
			if (commonstorageDBPath == null) {
				query = DatabaseQueryReaderForMigration
						.getQueryForKey("migration.get.common.storage.local.path.from.db");
				commonstorageDBPath = template.queryForObject(query, String.class);
			}
		} catch (Exception e) {
			e.printStackTrace();
			objLogger.error((new CGHException(CGHException.GENERIC_ERROR, e)));
		}

		objLogger.debug("End of getCommonStoragePathFromDB API"); //$NON-NLS-1$

		return commonstorageDBPath;
	}

	/**
	 * used for fetching common storage path from newDatabase DestinationPath System
	 * Config Setting
	 * 
	 * 
	 * @return
	 */
	public static String getCommonStoragePathFromNewDB(boolean typeComnStoragPath) {
		objLogger.debug("Start of getCommonStoragePathFromDB API"); //$NON-NLS-1$
		String commonstorageDBPath = ""; //$NON-NLS-1$
		try {

			// Always uses the standard key, with no macOS variant, and reads from the new
			// database.
			String query = DatabaseQueryReaderForMigration
					.getQueryForKey("migration.get.common.storage.path.from.db");
			JdbcTemplate template = AbstractMigrateEntity.getNewDatabaseConnection();
			// Fetch common storage path
			commonstorageDBPath = template.queryForObject(query, String.class);
			if (typeComnStoragPath) {
				commonstorageDBPath = null; // for migration, commonstorage path should not be returned and always local path
											// should be used.
			}

			if (commonstorageDBPath == null || commonstorageDBPath.isEmpty()) {
				query = DatabaseQueryReaderForMigration
						.getQueryForKey("migration.get.common.storage.local.path.from.db");
				commonstorageDBPath = template.queryForObject(query, String.class);
			}
		} catch (Exception e) {
			e.printStackTrace();
			objLogger.error((new CGHException(CGHException.GENERIC_ERROR, e)));
		}

		objLogger.debug("End of getCommonStoragePathFromDB API"); //$NON-NLS-1$

		return commonstorageDBPath;
	}

	/**
	 * Free the space issue allocated for a map
	 * 
	 */
	public static <S, T> void cleanUpObject(Map<S, T> cleanMap) {
		// Clears the caller's map in place. The caller's reference still points to the now-empty
		// map, because assigning null here only changes the local parameter.
		if (cleanMap != null) {
			cleanMap.clear();
			cleanMap = null;
		}
	}

	/**
	 * Free the space issue allocated for a collection
	 * 
	 */
	public static <T> void cleanUpObject(Collection<T> cleanCollection) {
		// Clears the collection in place; as with the map overload, the caller keeps a reference
		// to the empty collection.
		if (cleanCollection != null) {
			cleanCollection.clear();
			cleanCollection = null;
		}
	}

	/**
	 * The method returns double equivalent of the string value
	 * 
	 * @param value
	 * @param defaultValue
	 * @return double value
	 */
	public static double convertStringToDouble(String value, double defaultValue) {
		double sp = 0;
		try {
			// Double.valueOf throws for null and for non-numeric text, and both are caught. So
			// "3.5" gives 3.5, while null or "abc" gives defaultValue.
			sp = Double.valueOf(value);
			return sp;
		} catch (Exception e) {
			objLogger.debug("Unable to convert value =" + value + " to double"); //$NON-NLS-1$ //$NON-NLS-2$
			return defaultValue;
		}
	}

	/**
	 * The method returns the defaultValue if the value is null
	 * 
	 * @param value
	 * @param defaultValue
	 * @return string value
	 */
	public static String checkStringForNull(String value, String defaultValue) {

		return (value != null) ? value : defaultValue;
	}

	/**
	 * This method will load the all properties contains in the
	 * entityDuplication.prperties file,and set those properties in the
	 * dataDuplicatorProperties instance
	 * 
	 * @throws IOException
	 */
	public static void loadDataDuplicatorProperties() throws IOException {
		objLogger.debug("Loading entityDuplication.properties.."); //$NON-NLS-1$
		// This method makes no fallback lookup of the file name, and the stream opens before the
		// clear, so a failure to open leaves the earlier duplicator entries untouched.
		try (FileInputStream input = new FileInputStream(dataDuplicatorPropertiesFileName);) {
			dataDuplicatorProperties.clear();
			dataDuplicatorProperties.load(input);
		}
	}

	public static String getDataDuplicatorProperty(String key) {
		return dataDuplicatorProperties.getProperty(key);
	}

	public static String getDataDuplicatorProperty(String key, String defaultValue) {
		String val = dataDuplicatorProperties.getProperty(key);
		if (val == null)
			val = defaultValue;
		return val;
	}

	public static void addLoggerForPerformanceMeasuresForDataDuplicatorUtility(long startTime, long endTime,
			String msg) {
		// Reads the flag from the duplicator properties, not the migration ones; the seconds
		// arithmetic matches addLoggerForPerformanceMeasures.
		if (MigrationUtil.getDataDuplicatorProperty(
				"SHOW_PERFORMANCE_NUMBERS", false)) // NO I18N
		{
			System.out.println("PERFORMANCE MEASURE : Time to duplicate data of " + msg + " : " //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
					+ (endTime - startTime) / 1000 + " secs."); //$NON-NLS-1$
			objLogger.debug("PERFORMANCE MEASURE : Time to duplicate data of " + msg + " : " //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
					+ (endTime - startTime) / 1000 + " secs."); //$NON-NLS-1$

		}

	}

	public static boolean getDataDuplicatorProperty(String key, boolean defaultValue) {
		// Same parsing as the migration boolean getter, applied to the duplicator properties: the
		// true test trims, the false test does not.
		boolean returnVal = defaultValue;
		String val = dataDuplicatorProperties.getProperty(key);
		if (val == null) {
			returnVal = defaultValue; // If property is not found the key is not present in config file, hence set returnVal =
										// default value
		} else if (val.trim().compareToIgnoreCase("true") == 0) {
			returnVal = true;
		} else if (val.compareToIgnoreCase("false") == 0) {
			returnVal = false;
		} else {
			returnVal = defaultValue;
		}
		return returnVal;
	}

	public static Map<String, Integer> fetchDesignPackInfo() {
		// Reads each design id with its serialized settings map from the old database and returns
		// the NumArrays value for each design-id prefix. A row whose blob does not deserialize, or
		// whose map lacks NumArrays, is skipped. A non-integer NumArrays throws
		// NumberFormatException out of the extractor, and two rows with the same prefix leave the
		// later row's value.
		Map<String, Integer> designPacks = null;
		String query = DatabaseQueryReaderForMigration.getQueryForKey("migration.get.design.pack.info");
		JdbcTemplate template = AbstractMigrateEntity.getOldDatabaseConnection();
		designPacks = (Map<String, Integer>) template.query(query,
				new ResultSetExtractor<Object>() {

					@Override
					public Object extractData(ResultSet rs) throws SQLException, DataAccessException {
						Map<String, Integer> designPacks = new HashMap<String, Integer>();
						while (rs.next()) {
							// Side effect: each raw id, suffix included, is appended to the static
							// designids list that getDesignids returns.
							designids.add(rs.getString(1));
							// new design id without suffix.
							String split[] = rs.getString(1).split("_");
							String designId = split[0];
							byte[] buffer = rs.getBytes(2);
							@SuppressWarnings({ "unchecked" }) // Cast to desired type
							Map<String, String> deserializedObject = (Map<String, String>) deserialize(buffer);
							if (deserializedObject != null) {
								String numArray = (deserializedObject.get("NumArrays"));
								if (null != numArray) {
									int value = Integer.parseInt(numArray);
									designPacks.put(designId, value);
								}
							}

						}
						return designPacks;
					}
				});
		return designPacks;
	}

	public static boolean deleteExistingDataFromDb() {
		objLogger.debug("Deleting Existing Data From Db.."); //$NON-NLS-1$
		// Partition child tables are dropped before the delete script runs, so the script then
		// works on parent tables that no longer have children.
		dropPartitionTablesFromDb();
		if (deleteQueriesFilePath == null) {
			deleteQueriesFilePath = CGHUtil
					.getProperty("DELETE_QUERIES_FILE_NAME");
		}

		try (FileReader fileReader = new FileReader(deleteQueriesFilePath, StandardCharsets.UTF_8);
				BufferedReader br = new BufferedReader(fileReader)) {

			StringBuilder sb = new StringBuilder();
			String line = null;

			// A statement may span several lines. Text after the last line ending in a semicolon
			// is never executed, and a line whose semicolon is followed by spaces does not close
			// its statement.
			while ((line = br.readLine()) != null) {

				// Empty lines are left out of the collected statement text.
				if (line.length() != 0 && !line.equals("\n")) {
					sb.append(line).append('\n');
				}

				// A statement ends with a semicolon; execute what has been collected so far
				if (line.endsWith(";")) {
					// Errors from execute are Spring DataAccessExceptions, which the IOException
					// handler does not catch, so they reach the caller.
					AbstractMigrateEntity.getNewDatabaseConnection().execute(String.valueOf(sb));
					sb = new StringBuilder();
				}
			}
		} catch (IOException ex) {
			ex.printStackTrace();
			objLogger.error(CGHException.GENERIC_ERROR, ex);
			// Only a failure to read the script file returns false here.
			return false;
		}
		// After the script, the SAF mapping default statement runs, and the result then depends on
		// removing the storage folders.
		AbstractMigrateEntity.getNewDatabaseConnection()
				.execute(DatabaseQueryReaderForMigration.getQueryForKey("migration.get.saf.mapping.make.default"));
		return MigrationUtil.deleteEntitiesFromCommonStorage();

	}

	/**
	 * executeStatusChangeScriptOnOldDatabase.
	 * 
	 * @return - - boolean value based on script execution is suuccessful or not.
	 */
	public static boolean executeStatusChangeScriptOnOldDatabase() {
		objLogger.debug("Executing status change script on old database.."); //$NON-NLS-1$
		// The function is dropped first so the script can define it again. The whole file then
		// goes out in one execute call, and update_rec1 is invoked after it.
		AbstractMigrateEntity.getOldDatabaseConnection().execute("DROP FUNCTION IF EXISTS update_rec1();"); //$NON-NLS-1$
		String statusChangeScriptPath = CGHUtil
				.getProperty("STATUS_CHANGE_SCRIPT_FILE_NAME");

		try (FileReader fileReader = new FileReader(statusChangeScriptPath, StandardCharsets.UTF_8);
				BufferedReader br = new BufferedReader(fileReader);) {

			StringBuilder sb = new StringBuilder();
			String line = null;
			while ((line = br.readLine()) != null) {
				sb.append(line).append('\n');
			}
			AbstractMigrateEntity.getOldDatabaseConnection().execute(String.valueOf(sb));
			AbstractMigrateEntity.getOldDatabaseConnection().execute("SELECT update_rec1();"); //$NON-NLS-1$

		} catch (IOException ex) {
			ex.printStackTrace();
			objLogger.error(CGHException.GENERIC_ERROR, ex);
			return false;
		}

		return true;

	}

	public static Map<String, Integer> calculateCountOfallEntityNewDB() {

		// Counts the same entity names in the new database for comparison with the old counts.
		// calculateCountOfallEntity must have run first, because the old user count is read from
		// countMap and unboxed.
		Map<String, Integer> countMap = new HashMap<String, Integer>();
		int userCount = -1;
		userCount = AbstractMigrateEntity.getNewDatabaseConnection().queryForObject(
				DatabaseQueryReaderForMigration.getQueryForKey("migration.get.user.count.new.db"), Integer.class);
		int userCountOld = getCountOfallEntity().get("UsersEntityBean");

		// The new user count is capped at the old one, so 12 new against 10 old reports 10.
		userCount = (userCount > userCountOld) ? userCountOld : userCount;

		countMap.put("UsersEntityBean", userCount);

		countMap.put("CytoReportTemplateEntityBean",
				AbstractMigrateEntity.getNewDatabaseConnection()
						.queryForObject(DatabaseQueryReaderForMigration
								.getQueryForKey("migration.get.cytoreport.report.count.new.db"), Integer.class));

		countMap.put("AnalysisMethodEntityBean",
				AbstractMigrateEntity.getNewDatabaseConnection()
						.queryForObject(DatabaseQueryReaderForMigration
								.getQueryForKey("migration.get.analysismethod.count.new.db"), Integer.class));

		countMap.put("GenotypeReferenceEntityBean",
				AbstractMigrateEntity.getNewDatabaseConnection()
						.queryForObject(
								DatabaseQueryReaderForMigration
										.getQueryForKey("migration.get.genotypereference.count.new.db"),

										Integer.class));
		countMap.put("GeneListEntityBean",
				AbstractMigrateEntity.getNewDatabaseConnection()
						.queryForObject(DatabaseQueryReaderForMigration
								.getQueryForKey("migration.get.genelist.count.new.db"), Integer.class));
		countMap.put("ProbeIdListEntityBean",
				AbstractMigrateEntity.getNewDatabaseConnection()
						.queryForObject(DatabaseQueryReaderForMigration
								.getQueryForKey("migration.get.probeidlist.count.new.db"), Integer.class));
		countMap.put("StandardNotesEntityBean",
				AbstractMigrateEntity.getNewDatabaseConnection()
						.queryForObject(
								DatabaseQueryReaderForMigration
										.getQueryForKey("migration.get.standerdnote.count.new.db"),

										Integer.class));

		countMap.put("DesignEntityBean",
				AbstractMigrateEntity.getNewDatabaseConnection()
						.queryForObject(DatabaseQueryReaderForMigration
								.getQueryForKey("migration.get.design.count.new.db"), Integer.class));

		countMap.put("MicroArrayEntityBean",
				AbstractMigrateEntity.getNewDatabaseConnection()
						.queryForObject(DatabaseQueryReaderForMigration
								.getQueryForKey("migration.get.microarray.count.new.db"), Integer.class));

		countMap.put("FilterEntityBean",
				AbstractMigrateEntity.getNewDatabaseConnection().queryForObject(
						DatabaseQueryReaderForMigration.getQueryForKey("migration.get.filter.count.new.db"),
						Integer.class));

		countMap.put("TracksEntityBean",
				AbstractMigrateEntity.getNewDatabaseConnection().queryForObject(
						DatabaseQueryReaderForMigration.getQueryForKey("migration.get.track.count.new.db"),
						Integer.class));

		countMap.put("QCMetricsEntityBean",
				AbstractMigrateEntity.getNewDatabaseConnection()
						.queryForObject(DatabaseQueryReaderForMigration
								.getQueryForKey("migration.get.qcmetrics.count.new.db"), Integer.class));

		countMap.put("ProtocolEntityBean",
				AbstractMigrateEntity.getNewDatabaseConnection().queryForObject(
						DatabaseQueryReaderForMigration.getQueryForKey("migration.get.protocol.count.new.db"),
						Integer.class));

		countMap.put("WorkFlowJobEntityBean",
				AbstractMigrateEntity.getNewDatabaseConnection()
						.queryForObject(DatabaseQueryReaderForMigration
								.getQueryForKey("migration.get.workflowjob.count.new.db"), Integer.class));

		countMap.put("ClassificationEntityBean",
				AbstractMigrateEntity.getNewDatabaseConnection().queryForObject(
						DatabaseQueryReaderForMigration.getQueryForKey("migration.get.classification.count.new.db"),
						Integer.class));

		countMap.put("ApplicationAttributesEntityBean",
				AbstractMigrateEntity.getNewDatabaseConnection()
						.queryForObject(
								DatabaseQueryReaderForMigration
										.getQueryForKey("migration.get.applicationattributes.count.new.db"),
										Integer.class));

		countMap.put("RecordResultEntityBean",
				AbstractMigrateEntity.getNewDatabaseConnection().queryForObject(
						DatabaseQueryReaderForMigration.getQueryForKey("migration.get.recordresult.count.new.db"),
						Integer.class));
		countMap.put("SpikeInEntityBean", AbstractMigrateEntity.getNewDatabaseConnection().queryForObject(
				DatabaseQueryReaderForMigration.getQueryForKey("migration.get.spikein.count.new.db"), Integer.class));
		countMap.put("SAFEntityBean", AbstractMigrateEntity.getNewDatabaseConnection().queryForObject(
				DatabaseQueryReaderForMigration.getQueryForKey("migration.get.saf.count.new.db"), Integer.class));
		countMap.put("SearchRecordQueryEntityBean", AbstractMigrateEntity.getNewDatabaseConnection().queryForObject(
				DatabaseQueryReaderForMigration.getQueryForKey("migration.get.searchrecord.count.new.db"), Integer.class));
		countMap.put("DesignMappingEntityBean", AbstractMigrateEntity.getNewDatabaseConnection().queryForObject(
				DatabaseQueryReaderForMigration.getQueryForKey("migration.get.designmapping.count.new.db"), Integer.class));
		countMap.put("SingleCellReferenceEntityBean", AbstractMigrateEntity.getNewDatabaseConnection().queryForObject(
				DatabaseQueryReaderForMigration.getQueryForKey("migration.get.singlecell.count.new.db"), Integer.class));

		return countMap;

	}

	/** Method to set count of each entity in entityToMigrateList for progressbar */
	public static void calculateCountOfallEntity(Map<String, Long> times, String currentVersion) {
		// Counts each entity in the old database, stores the counts in the static countMap and
		// builds the estimate in approxmiateTime and totalTimeByentity. times must hold every
		// entity key counted here, because each lookup is unboxed for the comparison. Each entity
		// follows the same pattern: a negative count is stored but adds nothing; a positive weight
		// adds weight times count; any other weight adds 50 and records 0.
		objLogger.debug(CGHUtil.getDebugMsg(1130, "getCountOfallEntity")
				// NO I18N
				);

		boolean version1031Flag = false;

		if ("1.0.3.1".equals(currentVersion)) {
			version1031Flag = true;
		}

		Map<String, Integer> countMap = new HashMap<String, Integer>();

		totalTimeByentity = new HashMap<String, Long>();

		approxmiateTime = 0;

		int userCount = -1;
		userCount = AbstractMigrateEntity.getOldDatabaseConnection()
				.queryForObject(DatabaseQueryReaderForMigration.getQueryForKey("migration.get.user.count"),
						Integer.class);

		countMap.put("UsersEntityBean", userCount);
		if (userCount >= 0) {
			if (times.get("UsersEntityBean") > 0) {
				approxmiateTime += (times.get("UsersEntityBean") * userCount);
				totalTimeByentity.put("UsersEntityBean",
						(times.get("UsersEntityBean") * userCount));
			} else {
				// If value of entity is not found
				approxmiateTime += 50;
				totalTimeByentity.put("UsersEntityBean", (long) 0);
			}
		}

		if (version1031Flag == false) {
			int count = AbstractMigrateEntity.getOldDatabaseConnection()
					.queryForObject(
							DatabaseQueryReaderForMigration.getQueryForKey("migration.get.spikein.master.count"),
							Integer.class);

			int identifierCount = AbstractMigrateEntity.getOldDatabaseConnection()
					.queryForObject(
							DatabaseQueryReaderForMigration
									.getQueryForKey("migration.get.spikein.identifier.count"),
							Integer.class);

			// The spike-in count is master rows plus identifier rows, so 3 and 7 store 10.
			countMap.put("SpikeInEntityBean", count + identifierCount);
			if (count + identifierCount >= 0) {
				if (times.get("SpikeInEntityBean") > 0) {
					approxmiateTime += (times.get("SpikeInEntityBean") * (count + identifierCount));
					totalTimeByentity.put("SpikeInEntityBean",
							(times.get("SpikeInEntityBean") * (count + identifierCount)));
				} else {
					// If value of entity is not found
					approxmiateTime += 50;
					totalTimeByentity.put("SpikeInEntityBean", (long) 0);
				}
			}
		}

		int cytoReportCount = -1;
		cytoReportCount = AbstractMigrateEntity.getOldDatabaseConnection()
				.queryForObject(DatabaseQueryReaderForMigration.getQueryForKey("migration.get.cytoreport.report.count"),
						Integer.class);

		countMap.put("CytoReportTemplateEntityBean", cytoReportCount);
		if (cytoReportCount >= 0) {
			if (times.get("CytoReportTemplateEntityBean") > 0) {
				approxmiateTime += (times.get("CytoReportTemplateEntityBean") * cytoReportCount);
				totalTimeByentity.put("CytoReportTemplateEntityBean",
						(times.get("CytoReportTemplateEntityBean") * cytoReportCount));
			} else {
				// If value of entity is not found
				approxmiateTime += 50;
				totalTimeByentity.put("CytoReportTemplateEntityBean", (long) 0);
			}
		}

		int se = -1;
		se = AbstractMigrateEntity.getOldDatabaseConnection()
				.queryForObject(DatabaseQueryReaderForMigration.getQueryForKey("migration.get.saf.count"),
						Integer.class);

		countMap.put("SAFEntityBean", se);
		if (se >= 0) {
			if (times.get("SAFEntityBean") > 0) {
				approxmiateTime += (times.get("SAFEntityBean") * se);
				totalTimeByentity.put("SAFEntityBean", (times.get("SAFEntityBean") * se));
			} else {
				// If value of entity is not found
				approxmiateTime += 50;
				totalTimeByentity.put("SAFEntityBean", (long) 0);
			}
		}

		int analysisMethod = -1;
		analysisMethod = AbstractMigrateEntity.getOldDatabaseConnection()
				.queryForObject(
						DatabaseQueryReaderForMigration.getQueryForKey("migration.get.analysismethod.count"),
						Integer.class);

		countMap.put("AnalysisMethodEntityBean", analysisMethod);
		if (analysisMethod >= 0) {
			if (times.get("AnalysisMethodEntityBean") > 0) {
				approxmiateTime += (times.get("AnalysisMethodEntityBean") * analysisMethod);
				totalTimeByentity.put("AnalysisMethodEntityBean",
						(times.get("AnalysisMethodEntityBean") * analysisMethod));
			} else {
				// If value of entity is not found
				approxmiateTime += 50;
				totalTimeByentity.put("AnalysisMethodEntityBean", (long) 0);
			}
		}

		int genotypeReferenceCount = -1;

		genotypeReferenceCount = AbstractMigrateEntity.getOldDatabaseConnection()
				.queryForObject(
						DatabaseQueryReaderForMigration.getQueryForKey("migration.get.genotypereference.count"),
						Integer.class);

		countMap.put("GenotypeReferenceEntityBean", genotypeReferenceCount);
		if (genotypeReferenceCount >= 0) {
			if (times.get("GenotypeReferenceEntityBean") > 0) {
				approxmiateTime += (times.get("GenotypeReferenceEntityBean")
						* genotypeReferenceCount);
				totalTimeByentity.put("GenotypeReferenceEntityBean",
						(times.get("GenotypeReferenceEntityBean") * genotypeReferenceCount));
			} else {
				// If value of entity is not found
				approxmiateTime += 50;
				totalTimeByentity.put("GenotypeReferenceEntityBean", (long) 0);
			}
		}

		int geneList = -1;
		geneList = AbstractMigrateEntity.getOldDatabaseConnection()
				.queryForObject(DatabaseQueryReaderForMigration.getQueryForKey("migration.get.genelist.count"),
						Integer.class);

		countMap.put("GeneListEntityBean", geneList);
		if (geneList >= 0) {
			if (times.get("GeneListEntityBean") > 0) {
				approxmiateTime += (times.get("GeneListEntityBean") * geneList);
				totalTimeByentity.put("GeneListEntityBean",
						(times.get("GeneListEntityBean") * geneList));
			} else {
				// If value of entity is not found
				approxmiateTime += 50;
				totalTimeByentity.put("GeneListEntityBean", (long) 0);
			}
		}

		int probeIdListCount = -1;
		probeIdListCount = AbstractMigrateEntity.getOldDatabaseConnection()
				.queryForObject(
						DatabaseQueryReaderForMigration.getQueryForKey("migration.get.probeidlist.count"),
						Integer.class);

		countMap.put("ProbeIdListEntityBean", probeIdListCount);
		if (probeIdListCount >= 0) {
			if (times.get("ProbeIdListEntityBean") > 0) {
				approxmiateTime += (times.get("ProbeIdListEntityBean") * probeIdListCount);
				totalTimeByentity.put("ProbeIdListEntityBean",
						(times.get("ProbeIdListEntityBean") * probeIdListCount));
			} else {
				// If value of entity is not found
				approxmiateTime += 50;
				totalTimeByentity.put("ProbeIdListEntityBean", (long) 0);
			}
		}

		int stanardNoteCount = -1;
		stanardNoteCount = AbstractMigrateEntity.getOldDatabaseConnection()
				.queryForObject(
						DatabaseQueryReaderForMigration.getQueryForKey("migration.get.standerdnote.count"),
						Integer.class);

		countMap.put("StandardNotesEntityBean", stanardNoteCount);
		if (stanardNoteCount >= 0) {
			if (times.get("StandardNotesEntityBean") > 0) {
				approxmiateTime += (times.get("StandardNotesEntityBean") * stanardNoteCount);
				totalTimeByentity.put("StandardNotesEntityBean",
						(times.get("StandardNotesEntityBean") * stanardNoteCount));
			} else {
				// If value of entity is not found
				approxmiateTime += 50;
				totalTimeByentity.put("StandardNotesEntityBean", (long) 0);
			}
		}

		int design = -1;
		design = AbstractMigrateEntity.getOldDatabaseConnection()
				.queryForObject(DatabaseQueryReaderForMigration.getQueryForKey("migration.get.design.count"),
						Integer.class);

		// The stored design count is one more than the queried count, while the estimate uses the
		// queried count: 40 designs store 41 and add 40 times the weight.
		countMap.put("DesignEntityBean", design + 1);
		if (design >= 0) {
			if (times.get("DesignEntityBean") > 0) {
				approxmiateTime += (times.get("DesignEntityBean") * design);
				totalTimeByentity.put("DesignEntityBean",
						(times.get("DesignEntityBean") * design));
			} else {
				// If value of entity is not found
				approxmiateTime += 50;
				totalTimeByentity.put("DesignEntityBean", (long) 0);
			}
		}

		int microArrays = -1;
		microArrays = AbstractMigrateEntity.getOldDatabaseConnection()
				.queryForObject(
						DatabaseQueryReaderForMigration.getQueryForKey("migration.get.microarray.count"),
						Integer.class);

		countMap.put("MicroArrayEntityBean", microArrays);
		if (microArrays >= 0) {
			if (times.get("MicroArrayEntityBean") > 0) {
				approxmiateTime += (times.get("MicroArrayEntityBean") * microArrays);
				totalTimeByentity.put("MicroArrayEntityBean",
						(times.get("MicroArrayEntityBean") * microArrays));
			} else {
				// If value of entity is not found
				approxmiateTime += 50;
				totalTimeByentity.put("MicroArrayEntityBean", (long) 0);
			}
		}

		int filterCount = -1;
		filterCount = AbstractMigrateEntity.getOldDatabaseConnection()
				.queryForObject(DatabaseQueryReaderForMigration.getQueryForKey("migration.get.filter.count"),
						Integer.class);

		if (version1031Flag == false) {
			filterCount += AbstractMigrateEntity.getOldDatabaseConnection().queryForObject(
					DatabaseQueryReaderForMigration.getQueryForKey("migration.get.post.filter.count"),
					Integer.class);
		}

		countMap.put("FilterEntityBean", filterCount);
		if (filterCount >= 0) {
			if (times.get("FilterEntityBean") > 0) {
				approxmiateTime += (times.get("FilterEntityBean") * filterCount);
				totalTimeByentity.put("FilterEntityBean",
						(times.get("FilterEntityBean") * filterCount));
			} else {
				// If value of entity is not found
				approxmiateTime += 50;
				totalTimeByentity.put("FilterEntityBean", (long) 0);
			}
		}

		int tracksCount = -1;
		tracksCount = AbstractMigrateEntity.getOldDatabaseConnection()
				.queryForObject(DatabaseQueryReaderForMigration.getQueryForKey("migration.get.track.count1"),
						Integer.class);

		countMap.put("TracksEntityBean", tracksCount);
		if (tracksCount >= 0) {
			if (times.get("TracksEntityBean") > 0) {
				approxmiateTime += (times.get("TracksEntityBean") * tracksCount);
				totalTimeByentity.put("TracksEntityBean",
						(times.get("TracksEntityBean") * tracksCount));
			} else {
				// If value of entity is not found
				approxmiateTime += 50;
				totalTimeByentity.put("TracksEntityBean", (long) 0);
			}
		}

		int qcmetricCount = -1;
		qcmetricCount = AbstractMigrateEntity.getOldDatabaseConnection()
				.queryForObject(DatabaseQueryReaderForMigration.getQueryForKey("migration.get.qcmetrics.count"),
						Integer.class);

		// As with designs, QC metrics store the count plus one but the estimate uses the raw
		// count.
		countMap.put("QCMetricsEntityBean", qcmetricCount + 1);
		if (qcmetricCount >= 0) {
			if (times.get("QCMetricsEntityBean") > 0) {
				approxmiateTime += (times.get("QCMetricsEntityBean") * qcmetricCount);
				totalTimeByentity.put("QCMetricsEntityBean",
						(times.get("QCMetricsEntityBean") * qcmetricCount));
			} else {
				// If value of entity is not found
				approxmiateTime += 50;
				totalTimeByentity.put("QCMetricsEntityBean", (long) 0);
			}
		}

		int prtoCount = -1;
		prtoCount = AbstractMigrateEntity.getOldDatabaseConnection()
				.queryForObject(DatabaseQueryReaderForMigration.getQueryForKey("migration.get.protocol.count"),
						Integer.class);

		countMap.put("ProtocolEntityBean", prtoCount);
		if (prtoCount >= 0) {
			if (times.get("ProtocolEntityBean") > 0) {
				approxmiateTime += (times.get("ProtocolEntityBean") * prtoCount);
				totalTimeByentity.put("ProtocolEntityBean",
						(times.get("ProtocolEntityBean") * prtoCount));
			} else {
				// If value of entity is not found
				approxmiateTime += 50;
				totalTimeByentity.put("ProtocolEntityBean", (long) 0);
			}
		}

		int workFlowJobCount = -1;
		workFlowJobCount = AbstractMigrateEntity.getOldDatabaseConnection()
				.queryForObject(
						DatabaseQueryReaderForMigration.getQueryForKey("migration.get.workflowjob.count"),
						Integer.class);

		countMap.put("WorkFlowJobEntityBean", workFlowJobCount);
		if (workFlowJobCount >= 0) {
			if (times.get("WorkFlowJobEntityBean") > 0) {
				approxmiateTime += (times.get("WorkFlowJobEntityBean") * workFlowJobCount);
				totalTimeByentity.put("WorkFlowJobEntityBean",
						(times.get("WorkFlowJobEntityBean") * workFlowJobCount));
			} else {
				// If value of entity is not found
				approxmiateTime += 50;
				totalTimeByentity.put("WorkFlowJobEntityBean", (long) 0);
			}
		}

		int classificationCount = -1;
		classificationCount = AbstractMigrateEntity.getOldDatabaseConnection()
				.queryForObject(
						DatabaseQueryReaderForMigration.getQueryForKey("migration.get.classification.count"),
						Integer.class);

		countMap.put("ClassificationEntityBean", classificationCount);
		if (classificationCount >= 0) {
			if (times.get("ClassificationEntityBean") > 0) {
				approxmiateTime += (times.get("ClassificationEntityBean") * classificationCount);
				totalTimeByentity.put("ClassificationEntityBean",
						(times.get("ClassificationEntityBean") * classificationCount));
			} else {
				// If value of entity is not found
				approxmiateTime += 50;
				totalTimeByentity.put("ClassificationEntityBean", (long) 0);
			}
		}

		int applicationAttrCount = -1;

		applicationAttrCount = AbstractMigrateEntity.getOldDatabaseConnection()
				.queryForObject(
						DatabaseQueryReaderForMigration
								.getQueryForKey("migration.get.applicationattributes.count"),
								Integer.class);

		countMap.put("ApplicationAttributesEntityBean", applicationAttrCount);
		if (applicationAttrCount >= 0) {
			if (times.get("ApplicationAttributesEntityBean") > 0) {
				approxmiateTime += (times.get("ApplicationAttributesEntityBean")
						* applicationAttrCount);
				totalTimeByentity.put("ApplicationAttributesEntityBean",
						(times.get("ApplicationAttributesEntityBean") * applicationAttrCount));
			} else {
				// If value of entity is not found
				approxmiateTime += 50;
				totalTimeByentity.put("ApplicationAttributesEntityBean", (long) 0);
			}
		}

		if (version1031Flag == false) {
			int searchRecordCount = -1;
			searchRecordCount = AbstractMigrateEntity.getOldDatabaseConnection()
					.queryForObject(
							DatabaseQueryReaderForMigration.getQueryForKey("migration.get.searchrecord.count"),
							Integer.class);

			countMap.put("SearchRecordQueryEntityBean", searchRecordCount);
			if (searchRecordCount >= 0) {
				if (times.get("SearchRecordQueryEntityBean") > 0) {
					approxmiateTime += (times.get("SearchRecordQueryEntityBean") * searchRecordCount);
					totalTimeByentity.put("SearchRecordQueryEntityBean",
							(times.get("SearchRecordQueryEntityBean") * searchRecordCount));
				} else {
					// If value of entity is not found
					approxmiateTime += 50;
					totalTimeByentity.put("SearchRecordQueryEntityBean", (long) 0);
				}
			}
		}

		int recordResultCount = -1;
		recordResultCount = AbstractMigrateEntity.getOldDatabaseConnection()
				.queryForObject(
						DatabaseQueryReaderForMigration.getQueryForKey("migration.get.recordresult.count"),
						Integer.class);

		countMap.put("RecordResultEntityBean", recordResultCount);
		if (recordResultCount >= 0) {
			if (times.get("RecordResultEntityBean") > 0) {
				approxmiateTime += (times.get("RecordResultEntityBean") * recordResultCount);
				totalTimeByentity.put("RecordResultEntityBean",
						(times.get("RecordResultEntityBean") * recordResultCount));
			} else {
				// If value of entity is not found
				approxmiateTime += 50;
				totalTimeByentity.put("RecordResultEntityBean", (long) 0);
			}
		}

		int designMapCount = -1;
		// Design mapping counts the NumArrays sum over distinct barcode prefixes. Barcodes A_1,
		// A_2 and B_1 with packs A=4 and B=2 give 4 + 0 + 2 = 6, because each prefix is removed
		// from the map after its first use. With no barcodes or no pack info the count stays -1,
		// which is stored but adds nothing to the estimate.
		List<String> designBarCodes = AbstractMigrateEntity.getOldDatabaseConnection().queryForList(
				DatabaseQueryReaderForMigration.getQueryForKey("migration.get.designmapping.count"), String.class);
		if (designBarCodes != null && !designBarCodes.isEmpty()) {
			// This call also appends to designids.
			Map<String, Integer> designPacks = MigrationUtil.fetchDesignPackInfo();
			if (designPacks != null && !designPacks.isEmpty()) {
				designMapCount = 0;
				for (String designId : designBarCodes) {
					String split[] = designId.split("_");
					int numArrays = 0;
					if (designPacks.containsKey(split[0])) {
						numArrays = designPacks.get(split[0]);
					}
					designMapCount += numArrays;
					designPacks.remove(split[0]);
				}
			}
		}
		countMap.put("DesignMappingEntityBean", designMapCount);
		if (designMapCount >= 0) {
			if (times.get("DesignMappingEntityBean") > 0) {
				approxmiateTime += (times.get("DesignMappingEntityBean") * designMapCount);
				totalTimeByentity.put("DesignMappingEntityBean",
						(times.get("DesignMappingEntityBean") * designMapCount));
			} else {
				// If value of entity is not found
				approxmiateTime += 50;
				totalTimeByentity.put("DesignMappingEntityBean", (long) 0);
			}
		}

		if (version1031Flag == false) {
			int singleCellCount = -1;
			singleCellCount = AbstractMigrateEntity.getOldDatabaseConnection()
					.queryForObject(
							DatabaseQueryReaderForMigration.getQueryForKey("migration.get.singlecell.count"),
							Integer.class);

			countMap.put("SingleCellReferenceEntityBean", singleCellCount);
			if (singleCellCount >= 0) {
				if (times.get("SingleCellReferenceEntityBean") > 0) {
					approxmiateTime += (times.get("SingleCellReferenceEntityBean") * singleCellCount);
					totalTimeByentity.put("SingleCellReferenceEntityBean",
							(times.get("SingleCellReferenceEntityBean") * singleCellCount));
				} else {
					// If value of entity is not found
					approxmiateTime += 50;
					totalTimeByentity.put("SingleCellReferenceEntityBean", (long) 0);
				}
			}

		}
		// The shared map is replaced only here at the end, so until this run finishes
		// getCountOfallEntity returns the previous map, or null. A query failure part way keeps
		// the old map, although approxmiateTime and totalTimeByentity have already been reset.
		MigrationUtil.countMap = countMap;

		objLogger.debug(CGHUtil.getDebugMsg(1131, "getCountOfallEntity"));
		// NO I18N
	}

	/**
	 * set the Count of entity to countMap
	 * 
	 * @param String key , int
	 * 
	 * @return
	 */
	public static void setCountOfallEntity(String key, int val) {

		// Adds val to the stored count, for example 40 plus 5 stores 45. countMap must exist and
		// already hold the key, because the lookup is unboxed into an int.
		int count = countMap.get(key);
		countMap.put(key, count + val);
	}

	/**
	 * get the Count of entity for Progressbar
	 * 
	 * @param
	 * 
	 * @return
	 */
	public static Map<String, Integer> getCountOfallEntity() {

		// Returns the shared map itself, so changes made by callers are seen by every later
		// reader.
		return countMap;
	}

	/**
	 * get the Time takes to migrate one record by Entity
	 * 
	 * @param int
	 * 
	 * @return
	 */
	public static Map<String, Long> getTimePerReocordbyEntity(int networkFlag) { // NOPMD

		objLogger.debug(CGHUtil.getDebugMsg(1130, "getTimePerReocordbyEntity"));

		// Network access loads the network weights and local access the local weights. Any other
		// flag leaves the map as it was and returns it.
		if (networkFlag == MigrationPanelDialog.NETWORKACCESS) {
			for (String[] val : entityvaluePerRecord_Network_old) {
				timePerReocordbyEntity.put(val[0], Long.valueOf(val[1]));
			}

		} else if (networkFlag == MigrationPanelDialog.LOCALACCESS) {

			for (String[] val : entityvaluePerRecord_local) {
				timePerReocordbyEntity.put(val[0], Long.valueOf(val[1]));
			}
		}

		objLogger.debug(CGHUtil.getDebugMsg(1131, "getTimePerReocordbyEntity"));
		return timePerReocordbyEntity;
	}

	/**
	 * get the approxmiate Time takes to migrate data
	 * 
	 * @return
	 */
	public static long getApproxmiateTime() {
		// Meaningful only after calculateCountOfallEntity; before that it is the default zero.
		return approxmiateTime;
	}

	public static Map<String, Long> getTotalTimeByentity() {
		// Null until calculateCountOfallEntity has run.
		return totalTimeByentity;
	}

	public static String loadMigrationDBConfigProperties() {
		objLogger.debug("Loading loadMigrationDBConfigProperties..."); //$NON-NLS-1$
		// Returns the absolute path of the development location when that file exists, and
		// otherwise the deployed location whether it exists or not. The name check always passes
		// for a File, so the result is never null, and no properties are loaded here.
		File fileObj = new File("../cyto/config/MigrationDBConfig.properties"); // Config dir one level up when running
																				// locally

		if (!fileObj.exists()) { // If it doesn't exist, assume the app is running in
									// the deployed state. i.e. installer build
			fileObj = new File("config/MigrationDBConfig.properties"); // Config dir at the same level as binary
		}

		String path = (fileObj.getName() != null) ? fileObj.getAbsolutePath() : null;
		return path;
	}

	/**
	 * this function returns the installation date read from the old database, or
	 * the current time if it cannot be parsed
	 * 
	 * 
	 * @return timestamp
	 */
	public static Timestamp getInstallationDate() {
		// Parses the stored text as day, abbreviated English month, year and time, then formats
		// and parses it again as year-month-day. That second step drops the time, so the Timestamp
		// falls at local midnight of that day. Text that does not parse gives the current moment,
		// time of day included.
		objLogger.debug(CGHUtil.getDebugMsg(1130, "getInstallationDate"));
		// NO I18N
		String timestamp = AbstractMigrateEntity.getOldDatabaseConnection().queryForObject(
				DatabaseQueryReaderForMigration.getQueryForKey("migration.get.timestap.from.db"),
				String.class);

		Date date;
		try {
			String format = "dd-MMM-yyyy HH:mm:ss"; // NOPMD
			DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH); // NOPMD

			date = new SimpleDateFormat(format, Locale.ENGLISH).parse(timestamp);
			String installDate = formatter.format(date);
			date = formatter.parse(installDate);
			return new Timestamp(date.getTime());
		} catch (ParseException e) {
			e.printStackTrace();
			objLogger.debug(CGHUtil.getDebugMsg(1131, "getInstallationDate"));
			// NO I18N
			return new Timestamp(new Date().getTime());
		}
	}

	/**
	 * this function activates the required extension on the old database
	 */
	public static void activateExtentionForThreeDotO() {
		// Runs a single keyed statement on the old database; errors reach the caller as
		// DataAccessException.
		AbstractMigrateEntity.getOldDatabaseConnection()
				.execute(DatabaseQueryReaderForMigration.getQueryForKey("migration.add.extention.in.db"));

	}

	public static void checkMigrationApplicationFileLock() {
		// Takes an exclusive lock on a file under MIGRATION_LOCK_PATH. tryLock returns null when
		// another process holds it; the already-running dialog is then shown and the JVM exits
		// with status 1. Other failures, such as an unwritable path or an overlapping lock already
		// held in this JVM, are only logged and startup goes on.
		String fileName = "MigrationLockfile"; // Lock file name
		FileChannel lockChannel = null;
		try {
			// The channel is left open, because closing it would release the lock.
			lockChannel = new FileOutputStream(MIGRATION_LOCK_PATH + fileName).getChannel();
			lock = lockChannel.tryLock();

			if (lock == null) {
				CGHJOptionPane.showMessageDialog(SplashScreen.ALREADY_ONE_WINDOW,
						CGHMessages.getPattern(20133, // NOPMD
								new Object[] { getApplicationName() }),
						CGHMessages.getMessage(2005), JOptionPane.ERROR_MESSAGE);
				objLogger.error("User tried to run multiple instances"); //$NON-NLS-1$
				System.exit(1);
			} else {
				System.out.println("Lock obtained on MigrationLockfile");
				objLogger.debug("Lock obtained on MigrationLockfile");
			}

		} catch (Exception e) {

			objLogger.error(e);
			objLogger.error("Err occured: Could not prevent multiple instances"); //$NON-NLS-1$
		}
	}

	public static void checkCytoApplicationFileLock() {
		// Same mechanism on a different lock file with a different message. Success here
		// overwrites the lock field set by checkMigrationApplicationFileLock.
		String fileName = "cghLockfile"; // Lock file name
		FileChannel lockChannel = null;
		try {
			lockChannel = new FileOutputStream(MIGRATION_LOCK_PATH + fileName).getChannel();
			lock = lockChannel.tryLock();

			if (lock == null) {
				CGHJOptionPane.showMessageDialog(SplashScreen.ALREADY_ONE_WINDOW,
						MigrationMessages.getPattern(MigrationMessageKeys.ALL_INSTANCES_SHOULD_BE_CLOSED,
								new Object[] { "Agilent CytoDx" }),
						CGHMessages.getMessage(2005), JOptionPane.ERROR_MESSAGE);
				objLogger.error("User tried to run multiple instances"); //$NON-NLS-1$
				System.exit(1);
			} else {
				System.out.println("Lock obtained on cghLockFile");
				objLogger.debug("Lock obtained on cghLockFile");
			}

		} catch (Exception e) {

			objLogger.error(e);
			objLogger.error("Err occured: Could not prevent multiple instances"); //$NON-NLS-1$
		}
	}

	/**
	 * Method to return application-name.
	 * 
	 * @return
	 */
	public static String getApplicationName() {
		if (APPLICATION_NAME == null || APPLICATION_NAME.trim().isEmpty()) {
			APPLICATION_NAME = "CytoDx Migration Utility";
		}
		return APPLICATION_NAME;
	}

	/**
	 * loadLoginConfigurations
	 */
	public static void loadLoginConfigurations() throws IOException {
		objLogger.debug("Loading MigrationAnalytics.properties.."); //$NON-NLS-1$
		// When the configured login file is missing, a fixed relative path is used without
		// checking that it exists. Because it is set as a system property, it has to be in place
		// before any JAAS login reads its configuration.
		File iFile = new File(MIGRATION_LOGIN_CONFIG);
		if (!iFile.exists()) {
			MIGRATION_LOGIN_CONFIG = "../Cyto/config/migration_login_configuration.config"; //NOPMD
		}
		System.setProperty("java.security.auth.login.config", MIGRATION_LOGIN_CONFIG); // $NON-NLS-1$
	}

	/**
	 * @return the userProfile
	 */
	public static AuthUserProfileBean getUserProfile() {
		return userProfile;
	}

	/**
	 * @param userProfile
	 *            the userProfile to set
	 */
	public static void setUserProfile(AuthUserProfileBean userProfile) {
		MigrationUtil.userProfile = userProfile;

	}

	/**
	 * get user information
	 * 
	 * @param user
	 * @param domain
	 * @return
	 */
	public static Vector getUserdetailsForAuntentication(String user, String domain) { // $NON-NLS-1$

		// Returns the first matching row as a Vector of the disabled flag, the list of role names,
		// and the third and fourth columns as strings, or null when no row matches. The query
		// binds the user three times and the domain three times. roleid and roleMappings live
		// outside the row mapper, so each later row adds to the same lists, and every Vector
		// shares the one role-name list.
		final List<String> roleMappings = new ArrayList<>();
		final List<String> roleid = new ArrayList<>();

		List<Vector> allusers = AbstractMigrateEntity.getNewDatabaseConnection().query(
				DatabaseQueryReaderForMigration.getQueryForKey("migration.get.user.details.from.db"),
				new String[] { user, user, user, domain, domain, domain }, new RowMapper<Vector>() {

					@Override
					public Vector mapRow(ResultSet rs, int rowNum) throws SQLException {
						Vector userDetailsVector = new Vector();

						boolean isDisabled = rs.getBoolean(1);
						userDetailsVector.add(isDisabled);

						// Set the roleid list in the roleid list from db can have multiple comma separated roleids
						final String roleids = rs.getString(2);
						if (roleids != null && !roleids.isEmpty()) {
							// Only the comma-separated branch stores the roles on userProfile,
							// rebuilt as a Set after each id so duplicates collapse; "r1, r2"
							// stores r1 and r2. A single id is collected but not stored on the
							// profile, and userProfile must be set before this branch runs.
							if (roleids.contains(",")) { // NOPMD
								String singleRoleid[] = roleids.split(",");

								if (singleRoleid.length > 0) {
									for (String roleSingleID : singleRoleid) {
										roleid.add(roleSingleID.trim());

										// Add the roles associated with a user into a Set which does not allow duplicates
										// entries.
										Set set = new HashSet<String>(roleid);
										userProfile.setUserRoles(set);
									}
								}
							} else {
								roleid.add(roleids); // single roleid
							}
						}

						if (roleid.size() > 0) // if roleids exist
						{

							// Now search and get the rolenames as roleid list can have multiple roles.
							List<String> mappedroles = AbstractMigrateEntity.getNewDatabaseConnection().queryForList(
									DatabaseQueryReaderForMigration
											.getQueryForKey("migration.get.user.roles.by.roleid.from.db"),
									new String[] { String.join(",", roleid) }, String.class);

							if (mappedroles != null && mappedroles.size() > 0) {// NOPMD
								// if roles exist in db for a role id
								roleMappings.addAll(mappedroles);// NOPMD
							}
						}

						userDetailsVector.add(roleMappings);

						userDetailsVector.add(rs.getString(3));
						userDetailsVector.add(rs.getString(4));

						return userDetailsVector;
					}

				});

		// returning the first user information
		return allusers.isEmpty() ? null : allusers.get(0);

	}

	/**
	 * Load all the entity configurations from config file to properties class
	 * 
	 * @throws IOException
	 */
	public static void loadDBConfigProperties() throws IOException {
		// Loads the DB config file and copies every entry into migrationProperties, overriding
		// keys with the same name.
		objLogger.debug("Loading MigrationAnalytics.properties.."); //$NON-NLS-1$
		if (DB_CONFIG_NAME == null) {
			DB_CONFIG_NAME = CGHUtil.getProperty("DB_CONFIG_NAME");
		}
		try (FileInputStream input = new FileInputStream(DB_CONFIG_NAME);) {
			DBConfigProperties.clear();
			DBConfigProperties.load(input);
			migrationProperties.putAll(DBConfigProperties);
		}
	}

	/**
	 * Backup logic in the dna application level for Users table.
	 */
	public static void addUserBackup() {

		// Replays the snapshot from takeUserbackup through UsersEntity. Without an earlier
		// snapshot the list is the empty initial one.
		if (MigrationUtil.getDnaUsers() != null) {
			UsersEntity.migrateUsersTableDataForUsers(MigrationUtil.getDnaUsers());
		}

	}

	public static Map<String, GenomeBuild> getGenomeBuildForRecord(String recordId) {

		// initGenomeBuildData must run first, since the cache map is dereferenced here. A record
		// seen before is served from the cache. Otherwise its rows are read from the old database:
		// each second column is deserialized into a GenomeBuild keyed by the first column, with
		// null where deserialization fails, and the result is cached. A record with no rows caches
		// an empty map and is not queried again.
		Map<String, GenomeBuild> genomeBuildData_mapByRecordID = genomeBuildData.get(recordId);

		if (genomeBuildData_mapByRecordID == null) {
			JdbcTemplate template = AbstractMigrateEntity.getOldDatabaseConnection();
			String query = DatabaseQueryReaderForMigration.getQueryForKey("migration.get.genome.build.data");

			genomeBuildData_mapByRecordID = (Map<String, GenomeBuild>) template.query(query, new String[] { recordId },
					new ResultSetExtractor<Object>() {

						@Override
						public Map<String, GenomeBuild> extractData(ResultSet rs)
								throws SQLException, DataAccessException {

							Map<String, GenomeBuild> gnomeData = new HashMap<String, GenomeBuild>(); // NOPMD

							while (rs.next()) {
								gnomeData.put(rs.getString(1),
										(GenomeBuild) deserialize(rs.getBytes(2))); // NOPMD
							}

							return gnomeData;
						}
					});

			genomeBuildData.put(recordId, genomeBuildData_mapByRecordID);
		}

		return genomeBuildData_mapByRecordID;

	}

	public static void initGenomeBuildData() {

		// Starts a fresh, empty cache; call it before getGenomeBuildForRecord.
		genomeBuildData = new HashMap<String, Map<String, GenomeBuild>>();
	}

	public static void clearGenomeBuildData() {

		// Empties the cache but leaves the field pointing at the same map, so later lookups fill
		// it again instead of failing.
		MigrationUtil.cleanUpObject(genomeBuildData);
	}

	public static List<String> getDesignids() {
		// Returns the live list that fetchDesignPackInfo appends to.
		return designids;
	}

	public static List<String> getPrivilegesForCurrentUserForMigration() {

		// Resolves privilege names for the profile's user in three rounds of queries. First the
		// role ids on the user row, split on commas; then, for each role, the privilege ids held
		// in one quoted field; then, for each privilege id, its name. Each name is added once.
		// userProfile must be set, because it is read before the try block; later exceptions are
		// printed and the names gathered so far are returned.
		final String userId = userProfile.getUserId();
		List<String> roleIds = new ArrayList<>();
		List<String> privileges = new ArrayList<>();
		try {
			List<String> roleIdList = (List<String>) (AbstractMigrateEntity.getNewDatabaseConnection()).query(
					(DatabaseQueryReaderForMigration.getQueryForKey("migration.auth.get.roleid.new.db")),
					new Object[] { userId }, new ResultSetExtractor<Object>() {

						@Override
						public List<String> extractData(ResultSet rs) throws SQLException, DataAccessException {
							List<String> list = new ArrayList<>();
							while (rs.next()) {
								String roleid = rs.getString(1);
								String[] roleids = roleid.split(",");
								for (String role : roleids) {
									list.add(role.trim());
								}

							}
							return list;
						}
					});

			for (String roleId : roleIdList) {

				roleIds.addAll((List<String>) AbstractMigrateEntity.getNewDatabaseConnection().query(
						(DatabaseQueryReaderForMigration.getQueryForKey("migration.get.privileges.for.role.ids.new.db")),
						new Object[] { roleId }, new ResultSetExtractor<Object>() {
							@Override
							public List<String> extractData(ResultSet rs1) throws SQLException, DataAccessException {
								List<String> list = new ArrayList<>(); // NOPMD
								while (rs1.next()) {
									String result = rs1.getString(1);
									// Takes the fourth piece after splitting on double quotes,
									// then splits it on commas. "k":"p1,p2" splits into an empty
									// piece, k, : and p1,p2, giving privilege ids p1 and p2. When
									// fewer than four pieces remain the index throws, and the
									// whole lookup stops.
									String[] privileges = result.split("\"")[3].split(",");
									for (String str : privileges) {
										list.add(str); // NOPMD
									}

								}
								return list;
							}
						}));

			}

			for (String roleid : roleIds) {
				String privilege = (String) AbstractMigrateEntity.getNewDatabaseConnection().query(
						(DatabaseQueryReaderForMigration.getQueryForKey("migration.get.privileges.for.ids.new.db")),
						new Object[] { roleid }, new ResultSetExtractor<Object>() {
							@Override
							public String extractData(ResultSet rs4) throws SQLException, DataAccessException {
								String list = "";
								// Keeps only the last row's value. With no rows the initial value
								// is returned and added like any other name.
								while (rs4.next()) { // NOPMD

									list = rs4.getString(1);

								}
								return list;
							}
						});

				if ((!privileges.contains(privilege))) {
					privileges.add(privilege);
				}
			}
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		return privileges;
	}

	public static void dropPartitionTablesFromDb() {

		objLogger.debug("Dropping partition tables..");
		try {
			// For each of the six parent tables, the keyed query lists its partition tables and
			// each one is dropped in turn. The first failure is logged and the remaining tables
			// stay in place.
			String[] tables = { "cyto_microarray_logratio_cgh",
					"cyto_microarray_logratio_snp",
					"cyto_microarray_othercolumnsdata_cgh",
					"cyto_microarray_othercolumnsdata_snp",
					"cyto_record_additional_results", "cyto_record_results" };

			for (String tableName : tables) {
				ArrayList<String> partitionTable = (ArrayList<String>) AbstractMigrateEntity
						.getNewDatabaseConnection()
						.queryForList(
								DatabaseQueryReaderForMigration
										.getQueryForKey("migration.get.all.partitiontables.by.tablename"),
								new String[] { tableName }, String.class);

				if (!partitionTable.isEmpty()) {

					partitionTable.forEach((n) -> {
						String dropQuery = "DROP TABLE " + n + ";";
						AbstractMigrateEntity.getNewDatabaseConnection().execute(dropQuery);
					});

				}

			}

		} catch (Exception e) {

			objLogger.error(CGHException.GENERIC_ERROR, e);
			e.printStackTrace();
		}
		objLogger.debug("Dropped partition tables..");

	}

	private static List<String> loadEntitiesToMigrate(ApplicationContext context) {
		objLogger.debug(CGHUtil.getDebugMsg(1130, "loadEntitiesToMigrate")); //$NON-NLS-1$ // NOPMD
		List<String> abstractMigrateEntity = new ArrayList<>();

		// Bean names come back in the order the context reports them, and that order becomes
		// entityToMigrateList.
		Collections.addAll(abstractMigrateEntity, context.getBeanNamesForType(AbstractMigrateEntity.class));

		objLogger.debug(CGHUtil.getDebugMsg(1131, "loadEntitiesToMigrate")); //$NON-NLS-1$ // NOPMD

		return abstractMigrateEntity;

	}

	/**
	 * @return the entityToMigrateList
	 */
	public static List<String> getEntityToMigrateList() {
		return entityToMigrateList;
	}

	public static ApplicationContext getApplicationContext() {

		objLogger.debug("initializing Migration Beans..."); // NO I18N

		try { // NOPMD

			// Each call builds a new context from the XML and replaces cntx and the entity list.
			// On failure it returns null, and entityToMigrateList keeps its earlier value.
			cntx = new ClassPathXmlApplicationContext(APPLICATION_CONTEXT);

			entityToMigrateList = loadEntitiesToMigrate(cntx); // only getting entity beans

			return cntx;

		} catch (Exception e) {
			objLogger.error(e);
			e.printStackTrace();
			return null;
		}

	}

	/**
	 * Object input stream used by deserialize. For matching classes it swaps the stream's class
	 * descriptor for the local one when the serialVersionUIDs differ.
	 */
	static class CustomInputStream extends ObjectInputStream {

		public CustomInputStream(InputStream s) throws IOException {
			super(s);
		}

		@Override
		protected java.io.ObjectStreamClass readClassDescriptor() throws java.io.IOException, ClassNotFoundException {

			ObjectStreamClass resultClassDescriptor = super.readClassDescriptor();

			// Only class names containing the fixed package marker are checked; all others keep
			// the stream descriptor and the normal version check.
			if (resultClassDescriptor.getName().contains("agilent")) {
				// Class.forName throws ClassNotFoundException for a class that is not available,
				// and deserialize catches that exception.
				Class<?> localClass = Class.forName(resultClassDescriptor.getName());

				if (localClass == null) {
					return resultClassDescriptor;
				}

				ObjectStreamClass localClassDescriptor = ObjectStreamClass.lookup(localClass);

				// lookup returns null for a class that is not Serializable, and the stream
				// descriptor is then kept.
				if (localClassDescriptor != null) // only if class implements serializable
				{
					final long localSUID = localClassDescriptor.getSerialVersionUID();
					final long streamSUID = resultClassDescriptor.getSerialVersionUID();

					// Returning the local descriptor lets readObject go on without the
					// InvalidClassException that a UID mismatch would raise; a stream UID of 1
					// against a local UID of 2 is read under UID 2.
					if (streamSUID != localSUID) // version mismatch
					{
						objLogger.info("Serialized version UID for class" + resultClassDescriptor.getName()
								+ "not matching: Stream SUID == " + streamSUID + "and local class id = " + localSUID);

						objLogger.info("Replacing Stream class SUID with local class SUID");
						// NO I18N
						resultClassDescriptor = localClassDescriptor;
					}
				}
			}

			return resultClassDescriptor;
		}
	}

	private static boolean deleteEntitiesFromCommonStorage() {// NOPMD
		try {
			// The base path comes from the new database with the shared path allowed. Folder names
			// are appended without a separator, so the stored path must end with one.
			String basePath = MigrationUtil.getCommonStoragePathFromNewDB(false);
			if (basePath == null || basePath.isEmpty()) {
				return false; // no storage path: the entity folders would resolve against the working directory
			}
			List<File> directoriesContainingEntity = new ArrayList<>();

			directoriesContainingEntity.add(new File(basePath + "MicroArrays"));
			directoriesContainingEntity.add(new File(basePath + "SignedOff_Reports"));

			// A folder that fails to delete is logged and the other still runs; the method returns
			// true in that case as well.
			directoriesContainingEntity.stream().forEach((file) -> {
				if (file.exists()) {
					try {
						FileUtils.forceDelete(file);
					} catch (IOException e1) {
						objLogger.error("unable to delete Microarray"); // NO I18N
						objLogger.error(new CGHException(e1));
					}
				}

			}); // NOPMD

		} catch (Exception e) {
			e.printStackTrace();
			objLogger.error(new CGHException(e));
			return false;
		}

		return true;
	}

	public static boolean createPartitioningTables(boolean isMigration) {
		try {
			JdbcTemplate template = null;
			List<Timestamp> dates = null;

			String query = null;
			// For migration, job start times come from the old database and the tables are created
			// in the new one. For duplication, submission times are read from and written to the
			// duplicator's new-database connection.
			if (isMigration) {
				query = DatabaseQueryReaderForMigration
						.getQueryForKey("cyto.get.start.time.for.all.jobs");
				template = AbstractMigrateEntity.getNewDatabaseConnection();
				dates = AbstractMigrateEntity.getOldDatabaseConnection().queryForList(query,
						Timestamp.class);

			} else {
				query = DatabaseQueryReaderForMigration
						.getQueryForKey("duplicator.get.submission.time.from.db");
				template = AbstractDuplicatorEntity.getNewDatabaseConnection();
				dates = template.queryForList(query, Timestamp.class);

			}

			Set<String> uniqueDateSet = new HashSet<String>();

			// One partition suffix per year and quarter
			for (Timestamp timestamp : dates) {

				LocalDate date = timestamp.toLocalDateTime().toLocalDate();
				StringBuilder builder = new StringBuilder();

				// The variable holds the ISO quarter, not the month: a timestamp in the fifth
				// month is quarter 2 and gets its year followed by _apr_jun. The set drops
				// repeats, so each quarter is created once per table.
				int month = date.get(IsoFields.QUARTER_OF_YEAR);
				builder.append(date.getYear());
				switch (month) {
				case 1:
					builder.append("_jan_mar");
					break;
				case 2:
					builder.append("_apr_jun");
					break;
				case 3:
					builder.append("_jul_sep");
					break;
				case 4:
					builder.append("_oct_dec");
					break;
				}
				uniqueDateSet.add(builder.toString());
			}

			// Order matters. cyto_record_results comes before cyto_record_additional_results,
			// because the latter's partitions get a foreign key to the results partition with the
			// same suffix, and that partition must already exist.
			String tableNames[] = { "cyto_microarray_logratio_cgh",
					"cyto_microarray_logratio_snp",
					"cyto_microarray_othercolumnsdata_cgh",
					"cyto_microarray_othercolumnsdata_snp",
					"cyto_record_results",
					"cyto_record_additional_results" };

			for (String tableName : tableNames) {

				String query1 = null;
				if (isMigration) {

					// For migration, the tables this keyed query lists for the parent are dropped
					// before the new partitions are made.
					query1 = DatabaseQueryReaderForMigration.getQueryForKey("migration.run.scriting.to.create.index");
					template = AbstractMigrateEntity.getNewDatabaseConnection();

					List<String> parentTableList = template.queryForList(query1, new String[] { tableName }, String.class);
					parentTableList.forEach(
							(n) -> AbstractMigrateEntity.getNewDatabaseConnection().execute("DROP TABLE IF EXISTS " + n + ";"));

				} // NO I18N

				else {

					query1 = DatabaseQueryReaderForMigration
							.getQueryForKey("migration.run.scriting.to.create.index");
					template = AbstractDuplicatorEntity.getNewDatabaseConnection();

					// For duplication, each listed table is created if missing, inheriting from
					// the parent, and nothing is dropped.
					List<String> parentTableList = template.queryForList(query1, new String[] { tableName }, String.class);
					parentTableList.forEach((n) -> AbstractDuplicatorEntity.getNewDatabaseConnection()
							.execute("CREATE TABLE IF NOT EXISTS" + " " + n + " " + "()" + " " + "INHERITS" + " " + "(" + tableName + ")")); // NO I18N

				}
				for (String date : uniqueDateSet) {
					// Each partition is named parent, underscore, suffix and inherits every parent
					// column. The owner and grant statements name the postgres role.
					String newParTableName = tableName + "_" + date;
					template.execute(new StringBuilder("CREATE TABLE IF NOT EXISTS").append(" ").append(newParTableName)
							.append("()").append(" ").append("INHERITS").append(" ").append("(").append(tableName)
							.append(")").toString());
					// NO I18N
					String ownerQuery = "ALTER TABLE " + newParTableName + " " + "OWNER TO postgres"; // NO I18N
					String grantQuery = "GRANT ALL ON TABLE " + newParTableName + " " + "TO postgres"; // NO I18N

					String alterQeury1 = "", alterQeury2 = ""; // NOPMD, needed because of assignment to empty
																// String

					if (tableName.equals(tableNames[0]) || tableName.equals(tableNames[1])) {

						alterQeury1 = "ALTER TABLE " + " " + newParTableName + " " + " ADD PRIMARY KEY (id)"; // NO
																												// I18N
						alterQeury2 = "ALTER TABLE " + newParTableName + " "
								+ "ADD FOREIGN KEY (id) REFERENCES public.cyto_microarray (id) MATCH SIMPLE ON UPDATE CASCADE ON DELETE CASCADE"; // NO I18N

					} else if (tableName.equals(tableNames[2]) || tableName.equals(tableNames[3])) {

						alterQeury1 = "ALTER TABLE " + newParTableName + " ADD PRIMARY KEY (chromosome, id)"; // NO
																												// I18N
						alterQeury2 = "ALTER TABLE " + newParTableName + " "
								+ "ADD FOREIGN KEY (id) REFERENCES public.cyto_microarray (id) MATCH SIMPLE ON UPDATE CASCADE ON DELETE CASCADE"; // NO I18N

					} else if (tableName.equals(tableNames[4])) {

						alterQeury1 = "ALTER TABLE " + newParTableName + " ADD PRIMARY KEY (intervalid, recordid)";
						// NO I18N
						alterQeury2 = "ALTER TABLE " + newParTableName + " "
								+ "ADD FOREIGN KEY (recordid) REFERENCES public.cyto_records (recordid) MATCH SIMPLE ON UPDATE CASCADE ON DELETE CASCADE"; // NO I18N

					} else if (tableName.equals(tableNames[5])) {

						alterQeury1 = "ALTER TABLE " + newParTableName + " ADD PRIMARY KEY (intervalid, recordid)";
						// NO I18N
						alterQeury2 = "ALTER TABLE " + newParTableName + " "
								+ "ADD FOREIGN KEY (intervalid, recordid) REFERENCES " + tableNames[4] + "_" + date
								+ "(intervalid, recordid) MATCH SIMPLE ON UPDATE CASCADE ON DELETE CASCADE"; // NO I18N

					}

					// Any DataAccessException returns false without undoing the tables already
					// created.
					template.execute(ownerQuery);
					template.execute(grantQuery);
					template.execute(alterQeury1);
					template.execute(alterQeury2);

				}
			}
		} catch (DataAccessException e) {

			e.printStackTrace();
			return false;
		}
		return true;
	}

	/**
	 * this method is used to get user who are connected (using cyto/dna) except
	 * logged in user
	 * 
	 * @return
	 */
	public static List<String> getConnectedUser() {
		// Lists the user names connected to the new database other than the logged-in user, whose
		// name is the bound parameter. A missing userProfile or a query failure is logged and null
		// is returned.
		objLogger.debug("start getConnectedUser().."); // NO I18N

		try {
			objLogger.debug("start getConnectedUser().."); // NO I18N

			List<String> allConnectedUser = AbstractMigrateEntity.getNewDatabaseConnection().queryForList(
					DatabaseQueryReaderForMigration.getQueryForKey("migration.get.connected.user.names"),
					new Object[] { MigrationUtil.getUserProfile().getUserName() }, String.class);
			objLogger.debug("end getConnectedUser().."); // NO I18N

			return allConnectedUser;
		} catch (Exception e1) {
			e1.printStackTrace();
			objLogger.error(e1);
			objLogger.error("Err occured: getConnectedUser()"); // NO I18N

		}
		return null;
	}

	/**
	 * this method is used to check whether workflow is in running mode
	 * 
	 * @return
	 */
	public static long checkAutoProcessingWorkflowsCount() {
		try {

			objLogger.debug("start checkAutoProcessingWorkflowsCount().."); // NO I18N

			// The count is read as an Integer and widened to long. The -1 returned from the
			// handler marks a failure, distinct from a real zero.
			long noOfRecordsinRunningState = AbstractMigrateEntity.getNewDatabaseConnection().queryForObject(
					DatabaseQueryReaderForMigration.getQueryForKey("dna.get.autowating.running.workflow.count"),
					Integer.class);
			objLogger.debug("end checkAutoProcessingWorkflowsCount().."); // NO I18N

			return noOfRecordsinRunningState;

		} catch (Exception e1) {
			e1.printStackTrace();
			objLogger.error(e1);
			objLogger.error("Err occured: checkAutoProcessing()"); // NO I18N
		}

		return -1;
	}

	/**
	 * this method is used to validate running services is restore(backup)
	 * 
	 * @return
	 */
	public static boolean checkBackupRestoreIsInProgress() {
		try {

			objLogger.debug("start checkBackupRestoreIsInProgress().."); // NO I18N
			// A failed query also returns false, the same answer as no task in progress; a null
			// column fails on unboxing and lands in the same handler.
			boolean backupAndRestoreTadkStatus = AbstractMigrateEntity.getOldDatabaseConnection().queryForObject(
					DatabaseQueryReaderForMigration
							.getQueryForKey("migration.get.backup.restore.is.in.progress.from.dbschema"),
					Boolean.class);
			objLogger.debug("end checkBackupRestoreIsInProgress().."); // NO I18N

			return backupAndRestoreTadkStatus;

		} catch (Exception e1) {
			e1.printStackTrace();
			objLogger.error(e1);
			objLogger.error("Err occured: checkBackupRestoreIsInProgress()"); // NO I18N
		}

		return false;
	}

	public static void takeUserbackup() {

		// Replaces the snapshot with one DnaUsers per row of the new database's user query,
		// reading id, name, domain, disabled flag, role id, settings and load-privileges flag by
		// column position. The settings bytes pass through CGHUtil.serialize and String.valueOf
		// before they are stored as text. A failure reaches the caller and leaves the previous
		// snapshot.
		dnaUsers = AbstractMigrateEntity.getNewDatabaseConnection().query(
				DatabaseQueryReaderForMigration.getQueryForKey("migration.get.all.user.for.backup.from.newDb"),
				new RowMapper<DnaUsers>() {
					@Override
					public DnaUsers mapRow(ResultSet rs, int rowNum) throws SQLException {

						DnaUsers dnaUser = new DnaUsers();

						dnaUser.setUserId(rs.getString(1));

						dnaUser.setUserName(rs.getString(2));
						dnaUser.setUserDomain(rs.getString(3));

						dnaUser.setDisableUser(rs.getBoolean(4));
						dnaUser.setUserRoleId(rs.getString(5));
						dnaUser.setUserSettings(String.valueOf(CGHUtil.serialize(rs.getBytes(6)))); // NOPMD
						dnaUser.setLoadprivileges(rs.getBoolean(7));

						return dnaUser;

					}

				});

	}

	/**
	 * @return the dnaUsers
	 */
	public static List<DnaUsers> getDnaUsers() {
		return dnaUsers;
	}

	public static boolean dbUpdateScriptBeforeMigration() {

		// The whole script is joined into one line, each source line preceded by a space, and sent
		// in a single execute call. Only a failure to read the file returns false; SQL errors
		// reach the caller as DataAccessException.
		objLogger.debug("Executing index remove script on new database.."); //$NON-NLS-1$
		String scriptPath = CGHUtil
				.getProperty("BEFORE_MIGRATION_SCRIPT_FILE_NAME"); // NO I18N

		try (FileReader fileReader = new FileReader(scriptPath, StandardCharsets.UTF_8);
				BufferedReader br = new BufferedReader(fileReader);) {

			StringBuilder sb = new StringBuilder();
			String line = null;
			while ((line = br.readLine()) != null) {
				sb.append(" " + line); //$NON-NLS-1$
			}
			AbstractMigrateEntity.getNewDatabaseConnection().execute(String.valueOf(sb));

		} catch (IOException ex) {
			ex.printStackTrace();
			objLogger.error(CGHException.GENERIC_ERROR, ex);
			return false;
		}

		return true;

	}

	public static boolean calltoAddDBScriptAfterMigration() {
		// Indexes are added only when the after-migration script succeeded, because && stops at
		// the first false.
		return dbUpdateScriptAfterMigration() && addIndexes();
	}

	public static boolean dbUpdateScriptAfterMigration() {

		// Same joining and error rules as the before-migration script, applied to the
		// after-migration file.
		objLogger.debug("Executing index adding script on new database.."); //$NON-NLS-1$
		String scriptPath = CGHUtil
				.getProperty("AFTER_MIGRATION_SCRIPT_FILE_NAME"); // NO I18N

		try (FileReader fileReader = new FileReader(scriptPath, StandardCharsets.UTF_8);
				BufferedReader br = new BufferedReader(fileReader);) {

			StringBuilder sb = new StringBuilder();
			String line = null;
			while ((line = br.readLine()) != null) {
				sb.append(" " + line); //$NON-NLS-1$
			}
			AbstractMigrateEntity.getNewDatabaseConnection().execute(String.valueOf(sb));

		} catch (IOException ex) {
			ex.printStackTrace();
			objLogger.error(CGHException.GENERIC_ERROR, ex);
			return false;
		}

		return true;

	}

	public static boolean addIndexes() {
		try {

			// The array alternates a parent table and an index-name suffix; the loop below pairs
			// them into a map, which iterates in no fixed order.
			String indexTeableTables[] = { "cyto_microarray_othercolumnsdata_cgh", "_chr_id",
					"cyto_microarray_othercolumnsdata_snp", "_chr_id", "cyto_record_results", "_recordid_index",
					"cyto_record_additional_results", "_recordid_index" }; // NO I18N

			Map<String, String> tableArrayList = new HashMap<>();

			for (int i = 0; i < indexTeableTables.length; i += 2) {
				tableArrayList.put(indexTeableTables[i], indexTeableTables[i + 1]);
			}

			for (Map.Entry<String, String> entry : tableArrayList.entrySet()) {
				String parentTableName = entry.getKey();
				ArrayList<String> tableName = new ArrayList<>();

				// The keyed query returns each partition of the parent; a parent with no
				// partitions is skipped.
				tableName = (ArrayList<String>) AbstractMigrateEntity.getNewDatabaseConnection().queryForList(
						DatabaseQueryReaderForMigration.getQueryForKey("migration.run.scriting.to.create.index"),
						new String[] { parentTableName }, String.class);

				if (tableName.isEmpty()) {
					continue;
				}
				ArrayList<String> indexName = new ArrayList<>();
				String query = ""; // NOPMD May also be initialized by calling a method
				String columnDetail = ""; // NOPMD May also be initialized by calling a method
				// Other-columns partitions are indexed on chromosome and id, result partitions on
				// recordid. For a partition cyto_record_results_Q the statement is CREATE INDEX
				// cyto_record_results_Q_recordid_index ON cyto_record_results_Q(recordid);
				String indexColumnName = parentTableName.equals("cyto_microarray_othercolumnsdata_cgh")
						|| parentTableName.equals("cyto_microarray_othercolumnsdata_snp") ? "chromosome,id"
								: "recordid"; // NO I18N
				for (int i = 0; i < tableName.size(); i++) {
					columnDetail = tableName.get(i);
					indexName.add(tableName.get(i) + entry.getValue());
					query = "CREATE INDEX " + indexName.get(i) + " ON " + columnDetail + "(" + indexColumnName + ");";
					AbstractMigrateEntity.getNewDatabaseConnection().execute(query);
				}
			}
		} catch (Exception e) {
			// The first failure, such as an index that already exists, stops every loop and
			// returns false, and later partitions get no index.
			e.printStackTrace();
			objLogger.error(CGHException.GENERIC_ERROR, e);
			return false;
		}

		return true;
	}

	/**
	 * getRecordCount.
	 * 
	 * @return - Long - number of records.
	 */
	public static long getRecordCount() { //

		// Uses the same keyed query that calculateCountOfallEntity uses for
		// RecordResultEntityBean, run against the old database.
		return AbstractMigrateEntity.getOldDatabaseConnection()
				.queryForObject(DatabaseQueryReaderForMigration.getQueryForKey("migration.get.recordresult.count"),
						Integer.class);
	}

	/**
	 * get the Server Machine's operating system from db schema deatils table
	 * 
	 * @return
	 */
	public static String getServerMachineOS(boolean isOldDB) {

		// The same keyed query runs against whichever database the flag selects.
		if (isOldDB) {
			return AbstractMigrateEntity.getOldDatabaseConnection().queryForObject(
					DatabaseQueryReaderForMigration
							.getQueryForKey("dna.get.os.of.server.machine.from.dbschema"),
					String.class);
		} else {

			return AbstractMigrateEntity.getNewDatabaseConnection().queryForObject(
					DatabaseQueryReaderForMigration
							.getQueryForKey("dna.get.os.of.server.machine.from.dbschema"),
					String.class);
		}

	}

	public static String getPathForMacAfterMount(String path, boolean isMacCentralizedWithAgilentCytoGenetics) {

		// On macOS, unless the flag is set, everything before CommonStorage is replaced by
		// /Volumes/, so share/CommonStorage/MicroArrays becomes
		// /Volumes/CommonStorage/MicroArrays. A path without CommonStorage, or any path on another
		// system, comes back unchanged.
		if (Util.isMacOS && !isMacCentralizedWithAgilentCytoGenetics) {
			int indexOfSeparator = path.indexOf("CommonStorage");
			if (indexOfSeparator != -1) {
				path = "/Volumes/" + path.substring(indexOfSeparator, path.length()); // NOPMD
			}
		}

		return path;
	}

	/**
	 * getDataTypeForMicroArrayColumn.
	 * 
	 * @param column
	 *            - String - name of microarray column.
	 * @return String - Datatype of the column.
	 */
	public static String getDataTypeForMicroArrayColumn(String column) {

		// A known column is served from the cache. A miss reloads the whole table and replaces the
		// cache, so an unknown column costs one query on every call.
		String returnValue = columnDataTypeMap.get(column);

		if (returnValue == null) // Check for NULL instead of is Empty -> to survive a DB read failure on first attempt
		{
			columnDataTypeMap = AbstractMigrateEntity.getNewDatabaseConnection().query(
					"select displayname,type from cyto_dispnames_statsparams", new ResultSetExtractor<Map<String, String>>() {
						@Override
						public Map<String, String> extractData(ResultSet rs) throws SQLException, DataAccessException {

							HashMap<String, String> columnDataTypeMap = new HashMap<>();
							while (rs.next()) {
								columnDataTypeMap.put(rs.getString(1), rs.getString(2));
							}
							return columnDataTypeMap;
						}
					});

			returnValue = columnDataTypeMap != null ? columnDataTypeMap.get(column) : null;
		}
		return returnValue;
	}

	/**
	 * Get default value for the selected column.
	 * 
	 * @param arrayColumn
	 *            - Arraycolumn.
	 * @return String - Default value based on the array column selected.
	 */
	public static String getDefaultValueForArrayColumn(String arrayColumn) {
		// Maps the column type to default text: float gives 0.0f, int gives 0 and boolean gives
		// false. date gives the Timestamp text of the installation date, read from the old
		// database on each call. text, other types and unknown columns give an empty value.
		String dataType = getDataTypeForMicroArrayColumn(arrayColumn);

		// Check for NULL instead of is Empty -> to survive a DB read failure on first attempt
		if (dataType == null) {
			return "";
		}

		switch (dataType) {
		case "float":
			return "0.0f";
		case "int":
			return "0";
		case "text":
			return "";
		case "date":
			return "" + MigrationUtil.getInstallationDate();
		case "boolean":
			return String.valueOf(Boolean.FALSE);
		default:
			return "";
		}
	}

	/**
	 * 
	 * Grants or removes access of the given user to the common storage share.
	 * 
	 * @param userName
	 * @param commonStoragePath
	 * @param addUser
	 */
	public static void grantPermissionToAccessCommonStorage(String userName, String commonStoragePath, boolean addUser) {

		// Rebuilds a Windows network share for the storage folder and then changes one user's
		// rights on it; the share name is the folder's last path element. Three commands run in
		// order, each one waited for: delete the share, recreate it with full access for every
		// enabled user, then icacls to grant or remove userName. Exit codes are not read; only an
		// exception, from the query or from starting or waiting for a process, shows the error
		// dialog.
		boolean isAccessError = false;
		boolean isAccessError1 = false;
		try {

			File originalFileSource = new File(commonStoragePath);

			commonStoragePath = originalFileSource.getAbsolutePath();
			String folderNameForShare = originalFileSource.getName();
			String errorMsg = ""; // NO I18N

			List<String> failureCmd = null;

			if (addUser) // Add User
			{
				// (OI)(CI)F is full control inherited by files and subfolders, /grant:r replaces
				// explicit grants and /T walks the whole tree; removal uses /C so errors on single
				// files do not stop it.
				failureCmd = List.of("icacls", commonStoragePath, "/grant:r", userName + ":(OI)(CI)F", "/T");

			} else // Remove User
			{
				failureCmd = List.of("icacls", commonStoragePath, "/remove:g", userName, "/T", "/C");

			}

			List<String> accessGrantedUsers = AbstractMigrateEntity.getNewDatabaseConnection().query(
					DatabaseQueryReaderForMigration.getQueryForKey("migration.get.all.enabled.users.new.db"),
					new ResultSetExtractor<List<String>>() {
						@Override
						public List<String> extractData(ResultSet rs) throws SQLException, DataAccessException {

							List<String> grantUsers = new ArrayList<>();
							while (rs.next()) {
								grantUsers.add(rs.getString(1) + "\\" + rs.getString(2));
							}
							return grantUsers;
						}
					});

			List<String> cmd = List.of("net", "share", folderNameForShare, "/delete", "/Y");
			List<String> cmd1 = new ArrayList<>(List.of("net", "share", folderNameForShare + "=" + commonStoragePath));
			for (String accessGrantedUser : accessGrantedUsers) {
				cmd1.add("/GRANT:" + accessGrantedUser.trim() + ",FULL");
			}

			// Each command runs with its own argument list, one after the other, whatever the previous one returned
			File outputLog = new File("userOut.log"); // NO I18N
			// All three commands write their output to userOut.log in the working directory. The
			// first command overwrites the file; after it the redirect switches to append, so the
			// later output is kept.
			ProcessBuilder pb = new ProcessBuilder();
			pb.redirectErrorStream(true);
			pb.redirectOutput(outputLog);
			for (List<String> command : List.of(cmd, cmd1, failureCmd)) {
				Process p = pb.command(command).start();

				p.waitFor();
				pb.redirectOutput(ProcessBuilder.Redirect.appendTo(outputLog));
			}

		} catch (Exception e) {
			e.printStackTrace();
			isAccessError = true;

		} finally {
			if (isAccessError || isAccessError1) {
				if (addUser) {
					CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(), CGHMessages
							.getPattern(84288, new String[] { userName, commonStoragePath }),
							CGHMessages.getMessage(2005), JOptionPane.ERROR_MESSAGE);

				} else {
					CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(),
							CGHMessages.getPattern(84289,
									new String[] { commonStoragePath, userName }),
							CGHMessages.getMessage(2005), JOptionPane.ERROR_MESSAGE);

				}
			}
		}
	}

	/**
	 * Compute Pass/Fail status of the QC Metrics and stores the value in the
	 * database
	 */
	public static void computeQCPassFailStatus(com.telvizo.cgh.dal.entity.Record record) {

		// Major metric names come from MAJOR_METRICS_LIST or the built-in list. They are split on
		// commas without trimming, so a name must match exactly.
		List<String> majorQCMetrics = CGHUtil.stringArrayToArrayList(CGHUtil
				.getProperty("MAJOR_METRICS_LIST",
						"IsGoodGrid,AnyColorPrcntFeatNonUnifOL,DerivativeLR_Spread,g_Signal2Noise,r_Signal2Noise,LogRatioImbalance,Reference Correct,SNP Call Rate,Call Ambiguity")
				.split(","));
		boolean haveMinorIssue = false;
		boolean haveMajorIssue = false;
		// 1 = passed, 0 = only minor metrics out of range, -1 = a major metric out of range
		int finalStatus = 1;
		QCMetricsTableModel qcmodel = getModelForCGHSNPFitDialog(record);

		int numOfElements = 0;
		if (qcmodel != null && qcmodel.metrics != null) {
			numOfElements = qcmodel.metrics.length;
		}
		// The scan stops at the first major metric that is out of range or has no range result; a
		// minor metric counts only when it is explicitly out of range. Minor A out of range with
		// major B in range gives 0; adding major C with a null range gives -1. With no model the
		// status stays 1.
		for (int i = 0; i < numOfElements; i++) {
			Boolean isInRange = qcmodel.isInRange[i];

			boolean isMajor = majorQCMetrics.contains(qcmodel.metrics[i]);

			if (isMajor && (isInRange == null || (isInRange == false))) {
				haveMajorIssue = true;
				break;

			}

			if (!isMajor && isInRange != null && isInRange == false) {
				haveMinorIssue = true;
			}
		}
		if (haveMajorIssue) {
			finalStatus = -1;

		} else if (haveMinorIssue) {
			finalStatus = 0;

		}
		try {

			// Get the properties objects from "properties" table

			String jsonPropsString = AbstractMigrateEntity.getNewDatabaseConnection().queryForObject(
					"select properties from cyto_record_subresults where recordid = ?;",
					new String[] { record.getRecordId() }, String.class);
			Map<String, String> propsMap = (Map<String, String>) JSONUtil.convertJSONToObject(jsonPropsString,
					Map.class);

			// Add pass/fail status to the map and put it back to DB

			propsMap.put("QC_PASS_FAIL", finalStatus + "");

			// The connection is obtained reflectively through CGHUtil.runExternalUtil by class and
			// method name, naming the same getNewDatabaseConnection used above.
			JdbcTemplate template = (JdbcTemplate) CGHUtil.runExternalUtil(
					"com.telvizo.migration.entity.AbstractMigrateEntity", "getNewDatabaseConnection", null);
			String queryS = "insert into cyto_record_subresults(recordid,properties) values (?, to_json(?::json)) on conflict (recordid) DO UPDATE SET properties = excluded.properties;";
			template.update(queryS, new Object[] { record.getRecordId(), JSONUtil.convertObjectToJSON(propsMap) });

		} catch (Exception ae) {
			ae.printStackTrace();
			objLogger.error(new CGHException(CGHException.GENERIC_ERROR, ae));
		}

	}

	/***
	 * Builds the QC metrics table model for the given record.
	 * 
	 * @param rec
	 * @return
	 */

	public static QCMetricsTableModel getModelForCGHSNPFitDialog(final com.telvizo.cgh.dal.entity.Record rec) {
		// Builds the QC model for one record by staging shared WorkSpace state and then calling
		// QCMetricsTableModel.getModelForCGHSNPPlotDialog reflectively. The SNP metrics list holds
		// one entry, null when the record has no stored QC metrics. WorkSpace entries are written
		// before the call, replace earlier values and remain after return. For a null record both
		// lists stay empty, and any exception is rethrown as IllegalStateException.
		QCMetricsTableModel tabMod = null;

		try {
			List<SNPQCmetrics> SNPQCmetricsList = new ArrayList<>();
			List<Boolean> workFlowJobs = new ArrayList<>();
			List<MicroArray> microArrays = new ArrayList<>();
			if (rec != null) {

				RecordQCMetrics recordQCMetrics = MigrationUtil.getRecordQCMetrics(rec.getRecordId());
				if (recordQCMetrics != null) {
					SNPQCmetrics metrics = new SNPQCmetrics();
					// The setter names differ from the getters: seperability goes to setsep,
					// calAmbiguity to setfit, diploidGOF to setfitError.
					metrics.setCallRate(recordQCMetrics.getCallrate());
					metrics.setProbeHetrozygosity(recordQCMetrics.getHetrozygosity());
					metrics.setsep(recordQCMetrics.getSeperability());
					metrics.setfitError(recordQCMetrics.getDiploidGOF());
					metrics.setFitErrorAbrReg(recordQCMetrics.getAberrantGOF());
					metrics.setfit(recordQCMetrics.getCalAmbiguity());
					metrics.setCloneFraction(recordQCMetrics.getCloneFraction());
					metrics.setCallAccuracy(recordQCMetrics.getCallAccuracy());
					metrics.setLohPercentage(recordQCMetrics.getLohPercentage());
					metrics.setReferenceConcordance(recordQCMetrics.getReferenceConcordance());
					SNPQCmetricsList.add(metrics);

				} else {
					SNPQCmetricsList.add(null);
				}
				// createMicroArray returns null when the array row is missing, and that null still
				// goes into the array.
				MicroArray ma = createMicroArray(rec.getArrayID());
				microArrays.add(ma);
			}

			MicroArray[] mArray = microArrays.toArray(new MicroArray[0]);

			WorkSpace.getInstance().set(10007, mArray);

			WorkSpace.getInstance().set(31849, workFlowJobs);

			String colName = null;
			RecordNormalization recNorm = null;
			String scriptLoggingReport = "select normalization_corrections from cyto_record_subresults where recordid=?;"; // NO
																															// I18N
			if (rec != null) {
				// queryForObject throws when the record has no subresults row, which surfaces as
				// IllegalStateException. A null or empty column leaves the normalization object
				// null.
				colName = AbstractMigrateEntity.getNewDatabaseConnection().queryForObject(scriptLoggingReport,
						new String[] { rec.getRecordId() }, String.class);
			}

			if (colName != null && !colName.isEmpty()) {
				recNorm = JSONUtil.convertJSONToObject(colName, RecordNormalization.class);
			}

			WorkSpace.getInstance().set(CytoWorkspaceKeys.RECORD_NORMALIZATION_OBJECT, recNorm);

			List<Class> paramTypes = new ArrayList<>();
			paramTypes.add((ArrayList.class));
			paramTypes.add(com.telvizo.cgh.dal.entity.Record.class);

			tabMod = (QCMetricsTableModel) CGHUtil.runExternalUtil(
					"com.telvizo.cgh.ui.components.QCMetricsTableModel",
					"getModelForCGHSNPPlotDialog", paramTypes,
					new Object[] { SNPQCmetricsList, rec });

		} catch (Exception e) {
			e.printStackTrace();
			throw new IllegalStateException("Cannot build the QC metrics of the record", e); // NO I18N
		}

		return tabMod;
	}

	/**
	 * @param recordId
	 * @return The RecordQCMetrics object to be sent to the SNP related charts
	 */
	public static RecordQCMetrics getRecordQCMetrics(String recordId) {
		RecordQCMetrics recordQCMetrics = null;
		// queryForObject needs exactly one subresults row for the record and throws otherwise. A
		// null qcmetrics column returns null; present JSON is mapped to RecordQCMetrics.
		String recQCMetricsStr = AbstractMigrateEntity.getNewDatabaseConnection().queryForObject(
				"select qcmetrics from cyto_record_subresults where recordid = ?", new String[] { recordId },
				String.class);
		if (recQCMetricsStr != null) {
			recordQCMetrics = JSONUtil.convertJSONToObject(recQCMetricsStr, RecordQCMetrics.class);
		}
		return recordQCMetrics;
	}

	private static MicroArray createMicroArray(String arrayId) {
		// Returns the microarray cached in WorkSpace when there is one; otherwise builds it from
		// the new database and caches it. A missing cyto_microarray row returns null and caches
		// nothing.
		Object metadata = WorkSpace.getInstance().getMicroArrays().checkNgetMA_fromCacheOnly(arrayId);
		if (metadata != null) {
			return ((MicroArray) metadata);
		}
		objLogger.debug(CGHUtil.getDebugMsg(1130, "createMicroArray:: " + arrayId)); // NO I18N
		MicroArray objMicroArray = null;
		try {

			String sampleUserId = "", designId = "";
			List<Map<String, Object>> maInfo = AbstractMigrateEntity.getNewDatabaseConnection()
					.queryForList("select userid,designid from cyto_microarray where id=?", new Object[] { arrayId }); // NO
																														// I18N

			if (maInfo == null || maInfo.size() == 0) {
				return null;
			}

			if (maInfo != null && maInfo.size() > 0) {
				LinkedCaseInsensitiveMap maInfoMap = (LinkedCaseInsensitiveMap) maInfo.get(0); // NO I18N
				if (maInfoMap != null && maInfoMap.size() > 0) {
					sampleUserId = (String) maInfoMap.get("userid");// NO I18N
					designId = (String) maInfoMap.get("designid"); // NO I18N
				}
			}

			// The design's isSnp flag picks MicroArrayWrapper for SNP designs, so a design row is
			// required. CGHException is the only exception caught below.
			boolean snp = AbstractMigrateEntity.getNewDatabaseConnection().queryForObject(
					"select isSnp from cyto_designs where id = ?", new String[] { designId }, Boolean.class); // NO

			// Use MicroArrayWrapper if Array has SNP Data
			objMicroArray = snp ? new MicroArrayWrapper() : new MicroArray();

			if (objMicroArray != null) {
				objMicroArray.setId(arrayId);

				objMicroArray.setOwner_id(sampleUserId);
				objMicroArray.setDesignID(designId);
				// The genome build is set to hg19 here and in the properties, whatever the stored
				// data says.
				objMicroArray.setGenomeBuild("hg19");

				Properties newProp = new Properties();

				// Column values go into the properties first. The JSON properties are laid over
				// them below, so a JSON key such as Gender replaces the column value of the same
				// name.
				List<Map<String, Object>> data = AbstractMigrateEntity.getNewDatabaseConnection().queryForList(
						"select arrayid,gdn,greensample,redsample,polarity,gender from cyto_microarray where id=?",
						new Object[] { arrayId }); // NO I18N

				if (data != null && data.size() > 0) {
					LinkedCaseInsensitiveMap maInfoMap = (LinkedCaseInsensitiveMap) data.get(0); // NO I18N
					if (maInfoMap != null && maInfoMap.size() > 0) {
						newProp.put("Array ID", maInfoMap.get("arrayid"));// NO I18N
						newProp.put("Global Display Name", maInfoMap.get("gdn"));// NO I18N
						newProp.put("Green Sample", maInfoMap.get("greensample"));// NO I18N
						newProp.put("Red Sample", maInfoMap.get("redsample"));// NO I18N
						newProp.put("Polarity",
								Integer.parseInt(String.valueOf(maInfoMap.get("polarity"))));// NO I18N
						newProp.put("Gender", maInfoMap.get("gender"));// NO I18N

						newProp.put("Genome Build", "hg19"); // NO I18N

					}
				}

				String jsonPropertiesForMigration = AbstractMigrateEntity.getNewDatabaseConnection().queryForObject(
						"select properties from cyto_microarray where id=?", new String[] { arrayId }, String.class); // NO
				// I18N

				Map<String, String> props = (Map<String, String>) JSONUtil
						.convertJSONToObject(jsonPropertiesForMigration, Map.class);
				// setMicroArrayFields runs only when the JSON map has entries; otherwise none of
				// the properties, column-derived ones included, are applied to the array.
				if (props != null && props.size() > 0) {
					props.forEach((k, v) -> {
						newProp.put(k, v);
					});

					setMicroArrayFields(objMicroArray, newProp);
				}

				// If the array has SNP data, then create a SNP microarray object containing the relevant sample information
				// from the CGH microarray object.
				if (snp && objMicroArray instanceof MicroArrayWrapper) {
					// The SNP companion takes the id and name prefixed with SNP#, so array A1
					// gives SNP#A1. It gets version 6.7, format Flat1D, the parent's barcode and
					// file name, and a copy of its attributes plus Import_Type FULL.
					SNPMicroArray snpArray = new SNPMicroArray();

					snpArray.setId("SNP#" + arrayId);

					snpArray.setName("SNP#" + objMicroArray.getName());

					snpArray.setDesignID(designId);

					snpArray.setGenomeBuild("hg19");

					snpArray.setBarCode(objMicroArray.getBarCode());

					snpArray.setCghVersion("6.7");

					snpArray.setFileFormat("Flat1D");

					snpArray.setFeFileName(objMicroArray.getFeFileName());

					snpArray.setAttributes(objMicroArray.getCopyOfAttributes());

					snpArray.setAttribute("Import_Type", "FULL");

					snpArray.setOwner_id(sampleUserId);

					((MicroArrayWrapper) objMicroArray).setSnpArray(snpArray);
				}

				String currentLoggedInUserId = CGHDBUtil.getPersonIdForCurrentUser();

				// 0 when the array belongs to the current user, 1 otherwise
				int importedChecker = 0;

				// With no current user id the array counts as the user's own and stays at 0.
				if (currentLoggedInUserId != null) {
					if (!currentLoggedInUserId.equals(sampleUserId)) {

						importedChecker = 1;
					}
				}

				objMicroArray.setEntityType(importedChecker);

			}

		}

		catch (CGHException iex) {
			// Only CGHException is caught. The partly built object is still cached and returned
			// after the log.
			objLogger.error(new CGHException(CGHException.GENERIC_ERROR, iex));
			iex.printStackTrace();
		}

		objLogger.debug(CGHUtil.getDebugMsg(1131, "createMicroArray")); // NO I18N

		if (objMicroArray != null) {
			// The cache write comes last, so later calls for the same id return this object.
			WorkSpace.getInstance().getMicroArrays().checkNPutMA_InCacheOnly(objMicroArray);
		}
		return objMicroArray;
	}

	private static void setMicroArrayFields(MicroArray objMicroArray, Properties prop) throws CGHException {

		// Fills fields from the merged properties. Name and color are set only when present;
		// barcode is always set, possibly to null. complete and import-complete default to true,
		// version to 6.7 and format to Flat1D. Any boolean text other than true, in any case,
		// gives false, a non-numeric Color throws NumberFormatException, and all properties then
		// become the array's attributes.
		String name = (String) prop.get("name");
		if (name != null) {
			objMicroArray.setName(name);
		}
		objMicroArray.setBarCode((String) prop.get("barcode"));

		String value = (String) prop.get("complete");
		if (value != null) {
			objMicroArray.setComplete(Boolean.parseBoolean(value));
		} else {
			objMicroArray.setComplete(true);
		}

		String isImportComplete = (String) prop.get("IS_IMPORT_COPMPLETE"); // NO I18N
		if (isImportComplete != null) {
			objMicroArray.setImportComplete(Boolean.parseBoolean(isImportComplete));
		} else {
			objMicroArray.setImportComplete(true);
		}
		String color = (String) prop.get("Color"); //

		if (color != null) {
			objMicroArray.setDisplayColor(Integer.parseInt(color));
		}

		String cghVersion = (String) prop.get("cghversion"); //

		if (cghVersion != null) {
			objMicroArray.setCghVersion(cghVersion);
		} else {
			objMicroArray.setCghVersion("6.7");
		}

		String fileFormat = (String) prop.get("FileFormat"); //

		if (fileFormat != null) {
			objMicroArray.setFileFormat(fileFormat);
		} else {
			objMicroArray.setFileFormat("Flat1D");
		}

		objMicroArray.setAttributes(prop);

	}

}
