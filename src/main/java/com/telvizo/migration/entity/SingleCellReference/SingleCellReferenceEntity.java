/*
 * Copies single cell reference records from the old database into the new one and writes each
 * reference's feature data to a text file on disk. performMigration first loads every master row
 * through DnaSingleCellReferenceMapper into the shared singleCellReference list, then runs a batch
 * insert over that list. For each row, the batch setter binds the insert parameters, reads that
 * reference's detail rows and builds tab-separated FEATURES and DATA text in the shared data
 * builder. It then hands that text to createSingleCellReferenceGZAndTBIFiles. The list must be
 * loaded before the batch starts, because getBatchSize and setValues both read it, and cleanUp
 * empties it afterwards.
 */
package com.telvizo.migration.entity.SingleCellReference;

import com.telvizo.cgh.dal.entity.FEFileHeader;
import com.telvizo.cgh.dal.entity.FEFileRow;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.cgh.util.JSONUtil;
import com.telvizo.migration.entity.AbstractMigrateEntity;
import com.telvizo.migration.util.DatabaseQueryReaderForMigration;
import com.telvizo.migration.util.MigrationUtil;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.nio.charset.StandardCharsets;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.BatchPreparedStatementSetter;
import org.springframework.jdbc.core.ResultSetExtractor;
import org.springframework.jdbc.core.RowMapper;

public class SingleCellReferenceEntity extends AbstractMigrateEntity {

	private static Logger objLogger = Logger.getLogger(SingleCellReferenceEntity.class.getName());

	/**
	 * Master rows in query order; the batch setter reads them by position, and the field is null
	 * again after cleanUp.
	 */
	private List<DnaSingleCellReference> singleCellReference;

	/**
	 * Holds the file text for the reference being processed; setValues replaces it for each row
	 * and the extractor appends to it, so it never spans two references.
	 */
	private StringBuilder data = new StringBuilder();

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.telvizo.migration.entity.AbstractMigrateEntity#performMigration()
	 */
	@Override
	public boolean performMigration() {
		objLogger.debug("In perform migration API of Single Cell Reference entity");

		boolean bStatus = true;

		try {
			// Each master row becomes one DnaSingleCellReference, and its header is deserialized
			// from column 11.
			singleCellReference = getOldDatabaseConnection().query(
					DatabaseQueryReaderForMigration.getQueryForKey("migration.get.single.cell.reference.entity.master.table.data"),
					new DnaSingleCellReferenceMapper());

			// The batch result replaces the initial true; any exception here, including one from
			// the row mapper, turns the result into false.
			bStatus = migrateMasterTableDataForSingleCellReference("migration.add.single.cell.reference.entity.master.table.data");

		} catch (Exception e) {
			bStatus = false;
			e.printStackTrace();
		}

		objLogger.debug("Exiting performMigration() API of Single Cell Reference Entity");

		return bStatus;
	}

	private boolean migrateMasterTableDataForSingleCellReference(String queryKey) {
		try {
			// Computed once before the batch, so every row and every written file share the same
			// base folder.
			String commonStoragePath = MigrationUtil.getCommonStoragePathFromNewDB(false) + "SingleCellRef/";
			getNewDatabaseConnection().batchUpdate(DatabaseQueryReaderForMigration.getQueryForKey(queryKey), new BatchPreparedStatementSetter() {

				// Spring calls this once for each index from 0 to getBatchSize() - 1; besides
				// binding the 18 parameters, it writes the reference's data file before the row is
				// sent.
				public void setValues(PreparedStatement ps, final int i) throws SQLException {

					DnaSingleCellReference dnaSingleCellReference = singleCellReference.get(i);

					// A null element leaves the parameters unbound and writes no file.
					if (dnaSingleCellReference != null) {
						ps.setString(1, dnaSingleCellReference.getReferenceId());
						ps.setString(2, dnaSingleCellReference.getName());
						ps.setString(3, dnaSingleCellReference.getAmadid());
						ps.setString(4, dnaSingleCellReference.getDesignId());
						ps.setString(5, dnaSingleCellReference.getArrayPosition());
						ps.setString(6, dnaSingleCellReference.getChannelName());
						ps.setString(7, dnaSingleCellReference.getSavedBy());
						ps.setDate(8, dnaSingleCellReference.getCreationDate());
						ps.setInt(9, dnaSingleCellReference.getNoOfTimeUsed());
						ps.setBoolean(10, dnaSingleCellReference.isFavorite());
						// The header read from the old database as serialized bytes is stored in
						// the new database as JSON text.
						ps.setString(11, JSONUtil.convertObjectToJSON(dnaSingleCellReference.getHeader()));
						// Parameters 12, 13, 14, 16 and 18 get fixed empty or false values, and 17
						// repeats the array position from parameter 5.
						ps.setString(12, "");
						ps.setBoolean(13, false);
						ps.setString(14, "");
						// For reference id R1 this stores the base path, a separator, R1, another
						// separator and R1.txt.
						ps.setString(15, commonStoragePath + File.separator + dnaSingleCellReference.getReferenceId()
								+ File.separator + dnaSingleCellReference.getReferenceId() + ".txt");
						ps.setString(16, "");
						ps.setString(17, dnaSingleCellReference.getArrayPosition());
						ps.setString(18, "");

						// Reused for each detail row and cleared after it, so entries from one row
						// are not printed again for the next.
						final Map<Integer, FEFileRow> dataMap = new HashMap<>();
						data = new StringBuilder();

						// Nine newlines come before the FEATURES header line; each DATA line below
						// fills these columns in the same order.
						data.append("\n\n\n\n\n\n\n\n\n");
						data.append("FEATURES\tFeatureNum\tRow\tCol\tSubTypeMask\tControlType\tProbeName\t"
								+ "SystematicName\tPositionX\tPositionY\tLogRatio\tLogRatioError\t"
								+ "PValueLogRatio\tgProcessedSignal\trProcessedSignal\tgProcessedSigError\t"
								+ "rProcessedSigError\tgMedianSignal\trMedianSignal\tgBGMedianSignal\trBGMedianSignal\t"
								+ "gBGPixSDev\trBGPixSDev\tgIsSaturated\trIsSaturated\tgIsFeatNonUnifOL\t"
								+ "rIsFeatNonUnifOL\tgIsBGNonUnifOL\trIsBGNonUnifOL\tgIsFeatPopnOL\trIsFeatPopnOL\t"
								+ "gIsBGPopnOL\trIsBGPopnOL\tIsManualFlag\tgBGSubSignal\trBGSubSignal\t"
								+ "gIsPosAndSignif\trIsPosAndSignif\tgIsWellAboveBG\trIsWellAboveBG\t"
								+ "SpotExtentX\tgBGMeanSignal\trBGMeanSignal\n");

						// The reference id is bound as the only query argument, and the extractor
						// consumes all matching detail rows.
						AbstractMigrateEntity.getOldDatabaseConnection().query(
								DatabaseQueryReaderForMigration
										.getQueryForKey("migration.get.single.cell.reference.entity.details.table.data"),
								new Object[] { dnaSingleCellReference.getReferenceId() }, new ResultSetExtractor() {

									@Override
									public Object extractData(ResultSet rs) throws SQLException, DataAccessException {

										while (rs.next()) {

											// Column 1 of each detail row is a serialized map from
											// feature number to FEFileRow; the cast is unchecked.
											dataMap.putAll((HashMap<Integer, FEFileRow>) MigrationUtil.deserialize(rs.getBytes(1)));

											for (Map.Entry<Integer, FEFileRow> entry : dataMap.entrySet()) {
												final int key = entry.getKey();

												final FEFileRow feRow = entry.getValue();

												// Writes one line per entry in HashMap iteration
												// order, which is unsorted. The key becomes
												// FeatureNum, and Row, Col, SubTypeMask and
												// ControlType are left empty. The probe name is
												// written, or left empty if null. SystematicName,
												// PositionX, PositionY, IsManualFlag and SpotExtentX
												// are also left empty.
												data.append(
														"DATA\t" + key + "\t\t\t\t\t" + (feRow.getPROBE_NAME() == null ? "" : feRow.getPROBE_NAME()) + "\t\t\t\t" + feRow.getLOG_RATIO() + "\t" + feRow.getLOG_RATIO_ERROR() + "\t" + feRow.getP_VALUE_LOG_RATIO() + "\t" + feRow.getG_PROCESSED_SIGNAL() + "\t" + feRow.getR_PROCESSED_SIGNAL() + "\t" + feRow.getG_PROCESSED_SIG_ERROR() + "\t" + feRow.getR_PROCESSED_SIG_ERROR() + "\t" + feRow.getG_MEDIAN_SIGNAL() + "\t" + feRow.getR_MEDIAN_SIGNAL() + "\t" + feRow.getG_BG_MEDIAN_SIGNAL() + "\t" + feRow.getR_BG_MEDIAN_SIGNAL() + "\t" + feRow.getG_BG_PIX_S_DEV() + "\t" + feRow.getR_BG_PIX_S_DEV() + "\t" + feRow.getG_IS_SATURATED() + "\t" + feRow.getR_IS_SATURATED() + "\t" + feRow.getG_IS_FEAT_NON_UNIF_OL() + "\t" + feRow.getR_IS_FEAT_NON_UNIF_OL() + "\t" + feRow.getG_IS_BG_NON_UNIF_OL() + "\t" + feRow.getR_IS_BG_NON_UNIF_OL() + "\t" + feRow.getG_IS_FEAT_POPN_OL() + "\t" + feRow.getR_IS_FEAT_POPN_OL() + "\t" + feRow.getG_IS_BG_POPN_OL() + "\t" + feRow.getR_IS_BG_POPN_OL() + "\t\t" + feRow.getG_BG_SUB_SIGNAL() + "\t" + feRow.getR_BG_SUB_SIGNAL() + "\t" + feRow.getG_IS_POS_AND_SIGNIF() + "\t" + feRow.getR_IS_POS_AND_SIGNIF() + "\t" + feRow.getG_IS_WELL_ABOVE_BG() + "\t" + feRow.getR_IS_WELL_ABOVE_BG() + "\t\t" + feRow.getG_BG_MEAN_SIGNAL() + "\t" + feRow.getR_BG_MEAN_SIGNAL() + "\n");

											}

											dataMap.clear();
										}
										// The closing marker is appended even when no detail rows
										// exist, so such a reference gets a file with only the
										// blank lines, the header and this marker.
										data.append("\n*\n");
										// The file is written only after every detail row has been
										// appended.
										createSingleCellReferenceGZAndTBIFiles(dnaSingleCellReference.getReferenceId(), commonStoragePath, data.toString());
										return null;
									}
								});

					}
				}

				public int getBatchSize() {
					// All master rows go into a single batch.
					return singleCellReference.size();
				}
			});

		} catch (Exception e) {
			e.printStackTrace();
			objLogger.debug("Error while migrating data for Single Cell Reference table...");
			return false;
		}

		return true;
	}

	/**
	 * Creates the base folder and then a folder named after the reference, and writes name.txt
	 * inside it; callers pass the reference id as name.
	 */
	private void createSingleCellReferenceGZAndTBIFiles(String name, String commonStoragePath, String strData) {

		objLogger.debug(CGHUtil.getDebugMsg(1130, "createSingleCellReferenceGZAndTBIFiles"));

		File fileCommonSingleCellProfile = new File(commonStoragePath);
		if (!fileCommonSingleCellProfile.exists()) {
			// mkdir creates only the last directory, so the parent of the base path must already
			// exist; a failure is only logged.
			boolean bFileCreated = fileCommonSingleCellProfile.mkdir();
			objLogger.debug("File " + fileCommonSingleCellProfile.getName() + " created in " + "createSingleCellReferenceGZAndTBIFiles() API? = " + bFileCreated);
		}
		String folderPath = fileCommonSingleCellProfile.getPath() + File.separator + name;
		File fileSingleCellProfile = new File(folderPath);
		if (!fileSingleCellProfile.exists()) {
			boolean bFileCreated = fileSingleCellProfile.mkdir();
			objLogger.debug("File " + fileSingleCellProfile.getName() + " created in " + "createSingleCellReferenceGZAndTBIFiles() API? = " + bFileCreated);
		}
		String filePath = fileSingleCellProfile.getPath() + File.separator + name + ".txt";
		File myFile = new File(filePath);

		// Opening the FileWriter creates the file or truncates it, so the exists() check below
		// finds the file and the else branch writes strData over any earlier content.
		try (FileWriter fileWriter = new FileWriter(myFile, StandardCharsets.UTF_8); BufferedWriter bufferedWriter = new BufferedWriter(fileWriter);) {
			if (!myFile.exists()) {
				boolean bFileCreated = myFile.createNewFile();
				objLogger.debug("File " + myFile.getName() + " created in " + "createSingleCellReferenceGZAndTBIFiles() API? = " + bFileCreated);
			} else {
				bufferedWriter.write(strData);
				bufferedWriter.flush();
			}
		} catch (Exception e) {
			e.printStackTrace();
			objLogger.error(new CGHException(CGHException.GENERIC_ERROR, e));
			// Rethrown unchecked so the error leaves the extractor and batchUpdate, and
			// migrateMasterTableDataForSingleCellReference returns false.
			throw new IllegalStateException("Could not write " + filePath, e);
		}

		objLogger.debug(CGHUtil.getDebugMsg(1131, "createSingleCellReferenceGZAndTBIFiles"));

	}

	/**
	 * This API is used for memory clean up.
	 */
	@Override
	public void cleanUp() {
		// A second call does nothing because the list is already null.
		if (singleCellReference != null) {
			singleCellReference.clear();
			singleCellReference = null;
		}
	}

	/**
	 * Maps a master table row of the old database to a {@link DnaSingleCellReference}.
	 */
	public class DnaSingleCellReferenceMapper implements RowMapper {

		/**
		 * Reads columns 1 to 11 by position, in the same order the batch insert binds parameters 1
		 * to 11.
		 */
		@Override
		public DnaSingleCellReference mapRow(ResultSet rs, int rowNum) throws SQLException {

			DnaSingleCellReference dnaSingleCellReference = new DnaSingleCellReference();

			dnaSingleCellReference.setReferenceId(rs.getString(1));
			dnaSingleCellReference.setName(rs.getString(2));
			dnaSingleCellReference.setAmadid(rs.getString(3));
			dnaSingleCellReference.setDesignId(rs.getString(4));
			dnaSingleCellReference.setArrayPosition(rs.getString(5));
			dnaSingleCellReference.setChannelName(rs.getString(6));
			dnaSingleCellReference.setSavedBy(rs.getString(7));
			dnaSingleCellReference.setCreationDate(rs.getDate(8));
			dnaSingleCellReference.setNoOfTimeUsed(rs.getInt(9));
			dnaSingleCellReference.setFavorite(rs.getBoolean(10));
			// Java-deserializes the stored header bytes;
			// migrateMasterTableDataForSingleCellReference later writes the header back as JSON.
			dnaSingleCellReference.setHeader((FEFileHeader) MigrationUtil.deserialize(rs.getBytes(11)));

			return dnaSingleCellReference;
		}

	}

}
