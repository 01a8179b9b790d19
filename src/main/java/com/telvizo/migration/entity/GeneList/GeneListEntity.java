/*
 * Copies gene list records from the old database into the new one. performMigration reads every
 * row through DnaGeneListMapper into the geneList field, then migrateMasterTableDataForGeneList
 * inserts them in one JDBC batch, turning each serialized gene list into a JSON string. The field
 * is the only state the read and the write share, so the read must come first, and cleanUp
 * releases it afterwards. An exception in either step is caught and reported as false rather than
 * thrown.
 */
package com.telvizo.migration.entity.GeneList;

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

public class GeneListEntity extends AbstractMigrateEntity {
	
	private static Logger objLogger = Logger.getLogger(GeneListEntity.class.getName());
	
	/**
	 * Rows read from the old database, one per gene list; the batch setter reads it by index, and
	 * it is null again after cleanUp.
	 */
	private List<DnaGeneList> geneList;

	/**
	 * StartUp method for DNAGeneListEntity . This method have sequence of task
	 * 
	 * 
	 * @see com.telvizo.migration.entity.AbstractMigrateEntity#performMigration()
	 */
	@Override
	public boolean performMigration() {
		
		objLogger.debug("In perform migration API of Gene List entity");
		boolean isEntityMigrated = false;
		
		try {
			// Must run before the insert, because the batch setter below reads geneList, which is
			// filled only here.
			geneList = getOldDatabaseConnection().query(DatabaseQueryReaderForMigration.getQueryForKey("migration.get.gene.list.entity.data"), new DnaGeneListMapper());
			// The insert's success becomes the result of the whole migration.
			isEntityMigrated = migrateMasterTableDataForGeneList("migration.add.gene.list.entity.table.data");
		} catch (Exception e) {
			e.printStackTrace();
			isEntityMigrated = false;
		}
		
		objLogger.debug("Exiting performMigration() API of Gene List Entity");
		
		return isEntityMigrated;
		
	}
	
	private boolean migrateMasterTableDataForGeneList(String keyName){
		
		boolean isSaved = false;
		
		try {
			getNewDatabaseConnection().batchUpdate(
					DatabaseQueryReaderForMigration.getQueryForKey(keyName),
					new BatchPreparedStatementSetter() {

						@Override
						public void setValues(PreparedStatement ps, int i) throws SQLException {

							// Spring calls setValues once for each index from 0 to getBatchSize()
							// minus 1, so i maps directly to a list position.
							DnaGeneList dto = geneList.get(i);
							if(dto != null) {
								ps.setString(1, dto.getId());
								ps.setString(2, dto.getName());
								ps.setString(3, dto.getDescription());
								ps.setString(4, dto.getUserId());
								ps.setString(5, dto.getColor());
								// The gene list comes in as deserialized Java objects and goes out
								// as JSON text in the sixth parameter.
								String geneListString = JSONUtil.convertObjectToJSON(dto.getGeneList());
								ps.setString(6, geneListString);
							}
						}

						@Override
						public int getBatchSize() {
							return geneList.size();
						}
					});
			// Reached only when batchUpdate returns without throwing.
			isSaved = true;
		} catch (Exception e) {
			e.printStackTrace();
			isSaved = false;
			objLogger.debug("Error while migrating data for Gene List table...");
		}
		
		return isSaved;
		
	}

	@Override
	public void cleanUp() {
		// The null check lets cleanUp run even when performMigration never ran or its query threw
		// before assigning the list.
		if(geneList != null) {
			geneList.clear();
			geneList = null;
		}						
	}
	
	/**
	 * Reads columns by position, so it depends on the column order of the select query: id, name
	 * and description from 1 to 3, color from 5, gene list bytes from 6 and user id from 7.
	 */
	public class DnaGeneListMapper implements RowMapper<DnaGeneList> {

		@Override
		public DnaGeneList mapRow(ResultSet rs, int rowNum) throws SQLException {
			
			DnaGeneList dto = new DnaGeneList();
			
			dto.setId(rs.getString(1));
			dto.setName(rs.getString(2));
			dto.setDescription(rs.getString(3));
			dto.setUserId(rs.getString(7));
			dto.setColor(rs.getString(5));			
			// The bytes are deserialized into a Java object and cast to a list of strings.
			dto.setGeneList((List<String>) MigrationUtil.deserialize(rs.getBytes(6)));
							
			return dto;
			
		}
		
	}
	

}
