/*
 * Copies one existing track record into many new track rows and, when configured, copies that
 * track's tabix folder once for each new row. performDataDuplication loads the source row into the
 * cytoStaticTracks field, then calls duplicateCytoStaticTracksData once per batch. Each row's
 * statement setter reads that shared field and calls the tabix copy. The tabix copy finds the
 * storage root through getCommonStoragePathFromNewDB and walks the folder with
 * duplicateStaticTracksTabixData. cleanUp clears the field after the last batch, so the field
 * holds data only while one call is running.
 */
package com.telvizo.dataduplicator.entity.Tracks;

import com.telvizo.cgh.dal.entity.Track;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.dataduplicator.entity.AbstractDuplicatorEntity;
import com.telvizo.dataduplicator.entity.DataDuplicatorEntity;
import com.telvizo.migration.util.DatabaseQueryReaderForMigration;
import com.telvizo.migration.util.MigrationUtil;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.apache.log4j.Logger;
import org.springframework.jdbc.core.BatchPreparedStatementSetter;
import org.springframework.jdbc.core.BeanPropertyRowMapper;

/**
 * This Java class represents tracks entity for data duplicator service
 */
public class DataDuplicatorTracksEntity extends AbstractDuplicatorEntity {

	private static Logger	objLogger	= Logger.getLogger(DataDuplicatorTracksEntity.class.getName());
	/**
	 * Source track row, shared by every batch of one performDataDuplication call and null outside
	 * it.
	 */
	private CytoStaticTracks cytoStaticTracks;
	private int maxBatchSize = 0;

	/**
	 * This method would initialize the DataDuplicatorTracksEntity object
	 * 
	 */
	public DataDuplicatorTracksEntity()
	{
		try	{
			// A property value that is not an integer falls back to 100, the same as the default
			// passed to the lookup.
			maxBatchSize = Integer.parseInt(MigrationUtil.getDataDuplicatorProperty(
					"BATCH_UPDATE_SIZE_TRACKS", "100"));	
		} catch (NumberFormatException ne)	{
			maxBatchSize = 100;
		}
	}
	
	/**
	 * Reads the storage root from the new database, running the local-path query only when the
	 * common-path query yields null; callers append the Tracks folder to the result as a plain
	 * string prefix.
	 */
	public static String getCommonStoragePathFromNewDB() {
		
		objLogger.debug("Start of getCommonStoragePathFromNewDB API");
		String commonStoragePath = "";

		try	{
			commonStoragePath = getNewDatabaseConnection().queryForObject(DatabaseQueryReaderForMigration.getQueryForKey("migration.get.common.storage.path.from.db"),
					String.class);
		
			if(commonStoragePath==null)	{
				commonStoragePath = getNewDatabaseConnection().queryForObject(DatabaseQueryReaderForMigration.getQueryForKey("migration.get.common.storage.local.path.from.db"),
					String.class);
			}
		} catch (Exception dae)	{
			dae.printStackTrace();
			objLogger.error(new CGHException(CGHException.GENERIC_ERROR, dae));
			// Logs, then rethrows the same exception; precise rethrow lets this compile with no
			// throws clause because only unchecked exceptions can come from the try block.
			throw dae;
		}
		
		objLogger.debug("End of getCommonStoragePathFromNewDB API");
		return commonStoragePath;
	}

	/**
	 * This method performs data duplication for static as well as dynamic tracks
	 * 
	 */
	@Override
	public void performDataDuplication(final String existingTrackId, final int totalRecords, final List<DataDuplicatorEntity> list) {
		
		//Read existing track data
		cytoStaticTracks = queryForObject (
				DatabaseQueryReaderForMigration.getQueryForKey ("duplicator.get.all.data.from.cyto.tracks"),
				new String [] {existingTrackId}, new BeanPropertyRowMapper<CytoStaticTracks>(CytoStaticTracks.class), null);
		
		// Full batches come first, then the remainder: for 250 records and a batch size of 100, i
		// takes 0, 100 and 200, giving batch sizes 100, 100 and then (250 - 200) % 100 = 50.
		int i=0;
		
		// The do-while runs at least once, so a totalRecords of 0 still makes one call, with a
		// batch size of (0 - 0) % 100 = 0.
		do	{
			int tempBatchSize = ((i + maxBatchSize) <= totalRecords) ? maxBatchSize : ((totalRecords - i) % maxBatchSize);
			duplicateCytoStaticTracksData(list, tempBatchSize, existingTrackId);
			i=i+maxBatchSize;
		} while (i < totalRecords);
		
		cleanUp();
	}

	/**
	 * This API duplicates static tracks data into DB
	 * 
	 */
	private void duplicateCytoStaticTracksData(final List<DataDuplicatorEntity> list, final int tempBatchSize, final String existingTrackID) {

		objLogger.debug (CGHUtil.getDebugMsg (1130, "duplicateCytoStaticTracksData"));

		try	{
			// A null source row skips the insert, so that batch produces neither rows nor tabix
			// files.
			if (cytoStaticTracks!=null)	{
				getNewDatabaseConnection().batchUpdate (
					DatabaseQueryReaderForMigration.getQueryForKey ("duplicator.insert.static.tracks.data.in.db"),
					new BatchPreparedStatementSetter()	{
						@Override
						public void setValues(PreparedStatement prepStmnt, int index) throws SQLException {
							// Every row in the batch repeats the source columns. Only the fresh id
							// differs per row, and it also serves as the name suffix and the tabix
							// folder name.
							String uniqueId = CGHUtil.getUniqueId (new Track ());
							
							prepStmnt.setString(1, uniqueId);
							String name = "";
							
				        	// The name is cut one character before "Track". "Liver Track" has
				        	// "Track" at index 6, so the prefix is "Liver" and the stored name is
				        	// "Liver_<newId>". A name that starts with "Track" gives an empty
				        	// prefix, because Math.max keeps the end index at 0.
				        	if ((cytoStaticTracks.getName()).contains("Track"))	{
				        		int indexOfTrack =  cytoStaticTracks.getName().indexOf("Track");
				        		name = (cytoStaticTracks.getName()).substring(0, Math.max(indexOfTrack-1, 0));
				        	}
				        	else
				        		name = cytoStaticTracks.getName();
							
							prepStmnt.setString(2, name + "_" + uniqueId);
		    				prepStmnt.setString(3, cytoStaticTracks.getGenomebuild());
		    				prepStmnt.setString(4, cytoStaticTracks.getUserid());
		    				prepStmnt.setString(5, cytoStaticTracks.getColor());
		    				prepStmnt.setBoolean(6, cytoStaticTracks.isIsdynamic());
		    				prepStmnt.setString(7, cytoStaticTracks.getFilepath());
		    				prepStmnt.setTimestamp(8, cytoStaticTracks.getCreationdate());
		    				prepStmnt.setString(9, cytoStaticTracks.getAttributes());
		    				prepStmnt.setBoolean(10, cytoStaticTracks.isIsexon());
		    				
		    				// The flag is read for each row, and when it is set the file copy runs
		    				// inside the statement setter. An IO failure there therefore aborts
		    				// the whole batch insert.
		    				boolean duplicateTabixOfStaticTracks = MigrationUtil.getDataDuplicatorProperty("DUPLICATE_TABIX_DATA_FOR_TRACKS", true);
		    				
		    				if (duplicateTabixOfStaticTracks)
		    					//Also duplicate tabix files
		    					duplicateCytoStaticTracksDataTabixFiles(uniqueId, existingTrackID);
						}

						@Override
						public int getBatchSize()	{
							return tempBatchSize;
						}
					});
			}
		}	catch (Exception e) {
			objLogger.error (new CGHException (CGHException.GENERIC_ERROR, e));
			e.printStackTrace();
			throw e;
		}					
	
		objLogger.debug (CGHUtil.getDebugMsg (1131, "duplicateCytoStaticTracksData"));
	}

	/**
	 * This API would duplicate Tabix files for static tracks
	 * 
	 */
	private static void duplicateCytoStaticTracksDataTabixFiles(String newTrackId, String existingTrackId) {
		
		objLogger.debug (CGHUtil.getDebugMsg (1130, "duplicateCytoStaticTracksDataTabixFiles"));
		
		boolean isExistingFileNotFound = false;
		
		try {
			String commonStoragePathQA = getCommonStoragePathFromNewDB();
			// The root is joined by plain concatenation, so the stored path must already end with
			// a separator for the Tracks folder to resolve.
			File cytoQAFilePath = new File (commonStoragePathQA + "Tracks/");
			
			if (cytoQAFilePath.exists())	{
				File existingStaticTrackTabixFile = new File (cytoQAFilePath.getPath() + File.separator + existingTrackId);

				if (existingStaticTrackTabixFile.exists()) {

					File newstaticTrackTabixFile = new File (cytoQAFilePath.getPath() + File.separator + newTrackId);

					// The new folder is named after the new id. A failed mkdir is only logged, and
					// the copy is still attempted.
					if (!newstaticTrackTabixFile.exists())	{
						boolean created = newstaticTrackTabixFile.mkdir();
						objLogger.debug ("File " + newstaticTrackTabixFile.getName() + " created in duplicateCytoStaticTracksDataTabixFiles() API? = " + created);
					}	

					duplicateStaticTracksTabixData (existingStaticTrackTabixFile, newstaticTrackTabixFile, existingTrackId, newTrackId);
				} else
					isExistingFileNotFound = true;
			} else
				isExistingFileNotFound = true;
		} catch (UncheckedIOException e) {
			// Copy failures arrive as UncheckedIOException and are passed on, so the batch fails.
			// Any other exception, such as a failing storage-path query, ends only in the
			// not-found error log below.
			throw e;
		} catch (Exception e) {
			isExistingFileNotFound = true;
		}
		
		if (isExistingFileNotFound)
			objLogger.error("Error in duplicating static tracks data as the existing track tabix file was not found for trackId : " + existingTrackId);
		
		objLogger.debug (CGHUtil.getDebugMsg (1131, "duplicateCytoStaticTracksDataTabixFiles"));
	}

	/**
	 * This API copies the content of tabix files from a source to destination directory
	 * 
	 */
	public static void duplicateStaticTracksTabixData(File source, File dest, String existingTrackId, String newTrackId) {

		// Walks the source tree recursively. Files are copied into dest and renamed, and each
		// subdirectory is created under dest with its source name and then filled by a recursive
		// call.
		File[] files = source.listFiles();

		for (File file : files) {

			if (file.isFile()) {

				// If file is a file then get its parent file to check if it exists before doing any action
				File parentFile = new File(file.getParentFile().getAbsolutePath());
				File newDest = dest;

				if (parentFile.exists())	{
					try {
						FileUtils.copyFileToDirectory(file, newDest);
						
						File newFile = new File(newDest + File.separator + file.getName());
						
						// replaceAll treats existingTrackId as a regular expression: with ids "T1"
						// and "T9", a copied "T1.bed.gz" becomes "T9.bed.gz". A failed rename
						// leaves the copy under its source name and is only logged.
						boolean isfileRenamed = newFile.renameTo(new File(newDest + File.separator + newFile.getName().replaceAll(existingTrackId, newTrackId)));
						
						if (!isfileRenamed)
	            			objLogger.debug("File " + newFile.getName() + " is not renamed in duplicateStaticTracksTabixData() API");
					}	catch (IOException e) {
						e.printStackTrace();
						throw new UncheckedIOException(e);
					}
				}
			} else if (file.isDirectory()) {
				// If the directory does not exist create it in destination
				File newSource = new File(source + File.separator + file.getName());
				File newDest = new File(dest + File.separator + file.getName());

				if (!newDest.exists()) {
					boolean created = newDest.mkdir();
					if (!created)
            			objLogger.debug("File " + newDest.getName()	+ " is not created in duplicateStaticTracksTabixData() API");	
				}

				duplicateStaticTracksTabixData(newSource, newDest, existingTrackId, newTrackId);
			}
		}
	}

	/**
     * This method performs post processing of data duplication 
     * 
     */
	private void cleanUp() {

		if (cytoStaticTracks!=null)
			cytoStaticTracks=null;
	}

}
