package com.telvizo.cgh.ui.components;

import de.centigrade.agilentlaf.support.AgilentLafControl;

import javax.swing.JPanel;

/**
 * Panel styled by the application's look-and-feel.
 */
public class CGHPanel extends JPanel {

	private static final long serialVersionUID = 1L;

	/** Style of a panel holding a row of buttons. */
	public static String BUTTON_PANEL = ":bizlaf:ButtonPanel";

	public static CGHPanel createNewPanel() {
		return new CGHPanel();
	}

	public void setBizLafStyle(String style) {
		AgilentLafControl.get().setStyle(this, style);
	}
}
