/*
 * A JAAS CallbackHandler that answers a login module's callbacks with the values given to its
 * constructor.
 */
package com.telvizo.migration.authentication;

import java.io.IOException;

import javax.security.auth.callback.Callback;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.callback.NameCallback;
import javax.security.auth.callback.PasswordCallback;
import javax.security.auth.callback.TextInputCallback;
import javax.security.auth.callback.UnsupportedCallbackException;

/**
 * Hands the user name, password and domain entered in the login window to the login module.
 */
public class MigrationCallbackHandler implements CallbackHandler {

	private final String name;
	private final String password;
	private final String domain;

	public MigrationCallbackHandler(String name, String password, String domain) {
		this.name = name;
		this.password = password;
		this.domain = domain;
	}

	/**
	 * Fills the callbacks in array order. A name callback gets the name, a password callback gets
	 * the password, and a text input callback gets the domain.
	 */
	public void handle(Callback[] callbacks) throws IOException, UnsupportedCallbackException {
		// A null password is passed on as null. Otherwise each call gets a new char array copied
		// from the string.
		for (Callback callback : callbacks) {
			if (callback instanceof NameCallback) {
				((NameCallback) callback).setName(name);
			} else if (callback instanceof PasswordCallback) {
				((PasswordCallback) callback).setPassword(password == null ? null : password.toCharArray());
			} else if (callback instanceof TextInputCallback) {
				((TextInputCallback) callback).setText(domain);
			} else {
				// An unknown callback type stops the loop, and callbacks earlier in the array stay
				// filled.
				throw new UnsupportedCallbackException(callback);
			}
		}
	}
}
