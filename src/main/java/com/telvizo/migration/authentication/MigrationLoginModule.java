/*
 * JAAS login module of the migration utility. login collects name, password and domain through the
 * callback handler, checks them with AuthUtility, stores a profile in MigrationUtil, then checks
 * the user's details and privilege, refusing each failure with an error dialog and a
 * FailedLoginException. commit closes the login dialog and opens the start dialog, while abort and
 * logout clear the stored profile. setLoginDialog must be called first, since refuse and commit
 * both use that static dialog.
 */
package com.telvizo.migration.authentication;

import com.telvizo.auth.beans.AuthUserProfileBean;
import com.telvizo.auth.utility.AuthUtility;
import com.telvizo.cgh.ui.components.CGHJOptionPane;
import com.telvizo.migration.ui.MigrationLoginDialog;
import com.telvizo.migration.ui.MigrationMessageKeys;
import com.telvizo.migration.ui.MigrationMessages;
import com.telvizo.migration.ui.StartDataMigrationDialog;
import com.telvizo.migration.util.MigrationUtil;

import java.util.Map;
import java.util.Vector;

import javax.security.auth.Subject;
import javax.security.auth.callback.Callback;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.callback.NameCallback;
import javax.security.auth.callback.PasswordCallback;
import javax.security.auth.callback.TextInputCallback;
import javax.security.auth.login.FailedLoginException;
import javax.security.auth.login.LoginException;
import javax.security.auth.spi.LoginModule;

import org.apache.log4j.Logger;

/**
 * JAAS login of the migration utility (entry "migration"): signs the user in on the domain, then
 * lets only enabled CytoDx users with the data migration privilege through, and opens the main window.
 */
public class MigrationLoginModule implements LoginModule {

	private static Logger objLogger = Logger.getLogger(MigrationLoginModule.class.getName());

	/** Privilege a CytoDx user needs to run the migration. */
	public static final String MIGRATION_PRIVILEGE = "Data Migration";

	private static MigrationLoginDialog loginDialog;

	private CallbackHandler callbackHandler;

	public static void setLoginDialog(MigrationLoginDialog dialog) {
		loginDialog = dialog;
	}

	public void initialize(Subject subject, CallbackHandler callbackHandler, Map<String, ?> sharedState, Map<String, ?> options) {
		this.callbackHandler = callbackHandler;
	}

	public boolean login() throws LoginException {
		NameCallback nameCallback = new NameCallback("name");
		PasswordCallback passwordCallback = new PasswordCallback("password", false);
		TextInputCallback domainCallback = new TextInputCallback("domain");
		try {
			// Any failure of the handler, such as an unsupported callback, becomes a refused login
			// with the general authentication message.
			callbackHandler.handle(new Callback[] { nameCallback, passwordCallback, domainCallback });
		} catch (Exception e) {
			throw refuse(MigrationMessageKeys.PROBLEM_WHILE_AUTHENTICATING_USER, e.getMessage());
		}
		String name = nameCallback.getName();
		String domain = domainCallback.getText();
		char[] password = passwordCallback.getPassword();
		// A missing password is passed on as null, not as an empty string.
		if (!AuthUtility.authenticateUser(name, password == null ? null : new String(password), domain)) {
			throw refuse(MigrationMessageKeys.PROBLEM_WHILE_AUTHENTICATING_USER, "Sign-in failed for " + domain + "\\" + name);
		}
		try {
			AuthUserProfileBean profile = new AuthUserProfileBean();
			profile.setUserName(name);
			profile.setUserDomain(domain);
			// The profile is stored before the lookups below; the user id is set on the same
			// object only once the details are read.
			MigrationUtil.setUserProfile(profile);

			Vector userDetails = MigrationUtil.getUserdetailsForAuntentication(name, domain);
			if (userDetails == null) {
				throw refuse(MigrationMessageKeys.AUTHENTICATION_ERROR_USER_NOT_FOUND, "Unknown user " + domain + "\\" + name);
			}
			// Element 0 is read as a Boolean that is true for a disabled user, and element 2 as
			// the user id; a null or wrongly typed element throws a RuntimeException, which is
			// caught below.
			if ((Boolean) userDetails.get(0)) {
				throw refuse(MigrationMessageKeys.AUTHENTICATION_ERROR_USER_DISABLED, "Disabled user " + domain + "\\" + name);
			}
			profile.setUserId((String) userDetails.get(2));
			if (!MigrationUtil.getPrivilegesForCurrentUserForMigration().contains(MIGRATION_PRIVILEGE)) {
				throw refuse(MigrationMessageKeys.USER_NOT_HAVE_MIGRATION_PRIVILIGES, "No migration privilege for " + domain + "\\" + name);
			}
		} catch (RuntimeException e) {
			// FailedLoginException from refuse is not a RuntimeException, so it passes this catch
			// with its own message key; only unexpected runtime errors end here with the general
			// one.
			objLogger.error(e);
			throw refuse(MigrationMessageKeys.PROBLEM_WHILE_AUTHENTICATING_USER, e.getMessage());
		}
		return true;
	}

	/** Shows the message over the login window and returns the exception refusing the login. */
	private LoginException refuse(int messageKey, String reason) {
		// The dialog is shown before the exception is returned, so the user sees the reason; the
		// detailed reason text goes only into the exception.
		CGHJOptionPane.showMessageDialog(loginDialog, MigrationMessages.getMessage(messageKey), MigrationMessages.getMessage(MigrationMessageKeys.AUTH_ERROR),
				CGHJOptionPane.ERROR_MESSAGE);
		return new FailedLoginException(reason);
	}

	public boolean commit() throws LoginException {
		// Runs after login succeeded; the backup is taken before the login window is closed and
		// the start dialog is opened.
		MigrationUtil.takeUserbackup();
		loginDialog.dispose();
		new StartDataMigrationDialog().createUI();
		return true;
	}

	public boolean abort() throws LoginException {
		// Clears the profile that login stored, so a refused attempt leaves no user set.
		MigrationUtil.setUserProfile(null);
		return true;
	}

	public boolean logout() throws LoginException {
		MigrationUtil.setUserProfile(null);
		return true;
	}
}
