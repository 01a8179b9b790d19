package com.telvizo.cgh.common;

import java.io.File;

/**
 * Application constants of the CytoDx client.
 */
public interface CGHConstants {

	String FILE_SEPERATOR = File.separator;
}
