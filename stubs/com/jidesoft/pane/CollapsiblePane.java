/*
 * Stand-in for JIDE's commercial CollapsiblePane (jide-components, not in jide-oss):
 * a titled pane whose title bar folds its content pane in and out while it is collapsible.
 * Only the members the migration utility calls.
 */
package com.jidesoft.pane;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class CollapsiblePane extends JPanel {

	private static final long serialVersionUID = 1L;

	private final JPanel contentPane = new JPanel(new BorderLayout());
	private boolean collapsible = true;

	public CollapsiblePane(String title) {
		super(new BorderLayout());
		JLabel titleLabel = new JLabel(title);
		titleLabel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createMatteBorder(0, 0, 1, 0, Color.LIGHT_GRAY),
				BorderFactory.createEmptyBorder(4, 6, 4, 6)));
		titleLabel.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				if (collapsible) {
					contentPane.setVisible(!contentPane.isVisible());
					revalidate();
				}
			}
		});
		super.addImpl(titleLabel, BorderLayout.NORTH, -1);
		super.addImpl(contentPane, BorderLayout.CENTER, -1);
	}

	public void setCollapsible(boolean collapsible) {
		this.collapsible = collapsible;
		if (!collapsible) {
			contentPane.setVisible(true);
		}
	}

	public Container getContentPane() {
		return contentPane;
	}

	/** Children go into the content pane, as in JIDE. */
	@Override
	protected void addImpl(Component comp, Object constraints, int index) {
		contentPane.add(comp, constraints, index);
	}
}
