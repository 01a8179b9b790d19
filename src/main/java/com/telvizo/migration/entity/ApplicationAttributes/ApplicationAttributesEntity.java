/*
 * Moves application attribute definitions and their log rows from the old database to the new one.
 * performMigration first runs a preparatory update on the old database, then reads master and log
 * rows into two fields, drops the first master entry named "Hyb'd By", and batch-inserts the
 * masters followed by the logs. The logs step runs only when the master step reports success, and
 * each step turns its exceptions into a false result. cleanUp empties and releases both lists.
 */
package com.telvizo.migration.entity.ApplicationAttributes;

import com.telvizo.cgh.exception.CGHException;
import com.telvizo.migration.entity.AbstractMigrateEntity;
import com.telvizo.migration.util.DatabaseQueryReaderForMigration;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.List;

import org.apache.log4j.Logger;
import org.springframework.jdbc.core.BatchPreparedStatementSetter;
import org.springframework.jdbc.core.RowMapper;

/**
 * This class migrates the application attributes data (master and log table)
 * from the old database to the new database.
 * 
 */
public class ApplicationAttributesEntity extends AbstractMigrateEntity {

	/** The objLogger. */
	private static Logger objLogger = Logger.getLogger(ApplicationAttributesEntity.class
			.getName());

	/** The dna application attributes masters. */
	private List<DnaApplicationAttributesMaster> dnaApplicationAttributesMasters;

	/** The dna application attributes logs. */
	private List<DnaApplicationAttributesLogs> dnaApplicationAttributesLogs;

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.telvizo.migration.entity.AbstractMigrateEntity#performMigration()
	 */
	@Override
	public boolean performMigration() {
		objLogger.debug("In perform migration API of Application Attributes entity");
		boolean bdone = false;
		try {

			objLogger.debug("Setting person_id for default attributes to GLOBAL in old db");
			// This write to the old database happens before any read, so the master query sees the
			// updated rows; it is not reverted if a later step fails.
			getOldDatabaseConnection().update(
					DatabaseQueryReaderForMigration
							.getQueryForKey("migration.set.default.attributes.global.in.old.db"));
			objLogger.debug("Finished setting person_id for default attributes to GLOBAL in old db");

			dnaApplicationAttributesMasters = getOldDatabaseConnection()
					.query(DatabaseQueryReaderForMigration
							.getQueryForKey("migration.get.application.attributes.in.master.table.data"),
							new DnaApplicationAttributesMasterMapper());

			dnaApplicationAttributesLogs = getOldDatabaseConnection()
					.query(DatabaseQueryReaderForMigration
							.getQueryForKey("migration.get.application.attributes.logs.table.data"),
							new DnaApplicationAttributesLogsMapper());
			
			// Only the first entry whose name equals exactly "Hyb'd By" is removed, and break
			// leaves idx at its position. Without isHybFound, idx would end equal to the list size
			// and remove would throw; for example, with three entries and no match, idx ends at 3.
			if(dnaApplicationAttributesMasters.size() > 0){
				boolean isHybFound = false;
				int idx = 0;
				for(idx = 0; idx < dnaApplicationAttributesMasters.size(); idx++){
					if(dnaApplicationAttributesMasters.get(idx).getName().equals("Hyb'd By")){
						isHybFound = true;
						break;
					}
				}
				if(isHybFound){
					dnaApplicationAttributesMasters.remove(idx);
				}
			}
			
			// && short-circuits, so when the master insert returns false the log rows are never
			// inserted.
			bdone = migrateMasterTableDataForApplicationAttributes("migration.add.application.attributes.in.master.entries.in.new.database") 
					&& migrateLogsTableDataForApplicationAttributes("migration.add.application.attributes.logs.entries.in.new.database");
		} catch (Exception e) {
			e.printStackTrace();
			bdone = false;
		}
		objLogger.debug("Exiting performMigration() API of Application Attributes Entity");
		return bdone;

	}

	/**
	 * Migrate master table data for application attributes.
	 * 
	 * @param masterTableQueryKey
	 *            : migration query key for master table
	 * @return true, if successful
	 */
	private boolean migrateMasterTableDataForApplicationAttributes(
			final String masterTableQueryKey) {
		boolean bsuccess = true;
		try {
			getNewDatabaseConnection().batchUpdate(
					DatabaseQueryReaderForMigration.getQueryForKey(masterTableQueryKey),
					new BatchPreparedStatementSetter() {
						public void setValues(final PreparedStatement ps, final int i)
								throws SQLException {

							final DnaApplicationAttributesMaster daAttributesMaster = dnaApplicationAttributesMasters
									.get(i);

							// Binds nine parameters in the insert statement's order; parameter 6
							// receives the empty string set by the mapper, and parameters 7 and 8
							// are false for every migrated attribute.
							if (daAttributesMaster != null) {
								objLogger.debug("Started migration of attribute : "
										+ daAttributesMaster.getAttrib_id());

								// attrib_id
								ps.setString(1, daAttributesMaster.getAttrib_id());

                                                    
								// name
								ps.setString(2, daAttributesMaster.getName());

								// user_id
								ps.setString(3, daAttributesMaster.getPerson_id());

								// data_type
								ps.setInt(4, daAttributesMaster.getDatatype());


								// type
								ps.setString(5, daAttributesMaster.getType());

								// singletUpdated
								ps.setString(6, daAttributesMaster.getAttrValues());

								// default
								ps.setBoolean(7, Boolean.FALSE);

								// fixed
								ps.setBoolean(8, Boolean.FALSE);

								// lastupdate
								final java.sql.Timestamp lastupdated = new java.sql.Timestamp(
										System.currentTimeMillis());
								// Last-updated is the moment each row is bound, so the old row's
								// time is not carried over and rows in one batch can differ
								// slightly.
								ps.setTimestamp(9, lastupdated);

								objLogger.debug("End migration of attribute : "
										+ daAttributesMaster.getAttrib_id());
							}
						}

						// The size is read after the "Hyb'd By" removal, so that entry is not
						// inserted.
						public int getBatchSize() {
							return dnaApplicationAttributesMasters.size();
						}
					});
		} catch (final Exception e) {
			bsuccess = false;
			e.printStackTrace();
			objLogger
					.debug("Error while migrating data for application attributes master table...");
			// Only the master step logs its error wrapped in a CGHException; the logs step writes
			// just the debug message.
			objLogger.error(new CGHException(CGHException.GENERIC_ERROR, e));
		}
		return bsuccess;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.telvizo.migration.entity.AbstractMigrateEntity#cleanUp()
	 */
	@Override
	public void cleanUp() {
		// The null checks let cleanUp run after a performMigration that failed before reading, or
		// one that never ran.
		if (dnaApplicationAttributesMasters != null) {
			dnaApplicationAttributesMasters.clear();
			dnaApplicationAttributesMasters = null;
		}

		if (this.dnaApplicationAttributesLogs != null) {
			this.dnaApplicationAttributesLogs.clear();
			this.dnaApplicationAttributesLogs = null;
		}

	}

	/**
	 * Migrate logs table data for application attributes.
	 * 
	 * @param logsTableQueryKey
	 *            the logs table query key
	 * @return true, if successful
	 */
	private boolean migrateLogsTableDataForApplicationAttributes(final String logsTableQueryKey) {
		boolean bsuccess = true;
		try {
			getNewDatabaseConnection().batchUpdate(
					DatabaseQueryReaderForMigration.getQueryForKey(logsTableQueryKey),
					new BatchPreparedStatementSetter() {
						public void setValues(final PreparedStatement ps, final int i)
								throws SQLException {

							final DnaApplicationAttributesLogs log = dnaApplicationAttributesLogs
									.get(i);

							// The five values are bound as date, id, user id, setting id and
							// value, which must match the insert statement's placeholders.
							if (log != null) {
								// date
								ps.setTimestamp(1, log.getDate());

								// person_id
								ps.setString(2, log.getId());

								// userid
								ps.setString(3, log.getUserid());

								// settingid
								ps.setString(4, log.getSettingid());

								// value
								ps.setString(5, log.getValue());

							}
						}

						public int getBatchSize() {
							return dnaApplicationAttributesLogs.size();
						}
					});
		} catch (final Exception e) {
			bsuccess = false;
			e.printStackTrace();
			objLogger
					.debug("Error while migrating data for application attributes logs table...");

		}
		return bsuccess;
	}

	/**
	 * The Class DnaApplicationAttributesMasterMapper.
	 */
	public class DnaApplicationAttributesMasterMapper implements RowMapper {

		/**
		 * Reads columns by name rather than position; attrValues starts as an empty string, which
		 * the master insert writes as parameter 6.
		 */
		public DnaApplicationAttributesMaster mapRow(final ResultSet rs, final int rowNum)
				throws SQLException {

			final DnaApplicationAttributesMaster daAttributesMaster = new DnaApplicationAttributesMaster();
			daAttributesMaster.setAttrib_id(rs.getString("attrib_id"));
			daAttributesMaster.setName(rs.getString("name"));
			daAttributesMaster.setType(rs.getString("type"));
			daAttributesMaster.setPerson_id(rs.getString("person_id"));
			daAttributesMaster.setDatatype(rs.getInt("datatype"));
			daAttributesMaster.setAttrValues("");

			return daAttributesMaster;
		}
	}

	/**
	 * The Class DnaApplicationAttributesLogsMapper.
	 */
	public class DnaApplicationAttributesLogsMapper implements RowMapper {

		public Object mapRow(final ResultSet rs, final int rowNum) throws SQLException {

			// Maps the id, setting_id, value, date and user_id columns by name; the date stays a
			// Timestamp and is bound unchanged by the logs insert.
			final DnaApplicationAttributesLogs daAttributesLogs = new DnaApplicationAttributesLogs();

			daAttributesLogs.setId(rs.getString("id"));
			daAttributesLogs.setSettingid(rs.getString("setting_id"));
			daAttributesLogs.setValue(rs.getString("value"));
			daAttributesLogs.setDate(rs.getTimestamp("date"));
			daAttributesLogs.setUserid(rs.getString("user_id"));
			return daAttributesLogs;
		}
	}

}
