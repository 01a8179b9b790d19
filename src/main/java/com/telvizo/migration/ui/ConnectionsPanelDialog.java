/*
 * Builds a Swing panel where the user enters host and port for the old (source) and new (target)
 * database, tests both connections, and saves the old-database settings. Two inner
 * ConnectionDailog objects each load a driver, URL template, credentials and starting host/port,
 * build their own fields and status label, and listen for edits. Any edit sets isedit, re-enables
 * the test button and disables the start and export buttons of StartDataMigrationDialog. The test
 * button runs testButtonClicked, then validatePane, then validateConnections for each side. It
 * then checks the old version against SUPPORTED_VERSIONS and marks each host as local or network.
 * Only a successful test that follows edits writes the old settings back to the properties file.
 */
package com.telvizo.migration.ui;

import com.telvizo.auth.beans.AuthUserProfileBean;
import com.telvizo.cgh.common.CGHConstants;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.ui.components.CGHPanel;
import com.telvizo.cgh.util.CGHDBUtil;
import com.telvizo.cgh.util.CytoUtil;
import com.telvizo.cgh.util.Util;
import com.telvizo.earray.platform.dao.ConnectionManager;
import com.telvizo.migration.entity.AbstractMigrateEntity;
import com.telvizo.migration.util.DatabaseQueryReaderForMigration;
import com.telvizo.migration.util.MigrationUtil;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.Inet4Address;
import java.net.UnknownHostException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import org.apache.commons.dbcp2.BasicDataSource;
import org.apache.log4j.Logger;

/**
 * This class creates the panel dialog for the source and target database (Old and New) connection.
 */

public class ConnectionsPanelDialog extends JPanel {
    private static final long serialVersionUID = -5466918839232280174L;
    private static Logger objLogger = Logger.getLogger(ConnectionsPanelDialog.class.getName());
    /**
     * Path of the migration properties file, resolved once at class load; initConnetion reads the
     * "old." keys from it and testButtonClicked rewrites it.
     */
    private static final String configPropertiesFileName = MigrationUtil.loadMigrationDBConfigProperties();
    /**
     * Server versions of the old database that are supported for migration.
     */
    public static final String SUPPORTED_VERSIONS = "1.1.0.14,1.2.0.3";

    /**
     * These labels are outer fields, and each getConnectionDailog call assigns them again, so
     * after createUI they point at the new-server panel's labels.
     */
    private JLabel hostnameJlabel;
    private JLabel portJlabel;
    private JLabel connectionname;
    /**
     * Created in getButtonPanel; the document listeners and UpdateUI use it, and createUI builds
     * it only after both connection panels exist.
     */
    private JButton testButton;

    /**
     * Source side, editable and backed by the "old." keys of the properties file.
     */
    private ConnectionDailog oldDBconnection;
    /**
     * Target side, read-only and filled through MigrationUtil.getProperty.
     */
    private ConnectionDailog newDBconnection;
    /**
     * Set to true by any host or port edit; while true, a successful test also saves settings. It
     * is cleared after a successful save or when validateConnections catches an SQLException.
     */
    private boolean isedit = false;;

    /**
     * Hold MigrationPanelDialog.LOCALACCESS or NETWORKACCESS once validatePane has connected to
     * both servers; until then they stay 0.
     */
    private int oldNetworkStatus = 0;
    private int newNetworkStatus = 0;
    /**
     * Changed only through setNetworkStatus; validatePane never writes it.
     */
    private int networkStatus = 0;
    /**
     * Static, so it is shared by every instance. validatePane sets it to the old server's version
     * when that version is supported, or to "" when it is not, and leaves it unchanged if either
     * connection fails.
     */
    private static String currentDbVersion;

    /**
     * Refers back to this panel; createUI sets it as its last step.
     */
    private JPanel connectionpanel;

    /**
     * Building the UI here also reads the config, loads the JDBC driver classes and fills the
     * fields, so the constructor touches the file system.
     */
    public ConnectionsPanelDialog() {
        setBorder(new TitledBorder(""));
        createUI();

    }

    public JPanel getConnectionpanel() {
        return connectionpanel;
    }

    public JPanel getTitlePanel(String title) {
        return CytoUtil.createDescriptionBoxes(title, null);
    }

    /**
     * The two connection panels are built before getButtonPanel, because the button listener and
     * later document events expect both ConnectionDailog objects. The new panel, in grid row 2,
     * has weighty 1.0, so it takes any extra height while staying anchored top-left.
     */
    public void createUI() {
        setLayout(new BorderLayout());
        CGHPanel panel = CGHPanel.createNewPanel();
        panel.setLayout(new GridBagLayout());

        oldDBconnection = new ConnectionDailog();
        newDBconnection = new ConnectionDailog();

        // true makes the old panel editable and loads the "old." keys; false gives read-only
        // fields filled from the unprefixed properties.
        CGHPanel oldcontionspanel = oldDBconnection.getConnectionDailog(MigrationMessages.getMessage(MigrationMessageKeys.CONNECTION_OLD_SERVER), true);
        CGHPanel newcontionspanel = newDBconnection.getConnectionDailog(MigrationMessages.getMessage(MigrationMessageKeys.CONNECTION_NEW_SERVER), false);
        newcontionspanel.setBorder(BorderFactory.createLineBorder(Color.lightGray));
        oldcontionspanel.setBorder(BorderFactory.createLineBorder(Color.lightGray));
        panel.add(oldcontionspanel, new GridBagConstraints(0, 1, 2, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0,
                0), 0, 0));
        panel.add(newcontionspanel, new GridBagConstraints(0, 2, 2, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(10, 0, 0,
                0), 0, 0));
        add(getTitlePanel(MigrationMessages.getMessage(MigrationMessageKeys.CONNECTIONS)), BorderLayout.NORTH);
        add(panel, BorderLayout.CENTER);
        add(getButtonPanel(), BorderLayout.SOUTH);
        connectionpanel = this;
    }

    /**
     * This function allows the user to enable or disable UI components
     * 
     * @param mode
     */
    public void UpdateUI(boolean mode) {
        testButton.setEnabled(mode);
        oldDBconnection.UpdateUI(mode);
        newDBconnection.UpdateUI(mode);
    }

    /**
     * This method creates the button panel with the test connection button.
     * 
     * @return JPanel.
     */

    private JPanel getButtonPanel() {
        CGHPanel panel = CGHPanel.createNewPanel();
        panel.setLayout(new FlowLayout(FlowLayout.CENTER));
        panel.setOpaque(false);
        panel.setBizLafStyle(CGHPanel.BUTTON_PANEL);
        testButton = new JButton("Test Connection");
        testButton.setMnemonic('T');
        panel.add(testButton);
        // A successful test disables the button until the next edit, enables start-migration and
        // keeps export disabled in the dialog returned by
        // StartDataMigrationDialog.getMigrationDialog().
        testButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(final ActionEvent e) {
                if (testButtonClicked()) {
                    testButton.setEnabled(false);
                    StartDataMigrationDialog.getMigrationDialog().startmigration.setEnabled(true);
                    StartDataMigrationDialog.getMigrationDialog().exportBtn.setEnabled(false);
                }
            }

        });
        // In the SOUTH slot BorderLayout stretches the width and keeps the preferred height, so
        // only the 50 pixels matter here.
        panel.setPreferredSize(new Dimension(10, 50));
        return panel;
    }

    /**
     * This method validates host, port values etc. and connects to the old and new servers.
     * 
     * @return true if both connections succeed and the old server version is supported.
     */
    private boolean validatePane() {
        objLogger.debug("Validating connections...");
        int oldValid = 0, newValid = 0, supportedResult = 0;
        String oldhost = oldDBconnection.hostnameText.getText().trim();
        String oldport = oldDBconnection.portText.getText().trim();

        String newhost = newDBconnection.hostnameText.getText().trim();
        String newport = newDBconnection.portText.getText().trim();

        // These checks only set the label text. Both connection attempts below run anyway, and
        // their own messages replace this text.
        if (oldhost != null && !oldhost.equals("") && !oldhost.isEmpty()) {
            if (oldport == null || oldport.equals("") || oldport.isEmpty()) {
                oldDBconnection.setConnectionsError(MigrationMessages.getMessage(MigrationMessageKeys.CONNECTION_VALIDATION_ERROR_MSG_PORT_CANNOT_EMPTY));
            } else
                oldDBconnection.setConnectionsError("");
        } else {
            oldDBconnection.setConnectionsError(MigrationMessages.getMessage(MigrationMessageKeys.CONNECTION_VALIDATION_ERROR_MSG_HOST_NAME_CANNOT_BE_EMPTY));
        }

        if (newhost != null && !newhost.equals("") && !newhost.isEmpty()) {
            if (newport == null || newport.equals("") || newport.isEmpty()) {
                newDBconnection.setConnectionsError(MigrationMessages.getMessage(MigrationMessageKeys.CONNECTION_VALIDATION_ERROR_MSG_PORT_CANNOT_EMPTY));
            } else
                newDBconnection.setConnectionsError("");
        } else {
            newDBconnection.setConnectionsError(MigrationMessages.getMessage(MigrationMessageKeys.CONNECTION_VALIDATION_ERROR_MSG_HOST_NAME_CANNOT_BE_EMPTY));
        }

        // On failure validateConnections has already put its own message in the label, so only
        // success is reported here.
        if (validateConnections(oldDBconnection, "old")) {
            oldValid = 1;
            oldDBconnection.setConnectionsError("<html><font color='green'>Connection established successfully,<br>Server Version :- "
                    + oldDBconnection.dbVersion + "</font></html>");
        }
        if (validateConnections(newDBconnection, "new")) {
            newValid = 1;
            newDBconnection.setConnectionsError("<html><font color='green'>Connection established successfully,<br>Server Version :- "
                    + newDBconnection.dbVersion + "</font></html>");
        }
        boolean isOldSupported = false;

        // The version check and the host classification run only when both connections succeeded.
        if (oldValid != 0 && newValid != 0) {
            // dbVersion comes from the SERVER_VERSION row and is null if that row was missing;
            // contains(null) is false, so the version is then treated as unsupported.
            String result = oldDBconnection.dbVersion;

            if (Arrays.asList(SUPPORTED_VERSIONS.split(",")).contains(result)) {
                isOldSupported = true;
                currentDbVersion = result;
                try {
                    String computerip = Inet4Address.getLocalHost().getHostAddress();
                    String computerhostname = Inet4Address.getLocalHost().getHostName();
                    if (oldhost.equalsIgnoreCase(computerip) || oldhost.equalsIgnoreCase(computerhostname) || oldhost.equalsIgnoreCase("localhost")
                            || oldhost.equalsIgnoreCase("127.0.0.1")) {
                        oldNetworkStatus = MigrationPanelDialog.LOCALACCESS;
                    } else {
                        oldNetworkStatus = MigrationPanelDialog.NETWORKACCESS;
                    }
                } catch (UnknownHostException evtp) {
                    evtp.printStackTrace();
                }

            } else {
                oldDBconnection.setConnectionsError(MigrationMessages.getMessage(MigrationMessageKeys.CONNECTION_VALIDATION_ERROR_MSG5));
                currentDbVersion = "";
            }

            // The new host is classified whether or not the old version was accepted.
            try {
                String computerip = Inet4Address.getLocalHost().getHostAddress();
                String computerhostname = Inet4Address.getLocalHost().getHostName();
                if (newhost.equalsIgnoreCase(computerip) || newhost.equalsIgnoreCase(computerhostname) || newhost.equalsIgnoreCase("localhost")
                        || newhost.equalsIgnoreCase("127.0.0.1")) {
                    newNetworkStatus = MigrationPanelDialog.LOCALACCESS;
                } else {
                    newNetworkStatus = MigrationPanelDialog.NETWORKACCESS;
                }
            } catch (UnknownHostException evtp) {
                evtp.printStackTrace();
            }

        }
        if (isOldSupported) {
            supportedResult = 1;
        }
        // Returns true only when the old version is supported, which in turn needs both
        // connections to have succeeded.
        return supportedResult == 1;
    }

    /**
     * Fills the host, port and database name into the URL template and connects, falling back to
     * the pooled data sources if DriverManager fails. It then reads SERVER_VERSION into dbVersion.
     * For the old side it also checks the current user's status and role before the common-storage
     * check; the new side goes straight to the storage check. The connection is closed before
     * returning, so dbVersion and the label text are the lasting results. Only SQLException is
     * caught here; other exceptions propagate after the finally block.
     */
    private boolean validateConnections(ConnectionDailog connectionDailog, String prifix) {
        boolean isValid = false;
        PreparedStatement preparedStatement = null;
        ResultSet resultSet = null;
        try {
            String updateurl = connectionDailog.url;
            if (updateurl != null && prifix.equalsIgnoreCase("old")) {

                updateurl = updateurl.replace("${" + prifix + ".database.hostname}", connectionDailog.hostnameText.getText().trim())
                        .replace("${" + prifix + ".database.portnumber}", connectionDailog.portText.getText().trim())
                        .replace("${" + prifix + ".database.name}", connectionDailog.databasename.trim());
            } else if (updateurl != null) {

                updateurl = updateurl.replace("${database.hostname}", connectionDailog.hostnameText.getText().trim())
                        .replace("${database.portnumber}", connectionDailog.portText.getText().trim())
                        .replace("${database.name}", connectionDailog.databasename.trim());
            }

            // The config holds the password in encrypted form. It is decrypted only for
            // connecting, and testButtonClicked writes the encrypted form back unchanged.
            String decryptPass = CytoUtil.decryptPass(connectionDailog.password);
            try {
                connectionDailog.con = DriverManager.getConnection(updateurl, connectionDailog.username, decryptPass);
            } catch (Exception e) {
                // fall back to the pooled data sources
                connectionDailog.con = null;
                if (prifix.equalsIgnoreCase("old")) {
                    BasicDataSource pds = (BasicDataSource) AbstractMigrateEntity.getOldDatabaseConnection().getDataSource();

                    if (!connectionDailog.hostnameText.getText().equals(connectionDailog.hostname) || !connectionDailog.portText.getText().equals(connectionDailog.port)) {
                        pds.setUrl("jdbc:postgresql://" + connectionDailog.hostnameText.getText() + ":" + connectionDailog.portText.getText() + "/cyto");
                    }
                    connectionDailog.con = pds.getConnection();
                } else {
                    connectionDailog.con = AbstractMigrateEntity.getNewDatabaseConnection().getDataSource().getConnection();
                }
            }

            // Set once a connection exists; the user and storage checks below can still turn it
            // false.
            isValid = true;

            preparedStatement = connectionDailog.con.prepareStatement("select value from dbschema where name =	?");

            preparedStatement.setString(1, "SERVER_VERSION");
            resultSet = preparedStatement.executeQuery();

            // Reset first so an earlier version is not kept. If several rows match the last one
            // wins, and with none it stays null.
            connectionDailog.dbVersion = null;
            while (resultSet.next()) {
                connectionDailog.dbVersion = resultSet.getString(1);
            }
            if (prifix.contains("old")) {
                // The query gets the user name three times and the domain three times. Each row
                // gives an active flag in column 1 and a role in column 2, and isUserActive ends
                // up as the flag of the last row.
                AuthUserProfileBean bean = MigrationUtil.getUserProfile();
                List<String> userRolesList = new ArrayList<String>();
                boolean isUserActive = true;
                boolean isUserFound = false;
                String query = DatabaseQueryReaderForMigration.getQueryForKey("migration.get.old.user.details.from.db");
                // The first statement and result set are closed here because the variables are
                // reused and the finally block closes only the last ones.
                resultSet.close();
                preparedStatement.close();
                preparedStatement = connectionDailog.con.prepareStatement(query);
                preparedStatement.setString(1, bean.getUserName());
                preparedStatement.setString(2, bean.getUserName());
                preparedStatement.setString(3, bean.getUserName());
                preparedStatement.setString(4, bean.getUserDomain());
                preparedStatement.setString(5, bean.getUserDomain());
                preparedStatement.setString(6, bean.getUserDomain());

                resultSet = preparedStatement.executeQuery();
                while (resultSet.next()) {
                    isUserFound = true;
                    isUserActive = resultSet.getBoolean(1);
                    userRolesList.add(resultSet.getString(2));
                }
                if (isUserFound) {
                    if (isUserActive) {
                        // At least one returned row must carry one of these two role names.
                        if (userRolesList.contains("Lab Director") || userRolesList.contains("System Admin")) {
                            isValid = true;
                        } else {
                            connectionDailog.setConnectionsError("<html><font color='red'>"
                                    + MigrationMessages.getMessage(MigrationMessageKeys.USER_NOT_HAVE_MIGRATION_PRIVILIGES).replace("process", "<br>process") + "</html></font>");
                            isValid = false;
                        }
                    } else {
                        connectionDailog.setConnectionsError("<html><font color='red'>" + MigrationMessages.getMessage(MigrationMessageKeys.AUTHENTICATION_ERROR_USER_DISABLED) + "</html></font>");
                        isValid = false;
                    }
                } else {
                    connectionDailog.setConnectionsError("<html><font color='red'>" + MigrationMessages.getMessage(MigrationMessageKeys.AUTHENTICATION_ERROR_USER_NOT_FOUND) + "</html></font>");
                    isValid = false;
                }

                // The storage check runs only for a user who passed the checks above.
                if (isValid) {
                    Map<String, String> querymap = new HashMap<String, String>();
                    querymap.put("dna.get.both.common.storage.dir.from.dbschema",
                            DatabaseQueryReaderForMigration.getQueryForKey("dna.get.both.common.storage.dir.from.dbschema"));
                    querymap.put("dna.update.common.storage.mac.location",
                            DatabaseQueryReaderForMigration.getQueryForKey("dna.update.common.storage.mac.location"));
                    querymap.put("dna.get.os.of.server.machine.from.dbschema",
                            DatabaseQueryReaderForMigration.getQueryForKey("dna.get.os.of.server.machine.from.dbschema"));
                    boolean isaccessible = false;
                    // Off macOS the check is delegated to CGHDBUtil; on macOS the local method
                    // maps the server's Mac location onto a mounted path first.
                    if (!Util.isMacOS) {
                        isaccessible = CGHDBUtil.isCommonStorageDirectoryAccessibleforMigration(connectionDailog.con, querymap);
                    } else {
                        isaccessible = isCommonStorageDirectoryAccessibleforMac(connectionDailog.con, querymap, true);

                    }
                    if (isaccessible) {
                        isValid = true;
                    } else {
                        // The message shows CGHDBUtil.commonStorageDir, the static value left by
                        // the storage check.
                        connectionDailog.setConnectionsError(MigrationMessages.getPattern(MigrationMessageKeys.CONNECTION_VALIDATION_ERROR_COMMONSTOREGENOTACCESSIBLE_MSG67, new Object[] { CGHDBUtil.commonStorageDir }));
                        isValid = false;
                    }
                }

            } else {
                Map<String, String> querymap = new HashMap<String, String>();
                querymap.put("dna.get.both.common.storage.dir.from.dbschema",
                        DatabaseQueryReaderForMigration.getQueryForKey("dna.get.both.common.storage.dir.from.dbschema"));
                querymap.put("dna.update.common.storage.mac.location",
                        DatabaseQueryReaderForMigration.getQueryForKey("dna.update.common.storage.mac.location"));
                querymap.put("dna.get.os.of.server.machine.from.dbschema",
                        DatabaseQueryReaderForMigration.getQueryForKey("dna.get.os.of.server.machine.from.dbschema"));
                boolean isaccessible = false;
                if (!Util.isMacOS) {
                    isaccessible = CGHDBUtil.isCommonStorageDirectoryAccessibleforMigration(connectionDailog.con, querymap);
                } else {
                    isaccessible = isCommonStorageDirectoryAccessibleforMac(connectionDailog.con, querymap, false);
                }

                if (isaccessible) {
                    isValid = true;
                } else {
                    connectionDailog.setConnectionsError(MigrationMessages.getPattern(MigrationMessageKeys.CONNECTION_VALIDATION_ERROR_COMMONSTOREGENOTACCESSIBLE_MSG67, new Object[] { CGHDBUtil.commonStorageDir }));
                    isValid = false;
                }

            }

        } catch (SQLException e) {
            System.err.println(e.getClass().getName() + ": " + e.getMessage());
            if (e.getMessage().contains("does not exist")) {
                connectionDailog.setConnectionsError("<html><font color='red'>" + "The server is not present" + "<br>" + "on this hostname & port." + "</font></html>");
            } else if (e.getMessage().contains("password authentication failed")) {
                connectionDailog.setConnectionsError(MigrationMessages.getMessage(MigrationMessageKeys.CONNECTION_VALIDATION_ERROR_MSG5));
            } else {
                connectionDailog.setConnectionsError(MigrationMessages.getMessage(MigrationMessageKeys.CONNECTION_VALIDATION_ERROR_MSG6));
            }
            isedit = false;

        } finally {
            // Always closes the connection, so connectionDailog.con cannot be used after this
            // method.
            ConnectionManager.closeAll(connectionDailog.con, preparedStatement, resultSet);
        }

        return isValid;

    }

    /**
     * Shows a wait cursor while testing. After edits a successful validation also saves the old
     * settings, and the result is true only if the save worked too. Without edits the result is
     * just that of validatePane.
     */
    public boolean testButtonClicked() {
        this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        boolean retVal = false;
        if (isedit) {
            if (validatePane()) {

                // The file is read only to keep the stored "old.database.url" template with its
                // placeholders. The file is then rewritten with just the seven old.* keys below,
                // so no other entry in it is carried over.
                try (FileInputStream inStream = new FileInputStream(configPropertiesFileName);) {

                    Properties prop = new Properties();
                    SortedProperties sortedProperties = new SortedProperties();
                    prop.load(inStream);
                    String finalurl = prop.getProperty("old.database.url");
                    // Closes the reader before the same path is truncated for writing; the second
                    // close from try-with-resources does nothing.
                    inStream.close();
                    try (FileOutputStream outputStream = new FileOutputStream(configPropertiesFileName);) {
                        sortedProperties.setProperty("old.database.driver", oldDBconnection.driver);
                        sortedProperties.setProperty("old.database.url", finalurl);
                        sortedProperties.setProperty("old.database.username", oldDBconnection.username);
                        sortedProperties.setProperty("old.database.password", oldDBconnection.password);
                        sortedProperties.setProperty("old.database.hostname", oldDBconnection.hostnameText.getText());
                        sortedProperties.setProperty("old.database.portnumber", oldDBconnection.portText.getText());
                        sortedProperties.setProperty("old.database.name", oldDBconnection.databasename);
                        // SortedProperties.keys enumerates these keys in reverse alphabetical
                        // order: username, url, portnumber, password, name, hostname, driver.
                        sortedProperties.store(outputStream, "old database properties");

                    }

                    System.out.println("changes saved");

                    retVal = true;
                } catch (IOException e) {
                    // The save error is shown under the old panel and retVal stays false.
                    this.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                    e.printStackTrace();
                    oldDBconnection.setConnectionsError("<html><font color='red'>" + "The settings could not be saved:" + "<br>" + e.getMessage() + "</font></html>");

                }

                // Cleared only after a successful save, so a failed save is tried again on the
                // next click.
                isedit = !retVal;
            } else
                retVal = false;

        } else {
            // No edits since the last save, so nothing is written.
            if (validatePane()) {
                retVal = true;
            } else
                retVal = false;
        }
        this.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        return retVal;
    }

    /**
     * Values from the most recent validatePane in which both connections succeeded.
     */
    public int getOldNetworkStatus() {
        return oldNetworkStatus;
    }

    public int getNewNetworkStatus() {
        return newNetworkStatus;
    }

    /**
     * Properties whose keys() returns string keys sorted in descending order, for example
     * "old.database.username" before "old.database.url" because 's' sorts after 'r'.
     */
    class SortedProperties extends Properties {
        private static final long serialVersionUID = 1L;

        @Override
        public Enumeration keys() {
            Enumeration<Object> keysEnum = super.keys();
            Vector<String> keyList = new Vector<String>();
            while (keysEnum.hasMoreElements())
                keyList.add((String) keysEnum.nextElement());
            Collections.sort(keyList, Collections.reverseOrder());
            return (keyList.elements());
        }
    }

    /**
     * Static accessors for the version shared across instances; validatePane also writes it
     * directly.
     */
    static public String getCurrentDbVersion() {
        return currentDbVersion;
    }

    static public void setCurrentDbVersion(String currentDbVersion) {
        ConnectionsPanelDialog.currentDbVersion = currentDbVersion;
    }

    /**
     * Holds one server's settings, fields and status label. As an inner class its listener changes
     * the outer isedit and buttons and clears both panels' labels.
     */
    class ConnectionDailog implements DocumentListener {
        String driver;
        String url;
        String hostname;
        String port;
        String username;
        String password;
        String databasename;
        /**
         * Last SERVER_VERSION read by validateConnections, or null.
         */
        String dbVersion;
        /**
         * Set by validateConnections and closed before it returns.
         */
        Connection con;

        JLabel errorText;
        private JTextField hostnameText;
        private JTextField portText;

        /**
         * isabled true builds the old side with editable fields from the properties file; false
         * builds the read-only new side. Each call replaces the outer connectionname,
         * hostnameJlabel and portJlabel.
         */
        public CGHPanel getConnectionDailog(String collectordata, boolean isabled) {
            CGHPanel panel = CGHPanel.createNewPanel();
            panel.setLayout(new GridBagLayout());
            hostnameText = new JTextField(20);
            portText = new JTextField(20);
            connectionname = new JLabel(collectordata);
            hostnameJlabel = new JLabel("Host Name :");
            portJlabel = new JLabel("Port :");

            errorText = new JLabel("<html><br></html");
            errorText.setHorizontalAlignment(SwingConstants.TRAILING);
            errorText.setHorizontalTextPosition(SwingConstants.TRAILING);
            panel.add(connectionname, new GridBagConstraints(0, 0, 2, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, 10, new Insets(10, 5, 0,
                    20), 0, 0));
            panel.add(hostnameJlabel, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(20, 20,
                    0, 10), 0, 0));
            panel.add(portJlabel, new GridBagConstraints(0, 2, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(13, 20, 0,
                    0), 0, 0));
            panel.add(hostnameText, new GridBagConstraints(1, 1, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(20, 0, 0,
                    20), 0, 5));
            panel.add(portText, new GridBagConstraints(1, 2, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(10, 0, 0, 20),
                    0, 5));
            panel.add(errorText, new GridBagConstraints(0, 3, 2, 1, 1.0, 1.0, GridBagConstraints.NORTHEAST, GridBagConstraints.HORIZONTAL, new Insets(10, 0, 20, 20),
                    0, 0));
            panel.setOpaque(false);

            if (isabled) {
                initConnetion("old.");
            } else {
                hostnameText.setEditable(false);
                portText.setEditable(false);
                initConnetion("new.");
            }
            // The listeners are attached after initConnetion has filled the fields, so the
            // starting values do not count as edits or touch the migration dialog.
            portText.getDocument().addDocumentListener(this);
            hostnameText.getDocument().addDocumentListener(this);

            return panel;
        }

        private void setConnectionsError(String errorText) {
            this.errorText.setText(errorText);

        }

        private void setValues() {
            hostnameText.setText(hostname);
            portText.setText(port);
        }

        private void UpdateUI(boolean mode) {
            hostnameText.setEnabled(mode);
            portText.setEnabled(mode);

        }

        /**
         * "new." reads unprefixed keys through MigrationUtil.getProperty, and any other prefix
         * reads prefixed keys from the properties file. A named driver class is loaded so
         * DriverManager can find it. On failure the error is logged, fields set before it stay,
         * and setValues still runs.
         */
        private void initConnetion(String dbpropertieskyeprefix) {

            Properties properties = new Properties();
            FileInputStream inStream = null;
            try {

                if (dbpropertieskyeprefix.equals("new.")) {
                    this.driver = MigrationUtil.getProperty("database.driver");
                    if (this.driver != null)
                        Class.forName(this.driver);

                    this.url = MigrationUtil.getProperty("database.url");
                    this.username = MigrationUtil.getProperty("database.username");
                    this.password = MigrationUtil.getProperty("database.password");
                    this.hostname = MigrationUtil.getProperty("database.hostname");
                    this.port = MigrationUtil.getProperty("database.portnumber");
                    this.databasename = MigrationUtil.getProperty("database.name");
                } else {
                    inStream = new FileInputStream(configPropertiesFileName);
                    properties.load(inStream);
                    // The finally block closes it again; a second close does nothing.
                    inStream.close();
                    this.driver = properties.getProperty(dbpropertieskyeprefix + "database.driver");
                    if (this.driver != null)
                        Class.forName(this.driver);

                    this.url = properties.getProperty(dbpropertieskyeprefix + "database.url");
                    this.username = properties.getProperty(dbpropertieskyeprefix + "database.username");
                    this.password = properties.getProperty(dbpropertieskyeprefix + "database.password");
                    this.hostname = properties.getProperty(dbpropertieskyeprefix + "database.hostname");
                    this.port = properties.getProperty(dbpropertieskyeprefix + "database.portnumber");
                    this.databasename = properties.getProperty(dbpropertieskyeprefix + "database.name");
                }
            } catch (IOException | ClassNotFoundException e) {
                e.printStackTrace();
                objLogger.error(CGHException.GENERIC_ERROR, e);

            } finally {
                if (inStream != null) {
                    try {
                        inStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            setValues();
        }

        @Override
        public void insertUpdate(DocumentEvent e) {
            isedit = true;
            testButton.setEnabled(true);
            StartDataMigrationDialog.getMigrationDialog().startmigration.setEnabled(false);
            StartDataMigrationDialog.getMigrationDialog().exportBtn.setEnabled(false);
            oldDBconnection.setConnectionsError("");
            newDBconnection.setConnectionsError("");
        }

        @Override
        public void removeUpdate(DocumentEvent e) {
            isedit = true;
            testButton.setEnabled(true);
            StartDataMigrationDialog.getMigrationDialog().startmigration.setEnabled(false);
            StartDataMigrationDialog.getMigrationDialog().exportBtn.setEnabled(false);
            oldDBconnection.setConnectionsError("");
            newDBconnection.setConnectionsError("");
        }

        @Override
        public void changedUpdate(DocumentEvent e) {
            isedit = true;
            testButton.setEnabled(true);
            StartDataMigrationDialog.getMigrationDialog().startmigration.setEnabled(false);
            StartDataMigrationDialog.getMigrationDialog().exportBtn.setEnabled(false);
            oldDBconnection.setConnectionsError("");
            newDBconnection.setConnectionsError("");
        }
    }

    public int getNetworkStatus() {
        return this.networkStatus;
    }

    public void setNetworkStatus(int networkStatus) {
        this.networkStatus = networkStatus;
    }

    /**
     * True when the path ends with "/" or the platform separator constant. For example
     * "/data/store" returns false, so the caller appends a separator. A null path throws
     * NullPointerException.
     */
    public static boolean isFileSeparatorPresent(String filepath) {
        if (filepath.endsWith("/") || filepath.endsWith(CGHConstants.FILE_SEPERATOR))
            return true;

        return false;
    }

    /**
     * Puts CGHDBUtil into migration mode with this connection and query map, reads the storage
     * rows, and maps the Mac location onto a local mount. It returns true only if that path is a
     * directory that can be both read and written. The connection passed in is closed in the
     * finally block.
     */
    private boolean isCommonStorageDirectoryAccessibleforMac(Connection connection, Map<String, String> querymigrationMap, boolean isold) {
        // These static fields stay set after the method returns, so later CGHDBUtil calls see this
        // map, the migration flag and this connection.
        CGHDBUtil.querymigrationMap = querymigrationMap;
        CGHDBUtil.isofMigration = true;
        CGHDBUtil.migrationCon = connection;

        boolean isAccessible = false;
        String commonDirKey = "COMMON_STORAGE_DIR";
        String localDirKey = "COMMON_STORAGE_LOCAL";
        String macLocationKey = "COMMON_STORAGE_DIR_MAC";
        String osOfServerKey = "OS_OF_SERVER_MACHINE";
        String mac = null;
        String osOfServer = null;

        // Maps common storage key with value
        Map<String, String> commonStorageMap = new HashMap<String, String>(3, 1.0f);
        ResultSet rs = null;
        Statement stmt = null;
        String query = DatabaseQueryReaderForMigration.getQueryForKey("dna.get.both.common.storage.dir.from.dbschema");
        try {
            stmt = connection.createStatement();
            rs = stmt.executeQuery(query);

            // Column 1 holds the key and column 2 the value. Every recognised value gets a
            // trailing separator, even the OS name: "Mac OS X" becomes "Mac OS X/", which still
            // contains "Mac".
            if (rs != null) {
                while (rs.next()) {
                    String key = rs.getString(1);
                    if (key != null && !key.isEmpty()) {
                        String currentDir = rs.getString(2);
                        // A null value makes isFileSeparatorPresent throw; the catch below logs it
                        // and the rows read so far are kept.
                        if (!(isFileSeparatorPresent(currentDir))) {
                            currentDir += CGHConstants.FILE_SEPERATOR;
                        }

                        if (key.equals(commonDirKey)) {
                            commonStorageMap.put(commonDirKey, currentDir);
                        } else if (key.equals(localDirKey)) {
                            commonStorageMap.put(localDirKey, currentDir);
                        } else if (key.equals(macLocationKey)) {
                            commonStorageMap.put(macLocationKey, currentDir);
                        } else if (key.equals(osOfServerKey)) {
                            commonStorageMap.put(osOfServerKey, currentDir);
                        }
                    }
                }
            }
        } catch (Exception e) {
            objLogger.error(new CGHException(CGHException.GENERIC_ERROR, e).toString());
            e.printStackTrace();
        }finally {
			ConnectionManager.closeAll(connection,stmt, rs);
		}
        mac = commonStorageMap.get(macLocationKey);
        osOfServer = commonStorageMap.get(osOfServerKey);
        // Without a Mac location row the result is false and no file is checked.
        if (mac == null) {
            return false;
        }

        // The server's OS decides how MigrationUtil.getPathForMacAfterMount maps the stored
        // location onto a local path.
        boolean isMacServer = (osOfServer != null && osOfServer.contains("Mac")) ? true : false;
        mac = MigrationUtil.getPathForMacAfterMount(mac, isMacServer);
        File macfile = new File(mac);

        // A missing path, a plain file, or a read-only directory all give false.
        if (macfile.isDirectory() && macfile.canRead() && macfile.canWrite()) {
            isAccessible = true;
        } else {
            isAccessible = false;
        }

        return isAccessible;
    }

}
