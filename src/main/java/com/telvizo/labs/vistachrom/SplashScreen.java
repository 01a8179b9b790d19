package com.telvizo.labs.vistachrom;

import java.awt.Component;

/**
 * Splash screen of the application. ALREADY_ONE_WINDOW is the window the
 * "application is already running" message is shown over (null: centred on the screen).
 */
public class SplashScreen {

	public static Component ALREADY_ONE_WINDOW = null;
}
