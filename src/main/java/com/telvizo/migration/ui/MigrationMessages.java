/*
 * Picks a locale from configuration properties, loads the matching resource bundle and returns
 * messages from it, either plain or filled in through a MessageFormat. loadResourceBundle must run
 * first, because it sets the static locale, bundle and formatter that every getter reads. If it
 * has not run, getMessage throws a NullPointerException, since only missing-key and wrong-type
 * errors are caught. Integer keys are turned into their decimal strings before lookup.
 */
package com.telvizo.migration.ui;

import com.telvizo.migration.util.MigrationUtil;

import java.text.MessageFormat;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import org.apache.log4j.Logger;

public class MigrationMessages 
{
    private static Logger logger = Logger.getLogger(MigrationMessages.class.getName());
    private static Locale locale;
    private static ResourceBundle resourceBundle;
    private static MessageFormat formatter;

    /** Set locale and resource bundle for given locale */
    public static void loadResourceBundle() 
    {
        logger.debug("Loading the resource bundle for migration utility...");
        String language = MigrationUtil.getProperty("language");
        String country = MigrationUtil.getProperty("country");
        String bundleBaseName = MigrationUtil.getProperty("bundleBaseName");
        String useSystemLocaleProp = MigrationUtil.getProperty("USE_SYSTEM_LOCALE");

        // Configured language and country are used only when USE_SYSTEM_LOCALE is present and not
        // "true" (the check ignores case). For example, "false" with ja and JP gives ja_JP. If the
        // property is missing or "true", the system default locale is used.
        if(useSystemLocaleProp != null && !Boolean.valueOf(useSystemLocaleProp))
        {
           if(language!=null && country!=null)
            locale = Locale.of(language, country);
            else
            locale = Locale.getDefault();
        }
        else
        {
            locale = Locale.getDefault();
        }

        // Locale.toString gives the form "ja_JP", which is compared against the comma-split
        // supported list. An unsupported locale falls back to the configured pair, even if that
        // pair is not in the list either, and otherwise to en_US.
        List<String> localesSupported = Arrays.asList(MigrationUtil.getProperty("SUPPORTED_LOCALE", "en_US,zh_CN,ja_JP,ru_RU").split(","));
        if(locale == null || !localesSupported.contains(locale.toString()))
        {
            System.out.println("Locale not supported, shifting to locale in config file: "+language+"_"+country);
            if(language!=null && country!=null)
            locale = Locale.of(language, country);
            else
            locale = Locale.of("en", "US");
        }

        try 
        {
            // If loading fails, the same base name is retried with en_US. An exception from that
            // second attempt is not caught here.
            resourceBundle = ResourceBundle.getBundle(bundleBaseName, locale, new UTF8Control());
        }
        catch (Exception e) 
        {
            System.out.println("Locale files not found: " + e.getMessage());
            e.printStackTrace();
            logger.error(e.getMessage());

            // Fall back to English
            locale = Locale.of("en", "US");
            resourceBundle = ResourceBundle.getBundle(bundleBaseName, locale, new UTF8Control());
        }

        // The formatter starts with an empty pattern; its locale decides how number and date
        // arguments are rendered in getPattern.
        formatter = new MessageFormat("");
        formatter.setLocale(locale);
        logger.debug("Loaded resource bundle for migration utility...");
    }
    
    
    public static String getMessage(final String pkey) 
    {
    	String strMessage;

    	try 
    	{
    		 // A missing key or a non-string value returns the key itself, so key "1234" with no
    		 // entry displays as "1234".
    		 strMessage = resourceBundle.getString(pkey);
    	}
    	catch (MissingResourceException | ClassCastException e) 
    	{
    		// object not found in resource bundle.      
    		strMessage = pkey;
    	}
    	return strMessage;
    }
    
	public static String getErrorMessage(final int pnIndex) 
    {
        return getMessage(pnIndex);
    }

    /**
     * Retrieve a message for a given message key
     *
     * @param messageKey
     *            key used to look up the appropriate message
     *
     * @return the string for this key
     */
    public static String getMessage(final int messageKey) 
    {
        // For example, key 42 is looked up as the string "42".
        return getMessage(Integer.toString(messageKey));
    }

    
    /**
     * Format the message for a given message key with the given arguments
     *
     * @param messageKey
     *            key used to look up the appropriate message
     * @return the formatted string for this key
     */
	public static String getPattern(final int messageKey, final Object[] args) 
    {
        // The one shared formatter takes each new pattern in turn. For example, "Copied {0} rows"
        // with args {5} gives "Copied 5 rows"; single quotes in messages follow MessageFormat
        // quoting rules.
        formatter.applyPattern(getMessage(messageKey));
        return formatter.format(args);
    }
	public static String getPattern(final String messageKey, final Object[] args) 
    {
        formatter.applyPattern(getMessage(messageKey));
        return formatter.format(args);
    }
}
