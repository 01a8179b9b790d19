/*
 * Reads every classification row from the old database into a list, then batch-inserts that list
 * into the new database, one statement per row. performMigration fills the list field that both
 * the insert step and cleanUp use, so the list must be loaded before the insert runs. While
 * mapping each row, the nested mapper runs a second lookup on the old database to set the disabled
 * flag. Any exception is caught and printed, and the method returns false.
 */
package com.telvizo.migration.entity.Classification;

import com.telvizo.migration.entity.AbstractMigrateEntity;
import com.telvizo.migration.util.DatabaseQueryReaderForMigration;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

import org.apache.log4j.Logger;
import org.springframework.dao.EmptyResultDataAccessException;
import org.springframework.jdbc.core.BatchPreparedStatementSetter;
import org.springframework.jdbc.core.RowMapper;

public class ClassificationEntity extends AbstractMigrateEntity
{
	
	private static Logger objLogger = Logger.getLogger(ClassificationEntity.class.getName());
	/**
	 * Set by performMigration and read by position in the batch setter; cleanUp empties it and
	 * sets it to null.
	 */
	private List<DnaClassification> classification;
	
	@Override
	public boolean performMigration()
	{
		objLogger.debug("In perform migration API of Classification entity");
		boolean blnResult = false;
		try 
		{
			// The whole result set is held in memory; if this query throws, no insert is attempted
			// and the result stays false.
			classification  = getOldDatabaseConnection().query(DatabaseQueryReaderForMigration.getQueryForKey("migration.get.classification.entity.data"), 
					new DnaClassificationMapper());
			
			blnResult = migrateMasterTableDataForClassification("migration.add.classification.entity.table.data");
		} catch (Exception e) {
			blnResult = false;
			e.printStackTrace();
		}
		
		objLogger.debug("Exiting performMigration() API of Classification Entity");
		return blnResult;
	}
	
	private boolean migrateMasterTableDataForClassification(String queryId)
	{	
		boolean blnResult = false;
		try 
		{
			// Each statement's index equals a position in the classification list, because
			// getBatchSize returns the list size.
			getNewDatabaseConnection().batchUpdate(DatabaseQueryReaderForMigration.getQueryForKey(queryId), new BatchPreparedStatementSetter() {
				
				@Override
				public void setValues(PreparedStatement ps, int index)
						throws SQLException
				{
					DnaClassification dnaClassification = classification.get(index);
					if(dnaClassification != null)
					{
						ps.setString(1, dnaClassification.getClassificationId());
						ps.setString(2, dnaClassification.getClassificationName());
						ps.setString(3, dnaClassification.getUserId());
						ps.setBoolean(4, dnaClassification.isDisable());
						ps.setString(5, dnaClassification.getDescription());
						ps.setBoolean(6, dnaClassification.isShowInTriage());
						ps.setTimestamp(7, dnaClassification.getCreationDate());
					}				
				}				
				@Override
				public int getBatchSize() {				
					return classification.size();
				}
			});
			// Becomes true only when batchUpdate returns without throwing; on failure the error is
			// printed and logged and false is returned.
			blnResult = true;
		} catch (Exception e) {
			e.printStackTrace();
			objLogger.debug("Error while migrating data for Classification table...");
		}
		
		return blnResult;
	}
	
	@Override
	public void cleanUp()
	{
		// The null check lets cleanUp run before any migration, or run twice, without error.
		if (classification != null) {
			classification.clear();
			classification = null;
		}
	}
	
	public class DnaClassificationMapper implements RowMapper {

		@Override
		public DnaClassification mapRow(ResultSet rs, int rowNum)
				throws SQLException
		{
			DnaClassification classification = new DnaClassification();
						
			classification.setClassificationId(rs.getString(1));
			classification.setClassificationName(rs.getString(2));
			classification.setUserId(rs.getString(3));
			String disableClassification = null;
			try 
			{
				// Lookup keyed on the row's classification ID; any returned value marks the
				// classification disabled, and no row (EmptyResultDataAccessException) means
				// enabled.
				disableClassification = getOldDatabaseConnection().queryForObject(DatabaseQueryReaderForMigration.getQueryForKey("migration.get.disabled.classification"), new Object[] {rs.getString(1)}, String.class);
			} catch (EmptyResultDataAccessException e) {
				disableClassification = null;
			}
			if(disableClassification == null)
			{
				classification.setDisable(false);
			} else {
				classification.setDisable(true);
			}
			// Description is not read from the source row and is always stored as an empty string.
			classification.setDescription("");
			// Source column 5 feeds showInTriage and column 4 the creation date, the reverse of
			// their order as insert parameters 6 and 7.
			classification.setShowInTriage(rs.getBoolean(5));
			classification.setCreationDate(rs.getTimestamp(4));
			
			return classification;
		}
	}
}
