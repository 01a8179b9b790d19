package com.telvizo.cgh.util;

/**
 * Platform helpers.
 */
public class Util {

	/** true when running on macOS. */
	public static boolean isMacOS = System.getProperty("os.name", "").toLowerCase().startsWith("mac");
}
