package com.telvizo.cgh.util;

import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.migration.util.MigrationUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;

/**
 * General utilities of the CytoDx client: the CGH configuration properties, ids,
 * Java (de)serialization, debug messages and reflective calls.
 */
public class CGHUtil {

	private static Logger objLogger = Logger.getLogger(CGHUtil.class.getName());

	/** The CGH properties; they name every other configuration file. */
	public static final String CGH_PROPERTIES_FILE = "config" + File.separator + "cgh.properties";

	private static final Properties cghProperties = new Properties();

	/**
	 * Set only after a load has succeeded, so a failed load leaves it false and the next property
	 * read tries the file again.
	 */
	private static volatile boolean propertiesLoaded = false;

	/**
	 * Load the CGH properties (config/cgh.properties, relative to the working directory).
	 */
	public static synchronized void loadCGHPropertiesForMigration() throws IOException {
		objLogger.debug("Loading " + CGH_PROPERTIES_FILE);
		try (InputStream input = new FileInputStream(CGH_PROPERTIES_FILE)) {
			// The file is parsed into a fresh Properties first, so a read or parse error keeps the
			// values loaded before instead of leaving them half replaced.
			Properties loaded = new Properties();
			loaded.load(input);
			cghProperties.clear();
			cghProperties.putAll(loaded);
			propertiesLoaded = true;
		}
	}

	private static synchronized void ensurePropertiesLoaded() {
		if (!propertiesLoaded) {
			try {
				loadCGHPropertiesForMigration();
			} catch (IOException e) {
				// Logged, not thrown: getProperty then returns null (or the default) until a later
				// call manages to load the file.
				objLogger.error("Cannot load " + CGH_PROPERTIES_FILE, e);
			}
		}
	}

	/** @return the value of a CGH property, null if absent */
	public static String getProperty(String key) {
		ensurePropertiesLoaded();
		return cghProperties.getProperty(key);
	}

	public static String getProperty(String key, String defaultValue) {
		String val = getProperty(key);
		return val == null ? defaultValue : val;
	}

	/** @return the int value of a CGH property, defaultValue if absent or not a number */
	public static int getProperty(String key, int defaultValue) {
		String val = getProperty(key);
		if (val == null) {
			return defaultValue;
		}
		try {
			// Trimmed, so "5 " gives 5; "five" is logged and gives defaultValue.
			return Integer.parseInt(val.trim());
		} catch (NumberFormatException e) {
			objLogger.error("No proper value for the key " + key + " in " + CGH_PROPERTIES_FILE);
			return defaultValue;
		}
	}

	/** Debug text of id 1130 (start of method) or 1131 (end of method) with the method name. */
	public static String getDebugMsg(int messageId, String methodName) {
		return CGHMessages.getPattern(messageId, new Object[] { methodName });
	}

	/** New unique id: the simple class name of the object followed by unique digits. */
	public static String getUniqueId(Object obj) {
		return MigrationUtil.getUniqueId(obj);
	}

	public static byte[] serialize(Object obj) {
		return MigrationUtil.serialize(obj);
	}

	public static Object deserialize(byte[] buffer) {
		return MigrationUtil.deserialize(buffer);
	}

	/** Local path of the common storage folder of the new database. */
	public static String getCommonStoragePathLocal() {
		return MigrationUtil.getCommonStoragePathFromNewDB(true);
	}

	/** Local cache directory (CGH property CACHED_DATA_DIRECTORY). */
	public static String getCachedDataDirectory() {
		return getProperty("CACHED_DATA_DIRECTORY",
				System.getProperty("user.home") + File.separator + "CytoDx" + File.separator + "CachedData");
	}

	/** Split a delimited text into a list of its trimmed, non-empty parts. */
	public static List<String> convertStringToList(String text, String delimiter) {
		ArrayList<String> list = new ArrayList<>();
		if (text != null) {
			// Quoted, so the delimiter is literal text, not a regex ("|" and "." split as
			// written). Example: "a, ,b," with "," gives [a, b].
			for (String part : text.split(Pattern.quote(delimiter))) {
				if (!part.trim().isEmpty()) {
					list.add(part.trim());
				}
			}
		}
		return list;
	}

	public static ArrayList<String> stringArrayToArrayList(String[] array) {
		return array == null ? new ArrayList<>() : new ArrayList<>(Arrays.asList(array));
	}

	/** Concatenate the rows of a 2-D array, skipping null rows. */
	public static float[] merge2DTo1D(float[][] data) {
		// Two passes: the first only sizes the result. Example: {{1,2}, null, {3}} gives {1,2,3}.
		// data itself must not be null.
		int length = 0;
		for (float[] row : data) {
			if (row != null) {
				length += row.length;
			}
		}
		float[] merged = new float[length];
		int pos = 0;
		for (float[] row : data) {
			if (row != null) {
				System.arraycopy(row, 0, merged, pos, row.length);
				pos += row.length;
			}
		}
		return merged;
	}

	/**
	 * Invoke a public static method, found by name and number of arguments, and return its result.
	 */
	public static Object runExternalUtil(String className, String methodName, Object[] args) throws Exception {
		// A null args array is matched as a method with no parameters.
		int argCount = args == null ? 0 : args.length;
		// The first public method with that name and parameter count wins. getMethods has no
		// defined order, so overloads with the same count must not be relied on. Only static
		// methods can be invoked with the null target.
		for (Method method : Class.forName(className).getMethods()) {
			if (method.getName().equals(methodName) && method.getParameterCount() == argCount) {
				return method.invoke(null, args);
			}
		}
		throw new NoSuchMethodException(className + "." + methodName + " with " + argCount + " arguments");
	}

	/**
	 * Invoke a public static method with the given parameter types and return its result.
	 */
	@SuppressWarnings("rawtypes")
	public static Object runExternalUtil(String className, String methodName, List<Class> paramTypes, Object[] args)
			throws Exception {
		Method method = Class.forName(className).getMethod(methodName, paramTypes.toArray(new Class[0]));
		return method.invoke(null, args);
	}

	/** Record state to its status label (inverse of the status codes the migration stores). */
	public static String getStatusForRecord(int state) {
		switch (state) {
		case 1:
			return "Analyzed";
		case 2:
			return "Checked Out";
		case 3:
			return "Checked In";
		case 4:
			return "Reviewed";
		default:
			// Any other state, 0 included, gives an empty label.
			return "";
		}
	}
}
