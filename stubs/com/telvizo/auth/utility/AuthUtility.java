/*
 * Stand-in for the CytoDx Windows domain sign-in service: checks a user name, domain and password
 * against the local accounts file config/local-accounts.properties (another file can be named with
 * the system property cytodx.local.accounts). One line per account:
 *   <user>@<DOMAIN>=pbkdf2:<iterations>:<base64 salt>:<base64 PBKDF2WithHmacSHA256 hash of the password>
 * User names and domains match case-insensitively, as on Windows.
 */
package com.telvizo.auth.utility;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.LinkedHashSet;
import java.util.Properties;
import java.util.Set;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

import org.apache.log4j.Logger;

public class AuthUtility {

	private static Logger objLogger = Logger.getLogger(AuthUtility.class.getName());

	private static Properties loadAccounts() {
		Properties accounts = new Properties();
		String file = System.getProperty("cytodx.local.accounts", "config/local-accounts.properties");
		try (InputStream in = new FileInputStream(file)) {
			accounts.load(in);
		} catch (IOException e) {
			objLogger.error("Cannot read the local accounts file " + file, e);
		}
		return accounts;
	}

	/**
	 * @return the domains of the local accounts, in file order
	 */
	public static String[] getDomainList() {
		Set<String> domains = new LinkedHashSet<>();
		for (String account : loadAccounts().stringPropertyNames()) {
			domains.add(account.substring(account.lastIndexOf('@') + 1).toUpperCase());
		}
		return domains.toArray(new String[0]);
	}

	/**
	 * Signs a user in.
	 * 
	 * @return true when the domain has an account of that name whose password matches
	 */
	public static boolean authenticateUser(String userName, String password, String domain) {
		if (userName == null || password == null || domain == null) {
			return false;
		}
		String wanted = userName + "@" + domain;
		Properties accounts = loadAccounts();
		for (String account : accounts.stringPropertyNames()) {
			if (account.equalsIgnoreCase(wanted)) {
				String[] parts = accounts.getProperty(account).trim().split(":");
				try {
					PBEKeySpec spec = new PBEKeySpec(password.toCharArray(), Base64.getDecoder().decode(parts[2]),
							Integer.parseInt(parts[1]), 256);
					byte[] hash = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256").generateSecret(spec).getEncoded();
					return "pbkdf2".equals(parts[0]) && MessageDigest.isEqual(hash, Base64.getDecoder().decode(parts[3]));
				} catch (Exception e) {
					objLogger.error("Bad entry for " + account + " in the local accounts file", e);
					return false;
				}
			}
		}
		return false;
	}
}
