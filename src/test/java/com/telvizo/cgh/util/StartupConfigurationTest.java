/*
 * JUnit tests of start-up and password encryption. The first runs the data duplicator's and the
 * migration utility's start-up loads, then checks that the decrypted queries equal the readable
 * config file, that the encrypted file hides a known key, that sample properties load, and that
 * every message key has text. The second encrypts a password with EncryptDecryptConfigFile and
 * opens a PostgreSQL connection with it. The third checks that decryptPass refuses plain text and
 * text sealed under another key.
 */
package com.telvizo.cgh.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.migration.ui.MigrationMessageKeys;
import com.telvizo.migration.ui.MigrationMessages;
import com.telvizo.migration.util.DatabaseQueryReaderForMigration;
import com.telvizo.migration.util.MigrationUtil;
import com.telvizo.migration.util.SecureDriverManagerDataSourceForMigrationUtility;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.sql.Connection;
import java.util.Base64;
import java.util.Properties;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.spec.GCMParameterSpec;

import org.junit.jupiter.api.Test;

/**
 * The start-up of both programs from config/ and the encryption of the configuration.
 */
class StartupConfigurationTest {

	@Test
	void startUpLoadsConfigurationAndDecryptsTheBuiltQueryFile() throws Exception {
		// the data duplicator's start-up
		CGHUtil.loadCGHPropertiesForMigration();
		CGHMessages.loadResourceBundle();
		MigrationUtil.loadDataDuplicatorProperties();
		DatabaseQueryReaderForMigration.readQueries();
		// the migration utility's start-up
		MigrationUtil.loadMigrationProperties();
		MigrationUtil.loadDBConfigProperties();
		MigrationMessages.loadResourceBundle();

		Properties readable = new Properties();
		try (InputStreamReader in = new InputStreamReader(new FileInputStream("config/MigrationQueries.properties"),
				StandardCharsets.UTF_8)) {
			readable.load(in);
		}
		// Guards the loop below, which would pass without a single check on an empty file.
		assertFalse(readable.isEmpty());
		for (String key : readable.stringPropertyNames()) {
			assertEquals(readable.getProperty(key), DatabaseQueryReaderForMigration.getQueryForKey(key), key);
		}
		// ISO-8859-1 maps every byte to one char, so any file content reads without error and the
		// search runs on its raw bytes.
		String encrypted = new String(Files.readAllBytes(Paths.get(CGHUtil.getProperty("MIGRATION_QUERIES_FILE_NAME"))),
				StandardCharsets.ISO_8859_1);
		assertFalse(encrypted.contains("dna.get.both.common.storage.dir.from.dbschema"));

		assertEquals(3, Integer.parseInt(MigrationUtil.getDataDuplicatorProperty("COUNT_TO_DUPLICATE_DESIGN_ENTITY")));
		assertEquals("cytodx", MigrationUtil.getProperty("database.name"));
		assertEquals("Start of method main", CGHUtil.getDebugMsg(1130, "main"));
		// Every public field must be an int, since getInt reads it; KEY_BASE is skipped, and a
		// message that comes back as just the key's digits fails.
		for (Field field : MigrationMessageKeys.class.getFields()) {
			int key = field.getInt(null);
			if (key != MigrationMessageKeys.KEY_BASE) {
				assertNotEquals(String.valueOf(key), MigrationMessages.getMessage(key), field.getName());
			}
		}
	}

	@Test
	void passwordEncryptedAsTheReadmeSaysOpensAConnection() throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		PrintStream stdout = System.out;
		// Standard output is swapped to capture what main prints, and it is restored in finally
		// even if main throws.
		System.setOut(new PrintStream(out, true, StandardCharsets.UTF_8));
		try {
			EncryptDecryptConfigFile.main(new String[] { "password", "postgres" });
		} finally {
			System.setOut(stdout);
		}
		// trim drops the trailing line break and spaces.
		String encryptedPassword = out.toString(StandardCharsets.UTF_8).trim();
		assertNotEquals("postgres", encryptedPassword);

		// Needs a local PostgreSQL server on the default port that accepts this user and password;
		// the connection opens only if the data source turns the encrypted text back into the
		// password.
		try (SecureDriverManagerDataSourceForMigrationUtility dataSource = new SecureDriverManagerDataSourceForMigrationUtility()) {
			dataSource.setDriverClassName("org.postgresql.Driver");
			dataSource.setUrl("jdbc:postgresql://127.0.0.1:5432/postgres");
			dataSource.setUsername("postgres");
			dataSource.setPassword(encryptedPassword);
			try (Connection connection = dataSource.getConnection()) {
				assertTrue(connection.isValid(5));
			}
		}
	}

	@Test
	void plainOrForeignKeyPasswordIsRefused() throws Exception {
		assertThrows(IllegalArgumentException.class, () -> CytoUtil.decryptPass("postgres"));

		// A fresh random AES key with a 12-byte IV and a 128-bit GCM tag, laid out as the IV
		// followed by the sealed bytes and then Base64 encoded, so the value is well formed but
		// sealed under a key decryptPass does not hold.
		byte[] iv = new byte[12];
		new SecureRandom().nextBytes(iv);
		Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
		cipher.init(Cipher.ENCRYPT_MODE, KeyGenerator.getInstance("AES").generateKey(), new GCMParameterSpec(128, iv));
		byte[] sealed = cipher.doFinal("postgres".getBytes(StandardCharsets.UTF_8));
		byte[] foreign = new byte[iv.length + sealed.length];
		System.arraycopy(iv, 0, foreign, 0, iv.length);
		System.arraycopy(sealed, 0, foreign, iv.length, sealed.length);
		assertThrows(IllegalArgumentException.class,
				() -> CytoUtil.decryptPass(Base64.getEncoder().encodeToString(foreign)));
	}
}
