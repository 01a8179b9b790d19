/*
 * Copies standard notes from the old database into the new one. performMigration loads every note
 * through DnaStandardNotesMapper into the stdNotes field, then writes that list as one batch
 * insert with seven parameters. The mapper queries the old database once per row to decide whether
 * a note is disabled. cleanUp empties the list afterwards.
 */
package com.telvizo.migration.entity.StandardNotes;

import com.telvizo.migration.entity.AbstractMigrateEntity;
import com.telvizo.migration.util.DatabaseQueryReaderForMigration;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;
import java.util.Objects;

import org.apache.log4j.Logger;
import org.springframework.dao.EmptyResultDataAccessException;
import org.springframework.jdbc.core.BatchPreparedStatementSetter;
import org.springframework.jdbc.core.RowMapper;

public class StandardNotesEntity extends AbstractMigrateEntity{

	private static Logger objLogger = Logger.getLogger(StandardNotesEntity.class.getName());
	private List<DnaStandardNotes> stdNotes;

	@Override
	public boolean performMigration() {
		
		objLogger.debug("In perform migration API of Standard Notes entity");
		boolean blnMigrationSuccess = false;
		try {
			// A failure while loading or looking up a query key ends in the catch and returns
			// false.
			stdNotes = getOldDatabaseConnection().query(DatabaseQueryReaderForMigration.getQueryForKey("migration.get.standard.notes.entity.data"),new DnaStandardNotesMapper());
			blnMigrationSuccess = migrateMasterTableDataForStandardNotes("migration.add.standard.notes.entity.table.data");
		} catch (Exception e) {
			e.printStackTrace();
			blnMigrationSuccess = false;
		}
		objLogger.debug("Exiting performMigration() API of Standard Notes Entity");
		return blnMigrationSuccess;
	}

	/**
	 * Method is a helper method that is used to migrate data for standard notes table..
	 * @return boolean
	 */
	private boolean migrateMasterTableDataForStandardNotes(String strKey) {
		boolean blnSuccess = false;
		try {
			getNewDatabaseConnection().batchUpdate(DatabaseQueryReaderForMigration.getQueryForKey(strKey),new BatchPreparedStatementSetter(){
				
				// Parameters in order: id, title, text, owner user, last-updated user,
				// last-updated time as text, disabled flag.
				public void setValues(PreparedStatement pstmnt, int index)throws SQLException {
					DnaStandardNotes stdNote = stdNotes.get(index);
					if (stdNote!= null){
						pstmnt.setString(1, stdNote.getNotesId());
						pstmnt.setString(2, stdNote.getTitle());
						pstmnt.setString(3, stdNote.getText());
						pstmnt.setString(4, stdNote.getUserId());
						pstmnt.setString(5, stdNote.getLastUpdateduserId());
						pstmnt.setString(6, stdNote.getLastUpdatedTime());
						pstmnt.setBoolean(7, stdNote.isDisable());
					}
				}
				@Override
				public int getBatchSize() {
					return stdNotes.size();
				}
			});	
			blnSuccess=true;
		} catch (Exception e) {
			e.printStackTrace();
			objLogger.debug("Error while migrating data for Standard Notes table...");
			blnSuccess =  false;
		}
		return blnSuccess;
	}


	@Override
	public void cleanUp() {
		if (stdNotes!= null){
			stdNotes.clear();
			stdNotes=null;
		}
	}



	/**
	 * The mapper is a non-static inner class so mapRow can call the inherited
	 * getOldDatabaseConnection. Columns are read by position, so the select's column order fixes
	 * their meaning: column 7 is the last-updated user and column 6 the time, while column 5 is
	 * not read.
	 */
	public class DnaStandardNotesMapper implements RowMapper{
		@Override
		public DnaStandardNotes mapRow(ResultSet rs, int rownumber) throws SQLException {
			DnaStandardNotes stdNote = new DnaStandardNotes();
			stdNote.setNotesId(rs.getString(1));
			stdNote.setTitle(rs.getString(2));
			stdNote.setText(rs.getString(3));
			stdNote.setUserId(rs.getString(4));
			stdNote.setLastUpdateduserId(rs.getString(7));
			// The null default keeps a SQL NULL time as null instead of the text "null"; otherwise
			// Timestamp.toString supplies the text.
			stdNote.setLastUpdatedTime(Objects.toString(rs.getTimestamp(6), null));
			String disableRS = null;
			try {
				// A row found for this note id marks it disabled. No row, or a row whose value is
				// NULL, leaves it enabled. More than one row raises an exception other than the
				// empty-result case, which is not caught and fails the whole load.
				disableRS = getOldDatabaseConnection().queryForObject(DatabaseQueryReaderForMigration.getQueryForKey("migration.get.disabled.standard.notes"), new Object[] { rs.getString(1) }, String.class);
			} catch (EmptyResultDataAccessException e) {
				disableRS = null;
			}			
			if(disableRS == null)
				stdNote.setDisable(false);
			else	 
				stdNote.setDisable(true);				
			return stdNote;
		}
	}

}
