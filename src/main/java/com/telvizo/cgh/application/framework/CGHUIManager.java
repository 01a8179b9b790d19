package com.telvizo.cgh.application.framework;

import java.awt.Component;
import java.awt.KeyboardFocusManager;

/**
 * Gives the application's window that dialogs are shown over.
 */
public class CGHUIManager {

	/**
	 * @return the active window of the application, or null when none of its
	 *         windows is active (dialogs are then centred on the screen)
	 */
	public static Component getParentComponent() {
		return KeyboardFocusManager.getCurrentKeyboardFocusManager().getActiveWindow();
	}
}
