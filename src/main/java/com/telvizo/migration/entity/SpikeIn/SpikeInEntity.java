/*
 * Copies spike-in probe data from the old database into the new one in three stages: master probe
 * rows, identifier rows and log rows. performMigration first reads the default probe names from
 * the new database and binds them into the master query. It then loads all three lists from the
 * old database into fields and runs the three batch inserts in that order, stopping at the first
 * one that fails. Each batch setter reads its list by index, and two of them look up a user id in
 * the old database for every row. cleanUp empties the lists, so it belongs after performMigration.
 */
package com.telvizo.migration.entity.SpikeIn;

import com.telvizo.cgh.util.JSONUtil;
import com.telvizo.migration.entity.AbstractMigrateEntity;
import com.telvizo.migration.util.DatabaseQueryReaderForMigration;
import com.telvizo.migration.util.MigrationUtil;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.log4j.Logger;
import org.springframework.dao.EmptyResultDataAccessException;
import org.springframework.jdbc.core.BatchPreparedStatementSetter;
import org.springframework.jdbc.core.RowMapper;

public class SpikeInEntity extends AbstractMigrateEntity {

	private static Logger objLogger = Logger.getLogger(SpikeInEntity.class.getName());

	/**
	 * Filled by performMigration and read by index in the batch setters; each getBatchSize returns
	 * the matching list's size, so every loaded row becomes one insert.
	 */
	private List<DnaSpikeInMaster> dnaSpikeInMasters;
	private List<DnaSpikeInIdentifier> dnaSpikeInIdentifiers;
	private List<DnaSpikeInLogs> dnaSpikeInLogs;
	/**
	 * Probe names read from the new database; they become the bind values for the placeholder list
	 * appended to the master query.
	 */
	private List<String> defaultprobenames=null;


	@Override
	public boolean performMigration() {
		objLogger.debug("In perform migration API of Spike In entity");
		boolean blnMigrationSuccess = false;
		try {
			defaultprobenames = getNewDatabaseConnection().queryForList(DatabaseQueryReaderForMigration.getQueryForKey("migration.get.spike.in.default.from.new"),String.class);
			// one bind placeholder per default probe name
			StringBuilder builder = new StringBuilder();
			boolean firstTime = true;
			for (String name : defaultprobenames) {
			    if (!firstTime) {
			    	builder.append(",");
			    }
			    builder.append("?");
			    firstTime = false;
			    }
			// For three default names this yields "(?,?,?)", whose placeholders line up one-to-one
			// with defaultprobenames.toArray() bound below.
			String result = "(" + builder.toString() + ")";
			// The fragment is appended to the end of the stored query text, so that query must end
			// where a parenthesised list can follow.
			String dnaSpikeInMasterTableDataQuery = DatabaseQueryReaderForMigration.getQueryForKey("migration.get.spike.in.master.table.data")+result;
			dnaSpikeInMasters = getOldDatabaseConnection().query(dnaSpikeInMasterTableDataQuery,defaultprobenames.toArray(),new DnaSpikeInMasterMapper());
			dnaSpikeInIdentifiers = getOldDatabaseConnection().query(DatabaseQueryReaderForMigration.getQueryForKey("migration.get.spike.in.identifier.table.data"),new DnaSpikeInIdentifierMapper());
			dnaSpikeInLogs = getOldDatabaseConnection().query(DatabaseQueryReaderForMigration.getQueryForKey("migration.get.spike.in.logs.table.data"),new DnaSpikeInLogsMapper());
			// && short-circuits: identifiers are inserted only if the master batch succeeded, and
			// logs only if both earlier batches succeeded.
			blnMigrationSuccess = migrateMasterTableDataForSpikeIn("migration.add.spike.in.master.entries.in.new.database")
					&& migrateIdentifierTableDataForSpikeIn("migration.add.spike.in.identifier.entries.in.new.database")	
					&& migrateLogsTableDataForSpikeIn("migration.add.spike.in.logs.entries.in.new.database");
		} catch (Exception e) {
			// A failure while loading or looking up a query key also ends here and returns false.
			e.printStackTrace();
			blnMigrationSuccess = false;
		}
		objLogger.debug("Exiting performMigration() API of Spike In Entity");
		return blnMigrationSuccess;
	}

	/**
	 * Method is a helper method that is used to migrate data for spike in master table..
	 * @return boolean
	 */
	private boolean migrateMasterTableDataForSpikeIn(String strKey) {
		boolean blnSuccess = false;
		try {
			// batchUpdate asks getBatchSize for the count and then calls setValues once for each
			// index from 0 to size-1.
			getNewDatabaseConnection().batchUpdate(DatabaseQueryReaderForMigration.getQueryForKey(strKey),new BatchPreparedStatementSetter(){
				
				public void setValues(PreparedStatement pstmnt, int index)throws SQLException {
					DnaSpikeInMaster dnaSpikeInMaster = dnaSpikeInMasters.get(index);
					if (dnaSpikeInMaster!= null){
						pstmnt.setString(1, dnaSpikeInMaster.getProbename());
						String genomicLocation = dnaSpikeInMaster.getGenomiclocation();
						if (genomicLocation!=null){
							// The location is read as "chromosome:start-stop"; "chr7: 1200 - 1350"
							// gives chromosome "chr7", start 1200 and stop 1350. A value lacking
							// ':' or '-' or with non-numeric bounds throws, which fails the whole
							// batch and makes this method return false.
							String[] parts = genomicLocation.split(":");
							String chromosome = parts[0].trim(); 					    
							String range =parts[1].trim(); 
							String[] newparts =range.split("-");
							String part3 = newparts[0].trim();
							Integer start = Integer.parseInt(part3.trim());
							String part4 = newparts[1].trim();
							Integer stop = Integer.parseInt(part4.trim());							
							pstmnt.setString(2, chromosome);
							pstmnt.setInt(3, start);
							pstmnt.setInt(4, stop);
						}else{
							// Without a location, the separate chromosome column is used and start
							// and stop are bound as SQL NULL integers.
							pstmnt.setString(2, dnaSpikeInMaster.getChromosome());
							pstmnt.setNull(3, Types.INTEGER);
							pstmnt.setNull(4, Types.INTEGER);
						}
						String strUserId = null;
						try {
							// The appended text completes the stored query and binds
							// "%probename%", so the user id comes from the newest 'Add probes'
							// setting row that matches the probe name. This is one old-database
							// query per row.
							strUserId = getOldDatabaseConnection().queryForObject(DatabaseQueryReaderForMigration.getQueryForKey("migration.get.user.id.for.spike.in.probes")+ "? and setting_id='Add probes' order by date desc limit 1", new Object[] { "%"+dnaSpikeInMaster.getProbename()+"%" }, String.class);
							pstmnt.setString(5, strUserId);
						}
						catch(EmptyResultDataAccessException  e){
							// Only an empty result falls back to "GLOBAL"; any other lookup
							// failure propagates and fails the batch.
							strUserId="GLOBAL";
							pstmnt.setString(5, strUserId);
						}						
						pstmnt.setString(6, dnaSpikeInMaster.getCytoband());
						pstmnt.setDouble(7,dnaSpikeInMaster.getThreshold());
					}
				}
				@Override
				public int getBatchSize() {
					return dnaSpikeInMasters.size();
				}
			});	
			blnSuccess=true;
		} catch (Exception e) {
			e.printStackTrace();
			objLogger.debug("Error while migrating data for spike in master table...");
			blnSuccess =  false;
		}
		return blnSuccess;
	}

	/**
	 * Method is a helper method that is used to migrate data for spike in identifier table
	 * @return
	 */
	private boolean migrateIdentifierTableDataForSpikeIn(String strKey) {	
		boolean blnSuccess = false;
		try {
			getNewDatabaseConnection().batchUpdate(DatabaseQueryReaderForMigration.getQueryForKey(strKey),new BatchPreparedStatementSetter(){
				public void setValues(PreparedStatement pstmnt, int index)
						throws SQLException {
					DnaSpikeInIdentifier dnaSpikeInIdentifier  = dnaSpikeInIdentifiers.get(index);
					if (dnaSpikeInIdentifier!= null){
						// The new row's id is generated from the identifier object by
						// MigrationUtil.getUniqueId.
						String strGeneratedUniqueId = MigrationUtil.getUniqueId(dnaSpikeInIdentifier);
						pstmnt.setString(1, strGeneratedUniqueId);
						pstmnt.setString(2, dnaSpikeInIdentifier.getName());
						String strUserId = null;
						try {
							strUserId = getOldDatabaseConnection().queryForObject(DatabaseQueryReaderForMigration.getQueryForKey("migration.get.user.id.for.spike.in.identifier"), new Object[] { dnaSpikeInIdentifier.getName() }, String.class);
						}
						catch(Exception e)
						{
							 // Any lookup failure, including no matching row, falls back to the
							 // current user profile's id.
							 strUserId =MigrationUtil.getUserProfile().getUserId();
						}
						pstmnt.setString(3, strUserId);
						// Takes the value at get(2) from every details entry, which is the third
						// element for list entries, and stores the collected values as one JSON
						// array string.
						List<String> list = dnaSpikeInIdentifier.getDetails().stream()
								  .map(p -> p.get(2))
								  .collect(Collectors.toList());
						pstmnt.setString(4, JSONUtil.convertObjectToJSON(list));
						pstmnt.setBoolean(5, false);
					}
				}
				@Override
				public int getBatchSize() {				
					return dnaSpikeInIdentifiers.size();
				}
			});	
			blnSuccess=true;
		} catch (Exception e) {
			e.printStackTrace();
			objLogger.debug("Error while migrating data for spike in identifier table...");
			blnSuccess =  false;
		}
		return blnSuccess;
	}

	/**
	 * Method is a helper method that is used to migrate data for spike in logs table....
	 * @return
	 */
	private boolean migrateLogsTableDataForSpikeIn(String strKey) {
		boolean blnSuccess = false;
		try {
			getNewDatabaseConnection().batchUpdate(DatabaseQueryReaderForMigration.getQueryForKey(strKey),new BatchPreparedStatementSetter(){
				public void setValues(PreparedStatement pstmnt, int index)throws SQLException {
					// SpikeInEntity.this is required because the local variable has the field's
					// name and is already in scope in its own initializer.
					DnaSpikeInLogs dnaSpikeInLogs = SpikeInEntity.this.dnaSpikeInLogs.get(index);
					if (dnaSpikeInLogs!= null){
						pstmnt.setTimestamp(1, dnaSpikeInLogs.getDate());
						pstmnt.setString(2, dnaSpikeInLogs.getId());
						pstmnt.setString(3, dnaSpikeInLogs.getUserid());						
						pstmnt.setString(4, dnaSpikeInLogs.getSettingid());
						pstmnt.setString(5, dnaSpikeInLogs.getValue());
					}
				}

				@Override
				public int getBatchSize() {
					// No local variable shadows the field here, so this is the size of the loaded
					// log list.
					return dnaSpikeInLogs.size();
				}
			});	
			blnSuccess=true;		
		} catch (Exception e) {
			e.printStackTrace();
			objLogger.debug("Error while migrating data for spike in logs table...");			
			blnSuccess =  false;
		}
		return blnSuccess;
	}



	/**
	 * Each list is null-checked, so cleanUp also works when performMigration stopped before
	 * loading all of them.
	 */
	@Override
	public void cleanUp() {
		if (dnaSpikeInMasters!= null){
			dnaSpikeInMasters.clear();
			dnaSpikeInMasters=null;
		}
		if (dnaSpikeInIdentifiers!= null){
			dnaSpikeInIdentifiers.clear();
			dnaSpikeInIdentifiers=null;
		}
		if (dnaSpikeInLogs!= null){
			dnaSpikeInLogs.clear();
			dnaSpikeInLogs=null;
		}
	}



	/**
	 * The mappers read columns by name. getDouble turns a SQL NULL threshold into 0.0, which is
	 * then inserted as 0.0.
	 */
	public class DnaSpikeInMasterMapper implements RowMapper{
		@Override
		public DnaSpikeInMaster mapRow(ResultSet rs, int rownumber) throws SQLException {
			DnaSpikeInMaster dnaSpikeInMaster = new DnaSpikeInMaster();
			dnaSpikeInMaster.setChromosome(rs.getString("chromosome"));
			dnaSpikeInMaster.setCytoband(rs.getString("cytoband"));
			dnaSpikeInMaster.setProbename(rs.getString("probename"));
			dnaSpikeInMaster.setGenomiclocation(rs.getString("genomiclocation"));
			dnaSpikeInMaster.setThreshold(rs.getDouble("threshold"));
			return dnaSpikeInMaster;
		}
	}

	public class DnaSpikeInIdentifierMapper implements RowMapper{
		@Override
		public DnaSpikeInIdentifier mapRow(ResultSet rs, int rownumber)throws SQLException {
			DnaSpikeInIdentifier dnaSpikeInIdentifier = new DnaSpikeInIdentifier();
			dnaSpikeInIdentifier.setName(rs.getString("name"));
			// The binary details column is turned back into the structure whose entries are read
			// with get(2) during the identifier insert.
			dnaSpikeInIdentifier.setDetails(MigrationUtil.deserialize(rs.getBytes("details")));
			return dnaSpikeInIdentifier;
		}
	}

	public class DnaSpikeInLogsMapper implements RowMapper{
		@Override
		public Object mapRow(ResultSet rs, int rownumber) throws SQLException {
			DnaSpikeInLogs dnaSpikeInLogs = new DnaSpikeInLogs();
			dnaSpikeInLogs.setId(rs.getString("id"));
			dnaSpikeInLogs.setSettingid(rs.getString("setting_id"));
			dnaSpikeInLogs.setValue(rs.getString("value"));
			dnaSpikeInLogs.setDate(rs.getTimestamp("date"));
			dnaSpikeInLogs.setUserid(rs.getString("user_id"));
			dnaSpikeInLogs.setOldvalue(rs.getString("old_value"));
			dnaSpikeInLogs.setNewvalue(rs.getString("new_value"));			
			return dnaSpikeInLogs;
		}
	}

}
