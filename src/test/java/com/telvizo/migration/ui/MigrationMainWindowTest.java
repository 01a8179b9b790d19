/*
 * Drives the migration main window end to end through its own Swing components, against an old and
 * a new test database. Each test first starts the utility, sets a user profile and builds the
 * window on the event thread. It then seeds or locks rows through JDBC, clicks buttons, answers
 * the option panes that appear, and checks the log text area, the saved log files and the new
 * database's rows. The helpers walk the container trees to find components by type and poll every
 * 100 ms for conditions. A run can only start once Test Connection has enabled Start Migration, so
 * every run goes through clickTestConnection first.
 */
package com.telvizo.migration.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;

import com.telvizo.auth.beans.AuthUserProfileBean;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.cgh.util.EncryptDecryptConfigFile;
import com.telvizo.migration.entity.DesignMappingAndSingleCellReferenceMigrationTest;
import com.telvizo.migration.entity.DesignMicroArrayTracksMigrationTest;
import com.telvizo.migration.entity.FirstEntitiesMigrationTest;
import com.telvizo.migration.entity.RecordIntervalsMigrationTest;
import com.telvizo.migration.entity.ReferenceEntitiesMigrationTest;
import com.telvizo.migration.entity.WorkflowJobRecordResultMigrationTest;
import com.telvizo.migration.util.MigrationUtil;
import com.telvizo.testsupport.TestDatabases;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.ByteArrayInputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * The main window after the login of LOCAL\admin: Test Connection, a migration run over old rows of every entity
 * with its log, Abort and Export, driven through the window's own components on the two test databases.
 */
class MigrationMainWindowTest {

	/**
	 * Set inside openMainWindow on the event thread and disposed in close; the connection test
	 * closes and reopens it, which replaces this reference.
	 */
	private StartDataMigrationDialog frame;
	/**
	 * Direct JDBC access to the old and new databases, used to seed rows before a run and to check
	 * migrated rows after it, apart from the window.
	 */
	private final JdbcTemplate oldDb = new JdbcTemplate(TestDatabases.oldDataSource());
	private final JdbcTemplate newDb = new JdbcTemplate(TestDatabases.newDataSource());

	@BeforeEach
	void startAndLogIn() throws Exception {
		TestDatabases.startMigrationUtility();
		openMainWindow();
	}

	@AfterEach
	void close() throws Exception {
		// invokeAndWait returns only once the window is disposed, so reopening it or starting the
		// next test never overlaps the old window.
		SwingUtilities.invokeAndWait(frame::dispose);
	}

	/** What the program and a successful login of LOCAL\admin do before the main window shows. */
	private void openMainWindow() throws Exception {
		MigrationUtil.getApplicationContext();
		AuthUserProfileBean profile = new AuthUserProfileBean();
		profile.setUserName("admin");
		profile.setUserDomain("LOCAL");
		profile.setUserId("U000001");
		MigrationUtil.setUserProfile(profile);
		MigrationUtil.takeUserbackup();
		// invokeAndWait returns after createUI has run, so frame is set and its components exist
		// before the test body looks them up.
		SwingUtilities.invokeAndWait(() -> {
			frame = new StartDataMigrationDialog();
			frame.createUI();
		});
	}

	@Test
	void testConnectionShowsBothServersOrTheReasonOfTheFailure() throws Exception {
		// The original bytes are kept so the finally block can put the file back even when an
		// assertion fails partway.
		Path config = Paths.get(MigrationUtil.loadMigrationDBConfigProperties());
		byte[] original = Files.readAllBytes(config);
		try {
			// The index order comes from the depth-first walk in all(), so index 0 is the old host
			// and index 1 the old port.
			List<JTextField> fields = all(frame.getConnectionsDialog(), JTextField.class); // old host, old port, new ...
			// an old server without a version, or with a part of a supported one, is not supported
			oldDb.update("UPDATE dbschema SET name = 'NO_SERVER_VERSION' WHERE name = 'SERVER_VERSION'");
			clickTestConnection();
			assertEquals(MigrationMessages.getMessage(MigrationMessageKeys.CONNECTION_VALIDATION_ERROR_MSG5), status(0));
			oldDb.update("UPDATE dbschema SET name = 'SERVER_VERSION', value = '1.2.0' WHERE name = 'NO_SERVER_VERSION'");
			clickTestConnection();
			assertEquals(MigrationMessages.getMessage(MigrationMessageKeys.CONNECTION_VALIDATION_ERROR_MSG5), status(0));
			// A failed test leaves Start Migration disabled, so a run cannot start against an
			// unsupported server.
			assertFalse(StartDataMigrationDialog.getMigrationDialog().startmigration.isEnabled());
			oldDb.update("UPDATE dbschema SET value = '1.2.0.3' WHERE name = 'SERVER_VERSION'");
			clickTestConnection();
			// The status is passed as the failure message so a mismatch shows what the window
			// actually said.
			assertTrue(status(0).contains("Connection established successfully") && status(0).contains("1.2.0.3"), status(0));
			assertTrue(status(1).contains("Connection established successfully") && status(1).contains("2.2.0.1"), status(1));
			assertTrue(StartDataMigrationDialog.getMigrationDialog().startmigration.isEnabled());

			// Editing the port disables Start Migration at once, before any new test is made.
			SwingUtilities.invokeAndWait(() -> fields.get(1).setText("1"));
			assertFalse(StartDataMigrationDialog.getMigrationDialog().startmigration.isEnabled());
			clickTestConnection();
			// An unreachable port gives MSG6, while an unsupported version or a refused password
			// gives MSG5; both appear on the old database's line.
			assertEquals(MigrationMessages.getMessage(MigrationMessageKeys.CONNECTION_VALIDATION_ERROR_MSG6), status(0));
			assertFalse(StartDataMigrationDialog.getMigrationDialog().startmigration.isEnabled());

			// an edited host and port that connect are kept in MigrationDBConfig.properties
			SwingUtilities.invokeAndWait(() -> {
				fields.get(0).setText("localhost");
				fields.get(1).setText("5432");
			});
			clickTestConnection();
			assertTrue(StartDataMigrationDialog.getMigrationDialog().startmigration.isEnabled(), status(0));
			// Only a successful test writes the edited host and port back; the URL property must
			// stay as it was.
			Properties saved = load(Files.readAllBytes(config));
			assertEquals("localhost", saved.getProperty("old.database.hostname"));
			assertEquals("5432", saved.getProperty("old.database.portnumber"));
			assertEquals(load(original).getProperty("old.database.url"), saved.getProperty("old.database.url"));

			// a wrong password in the configuration the program starts with
			saved.setProperty("old.database.password", EncryptDecryptConfigFile.encryptString("wrong"));
			try (OutputStream out = new FileOutputStream(config.toFile())) {
				saved.store(out, null);
			}
			// The window is closed and opened again so the wrong password is read when the program
			// starts, not taken from the edited fields.
			close();
			openMainWindow();
			clickTestConnection();
			assertEquals(MigrationMessages.getMessage(MigrationMessageKeys.CONNECTION_VALIDATION_ERROR_MSG5), status(0));
			assertFalse(StartDataMigrationDialog.getMigrationDialog().startmigration.isEnabled());
		} finally {
			Files.write(config, original);
			// The context is fetched again once the original configuration is back in place.
			MigrationUtil.getApplicationContext();
		}
	}

	@Test
	void migrationRunsToTheCompletionDialogAndItsLogIsSavedAndExported(@TempDir Path exportDir) throws Exception {
		addOldUser();
		addOldDataOfEveryEntity();
		MigrationPanelDialog panel = startMigration();
		// Every dialog before the completion one, including the warnings dialog, is answered with
		// OK.
		String completion = answerUntil("Migration Completed");
		// An enabled Export button marks that the run has finished writing its log.
		await(panel.exportBtn::isEnabled, "the end of the run");

		String log = logText();
		// Two users: the logged-in one and the one added by addOldUser.
		assertTrue(log.contains("Users count : 2"), log);
		// count reads only the first match, so this checks the number on the first Filter count
		// line.
		assertEquals(4, count(log, " Filter count : ")); // the old filters, the post-analysis one counted once
		// Only the summary from its heading on is searched, so the per-entity lines earlier in the
		// log cannot satisfy the table checks.
		String finalCounts = log.substring(log.indexOf("Entities migrated in " + CGHMessages.getMessage(6205)));
		for (String bean : MigrationUtil.getEntityToMigrateList()) { // each entity of the context, in both tables
			// For example "DesignEntityBean" becomes "Design", the name used in the log lines.
			String entity = bean.replace("EntityBean", "");
			assertTrue(log.contains("Migration of " + entity + " is successfully completed."), entity);
			assertTrue(count(log, " " + entity + " count : ") > 0, entity); // the old count, "0(n)" for n default ones
			assertTrue(finalCounts.contains(" " + entity + " "), entity);
		}
		// the seeded rows in the new database; the records on the migrated arrays and designs, with their intervals'
		// copy numbers (RecB's made from its trees through the migrated aberration filter Filter2: nesting level <= 0)
		assertEquals(List.of(6, 5, 3, 2, 2, 2, 2), Stream.of("Design", "MicroArray", "Tracks", "WorkFlowJob", "RecordResult",
				"DesignMapping", "SingleCellReference").map(entity -> count(finalCounts, " " + entity + " +\\|\t")).toList());
		// One string per record: record id, array, design and its intervals' copy numbers ordered
		// by chromosome and start, with the rows sorted by that whole string.
		assertEquals(List.of("RecA|MicroArrayA|021924_20100101|x4,x3,x1,x0,x2", "RecB|MicroArrayB|021924_20100101|x1,x3,x1,x1"),
				newDb.queryForList("SELECT concat_ws('|', r.recordid, a.id, d.id, (SELECT string_agg(i.iscncn, ',' ORDER BY i.chr, i.start) "
						+ "FROM cyto_record_results i WHERE i.recordid = r.recordid)) FROM cyto_records r "
						+ "JOIN cyto_microarray a ON a.id = r.microarrayid JOIN cyto_designs d ON d.id = a.designid ORDER BY 1", String.class));
		assertTrue(finalCounts.contains("Migration of data is completed."), log);
		Path cachedLog = Paths.get(CGHUtil.getCachedDataDirectory(), "MigrationLog.txt").toAbsolutePath();
		// The completion message names the absolute path of the cached log file.
		assertEquals(MigrationMessages.getPattern(MigrationMessageKeys.MIGRATION_SUCCESS_MSG, new String[] { cachedLog.toString() }), completion);
		assertEquals(log, Files.readString(cachedLog));
		assertEquals(log, Files.readString(Paths.get(MigrationUtil.getCommonStoragePathFromNewDB(true), "MigrationLog.txt")));
		assertEquals(1, newDb.queryForObject("SELECT count(*) FROM cyto_users WHERE username = 'jdoe'", Integer.class));

		// invokeLater, because the click opens a modal file chooser that would block
		// invokeAndWait.
		SwingUtilities.invokeLater(panel.exportBtn::doClick);
		JFileChooser chooser = awaitComponent(JFileChooser.class);
		SwingUtilities.invokeAndWait(() -> {
			// The file is chosen without an extension; the check below reads summary.txt.
			chooser.setSelectedFile(exportDir.resolve("summary").toFile());
			chooser.approveSelection();
		});
		assertEquals(MigrationMessages.getMessage(MigrationMessageKeys.EXPORT_SUMMURY_SUCCESS_MSG), answer(JOptionPane.OK_OPTION));
		// Waits until the event thread has run everything queued before it, so the export is
		// finished before the file is read.
		SwingUtilities.invokeAndWait(() -> { // the file is closed once the message is answered
		});
		assertEquals(log, Files.readString(exportDir.resolve("summary.txt")));
	}

	@Test
	void abortClearsTheNewDatabaseAndRestoresItsUsers() throws Exception {
		addOldUser();
		MigrationPanelDialog panel = startMigration(); // the warnings dialog is showing
		// With auto-commit off, the ACCESS EXCLUSIVE lock lasts until the rollback below, so the
		// run blocks on that table.
		try (Connection lock = TestDatabases.oldDataSource().getConnection()) {
			// holds the Users entity while it runs
			lock.setAutoCommit(false);
			lock.createStatement().execute("LOCK TABLE dna_user_management_log IN ACCESS EXCLUSIVE MODE");
			answer(JOptionPane.YES_OPTION);
			// While a run is in progress the Start Migration button is the abort button; its label
			// returns to the start label once the run ends.
			await(() -> logText().contains("Started Migrating data of Users") && panel.startmigration.isEnabled(), "the Users entity");

			// invokeLater, because the click opens the modal abort confirmation.
			SwingUtilities.invokeLater(panel.startmigration::doClick);
			assertEquals(MigrationMessages.getMessage(MigrationMessageKeys.ABORT_MIGRATION_MSG), answer(JOptionPane.YES_OPTION));
			Path savedLog = Paths.get(MigrationUtil.getCommonStoragePathFromNewDB(true), "MigrationLog.txt");
			// The file may exist before it is fully written, so the next wait compares its
			// contents with the text area.
			await(() -> savedLog.toFile().exists() && logText().contains("Migration aborted successfully"), "the abort");
			await(() -> read(savedLog).equals(logText()), "the saved log");

			// Only the logged-in user is left in the new database after the abort.
			assertEquals(List.of("LOCAL\\admin"), newDb.queryForList(
					"SELECT domain || chr(92) || username FROM cyto_users ORDER BY userid", String.class));
			assertTrue(panel.exportBtn.isEnabled());
			assertEquals(MigrationMessages.getMessage(MigrationMessageKeys.START_MIGRATION_BTN_MSG), panel.startmigration.getText());
			// Releasing the lock lets the blocked Users entity finish.
			lock.rollback();
		}
		// The run's private thread is read by reflection and joined for up to 60 s, so it cannot
		// still be working when the window is disposed and the next test starts.
		Field mainThread = MigrationPanelDialog.class.getDeclaredField("mainthread");
		mainThread.setAccessible(true);
		((Thread) mainThread.get(panel)).join(60000); // the Users entity ends, and the run with it
	}

	@Test
	void abortWhileTheEntitiesAreCountedEndsTheRun() throws Exception {
		MigrationPanelDialog panel = startMigration();
		try (Connection lock = TestDatabases.oldDataSource().getConnection()) {
			// holds the count of the spike-ins, the second entity counted before the progress threads start
			lock.setAutoCommit(false);
			// The lock is taken before the warnings dialog is answered, so the count blocks as
			// soon as the run reaches it.
			lock.createStatement().execute("LOCK TABLE dna_spike_in_master IN ACCESS EXCLUSIVE MODE");
			answer(JOptionPane.YES_OPTION);
			await(() -> logText().contains("Migration of data is started") && panel.startmigration.isEnabled(), "the counting");

			SwingUtilities.invokeLater(panel.startmigration::doClick);
			assertEquals(MigrationMessages.getMessage(MigrationMessageKeys.ABORT_MIGRATION_MSG), answer(JOptionPane.YES_OPTION));
			await(() -> logText().contains("Migration aborted successfully"), "the abort");
			assertEquals(MigrationMessages.getMessage(MigrationMessageKeys.START_MIGRATION_BTN_MSG), panel.startmigration.getText());
			lock.rollback();
		}
		Field mainThread = MigrationPanelDialog.class.getDeclaredField("mainthread");
		mainThread.setAccessible(true);
		((Thread) mainThread.get(panel)).join(60000);
	}

	@Test
	void failingEntityClearsTheNewDatabaseAndRestoresItsUsers() throws Exception {
		addOldUser();
		oldDb.update("INSERT INTO dna_standard_notes (note_id, title) VALUES ('Note1', 'A note')");
		// A CHECK (false) NOT VALID constraint skips existing rows but refuses every new one, so
		// inserting Note1 fails the StandardNotes entity.
		newDb.execute("ALTER TABLE cyto_standard_notes ADD CONSTRAINT refuses_rows CHECK (false) NOT VALID");
		MigrationPanelDialog panel = startMigration();
		answer(JOptionPane.YES_OPTION);
		// Dialogs are answered with OK until the one with that title, whose message must be the
		// migration error message.
		assertEquals(MigrationMessages.getMessage(MigrationMessageKeys.ERROR_MIGRATION_MSG), answerUntil(CGHMessages.getMessage(2005)));
		await(panel.exportBtn::isEnabled, "the end of the run");

		String log = logText();
		assertTrue(log.contains("Migration failed due to some errors for entity StandardNotes."), log);
		assertTrue(log.contains("Cleared custom data from v2.2"), log);
		// read is used here, as in the abort test.
		assertEquals(log, read(Paths.get(MigrationUtil.getCommonStoragePathFromNewDB(true), "MigrationLog.txt")));
		assertEquals(List.of("LOCAL\\admin"), newDb.queryForList(
				"SELECT domain || chr(92) || username FROM cyto_users ORDER BY userid", String.class));
	}

	private void addOldUser() {
		// Adds a second user with a role, which makes the Users count 2 in the run test.
		oldDb.update("INSERT INTO dna_users (user_id, domain_name, user_name, enabled) VALUES ('U000002', 'LAB', 'jdoe', 'true')");
		oldDb.update("INSERT INTO dna_user_roles (user_id, role_id) VALUES ('U000002', 'AR0002')");
	}

	/** Old rows of every entity, as the entity tests make them: designs, arrays, tracks, jobs, records with intervals, ... */
	private static void addOldDataOfEveryEntity() throws Exception {
		// Static seeding helpers of the entity tests, so the rows match what those tests check
		// entity by entity.
		FirstEntitiesMigrationTest.insertSpikeIns();
		FirstEntitiesMigrationTest.insertReportTemplates();
		FirstEntitiesMigrationTest.insertSafs();
		FirstEntitiesMigrationTest.insertAnalysisMethods();
		FirstEntitiesMigrationTest.insertGenotypeReferences();
		FirstEntitiesMigrationTest.insertGeneAndProbeIdLists();
		ReferenceEntitiesMigrationTest.insertStandardNotes();
		WorkflowJobRecordResultMigrationTest.insertFilters();
		ReferenceEntitiesMigrationTest.insertQCMetrics();
		ReferenceEntitiesMigrationTest.insertProtocols();
		ReferenceEntitiesMigrationTest.insertClassifications();
		ReferenceEntitiesMigrationTest.insertApplicationAttributes();
		ReferenceEntitiesMigrationTest.insertSearchQueries();
		DesignMicroArrayTracksMigrationTest.insertDesigns();
		DesignMicroArrayTracksMigrationTest.insertMicroArrays();
		DesignMicroArrayTracksMigrationTest.insertTracks();
		RecordIntervalsMigrationTest.insertOldData();
		DesignMappingAndSingleCellReferenceMigrationTest.insertDesignPacks();
		DesignMappingAndSingleCellReferenceMigrationTest.insertSingleCellReferences();
	}

	/** The count that follows the first match of the pattern in the log text (n of "0(n)"). */
	private static int count(String log, String before) {
		// The text before the count is used as a regular expression, so callers escape the
		// characters it needs. Example: "Design count : 0(3)" gives 3 through group 2, and "Design
		// count : 5" gives 5. The test fails when there is no match.
		Matcher matcher = Pattern.compile(before + "(0\\()?(\\d+)").matcher(log);
		assertTrue(matcher.find(), before);
		return Integer.parseInt(matcher.group(2));
	}

	/** Tests the connections, presses Start Migration and waits for the warnings dialog. */
	private MigrationPanelDialog startMigration() throws Exception {
		clickTestConnection();
		MigrationPanelDialog panel = StartDataMigrationDialog.getMigrationDialog();
		// Both status lines are the failure message, showing why the test did not enable the
		// button.
		assertTrue(panel.startmigration.isEnabled(), status(0) + status(1));
		// invokeLater, because the click opens the modal warnings dialog, which this method waits
		// for and leaves showing.
		SwingUtilities.invokeLater(panel.startmigration::doClick);
		awaitComponent(JOptionPane.class);
		return panel;
	}

	private void clickTestConnection() throws Exception {
		// Every button with that label in the connections dialog is clicked, each on the event
		// thread and finished before the next.
		for (JButton button : all(frame.getConnectionsDialog(), JButton.class)) {
			if (button.getText().equals("Test Connection")) {
				SwingUtilities.invokeAndWait(button::doClick);
			}
		}
	}

	/** The status line of the old (0) or the new (1) database. */
	private String status(int index) {
		List<JLabel> labels = new ArrayList<>();
		for (JLabel label : all(frame.getConnectionsDialog(), JLabel.class)) {
			// Status lines are the labels aligned TRAILING; the traversal order puts the old
			// database's line before the new one's.
			if (label.getHorizontalAlignment() == SwingConstants.TRAILING) {
				labels.add(label);
			}
		}
		return labels.get(index).getText();
	}

	private String logText() {
		// The log is the first text area found in the window.
		return all(frame, JTextArea.class).get(0).getText();
	}

	/** Answers the message dialogs as OK until the one of that title, whose message it returns. */
	private static String answerUntil(String title) throws Exception {
		while (true) {
			JOptionPane pane = awaitComponent(JOptionPane.class);
			// The title is read before answering, because the dialog closes once it is answered.
			boolean last = ((JDialog) SwingUtilities.getWindowAncestor(pane)).getTitle().equals(title);
			String message = answer(JOptionPane.OK_OPTION);
			if (last) {
				return message;
			}
		}
	}

	/** Answers the showing option pane and returns its message. */
	private static String answer(int option) throws Exception {
		JOptionPane pane = awaitComponent(JOptionPane.class);
		Window dialog = SwingUtilities.getWindowAncestor(pane);
		Thread.sleep(500); // a dialog shown off the event thread must be in its modal loop before it closes
		SwingUtilities.invokeAndWait(() -> pane.setValue(option));
		// Waiting for the dialog to close keeps the next awaitComponent from finding this same
		// pane again.
		await(() -> !dialog.isShowing(), "the dialog to close");
		return String.valueOf(pane.getMessage());
	}

	private static <T extends Component> T awaitComponent(Class<T> type) throws Exception {
		List<T> found = new ArrayList<>();
		// Scans every showing dialog on each poll; the first component found, in window order, is
		// returned.
		await(() -> {
			for (Window window : Window.getWindows()) {
				if (window instanceof JDialog && window.isShowing()) {
					found.addAll(all(window, type));
				}
			}
			return !found.isEmpty();
		}, type.getSimpleName());
		return found.get(0);
	}

	private static void await(BooleanSupplier condition, String what) throws InterruptedException {
		// 1200 polls of 100 ms each give up to about 120 s before the test fails.
		for (int i = 0; i < 1200; i++) {
			if (condition.getAsBoolean()) {
				return;
			}
			Thread.sleep(100);
		}
		fail("timed out waiting for " + what);
	}

	private static <T extends Component> List<T> all(Container root, Class<T> type) {
		List<T> found = new ArrayList<>();
		// Depth-first in getComponents order, parent before children; a matching container is
		// still searched for matches inside it.
		for (Component component : root.getComponents()) {
			if (type.isInstance(component)) {
				found.add(type.cast(component));
			}
			if (component instanceof Container) {
				found.addAll(all((Container) component, type));
			}
		}
		return found;
	}

	private static Properties load(byte[] content) throws Exception {
		Properties properties = new Properties();
		properties.load(new ByteArrayInputStream(content));
		return properties;
	}

	private static String read(Path file) {
		try {
			return new String(Files.readAllBytes(file), StandardCharsets.UTF_8);
		} catch (Exception e) {
			// Any read failure gives an empty string, so a polling condition keeps waiting instead
			// of throwing while the file is still being written.
			return "";
		}
	}
}
