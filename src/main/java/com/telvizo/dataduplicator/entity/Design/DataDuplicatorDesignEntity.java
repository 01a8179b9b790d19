/*
 * Makes a given number of copies of one stored design in the new database. performDataDuplication
 * first has fetchDesignData load the design, its CGH and SNP feature rows and its GEML master row
 * into instance fields. It then builds one new id per copy with getUniqueDesignId and keeps them
 * in entityIdList. saveDesignData splits the copies into batches, and saveDesigns writes each
 * batch across several tables and copies the design's zip file. cleanUp then clears the shared
 * state, so the calls must run in this order on one instance at a time.
 */
package com.telvizo.dataduplicator.entity.Design;

import com.telvizo.cgh.exception.CGHException;
import com.telvizo.dataduplicator.entity.AbstractDuplicatorEntity;
import com.telvizo.dataduplicator.entity.DataDuplicatorEntity;
import com.telvizo.migration.util.DatabaseQueryReaderForMigration;
import com.telvizo.migration.util.MigrationUtil;

import java.io.File;
import java.io.IOException;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.apache.log4j.Logger;
import org.springframework.jdbc.core.BatchPreparedStatementSetter;
import org.springframework.jdbc.core.BeanPropertyRowMapper;

public class DataDuplicatorDesignEntity extends AbstractDuplicatorEntity
{

  /**
   * 
   * logger for logging important messages
   */
  private static Logger objLogger = Logger.getLogger(DataDuplicatorDesignEntity.class.getName());

  /**
   * Design loaded by fetchDesignData; every insert in saveDesigns copies its values, so it must be
   * set before saving.
   */
  private CytoDesign    cytoDesign;

  /**
   * GEML master row of the source design, used for every inserted GEML master record.
   */
  private CytoGemlMaster cytoGemlMaster;

  /**
   * for saving cgh and snp data in batch
   */
  private int           maxBatchSize = 0;

  /**
   * ids generated for each duplicated design
   */
  private List<String>  entityIdList;

  /**
   * Constructor for configuring only basic properties
   */
  public DataDuplicatorDesignEntity()
  {
    // loading count for batch processing
    try
    {
      // Reads the batch size from the duplicator properties with "100" as default; an unparsable
      // value falls back to 100 below.
      maxBatchSize = Integer.parseInt(MigrationUtil.getDataDuplicatorProperty("BATCH_UPDATE_SIZE", "100"));
    }
    catch (NumberFormatException e)
    {
      maxBatchSize = 100;
    }
    entityIdList = new ArrayList<String>();
  }

  /**
   * The newIds argument is not read here; the ids generated for the copies live only in
   * entityIdList until cleanUp.
   */
  @Override
  public void performDataDuplication(String id, int duplicationCount, List<DataDuplicatorEntity> newIds)
  {
    /*
     * Steps: 1. Fetch Data 2. Create multiple copies 3. Create DB records for
     * every duplicated data 4. Dereference variables
     */

    // 1. Fetch design records from db
    fetchDesignData(id);
    // No design row for the id means nothing to copy, so the method returns before any id is
    // generated or row written.
    if (cytoDesign == null)
      return;

    // 2. Create multiple copies
    String designId = id;
    // Each new id is derived from the one made in the previous pass, so successive copies get
    // increasing version numbers instead of all deriving the same next version from the source id.
    for (int i = 0; i < duplicationCount; i++)
    {
      designId = getUniqueDesignId(designId, i);
      entityIdList.add(designId);
    }

    // 3. Create DB records for every duplicated design
    saveDesignData(id, duplicationCount);

    // 4. Dereference variables
    cleanUp();
  }

  /**
   * This method is used for retrieving Design data from Database.
   * 
   */
  private void fetchDesignData(String designId)
  {
    objLogger.debug("start of fetchDesignData API");
    // Queries come from the migration query file by key; the first placeholder is bound to the
    // source design id.
    String query = DatabaseQueryReaderForMigration.getQueryForKey("duplicator.get.cyto.design.properties.data.new.db");
    cytoDesign = queryForObject(query, new Object[] { designId }, new BeanPropertyRowMapper(CytoDesign.class), null);

    if (cytoDesign != null)
    {
      query = DatabaseQueryReaderForMigration.getQueryForKey("duplicator.get.cyto.design.cgh.data.new.db");
      // CGH feature rows are always loaded, possibly as an empty list, because saveDesigns takes
      // their size unconditionally.
      cytoDesign.setCghData(query(query, new String[] { designId }, new BeanPropertyRowMapper(CytoDesignData.class), null));

      // SNP rows are only queried for SNP designs; others get an empty list so later size checks
      // do not fail.
      if (cytoDesign.isIssnp())
      {
        query = DatabaseQueryReaderForMigration.getQueryForKey("duplicator.get.cyto.design.snp.data.new.db");
        cytoDesign
            .setSnpData(query(query, new String[] { designId }, new BeanPropertyRowMapper(CytoDesignData.class), null));
      }
      else
        cytoDesign.setSnpData(new ArrayList(0));

    }

    // Fetching Cyto_Geml_Master
    query = DatabaseQueryReaderForMigration.getQueryForKey("duplicator.get.cyto.geml.master.new.db");
    // The GEML master is fetched even when the design was not found, although
    // performDataDuplication stops in that case.
    cytoGemlMaster = queryForObject(query, new Object[] { designId }, new BeanPropertyRowMapper(CytoGemlMaster.class), null);

    objLogger.debug("end of fetchDesignData API");

  }

  /**
   * This method is used for inserting Design data into Database.
   * 
   */
  private void saveDesignData(String id, int duplicationCount)
  {
    objLogger.debug("start of saveDesignData API");
    int count = 0;
    do
    {
      // Full batches take maxBatchSize; the last takes the remainder. Example with 250 copies and
      // size 100: count 0 gives 100, count 100 gives 100, count 200 gives 50, and the loop ends at
      // 300.
      int recBatchCount = count + maxBatchSize <= duplicationCount ? maxBatchSize : (duplicationCount - count) % maxBatchSize;
      saveDesigns(id, count, recBatchCount);
      count += maxBatchSize;
    }
    while (count < duplicationCount);
    objLogger.debug("end of saveDesignData API");
  }

  /**
   * Inserts one batch of duplicated design records.
   * 
   * @param insertedRecCount
   *          number of duplicates already inserted by earlier batches
   * @param recBatchCount
   *          number of duplicates to insert in this batch
   */
  private void saveDesigns(String id, final int insertedRecCount, final int recBatchCount)
  {

    /*
     * ========================== features data ============================
     */
    final int cghDataSize = cytoDesign.getCghData().size();
    // Feature counts are fixed before the batches so index arithmetic in the setters uses the same
    // sizes as getBatchSize.
    final int snpDataSize = cytoDesign.getSnpData().size();
    try
    {

      getNewDatabaseConnection().batchUpdate(DatabaseQueryReaderForMigration.getQueryForKey("migration.add.cyto.design"),
          new BatchPreparedStatementSetter()
          {
            public void setValues(PreparedStatement ps, final int index) throws SQLException
            {

              // Batch index is offset by the copies written in earlier batches to pick this copy's
              // id from entityIdList.
              String id = entityIdList.get(index + insertedRecCount);

              ps.setString(1, id);
              ps.setString(2, cytoDesign.getGenomebuild());
              // The part before the first underscore of the new id, the accession number, fills
              // the third column.
              ps.setString(3, id.split("_")[0]);
              ps.setString(4, cytoDesign.getUserid());
              ps.setBoolean(5, cytoDesign.isIsdefault());
              ps.setBoolean(6, cytoDesign.isIssnp());
              ps.setString(7, cytoDesign.getType());
              ps.setBoolean(8, cytoDesign.isIsimported());
              ps.setTimestamp(9, cytoDesign.getGenerationdate());
            }

            public int getBatchSize()
            {
              return recBatchCount;
            }
          });

      // Design properties get one row per copy, all with the source design's values and only the
      // id changed.
      getNewDatabaseConnection().batchUpdate(DatabaseQueryReaderForMigration.getQueryForKey("migration.add.cyto.design.properties"),
          new BatchPreparedStatementSetter()
          {
            public void setValues(PreparedStatement ps, final int index) throws SQLException
            {
              String id = entityIdList.get(index + insertedRecCount);

              ps.setString(1, id);
              ps.setString(2, cytoDesign.getGeneralinfo());
              ps.setString(3, cytoDesign.getChrstartrow());
              ps.setString(4, cytoDesign.getNonuniqueprobes());
              ps.setString(5, cytoDesign.getSnpchrstartrow());
              ps.setString(6, cytoDesign.getAdditionalinfo());
            }

            public int getBatchSize()
            {
              return recBatchCount;
            }
          });

      getNewDatabaseConnection().batchUpdate(DatabaseQueryReaderForMigration.getQueryForKey("migration.add.cyto.design.data_cgh"),
          new BatchPreparedStatementSetter()
          {
            public void setValues(PreparedStatement ps, final int index) throws SQLException
            {
              // Feature rows are written copy by copy: index modulo the feature count picks the
              // row, index divided by it picks the copy. With 3 CGH rows, index 7 writes row 1 for
              // copy 2 plus insertedRecCount.
              CytoDesignData cytoDesignDataObj = cytoDesign.getCghData().get(index % cghDataSize);
              ps.setString(1, entityIdList.get(index / cghDataSize + insertedRecCount));
              ps.setString(2, cytoDesignDataObj.getChromosome());
              ps.setString(3, cytoDesignDataObj.getProbename());
              ps.setString(4, cytoDesignDataObj.getLocalgcpercent_2kb());
              ps.setString(5, cytoDesignDataObj.getStop());
              ps.setString(6, cytoDesignDataObj.getLocalgcpercent_40kb());
              ps.setString(7, cytoDesignDataObj.getCpgcnt200());
              ps.setString(8, cytoDesignDataObj.getAccession());
              ps.setString(9, cytoDesignDataObj.getPerformancescore());
              ps.setString(10, cytoDesignDataObj.getTm());
              ps.setString(11, cytoDesignDataObj.getGcpercent());
              ps.setString(12, cytoDesignDataObj.getIsnq());
              ps.setString(13, cytoDesignDataObj.getChrname());
              ps.setString(14, cytoDesignDataObj.getFeaturenum());
              ps.setString(15, cytoDesignDataObj.getHomology());
              ps.setString(16, cytoDesignDataObj.getStart());
              ps.setString(17, cytoDesignDataObj.getGenename());
              ps.setString(18, cytoDesignDataObj.getLocalgcpercent_10kb());
              ps.setString(19, cytoDesignDataObj.getControltype());
              ps.setString(20, cytoDesignDataObj.getNumpmhits());
              ps.setString(21, cytoDesignDataObj.getControlbyte());
              ps.setString(22, cytoDesignDataObj.getDescription());
              ps.setString(23, cytoDesignDataObj.getIspseudoautosomal());
              ps.setString(24, cytoDesignDataObj.getCpgcnt100());
              ps.setString(25, cytoDesignDataObj.getReplicatesindexes());
              ps.setString(26, cytoDesignDataObj.getExtrainfo1());
              ps.setString(27, cytoDesignDataObj.getExtrainfo2());
            }

            public int getBatchSize()
            {
              // The batch holds every CGH row for every copy in this batch, e.g. 100 copies times
              // 3 rows gives 300 statements.
              return recBatchCount * cghDataSize;
            }
          });

      // SNP rows are only inserted for SNP designs, matching fetchDesignData, which loads them
      // only in that case.
      if (cytoDesign.isIssnp() && cytoDesign.getSnpData() != null)
      {
        getNewDatabaseConnection().batchUpdate(DatabaseQueryReaderForMigration.getQueryForKey("migration.add.cyto.design.data_snp"),
            new BatchPreparedStatementSetter()
            {
              public void setValues(PreparedStatement ps, final int index) throws SQLException
              {
                // Same row and copy mapping as the CGH batch, but over the SNP rows.
                CytoDesignData cytoDesignDataObj = cytoDesign.getSnpData().get(index % snpDataSize);
                ps.setString(1, entityIdList.get(index / snpDataSize + insertedRecCount));
                ps.setString(2, cytoDesignDataObj.getChromosome());
                ps.setString(3, cytoDesignDataObj.getProbename());
                ps.setString(4, cytoDesignDataObj.getLocalgcpercent_2kb());
                ps.setString(5, cytoDesignDataObj.getStop());
                ps.setString(6, cytoDesignDataObj.getLocalgcpercent_40kb());
                ps.setString(7, cytoDesignDataObj.getCpgcnt200());
                ps.setString(8, cytoDesignDataObj.getAccession());
                ps.setString(9, cytoDesignDataObj.getPerformancescore());
                ps.setString(10, cytoDesignDataObj.getTm());
                ps.setString(11, cytoDesignDataObj.getGcpercent());
                ps.setString(12, cytoDesignDataObj.getIsnq());
                ps.setString(13, cytoDesignDataObj.getChrname());
                ps.setString(14, cytoDesignDataObj.getFeaturenum());
                ps.setString(15, cytoDesignDataObj.getHomology());
                ps.setString(16, cytoDesignDataObj.getStart());
                ps.setString(17, cytoDesignDataObj.getGenename());
                ps.setString(18, cytoDesignDataObj.getLocalgcpercent_10kb());
                ps.setString(19, cytoDesignDataObj.getControltype());
                ps.setString(20, cytoDesignDataObj.getNumpmhits());
                ps.setString(21, cytoDesignDataObj.getControlbyte());
                ps.setString(22, cytoDesignDataObj.getDescription());
                ps.setString(23, cytoDesignDataObj.getIspseudoautosomal());
                ps.setString(24, cytoDesignDataObj.getCpgcnt100());
                ps.setString(25, cytoDesignDataObj.getReplicatesindexes());
                ps.setString(26, cytoDesignDataObj.getExtrainfo1());
                ps.setString(27, cytoDesignDataObj.getExtrainfo2());
              }

              public int getBatchSize()
              {
                return recBatchCount * snpDataSize;
              }
            });
      }

      getNewDatabaseConnection().batchUpdate(DatabaseQueryReaderForMigration.getQueryForKey("duplicator.insert.geml.master.data"),
          new BatchPreparedStatementSetter()
          {
            public void setValues(PreparedStatement statement, int index) throws SQLException
            {
              String id = entityIdList.get(index + insertedRecCount);
              // GEML master rows take the accession part and full new id, plus a relative zip path
              // built from the new id.
              statement.setString(1, id.split("_")[0]);
              statement.setString(2, id);
              statement.setString(3, cytoGemlMaster.getGenome_build_number());
              statement.setString(4, cytoGemlMaster.getApplication_type());
              statement.setLong(5, cytoGemlMaster.getArray_id());
              statement.setTimestamp(6, cytoGemlMaster.getDesign_date());
              // This path matches the file name that duplicateDesignZipFiles writes under the
              // CustomGEML folder.
              statement.setString(7, "CustomGEML//" + id+".zip");
              statement.setInt(8, cytoGemlMaster.getImported_by());
              statement.setInt(9, cytoGemlMaster.getRef_count());
              statement.setString(10, cytoGemlMaster.getArray_name());
              statement.setString(11, cytoGemlMaster.getInserted_by());
            }

            @Override
            public int getBatchSize()
            {
              return recBatchCount;
            }

          });
      
      // Copies the stored zip file of the source design to a file named after each id held in
      // entityIdList.
      for(String newId : entityIdList)
      {
        duplicateDesignZipFiles(newId);
      }

    }

    catch (Exception exp)
    {
      // Any failure in the inserts or copying is logged and rethrown, so the caller sees it and
      // performDataDuplication skips cleanUp.
      objLogger.error(CGHException.GENERIC_ERROR, exp);
      throw exp;
    }
  }

  /**
   * Clearing entityIdList resets the offsets used by saveDesigns, so the next duplication indexes
   * its own ids from zero.
   */
  private void cleanUp()
  {
    cytoDesign = null;
    entityIdList.clear();
  }

  /**
   * Looks up the shared storage path, trying the common path query first and the local path query
   * only when the first gives null.
   */
  public static String getCommonStoragePathFromNewDB()
  {
    objLogger.debug("Start of getCommonStoragePathFromNewDB API");
    String storagePath = "";
    try
    {
      storagePath = getNewDatabaseConnection().queryForObject(
          DatabaseQueryReaderForMigration.getQueryForKey("migration.get.common.storage.path.from.db"), String.class);
      if (storagePath == null)
      {
        storagePath = getNewDatabaseConnection().queryForObject(
            DatabaseQueryReaderForMigration.getQueryForKey("migration.get.common.storage.local.path.from.db"), String.class);
      }
    }
    catch (Exception exception)
    {
      exception.printStackTrace();
      objLogger.error(new CGHException(CGHException.GENERIC_ERROR, exception));
      // Errors are printed, logged and rethrown rather than returning the empty default.
      throw exception;
    }

    objLogger.debug("End of getCommonStoragePathFromNewDB API");

    return storagePath;
  }

  /**
   * Builds the next free id for a design. The id must contain an underscore followed by at least
   * four digits, else splitting or parsing throws. Example: "1234_1005X" gives accession "1234",
   * suffix "X" and candidate version 1006.
   */
  private String getUniqueDesignId(String id, int position)
  {
    objLogger.debug("start of getUniqueDesignId API");
    if (id == null)
      return null;
    String accession_number = id.split("_")[0];
    String design_version = id.split("_")[1];

    // part of the design version after its first four digits
    String db_DV = id.split("_")[1].substring(4);

    // design_version_number incremented
    int nexgen_DV = Integer.parseInt(id.split("_")[1].substring(0, 4)) + 1;

    // query to get last design version from the NEW DB
    List<String> lastDesignList = AbstractDuplicatorEntity.getNewDatabaseConnection().queryForList(
        DatabaseQueryReaderForMigration.getQueryForKey("duplicator.get.design.id.from.db"), new Object[] { accession_number },
        String.class);
    // If the candidate id already exists among the accession's designs from the database, the
    // version is taken from the last listed design plus one. E.g. list ending in "1234_1010Y"
    // makes the version 1011, giving "1234_1011X".
    if (lastDesignList != null && lastDesignList.size() > 0)
    {
      if (lastDesignList.contains(accession_number + "_" + String.valueOf(nexgen_DV) + db_DV))
      {
        String lastDesignName = lastDesignList.get(lastDesignList.size() - 1);
        // Only a last entry with an underscore is parsed, leaving the candidate version in place
        // otherwise.
        if (lastDesignName != null && lastDesignName.contains("_"))
        {
          int dbDesign = Integer.parseInt(lastDesignName.split("_")[1].substring(0, 4));
          nexgen_DV = dbDesign + 1;
        }
      }
    }

    // inserting incremented design version_number into the version string
    String ver_string = Integer.toString(nexgen_DV) + design_version.substring(4);
    // The original suffix after the first four characters is kept; only the leading number
    // changes.
    objLogger.debug("End of getUniqueDesignId API");

    return accession_number + "_" + ver_string;

  }
  
  /**
   * Copies the source design's zip to one named after the new id, both under CustomGEML in the
   * common storage path.
   */
  private void duplicateDesignZipFiles(String newId)
  {
    objLogger.debug("start of duplicateDesignZipFiles API");
    // The storage path is queried again on every call, once per copied id.
    String common_storage_path = getCommonStoragePathFromNewDB();
    
    // The source file is named by the loaded design's id, so cytoDesign must still be set, meaning
    // this runs before cleanUp.
    String designLocation = common_storage_path + File.separator + "CustomGEML" + File.separator + cytoDesign.getId()+ ".zip";
    String newDesignLocation = common_storage_path + File.separator + "CustomGEML" + File.separator + newId+".zip";
    
    File sourceFile = new File(designLocation);
    File targetFile = new File(newDesignLocation);
    try
    {
      FileUtils.copyFile(sourceFile, targetFile);
    }
    catch (IOException e)
    {
      // A failed copy is only logged; the database rows already written for that copy remain.
      e.printStackTrace();
      objLogger.error(CGHException.GENERIC_ERROR, e);
    }
    objLogger.debug("end of duplicateDesignZipFiles API");
  }

}
