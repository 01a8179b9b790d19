package com.telvizo.cgh.ui.components;

import javax.swing.JOptionPane;

/**
 * The application's option pane (message and confirmation dialogs).
 */
public class CGHJOptionPane extends JOptionPane {

	private static final long serialVersionUID = 1L;
}
