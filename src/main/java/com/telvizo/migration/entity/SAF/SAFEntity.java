package com.telvizo.migration.entity.SAF;

import com.telvizo.cgh.util.JSONUtil;
import com.telvizo.migration.entity.AbstractMigrateEntity;
import com.telvizo.migration.util.DatabaseQueryReaderForMigration;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.springframework.jdbc.core.BatchPreparedStatementSetter;
import org.springframework.jdbc.core.RowMapper;

/**
 * 
 * The SAFEntity class migrates the data from the old SAF details table to 
 * the new SAF table.
 *
 */
public class SAFEntity extends AbstractMigrateEntity {

	private static Logger objLogger = Logger.getLogger(SAFEntity.class
			.getName());
	private List<DnaSAFRow> dnaSAFRow;
	private List<String> columnNames;
	private Map<String, DnaSAFRow> safRowMap;
	
	/**
	 * This function first fetches all the columns of the SAF details table then
	 * calls dnaSAFRowMapper which fetches data of the SAF details and call functions to 
	 * migrate data for new table.
	 */
	@Override
	public boolean performMigration() {
		boolean flag = false;
		
		objLogger.debug("In perform migration API of SAF entity");
		try {
			// safRowMap must exist before rows are fetched, because DnaSAFRowMapper reads and
			// fills it. Being a LinkedHashMap, it keeps array_ids in the order they first appear.
			safRowMap = new LinkedHashMap<String, DnaSAFRow>();
			// fetching all the column names of the SAF details table
			columnNames = getOldDatabaseConnection().queryForList(
					DatabaseQueryReaderForMigration
							.getQueryForKey("migration.get.saf.column.names.from.saf.details"),
					String.class);
			
			// preparing list of DnaSAFRow objects
			dnaSAFRow = getDnaSAFRowData();
			
			// migrating data for the new SAF table
			flag = migrateTableDataForSAF("migration.add.saf.entries.in.new.table");
		} catch (Exception e) {
			e.printStackTrace();
		}
		objLogger.debug("Exiting performMigration() API of SAF Entity");
		return flag;
	}

	/**
	 * This function add the records to the new SAF table.
	 * 
	 * @param key
	 * @return boolean Flag
	 */
	private boolean migrateTableDataForSAF(String key) {
		boolean flag = false;
		try {
			getNewDatabaseConnection().batchUpdate(
					DatabaseQueryReaderForMigration.getQueryForKey(key),
					new BatchPreparedStatementSetter() {

						public int getBatchSize() {
							return dnaSAFRow.size();
						}

						public void setValues(PreparedStatement ps, int i)
								throws SQLException {
							DnaSAFRow safRow = dnaSAFRow.get(i);
							if (safRow != null) {
								ps.setString(1, safRow.getArray_id());
								ps.setString(2,safRow.getOtherColumns().get("Global_Display_Name"));
								// A null or non-numeric polarity throws NumberFormatException
								// here. That aborts the batch, and this method returns false.
								ps.setInt(3, Integer.parseInt(safRow.getPolarity()));
								ps.setString(4, safRow.getRed_sample());
								ps.setString(5, safRow.getGreen_sample());
								ps.setString(6, safRow.getPerson_id());
								
								Map<String,Object> details = new LinkedHashMap<String, Object>();
								details.put("extraction_status", safRow.getExtraction_status());
								details.put("file_name", safRow.getFile_name());
								details.put("numcolors", safRow.getNumcolors());
								details.put("isvisible", safRow.getIsvisible());
								for(String columnName : columnNames){
									// The lookup key and the JSON key differ. For "Age (yrs)", the
									// value is read from "Age_yrs" but written under "Age_(yrs)".
									String otherColumnName = getOtherColumnName(columnName);
									columnName = columnName.trim().replace(" ", "_");
									// Global_Display_Name already fills parameter 2, so it is kept
									// out of the JSON details.
									if(!columnName.equals("Global_Display_Name"))
										details.put(columnName, safRow.getOtherColumns().get(otherColumnName));
								}
								ps.setString(7, JSONUtil.convertObjectToJSON(details));
							}

						}
					});
			// Reached only when the whole batch ran. Any failure leaves false.
			flag = true;
		} catch (Exception e) {
			e.printStackTrace();
			objLogger
					.debug("Error while migrating data for SAF table...");
		}
		return flag;
	}

	/**
	 * This function is used to fetch the saf details from old table then
	 * prepare dna saf row object.
	 * 
	 * @return List<DnaSAFRow> object.
	 */
	private List<DnaSAFRow> getDnaSAFRowData() {
		List<DnaSAFRow> dnaSAFRow = null;
		try {
			List<String> alreadyAdded = new ArrayList<String>(); 
			String newQuery = DatabaseQueryReaderForMigration.getQueryForKey("migration.get.saf.entries.from.old.table.part1");
			String columnName=null;
			if(columnNames.size() >0){
				for(String col:columnNames){
					// A name already seen, ignoring case, gets "_1" appended so the select list
					// does not repeat it.
					if(alreadyAdded.contains(col.toLowerCase())){
						col += "_1";
					}
					columnName = col.trim();
					alreadyAdded.add(columnName.toLowerCase());
					if(columnName.contains("(") && columnName.contains(")")) {
						columnName = columnName.replaceAll("[(]", "").replaceAll("[)]", "");
					}
					if (columnName.contains("'")) {
						columnName = columnName.replaceAll("'", "");
					}
					// Brackets and apostrophes are removed, spaces become underscores, and other
					// non-word characters are dropped. For example, "Age (yrs)" becomes d.Age_yrs.
					newQuery += " d."+columnName.replace(" ", "_").replaceAll("[^\\w]", "")+", ";
					
				}
			alreadyAdded.clear();
			// Cuts the trailing ", " left by the last column.
			String firstPart = newQuery.substring(0,newQuery.lastIndexOf(","));
			String secondPart =  DatabaseQueryReaderForMigration
					.getQueryForKey("migration.get.saf.entries.from.old.table.part2");
			// This must apply exactly the same renaming as the first loop, with alreadyAdded
			// cleared first. Otherwise the column definitions would not match the select list by
			// name and order.
			for(String col:columnNames){
				if(alreadyAdded.contains(col.toLowerCase())){
					col += "_1";
				}
				columnName = col.trim();
				alreadyAdded.add(columnName.toLowerCase());
				if(columnName.contains("(") && columnName.contains(")")) {
					columnName = columnName.replaceAll("[(]", "").replaceAll("[)]", "");
				}
				if (columnName.contains("'")) {
					columnName = columnName.replaceAll("'", "");
				}
				// Every attribute is declared as character varying(500), whatever its type in the
				// old table.
				secondPart += columnName.replace(" ", "_").replaceAll("[^\\w]", "")+" character varying(500), ";
				
			}
			String p2 = secondPart.substring(0,secondPart.lastIndexOf(", "));
			String last = DatabaseQueryReaderForMigration
					.getQueryForKey("migration.get.saf.entries.from.old.table.part3");
			String finalQuery = firstPart+" "+p2+last;
			dnaSAFRow = getOldDatabaseConnection()
					.query(finalQuery, new DnaSAFRowMapper());
			}else{
				// With no attribute columns, everything after the last comma of the part1 query is
				// dropped. A part1 query without a comma makes substring throw.
				String firstPart = newQuery.substring(0,newQuery.lastIndexOf(","));
				String last = DatabaseQueryReaderForMigration
						.getQueryForKey("migration.get.saf.entries.from.old.table.part4");
				String finalQuery = firstPart+" "+last;
				dnaSAFRow = getOldDatabaseConnection()
						.query(finalQuery, new DnaSAFRowMapper());
			}
			// rows sharing an array_id are merged in safRowMap, so rebuild the list from it
			dnaSAFRow.clear();
			for(Map.Entry<String, DnaSAFRow> entry : safRowMap.entrySet()){
				dnaSAFRow.add(entry.getValue());
			}
				
		} catch (Exception e) {
			e.printStackTrace();
			objLogger
					.debug("Error while getting DnaSAFRow object...");
		}
		return dnaSAFRow;
	}

	/**
	 * This function gives the name a SAF attribute is kept under in DnaSAFRow's other columns:
	 * brackets and apostrophes removed, spaces made underscores.
	 * 
	 * @param columnName attribute name of the SAF details table
	 * @return String name in the other columns
	 */
	private static String getOtherColumnName(String columnName) {
		columnName = columnName.trim();
		if(columnName.contains("(") && columnName.contains(")")) {
			columnName = columnName.replaceAll("[(]", "").replaceAll("[)]", "");
		}
		if (columnName.contains("'")) {
			columnName = columnName.replaceAll("'", "");
		}
		return columnName.replace(" ", "_");
	}

	/**
	 * This function is used to clean up objects.
	 */
	@Override
	public void cleanUp() {
		if (dnaSAFRow != null) {
			dnaSAFRow.clear();
			dnaSAFRow = null;
		}
		if(columnNames != null){
			columnNames.clear();
			columnNames = null;
		}
		if(safRowMap != null){
			safRowMap.clear();
			safRowMap = null;
		}
	}

	/**
	 * 
	 * This class is used to map the each row of dna saf table with the DnaSAFRow objects.
	 *
	 */
	public class DnaSAFRowMapper implements RowMapper<DnaSAFRow> {

		public DnaSAFRow mapRow(ResultSet resultSet, int rowNum) throws SQLException {
			String array_id = resultSet.getString("array_id");
			// Rows sharing an array_id update one DnaSAFRow, so the last row's values win for each
			// field.
			DnaSAFRow dnaSafRow = safRowMap.get(array_id);
			if(dnaSafRow == null)
				dnaSafRow = new DnaSAFRow();
			dnaSafRow.setArray_id(array_id);
			dnaSafRow.setPolarity(resultSet.getString("polarity"));
			dnaSafRow.setRed_sample(resultSet.getString("red_sample"));
			dnaSafRow.setGreen_sample(resultSet.getString("green_sample"));
			dnaSafRow.setExtraction_status(resultSet.getInt("extraction_status"));
			dnaSafRow.setFile_name(resultSet.getString("file_name"));
			dnaSafRow.setPerson_id(resultSet.getString("person_id"));
			dnaSafRow.setNumcolors(resultSet.getInt("numcolors"));
			dnaSafRow.setIsvisible(resultSet.getString("isvisible"));
			// the attributes follow isvisible in the order of columnNames
			int columnIndex = resultSet.findColumn("isvisible");
			for(String columnName : columnNames){
				columnName = getOtherColumnName(columnName);
				dnaSafRow.setOtherColumns(columnName, resultSet.getString(++columnIndex));
			}
			safRowMap.put(array_id, dnaSafRow);
			return dnaSafRow;
		}
	}
}
