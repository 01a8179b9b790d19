package com.telvizo.cgh.ui;

import com.telvizo.cgh.util.CGHUtil;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import org.apache.log4j.Logger;

/**
 * Messages of the CytoDx client, read from the CGH resource bundle.
 */
public class CGHMessages {

	private static Logger logger = Logger.getLogger(CGHMessages.class.getName());

	/** Base name of the CGH bundle on the class path. */
	public static final String BUNDLE_BASE_NAME = "com.telvizo.cgh.ui.CGHResources";

	private static Locale locale;
	private static ResourceBundle resourceBundle;
	private static MessageFormat formatter;

	/**
	 * Set locale and resource bundle: the locale named by the CGH properties
	 * "language" and "country", else the system locale.
	 */
	public static synchronized void loadResourceBundle() {
		logger.debug("Loading the CGH resource bundle...");
		String language = CGHUtil.getProperty("language");
		String country = CGHUtil.getProperty("country");
		if (language != null && country != null) {
			locale = Locale.of(language, country);
		} else {
			locale = Locale.getDefault();
		}
		resourceBundle = ResourceBundle.getBundle(BUNDLE_BASE_NAME, locale);
		formatter = new MessageFormat("");
		formatter.setLocale(locale);
	}

	private static ResourceBundle getBundle() {
		if (resourceBundle == null) {
			loadResourceBundle();
		}
		return resourceBundle;
	}

	/**
	 * @return the message for the key, or the key itself when the bundle does not hold it
	 */
	public static String getMessage(final String pkey) {
		try {
			return getBundle().getString(pkey);
		} catch (MissingResourceException | ClassCastException e) {
			return pkey;
		}
	}

	public static String getMessage(final int messageKey) {
		return getMessage(Integer.toString(messageKey));
	}

	/**
	 * Format the message of the key with the given arguments.
	 */
	public static synchronized String getPattern(final int messageKey, final Object[] args) {
		String pattern = getMessage(messageKey);
		formatter.applyPattern(pattern);
		return formatter.format(args);
	}
}
