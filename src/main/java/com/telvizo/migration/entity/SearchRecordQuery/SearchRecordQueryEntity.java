package com.telvizo.migration.entity.SearchRecordQuery;

import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.cgh.util.JSONUtil;
import com.telvizo.migration.entity.AbstractMigrateEntity;
import com.telvizo.migration.util.DatabaseQueryReaderForMigration;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.springframework.jdbc.core.BatchPreparedStatementSetter;
import org.springframework.jdbc.core.RowMapper;

/**
 * 
 * This class is used to migrate Search Record Query details from old database
 * to new database
 * 
 */
public class SearchRecordQueryEntity extends AbstractMigrateEntity {

	private static Logger objLogger = Logger.getLogger(SearchRecordQueryEntity.class.getName());
	private List<DnaSearchRecordQuery> searchRecordQuery;

	@Override
	public boolean performMigration() {
		// If the old-table query throws, no insert is attempted and false is returned.
		boolean flag = false;

		objLogger.debug("In perform migration API of Search Record Query entity");
		try {
			// querying old database for searchRecordQuery table data
			searchRecordQuery = getOldDatabaseConnection()
					.query(DatabaseQueryReaderForMigration
							.getQueryForKey("migration.get.search.record.query.entity.data"),
							new DnaSearchRecordQueryMapper());

			// migrating the searchRecordQuery table data in new database
			flag = migrateMasterTableDataForSearchRecordQuery("migration.add.search.record.query.entity.table.data");
		} catch (Exception e) {
			e.printStackTrace();
		}
		objLogger
				.debug("Exiting performMigration() API of Search Record Query Entity");
		return flag;
	}

	/**
	 * This method migrates the searhRecordQuery table data in new database
	 * 
	 * @param key
	 * @return boolean Flag
	 */
	private boolean migrateMasterTableDataForSearchRecordQuery(String key) {
		boolean flag = false;
		try {
			getNewDatabaseConnection().batchUpdate(
					DatabaseQueryReaderForMigration.getQueryForKey(key),
					new BatchPreparedStatementSetter() {

						public int getBatchSize() {
							return searchRecordQuery.size();
						}

						public void setValues(PreparedStatement ps, int i)
								throws SQLException {
							DnaSearchRecordQuery searchQuery = searchRecordQuery
									.get(i);
							if (searchQuery != null) {
								ps.setString(1, searchQuery.getId());
								ps.setString(2, searchQuery.getName());
								ps.setString(3, searchQuery.getUserId());
								ps.setInt(4, searchQuery.getType());
								ps.setString(5,
										JSONUtil.convertObjectToJSON(searchQuery
												.getCondition()));
								ps.setBoolean(6, searchQuery.isShared());
							}
						}
					});
			// Set only after the whole batch ran. On failure the error is logged and false is
			// returned.
			flag = true;

		} catch (Exception e) {
			e.printStackTrace();
			objLogger
					.debug("Error while migrating data for Search Record Query table...");
		}
		return flag;
	}

	/**
	 * This method is used to clean up memory and set the objects to null for
	 * garbage collection.
	 */
	@Override
	public void cleanUp() {
		if (searchRecordQuery != null) {
			searchRecordQuery.clear();
			searchRecordQuery = null;
		}

	}

	public class DnaSearchRecordQueryMapper implements
			RowMapper<DnaSearchRecordQuery> {

		public DnaSearchRecordQuery mapRow(ResultSet resultSet, int rowNum)
				throws SQLException {
			DnaSearchRecordQuery dnaSearchRecordQuery = new DnaSearchRecordQuery();
			// The id is not taken from the old row. Every mapped row gets a new one from
			// CGHUtil.getUniqueId.
			dnaSearchRecordQuery.setId(CGHUtil
					.getUniqueId(dnaSearchRecordQuery));
			// Columns are read by position: 1 is the name, 2 the search type name, 3 the
			// serialized condition and 4 the user id.
			dnaSearchRecordQuery.setName(resultSet.getString(1));
			dnaSearchRecordQuery.setUserId(resultSet.getString(4));
			// old search type names map to numeric types in the new schema
			if (resultSet.getString(2).equalsIgnoreCase("Interval Search")) {
				dnaSearchRecordQuery.setType(0);
			} else if (resultSet.getString(2).equalsIgnoreCase("Gene Name Search")) {
				dnaSearchRecordQuery.setType(1);
			} else if (resultSet.getString(2).equalsIgnoreCase("Attributes Search")) {
				dnaSearchRecordQuery.setType(2);
			}
			// The condition bytes are expected to deserialize to a map. They are later written as
			// JSON in parameter 5.
			dnaSearchRecordQuery.setCondition((Map<String, Object>) CGHUtil
					.deserialize(resultSet.getBytes(3)));
			// Every migrated query starts as not shared.
			dnaSearchRecordQuery.setShared(false);
			return dnaSearchRecordQuery;
		}

	}

}
