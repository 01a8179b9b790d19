/*
 * Stand-in for the vendor look-and-feel control (Centigrade "Agilent" look-and-feel, not public):
 * applies the named styles it can with plain Swing (fonts, backgrounds, borders) and ignores the others.
 */
package de.centigrade.agilentlaf.support;

import java.awt.Color;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.JComponent;

public class AgilentLafControl {

	private static final AgilentLafControl INSTANCE = new AgilentLafControl();

	public static AgilentLafControl get() {
		return INSTANCE;
	}

	public void setStyle(JComponent c, String style) {
		c.putClientProperty("style", style);
		if (style.endsWith(":LargeBold")) {
			Font font = c.getFont();
			c.setFont(font.deriveFont(Font.BOLD, font.getSize2D() + 2f));
		} else if (style.endsWith(":LightTitled")) {
			c.setBackground(new Color(248, 248, 248));
			c.setBorder(BorderFactory.createLineBorder(new Color(202, 200, 203)));
		} else if (style.endsWith(":PlainDark")) {
			c.setBorder(BorderFactory.createLineBorder(Color.DARK_GRAY));
		}
	}
}
