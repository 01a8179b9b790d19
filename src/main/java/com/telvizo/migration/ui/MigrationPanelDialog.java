/*
 * Runs a migration from an old database to a new one behind a Swing panel. A Start click creates a
 * worker thread that checks disk space, shows warnings, clears the target, then runs each entity
 * bean from a Spring context in list order and writes before-and-after count tables and a log
 * file. Four helper threads animate two progress bars and two countdown labels from time estimates
 * held in volatile fields that they share with the worker; these estimates grow while an entity
 * overruns and shrink when it finishes early. An abort runs on its own thread: it sets an atomic
 * flag that the worker checks after each entity returns, interrupts the helpers and clears the
 * target again. The Start button is relabelled as Abort during a run, and actionPerformed
 * dispatches on the label text, so that text is the state the button handling depends on.
 */
package com.telvizo.migration.ui;

import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.ui.components.CGHJOptionPane;
import com.telvizo.cgh.ui.components.CGHPanel;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.cgh.util.CytoUtil;
import com.telvizo.migration.entity.AbstractMigrateEntity;
import com.telvizo.migration.util.DatabaseQueryReaderForMigration;
import com.telvizo.migration.util.MigrationUtil;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.border.TitledBorder;
import javax.swing.filechooser.FileSystemView;
import javax.swing.text.DefaultCaret;

import org.apache.commons.io.FileUtils;
import org.apache.log4j.Logger;
import org.springframework.context.ApplicationContext;
import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.ResultSetExtractor;

/**
 * Serves as the ActionListener for both of its own buttons; actionPerformed tells them apart by
 * their current text, not by object identity.
 */
public class MigrationPanelDialog extends JPanel implements ActionListener {

  private static final long serialVersionUID = -2003989456276190240L;
  private static Logger objLogger = Logger.getLogger(MigrationPanelDialog.class.getName());
  /**
   * Status codes that checkDiskSpace compares for the old and new connections; it then writes one
   * of them back to the connection dialog, and runDataMIgration passes that status on to pick the
   * time-per-record table.
   */
  public static final int LOCALACCESS = 0;
  public static final int NETWORKACCESS = 1;
  private static final int PROGRESS_BAR_MIN_VAL = 0;
  /**
   * Both bars span 0..2000; the animation loops step by 1% of the range (20 units), which gives
   * 101 steps from 0 through 2000 inclusive.
   */
  private static final int PROGRESS_BAR_MAX_VAL = 2000;
  /**
   * Evaluates to (2000 * 98) / 100 = 1960, which is exactly the 98th step of 20 units, so the
   * equality test in the bar threads matches. The formula leaves out PROGRESS_BAR_MIN_VAL, so it
   * lines up with the loop indices only while the minimum is 0.
   */
  private static final int PROGRESS_BAR_98_PERC_VAL = (((PROGRESS_BAR_MAX_VAL - PROGRESS_BAR_MIN_VAL) * 98) / 100);
  /**
   * Its label alternates between the start text and the abort text, and actionPerformed relies on
   * that.
   */
  public JButton startmigration;
  public JButton exportBtn;
  private JProgressBar main_progressbar;
  private JProgressBar entity_progressbar;
  private CGHPanel processbarPanel;
  private CGHPanel buttonpane;
  private JLabel mainProgressbarLabel;
  private JLabel entityProgressbarLabel;
  private JLabel logtextAreaLabel;
  /**
   * A new worker is created by initDataMigration for every start; AbortMigration interrupts it.
   */
  private Thread mainthread;
  private Thread entityProgressbarthread;
  private Thread mainProgressbarthread;
  private Thread totalTimerthread;
  private Thread entitytimerthread;
  private JTextArea logtextArea;
  private ConnectionsPanelDialog connectionDialog;
  private ApplicationContext cntx;
  private String currententityname;
  /**
   * Bean names in migration order, captured on each start; each name also serves as the key into
   * the count and time maps.
   */
  private List<String> entityToMigrateList;
  /**
   * Record counts keyed by the full bean name, filled by MigrationUtil.calculateCountOfallEntity
   * before they are read.
   */
  private Map<String, Integer> recordCountEntitys;
  /**
   * Estimated milliseconds per record, keyed by bean name; the entity bar thread multiplies this
   * by the record count.
   */
  private Map<String, Long> timePerRecordByentity;
  /**
   * Estimated remaining milliseconds for the current entity, or -1 when there is no estimate; it
   * is written by the entity bar thread, the entity timer thread and read by the worker.
   */
  private volatile long entitytotaltime;
  private boolean isStarted = false;
  /**
   * Estimated remaining milliseconds for the whole run. totalTimerthread counts it down, the main
   * bar hold phase and setDifference extend it, the worker lowers it when an entity ends early,
   * and the worker's tail sets it back to 0.
   */
  private volatile long approxmiateTime;
  private Map<String, Long> totalTimeByEntity;
  /**
   * Wait per 1% step of the entity bar, which is one hundredth of the entity estimate.
   */
  private volatile long entityProgressthreadsleeptime;
  /**
   * Wait per step of the main bar; setDifference spreads any added time over the steps that
   * remain.
   */
  private volatile long mainthreadSleeptime;
  /**
   * Counts the main bar steps still left; it starts at 100 and serves as the divisor in
   * setDifference.
   */
  private int cycleRemainofMainThread;
  /**
   * Together with completedentitycount, this keeps the main bar in its hold phase at 98% until the
   * two values are equal.
   */
  private int totalentitysize;
  private int completedentitycount;
  private int recordcount = -1;
  private JScrollPane scrollPane;
  private JScrollBar vertical;
  /**
   * True while target data is being cleared before a run, after a failed run, or during an abort.
   */
  public boolean isdeleteStarted = false;
  // Flag to notify other threads that migration has been aborted...
  private AtomicBoolean isMigrationAborted = new AtomicBoolean(false);
  /**
   * Appended as a raw string to the parent folder of the old common storage path; its backslashes
   * separate folders only on a file system that treats them as separators.
   */
  public static final String DATA_FOLDER_NAME = "\\pgsql\\data";
  /**
   * Static and shared: checkDiskSpace writes both values, and the worker reads requiredSpace to
   * build the not-enough-space message.
   */
  private static long freeSpaceOnMachine;
  private static long requiredSpace;
  /**
   * Used only when the old server is reached over the network: each record is counted as 55 KB.
   * For example, 10,000 records give 10,000 * 55 * 1024 = 563,200,000 bytes, which
   * readableFileSize shows as about 537.1 MB.
   */
  private static long perRecordSizeInKB = 55L;
  /**
   * Built by checkDiskSpace and placed into the warning text; when the disk check is skipped it
   * keeps its last value, which is empty before any check has run.
   */
  private static String requiredDiskSpaceMsg = "";

  // Add/Remove entity in below list to skip the migration of the entity
  private static List<String> entitiesNotMigrated = Arrays.asList(new String[] { "AnalysisMethod", "GenotypeReference", "GeneList", "ProbeIdList",
      "Design", "Filter", "QCMetrics", "Protocol"});

  /**
   * Both buttons come out of createUI disabled.
   */
  public MigrationPanelDialog(StartDataMigrationDialog startDataMigrationDialog) {
    connectionDialog = startDataMigrationDialog.connectionsDialog;
    createUI();
  }

  /**
   * Shows the migration warnings (disk space, auto processing workflows, backup/restore, other connected users) and
   * returns the user's confirmation choice.
   */
  private int migrationsWarnings() {

    // The dialog text is built from the base warning, then the disk space text left by the last
    // checkDiskSpace, then optional parts for running auto workflows, an active backup or restore,
    // and other connected users.
    String warningMsg = MigrationMessages.getMessage(MigrationMessageKeys.MIGRATION_WARNING_MSG);
    List<String> activeUsers = MigrationUtil.getConnectedUser();
    long autoWfsCount = MigrationUtil.checkAutoProcessingWorkflowsCount();
    boolean isBackupRestoreActive = MigrationUtil.checkBackupRestoreIsInProgress();
    boolean isSoloUser = false;
    String strToDisplay = warningMsg + requiredDiskSpaceMsg;
    // Only a positive count adds the running-workflows line, with the count filled into its
    // pattern.
    if (autoWfsCount > 0) {
      strToDisplay += MigrationMessages.getPattern(MigrationMessageKeys.MIGRATION_WARNING_MSG_RUNNING_WORKFLOWS, new Object[] { autoWfsCount });
    }// End of if...
    if (isBackupRestoreActive) {
      strToDisplay += MigrationMessages.getMessage(MigrationMessageKeys.BACKUP_RESTORE_IN_PROGRESS);
    }// End of if...
    // A null or empty user list adds nothing.
    if (activeUsers != null && activeUsers.size() > 0) {
      String userStr = "";
      String userName = null;
      for (String user : activeUsers) {
        // Each entry is split on commas and the second field is used when there is one. For
        // example, "7,user1" gives "user1", and an entry with no comma is used whole.
        String[] userSplit = user.split(",");
        if (userSplit.length > 1)
          userName = userSplit[1];
        else
          userName = userSplit[0];

        // Entries that match the current profile's user name are skipped. isSoloUser becomes true
        // as soon as one other user is found, and only then is the HTML list of those users added.
        if (!userName.equals(MigrationUtil.getUserProfile().getUserName())) {
          userStr += "<li>" + userName;
          isSoloUser = true;
        }// End of if...
      }// End of for...

      if (isSoloUser) {
        strToDisplay += MigrationMessages.getPattern(MigrationMessageKeys.MIGRATION_WARNING_MSG_FOR_CONNECTED_USER, new Object[] { userStr });
      }// End of if...
    }// End of if...

    // Returns the option picked in the dialog; the worker proceeds only when this equals
    // JOptionPane.YES_OPTION.
    int confirmationValue = CGHJOptionPane.showConfirmDialog(this, strToDisplay + "\n"
        + "<html>Note :- Workflow output reports for migrated samples analyzed in 1.1/1.2 can only be accessed by local machine client <br> and not by other users over the network. However signed off reports are accessible to all users.</html>" + "\n\n" + MigrationMessages.getMessage(MigrationMessageKeys.CONFIRMATION_MSG_FOR_MIGRATION), "Warning", CGHJOptionPane.YES_NO_OPTION);

    return confirmationValue;
  }

  /**
   * This function calculates total space required to migrate data from old database server to new database server
   * which is the total size of the Acuity and Arrays storage folders and compares this size with the free space that
   * is available on the new database server machine where migration has to be done. If there is enough space, over
   * 90%, then it returns true otherwise returns false.
   * 
   * @return true
   */
  private boolean checkDiskSpace() {
    String textMsg = "";
    File dataStorePath = null;
    // Checking space if old and new databases are on same machine and common storage directory is a local path...
    if (connectionDialog.getOldNetworkStatus() == LOCALACCESS && connectionDialog.getNewNetworkStatus() == LOCALACCESS) {
      String commonStoragePathLocal = MigrationUtil.getCommonStoragePathFromOldDB(false);
      objLogger.debug("*** connectionDialog.getOldNetworkStatus() == LOCALACCESS && connectionDialog.getNewNetworkStatus() == LOCALACCESS...");
      // The first size comes from the path returned with false, and the sibling data folder is
      // found from the path returned with true.
      BigInteger totalStorageSpaceFromOldDBServer = FileUtils.sizeOfDirectoryAsBigInteger(new File(commonStoragePathLocal));
      commonStoragePathLocal = MigrationUtil.getCommonStoragePathFromOldDB(true);
      objLogger.debug("*** Common Storage Path from old DB = " + commonStoragePathLocal);
      // The data folder is the parent of the storage path plus DATA_FOLDER_NAME, and its size is
      // added only when that folder exists.
      dataStorePath = new File(commonStoragePathLocal).getParentFile();
      dataStorePath = new File(dataStorePath.getAbsolutePath() + DATA_FOLDER_NAME);
      if (dataStorePath.exists()) {
        // Adding size of acuity data to the above folder size...
        totalStorageSpaceFromOldDBServer = totalStorageSpaceFromOldDBServer.add(FileUtils.sizeOfDirectoryAsBigInteger(dataStorePath));
      }
      commonStoragePathLocal = MigrationUtil.getCommonStoragePathFromNewDB(true);
      dataStorePath = new File(commonStoragePathLocal);// Getting the drive on which data migration will be done...
      objLogger.debug("*** Common Storage Path from New DB = " + commonStoragePathLocal);
      // File.getFreeSpace returns 0 when the path does not name a partition, so the comparison
      // then passes only when the required size is 0.
      freeSpaceOnMachine = dataStorePath.getFreeSpace();
      requiredSpace = totalStorageSpaceFromOldDBServer.longValue();
      objLogger.debug("*** Free Space on Machine = " + freeSpaceOnMachine);
      objLogger.debug("*** Required Space on Machine = " + requiredSpace);
      // The message shows 90% of the measured size, matching the threshold in
      // isEnoughSpaceAvailable; for example, 10 GB of data is shown as "9 GB".
      String approxSpace = readableFileSize(totalStorageSpaceFromOldDBServer.doubleValue() * 0.9);
      String freeSpace = readableFileSize(dataStorePath.getFreeSpace());
      textMsg += MigrationMessages.getPattern(MigrationMessageKeys.REQUIRED_DISK_SPACE_MASSAGE_FOR_LOCAL, new Object[] { approxSpace });
      textMsg += MigrationMessages.getPattern(MigrationMessageKeys.FREE_DISK_SPACE_MASSAGE_FOR_LOCAL, new Object[] { freeSpace });

      // Only this branch stores LOCALACCESS; the other three store NETWORKACCESS, and
      // runDataMIgration later passes this status to getTimePerReocordbyEntity.
      connectionDialog.setNetworkStatus(LOCALACCESS);// Setting network status to Local...
      requiredDiskSpaceMsg = textMsg;
      return isEnoughSpaceAvailable(freeSpaceOnMachine, requiredSpace);
    } else if (connectionDialog.getOldNetworkStatus() == LOCALACCESS && connectionDialog.getNewNetworkStatus() == NETWORKACCESS) {
      objLogger.debug("*** connectionDialog.getOldNetworkStatus() == LOCALACCESS && connectionDialog.getNewNetworkStatus() == NETWORKACCESS...");
      String commonStorageLocal = MigrationUtil.getCommonStoragePathFromOldDB(false);// Getting the common storage path
                                                                                     // w.r.t old database server...
      dataStorePath = new File(commonStorageLocal);
      objLogger.debug("*** Common Storage Path from old DB 1 = " + commonStorageLocal);
      BigInteger totalStorageSpaceFromOldDBServer = FileUtils.sizeOfDirectoryAsBigInteger(dataStorePath);
      commonStorageLocal = MigrationUtil.getCommonStoragePathFromOldDB(true);
      dataStorePath = new File(commonStorageLocal);
      objLogger.debug("*** Common Storage Path from old DB 2 = " + commonStorageLocal);
      dataStorePath = new File(commonStorageLocal).getParentFile();
      dataStorePath = new File(dataStorePath.getAbsolutePath() + DATA_FOLDER_NAME);
      if (dataStorePath.exists()) {
        // Adding size of acuity data to the above folder size...
        totalStorageSpaceFromOldDBServer = totalStorageSpaceFromOldDBServer.add(FileUtils.sizeOfDirectoryAsBigInteger(dataStorePath));
      }
      String approxSpace = readableFileSize(totalStorageSpaceFromOldDBServer.doubleValue() * 0.9);
      textMsg += MigrationMessages.getPattern(MigrationMessageKeys.REQUIRED_DISK_SPACE_MASSAGE_FOR_LOCAL, new Object[] { approxSpace });
      textMsg += MigrationMessages.getMessage(MigrationMessageKeys.REQUIRED_DISK_SPACE_ON_SERVER_MASSAGE);
      freeSpaceOnMachine = dataStorePath.getFreeSpace();
      requiredSpace = totalStorageSpaceFromOldDBServer.longValue();
      objLogger.debug("*** Free Space on Machine = " + freeSpaceOnMachine);
      objLogger.debug("*** Required Space on Machine = " + requiredSpace);
      connectionDialog.setNetworkStatus(NETWORKACCESS);// Setting network status to network access...
      requiredDiskSpaceMsg = textMsg;
      return true;// Returning true as we are not checking space in case of network approach...
    } else if (connectionDialog.getOldNetworkStatus() == NETWORKACCESS && connectionDialog.getNewNetworkStatus() == LOCALACCESS) {
      objLogger.debug("*** connectionDialog.getOldNetworkStatus() == NETWORKACCESS && connectionDialog.getNewNetworkStatus() == LOCALACCESS...");
      String commonStoragePathLocal = MigrationUtil.getCommonStoragePathFromOldDB(false);
      objLogger.debug("*** Common Storage Path from old DB = " + commonStoragePathLocal);
      // Resolving the mounted path when the old database server is on Mac...
      String oldDBcommonPath = MigrationUtil.getPathForMacAfterMount(commonStoragePathLocal, MigrationUtil.getServerMachineOS(true).contains("Mac"));
      // Getting size of common storage
      BigInteger totalStorageSpaceFromOldDBServer = FileUtils.sizeOfDirectoryAsBigInteger(new File(oldDBcommonPath));
      // Adding approximate records size to the above size...
      totalStorageSpaceFromOldDBServer = totalStorageSpaceFromOldDBServer.add(BigInteger.valueOf(MigrationUtil.getRecordCount() * perRecordSizeInKB * 1024));
      commonStoragePathLocal = MigrationUtil.getCommonStoragePathFromNewDB(true);
      objLogger.debug("*** Common Storage Path from new DB = " + commonStoragePathLocal);
      dataStorePath = new File(commonStoragePathLocal);// Getting the drive on which data migration will be done...
      freeSpaceOnMachine = dataStorePath.getFreeSpace();
      requiredSpace = totalStorageSpaceFromOldDBServer.longValue();
      objLogger.debug("*** Free Space on Machine = " + freeSpaceOnMachine);
      objLogger.debug("*** Required Space on Machine = " + requiredSpace);

      String approxSpace = readableFileSize(totalStorageSpaceFromOldDBServer.doubleValue() * 0.9);
      String freeSpace = readableFileSize(dataStorePath.getFreeSpace());
      textMsg += MigrationMessages.getPattern(MigrationMessageKeys.REQUIRED_DISK_SPACE_MASSAGE_FOR_LOCAL, new Object[] { approxSpace });
      textMsg += MigrationMessages.getPattern(MigrationMessageKeys.FREE_DISK_SPACE_MASSAGE_FOR_LOCAL, new Object[] { freeSpace });
      connectionDialog.setNetworkStatus(NETWORKACCESS);// Setting network status to network access...
      requiredDiskSpaceMsg = textMsg;
      return isEnoughSpaceAvailable(freeSpaceOnMachine, requiredSpace);
    } else if (connectionDialog.getOldNetworkStatus() == NETWORKACCESS && connectionDialog.getNewNetworkStatus() == NETWORKACCESS) {
      objLogger.debug("*** connectionDialog.getOldNetworkStatus() == NETWORKACCESS && connectionDialog.getNewNetworkStatus() == NETWORKACCESS...");
      String commonStoragePathLocal = MigrationUtil.getCommonStoragePathFromOldDB(false);
      objLogger.debug("*** Common Storage Path from old DB = " + commonStoragePathLocal);
      // Resolving the mounted path when the old database server is on Mac...
      String oldDBcommonPath = MigrationUtil.getPathForMacAfterMount(commonStoragePathLocal, MigrationUtil.getServerMachineOS(true).contains("Mac"));
      // Getting size of common storage
      BigInteger totalStorageSpaceFromOldDBServer = FileUtils.sizeOfDirectoryAsBigInteger(new File(oldDBcommonPath));
      // Adding approximate records size to the above size...
      totalStorageSpaceFromOldDBServer = totalStorageSpaceFromOldDBServer.add(BigInteger.valueOf(MigrationUtil.getRecordCount() * perRecordSizeInKB * 1024));
      // Getting the drive on which data migration will be done...
      commonStoragePathLocal = MigrationUtil.getCommonStoragePathFromNewDB(true);
      objLogger.debug("*** Common Storage Path from new DB = " + commonStoragePathLocal);
      // Resolving the mounted path of the new common storage when the server is on Mac...
      String newDBcommonPath = MigrationUtil.getPathForMacAfterMount(commonStoragePathLocal, MigrationUtil.getServerMachineOS(true).contains("Mac"));
      // Getting the drive on which data migration will be done...
      dataStorePath = new File(newDBcommonPath);
      freeSpaceOnMachine = dataStorePath.getFreeSpace();
      requiredSpace = totalStorageSpaceFromOldDBServer.longValue();
      objLogger.debug("*** Free Space on Machine = " + freeSpaceOnMachine);
      objLogger.debug("*** Required Space on Machine = " + requiredSpace);
      connectionDialog.setNetworkStatus(NETWORKACCESS);// Setting network status to network access...
      String approxSpace = readableFileSize(totalStorageSpaceFromOldDBServer.doubleValue() * 0.9);
      textMsg += MigrationMessages.getPattern(MigrationMessageKeys.REQUIRED_DISK_SPACE_MASSAGE_FOR_LOCAL, new Object[] { approxSpace });
      textMsg += MigrationMessages.getMessage(MigrationMessageKeys.REQUIRED_DISK_SPACE_ON_SERVER_MASSAGE);
      requiredDiskSpaceMsg = textMsg;
      return true;// Returning true as we are not checking space in case of network approach...
    }
    // Reached only when a status is neither 0 nor 1; the worker then shows the not-enough-space
    // error.
    return false;
  }

  /**
   * This function returns true if the amount of free space that is available on the machine where new database server
   * is running is greater the amount of space that would required to run migration. It calculates the approximate space
   * required for migration to be exactly 90% of the total space calculated at the time of migration.
   * 
   * @param freeSpaceOnMachine
   * @param requiredSpace
   * @return true
   */
  private boolean isEnoughSpaceAvailable(long freeSpaceOnMachine, long requiredSpace) {
    // The check passes at 90% of the required size, with equality allowed. For example, 100 GB
    // required gives 90 GB to compare: 95 GB free passes and 80 GB free fails. The parameters hide
    // the static fields of the same names.
    long approximateSpaceToCompare = (long) (requiredSpace * 0.9);
    objLogger.debug("*** Approximate Space Required = " + approximateSpaceToCompare);
    if (approximateSpaceToCompare <= freeSpaceOnMachine) {// Checking if approximate space is less than free space on
                                                          // machine...
      objLogger.debug("*** Approximate Space is less than Free space on machine");
      return true;
    } else {
      objLogger.debug("*** Enough space is not available");
      return false;
    }
  }

  /**
   * This function displays file size (bytes) into human-readable format...
   * 
   * @param size - File size
   * @return String
   */
  public static String readableFileSize(double size) {
    // A size of zero or less returns "0" with no unit, which also keeps log10 away from zero.
    if (size <= 0) {
      return "0";
    }
    final String[] units = new String[] { "B", "kB", "MB", "GB", "TB" };
    // The unit index is the whole number of 1024 powers in the size. For example, 1,572,864 bytes
    // gives log base 1024 of about 2.06, so index 2, and the result is 1.5 MB.
    int digitGroups = (int) (Math.log10(size) / Math.log10(1024));
    // Locale.US fixes comma grouping and a dot decimal, with at most one fraction digit, for
    // example "1,234.5 GB".
    return new DecimalFormat("#,##0.#", new DecimalFormatSymbols(Locale.US)).format(size / Math.pow(1024, digitGroups)) + " " + units[digitGroups];
  }

  /**
   * This function Calls for the description panel of the panels
   * 
   * @param labelText
   * @return
   */
  public JPanel getTitlePanel(String labelText) {
    return CytoUtil.createDescriptionBoxes(labelText, null);
  }

  /**
   * This function Initialise the component
   */
  public void createUI() {
    // Called once by the constructor: the title goes north, the bars and log in the center, and
    // the buttons south.
    setOpaque(true);
    setLayout(new BorderLayout());
    setBorder(new TitledBorder(""));
    add(getTitlePanel(MigrationMessages.getMessage(MigrationMessageKeys.MIGRATION_TITAL_MSG)), BorderLayout.NORTH);
    add(getMiddlePanel(), BorderLayout.CENTER);
    add(getButtonPanel(), BorderLayout.SOUTH);
  }

  /**
   * This function Gets the button panel for start data migration button
   * 
   * @return buttonpane
   */
  private Component getButtonPanel() {
    // Both buttons start disabled. Within this class, Start is enabled by the worker once clearing
    // has succeeded, and Export only when a run ends or is aborted.
    buttonpane = CGHPanel.createNewPanel();
    buttonpane.setPreferredSize(new Dimension(550, 40));
    buttonpane.setLayout(new FlowLayout(FlowLayout.CENTER));
    buttonpane.setBizLafStyle(CGHPanel.BUTTON_PANEL);
    startmigration = new JButton(MigrationMessages.getMessage(MigrationMessageKeys.START_MIGRATION_BTN_MSG));
    startmigration.setMnemonic('S');
    exportBtn = new JButton(MigrationMessages.getMessage(MigrationMessageKeys.EXPORT_SUMMURY_BTN));
    exportBtn.setMnemonic('E');
    buttonpane.add(startmigration);
    buttonpane.add(exportBtn);
    // One listener serves both buttons, and actionPerformed separates them by label.
    startmigration.addActionListener(this);
    startmigration.setEnabled(false);
    exportBtn.addActionListener(this);
    exportBtn.setEnabled(false);

    return buttonpane;
  }

  /**
   * This function Gets the migration and entity progressbar
   * 
   * @return progressbarPanel
   */
  private Component getMiddlePanel() {
    processbarPanel = CGHPanel.createNewPanel();
    processbarPanel.setLayout(new GridBagLayout());
    mainProgressbarLabel = new JLabel(MigrationMessages.getMessage(MigrationMessageKeys.MAIN_PROGRESSBAR_MIGRATION__MSG));
    entityProgressbarLabel = new JLabel(MigrationMessages.getMessage(MigrationMessageKeys.ENTITY_PROGRESSBAR_MIGRATION__MSG));
    main_progressbar = new JProgressBar(PROGRESS_BAR_MIN_VAL, PROGRESS_BAR_MAX_VAL);
    main_progressbar.setValue(0);
    main_progressbar.setStringPainted(true);
    // The main bar shows a "completed/total" entity count instead of a percentage;
    // runDataMIgration updates it after each entity.
    main_progressbar.setString("0/0");
    entity_progressbar = new JProgressBar(PROGRESS_BAR_MIN_VAL, PROGRESS_BAR_MAX_VAL);
    entity_progressbar.setValue(0);
    // The entity bar keeps the default percentage string.
    entity_progressbar.setStringPainted(true);
    logtextArea = new JTextArea();
    logtextArea.setFont(new Font("Consolas", Font.PLAIN, 12));
    ((DefaultCaret) (logtextArea.getCaret())).setUpdatePolicy(DefaultCaret.UPDATE_WHEN_ON_EDT);
    logtextArea.setWrapStyleWord(true);
    logtextArea.setEditable(false);
    logtextArea.setBackground(Color.white);
    scrollPane = new JScrollPane();
    scrollPane.setViewportView(logtextArea);
    vertical = scrollPane.getVerticalScrollBar();
    // The log is still empty here, so this only fixes the starting scroll position.
    vertical.setValue(vertical.getMaximum());
    logtextAreaLabel = new JLabel(MigrationMessages.getMessage(MigrationMessageKeys.MIGRATION_SUMMURY));
    // A single column of rows 0 to 5; only the log's scroll pane has vertical weight and BOTH
    // fill, so any extra height goes to the log.
    processbarPanel.add(mainProgressbarLabel, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHEAST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 10), 0, 0));
    processbarPanel.add(main_progressbar, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHEAST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 10), 0, 0));
    processbarPanel.add(entityProgressbarLabel, new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHEAST, GridBagConstraints.HORIZONTAL, new Insets(20, 5, 0, 10), 0, 0));
    processbarPanel.add(entity_progressbar, new GridBagConstraints(0, 3, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHEAST, GridBagConstraints.HORIZONTAL, new Insets(10, 5, 0, 10), 0, 0));
    processbarPanel.add(logtextAreaLabel, new GridBagConstraints(0, 4, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHEAST, GridBagConstraints.HORIZONTAL, new Insets(30, 5, 0, 10), 0, 0));
    processbarPanel.add(scrollPane, new GridBagConstraints(0, 5, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHEAST, GridBagConstraints.BOTH, new Insets(5, 5, 10, 10), 0, 0));
    processbarPanel.setBorder(BorderFactory.createLineBorder(Color.lightGray));
    return processbarPanel;
  }

  /**
   * 
   * Starts the data migration.
   */
  private void initDataMigration() {
    // Only created here; clickedStartMigration starts it, and every Swing call below runs on this
    // thread, not on the event thread.
    mainthread = new Thread() {
      public void run() {
        setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        startmigration.setEnabled(false);
        // Any value other than YES_OPTION (0) skips the migration and clears the log, so a failed
        // disk check ends that way.
        int confirmationvalue = 2;
        // The property defaults to false, so the disk check runs unless the property turns it off.
        boolean skipDiskCheck = MigrationUtil.getProperty("SKIP_DISK_CHECK_BEFORE_STARTING_MIGRATION", false);
        if (!skipDiskCheck) {
          objLogger.debug("*** Disk check will be executed now...");
          if (!checkDiskSpace()) {// If condition true if this returns false...
            objLogger.debug("*** Enough space required for data migration is not available...");
            // The error repeats the 90% figure computed from the static requiredSpace.
            String approxDiskSpace = readableFileSize(requiredSpace * 0.9);
            CGHJOptionPane.showMessageDialog(connectionDialog, MigrationMessages.getPattern(MigrationMessageKeys.NOT_ENOUGH_SPACE_ERROR_MASSAGE, new Object[] { approxDiskSpace }), MigrationMessages.getMessage(MigrationMessageKeys.ERROR), CGHJOptionPane.OK_OPTION);
            setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
          } else {// End of if...
            objLogger.debug("*** Enough space required for data migration is available...");
            confirmationvalue = migrationsWarnings();
          }// End of else...
        }// End of if...
        else {// Skipping disk check based on user selection...
          objLogger.debug("*** Disk check has been skipped by user...");
          confirmationvalue = migrationsWarnings();
        }// End of else...

        // Flag to notify that migration has started...
        isStarted = true;
        setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));

        if (confirmationvalue == JOptionPane.YES_OPTION) {
          // Resetting this flag when this migration runs again on start button click...
          isMigrationAborted.set(false);
          // The main bar turns indeterminate while the target is cleared, because no progress
          // figure exists for that step.
          logtextArea.append("[" + getTimeinDateAndTimeFormat(System.currentTimeMillis()) + "] Clearing custom data in v2.2..\n");
          isdeleteStarted = true;
          mainProgressbarLabel.setText("Clearing custom data in v2.2..");
          entityProgressbarLabel.setText("");
          main_progressbar.setIndeterminate(true);
          main_progressbar.setStringPainted(true);
          main_progressbar.setBorderPainted(true);
          main_progressbar.setRequestFocusEnabled(true);
          // Clearing existing data and running the pre-migration db script; the script runs only if clearing
          // succeeded...
          boolean isExistingDeleted = MigrationUtil.deleteExistingDataFromDb();
          // The && short-circuits, so the pre-migration script runs only when the delete
          // succeeded, and a failure in either step skips the migration.
          boolean dbScriptExecutionFlag = isExistingDeleted && MigrationUtil.dbUpdateScriptBeforeMigration();
          boolean isFailure = (!(isExistingDeleted && dbScriptExecutionFlag));
          // On failure nothing is migrated and control falls through to the common tail that
          // resets the panel.
          if (isFailure) {
            logtextArea.append("**********Error occured while deleting existing data ******\n");
            isdeleteStarted = false;
          } else {
            MigrationUtil.executeStatusChangeScriptOnOldDatabase();

            // Creating partition tables during migration.....
            if (!MigrationUtil.createPartitioningTables(true)) {
              logtextArea.append("**********Error occured while creating partition tables ******\n");
            }

            main_progressbar.setIndeterminate(false);
            main_progressbar.setBorderPainted(false);
            main_progressbar.setRequestFocusEnabled(false);
            main_progressbar.setValue(0);
            main_progressbar.setString("0/0");
            mainProgressbarLabel.setText(MigrationMessages.getMessage(MigrationMessageKeys.MAIN_PROGRESSBAR_MIGRATION__MSG));
            isdeleteStarted = false;
            // The label now reads Abort because clickedStartMigration changed it, so enabling the
            // button here allows aborting during the run.
            startmigration.setEnabled(true);
            logtextArea.append("*************************************************************************************************************\n");
            logtextArea.append("[" + getTimeinDateAndTimeFormat(System.currentTimeMillis()) + "] " + "Migration of data is started....\n");
            logtextArea.append("*************************************************************************************************************\n");
            objLogger.debug("migration of data is started........");
            String currentDbVersionStr = ConnectionsPanelDialog.getCurrentDbVersion();
            // The list is split on commas without trimming, so the version has to match an entry
            // exactly; a space after a comma becomes part of the next entry.
            if (Arrays.asList(ConnectionsPanelDialog.SUPPORTED_VERSIONS.split(",")).contains(currentDbVersionStr)) {
              MigrationUtil.activateExtentionForThreeDotO();
            }
            // Blocks until every entity has run, one fails, or an abort has been flagged.
            boolean isSuccessful = runDataMIgration();
            // After an abort, clickedAbortMigration does the reset, so the worker returns early
            // and skips the tail. The interrupt only sets this thread's flag.
            if (isMigrationAborted.get()) {
              // The abort thread takes care of the clean up...
              Thread.currentThread().interrupt();
              return;
            }// End of if...
            // runDataMIgration starts this thread before its entity loop, so it is not null here;
            // stopping it fills the bar.
            if (mainProgressbarthread.isAlive()) {
              mainProgressbarthread.interrupt();
              main_progressbar.setValue(PROGRESS_BAR_MAX_VAL);
            }
            if (isSuccessful) {
              // The log is saved before the post-migration script runs, and the success message
              // shows the path of the cached copy that saveLog returns.
              String migrationLogFilename = saveLog();
              boolean dbScriptCalledFlag = MigrationUtil.calltoAddDBScriptAfterMigration();
              if (dbScriptCalledFlag) {
                CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(),
                    MigrationMessages.getPattern(MigrationMessageKeys.MIGRATION_SUCCESS_MSG, new String[] { migrationLogFilename }), "Migration Completed",
                    CGHJOptionPane.INFORMATION_MESSAGE);
              } else {
                CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(), MigrationMessages.getMessage(MigrationMessageKeys.ERROR_MIGRATION_MSG), "Error",
                    CGHJOptionPane.ERROR_MESSAGE);
              }// End of else...
            } else {
              // stop the entity progressbar and timer threads..
              if (entityProgressbarthread != null && entityProgressbarthread.isAlive()) {
                entityProgressbarthread.interrupt();
              }

              if (entitytimerthread != null && entitytimerthread.isAlive()) {
                entitytimerthread.interrupt();
              }

              CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(), MigrationMessages.getMessage(MigrationMessageKeys.ERROR_MIGRATION_MSG), "Error",
                  CGHJOptionPane.ERROR_MESSAGE);
              // Clearing the partly migrated data....
              main_progressbar.setIndeterminate(true);
              main_progressbar.setStringPainted(true);
              main_progressbar.setBorderPainted(true);
              main_progressbar.setRequestFocusEnabled(true);
              logtextArea.append("[" + getTimeinDateAndTimeFormat(System.currentTimeMillis()) + "] Clearing custom data in v2.2..\n");
              isdeleteStarted = true;
              // Clears the partly migrated data, logging the failure of this step if it fails.
              if (!MigrationUtil.deleteExistingDataFromDb()) {
                logtextArea.append("**********Error occured while deleting existing data ******\n");
              }// End of if...
              isdeleteStarted = false;
              // clean interrupted user information...
              MigrationUtil.addUserBackup();
              logtextArea.append("[" + getTimeinDateAndTimeFormat(System.currentTimeMillis()) + "] Cleared custom data from v2.2\n");
              MigrationUtil.dbUpdateScriptAfterMigration();

              main_progressbar.setIndeterminate(false);
              main_progressbar.setBorderPainted(false);
              main_progressbar.setRequestFocusEnabled(false);
              main_progressbar.setValue(0);
              main_progressbar.setString("0/0");
              mainProgressbarLabel.setText(MigrationMessages.getMessage(MigrationMessageKeys.MAIN_PROGRESSBAR_MIGRATION__MSG));
              // Also interrupts the overall and entity countdown threads.
              resetProgressbarLables();
              // Saved after the cleanup, so the file includes the clearing lines.
              saveLog();
            }// End of else...
          }
          objLogger.debug("migration of data is completed........");
        } else {
          // When the user declines or the disk check fails, the log, including the line about
          // calculating disk space, is wiped.
          logtextArea.setText("");
        }
        // Common tail for success, failure and decline; it is not reached after an abort.
        connectionDialog.UpdateUI(true);
        main_progressbar.setString("0/0");
        ConnectionsPanelDialog.setCurrentDbVersion("");
        resetProgressbar();
        startmigration.setText("Start Migration");
        startmigration.setMnemonic('S');
        // Start stays disabled and Export becomes available; the estimates are set back to zero
        // for the next run.
        startmigration.setEnabled(false);
        exportBtn.setEnabled(true);
        isStarted = false;
        mainthreadSleeptime = 0;
        entityProgressthreadsleeptime = 0;
        approxmiateTime = 0;

      }
    };
  }

  /**
   * This function resets the progress bar labels and timer threads...
   */
  private void resetProgressbarLables() {
    // Also stops the countdown threads, so the label texts are not overwritten afterwards.
    objLogger.debug("initializing Migration Beans...");
    mainProgressbarLabel.setText(MigrationMessages.getMessage(MigrationMessageKeys.MAIN_PROGRESSBAR_MIGRATION__MSG));
    entityProgressbarLabel.setText(MigrationMessages.getMessage(MigrationMessageKeys.ENTITY_PROGRESSBAR_MIGRATION__MSG));
    if (totalTimerthread != null && totalTimerthread.isAlive()) {
      totalTimerthread.interrupt();
    }
    if (entitytimerthread != null && entitytimerthread.isAlive()) {
      entitytimerthread.interrupt();
    }
  }// End of resetProgressbarLables()...

  /**
   * This thread drives the entity progress bar from the estimated time of the current entity. Near the end it stops
   * advancing and keeps adding growing waiting periods (at least 5 seconds) to the estimate until it is interrupted.
   */
  private void initEntityProgressbar() {
    // A new thread per entity; it reads currententityname when it runs, so the worker sets that
    // name before starting it.
    entityProgressbarthread = new Thread() {
      public void run() {
        recordcount = -1;
        long recordtime;
        entitytotaltime = -1;
        recordtime = timePerRecordByentity.get(currententityname);
        // A count of zero or less is treated as 0, which leaves no estimate.
        recordcount = recordCountEntitys.get(currententityname) <= 0 ? 0 : recordCountEntitys.get(currententityname);
        System.out.println("\n\n" + currententityname + "====count=====" + recordcount);
        // The estimate is the time per record times the count; for example, 2 ms x 5,000 records =
        // 10,000 ms.
        if (recordtime > 0 && recordcount > 0) {
          entitytotaltime = recordtime * recordcount;
        }
        // With no estimate, neither the loop nor the entity timer starts, and the bar jumps
        // straight to full.
        if (entitytotaltime > 0) {
          long approxTimeForRecords = entitytotaltime;
          long modulo;
          long eachrecordModuloTime;
          long eachrecordsleeptime;
          // One hundredth of the estimate per 1% step; for example, 10,000 ms gives a 100 ms wait
          // per step.
          eachrecordsleeptime = entitytotaltime / 100;
          entityProgressthreadsleeptime = eachrecordsleeptime;
          // The entity countdown is created and started only here, that is, only for entities that
          // have an estimate.
          setApproimiateEntitytime();
          entitytimerthread.start();
          for (int i = PROGRESS_BAR_MIN_VAL; i <= PROGRESS_BAR_MAX_VAL && !isInterrupted(); i += (((PROGRESS_BAR_MAX_VAL - PROGRESS_BAR_MIN_VAL) * 1) / 100)) {
            try {
              // At 98% the bar stops moving and, until it is interrupted, keeps adding waiting
              // periods to the estimates.
              if (i == PROGRESS_BAR_98_PERC_VAL) {
                int j = 1;
                while (!isInterrupted()) {
                  // Each period is 5% of the estimate times j, with a floor of 5,000 ms. For
                  // example, a 10,000 ms estimate gives 500 * j, so 5,000 ms is used until j
                  // reaches 10, then 5,500, 6,000 and so on. Integer division makes estimates
                  // under 100 ms use the floor.
                  modulo = (approxTimeForRecords / 100) * 5;// Taking (5 percentage) in cyclic phase
                  eachrecordModuloTime = (modulo * j) < 5000 ? 5000 : (modulo * j);// Minimum 5 seconds
                  System.out.println("added time :" + eachrecordModuloTime);
                  // The same period extends the overall estimate and the main bar's step wait, and
                  // the next line extends the entity countdown.
                  setDifference(eachrecordModuloTime);
                  if (eachrecordModuloTime > 0) {
                    entitytotaltime = entitytotaltime + eachrecordModuloTime;
                    // Waiting on the thread object acts as a sleep that an interrupt from the
                    // worker ends at once.
                    synchronized (entityProgressbarthread) {
                      entityProgressbarthread.wait(eachrecordModuloTime);
                    }
                  }
                  j++;
                }
              }
              else {
                entity_progressbar.setValue(i);
              }
              synchronized (entityProgressbarthread) {
                entityProgressbarthread.wait(entityProgressthreadsleeptime);
              }
            } catch (InterruptedException ie) {
              // InterruptedException clears the interrupt flag, so it is set again here for
              // isInterrupted to end the loops; the exception is caught outside both loops.
              Thread.currentThread().interrupt();
            } catch (Exception e) {
              e.printStackTrace();
            }// End of catch...
          }// End of for...
        }// End of if...
        // The bar is always left full when the thread ends, whether it was interrupted or had no
        // estimate.
        entity_progressbar.setValue(PROGRESS_BAR_MAX_VAL);
      }// End of run()...
    };
  }

  /**
   * This thread drives the main progress bar from the approximate total time and keeps it waiting near the end until
   * all entities are completed.
   */
  private void initMainProgressbar() {
    // Captured when this method is called, so the hold-phase step keeps using this figure even
    // while approxmiateTime changes.
    Long totalmillseconds = approxmiateTime;
    mainProgressbarthread = new Thread() {
      public void run() {
        long totaltime = approxmiateTime;
        // Decremented once per step, so at the 98% step (i = 1960) it has counted down to 1.
        cycleRemainofMainThread = 100;
        // For example, a 600,000 ms estimate gives 6,000 ms per step. With an estimate of 0 or
        // less the thread ends at once, and the bar is left for the worker to fill.
        mainthreadSleeptime = totaltime / 100;
        if (totaltime > 0) {
          for (int i = PROGRESS_BAR_MIN_VAL; i <= PROGRESS_BAR_MAX_VAL && !isInterrupted(); i += (((PROGRESS_BAR_MAX_VAL - PROGRESS_BAR_MIN_VAL) * 1) / 100)) {
            try {
              cycleRemainofMainThread--;
              if (i == PROGRESS_BAR_98_PERC_VAL) {
                int j = 1;
                // Holds at 98% while entities remain. The step is 5% of the captured estimate, or
                // 5,000 ms when that is 0, and the j-th wait is the step times j. For example,
                // 600,000 ms gives waits of 30,000, then 60,000, then 90,000 ms, each also added
                // to approxmiateTime so the countdown label grows.
                while (totalentitysize != completedentitycount && !isInterrupted()) {
                  long totaltimeByEachRecord;
                  long stepforprogrssforcyclic;
                  // Taking (5 percentage) in cyclic phase
                  totaltimeByEachRecord = totalmillseconds / 100;
                  totaltimeByEachRecord = totaltimeByEachRecord * 5;
                  stepforprogrssforcyclic = totaltimeByEachRecord > 0 ? totaltimeByEachRecord : 5000;
                  totaltimeByEachRecord = stepforprogrssforcyclic * j;

                  if (totaltimeByEachRecord > 0) {
                    approxmiateTime = approxmiateTime + totaltimeByEachRecord;
                    // Waiting on its own object lets the interrupt from the worker or the abort
                    // wake it.
                    synchronized (mainProgressbarthread) {
                      mainProgressbarthread.wait(totaltimeByEachRecord);
                    }// End of synchronized...
                  }// End of if...
                  j++;
                }// End of while...
              }// End of if...
              else {
                main_progressbar.setValue(i);
              }// End of else...
              main_progressbar.setValue(i);
              synchronized (mainProgressbarthread) {
                mainProgressbarthread.wait(mainthreadSleeptime);
              }// End of syncronized block...
            } catch (InterruptedException ie) {
              Thread.currentThread().interrupt();
            } catch (Exception e) {
              e.printStackTrace();
            }// End of catch...
          }// End of for...
        }// End of if...
      }// End of run()...
    };
  }

  /**
   * 
   * Calls to DAO layer for data migration.
   * 
   * @return true
   */
  public boolean runDataMIgration() {
    // The order of calls matters. The time table depends on the network status that checkDiskSpace
    // stored; the count, estimate and per-entity time getters are read only after
    // calculateCountOfallEntity; and both timer threads need approxmiateTime set before they
    // start.
    objLogger.debug(CGHUtil.getDebugMsg(1130, "runDataMIgration"));
    completedentitycount = 0;
    totalentitysize = 0;
    timePerRecordByentity = MigrationUtil.getTimePerReocordbyEntity(connectionDialog.getNetworkStatus());
    MigrationUtil.calculateCountOfallEntity(timePerRecordByentity, ConnectionsPanelDialog.getCurrentDbVersion());
    recordCountEntitys = MigrationUtil.getCountOfallEntity();
    approxmiateTime = MigrationUtil.getApproxmiateTime();
    totalTimeByEntity = MigrationUtil.getTotalTimeByentity();
    setApproimiatetime();
    // The overall countdown starts before the main bar thread, and both read the same
    // approxmiateTime.
    totalTimerthread.start();
    initMainProgressbar();
    mainProgressbarthread.start();
    // Set after the main bar has started; its hold loop compares this size with the completed
    // count.
    totalentitysize = entityToMigrateList.size();
    main_progressbar.setString(completedentitycount + "/" + totalentitysize);
    logtextArea.append("[" + getTimeinDateAndTimeFormat(System.currentTimeMillis()) + "] Entities to be migrated from " + ConnectionsPanelDialog.getCurrentDbVersion() + " :\n\n");
    logtextArea.append("-------------------------------------------------------------------------------------------------------------");
    // Two-column table: names are padded to 25 characters and counts to 8, left-aligned.
    logtextArea.append("\n " + String.format("%1$-25s", "Entity") + "|\t" + String.format("%1$-8s", "Count") + "||\t   " + String.format("%1$-25s", "Entity") + "|\tCount\n");
    logtextArea.append("-------------------------------------------------------------------------------------------------------------\n");


    try {
      // Two entities per line: an even index opens a line and an odd index closes it with a
      // newline. With an odd total the last line stays open until the following "\n---" closes it.
      for (int i = 0; i < totalentitysize; i++) {
        String entityName = entityToMigrateList.get(i).replace("EntityBean", "");
        String ename = String.format("%1$-25s", entityName);
        // Looked up by the full bean name, with counts of zero or less shown as 0; only the
        // displayed name drops "EntityBean".
        long count = recordCountEntitys.get(entityToMigrateList.get(i)) <= 0 ? 0 : recordCountEntitys.get(entityToMigrateList.get(i));
        String countStr;
        // Entities in entitiesNotMigrated are shown as 0 with the real count in parentheses, for
        // example "0(12)".
        if (entitiesNotMigrated.contains(entityName)) {
          countStr = String.format("%1$-8s", "0" + "(" + count + ")");
        } else {
          countStr = String.format("%1$-8d", count);
        }
        if (i % 2 == 0) {
          logtextArea.append(" " + ename + "|\t" + countStr);
        } else {
          logtextArea.append("||\t   " + ename + "|\t" + countStr + "\n");
        }
      }
    } catch (Exception e) {
      // A failure while building the table is only logged; the migration still goes ahead.
      objLogger.error(new CGHException(e));
    }
    logtextArea.append("\n-------------------------------------------------------------------------------------------------------------");
    logtextArea.append("\nNote: Entity count in parenthesis is for default entities which don't need migration. \n\n");
    logtextArea.append("*************************************************************************************************************\n");

    double migrationStartTime;
    double migrationEndTime;
    double totalTimeForEntity = 0.0;
    // Entities run one at a time on this worker, in list order.
    for (String entityname : entityToMigrateList) {
      migrationStartTime = System.currentTimeMillis();
      // Scrolling is done by hand because the caret does not follow appends made off the event
      // thread.
      vertical.setValue(vertical.getMaximum());

      // Looked up by name in the context that clickedStartMigration captured; the bean must be an
      // AbstractMigrateEntity. Skipped beans still count as completed below.
      AbstractMigrateEntity targetObj = (AbstractMigrateEntity) cntx.getBean(entityname);

      if (targetObj != null) {
        currententityname = entityname;

        logtextArea.append("[" + getTimeinDateAndTimeFormat(migrationStartTime) + "] " + "Started Migrating data of " + currententityname.replace("EntityBean", "") + " entity..... " + "\n");

        long count = recordCountEntitys.get(entityname) <= 0 ? 0 : recordCountEntitys.get(entityname);
        String ename_rec = currententityname.replace("EntityBean", "");
        String rcon = "" + count;
        if (entitiesNotMigrated.contains(ename_rec)) {
          rcon = "0(" + count + ")";
        }
        logtextArea.append("[" + getTimeinDateAndTimeFormat(System.currentTimeMillis()) + "] " + currententityname.replace("EntityBean", "") + " count : " + rcon + "\n");

        targetObj.setStatus("Migrating data of " + entityname + " entity....");
        objLogger.debug("Migrating data of " + entityname + " entity....");
        // A new bar thread per entity, started before the blocking performMigration call so the
        // bar moves while the call runs.
        initEntityProgressbar();
        entityProgressbarthread.start();

        boolean isSuccess = targetObj.performMigration();

        // Checked only after performMigration returns. The value true is ignored because the
        // worker tests the abort flag first.
        if (isMigrationAborted.get()) {
          return true;
        }// End of if...

        // The first failure ends the whole run, and the entity bar and timer threads keep running
        // until initDataMigration stops them.
        if (!isSuccess) {
          targetObj.setStatus(targetObj.getErrorString());
          logtextArea.append("[" + getTimeinDateAndTimeFormat(migrationStartTime) + "] " + "Migration failed due to some errors for entity " + currententityname.replace("EntityBean", "") + ".\n"
              + " The migration will now be aborted to avoid any further inconsistencies while migrating the remaining entities.\n"
              + " It is recommended to check for parameters like the network connection, memory and disk space available and restart the migration. \n");
          objLogger.debug(targetObj.getErrorString());
          return false;
        }
        targetObj.setStatus("Migration of " + entityname + " is successfully completed.");
        objLogger.debug("Migration of " + entityname + " is successfully completed.");
        logtextArea.append("[" + getTimeinDateAndTimeFormat(System.currentTimeMillis()) + "] " + "Migration of " + currententityname.replace("EntityBean", "") + " is successfully completed." + "\n");
        targetObj.cleanUp();
        MigrationUtil.addLoggerForPerformanceMeasures(Math.round(migrationStartTime), System.currentTimeMillis(), entityname);
        // If the bar thread is still alive, the entity's remaining estimate is taken off the
        // overall estimate. For example, 300,000 ms overall with 40,000 ms left gives 260,000 ms.
        if (entityProgressbarthread.isAlive()) {
          approxmiateTime = approxmiateTime - entitytotaltime;
          entityProgressbarthread.interrupt();
          entity_progressbar.setValue(PROGRESS_BAR_MAX_VAL);
        }
        if (entitytimerthread != null && entitytimerthread.isAlive()) {

          entitytimerthread.interrupt();
        }
      }
      completedentitycount++;
      main_progressbar.setString(completedentitycount + "/" + totalentitysize);

      // Actual elapsed time is compared with the estimate for this entity. Only a finish ahead of
      // the estimate is applied: for example, an estimate of 20,000 ms and an actual 15,000 ms
      // gives -5,000 ms through setDifference. Positive differences are left to the hold phases.
      double totaltime = System.currentTimeMillis() - migrationStartTime;
      {
        totalTimeForEntity = 0;
        if (totalTimeByEntity.containsKey(currententityname)) {
          totalTimeForEntity = totalTimeByEntity.get(currententityname);
        }
      }
      double difference = totaltime - totalTimeForEntity;
      System.out.println("totaltime == " + totaltime);
      if (difference < 0) {
        setDifference(Math.round(difference));
      }
      // Elapsed seconds with millisecond precision; for example, 12,345 ms is logged as 12.345
      // sec.
      migrationEndTime = (System.currentTimeMillis() - migrationStartTime) / 1000.000;
      logtextArea.append("[" + getTimeinDateAndTimeFormat(System.currentTimeMillis()) + "] " + "Time required to migrate data of " + currententityname.replace("EntityBean", "") + " : " + migrationEndTime
          + " sec. \n");
      logtextArea.append("*************************************************************************************************************\n");
      vertical.setValue(vertical.getMaximum());
    }

    // Stops the overall countdown. The main bar thread leaves its hold phase by itself once
    // completed equals total.
    if (totalTimerthread.isAlive()) {
      totalTimerthread.interrupt();
      main_progressbar.setValue(PROGRESS_BAR_MAX_VAL);
    }
    try {
      objLogger.debug("Restoring common storage permissions");
      // Reads the enabled users from the new database, formats each row as column 1, a backslash,
      // then column 2, and grants each one access to the common storage.
      List<String> users = (List<String>) AbstractMigrateEntity.getNewDatabaseConnection().query(DatabaseQueryReaderForMigration.getQueryForKey(
          "migration.get.all.enabled.users.new.db"), new ResultSetExtractor() {
            public Object extractData(ResultSet rs) throws SQLException, DataAccessException {
              List<String> users = new ArrayList<String>();
              while (rs.next()) {
                users.add(rs.getString(1) + "\\" + rs.getString(2));
              }
              return users;
            };
          });
      for (String user : users) {
        MigrationUtil.grantPermissionToAccessCommonStorage(user, CGHUtil.getCommonStoragePathLocal(), true);
      }
      objLogger.debug("Common storage permissions restored");
    } catch (Exception e) {
      // A failure here is only logged, and the run still counts as successful.
      objLogger.error("Failed to restore common storage permissions");
      objLogger.error(new CGHException(e));
    }

    String dbTableName = CGHMessages.getMessage(6205);

    logtextArea.append("[" + getTimeinDateAndTimeFormat(System.currentTimeMillis()) + "] " + "Entities migrated in " + dbTableName + " :\n\n");
    logtextArea.append("-------------------------------------------------------------------------------------------------------------");
    logtextArea.append("\n " + String.format("%1$-25s", "Entity") + "|\t" + String.format("%1$-8s", "Count") + "||\t   " + String.format("%1$-25s", "Entity") + "|\tCount\n");
    logtextArea.append("-------------------------------------------------------------------------------------------------------------\n");

    try {
      // The second table lists counts read back from the new database, in the same layout as the
      // first.
      Map<String, Integer> countoffEntityFromNewDB = MigrationUtil.calculateCountOfallEntityNewDB();

      for (int i = 0; i < totalentitysize; i++) {
        String entityName = entityToMigrateList.get(i).replace("EntityBean", "");
        String ename = String.format("%1$-25s", entityName);
        long count = countoffEntityFromNewDB.get(entityToMigrateList.get(i)) <= 0 ? 0 : countoffEntityFromNewDB.get(entityToMigrateList.get(i));

        String countStr;
        if (entitiesNotMigrated.contains(entityName)) {
          countStr = String.format("%1$-8s", "0" + "(" + count + ")");
        } else {
          countStr = String.format("%1$-8d", count);
        }

        if (i % 2 == 0) {
          logtextArea.append(" " + ename + "|\t" + countStr);
        } else {
          logtextArea.append("||\t   " + ename + "|\t" + countStr + "\n");
        }
      }
    } catch (Exception e) {
      // Any exception while building this table, such as a count missing from the map, is logged
      // and the run still returns true.
      objLogger.error(new CGHException(e));
    }

    logtextArea.append("\n-------------------------------------------------------------------------------------------------------------");
    logtextArea.append("\nNote: Entity count in parenthesis is for default entities which don't need migration. \n\n");
    logtextArea.append("*************************************************************************************************************\n");
    logtextArea.append("[" + getTimeinDateAndTimeFormat(System.currentTimeMillis()) + "] " + "Migration of data is completed.\n");
    // Both countdown labels are set to 00:00:00 at the end.
    mainProgressbarLabel.setText("<html> </div><center>Approximate time required to complete migration :" + getTimeinTimerFormat(0) + "</center></div></html>");
    entityProgressbarLabel.setText("<html> </div><center>Approximate time required to complete (entity) :- " + getTimeinTimerFormat(0) + " </center></div></html>");

    objLogger.debug(CGHUtil.getDebugMsg(1131, "runDataMIgration"));
    return true;
  }

  /**
   * This method Set the difference of records if approximate time is exceeded.
   * 
   * @param value
   */
  private void setDifference(long value) {
    // Adds the value to the overall estimate and spreads it over the main bar's remaining steps.
    // For example, +5,000 ms with 50 steps left adds 100 ms to each step; negative values shorten
    // both.
    approxmiateTime += value;
    mainthreadSleeptime += value / cycleRemainofMainThread;
    System.out.println(currententityname + " approximiatetime of setdiffernace ====" + value);
  }

  /**
   * 
   * Converts milliseconds to "HH:mm:ss" format, prefixed by the number of days from 24 hours on.
   * 
   * @param totaltimeInMillse
   * @return time in the format "HH:mm:ss"
   */
  private String getTimeinTimerFormat(long totaltimeInMillse) {
    // Under 24 hours the format is HH:mm:ss; for example, 3,723,000 ms gives 01:02:03.
    String timeinDisplay = null;
    // From 24 hours on, the days are split off first. For example, 90,061,000 ms gives "01 day
    // 01:01:01", and "days" is used for any count other than 1.
    if (TimeUnit.MILLISECONDS.toHours(totaltimeInMillse) >= 24) {
      long days = TimeUnit.MILLISECONDS.toDays(totaltimeInMillse);
      totaltimeInMillse = totaltimeInMillse - TimeUnit.DAYS.toMillis(days);

      long hours = TimeUnit.MILLISECONDS.toHours(totaltimeInMillse);
      totaltimeInMillse = totaltimeInMillse - TimeUnit.HOURS.toMillis(hours);

      long minutes = TimeUnit.MILLISECONDS.toMinutes(totaltimeInMillse);
      totaltimeInMillse = totaltimeInMillse - TimeUnit.MINUTES.toMillis(minutes);

      long seconds = TimeUnit.MILLISECONDS.toSeconds(totaltimeInMillse);

      StringBuilder sb = new StringBuilder(64);
      sb.append(days);
      sb.append(" Days ");
      sb.append(hours);
      sb.append(" Hours ");
      sb.append(minutes);
      sb.append(" Minutes ");
      sb.append(seconds);
      sb.append(" Seconds");

      String format = "%02d days %02d:%02d:%02d";
      if (days == 1)
        format = "%02d day %02d:%02d:%02d";

      timeinDisplay = String.format(Locale.ENGLISH, format, days, hours, minutes, seconds);
    } else {
      timeinDisplay = String.format(Locale.ENGLISH, "%02d:%02d:%02d", TimeUnit.MILLISECONDS.toHours(totaltimeInMillse), TimeUnit.MILLISECONDS.toMinutes(totaltimeInMillse)
          - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(totaltimeInMillse)), TimeUnit.MILLISECONDS.toSeconds(totaltimeInMillse)
          - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(totaltimeInMillse)));
    }

    return timeinDisplay;
  }

  /**
   * 
   * Converts milliseconds to "yyyy-MM-dd HH:mm:ss" format.
   * 
   * @param millse
   * @return date and time in the format "yyyy-MM-dd HH:mm:ss"
   */
  private String getTimeinDateAndTimeFormat(double millse) {
    // A new formatter for each call, so no formatter instance is shared between the threads that
    // call this. The milliseconds are rounded and shown in the default time zone.
    SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
    Calendar calendar = Calendar.getInstance(Locale.ENGLISH);
    calendar.setTimeInMillis(Math.round(millse));
    return formatter.format(calendar.getTime());
  }

  /**
   * This method is called to perform action associated with the button.
   * 
   */
  @Override
  public void actionPerformed(ActionEvent event) {
    // Dispatches on the button's current text, so the Start button acts as Abort while its label
    // reads Abort.
    JButton currentMigrationbutton = null;
    currentMigrationbutton = (JButton) event.getSource();
    if (currentMigrationbutton.getText().equals(MigrationMessages.getMessage(MigrationMessageKeys.START_MIGRATION_BTN_MSG))) {
      // Start goes ahead only when the connection dialog reports a test click.
      if (!connectionDialog.testButtonClicked())
        return;
      clickedStartMigration();
    } else if (currentMigrationbutton.getText().equals(MigrationMessages.getMessage(MigrationMessageKeys.ABORT_MIGRATION_BTN_MSG))) {
      // The confirmation runs on the event thread, while the abort work runs on a new thread so
      // the listener can return while data is being cleared.
      int value = CGHJOptionPane.showConfirmDialog(CGHUIManager.getParentComponent(), MigrationMessages.getMessage(MigrationMessageKeys.ABORT_MIGRATION_MSG), "Abort",
          CGHJOptionPane.YES_NO_OPTION);
      if (value == JOptionPane.YES_OPTION) {
        new Thread() {
          @Override
          public void run() {
            clickedAbortMigration(value);
          }
        }.start();
      }// End of if...
    } else if (currentMigrationbutton.getText().equals(MigrationMessages.getMessage(MigrationMessageKeys.EXPORT_SUMMURY_BTN))) {
      ClickedExport();
    }
  }

  public boolean clickedAbortMigration(int value) {
    // The bar stays indeterminate while AbortMigration clears data; afterwards it is reset and the
    // log is saved.
    logtextArea.append("[" + getTimeinDateAndTimeFormat(System.currentTimeMillis()) + "] " + "Aborting migration....\n");
    mainProgressbarLabel.setText("Aborting migration...");
    main_progressbar.setIndeterminate(true);
    main_progressbar.setStringPainted(true);
    main_progressbar.setBorderPainted(true);
    main_progressbar.setRequestFocusEnabled(true);

    boolean isSuccess = AbortMigration(value);

    main_progressbar.setIndeterminate(false);
    main_progressbar.setBorderPainted(false);
    main_progressbar.setRequestFocusEnabled(false);

    main_progressbar.setValue(0);
    main_progressbar.setString("0/0");
    mainProgressbarLabel.setText(MigrationMessages.getMessage(MigrationMessageKeys.MAIN_PROGRESSBAR_MIGRATION__MSG));
    saveLog();
    return isSuccess;
  }

  /**
   * The flag is set first, so the worker returns without its own cleanup when performMigration
   * returns. The flag, the disabled button and isStarted stay changed even when value is not YES.
   */
  public boolean AbortMigration(int value) {

    // Signal to notify this migration is aborted...
    isMigrationAborted.set(true);

    startmigration.setEnabled(false);
    isStarted = false;
    if (value == JOptionPane.YES_OPTION) {
      isdeleteStarted = true;
      if (entityProgressbarthread != null && entityProgressbarthread.isAlive()) {
        entityProgressbarthread.interrupt();
      }
      // An interrupt wakes the waits in the helper threads; the worker stops at its next check of
      // the abort flag.
      if (mainthread.isAlive()) {
        mainthread.interrupt();
      }
      if (mainProgressbarthread != null && mainProgressbarthread.isAlive()) {
        mainProgressbarthread.interrupt();
      }
      if (totalTimerthread != null && totalTimerthread.isAlive()) {
        totalTimerthread.interrupt();
      }
      if (entitytimerthread != null && entitytimerthread.isAlive()) {
        entitytimerthread.interrupt();
      }
      // Clears the target and runs the after-migration script; their results are not checked.
      MigrationUtil.deleteExistingDataFromDb();
      MigrationUtil.dbUpdateScriptAfterMigration();

      isdeleteStarted = false;
      // clean interrupted user information...
      MigrationUtil.addUserBackup();
      // The label goes back to the start text so the next click starts a new run, while the button
      // stays disabled from above.
      startmigration.setText(MigrationMessages.getMessage(MigrationMessageKeys.START_MIGRATION_BTN_MSG));
      connectionDialog.UpdateUI(true);
      resetProgressbar();
      logtextArea.append("[" + getTimeinDateAndTimeFormat(System.currentTimeMillis()) + "] " + "Migration aborted successfully....\n");
      // Both countdown labels are shown as 00:00:00, with the entity label naming the last entity
      // started.
      entityProgressbarLabel.setText("<html> </div><center>Approximate time required to complete " + currententityname.replace("EntityBean", "") + " :- " + getTimeinTimerFormat(0) + " </center></div></html>");
      mainProgressbarLabel.setText("<html> </div><center>Approximate time required to complete migration :- " + getTimeinTimerFormat(0) + "</center></div></html>");
      main_progressbar.setString("0/0");
      // Enable this button after aborting migration...
      exportBtn.setEnabled(true);
      ConnectionsPanelDialog.setCurrentDbVersion("");
      startmigration.setMnemonic('S');

      return true;
    } // End of if...
    else {
      return false;
    }

  }

  /**
   * 
   * Calls data migration for Entities
   */
  private void clickedStartMigration() {
    // The log is cleared, and the context and entity list are captured before the worker is
    // created; the list order becomes the migration order.
    logtextArea.setText("");
    logtextArea.append("[" + getTimeinDateAndTimeFormat(System.currentTimeMillis()) + "] Calculating required disk space for migration......\n");
    // Getting the application context holding the entity beans...
    cntx = MigrationUtil.getApplicationContext();

    entityToMigrateList = MigrationUtil.getEntityToMigrateList();

    initDataMigration();
    mainthread.start();

    // Relabelled as Abort right after the worker starts; the worker disables the button until
    // clearing has finished.
    startmigration.setText(MigrationMessages.getMessage(MigrationMessageKeys.ABORT_MIGRATION_BTN_MSG));
    startmigration.setMnemonic('A');
    connectionDialog.UpdateUI(false);
  }

  public void resetProgressbar() {
    main_progressbar.setValue(0);
    main_progressbar.repaint();
    entity_progressbar.setValue(0);
    entity_progressbar.repaint();
  }

  /**
   * This method Sets the approximate time required to perform all the Migration activities.
   */
  private void setApproimiatetime() {
    // Countdown for the whole run: 2,000 ms are added, then one second is taken off per tick, for
    // example 5,000 ms becomes 7,000 and the first tick shows 00:00:06. The field is read again on
    // each tick, so additions from other threads are picked up. The label updates only while at
    // least 1,000 ms remain.
    totalTimerthread = new Thread() {
      public void run() {
        try {
          Calendar calender = Calendar.getInstance(Locale.ENGLISH);
          approxmiateTime = approxmiateTime + 2000;
          calender.setTimeInMillis(approxmiateTime);
          do {
            calender.setTimeInMillis(approxmiateTime);
            calender.add(Calendar.SECOND, -1);
            approxmiateTime = calender.getTimeInMillis();
            if (approxmiateTime >= 1000) {
              mainProgressbarLabel.setText("<html> </div><center>Approximate time required to complete migration :- " + getTimeinTimerFormat(approxmiateTime)
                  + "</center></div></html>");
            }
            synchronized (totalTimerthread) {
              // Waiting on its own object makes an interrupt end the countdown right away through
              // the catch.
              totalTimerthread.wait(1000);
            }

          } while (calender.getTimeInMillis() > 0 && !isInterrupted());
        } catch (InterruptedException ie) {
          // Interrupted when the migration is finished or aborted, nothing to report
        }
      }
    };
  }

  /**
   * This method Sets approximate time required to perform a entity Migration activities .
   */
  private void setApproimiateEntitytime() {
    // Entity countdown: 1,000 ms are added, then one second is taken off per tick until the thread
    // is interrupted, and the current entity's name is read again on each tick. The entity bar
    // thread creates and starts it.
    entitytimerthread = new Thread() {
      public void run() {
        try {
          Calendar calender = Calendar.getInstance(Locale.ENGLISH);
          entitytotaltime = entitytotaltime + 1000;
          calender.setTimeInMillis(entitytotaltime);
          do {
            calender.setTimeInMillis(entitytotaltime);
            calender.add(Calendar.SECOND, -1);
            entitytotaltime = calender.getTimeInMillis();
            entityProgressbarLabel.setText("<html> </div><center>Approximate time required to complete " + currententityname.replace("EntityBean", "") + " :- "
                + getTimeinTimerFormat(calender.getTimeInMillis()) + " </center></div></html>");
            synchronized (entitytimerthread) {
              entitytimerthread.wait(1000);
            }
          } while (!isInterrupted());
        } catch (InterruptedException ie) {
          Thread.currentThread().interrupt();
        }
      }
    };
  }

  /**
   * Returns the time required perform entity Migration activities .
   */
  public long getEntitytotaltime() {
    return entitytotaltime;
  }

  /**
   * This method Checks if migration is started
   */
  public boolean isStarted() {
    // True from after the warning dialog until the worker's tail or an abort resets it.
    return isStarted;
  }

  /**
   * This method Exports the logs in the migration screen to a text file.
   */
  public void ClickedExport() {
    // A null path means the user cancelled or declined to overwrite. The whole log is written as
    // UTF-8; an IOException is only printed, and no dialog is shown.
    String filePath = getFilePath();
    if (filePath != null) {
      try (FileWriter fileWriter = new FileWriter(filePath, StandardCharsets.UTF_8); BufferedWriter bw = new BufferedWriter(fileWriter);) {
        bw.write(logtextArea.getText());
        CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(), MigrationMessages.getMessage(MigrationMessageKeys.EXPORT_SUMMURY_SUCCESS_MSG), "Success", JOptionPane.INFORMATION_MESSAGE);
      } catch (IOException e) {
        e.printStackTrace();
      }
    }
  }

  /**
   * This method returns the selected file path (with ".txt" appended) for the export. If the file already exists, the
   * path is returned only when the user confirms overwriting it; otherwise returns null.
   */
  public String getFilePath() {
    // The chooser opens in the home directory and shows OK on its approve button.
    JFileChooser chooser = new JFileChooser(FileSystemView.getFileSystemView().getHomeDirectory());
    chooser.setApproveButtonText("OK");
    chooser.setApproveButtonMnemonic('O');
    chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
    chooser.setDialogTitle(MigrationMessages.getMessage(MigrationMessageKeys.SELECT_FILE_LOCATION_TITLE));
    int r = chooser.showOpenDialog(this);
    if (r == JFileChooser.APPROVE_OPTION) {
      // ".txt" is always appended, so choosing "log.txt" gives "log.txt.txt", and the existence
      // check uses the name with the suffix.
      String path = chooser.getSelectedFile().toString() + ".txt";
      File selectedFile = new File(path);
      if (!selectedFile.exists())
        return path;
      else {
        int value = CGHJOptionPane.showConfirmDialog(CGHUIManager.getParentComponent(), MigrationMessages.getMessage(MigrationMessageKeys.FILE_ALREADY_EXISTS), "Warning",
            CGHJOptionPane.YES_NO_OPTION);
        if (value == JOptionPane.YES_OPTION) {
          return path;
        }
      }
    }
    return null;
  }

  /**
   * Saves the log from text area to a file in the new common storage, copies it to the cached data directory and
   * returns the path of the copy.
   */
  private String saveLog() {

    // The storage path is used as a prefix with no separator added before the file name.
    String migrationLogFileName = "MigrationLog.txt";
    File file = new File(MigrationUtil.getCommonStoragePathFromNewDB(true) + migrationLogFileName);
    File imgDirectoryPath = new File(CGHUtil.getCachedDataDirectory()).getAbsoluteFile();
    try (FileWriter fileWriter = new FileWriter(file, StandardCharsets.UTF_8); BufferedWriter bw = new BufferedWriter(fileWriter);) {
      // The cache directory is created if needed before the copy.
      if (!imgDirectoryPath.exists()) {
        boolean isFileCreated = imgDirectoryPath.mkdirs();
        objLogger.debug("File " + imgDirectoryPath.getName() + " created in saveLog() API? = " + isFileCreated);
      }// End of if...
      bw.write(logtextArea.getText());
      // Flushed and closed before the copy so the full text is in the file; the later close by
      // try-with-resources comes after that.
      bw.flush();
      bw.close();
      File migrationLogFile = new File(imgDirectoryPath.getAbsolutePath() + File.separator + migrationLogFileName);
      // Any earlier copy is replaced, and the path of the copy is returned for the success
      // message.
      Files.copy(file.toPath(), migrationLogFile.toPath(), StandardCopyOption.REPLACE_EXISTING);
      return migrationLogFile.getAbsolutePath();
    } catch (Exception e) {
      // Any failure is logged and returns an empty path.
      objLogger.error(new CGHException(e));
      return "";
    }
  }
}
