/*
 * Copies protocol rows and feature-extraction history rows from the old database into the new one.
 * performMigration reads each source table in full into a list field through a positional row
 * mapper. It then batch-inserts the protocols and, only if that succeeds, the history rows. Both
 * batch setters read those list fields by index, so the reads must come first. SQL text is looked
 * up by key through DatabaseQueryReaderForMigration, and cleanUp drops the lists afterwards.
 */
package com.telvizo.migration.entity.Protocol;

import com.telvizo.migration.entity.AbstractMigrateEntity;
import com.telvizo.migration.util.DatabaseQueryReaderForMigration;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

import org.apache.log4j.Logger;
import org.springframework.jdbc.core.BatchPreparedStatementSetter;
import org.springframework.jdbc.core.RowMapper;

public class ProtocolEntity extends AbstractMigrateEntity {

	private static Logger objLogger=Logger.getLogger(ProtocolEntity.class.getName());
	
	/**
	 * Protocol rows from the old database, set by performMigration; the protocol batch reads it by
	 * index and takes its size as the batch size.
	 */
	private List<DnaProtocol> protocol;
	
	/**
	 * History rows from the old database, filled and consumed the same way as the protocol list.
	 */
	private List<DnaFEHistory> feHistory;
	
	@Override
	public boolean performMigration() {
		objLogger.debug("In perform migration API of Protocol Entity");
		// Stays false if a read query throws or the protocol insert fails, so the caller gets
		// false in those cases.
		boolean blnMigrated = false;
		try {
			protocol = getOldDatabaseConnection().query(DatabaseQueryReaderForMigration.getQueryForKey("migration.get.protocol.table.data"), new DnaProtocolMapper());
			
			feHistory = getOldDatabaseConnection().query(DatabaseQueryReaderForMigration.getQueryForKey("migration.get.fe.history.data"), new DnaFEHistoryMapper());
			
			blnMigrated = migrateTableDataForProtocol("migration.add.protocol.table.data");
			
			// History rows are written only after the protocol batch reports success; otherwise
			// they are read but never inserted.
			if(blnMigrated)
				blnMigrated = migrateTableDataForFEHistory("migration.add.fe.history.data");
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		objLogger.debug("Exiting performMigration() API of Protocol Entity");
		return blnMigrated;
	}
	/**
	 * Reads columns 1 to 11 by position, so the column order of the protocol select must match the
	 * parameter order used in migrateTableDataForProtocol.
	 */
	public class DnaProtocolMapper implements RowMapper {

    	@Override
    	public DnaProtocol mapRow(ResultSet resultSet, int rowNum) throws SQLException { 
    		
    		DnaProtocol dnaProtocol = new DnaProtocol();

    		dnaProtocol.setProtocolId(resultSet.getInt(1));
			dnaProtocol.setProtocolName(resultSet.getString(2));
			dnaProtocol.setLabel(resultSet.getString(3));
			dnaProtocol.setDescription(resultSet.getString(4));
			dnaProtocol.setDefaultMetricSet(resultSet.getInt(5));
			dnaProtocol.setVersion(resultSet.getString(6));
			dnaProtocol.setXmlFile(resultSet.getString(7));
			// getDate returns a java.sql.Date, which the insert passes back unchanged through
			// setDate at parameter 8.
			dnaProtocol.setTimeStamp(resultSet.getDate(8));
			dnaProtocol.setIsPermanent(resultSet.getInt(9));
			dnaProtocol.setOriginalProtocol(resultSet.getString(10));
			dnaProtocol.setIsNotRemovable(resultSet.getInt(11));
			
			return dnaProtocol;
    	}
    }

	/**
	 * Maps three positional columns into a protocol id, name and pack count.
	 */
	public class DnaProtocolPerPackMapper implements RowMapper {

		@Override
		public DnaProtocolPerPack mapRow(ResultSet resultSet, int rowNum) throws SQLException { 

			DnaProtocolPerPack protocolPerPack = new DnaProtocolPerPack();

			protocolPerPack.setProtocolId(resultSet.getInt(1));
			protocolPerPack.setProtocolName(resultSet.getString(2));
			protocolPerPack.setNumberOfPacks(resultSet.getInt(3));

			return protocolPerPack;
		}
	}
    
	/**
	 * Column positions 1 to 11 line up with parameters 1 to 11 in migrateTableDataForFEHistory.
	 */
	public class DnaFEHistoryMapper implements RowMapper {

		@Override
		public DnaFEHistory mapRow(ResultSet resultSet, int rowNum) throws SQLException { 

			DnaFEHistory dnaFEHistory = new DnaFEHistory();

			dnaFEHistory.setId(resultSet.getInt(1));
			dnaFEHistory.setArrayId(resultSet.getString(2));
			dnaFEHistory.setUser(resultSet.getString(3));
			dnaFEHistory.setBarcode(resultSet.getString(4));
			dnaFEHistory.setFeProtocol(resultSet.getString(5));
			dnaFEHistory.setExtractionDate(resultSet.getDate(6));
			dnaFEHistory.setQcReportName(resultSet.getString(7));
			dnaFEHistory.setQcReportLocation(resultSet.getString(8));
			dnaFEHistory.setDataDirectoryLocation(resultSet.getString(9));
			dnaFEHistory.setFeTextOutputFileLocation(resultSet.getString(10));
			dnaFEHistory.setFeVersion(resultSet.getString(11));

			return dnaFEHistory;
		}
	}	
	
	/**
	 * Column 1 becomes the design id and column 2 the protocol name.
	 */
	public class DnaProtocolDesignIdMappingsMapper implements RowMapper {

		@Override
		public DnaProtocolDesignIdMappings mapRow(ResultSet resultSet, int rowNum) throws SQLException { 

			DnaProtocolDesignIdMappings designIdMapping = new DnaProtocolDesignIdMappings();

			designIdMapping.setDesignId(resultSet.getString(1));
			designIdMapping.setProtocolName(resultSet.getString(2));

			return designIdMapping;
		}
	}
	
	/**
	 * Sends every loaded history row as one JDBC batch; Spring asks getBatchSize once and then
	 * calls setValues for each index, so feHistory must already be loaded.
	 */
	private boolean migrateTableDataForFEHistory(String strKey){
		boolean blnMigrated = false;
		try {
			getNewDatabaseConnection().batchUpdate(DatabaseQueryReaderForMigration.getQueryForKey(strKey), new BatchPreparedStatementSetter() {

				@Override
				public void setValues(PreparedStatement ps, int i) throws SQLException {

					// i runs from 0 to feHistory.size() minus 1; an empty list gives a batch of
					// zero statements.
					DnaFEHistory feHist = feHistory.get(i);

					if (feHist != null) {
						ps.setInt(1, feHist.getId());
						ps.setString(2, feHist.getArrayId());
						ps.setString(3, feHist.getUser());
						ps.setString(4, feHist.getBarcode());
						ps.setString(5, feHist.getFeProtocol());
						ps.setDate(6, feHist.getExtractionDate());
						ps.setString(7, feHist.getQcReportName());
						ps.setString(8, feHist.getQcReportLocation());
						ps.setString(9, feHist.getDataDirectoryLocation());
						ps.setString(10, feHist.getFeTextOutputFileLocation());
						ps.setString(11, feHist.getFeVersion());
					}
				}

				@Override
				public int getBatchSize() {
					return feHistory.size();
				}
			});
			// Reached only when batchUpdate throws nothing; the per-row counts it returns are not
			// inspected.
			blnMigrated = true;
		} catch (Exception e) {
			e.printStackTrace();
			objLogger.debug("Error while migrating data for FE History table...");
		}
		return blnMigrated;
	}
	
	/**
	 * Sends the protocol list as one batch in the same way, with eleven parameters per row in
	 * mapper column order.
	 */
	private boolean migrateTableDataForProtocol(String strKey){
		boolean blnMigrated = false;
		try {
			getNewDatabaseConnection().batchUpdate(DatabaseQueryReaderForMigration.getQueryForKey(strKey), new BatchPreparedStatementSetter() {

				@Override
				public void setValues(PreparedStatement ps, int i) throws SQLException {

					// Spring supplies i in the range 0 to protocol.size() minus 1, matching
					// getBatchSize below.
					DnaProtocol prot = protocol.get(i);

					if (prot != null) {
						ps.setInt(1, prot.getProtocolId());
						ps.setString(2, prot.getProtocolName());
						ps.setString(3, prot.getLabel());
						ps.setString(4, prot.getDescription());
						ps.setInt(5, prot.getDefaultMetricSet());
						ps.setString(6, prot.getVersion());
						ps.setString(7, prot.getXmlFile());
						ps.setDate(8, prot.getTimeStamp());
						ps.setInt(9, prot.getIsPermanent());
						ps.setString(10, prot.getOriginalProtocol());
						ps.setInt(11, prot.getIsNotRemovable());
					}
				}

				@Override
				public int getBatchSize() {
					return protocol.size();
				}
			});
			// True means only that no exception escaped batchUpdate.
			blnMigrated = true;
		} catch (Exception e) {
			e.printStackTrace();
			objLogger.debug("Error while migrating data for Protocol table...");
		}
		return blnMigrated;
	}

	@Override
	public void cleanUp() {
		if (protocol != null) {
			protocol.clear();
			protocol = null;
		}
		if (feHistory != null) {
			feHistory.clear();
			feHistory = null;
		}
	}
}
