package com.telvizo.testsupport;

import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;

import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.migration.entity.AbstractMigrateEntity;
import com.telvizo.migration.ui.MigrationMessages;
import com.telvizo.migration.util.DatabaseQueryReaderForMigration;
import com.telvizo.migration.util.MigrationUtil;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

import javax.sql.DataSource;

import org.springframework.context.ApplicationContext;
import org.springframework.jdbc.datasource.DriverManagerDataSource;

/**
 * The old (cyto) and new (cytodx) databases of the tests, made by config/create-databases.sh on the server
 * named by PGHOST, PGPORT, PGUSER and PGPASSWORD (default 127.0.0.1:5432, postgres/postgres).
 */
public final class TestDatabases {

	private TestDatabases() {
	}

	/** Drops and creates both databases and their common storage folders; fails the test if that fails. */
	public static void recreate() {
		// Merging stderr into stdout puts all of the script's output in the failure message.
		// Reading it all before waitFor keeps the script from blocking on a full pipe.
		ProcessBuilder builder = new ProcessBuilder("bash", "config/create-databases.sh").redirectErrorStream(true);
		try {
			Process process = builder.start();
			String output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
			int exitCode = process.waitFor();
			if (exitCode != 0) {
				fail("config/create-databases.sh exited with " + exitCode + ":\n" + output);
			}
		} catch (IOException e) {
			fail("cannot run config/create-databases.sh", e);
		} catch (InterruptedException e) {
			// The interrupt flag is restored before failing, so callers can still see the
			// interruption.
			Thread.currentThread().interrupt();
			fail("interrupted while creating the databases", e);
		}
	}

	/**
	 * Recreates both databases and loads the configuration in MigrationUtilityMain's order.
	 *
	 * @return the migration's Spring context
	 */
	public static ApplicationContext startMigrationUtility() throws Exception {
		// The databases must exist before the configuration, part of which is read from them, is
		// loaded.
		recreate();
		CGHUtil.loadCGHPropertiesForMigration();
		CGHMessages.loadResourceBundle();
		MigrationUtil.loadMigrationProperties();
		MigrationUtil.loadDBConfigProperties();
		MigrationMessages.loadResourceBundle();
		DatabaseQueryReaderForMigration.readQueries();
		return MigrationUtil.getApplicationContext();
	}

	/** One pass of MigrationPanelDialog.runDataMIgration's loop for the bean of the context. */
	public static void migrate(ApplicationContext context, String beanName) {
		// A bean that the utility would not migrate cannot be run through this method.
		assertTrue(MigrationUtil.getEntityToMigrateList().contains(beanName));
		AbstractMigrateEntity entity = (AbstractMigrateEntity) context.getBean(beanName);
		entity.setStatus("Migrating data of " + beanName + " entity....");
		// The bean name is the assertion message, so a failure names the entity.
		assertTrue(entity.performMigration(), beanName);
		entity.cleanUp();
	}

	/** A data source of the old database (a new connection each time, so it outlives recreate()). */
	public static DataSource oldDataSource() {
		return dataSource("cyto");
	}

	/** A data source of the new database (a new connection each time, so it outlives recreate()). */
	public static DataSource newDataSource() {
		return dataSource("cytodx");
	}

	private static DataSource dataSource(String database) {
		DriverManagerDataSource dataSource = new DriverManagerDataSource("jdbc:postgresql://" + env("PGHOST", "127.0.0.1")
				+ ":" + env("PGPORT", "5432") + "/" + database, env("PGUSER", "postgres"), env("PGPASSWORD", "postgres"));
		dataSource.setDriverClassName("org.postgresql.Driver");
		return dataSource;
	}

	private static String env(String name, String defaultValue) {
		String value = System.getenv(name);
		// An empty variable counts as unset, so PGHOST= still connects to 127.0.0.1.
		return value == null || value.isEmpty() ? defaultValue : value;
	}
}
