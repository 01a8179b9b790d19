/*
 * Builds the main migration window, with a connections panel on the west and the migration panel
 * in the center, and takes over window closing so the program exits only through a confirmed path.
 * createUI must be called first, because the panel fields stay null until it creates them. The
 * migration panel is kept in a static field, so getMigrationDialog returns the most recently built
 * one, and the close handler reads its state.
 */
package com.telvizo.migration.ui;

import com.telvizo.cgh.application.framework.CGHUIManager;
import com.telvizo.cgh.ui.CGHMessages;
import com.telvizo.cgh.ui.components.CGHJOptionPane;
import com.telvizo.cgh.ui.components.ImageResource;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

import org.apache.log4j.Logger;

public class StartDataMigrationDialog extends JFrame{
	private static final long serialVersionUID = 7335512038452222836L;
    private static Logger objLogger = Logger.getLogger(StartDataMigrationDialog.class.getName());
	ConnectionsPanelDialog connectionsDialog;
	static MigrationPanelDialog migrationDialog;





    public void createUI()
    {
        objLogger.debug("loading UI.....");
        setLayout(new BorderLayout());
        getContentPane().setBackground(Color.LIGHT_GRAY);
        setTitle(MigrationMessages.getMessage(MigrationMessageKeys.CYTOGENOMICS_TITAL_MSG));
        add(getConnectionsPanel(), BorderLayout.WEST);
        add(getMigrationPanel(), BorderLayout.CENTER);
        
        setPreferredSize(new Dimension(1000, 550));
        setIconImage(new ImageIcon(ImageResource.class.getResource("jideIcons/homePage/cytogenomics-mini-icon.png")).getImage());
        pack();
        // Closing does nothing on its own; the application ends only through System.exit in the
        // listener below.
        setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
        setLocationRelativeTo(null);
        setVisible(true);
        addWindowListener(new WindowAdapter() {
		    public void windowClosing(WindowEvent e) {
		    	// While deletion is running, closing only shows a warning and the window stays
		    	// open.
		    	if(migrationDialog.isdeleteStarted)
		    	{
		    		CGHJOptionPane.showMessageDialog(CGHUIManager.getParentComponent(), MigrationMessages.getMessage(MigrationMessageKeys.ABORTING_MIGRATION_WARNING_MSG), "Abort", JOptionPane.WARNING_MESSAGE);
		    	}
		    	else if(migrationDialog.isStarted())
		    	{
		    		// While a migration is running, answering no leaves both the migration and the
		    		// window untouched.
		    		int option = CGHJOptionPane.showConfirmDialog(CGHUIManager.getParentComponent(), MigrationMessages.getMessage(MigrationMessageKeys.BEFORE_CLOSE_APPLICATION_WITH_ABORT_MIGRATION_MSG), "Abort", JOptionPane.YES_NO_OPTION);
		    	if(option == JOptionPane.YES_OPTION) 
		    	{
		            
		            // The abort runs on its own thread so that the Swing event thread, which calls
		            // windowClosing, is not held up. The program exits only after
		            // clickedAbortMigration returns.
		            Thread t1 = new Thread() {

						@Override
		                public void run() {
		                	migrationDialog.clickedAbortMigration(option);
		                	objLogger.debug("Migration Utility closed");	
		                	objLogger.debug("Migration aborted");
		                	System.exit(0);		        
		                }
		        	};
		        	t1.start();
		            
		        } 
		    	
		    	 
		    }
		    else
		    	{
		    			// When nothing is running, a yes answer exits at once. The dialog title
		    			// comes from CGHMessages key 5157.
		    			if(CGHJOptionPane.showConfirmDialog(CGHUIManager.getParentComponent(), MigrationMessages.getMessage(MigrationMessageKeys.BEFORE_CLOSE_APPLICATION), CGHMessages.getMessage(5157), JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE) == JOptionPane.YES_OPTION)
			        	{
		    				objLogger.debug("Migration Utility closed");
		    				System.exit(0);            		
				        }

		    	 
			    } 
		    }
		});
    }
   
    

	private JComponent getConnectionsPanel() {
		connectionsDialog = new ConnectionsPanelDialog();
		return connectionsDialog;
	}

	private JComponent getMigrationPanel() 
	{
		// The panel receives this frame, and a second createUI call would replace the shared
		// static reference.
		migrationDialog = new MigrationPanelDialog(this);
		return migrationDialog;
	}
	public static MigrationPanelDialog getMigrationDialog() {
		return migrationDialog;
	}
	public ConnectionsPanelDialog getConnectionsDialog() {
		return connectionsDialog;
	}
}
