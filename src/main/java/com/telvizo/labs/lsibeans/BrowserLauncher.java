/*
 * Opens a URL in the system browser through java.awt.Desktop.
 */
package com.telvizo.labs.lsibeans;

import java.awt.Desktop;
import java.io.IOException;
import java.net.URI;

/**
 * Opens web pages in the system browser.
 */
public class BrowserLauncher {

	public static void openURL(String url) throws IOException {
		// Checks first, so an unsupported platform gives an IOException.
		if (!Desktop.isDesktopSupported() || !Desktop.getDesktop().isSupported(Desktop.Action.BROWSE)) {
			throw new IOException("No system browser to open " + url);
		}
		// URI.create throws IllegalArgumentException for a malformed url.
		Desktop.getDesktop().browse(URI.create(url));
	}
}
