/*
 * Shows a login window for a data migration tool and authenticates the entered credentials through
 * JAAS. createUI assembles a header of logo links, a read-only HTML list of prerequisites and a
 * sign-in panel; building the sign-in panel calls init, which creates the domain input and the
 * Enter-key bindings. The Login button and Enter in the password or domain input both run
 * validateInput, which copies the trimmed inputs into the name, password and domain fields, and
 * then okAction. okAction splits a backslash-qualified user name and hands the values to a
 * LoginContext. Cancel and closing the window both end the JVM.
 */
package com.telvizo.migration.ui;

import com.telvizo.auth.utility.AuthUtility;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.ui.MainMenuTabs;
import com.telvizo.cgh.ui.components.CGHJOptionPane;
import com.telvizo.cgh.ui.components.ImageResource;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.cgh.util.Util;
import com.telvizo.labs.lsibeans.BrowserLauncher;
import com.telvizo.migration.authentication.MigrationCallbackHandler;
import com.telvizo.migration.authentication.MigrationLoginModule;
import com.jidesoft.pane.CollapsiblePane;
import com.jidesoft.swing.PartialLineBorder;

import de.centigrade.agilentlaf.support.AgilentLafControl;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.util.ArrayList;
import java.util.StringTokenizer;

import javax.security.auth.login.LoginContext;
import javax.security.auth.login.LoginException;
import javax.swing.AbstractAction;
import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.border.TitledBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import org.apache.log4j.Logger;

public class MigrationLoginDialog extends JFrame {

	private static final long serialVersionUID = 6624908341731681015L;

	/** Initialize Log4j instance. */
	private static Logger objLogger = Logger.getLogger(MigrationLoginDialog.class.getName());

	private JTextField userText;
	/**
	 * Typed as JComponent because init makes it either a JComboBox of domains or, on macOS, a
	 * JTextField. validateInput casts it using the same Util.isMacOS test, so the two places must
	 * change together.
	 */
	private JComponent domainCombo;
	private JPasswordField passwordField;
	/**
	 * These fields are shared state: validateInput fills them from the controls, and okAction
	 * reads them and may replace name and domain. okAction therefore relies on validateInput
	 * having run first.
	 */
	private String name, password, domain;

	/**
	 * Builds and shows the whole window. None of this runs in a constructor, so the component
	 * fields stay null until this method is called.
	 */
	public void createUI() {

		setTitle("Agilent CytoDx Migration Utility - Login");

		setSize(900, 380);

		setLocationRelativeTo(null);
		// Closing the window exits the JVM with status 0, while the Cancel button exits with -1.
		setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);

		setIconImage(new ImageIcon(ImageResource.class.getResource("jideIcons/homePage/cytogenomics-mini-icon.png")).getImage());

		setResizable(false);

		JPanel p = new JPanel(new BorderLayout(3, 2));
		p.setBorder(new TitledBorder(""));
		p.add(createNorthSidePanel(), BorderLayout.NORTH);
		p.add(infoPanel(), BorderLayout.CENTER);
		// loginPanel creates passwordField and, through init, domainCombo, so it must run before
		// the focus calls below.
		p.add(loginPanel(), BorderLayout.EAST);
		add(p);
		// The window is made visible first because a focus request on a component that is not yet
		// displayable has no effect.
		this.setVisible(true);
		passwordField.requestFocusInWindow();
		passwordField.requestFocus();

	}

	/**
	 * Builds a two-column grid of labels and inputs, with the buttons in a fourth row. The grid is
	 * wrapped in a titled pane that cannot be collapsed.
	 */
	private JComponent loginPanel() {

		JLabel usernameLabel, passwordLabel, domainLabel;

		usernameLabel = new JLabel(CGHMessages.getMessage("USERNAME"));
		passwordLabel = new JLabel(CGHMessages.getMessage("PASSWORD"));
		domainLabel = new JLabel(CGHMessages.getMessage("DOMAIN"));
		AgilentLafControl.get().setStyle(usernameLabel, ":agilentlaf:LargeBold");
		AgilentLafControl.get().setStyle(domainLabel, ":agilentlaf:LargeBold");
		AgilentLafControl.get().setStyle(passwordLabel, ":agilentlaf:LargeBold");
		userText = new JTextField(18);
		passwordField = new JPasswordField(18);

		// This call must come before domainCombo is sized and added below, because init is what
		// creates it. init also uses passwordField and userText, which are created just above.
		init();

		JPanel loginPanel = new JPanel(new GridBagLayout());

		// Each label's top inset is 2 pixels larger than that of its input (17 vs 15, then 10 vs
		// 8), so the label sits slightly lower than the input in the same row.
		loginPanel.add(usernameLabel,
				new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(17, 5, 0, 5), 0, 0));

		loginPanel.add(passwordLabel,
				new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(10, 5, 0, 5), 0, 0));

		loginPanel.add(domainLabel,
				new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(10, 5, 0, 5), 0, 0));

		// The width of 80 replaces the preferred width from 18 columns. Horizontal fill with
		// weightx 1.0 then stretches each input across the column's actual width.
		userText.setPreferredSize(new Dimension(80, 28));
		passwordField.setPreferredSize(new Dimension(80, 28));
		domainCombo.setPreferredSize(new Dimension(80, 28));

		loginPanel.add(userText,
				new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(15, 0, 0, 5), 0, 0));

		loginPanel.add(passwordField,
				new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(8, 0, 0, 5), 0, 0));

		loginPanel.add(domainCombo,
				new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(8, 0, 0, 5), 0, 0));

		// gridwidth 2 makes the button row span beneath both the label and input columns.
		loginPanel.add(getButtonPane(),
				new GridBagConstraints(0, 3, 2, 2, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(10, 10, 5, 3), 0, 0));

		// A "DOMAIN\\user" name carries its own domain, so the domain field is disabled
		this.userText.getDocument().addDocumentListener(new DocumentListener() {

			public void removeUpdate(DocumentEvent event) {
				keyPressed();
			}

			public void insertUpdate(DocumentEvent event) {
				keyPressed();
			}

			public void changedUpdate(DocumentEvent event) {
				keyPressed();
			}

			// The listener is attached after init pre-fills the user name, so that initial text
			// never toggles the domain input; only later edits and pastes do. Disabling affects
			// only the control: validateInput still reads its value.
			public void keyPressed() {
				if (userText.getText().contains(MigrationConstants.DOUBLE_BACKSLASH)) {
					domainCombo.setEnabled(false);
				} else {
					domainCombo.setEnabled(true);
				}
			}
		});

		CollapsiblePane signinPane = new CollapsiblePane("Sign In");
		AgilentLafControl.get().setStyle(signinPane, ":agilentlaf:LightTitled");
		signinPane.setCollapsible(false);

		signinPane.add(loginPanel);

		return signinPane;
	}

	/**
	 * The version is a fixed string spliced into several sentences of the HTML, so changing it
	 * means editing this literal.
	 */
	private JComponent infoPanel() {
		String version = "2.2";

		String infoText = "<HTML><BODY><p><strong>Please note the following points prior to starting a migration:</strong></p><ul style=\"list-style-type: disc;\"><li>Utility can migrate data from CytoDx version 1.1 & 1.2 into version " + version + ". Data migration from versions prior to 1.1 are not supported.</li>"
				+ "<li>Only users with administrator privileges in CytoDx " + version + " can perform migration. If you are the user who installed CytoDx " + version + ", then you have the necessary privileges.</li>"
				+ "<li>Ensure you have enough disk space to accommodate the migrated data. Data from the previous version will not be deleted upon completion of migration.</li><li><font color='red'>If CytoDx already contains data, the utility DELETES THIS DATA prior to migration. It is strongly recommended that you take backups of your existing data from " + version + ".</font></li><li>User specific data will not be migrated.</li>" + "<li>Workflow output reports for migrated samples analyzed in 1.1/1.2 can only be accessed by local machine client and not by other users over the network. However signed off reports are accessible to all users.</li><li><strong>Before starting the migration process, you must confirm the following:</strong></li><ul style=\"list-style-type: disc;\"><li>No CytoDx client users are logged in to the previous version or to version " + version + ".</li>"
				+ "<li>No workflows are running in the previous version or in version " + version + ".</li>" + "<li>Auto-Processing is stopped for all CytoDx clients in the previous version and in version " + version + ".</li>"
				+ "<li>No CytoDx database backup or restore activities are in progress in the previous version or in version " + version + ".</li></BODY></HTML>";

		JEditorPane textPane = new JEditorPane("text/html", infoText);

		textPane.setEditable(false);
		textPane.setOpaque(false);
		textPane.setBackground(Color.white);
		CollapsiblePane infoPane = new CollapsiblePane("Migration Pre-requisite");
		AgilentLafControl.get().setStyle(infoPane, ":agilentlaf:LightTitled");
		infoPane.setCollapsible(false);
		infoPane.getContentPane().setLayout(new BorderLayout());
		// The scroll pane keeps the long prerequisite list usable inside the fixed 900x380 frame.
		JScrollPane scrollPane = new JScrollPane();
		AgilentLafControl.get().setStyle(scrollPane, ":bizlaf:PlainDark");
		scrollPane.setViewportView(textPane);
		infoPane.add(scrollPane, BorderLayout.CENTER);
		return infoPane;
	}

	private JComponent createNorthSidePanel() {
		ImageIcon logoImageIcon = new ImageIcon(ImageResource.class.getResource("jideIcons/homePage/cytogenomics-logo.png"));
		JLabel agilentLogoLabel = new JLabel(logoImageIcon);
		// Opens the URL stored as the clicked label's name
		MouseAdapter hyperlinkListener = new MouseAdapter() {
			// The event source is cast to JLabel, so this adapter must only be attached to labels.
			// An IOException from launching the browser is printed and otherwise ignored.
			public void mouseClicked(final MouseEvent event) {
				try {
					BrowserLauncher.openURL(((JLabel) event.getSource()).getName());
				} catch (IOException e) {

					e.printStackTrace();
				}
			}

			public void mouseExited(final MouseEvent event) {
				((JLabel) event.getSource()).setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
			}

			public void mouseEntered(final MouseEvent event) {
				((JLabel) event.getSource()).setCursor(new Cursor(Cursor.HAND_CURSOR));
			}
		};
		ImageIcon agilentlink = new ImageIcon(ImageResource.class.getResource("jideIcons/homePage/Aglient-Sign-Lockup.png"));
		JLabel agilentic = new JLabel(agilentlink);
		// The link target comes from a configuration property, with a built-in fallback. It also
		// serves as the tooltip, so the user sees where a click leads.
		agilentic.setName(CGHUtil.getProperty("AGILENT_TECH_LINK", "http://www.company.example/"));
		agilentic.setToolTipText(agilentic.getName());
		agilentic.addMouseListener(hyperlinkListener);

		ImageIcon genomicsLink = new ImageIcon(ImageResource.class.getResource("jideIcons/homePage/Genomics-Sign-Lockup.png"));
		JLabel gnmicsic = new JLabel(genomicsLink);
		gnmicsic.setName(CGHUtil.getProperty("GENOMICS_LINK", "https://www.company.example/en/products/genomics"));
		gnmicsic.setToolTipText(gnmicsic.getName());
		gnmicsic.addMouseListener(hyperlinkListener);
		gnmicsic.setBorder(new PartialLineBorder(new Color(202, 200, 203), 1, 8));

		// Draws the shared header image scaled to the panel's current size. super.paintComponent
		// is not called, so when the image is null nothing is drawn and, since the panel is
		// non-opaque, the parent shows through.
		JPanel headerPanels = new JPanel(new GridBagLayout()) {
			public void paintComponent(final Graphics g) {
				if (MainMenuTabs.PANEL_IMAGE_HEADER != null) {
					g.drawImage(MainMenuTabs.PANEL_IMAGE_HEADER, 0, 0, getWidth(), getHeight(), this);
				}

			}

		};
		headerPanels.setOpaque(false);
		headerPanels.add(agilentLogoLabel,
				new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 15, 0, 2), 0, 0));
		// The strut shares cell (0,0) with the logo and carries weightx 1.0, so column 0 absorbs
		// all extra width. That pushes the two link icons in columns 2 and 3 to the right edge,
		// and the 200-pixel strut sets a minimum gap.
		headerPanels.add(Box.createHorizontalStrut(200),
				new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
		headerPanels.add(agilentic,
				new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(4, 2, 4, 2), 0, 0));
		headerPanels.add(gnmicsic,
				new GridBagConstraints(3, 0, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(4, 5, 4, 10), 0, 0));

		headerPanels.setBorder(MainMenuTabs.Panel_Rounded_Border);
		return headerPanels;
	}

	private void init() {
		// The domain list is fetched only once, here, so the drop-down's contents stay fixed for
		// the life of the window.
		if (!Util.isMacOS)
			domainCombo = new JComboBox(AuthUtility.getDomainList());
		else
			domainCombo = new JTextField();

		// Enter is bound only on the password and domain inputs, through each component's focused
		// input map, so pressing Enter in the user name field does nothing. Both bindings run the
		// same validate-then-login sequence as the Login button.
		this.passwordField.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "ENTER");
		this.passwordField.getActionMap().put("ENTER", new AbstractAction() {
			private static final long serialVersionUID = -3270269330107356024L;

			public void actionPerformed(ActionEvent evt) {
				if (validateInput()) {
					okAction();
				}
			}
		});

		this.domainCombo.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "ENTER");
		this.domainCombo.getActionMap().put("ENTER", new AbstractAction() {
			private static final long serialVersionUID = -3270269330107356024L;

			public void actionPerformed(ActionEvent evt) {
				if (validateInput()) {
					okAction();
				}
			}
		});

		// Pre-fills the operating-system account name in lower case; for example, "Admin" becomes
		// "admin".
		userText.setText(System.getProperty("user.name").toLowerCase());
	}

	private JPanel getButtonPane() {
		final JButton okButton = new JButton("Login");

		final JButton cancelButton = new JButton("Cancel");
		// One listener serves both buttons and tells them apart by event source. Cancel exits
		// immediately with status -1, without asking for confirmation.
		ActionListener okCancelListener = new ActionListener() {
			public void actionPerformed(final ActionEvent e) {
				if (e.getSource().equals(cancelButton)) {
					objLogger.debug("Migration cancelled..");
					System.exit(-1);
				} else if (e.getSource().equals(okButton)) {
					if (validateInput()) {
						okAction();
					}
				}

			}
		};

		// These mnemonics give Alt+L for Login and Alt+C for Cancel on most look-and-feels.
		okButton.setMnemonic(KeyEvent.VK_L);
		cancelButton.setMnemonic(KeyEvent.VK_C);
		cancelButton.addActionListener(okCancelListener);
		okButton.addActionListener(okCancelListener);
		JPanel buttonPane = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttonPane.add(okButton);
		buttonPane.add(cancelButton);
		return buttonPane;

	}

	/**
	 * Shows at most one error dialog: once the name check fails, the "&& valid" guard skips the
	 * password check. Both blank cases use the same blank-credentials message.
	 */
	private boolean validateInput() {

		boolean valid = true;
		// Trimming makes whitespace-only input count as blank; for example, "   " becomes "" and
		// fails. The password is trimmed too, so leading or trailing spaces never reach the login
		// module.
		name = userText.getText();
		if (name != null)
			name = name.trim();
		if (!Util.isMacOS)
			domain = ((JComboBox) domainCombo).getSelectedItem().toString();
		else
			domain = ((JTextField) domainCombo).getText().trim();

		password = passwordField.getText();
		if (password != null)
			password = password.trim();
		if ((name == null || name.isEmpty()) && valid) {
			CGHJOptionPane.showMessageDialog(MigrationLoginDialog.this, MigrationMessages.getMessage(MigrationMessageKeys.USERNAME_AND_PASSWORD_SHOULD_NOT_BE_BLANK), MigrationMessages
					.getMessage(MigrationMessageKeys.ERROR), CGHJOptionPane.ERROR_MESSAGE);
			valid = false;
		}

		if ((password == null || password.isEmpty()) && valid) {
			CGHJOptionPane.showMessageDialog(MigrationLoginDialog.this, MigrationMessages.getMessage(MigrationMessageKeys.USERNAME_AND_PASSWORD_SHOULD_NOT_BE_BLANK), MigrationMessages
					.getMessage(MigrationMessageKeys.ERROR), CGHJOptionPane.ERROR_MESSAGE);
			valid = false;
		}
		return valid;
	}

	/**
	 * Reset password field
	 */
	public void resetUI() {
		passwordField.setText("");
	}

	/**
	 * Authenticates using the "migration" entry of the active JAAS configuration. Only failure is
	 * handled here, by logging the error, clearing the password and leaving the window open for
	 * another try.
	 */
	private void okAction() {
		try {
		
			if(name==null) {
		      name="";
			}
			// A "DOMAIN\\user" name overrides the selected domain
			StringTokenizer nameTokens = new StringTokenizer(name, "\\");
			ArrayList tokenList = new ArrayList();
			while (nameTokens.hasMoreTokens()) {
				tokenList.add(nameTokens.nextToken());
			}
			if (tokenList.size() == 2) {
				name = (String) tokenList.get(1);
				domain = (String) tokenList.get(0);
			}

			LoginContext cntxt = new LoginContext("migration", new MigrationCallbackHandler(name, password, domain));
			// The dialog is registered before login() because JAAS creates and runs the configured
			// login modules inside that call.
			MigrationLoginModule.setLoginDialog(this);
			cntxt.login();
		} catch (LoginException lEx) {
			objLogger.error(CGHException.GENERIC_ERROR, lEx);
			// resetUI clears only the password, so the user name and domain stay filled in for the
			// retry.
			resetUI();
			lEx.printStackTrace();
		}
	}
}
