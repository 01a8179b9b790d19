/*
 * Reads named query strings from a configured, decrypted properties file into a static map and
 * looks them up by key. readQueries must be called first; until then every lookup returns null.
 * The file path is read once, when the class is initialised.
 */
package com.telvizo.migration.util;

import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.cgh.util.EncryptDecryptConfigFile;

import java.io.File;
import java.io.FileInputStream;
import java.util.HashMap;
import java.util.Properties;
import java.util.Set;

public class DatabaseQueryReaderForMigration {

	 static HashMap<String, String> queries = new HashMap<>();
	 
	private DatabaseQueryReaderForMigration() {}              

	private static String filePath=CGHUtil.getProperty("MIGRATION_QUERIES_FILE_NAME");

public static void readQueries() {
		// Opening the stream makes a missing or unreadable file fail here; the properties
		// themselves come from decryptPropertiesFile using the same path.
		try (FileInputStream in = new FileInputStream(new File(filePath))) 
		{
			Properties properties = EncryptDecryptConfigFile.decryptPropertiesFile(filePath);
            
            for(String key : (Set<String>) (Set) properties.keySet()) {
                // Calling it again overwrites matching keys and keeps any old ones.
                queries.put(key, properties.getProperty(key));
            }
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure, including decryption, is rethrown as IllegalStateException, which names
			// the path.
			throw new IllegalStateException("Cannot read the query file " + filePath, e);
		}

	}
	
	public static String getQueryForKey(String key) 
	{
		return queries.get(key);
	}
	
	
}
