/*
 * Copies track definitions from an old database into a new one and turns each static track's
 * stored gene data into indexed files on disk. performMigration loads the static track IDs and the
 * master rows from the old connection. The master mapper gathers each track's attributes and
 * chromosome list, and migrateMasterTableDataForTracks then inserts all master rows in one batch.
 * Only if that succeeds is each static track's data queried; its mapper updates the exon flag in
 * the new database and writes a BED file under the shared storage path, which is passed to
 * TabixFileWriter and then deleted. commonStoragePath must be set before any static track row is
 * mapped.
 */
package com.telvizo.migration.entity.Tracks;

import com.telvizo.cgh.dal.entity.RefseqInfo;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.util.CytoUtil;
import com.telvizo.cgh.util.JSONUtil;
import com.telvizo.migration.entity.AbstractMigrateEntity;
import com.telvizo.migration.util.DatabaseQueryReaderForMigration;
import com.telvizo.migration.util.MigrationUtil;
import com.telvizo.tabix.ui.TabixFileWriter;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.nio.charset.StandardCharsets;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

import org.apache.log4j.Logger;
import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.BatchPreparedStatementSetter;
import org.springframework.jdbc.core.ResultSetExtractor;
import org.springframework.jdbc.core.RowMapper;

public class TracksEntity extends AbstractMigrateEntity {

	private static Logger objLogger = Logger.getLogger(TracksEntity.class.getName());
	private List<String> staticTrackIds;
	/**
	 * Static and cleared before each static track row is rendered, so it only ever holds the text
	 * of the most recent row.
	 */
	private static String trackData = "";
	private List<DnaStaticTracks> staticTracks;
	private List<DnaTracksMaster> tracksMaster;
	/**
	 * Set at the start of performMigration and read later by DnaStaticTracksMapper when it builds
	 * the output directory, so the mapper depends on that call having run first.
	 */
	private static String commonStoragePath;
	
	
	@Override
	public boolean performMigration() {
		objLogger.debug("In perform migration API of Tracks entity");
		boolean flag = true;
		try {
			// Must come before the static track queries, because mapping those rows writes files
			// under this path.
			commonStoragePath = MigrationUtil.getCommonStoragePathFromNewDB(false);
			String strSQL = DatabaseQueryReaderForMigration.getQueryForKey("migration.get.static.tracks.ids");
			staticTrackIds = getOldDatabaseConnection().queryForList(strSQL, String.class);
			tracksMaster = getOldDatabaseConnection().query(
					DatabaseQueryReaderForMigration.getQueryForKey("migration.get.tracks.master.entity.data"),
					new DnaTracksMasterMapper());
			// The master insert runs first. A false result skips every static track query, and
			// that false is what this method returns.
			flag = migrateMasterTableDataForTracks("migration.add.tracks.entity.master.table.data");
			if (flag) {
				// Each query replaces the list, so once the loop ends staticTracks holds only the
				// last track's rows. The real work, the exon updates and the file writing, happens
				// as a side effect inside the mapper for every row.
				for (String trackId : staticTrackIds) {
					staticTracks = getOldDatabaseConnection().query(
							DatabaseQueryReaderForMigration.getQueryForKey("migration.get.static.tracks.data"),
							new Object[] { trackId }, new DnaStaticTracksMapper());
				}
			}
		} catch (Exception e) {
			// Any exception, including one thrown from a mapper, ends the migration with a false
			// result.
			e.printStackTrace();
			flag = false;
		}
		objLogger.debug("Exiting performMigration() API of Tracks Entity");
			return flag;
	}

	/**
	 * Maps each row of the old static track query (column 1 track ID, column 2 chromosome, column
	 * 3 serialized RefseqInfo bytes). Mapping a row also writes to the new database and to disk.
	 */
	public class DnaStaticTracksMapper implements RowMapper {

		@Override
		public DnaStaticTracks mapRow(ResultSet rs, int rowNum) throws SQLException {
			DnaStaticTracks staticTracks = new DnaStaticTracks();
			staticTracks.setTrackId(rs.getString(1));
			staticTracks.setChr(rs.getString(2));
			staticTracks.setData(rs.getBytes(3));
			RefseqInfo refSeq = (RefseqInfo) MigrationUtil.deserialize(staticTracks.getData());
			boolean flag = false;
			// A track counts as having exons once any BLOCK_SIZE entry carries a real size. For a
			// double[] that means any nonzero element; for any other non-null value it must be
			// neither "-" nor "0.0". For example, entries [0,0], "-", [0,120] become true at the
			// third entry.
			if (refSeq != null && refSeq.getOptionalFiled(RefseqInfo.BLOCK_SIZE) != null) {
				Iterator<Object> itr = refSeq.getOptionalFiled(RefseqInfo.BLOCK_SIZE).iterator();
				while (itr.hasNext()) {
					Object obj = itr.next();
					if (obj instanceof double[] ? Arrays.stream((double[]) obj).anyMatch(size -> size != 0)
							: obj != null && !obj.equals("-") && !obj.equals("0.0")) {
						flag = true;
						break;
					}
				}
			}
			String strSQL = DatabaseQueryReaderForMigration.getQueryForKey("migration.update.is.exon.for.track");
			Object[] objSR = { flag, rs.getString(1) };
			// The update runs once per mapped row, and a row whose data fails to deserialize into
			// a RefseqInfo stores false.
			getNewDatabaseConnection().update(strSQL, objSR);
			staticTracks.setExon(flag);
			trackData = "";
			// trackData was cleared just above, so the test passes whenever the rendered text is
			// non-empty. getTracksDataAsString is then called a second time to fill trackData.
			if (refSeq != null && !trackData.contains(getTracksDataAsString(refSeq, staticTracks.getChr(), staticTracks.getTrackId()))) {
				trackData = getTracksDataAsString(refSeq, staticTracks.getChr(), staticTracks.getTrackId());
				createGZAndTBIFiles(commonStoragePath + "Tracks/", staticTracks.getTrackId(), staticTracks.getChr(), trackData);
			}
			return staticTracks;
		}
		
		
	}

	/**
	 * Maps a master row (ID, name, genome build, owner, colour) and runs two more old-database
	 * queries per track to build the attributes map stored as JSON.
	 */
	public class DnaTracksMasterMapper implements RowMapper {

		@Override
		public DnaTracksMaster mapRow(ResultSet rs, int rowNum) throws SQLException {
			DnaTracksMaster master = new DnaTracksMaster();
			master.setTrackId(rs.getString(1));
			master.setTrackName(rs.getString(2));
			master.setGenomeBuild(rs.getString(3));
			// Tracks whose name is in the aberration track list are given the owner "GLOBAL" in
			// place of the stored user ID.
			if (CytoUtil.getAberrationTrackNames().contains(master.getTrackName())) {
				master.setUserId("GLOBAL");
			} else {
				master.setUserId(rs.getString(4));
			}
			master.setColor(rs.getString(5));
			String strSQL = DatabaseQueryReaderForMigration.getQueryForKey("migration.get.tracks.attributes.data");
			Object[] objSR = { master.getTrackId() };
			@SuppressWarnings("unchecked")
			Map<String, String> attributes = (Map<String, String>) getOldDatabaseConnection().query(strSQL,objSR, new ResultSetExtractor() {
				@Override
				public Object extractData(ResultSet rs) throws SQLException, DataAccessException {
					Map<String, String> hMap = new HashMap<String, String>();
					while (rs.next()) {
						hMap.put(rs.getString(1), rs.getString(2));
					}
					return hMap;
				}
			});
			// For custom query tracks the dynamic flag comes from the stored text through
			// Boolean.valueOf, so only "true" in any case gives true. CHROMOSOMES is set to the
			// fixed list chr1 to chr22, chrX and chrY.
			if (attributes.containsKey("IS_CUSTOM_QUERY_TRACK")) {
				master.setDynamic(Boolean.valueOf(attributes.get("IS_CUSTOM_QUERY_TRACK")));
				attributes.put("CHROMOSOMES","chr1,chr2,chr3,chr4,chr5,chr6,chr7,chr8,chr9,chr10,chr11,chr12,chr13,chr14,chr15,chr16,chr17,chr18,chr19,chr20,chr21,chr22,chrX,chrY");
			} else {
				master.setDynamic(false);
				strSQL = DatabaseQueryReaderForMigration.getQueryForKey("migration.get.static.tracks.chr.data");
				objSR = new Object[] { master.getTrackId() };
				// Builds a comma-joined list of the chromosomes found for the track, skipping a
				// name when that name plus a comma already appears in the text. For example, rows
				// chr1, chr2, chr1 give "chr1,chr2", and no rows give "".
				String strChr = (String) getOldDatabaseConnection().query(strSQL, objSR, new ResultSetExtractor() {
					@Override
					public Object extractData(ResultSet rs) throws SQLException, DataAccessException {
						StringBuilder sb = new StringBuilder();
						while (rs.next()) {
							if (!sb.toString().contains(rs.getString(1) + ",")) {
								sb.append(rs.getString(1) + ",");		
							}
						}
						if(sb.toString().isEmpty()){
							return "";
						}
						return sb.toString().substring(0, sb.toString().length() - 1);
					}
				});
				attributes.put("CHROMOSOMES", strChr);
			}
			
			if(attributes.containsKey("TRACK_LAST_UPDATE_TIME")){
				// The stored value is read as epoch milliseconds; text that isn't a number throws,
				// which escapes mapRow and fails the whole migration.
				master.setCreationDate(new Timestamp(Long.valueOf(attributes.get("TRACK_LAST_UPDATE_TIME"))));
			}else{
				master.setCreationDate(null);				
			}		
			master.setFilePath("");
			// Removed so the timestamp is not repeated inside the attributes JSON; it is kept only
			// as the creation date.
			if(attributes.containsKey("TRACK_LAST_UPDATE_TIME")){
				attributes.remove("TRACK_LAST_UPDATE_TIME");
			}	
			attributes.put("ADDITIONAL_HEADERS", "");
			master.setAttributes(attributes);
			return master;
		}
	}
	
	

	 /**
	  * Inserts every entry of tracksMaster into the new master table in a single JDBC batch,
	  * returning false instead of throwing if anything fails.
	  */
	 private boolean migrateMasterTableDataForTracks(String propertyKey) {
			try {
				Timestamp insallDate = MigrationUtil.getInstallationDate();
				SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
				SimpleDateFormat dateFormatInShortMonthForPredefinedTrack = new SimpleDateFormat("dd-MMM-yyyy HH:mm:ss", Locale.ENGLISH);
				// Parsing Timestamp.toString() with the "yyyy-MM-dd" pattern reads only the
				// leading date and ignores the rest, so the time of day is dropped. The
				// format-and-parse round trip keeps midnight of the installation day.
				Date date = dateFormatInShortMonthForPredefinedTrack.parse(dateFormatInShortMonthForPredefinedTrack.format(dateFormatter.parse(insallDate.toString())));		
				Timestamp creationDate = new Timestamp(date.getTime());
				getNewDatabaseConnection().batchUpdate(DatabaseQueryReaderForMigration.getQueryForKey(propertyKey),
						new BatchPreparedStatementSetter() {

							@Override
							public void setValues(PreparedStatement ps, int i) throws SQLException {
								// The batch index i walks tracksMaster in order, with getBatchSize
								// giving the list size. A null entry leaves that row's parameters
								// unset.
								DnaTracksMaster tracksMaster = TracksEntity.this.tracksMaster.get(i);
								if (tracksMaster != null) {
							        objLogger.debug("Start of migrateMasterTableDataForTracks for track ID : " + tracksMaster.getTrackId());
									ps.setString(1, tracksMaster.getTrackId());
									ps.setString(2, tracksMaster.getTrackName());
									ps.setString(3, tracksMaster.getGenomeBuild());
									ps.setString(4, tracksMaster.getUserId());
									ps.setString(5, tracksMaster.getColor());
									ps.setBoolean(6, tracksMaster.isDynamic());
									ps.setString(7, tracksMaster.getFilePath());
									if(tracksMaster.getCreationDate()!=null){
									ps.setTimestamp(8, tracksMaster.getCreationDate());
									}else{
									// Tracks that had no TRACK_LAST_UPDATE_TIME attribute fall
									// back to the installation-day timestamp.
									ps.setTimestamp(8, creationDate);	
									}
									ps.setString(9, JSONUtil.convertObjectToJSON(tracksMaster.getAttributes()));
									ps.setBoolean(10, false);
									objLogger.debug("End of migrateMasterTableDataForTracks for track ID : " + tracksMaster.getTrackId());
								}
							}

							@Override
							public int getBatchSize() {
								return TracksEntity.this.tracksMaster.size();
							}
						});
				return true;
			} catch (Exception e) {
				e.printStackTrace();
				objLogger.debug("Error while migrating data for tracks master table...");
				objLogger.error(new CGHException(CGHException.GENERIC_ERROR, e));
				return false;
			}
		}
	
	/**
	 * Renders one text line per gene symbol with fifteen columns: chromosome, start, end, symbol,
	 * score, strand, thick start, thick end, colour, block count, block sizes, block starts,
	 * experiment count, experiment IDs and experiment scores. Every column after the chromosome
	 * gets a leading tab. Coordinates are cast to int, so chromosome "chr1" with start 100.7 and
	 * end 200 begins "chr1\t100\t200".
	 */
	private String getTracksDataAsString(RefseqInfo ele, String chr, String trackId) {
		objLogger.debug("Method getTracksDataAsString started for track id = " + trackId + " and chromosome = " + chr);
		int noOfCols = 15;
		StringBuilder sb = new StringBuilder("");
		ArrayList<Object> strand = ele.getOptionalFiled(RefseqInfo.STRAND);
		@SuppressWarnings("unchecked") ArrayList<Double> thickStart = (ArrayList<Double>) ele.getOptionalFiled(RefseqInfo.THICK_START);
		@SuppressWarnings("unchecked") ArrayList<Double> thickEnd = (ArrayList<Double>) ele.getOptionalFiled(RefseqInfo.THICK_END);	
		double[][] starstop = ele.getStartStop();
		@SuppressWarnings("unchecked") ArrayList<Double> score = (ArrayList<Double>) ele.getOptionalFiled(RefseqInfo.SCORE);
		ArrayList<Object> rgb = ele.getOptionalFiled(RefseqInfo.ITEM_RGB);
		@SuppressWarnings("unchecked") ArrayList<Integer> blockCount = (ArrayList<Integer>) ele.getOptionalFiled(RefseqInfo.BLOCK_COUNT);
		ArrayList<Object> blocksize = ele.getOptionalFiled(RefseqInfo.BLOCK_SIZE);
		ArrayList<Object> blockstart = ele.getOptionalFiled(RefseqInfo.BLOCK_STARTS);
		@SuppressWarnings("unchecked") ArrayList<Integer> expcnt = (ArrayList<Integer>) ele.getOptionalFiled(RefseqInfo.EXP_COUNT);
		ArrayList<Object> expids = ele.getOptionalFiled(RefseqInfo.EXP_IDS);
		ArrayList<Object> expscores = ele.getOptionalFiled(RefseqInfo.EXP_SCORES);
		// Strand values are taken in order from an iterator, not by index. Once the strand list
		// runs out, the rest of the lines get an empty strand column.
		Iterator<Object> it_strand = strand.iterator();
		String[] symbol = ele.getSymbol();
		for (int i = 0; i < symbol.length; i++) {
			sb.append(chr);
			sb.append(calculateGap(Integer.toString((int) starstop[i][0])));
			sb.append(calculateGap(Integer.toString((int) starstop[i][1])));
			String gene_symbol = symbol[i];
			// Every occurrence of this three-character sequence in the symbol is replaced with "u"
			// before the symbol is written.
			if (gene_symbol != null && gene_symbol.contains("\u00ef\u00bf\u00bd")) {
				gene_symbol = gene_symbol.replaceAll("\u00ef\u00bf\u00bd", "u");
			}

			sb.append(calculateGap(gene_symbol));
			if (noOfCols == 4) {
				sb.append("\n");
				continue;
			}

			// An empty score list, a null score or any exception while reading index i, such as an
			// index past the end, all give an empty column.
			if (score.size() > 0) {
				try {
					if (score.get(i) != null) {
						try {
							sb.append(calculateGap(Integer.toString(score.get(i).intValue())));
						} catch (Exception e) {
							sb.append(calculateGap(""));
						}
					} else {
						sb.append(calculateGap(""));
					}
				} catch (Exception e) {
					sb.append(calculateGap(""));
				}
			} else {
				sb.append(calculateGap(""));
			}

			if (it_strand.hasNext()) {
				sb.append(calculateGap(Objects.toString(it_strand.next(), "")));
			} else {
				sb.append(calculateGap(""));
			}

			// From here on, a non-empty list is read at index i and null gives an empty column.
			// Unlike the score column, an index past the end of the list is not caught here.
			if (thickStart.size() > 0) {
				if (thickStart.get(i) != null) {
					sb.append(calculateGap(Integer.toString(thickStart.get(i).intValue())));
				} else {
					sb.append(calculateGap(""));
				}
			} else {
				sb.append(calculateGap(""));
			}

			if (thickEnd.size() > 0) {
				if (thickEnd.get(i) != null) {
					sb.append(calculateGap(Integer.toString(thickEnd.get(i).intValue())));
				} else {
					sb.append(calculateGap(""));
				}
			} else {
				sb.append(calculateGap(""));
			}

			if (rgb.size() > 0) {
				if (rgb.get(i) != null) {
					sb.append(calculateGap(rgb.get(i).toString()));
				} else {
					sb.append(calculateGap(""));
				}
			} else {
				sb.append(calculateGap(""));
			}

			if (blockCount.size() > 0) {
				if (blockCount.get(i) != null) {
					sb.append(calculateGap(Integer.toString(blockCount.get(i).intValue())));
				} else {
					sb.append(calculateGap(""));
				}
			} else {
				sb.append(calculateGap(""));
			}

			// Block sizes and block starts are double[] values written as comma-joined truncated
			// integers, so [10.0, 25.9] becomes "10,25".
			if (blocksize.size() > 0) {
				Object obj = blocksize.get(i);
				if (obj != null) {
					if (((double[]) obj).length > 0) {
						sb.append(calculateGap(getStringFromArray((double[]) obj)));
					} else {
						sb.append(calculateGap(""));
					}
				} else {
					sb.append(calculateGap(""));
				}
			} else {
				sb.append(calculateGap(""));
			}

			if (blockstart.size() > 0) {
				Object obj = blockstart.get(i);
				if (obj != null) {
					if (((double[]) obj).length > 0) {
						sb.append(calculateGap(getStringFromArray((double[]) obj)));
					} else {
						sb.append(calculateGap(""));
					}
				} else {
					sb.append(calculateGap(""));
				}
			} else {
				sb.append(calculateGap(""));
			}

			if (expcnt.size() > 0) {
				Object obj = expcnt.get(i);
				// An experiment count of 0 is written as an empty column.
				if(obj !=null && !obj.toString().equals("0")){
					sb.append(calculateGap(Integer.toString(expcnt.get(i).intValue())));
				} else {
					sb.append(calculateGap(""));
				}
			} else {
				sb.append(calculateGap(""));
			}

			if (expids.size() > 0) {
				Object obj = expids.get(i);
				if(obj !=null && !obj.toString().equals("0")){
					if (((int[]) obj).length > 0) {
						sb.append(calculateGap(getStringFromArray((int[]) obj)));
					} else {
						sb.append(calculateGap(""));
					}
				} else {
					sb.append(calculateGap(""));
				}
			} else {

				sb.append(calculateGap(""));
			}
		  
			if (expscores.size() > 0) {
				Object obj = expscores.get(i);						
				// Scores are left blank when the first score formats to "0.000", which is what
				// %.4g gives for zero. Otherwise every score is formatted, so [1.5, 0.25] becomes
				// "1.500,0.2500".
				if(obj !=null && ((double[]) obj).length > 0 && !formatDoubleValue(((double[]) obj)[0]).equalsIgnoreCase("0.000")){
					sb.append(calculateGap(getStringFromArrayAsDouble((double[]) obj)));
				} else {
					sb.append(calculateGap(""));
				}
			} else {
				sb.append(calculateGap(""));
			}
			sb.append("\n");
		}
		objLogger.debug("Method getTracksDataAsString ended for track id = " + trackId + " and chromosome = " + chr);
		return sb.toString();
	}
	
	/**
	 * Creates path/trackId/chr one level at a time with mkdir, so the base storage folder itself
	 * must already exist. It then writes the BED text as UTF-8 and passes that file to
	 * TabixFileWriter.
	 */
	private void createGZAndTBIFiles(String path, String trackId, String chr, String trackData) {
		objLogger.debug("Method createGZAndTBIFiles started for track id = " + trackId + " and chromosome = " + chr);
		File parentFile = new File(path);
		if (!parentFile.exists()) {
			boolean isDirCreated = parentFile.mkdir();
			if (!isDirCreated) {
				objLogger.debug("File " + parentFile.getName() + " is not created in createGZAndTBIFiles() API");
			}
		}
		File trackDir = new File(parentFile.getPath() + File.separator + trackId);
		if (!trackDir.exists()) {
			boolean isDirCreated = trackDir.mkdir();
			if (!isDirCreated) {
				objLogger.debug("File " + trackDir.getName() + " is not created in createGZAndTBIFiles() API");
			}
		}
		File newFile = new File(trackDir.getPath() + File.separator + chr);
		if (!newFile.exists()) {
			boolean isDirCreated = newFile.mkdir();
			if (!isDirCreated) {
				objLogger.debug("File " + newFile.getName() + " is not created in createGZAndTBIFiles() API");
			}
		}
		// The file name joins track ID and chromosome, so track "T1" on "chr2" gives
		// path/Tracks/T1/chr2/T1_chr2.bed.
		newFile = new File(newFile.getPath() + File.separator + trackId + "_" + chr + ".bed");
		try (FileWriter fileWriter = new FileWriter(newFile, StandardCharsets.UTF_8);
				BufferedWriter writer = new BufferedWriter(fileWriter);) {
			// A write failure is only printed, and the Tabix step below still runs on whatever
			// file exists.
			writer.write(trackData.toString());
        } catch(Exception e)
        {
            e.printStackTrace();
        }

		try {
			new TabixFileWriter(new String[] { newFile.getPath().toString() }).writeData();
		} catch (Exception e) {
			e.printStackTrace();
			objLogger.error(new CGHException(CGHException.GENERIC_ERROR, e));
		} finally {
			// Runs whether or not the Tabix step succeeded, so the plain BED file is never left in
			// the folder.
			File bedFile = new File(newFile.getAbsolutePath());
			if (!bedFile.delete()) {
				objLogger.debug("File " + bedFile.getName() + " is not deleted in createGZAndTBIFiles() API");
			}
		}
		objLogger.debug("Method createGZAndTBIFiles ended for track id = " + trackId + " and chromosome = " + chr);
	}

	/**
	 * Formats with four significant digits and the English locale, so the decimal point is always
	 * a dot. For example, 123.456 gives "123.5" and null gives "".
	 */
	public String formatDoubleValue(Double d) {
		if (d != null) {
			return String.format(Locale.ENGLISH, "%.4g", d.doubleValue());
		}
		return "";
	}

	/**
	 * Used for every column except the first, which is why each line starts with the chromosome
	 * and has no leading tab.
	 */
	public static String calculateGap(String value) {
		return "\t" + value;
	}
	
	private String getStringFromArray(double[] array) {
		StringBuilder stringFromArray = new StringBuilder();
		for (int i = 0; i < array.length; ++i) {
			if (i > 0) {
				stringFromArray.append(",");
			}

			// intValue truncates toward zero, so 25.9 becomes 25 and -3.7 becomes -3.
			stringFromArray.append(Integer.toString(Double.valueOf(array[i]).intValue()));
		}
		return stringFromArray.toString();
	}

	private String getStringFromArrayAsDouble(double[] array) {
		StringBuilder stringFromArray = new StringBuilder();
		for (int i = 0; i < array.length; ++i) {
			if (i > 0) {
				stringFromArray.append(",");
			}

			// exp scores keep their formatted double value instead of being converted to int
			stringFromArray.append(TracksEntity.this.formatDoubleValue(Double.valueOf(array[i])));
		}
		return stringFromArray.toString();
	}

	/**
	 * Overload for experiment IDs: joins int values with commas and no spaces, so {4, 7} becomes
	 * "4,7".
	 */
	private String getStringFromArray(int[] array) {
		StringBuilder stringFromArray = new StringBuilder();
		for (int i = 0; i < array.length; ++i) {
			if (i > 0) {
				stringFromArray.append(",");
			}
			String intAsString = "" + Integer.valueOf(array[i]).intValue();
			stringFromArray.append(intAsString);
		}
		return stringFromArray.toString();
	}


	@Override
	public void cleanUp() {
		if(staticTracks!=null){
			staticTracks.clear();
			staticTracks = null;
		}
		if(trackData!=null){
			trackData = "";
		}
	}

}
