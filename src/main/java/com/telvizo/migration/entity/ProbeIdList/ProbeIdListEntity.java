/*
 * Copies probe id list records from the old database to the new one. performMigration reads every
 * row through DnaProbeIdListMapper into the shared probeIdList field, then
 * migrateTableDataForProbeIdList writes them as one JDBC batch, storing each probe list as JSON.
 * Exceptions are printed and reported as a false result. cleanUp releases the loaded list, so it
 * belongs after the batch write.
 */
package com.telvizo.migration.entity.ProbeIdList;

import com.telvizo.cgh.util.JSONUtil;
import com.telvizo.migration.entity.AbstractMigrateEntity;
import com.telvizo.migration.util.DatabaseQueryReaderForMigration;
import com.telvizo.migration.util.MigrationUtil;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

import org.apache.log4j.Logger;
import org.springframework.jdbc.core.BatchPreparedStatementSetter;
import org.springframework.jdbc.core.RowMapper;

public class ProbeIdListEntity extends AbstractMigrateEntity {
	
	private static Logger objLogger = Logger.getLogger(ProbeIdListEntity.class.getName());
	/**
	 * Filled by performMigration and read by the batch setter; null before loading and after
	 * cleanUp.
	 */
	private List<DnaProbeIdList> probeIdList;
	/**
	 * Performs the migration for Probe Id List Data
	 */
	@Override
	public boolean performMigration() {
		objLogger.debug("In perform migration API of Probe Id List entity");
		boolean migrationSuccess = true;
		try {
			probeIdList = getOldDatabaseConnection().query(DatabaseQueryReaderForMigration.getQueryForKey("migration.get.probe.id.list.entity.data"), new DnaProbeIdListMapper());		
			// Runs only if the read succeeded, because an exception in the query jumps straight to
			// the catch.
			migrationSuccess = migrateTableDataForProbeIdList("migration.add.probe.id.list.entity.table.data");

		} catch (Exception e) {
			e.printStackTrace();
			migrationSuccess = false;
		}
		objLogger.debug("Exiting performMigration() API of Probe Id List Entity");
		return migrationSuccess;
	}
	
	private boolean migrateTableDataForProbeIdList(String queryKey) {
		try {
			getNewDatabaseConnection().batchUpdate(DatabaseQueryReaderForMigration.getQueryForKey(queryKey), new BatchPreparedStatementSetter() {
	 	        @Override
	 	        public void setValues(PreparedStatement ps, int i) throws SQLException {
					// Index i runs from zero to the list size minus one, giving one insert per
					// loaded row; a null entry leaves its parameters unset.
					DnaProbeIdList obj = probeIdList.get(i);
					if(obj != null) {
						ps.setString(1, obj.getId());
						ps.setString(2, obj.getName());
						ps.setString(3, obj.getDescription());
						ps.setString(4, obj.getUserId());
						// The deserialized probe list is stored as JSON text in the fifth
						// parameter.
						String probeName = JSONUtil.convertObjectToJSON(obj.getProbeIdList());
						ps.setString(5, probeName);
					}
	 	        }                
	 	        @Override
	 	        public int getBatchSize() {
	 	            // An empty loaded list gives a batch of zero statements.
	 	            return probeIdList.size();
	 	        }
			});
		} catch (Exception e) {
			e.printStackTrace();
			objLogger.debug("Error while migrating data for Probe Id List table...");
			return false;
		}
		
		return true;
	}
	
	public class DnaProbeIdListMapper implements RowMapper {

	 @Override
	 public DnaProbeIdList mapRow(ResultSet rs, int rowNum) throws SQLException {
		 DnaProbeIdList obj = new DnaProbeIdList();
		 obj.setId(rs.getString(1));
		 obj.setName(rs.getString(2));
		 // Columns are read by position and out of order: description from column 6, user id from
		 // column 4, and serialized probe list bytes from column 8.
		 obj.setDescription(rs.getString(6));
		 obj.setUserId(rs.getString(4));
		 obj.setProbeIdList((List) MigrationUtil.deserialize(rs.getBytes(8)));
		 return obj;
	 }
	}

	@Override
	public void cleanUp() {
		if(probeIdList != null) {
			probeIdList.clear();
			probeIdList = null;
		}
	}

}
