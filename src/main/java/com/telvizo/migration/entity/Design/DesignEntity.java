/*
 * Copies array design data from an old database into a new one, then marks default designs.
 * performMigration loads the design id lists and runs a fixed chain of steps: metadata, details,
 * per-chromosome custom data, design logs, GEML master rows, the CustomGEML directory, a sequence
 * reset and default-design selection. Each step runs only if every earlier one returned true.
 * Reads go through getOldDatabaseConnection and writes through getNewDatabaseConnection, with SQL
 * text looked up by key from DatabaseQueryReaderForMigration. Serialized old columns are stored as
 * JSON strings, with "{}" standing in for absent values, and the instance lists and the static
 * designs map carry data from earlier steps to later ones.
 */
package com.telvizo.migration.entity.Design;

import com.telvizo.cgh.dal.entity.SampleLog;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.cgh.util.JSONUtil;
import com.telvizo.migration.entity.AbstractMigrateEntity;
import com.telvizo.migration.util.DatabaseQueryReaderForMigration;
import com.telvizo.migration.util.MigrationUtil;

import java.io.File;
import java.lang.reflect.Field;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.apache.commons.io.FileUtils;
import org.apache.log4j.Logger;
import org.springframework.dao.EmptyResultDataAccessException;
import org.springframework.jdbc.core.BatchPreparedStatementSetter;
import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.RowMapper;

public class DesignEntity extends AbstractMigrateEntity {

	private Logger objLogger = Logger
			.getLogger(com.telvizo.migration.entity.Design.DesignEntity.class
					.getName());

	/**
	 * Design ids from the old database, including "SNP#"-prefixed ones. performMigration loads it
	 * before getMetaData and getDesignDetailsData, which look up SNP twins in it, and
	 * processCustomDesignData iterates it.
	 */
	List<String> designIdList = new ArrayList<String>();
	/**
	 * Design ids from the new database plus SNP ids that lack a non-SNP twin; it is emptied once
	 * the GEML master rows are inserted.
	 */
	List<String> defaultdesignIdList = new ArrayList<String>();
	/**
	 * Filled by getMetaData and read by index inside the batch setter of saveDesignMetaData, so it
	 * must be set before that batch runs.
	 */
	private List<MigrateDnaDesignMetadata> metadataList;
	/**
	 * Filled by getDesignDetailsData and read by index inside the batch setter of
	 * saveDesignDetails.
	 */
	private List<MigrateDnaDesignDetails> detailsList;

	/**
	 * Maps a design id to every (id, genome build, timestamp) row found for it in the new
	 * database. It is static, so all instances share it and it keeps entries between calls.
	 */
	private static Map<String, ArrayList<DesignDataMap>> designs = new HashMap<String, ArrayList<DesignDataMap>>();

	/**
	 * Evaluated once, when the class is initialised, by querying the new database, so an exception
	 * here fails class initialisation. setDefaultDesigns prefers rows whose build equals this
	 * value.
	 */
	private static final String GENOMEBUILD = getNewDatabaseConnection()
	.queryForObject(DatabaseQueryReaderForMigration.getQueryForKey("migration.get.genomebuild.from.new.db"), String.class);
	

	/**
	 * Used by saveDesignMetaData to parse creation_time; a string in any other layout falls back
	 * to the installation date.
	 */
	private SimpleDateFormat datetimeFormatter1 = new SimpleDateFormat(
			"yyyy/MM/dd HH:mm:ss", Locale.ENGLISH);

	/**
	 * Returns false as soon as one step fails, and later steps are then skipped; rows written by
	 * earlier batches are not undone here.
	 */
	@Override
	public boolean performMigration() {
		objLogger.debug("In perform migration API of Design entity");
		boolean status;
		String queryForDesigns;

		defaultdesignIdList = getNewDatabaseConnection()
						.queryForList(
								DatabaseQueryReaderForMigration
										.getQueryForKey("migration.get.design.id.list.new"),
								String.class);

		// Guards the addAll below against a null result.
		if (null == defaultdesignIdList) {
			defaultdesignIdList = new ArrayList<String>();
		}

		// Invalid SNP ids are appended so that they sit in the same list as the new database's
		// ids.
		List<String> invalidDesignIds = getInvalidDesignIdsFromDB();
		if (invalidDesignIds != null && invalidDesignIds.size() > 0) {
			defaultdesignIdList.addAll(invalidDesignIds);
		}

		queryForDesigns = DatabaseQueryReaderForMigration
				.getQueryForKey("migration.get.design.id.list.old");
		designIdList = getOldDatabaseConnection().queryForList(queryForDesigns,
				String.class);

		// Because && short-circuits, getDesignDetailsData runs only if getMetaData succeeds; both
		// need designIdList from the line above.
		status = getMetaData() && getDesignDetailsData();
		if (status) {
			status = processCustomDesignData();
		}

		if (status) {
			status = migrateDesignLogsData();
		}

		if (status) {
			status = migrateGmlMasterData();
		}

		if (status) {
			status = migrateZipFiles();
		}

		if (status) {
			// Passes the key of the statement that resets the sequence; the max id that it uses
			// comes from a separate fixed query.
			status = updateSequenceWithMaxId("migration.update.gemel.sequence");
		}
		
		// Fills designs, which setDefaultDesigns reads next, so these two calls must stay in this
		// order.
		if (status){
			status = getAllDesignsFromNewDb();
		}

		if (status){
			status = setDefaultDesigns();
		}
		
		objLogger.debug("Exiting performMigration() API of Design Entity");
		return status;

	}

	/**
	 * First runs a bulk update over all designs in the new database, then handles each design id.
	 * A single row is used as is. With several rows, the latest one whose build equals GENOMEBUILD
	 * is chosen, and if none matches, the db1 statement runs with the id in both parameters.
	 * Example: rows (build A, T1), (B, T2), (B, T3), with GENOMEBUILD B and T3 after T2, select
	 * T3. Returns true; a failing update throws a DataAccessException instead.
	 */
	private boolean setDefaultDesigns() {
		
		getNewDatabaseConnection()
		.update(DatabaseQueryReaderForMigration
				.getQueryForKey("migration.update.all.designs.in.new.db"));
		for (Map.Entry<String, ArrayList<DesignDataMap>> entry : designs.entrySet()) {
			String designId = entry.getKey();
			ArrayList<DesignDataMap> timeStamps = entry.getValue();
			if(timeStamps.size() == 1){
				DesignDataMap designDataMap = timeStamps.get(0);
				getNewDatabaseConnection()
				.update(DatabaseQueryReaderForMigration
						.getQueryForKey("migration.update.design.in.new.db2"),designId , designDataMap.getDate(), designDataMap.getGenomebuild());
			}else if(timeStamps.size() > 1){
				// pick the latest entry that matches the current genome build
				DesignDataMap design = null;
				for (DesignDataMap designDataMap : timeStamps) {
					if(designDataMap.getGenomebuild().equals(GENOMEBUILD)){
						if(design == null){
							design = designDataMap;
						}else if(design.getDate().after(designDataMap.getDate())){

						}else{
							// Reached when the candidate is at least as late as the current pick,
							// so on equal timestamps the entry later in the list wins.
							design = designDataMap;
						}
					}	
				
				}
				// No row for this id carries the current build.
				if(design == null){
					getNewDatabaseConnection()
					.update(DatabaseQueryReaderForMigration
							.getQueryForKey("migration.update.design.in.new.db1"), designId, designId);
				}else{
				getNewDatabaseConnection()
				.update(DatabaseQueryReaderForMigration
						.getQueryForKey("migration.update.design.in.new.db2"),designId , design.getDate(), design.getGenomebuild());
				}
			}
		}

		return true;
	}

	/**
	 * Runs the query only for the side effect of its RowMapper. Column 1 is the design id, and
	 * columns 2 to 4 become a DesignDataMap appended to that id's list. mapRow returns null, so
	 * the list that query returns is discarded.
	 */
	private boolean getAllDesignsFromNewDb() {

		getNewDatabaseConnection().query(
				DatabaseQueryReaderForMigration
						.getQueryForKey("migration.get.all.designs.from.new.db"),
				new RowMapper() {
					public Object mapRow(ResultSet resultSet, int rowCount)
							throws SQLException {
						DesignDataMap dataMap = new DesignDataMap(resultSet.getString(2), resultSet.getString(3), resultSet.getTimestamp(4));
						String designId = resultSet.getString(1);
						// Only the first sighting of an id creates a list; the put in the else
						// branch stores the same list object again.
						if(!designs.containsKey(designId)){
							ArrayList<DesignDataMap> timeStamps = new ArrayList<DesignDataMap>();
							timeStamps.add(dataMap);
							designs.put(designId, timeStamps);
						}else{
							ArrayList<DesignDataMap> timeStamps = designs.get(designId);
							timeStamps.add(dataMap);
							designs.put(designId, timeStamps);
						}
						return null;
					}
				});
		return true;
	}
	
	/**
	 * Reads the max id with a fixed query and appends max+10 to the statement named by sequence;
	 * for example, a max of 42 gives the statement text followed by " 52". Returns true without
	 * updating if the lookup throws. Returns false if the max is zero or negative, which stops
	 * performMigration.
	 */
	private boolean updateSequenceWithMaxId(String sequence) {

		try {
			long maxId = -1;
			try{
				maxId = getNewDatabaseConnection()
						.queryForObject(
								DatabaseQueryReaderForMigration
										.getQueryForKey("migration.get.max.id.design.gemel.from.db"),
								Long.class);
			}catch (Exception e) {
				// A null result from the query also lands here, because unboxing it into a long
				// throws NullPointerException.
				maxId = 0;
				return true;
			}

			if (maxId > 0) {

				getNewDatabaseConnection().update(
						DatabaseQueryReaderForMigration
								.getQueryForKey(sequence) + " " + (maxId+10));

				return true;
			}

			return false;
		} catch (Exception e) {
			objLogger.error(CGHException.GENERIC_ERROR, e);
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Reads all old log rows and inserts them in one batch, with a new id for each row from
	 * CGHUtil.getUniqueId and with owner, status and info trimmed. The read runs outside the try,
	 * so a failure there propagates instead of returning false.
	 */
	private boolean migrateDesignLogsData() {
		List<Map<String, Object>> oldLogData = getOldDatabaseConnection()
				.queryForList(
						DatabaseQueryReaderForMigration
								.getQueryForKey("migration.get.design.log.data"));
		try {

			getNewDatabaseConnection()
					.batchUpdate(
							DatabaseQueryReaderForMigration
									.getQueryForKey("migration.insert.design.logs.data"),
							new BatchPreparedStatementSetter() {
								@Override
								public void setValues(PreparedStatement ps,
										int i) throws SQLException {
									Map<String, Object> row = oldLogData.get(i);
									ps.setTimestamp(1, (Timestamp) row.get("time_stamp"));
									ps.setString(2, CGHUtil.getUniqueId( new SampleLog()));
									ps.setString(3, ((String) row.get("sample_owner")).trim());
									ps.setString(4, ((String) row.get("status")).trim());
									ps.setString(5, ((String) row.get("sample_info")).trim());
								}

								@Override
								public int getBatchSize() {
									return oldLogData.size();
								}
							});
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			objLogger
					.debug("Error while migrating data for Design entity -- migrateDesignLogsData() ");
			return false;
		}
	}

	/**
	 * Copies GEML master rows column by column, keeping their old ids, through GemlMasterRowMapper
	 * and a 12-parameter batch insert. Success also clears defaultdesignIdList.
	 */
	private boolean migrateGmlMasterData() {
		
		final List<GemlMaster> gemlMasterList;
		String query = DatabaseQueryReaderForMigration.getQueryForKey("migration.get.geml.master.data");
		gemlMasterList = getOldDatabaseConnection().query(query, new GemlMasterRowMapper());
		
		try {

			getNewDatabaseConnection()
					.batchUpdate(DatabaseQueryReaderForMigration.getQueryForKey("migration.insert.geml.master.data"),
							new BatchPreparedStatementSetter() {
								@Override
								public void setValues(PreparedStatement ps,
										int i) throws SQLException {
								 	GemlMaster gemlMaster = gemlMasterList.get(i);
									ps.setLong(1, gemlMaster.getId());
									ps.setString(2, gemlMaster.getAmadidNumber());
									ps.setString(3, gemlMaster.getDesignName());
									ps.setString(4, gemlMaster.getGenomicBuildNumber());
									ps.setString(5, gemlMaster.getApplicationType());
									ps.setLong(6, gemlMaster.getArrayId());
									ps.setDate(7, (Date) gemlMaster.getDesignDate());
									ps.setString(8, gemlMaster.getFileLocation());
									ps.setInt(9, gemlMaster.getImportedBy());
									ps.setLong(10, gemlMaster.getRefCount());
									ps.setString(11, gemlMaster.getArrayName());
									ps.setString(12, gemlMaster.getInsertedBy());
								}

								@Override
								public int getBatchSize() {
									return gemlMasterList.size();
								}
							});
		} catch (Exception e) {
			e.printStackTrace();
			objLogger.debug("Error while migrating data for Design entity -- saveCytoDesignData() ");
			return false;
		}
		defaultdesignIdList.clear();
		return true;
	}

	@Override
	public void cleanUp() {

	}

	/**
	 * Batch-inserts one row per chromosome of a design, choosing the SQL key by the "SNP#" prefix.
	 * Parameter 1 is the id without that prefix ("SNP#123" becomes "123") and parameter 2 is the
	 * chromosome. Each upper-case field of MigrateDnaCustomDesigns is bound from 3 upward through
	 * its getter, and 25 to 27 take the replicate indexes and the two extra-info strings.
	 */
	public boolean saveCytoDesignData(String designId,
			final List<MigrateDnaCustomDesigns> listToUpdate) {
		String designInsertquery = "";
		if (designId.startsWith("SNP#")) {
			designInsertquery = DatabaseQueryReaderForMigration
					.getQueryForKey("migration.add.cyto.design.data_snp");
		} else {
			designInsertquery = DatabaseQueryReaderForMigration
					.getQueryForKey("migration.add.cyto.design.data_cgh");
		}
		try {

			getNewDatabaseConnection().batchUpdate(designInsertquery,
					new BatchPreparedStatementSetter() {
						@Override
						public void setValues(PreparedStatement ps, int i)
								throws SQLException {
							MigrateDnaCustomDesigns customDesign = listToUpdate
									.get(i);
							Field[] fields = customDesign.getClass()
									.getDeclaredFields();
							if (customDesign.getDesignId().startsWith("SNP#")) {
								ps.setString(1, customDesign.getDesignId()
										.substring(4));
							} else {
								ps.setString(1, customDesign.getDesignId());
							}
							ps.setString(2, customDesign.getChromosome());
							// fields starting with an upper-case letter are the design columns, bound in declaration order
							int counter = 3;
							for (int fieldIterator = 0; fieldIterator < fields.length; fieldIterator++) {
								String fieldName = fields[fieldIterator]
										.getName();
								
								if (Character.isUpperCase(fieldName.charAt(0))) {
									try {
										Object value = customDesign
												.getClass()
												.getMethod("get" + fieldName)
												.invoke(customDesign,
														(Object[]) null);
										String strVal = (value != null) ? value
												.toString() : "";
										
										// A null getter result is bound as an empty string, not as
										// SQL NULL.
										ps.setString(counter, strVal);

									} catch (Exception e) {

										e.printStackTrace();
									}

									// Incremented even when the getter call fails, so later fields
									// keep their parameter positions.
									counter++;
								}

							}
							ps.setString(25, customDesign.getReplicateIndexes());
							ps.setString(26, customDesign.getExtraInfo1());
							ps.setString(27, customDesign.getExtraInfo2());

						}

						@Override
						public int getBatchSize() {
							return listToUpdate.size();
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
			objLogger
					.debug("Error while migrating data for Design entity -- saveCytoDesignData() ");
			return false;
		}
		return true;
	}

	/**
	 * Writes metadataList in one batch of nine parameters per row. The creation time string is
	 * parsed with datetimeFormatter1, and MigrationUtil.getInstallationDate is stored when that
	 * fails.
	 */
	public boolean saveDesignMetaData() {

		try {

			getNewDatabaseConnection()
					.batchUpdate(
							DatabaseQueryReaderForMigration
									.getQueryForKey("migration.add.cyto.design"),
							new BatchPreparedStatementSetter() {
								@Override
								public void setValues(PreparedStatement ps,
										int i) throws SQLException {
									MigrateDnaDesignMetadata design = metadataList
											.get(i);
									ps.setString(1, design.getDesign_id());
									ps.setString(2, design.getGenomebuild());
									ps.setString(3, design.getName());
									ps.setString(4, design.getPerson_id());
									ps.setBoolean(5,
											design.getIs_default_design());
									ps.setBoolean(6, design.getIs_snp());
									ps.setString(7, design.getType());
									ps.setBoolean(8,
											design.getIs_import_copmplete());
									java.util.Date date = null;
									// A parse failure is only printed; date stays null, so the
									// fallback below is used.
									try {
										date = datetimeFormatter1.parse(design
												.getCreation_time());
									} catch (ParseException e) {
										e.printStackTrace();
									}
									if (date != null) {
										ps.setTimestamp(9, new Timestamp(
												date.getTime()));
									} else {
										ps.setTimestamp(9, MigrationUtil
												.getInstallationDate());
									}
								}

								@Override
								public int getBatchSize() {
									return metadataList.size();
								}
							});
		} catch (Exception e) {
			e.printStackTrace();
			objLogger
					.debug("Error while migrating data for design entity---- saveDesignData()");
			return false;
		}
		objLogger.debug(" Migrating Design Metadata Completed ");
		return true;
	}

	/**
	 * Writes detailsList in one batch; the sixth parameter is always the empty JSON object.
	 */
	private boolean saveDesignDetails() {

		try {

			getNewDatabaseConnection()
					.batchUpdate(
							DatabaseQueryReaderForMigration
									.getQueryForKey("migration.add.cyto.design.properties"),
							new BatchPreparedStatementSetter() {
								@Override
								public void setValues(PreparedStatement ps,
										int i) throws SQLException {
									MigrateDnaDesignDetails details = detailsList
											.get(i);
									ps.setString(1, details.getDesign_id());
									ps.setString(2, details.getGeneralInfo());
									ps.setString(3, details.getChrStartRow());
									ps.setString(4,
											details.getNONUNIQUEPROBES());
									ps.setString(5,
											details.getSnpChrStartRow());
									ps.setString(6, "{}");

								}

								@Override
								public int getBatchSize() {
									return detailsList.size();
								}
							});
		} catch (Exception e) {
			e.printStackTrace();
			objLogger
					.debug("Error while migrating data for SAF Mapping table...");
			return false;
		}

		objLogger.debug(" Migrating Design Details Data Completed ");
		return true;
	}

	/**
	 * Turns a serialized Java object into JSON; a null column becomes "{}" without being
	 * deserialized.
	 */
	private String getJson(byte[] byteData) {

		if (byteData == null)
			return "{}";
		Object obj = MigrationUtil.deserialize(byteData);
		return JSONUtil.convertObjectToJSON(obj);

	}

	/**
	 * Migrates custom data one design at a time and stops at the first design whose
	 * getCustomDesignData returns false; designs already saved stay saved.
	 */
	private boolean processCustomDesignData() {

		objLogger.debug(" Started Migrating Custom Design Data ");
		try {

			for (String designId : designIdList) {

				if (!getCustomDesignData(designId)) {
					return false;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}

		objLogger.debug(" Migrating Custom Design Data Completed ");
		return true;
	}

	/**
	 * Maps old metadata rows onto MigrateDnaDesignMetadata by property name. Each non-SNP design
	 * is then flagged as SNP when designIdList holds its "SNP#" twin, so "123" becomes SNP if
	 * "SNP#123" exists; ids that start with "SNP#" keep the mapped value. The return value covers
	 * both this read and the save in saveDesignMetaData.
	 */
	public boolean getMetaData() {

		objLogger.debug(" Started Migrating Design Metadata ");
		try {
			String getMetaDataQuery = DatabaseQueryReaderForMigration
					.getQueryForKey("migration.get.design.metadata.old");

			metadataList = getOldDatabaseConnection().query(getMetaDataQuery,
					new BeanPropertyRowMapper<MigrateDnaDesignMetadata>(
							MigrateDnaDesignMetadata.class));

			for (MigrateDnaDesignMetadata design : metadataList) {

				if (!design.getDesign_id().startsWith("SNP#")) {
					if (designIdList.contains("SNP#" + design.getDesign_id())) {
						design.setIs_snp(true);
					} else {
						design.setIs_snp(false);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			objLogger.error("Error while Migrating Design Metadata ");
			return false;
		}

		return saveDesignMetaData();
	}

	/**
	 * Rebuilds one MigrateDnaCustomDesigns per chromosome of a design. The optional
	 * REPLICATESINDEXES blob gives replicate indexes per chromosome, and without a ChrNames blob
	 * the design is skipped and true is returned. For each chromosome and each upper-case field,
	 * the blob stored under that field name is converted to JSON and passed to the setter "set"
	 * plus the field name. A missing row gives "{}", and a null blob leaves the setter uncalled.
	 */
	public boolean getCustomDesignData(String designId) {

		MigrateDnaCustomDesigns cgh = null;
		List<MigrateDnaCustomDesigns> customDesignList = new ArrayList<MigrateDnaCustomDesigns>();
		Field[] fields = null;
		Map<String, Integer> replicatesMap = null;
		String chromosome = "";

		byte[] data = getColumnData(designId, "REPLICATESINDEXES");
		if (data != null) {
			replicatesMap = (Map<String, Integer>) MigrationUtil.deserialize(data);

		}

		data = getColumnData(designId, "ChrNames");
		if (data == null)
			return true;
		List<String> chrNames = (List<String>) MigrationUtil.deserialize(data);

		cgh = new MigrateDnaCustomDesigns();
		// The instance only supplies the declared field list, which every chromosome below reuses.
		fields = cgh.getClass().getDeclaredFields();
		cgh = null;

		Iterator<String> chrIterator = chrNames.iterator();

		while (chrIterator.hasNext()) {
			chromosome = chrIterator.next();

			MigrateDnaCustomDesigns customDesign = new MigrateDnaCustomDesigns();
			for (Field field : fields) {
				String fieldName = field.getName();
				if (Character.isUpperCase(fieldName.charAt(0))) {

					try {

						byte[] blobValue = getOldDatabaseConnection()
								.queryForObject(
										DatabaseQueryReaderForMigration
												.getQueryForKey("migration.get.custom.design.data"),
										new String[] { designId, chromosome,
												fieldName }, byte[].class);
						if (blobValue != null) {
							String jsonData = getJson(blobValue);
							customDesign
									.getClass()
									.getMethod("set" + fieldName,
											new Class[] { String.class })
									.invoke(customDesign, jsonData);
						}
					} catch (EmptyResultDataAccessException ex) {

						// No row exists for this chromosome and field, so an empty JSON object is
						// stored.
						try {
							customDesign
									.getClass()
									.getMethod("set" + fieldName,
											new Class[] { String.class })
									.invoke(customDesign, "{}");
						} catch (Exception e) {

							e.printStackTrace();
							return false;
						}
					} catch (Exception e) {

						e.printStackTrace();
						objLogger
								.error("Error while Migrating Design Custom data -- getCustomDesignData() ");
						return false;
					}
				}
			}
			customDesign.setDesignId(designId);
			customDesign.setChromosome(chromosome);

			// A chromosome absent from the map, or no map at all, gets "{}".
			if (replicatesMap == null || replicatesMap.get(chromosome) == null) {
				customDesign.setReplicateIndexes("{}");
			} else {
				customDesign.setReplicateIndexes(JSONUtil
						.convertObjectToJSON(replicatesMap.get(chromosome)));
			}

			customDesign.setExtraInfo1("{}");
			customDesign.setExtraInfo2("{}");

			customDesignList.add(customDesign);

		}

		// All chromosomes of the design are inserted in one batch.
		return saveCytoDesignData(designId, customDesignList);
	}

	/**
	 * Fetches one named blob column for a design from the old database and returns null when no
	 * row matches; other errors propagate to the caller.
	 */
	private byte[] getColumnData(String designId, String columnName) {

		try {
			return getOldDatabaseConnection().queryForObject(
					DatabaseQueryReaderForMigration
							.getQueryForKey("migration.get.column.design.data"),
					new String[] { designId, columnName }, byte[].class);
		} catch (EmptyResultDataAccessException e) {
			return null;
		}
	}

	/**
	 * Reads details with a query built by joining two key parts. For each design whose "SNP#" twin
	 * is in designIdList, that twin's ChrStartRow blob is stored as JSON in snpChrStartRow; a
	 * missing blob leaves the "{}" set by the mapper.
	 */
	public boolean getDesignDetailsData() {

		objLogger.debug(" Started Migrating Design Details Data ");

		try {
			String query1 = DatabaseQueryReaderForMigration
					.getQueryForKey("migration.get.design.details.old.part1");
			String query2 = DatabaseQueryReaderForMigration
					.getQueryForKey("migration.get.design.details.old.part2");
			detailsList = getOldDatabaseConnection().query(query1 + query2,
					new DesignDetailsRowMapper());
			for (MigrateDnaDesignDetails details : detailsList) {

				if (designIdList.contains("SNP#" + details.getDesign_id())) {

					byte[] blobValue = getColumnData(
							"SNP#" + details.getDesign_id(), "ChrStartRow");
					if (blobValue == null)
						continue;

					details.setSnpChrStartRow(getJson(blobValue));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}

		return saveDesignDetails();
	}

	/**
	 * Copies the old storage's CustomGEML directory under the new storage root. mkdir creates only
	 * the last level, and a failure there is only logged. When the source directory is absent,
	 * nothing is copied and true is still returned.
	 */
	private boolean migrateZipFiles() {
		objLogger.debug(" Started Migrating Design Zip File Data ");
		try {
			String toPathFromDB = getCommonStoragePathFromDB(true);
			String toPath;
			// The stored path is joined by plain concatenation, so it needs its own trailing
			// separator for CustomGEML to land inside it.
			toPath = toPathFromDB + "CustomGEML";
			File toDir = new File(toPath);
			if (!toDir.exists()) {
				if (toDir.mkdir()) {
				} else {
					objLogger.debug("File " + toDir.getName()
							+ " is not created in migrateZipFiles() API");
				}
			}
			String fromPathFromDB = getCommonStoragePathFromDB(false);

			File fromDir = new File(fromPathFromDB+"CustomGEML");
			if (fromDir.exists() && toPathFromDB != null) {
				// Copies fromDir as a subdirectory named CustomGEML inside the new root, including
				// its contents.
				FileUtils.copyDirectoryToDirectory(fromDir, new File(toPathFromDB));
			}

		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}

		return true;

	}

	/**
	 * Looks up the storage path in the new or the old database, falling back to the local-path
	 * query when the first query returns null. Any exception is logged, and the value held so far
	 * is returned, which is the empty string if the first query threw.
	 */
	private String getCommonStoragePathFromDB(boolean isNew) {
		objLogger.debug("Start of getCommonStoragePathFromDB API");
		String commonStoragePathFromDB = "";
		try {

			if (isNew) {
				commonStoragePathFromDB = getNewDatabaseConnection()
						.queryForObject(DatabaseQueryReaderForMigration.
							getQueryForKey("duplicator.get.common.storage.path.from.db"),
							String.class);
				
				if (commonStoragePathFromDB == null) {
					commonStoragePathFromDB = getNewDatabaseConnection()
							.queryForObject(DatabaseQueryReaderForMigration
							.getQueryForKey("duplicator.get.common.storage.local.path.from.db"),
							String.class);
				}
				
				
			}else{
			commonStoragePathFromDB = getOldDatabaseConnection().queryForObject(
					DatabaseQueryReaderForMigration.getQueryForKey("duplicator.get.common.storage.path.from.db"),
					String.class);
			
			if (commonStoragePathFromDB == null) {
				commonStoragePathFromDB = getOldDatabaseConnection()
						.queryForObject(
								DatabaseQueryReaderForMigration
										.getQueryForKey("duplicator.get.common.storage.local.path.from.db"),
								String.class);
			}
			}
			
		} catch (Exception e) {
			e.printStackTrace();
			objLogger.error(new CGHException(CGHException.GENERIC_ERROR, e));
		}
		objLogger.debug("End of getCommonStoragePathFromDB API");
		return commonStoragePathFromDB;
	}

	/**
	 * Columns 2, 4 and 5 become JSON via getJson. Column 3 is deserialized, and chrStartRow is set
	 * only if the result is a Map. snpChrStartRow starts as "{}" so that getDesignDetailsData can
	 * overwrite it.
	 */
	class DesignDetailsRowMapper implements RowMapper<MigrateDnaDesignDetails> {
		@Override
		public MigrateDnaDesignDetails mapRow(ResultSet rs, int rowCount)
				throws SQLException {
			MigrateDnaDesignDetails obj = new MigrateDnaDesignDetails();
			obj.setDesign_id(rs.getString(1));
			obj.setChrNames(getJson(rs.getBytes(2)));
			Object o = MigrationUtil.deserialize(rs.getBytes(3));
			if (o != null && o instanceof Map) {
				LinkedHashMap<String, Integer> tempMap = (LinkedHashMap<String, Integer>) o;
				if(tempMap != null){
					Set<String> keySet = tempMap.keySet();
					
					// Only the first key decides whether the whole map is rewritten.
					String str = new ArrayList<>(keySet).get(0);
					// keys stored with a trailing '=' are cleaned before conversion
					if(str != null && str.contains("=")){	
						// The map is rebuilt in the same order, so {"chr1=":0,"chr2=":500} becomes
						// {"chr1":0,"chr2":500}; keys that collide after the removal keep the last
						// value.
						Map<String, Integer> tempMap1 = new LinkedHashMap<>();
						for (Map.Entry<String, Integer> entry : tempMap.entrySet()) {
							String key = entry.getKey();
							Integer value = entry.getValue();
							if(key.contains("=")){
								key = key.replace("=", "");
							}
							tempMap1.put(key, value);
						}
						obj.setChrStartRow(JSONUtil.convertObjectToJSON(tempMap1));
					}else{
						obj.setChrStartRow(JSONUtil.convertObjectToJSON(o));
					}
				}
			}
			obj.setGeneralInfo(getJson(rs.getBytes(4)));
			obj.setNONUNIQUEPROBES(getJson(rs.getBytes(5)));
			obj.setSnpChrStartRow("{}");
			return obj;
		}

	}
	
	/**
	 * Maps the 12 GEML master columns by position, in the same order in which migrateGmlMasterData
	 * binds them.
	 */
	class GemlMasterRowMapper implements RowMapper<GemlMaster> {
		public GemlMaster mapRow(ResultSet rs, int rowNum) throws SQLException {
			GemlMaster obj = new GemlMaster();
			obj.setId(rs.getLong(1));
			obj.setAmadidNumber(rs.getString(2));
			obj.setDesignName(rs.getString(3));
			obj.setGenomicBuildNumber(rs.getString(4));
			obj.setApplicationType(rs.getString(5));
			obj.setArrayId(rs.getLong(6));
			obj.setDesignDate(rs.getDate(7));
			obj.setFileLocation(rs.getString(8));
			obj.setImportedBy(rs.getInt(9));
			obj.setRefCount(rs.getInt(10));
			obj.setArrayName(rs.getString(11));
			obj.setInsertedBy(rs.getString(12));
			return obj;
		}
	}
	
	
	
	/**
	 * Lists the SNP ids in the old dna_design_master whose id, with every "SNP#" removed, is not a
	 * non-SNP id there; "SNP#7" is invalid when "7" is absent. Returns an empty list when there is
	 * no old connection.
	 */
	private List<String> getInvalidDesignIdsFromDB() {
		List<String> invalidSnpDesignIds = new ArrayList<>();
		List<String> designIdsList = null;
		List<String> snpDesignIds = null;
		JdbcTemplate oldDatabaseConnection = getOldDatabaseConnection();
		if (oldDatabaseConnection != null) {
			designIdsList = oldDatabaseConnection.queryForList("select design_id from dna_design_master where design_id not like 'SNP#%'", String.class);
			snpDesignIds = oldDatabaseConnection.queryForList("select design_id from dna_design_master where design_id like 'SNP#%'", String.class);
		}

		// SNP designs without a matching non-SNP design are invalid
		if (designIdsList != null  && snpDesignIds != null) {
			for (String snpDesignId : snpDesignIds) {
				String designId = snpDesignId.replaceAll("SNP#", "");
				if(!designIdsList.contains(designId)) {
					invalidSnpDesignIds.add(snpDesignId);
				}
			}
		}
		
		return invalidSnpDesignIds;
	}
	
	/**
	 * Holds one new-database design row in designs; setDefaultDesigns reads its build and date.
	 */
	class DesignDataMap{
		
		public DesignDataMap(String id, String genomebuild, java.util.Date timestamp){
			this.id = id;
			this.genomebuild = genomebuild;
			this.date = timestamp;
		}
		
		private String id;
		
		private String genomebuild;
		
		private java.util.Date  date;

		public String getId() {
			return id;
		}

		public String getGenomebuild() {
			return genomebuild;
		}

		public java.util.Date getDate() {
			return date;
		}
		public void setId(String id) {
			this.id = id;
		}
		public void setGenomebuild(String genomebuild) {
			this.genomebuild = genomebuild;
		}
		public void setDate(java.util.Date date) {
			this.date = date;
		}
		
	}
}
