/*
 * Copies genotype reference records from the old database into a master table and a details table
 * in the new one. performMigration loads every row through DnaGenotypeReferenceMapper into the
 * genotypeReference field, which both insert methods then read by index. The mapper deserializes
 * seven binary columns into a map keyed by name. The master insert takes the header entry from
 * that map and the details insert takes the other six, each written as a JSON string. The details
 * batch runs only after the master batch succeeds, and any exception in these steps turns the
 * result into false.
 */
package com.telvizo.migration.entity.GenotypeReference;

import com.telvizo.cgh.util.JSONUtil;
import com.telvizo.migration.entity.AbstractMigrateEntity;
import com.telvizo.migration.util.DatabaseQueryReaderForMigration;
import com.telvizo.migration.util.MigrationUtil;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.springframework.jdbc.core.BatchPreparedStatementSetter;
import org.springframework.jdbc.core.RowMapper;

public class GenotypeReferenceEntity extends AbstractMigrateEntity {
	
	private static Logger objLogger = Logger.getLogger(GenotypeReferenceEntity.class.getName());
	
	/**
	 * Rows read from the old database; both batch setters read this same list, so each reference
	 * yields one master row and one details row.
	 */
	private List<DnaGenotypeReference> genotypeReference;

	/**
	 * StartUp method for DNAGenotypeReferenceEntity . This method have sequence of task
	 * 
	 * 
	 * @see com.telvizo.migration.entity.AbstractMigrateEntity#performMigration()
	 */
	@Override
	public boolean performMigration() {
		
		objLogger.debug("In perform migration API of Genotype Reference entity");
		boolean isEntityMigrated = false;
		
		try {
			// Must run first, since both insert methods read the list filled here.
			genotypeReference = getOldDatabaseConnection().query(DatabaseQueryReaderForMigration.getQueryForKey("migration.get.genotype.reference.entity.data"), new DnaGenotypeReferenceMapper());
			isEntityMigrated = migrateMasterTableDataForGenotypeReference("migration.add.genotype.reference.entity.master.table.data");
			// Skipping the details insert when the master insert fails means no details batch is
			// sent without its master batch.
			if(isEntityMigrated) {
				isEntityMigrated = migrateDetailsTableDataForGenotypeReference("migration.add.genotype.reference.entity.details.table.data");
			}
		} catch (Exception e) {
			e.printStackTrace();
			isEntityMigrated = false;
		}
		
		objLogger.debug("Exiting performMigration() API of Genotype Reference Entity");
		
		return isEntityMigrated;
		
	}
	
	private boolean migrateMasterTableDataForGenotypeReference(String keyName){
		
		boolean isSaved = false;
		
		try {
			getNewDatabaseConnection().batchUpdate(
					DatabaseQueryReaderForMigration.getQueryForKey(keyName),
					new BatchPreparedStatementSetter() {

						@Override
						public void setValues(PreparedStatement ps, int i) throws SQLException {

							// Spring calls setValues once for each index below getBatchSize(), so
							// i is a direct list position.
							DnaGenotypeReference dto = genotypeReference.get(i);
							if(dto != null) {
								ps.setString(1, dto.getReferenceId());
								ps.setString(2, dto.getName());
								ps.setString(3, dto.getPersonId());
								// The fourth column gets the same fixed literal for every row, not
								// a value read from the old database.
								ps.setString(4, "hg19");
								// The map key must match the one the mapper used; a key that is
								// not in the map gives null from get.
								String headerInfoPropertyString = JSONUtil.convertObjectToJSON(dto.getGeneRefDetailsData().get("HEADER_INFO"));
								ps.setString(5, headerInfoPropertyString);
							}
						}

						@Override
						public int getBatchSize() {
							return genotypeReference.size();
						}
					});
			isSaved = true;
		} catch (Exception e) {
			e.printStackTrace();
			isSaved = false;
			objLogger.debug("Error while migrating data for genotype reference master table...");
		}
		
		return isSaved;
		
	}
	
	/**
	 * Sends a second batch over the same list, writing the reference id and six JSON-converted
	 * entries of the details map.
	 */
	private boolean migrateDetailsTableDataForGenotypeReference(String keyName){
		
		boolean isSaved = false;
		
		try {
			
			getNewDatabaseConnection().batchUpdate(
					DatabaseQueryReaderForMigration.getQueryForKey(keyName),
					new BatchPreparedStatementSetter() {

						@Override
						public void setValues(PreparedStatement ps, int i) throws SQLException {

							// Indexes the same list as the master insert, so the details rows
							// follow the same order of references.
							DnaGenotypeReference dto = genotypeReference.get(i);
							
							if(dto != null) {
								ps.setString(1, dto.getReferenceId());
								// The keys read here, PROBE_ID, SNP_ID, CUT_ALLELE, UNCUT_ALLELE,
								// GENOTYPE and IS_DOUBLY_CUT, together with HEADER_INFO in the
								// master insert, are the seven keys the mapper fills.
								String probeString = JSONUtil.convertObjectToJSON(dto.getGeneRefDetailsData().get("PROBE_ID"));
								ps.setString(2, probeString);
								String snpString = JSONUtil.convertObjectToJSON(dto.getGeneRefDetailsData().get("SNP_ID"));
								ps.setString(3, snpString);
								String cutAlleleString = JSONUtil.convertObjectToJSON(dto.getGeneRefDetailsData().get("CUT_ALLELE"));																										
								ps.setString(4, cutAlleleString); 
								String unCutAlleleString = JSONUtil.convertObjectToJSON(dto.getGeneRefDetailsData().get("UNCUT_ALLELE"));																									 
								ps.setString(5, unCutAlleleString); 
								String genotypeString = JSONUtil.convertObjectToJSON(dto.getGeneRefDetailsData().get("GENOTYPE"));																										
								ps.setString(6, genotypeString); 
								String isDoublyCutString = JSONUtil.convertObjectToJSON(dto.getGeneRefDetailsData().get("IS_DOUBLY_CUT"));																									
								ps.setString(7, isDoublyCutString); 
								
							}
							
						}

						@Override
						public int getBatchSize() {
							return genotypeReference.size();
						}
					});
			isSaved = true;
			
		} catch (Exception e) {
			e.printStackTrace();
			isSaved = false;
			objLogger.debug("Error while migrating data for genotype reference master table...");
		}
		
		return isSaved;
		
	}

	@Override
	public void cleanUp() {
		// The null check lets cleanUp run safely when performMigration never assigned the list.
		if(genotypeReference != null) {
			genotypeReference.clear();
			genotypeReference = null;
		}						
	}
	
	/**
	 * Reads columns by position: id, name and person id from 1 to 3, then columns 5 to 11 as
	 * serialized objects; column 4 is not read.
	 */
	public class DnaGenotypeReferenceMapper implements RowMapper<DnaGenotypeReference> {

		@Override
		public DnaGenotypeReference mapRow(ResultSet rs, int rowNum) throws SQLException {
			
			DnaGenotypeReference dto = new DnaGenotypeReference();
			// A new map for each row, so the references share no details data.
			Map<String, Object> detailsMap = new HashMap<String, Object>();
			
			dto.setReferenceId(rs.getString(1));
			dto.setName(rs.getString(2));
			dto.setPersonId(rs.getString(3));
			// Each deserialized value is stored under a fixed key that the two insert methods
			// later look up by the same name.
			detailsMap.put("CUT_ALLELE", MigrationUtil.deserialize(rs.getBytes(5)));
			detailsMap.put("GENOTYPE", MigrationUtil.deserialize(rs.getBytes(6)));
			detailsMap.put("HEADER_INFO", MigrationUtil.deserialize(rs.getBytes(7)));
			detailsMap.put("IS_DOUBLY_CUT", MigrationUtil.deserialize(rs.getBytes(8)));
			detailsMap.put("PROBE_ID", MigrationUtil.deserialize(rs.getBytes(9)));
			detailsMap.put("SNP_ID", MigrationUtil.deserialize(rs.getBytes(10)));
			detailsMap.put("UNCUT_ALLELE", MigrationUtil.deserialize(rs.getBytes(11)));
			dto.setGeneRefDetailsData(detailsMap);
							
			return dto;
			
		}
		
	}
	

}
