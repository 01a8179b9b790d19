/*
 * Drives the migration utility's Swing UI end to end in this JVM. startUtility seeds a recreated
 * test database with two extra users, points the cytodx.local.accounts property at a merged
 * accounts file, calls MigrationUtilityMain.main, then polls for the showing login dialog and
 * caches it with its user and password fields in static fields that every test shares. The tests
 * run in @Order sequence because the third logs in successfully, after which the login window is
 * no longer displayable and the cached fields are useless. Helpers fill the fields on the event
 * thread, queue the Login click, and poll for the dialog or frame that results with waitFor,
 * walking component trees with find. SecondStart is launched as a child process to capture what a
 * second start shows.
 */
package com.telvizo.migration;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.migration.ui.ConnectionsPanelDialog;
import com.telvizo.migration.ui.MigrationLoginDialog;
import com.telvizo.migration.ui.MigrationMessages;
import com.telvizo.migration.ui.MigrationPanelDialog;
import com.telvizo.migration.ui.StartDataMigrationDialog;
import com.telvizo.migration.util.MigrationUtil;
import com.telvizo.testsupport.TestDatabases;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;
import java.util.function.Supplier;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * Starts the migration utility (under the X display of the tests) and logs in through its login window.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class MigrationUtilityMainTest {

	private static MigrationLoginDialog login;
	private static JTextField userText;
	private static JPasswordField passwordField;

	@BeforeAll
	static void startUtility() throws Exception {
		TestDatabases.recreate();
		// Adds one disabled user and one enabled user with another role id; the refused-login
		// cases rely on these two rows together with the stranger entry of the test accounts file.
		new JdbcTemplate(TestDatabases.newDataSource()).update("INSERT INTO cyto_users (userid, username, domain, disabled, roleid) VALUES "
				+ "('U000002', 'olduser', 'LOCAL', true, 'AR0001'), ('U000003', 'labuser', 'LOCAL', false, 'AR0002')");
		// the shipped accounts plus olduser, labuser and stranger (password Test@22)
		Path accounts = Files.createTempFile("local-accounts", ".properties");
		// Appends the test accounts to the shipped ones in a temporary file, so the shipped logins
		// and the test logins are all in the one file the property names.
		Files.writeString(accounts, Files.readString(Path.of("config/local-accounts.properties"))
				+ Files.readString(Path.of("src/test/resources/test-local-accounts.properties")));
		System.setProperty("cytodx.local.accounts", accounts.toString());

		// Calls main directly in this JVM; the dialog is then found by polling the open frames,
		// since main hands back no reference to it.
		MigrationUtilityMain.main(new String[0]);

		login = waitFor(() -> (MigrationLoginDialog) Arrays.stream(Frame.getFrames())
				.filter(f -> f instanceof MigrationLoginDialog && f.isShowing()).findFirst().orElse(null));
		// JPasswordField extends JTextField, so without the exclusion the search could return the
		// password field as the user field.
		userText = find(login, JTextField.class, t -> !(t instanceof JPasswordField));
		passwordField = find(login, JPasswordField.class, t -> true);
	}

	@Test
	@Order(1)
	void loginWindowShowsItsPrerequisitesAndASecondStartGetsTheLockError() throws Exception {
		assertEquals("Agilent CytoDx Migration Utility - Login", login.getTitle());
		JEditorPane info = find(login, JEditorPane.class, p -> true);
		// Reads the whole document text of the first editor pane; the text doubles as the failure
		// message so a mismatch shows what was displayed.
		String text = info.getDocument().getText(0, info.getDocument().getLength());
		assertTrue(text.contains("Only users with administrator privileges in CytoDx 2.2 can perform migration"), text);

		// this JVM holds the instance lock now
		Process second = new ProcessBuilder(ProcessHandle.current().info().command().orElseThrow(), "-cp",
				System.getProperty("java.class.path"), SecondStart.class.getName()).redirectErrorStream(true).start();
		// The child runs SecondStart with this JVM's own java command and class path; a false
		// return means it is still running after 60 seconds, which fails the test rather than
		// hanging it.
		assertTrue(second.waitFor(60, TimeUnit.SECONDS), "the second start did not end");
		String output = new String(second.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		// redirectErrorStream merged stderr into this output, so the failure message holds
		// everything the child printed; exit code 1 plus the SHOWN line for message 20133 is what
		// the test expects from the refused start.
		assertEquals(1, second.exitValue(), output);
		assertTrue(output.contains("SHOWN: " + CGHMessages.getPattern(20133, new Object[] { "CytoDx Migration Utility" })), output);
	}

	@Test
	@Order(2)
	void refusedLoginsShowTheirMessageAndClearThePassword() throws Exception {
		// An empty password is tried first; each later case is name, password and the message id
		// expected for it.
		assertEquals(MigrationMessages.getMessage(80028), loginAs("admin", ""));
		String[][] cases = { { "admin", "wrong", "80032" }, { "stranger", "Test@22", "80024" }, { "olduser", "Test@22", "80023" },
				{ "labuser", "Test@22", "80025" } };
		for (String[] refused : cases) {
			assertEquals(MigrationMessages.getMessage(refused[2]), loginAs(refused[0], refused[1]), refused[0]);
			// The password field is cleared some time after the message is confirmed, so this
			// polls until it is empty; the lambda returns null, not false, because waitFor stops
			// on any non-null value.
			waitFor(() -> passwordField.getPassword().length == 0 ? true : null);
			// The login window must stay open after each refusal, since the next case reuses the
			// cached fields and button.
			assertTrue(login.isShowing());
		}
	}

	@Test
	@Order(3)
	void adminOpensTheMainWindowWithItsTwoPanels() throws Exception {
		// No message is expected for valid credentials, so instead of loginAs the test polls the
		// frames for the main window.
		click("admin", "Admin@22");
		StartDataMigrationDialog main = waitFor(() -> (StartDataMigrationDialog) Arrays.stream(Frame.getFrames())
				.filter(f -> f instanceof StartDataMigrationDialog && f.isShowing()).findFirst().orElse(null));
		try {
			// isDisplayable false means the login window was disposed, not merely hidden.
			assertFalse(login.isDisplayable());
			assertNotNull(find(main, ConnectionsPanelDialog.class, p -> true));
			assertNotNull(find(main, MigrationPanelDialog.class, p -> true));
			assertEquals("U000001", MigrationUtil.getUserProfile().getUserId());
			assertEquals(3, MigrationUtil.getDnaUsers().size());
		} finally {
			// Disposed in finally so a failed assertion does not leave the main window open.
			main.dispose();
		}
	}

	/** Enters a login, clicks Login and returns the message shown over the login window (closing it). */
	private static String loginAs(String name, String password) throws Exception {
		click(name, password);
		// Looks for a showing JDialog owned by the login window and returns the JOptionPane inside
		// it; null while none is shown keeps waitFor polling.
		JOptionPane pane = waitFor(() -> {
			for (Window window : Window.getWindows()) {
				if (window instanceof JDialog && window.isShowing() && window.getOwner() == login) {
					return find(window, JOptionPane.class, p -> true);
				}
			}
			return null;
		});
		// String.valueOf turns whatever object the pane holds as its message into text for the
		// comparison.
		String message = String.valueOf(pane.getMessage());
		// Setting the pane's value on the event thread dismisses its dialog as if OK were pressed,
		// so the login window is usable for the next attempt.
		SwingUtilities.invokeAndWait(() -> pane.setValue(JOptionPane.OK_OPTION));
		return message;
	}

	private static void click(String name, String password) throws Exception {
		// Both fields are set with invokeAndWait, so they hold the new values before the click is
		// queued, and Swing components are only touched on the event thread.
		SwingUtilities.invokeAndWait(() -> {
			userText.setText(name);
			passwordField.setText(password);
		});
		JButton loginButton = find(login, JButton.class, b -> "Login".equals(b.getText()));
		// invokeLater, not invokeAndWait: the click can open a modal dialog, and waiting on it
		// would block the test thread that must find and dismiss that dialog.
		SwingUtilities.invokeLater(loginButton::doClick);
	}

	/**
	 * Calls condition every 100 ms up to 600 times, about 60 seconds, and returns its first
	 * non-null result; null means not yet.
	 */
	private static <T> T waitFor(Supplier<T> condition) throws InterruptedException {
		for (int i = 0; i < 600; i++) {
			T value = condition.get();
			if (value != null) {
				return value;
			}
			Thread.sleep(100);
		}
		throw new AssertionError("timed out");
	}

	/**
	 * Pre-order depth-first search below root (root itself is not tested): each child is tested,
	 * then its subtree, before the next sibling; returns the first match of the type that the
	 * predicate accepts, or null.
	 */
	private static <T extends Component> T find(Container root, Class<T> type, java.util.function.Predicate<T> test) {
		for (Component child : root.getComponents()) {
			if (type.isInstance(child) && test.test(type.cast(child))) {
				return type.cast(child);
			}
			if (child instanceof Container) {
				T found = find((Container) child, type, test);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** A second start of the utility that prints each dialog's message and closes the dialog. */
	public static class SecondStart {
		/**
		 * Registered before main so that a dialog opened during startup is caught; on
		 * WINDOW_OPENED it prints the pane's message with the SHOWN: prefix the parent looks for
		 * and confirms the pane, so the child never waits on a user.
		 */
		public static void main(String[] args) {
			Toolkit.getDefaultToolkit().addAWTEventListener(event -> {
				if (event.getID() == WindowEvent.WINDOW_OPENED && event.getSource() instanceof JDialog dialog) {
					JOptionPane pane = find(dialog, JOptionPane.class, p -> true);
					System.out.println("SHOWN: " + pane.getMessage());
					pane.setValue(JOptionPane.OK_OPTION);
				}
			}, AWTEvent.WINDOW_EVENT_MASK);
			MigrationUtilityMain.main(args);
		}
	}
}
