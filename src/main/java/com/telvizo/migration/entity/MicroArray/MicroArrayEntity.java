/*
 * Copies microarray records from the old database into the new one, design by design.
 * performMigration groups array ids by design, adding SNP# groups for wrapper arrays. It then
 * loads each design's lists into shared fields and splits that design's ids into batches run on a
 * thread pool. Each batch reads metadata, feature maps, params and stats, batch-inserts them and
 * can write tabix files. Workers share the design lists, the lookup maps and the pool field, so
 * each design's pool must terminate before the next design loads. A failing batch sets an error
 * flag that ends the run before the logs table is copied.
 */
package com.telvizo.migration.entity.MicroArray;

import com.telvizo.cgh.dal.entity.MicroArrayWrapper;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.cgh.util.EncryptDecryptConfigFile;
import com.telvizo.cgh.util.JSONUtil;
import com.telvizo.cgh.util.Util;
import com.telvizo.migration.entity.AbstractMigrateEntity;
import com.telvizo.migration.util.DatabaseQueryReaderForMigration;
import com.telvizo.migration.util.MigrationUtil;

import java.io.File;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.BitSet;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import org.apache.log4j.Logger;
import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.BatchPreparedStatementSetter;
import org.springframework.jdbc.core.ResultSetExtractor;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.util.LinkedCaseInsensitiveMap;

/**
 * This entity is responsible for migrating Micro Array data from old db
 * to new db
 */
public class MicroArrayEntity extends AbstractMigrateEntity {

    private static Logger objLogger = Logger.getLogger(MicroArrayEntity.class.getName());
    /**
     * Pool for the design currently being migrated. It is a field rather than a local so a failing
     * worker can call shutdownNow on it and cancel its sibling batches. A new pool is built for
     * each design, and the field is set to null once that pool has terminated.
     */
    private ExecutorService executorService = null;

    /**
     * Feature numbers of the current design, concatenated in chromosome order by
     * getColumnsDataFromDesign. Its size decides whether the design runs on one thread or on
     * several, and the same list object is handed to every batch's tabix creator.
     */
    private List<Integer> designChrFeatureList;
    /**
     * Start positions, and on the next line stop positions, for the current design. Both are built
     * like designChrFeatureList and replaced each time generateDesignDataForMicroArray runs for a
     * new design.
     */
    private List<Integer> designChrStartList;
    private List<Integer> designChrStopList;
    /**
     * Chromosome names for the current design, read from the design's ChrName rows and passed to
     * each batch's tabix creator.
     */
    private List<String> designChrNameList;
    /**
     * Creation time per array id, filled once by fetchStartTimeForAllArrays and read concurrently
     * by workers. computeLogRatioAndOtherColumnsData falls back to the installation date when an
     * id has no entry.
     */
    private ConcurrentHashMap<String, Timestamp> startTimeForAllArrays;
    /**
     * User id per array id from the same fetch, bound as the third metadata column; an id with no
     * entry binds null.
     */
    private ConcurrentHashMap<String, String> microArrayUserIdMap;
    /**
     * Maps a stored sample value to the value written for it. The green and red sample fields of
     * each metadata row are replaced through this map when their value is one of its keys.
     */
    private HashMap<String, String> genotypeRefrences;

    /**
     * Path of an encrypted properties file; performMigration decrypts it and reads the two keys
     * below, each holding a comma-separated list.
     */
    private String MICROARRAY_COLUMNS_FILE = CGHUtil.getProperty("MICROARRAY_COLUMNS_FILE");
    private String FEATURES_COLUMNS = "features_columns";
    private String MICROARRAY_CHR_COLUMNS = "columns_data";
    /**
     * Upper bound on how many array ids one worker batch holds, default 1; threadSize caps worker
     * threads per design the same way.
     */
    private int arrayBatchSize = MigrationUtil.getProperty("BATCH_SIZE_PER_ENTITY_THREAD", 1);
    private final int threadSize = MigrationUtil.getProperty("NO_OF_THREADS_PER_ENTITY", 1);
    /**
     * When false, no tabix files are written and a batch's status depends only on its database
     * steps.
     */
    private final boolean GENERATE_TABIX_DATA = MigrationUtil.getProperty("GENERATE_TABIX_DATA_FOR_MICROARRAY", true);
    /**
     * Set by a failing worker. performMigration returns false when it is set after all designs
     * have run; no shown code resets it, so it stays set for this instance.
     */
    private boolean isErrorInMicroarray;

    /**
     * Runs the whole migration. Returns false when a batch failed or a DataAccessException
     * escaped. An interrupt while taking a batch restores the thread's interrupt flag and returns
     * true. Other runtime exceptions are not caught here.
     */
    @Override
    public boolean performMigration() {
        objLogger.debug("In perform migration API of MicroArray entity");
        boolean isMigrationDone = true;

        try {
            // Built first because saveMetdataOfMicroArrayInDatabase reads it from every worker.
            // Each row maps column 1 to column 2, and a later duplicate key replaces the earlier
            // value.
            this.genotypeRefrences = new HashMap<>();

            getOldDatabaseConnection().query(DatabaseQueryReaderForMigration.getQueryForKey("migration.get.all.genotype"), new RowMapper() {
                @Override
                public Object mapRow(ResultSet rs, int rowNum) throws SQLException {
                    // The mapper is used only for this side effect; the null it returns for each
                    // row is discarded.
                    genotypeRefrences.put(rs.getString(1), rs.getString(2));
                    return null;
                }
            });

            String commonStoragePath = MigrationUtil.getCommonStoragePathFromNewDB(false);
            // Output directory for per-array files. The name is appended to the storage path with
            // no separator added. A failed mkdirs is only logged, so the run continues.
            File microarraysDir = new File(commonStoragePath + "MicroArrays");
            if (!microarraysDir.exists()) {
                if (!microarraysDir.mkdirs()) {
                    objLogger.debug("File " + microarraysDir.getName() + " is not created in performMigration() API");
                }
            }

            double timeStamp1 = System.currentTimeMillis();
            // Both lookups finish before any worker starts. The design grouping drives the loop
            // below, and the start-time and user-id maps are read by workers without further
            // loading.
            final Map<String, List<String>> arrayIdDesignIdMap = getMicroArrayIdsPerDesign();
            fetchStartTimeForAllArrays();
            String message = "Time taken to fetch arrays with design :   = " + (System.currentTimeMillis() - timeStamp1);
            System.out.println(message);
            //Arrays are processed design ID wise:
            //load the design data for each design ID,
            //then fetch and store data of each array of that design
            if (arrayIdDesignIdMap != null) {
                // The column lists are split on commas without trimming. Each chromosome entry
                // must therefore equal a trimmed chromosome name from the feature data exactly, or
                // that chromosome's data is written as empty JSON.
                Properties prop = EncryptDecryptConfigFile.decryptPropertiesFile(MICROARRAY_COLUMNS_FILE);
                String[] featureColumns = prop.getProperty(FEATURES_COLUMNS).split(",");
                String[] chrColumns = prop.getProperty(MICROARRAY_CHR_COLUMNS).split(",");
                // Designs with at least this many features (default 700000) skip the sizing block
                // below and run with one thread and one array per batch.
                int featuresInMillionArray = CGHUtil.getProperty("FEATURES_IN_MILLION_ARRAY", 700000);
                // Iteration order of this HashMap is not defined, so a SNP# group may run before
                // or after the design it was derived from.
                for (Map.Entry<String, List<String>> mapEntry : arrayIdDesignIdMap.entrySet()) {
                    String designId = mapEntry.getKey();
                    List<String> arrayIdList = mapEntry.getValue();
                    if (arrayIdList != null && !arrayIdList.isEmpty()) {
                        // Loads this design's four lists into the shared fields and returns only
                        // after its loader pool has terminated, so the workers created below see
                        // the current design's lists.
                        generateDesignDataForMicroArray(designId);
                        int totalArrayCount = arrayIdList.size();
                        BlockingQueue<List<String>> blockingArrayQueue = new LinkedBlockingQueue<>();
                        int totalThreads = 1;
                        int arrayBatch = 1;
                        if (designChrFeatureList.size() < featuresInMillionArray) {
                            // Threads are the smallest of threadSize, the array count and the
                            // processor count; the batch size is arrays divided by threads, capped
                            // at arrayBatchSize. Example: 10 arrays, threadSize 4, 8 processors
                            // and arrayBatchSize 3 give 4 threads and a batch of 10 / 4 = 2, so
                            // five batches of two. Threads never exceed the array count, so the
                            // quotient is at least 1.
                            totalThreads = Math.min(totalArrayCount > threadSize ? threadSize : totalArrayCount, Runtime.getRuntime().availableProcessors());
                            int estimatedBatchSize = arrayIdList.size() / totalThreads;
                            arrayBatch = estimatedBatchSize > arrayBatchSize ? arrayBatchSize : estimatedBatchSize;
                        }
                        // Fixed pool of totalThreads; tasks submitted beyond that wait in the
                        // pool's own queue.
                        executorService = Executors.newFixedThreadPool(totalThreads);
                        int startIndex = 0;
                        int endIndex = arrayBatch;
                        // Cuts the id list into consecutive subList views of arrayBatch ids, the
                        // last one shorter when the count does not divide evenly: 7 ids with a
                        // batch of 3 give [0,3), [3,6) and [6,7). The views stay backed by
                        // arrayIdList, so that list is cleaned up only after the pool terminates.
                        while (startIndex < totalArrayCount) {
                            endIndex = endIndex < totalArrayCount ? endIndex : totalArrayCount;
                            blockingArrayQueue.add(arrayIdList.subList(startIndex, endIndex));
                            startIndex = endIndex;
                            endIndex += arrayBatch;
                        }
                        // SNP# keys come from getMicroArrayIdsPerDesign; they select the SNP
                        // insert queries and skip params and stats.
                        final boolean isSNPMicroArray = designId.startsWith("SNP#");
                        // Each pass builds one task that takes one batch, so the loop submits
                        // exactly one task per batch unless the submitting thread is interrupted.
                        while (!blockingArrayQueue.isEmpty() && !Thread.currentThread().isInterrupted()) {
                            Runnable runnable = new Runnable() {
                                // The take runs while the task is constructed, on the submitting
                                // thread, so each task owns one batch before submission. The queue
                                // is non-empty here, and an InterruptedException from take
                                // propagates to performMigration's catch.
                                List<String> microArrayIDList = blockingArrayQueue.take();

                                @Override
                                public void run() {

                                    // Once status turns false, the && chain below skips every
                                    // later step of this batch.
                                    boolean status = true;
                                    String logRatioInsertQuery = "";
                                    String otherColumnsInsertQuery = "";
                                    if (isSNPMicroArray) {
                                        logRatioInsertQuery = DatabaseQueryReaderForMigration.getQueryForKey("migration.add.microarray.logratio.data.in.snp.table");
                                        otherColumnsInsertQuery = DatabaseQueryReaderForMigration.getQueryForKey("migration.add.microarray.othercolumns.data.in.snp.table");
                                    } else {
                                        logRatioInsertQuery = DatabaseQueryReaderForMigration.getQueryForKey("migration.add.microarray.logratio.data.in.cgh.table");
                                        otherColumnsInsertQuery = DatabaseQueryReaderForMigration.getQueryForKey("migration.add.microarray.othercolumns.data.in.cgh.table");
                                    }
                                    List<Object[]> logRatioData = new ArrayList<>();
                                    List<List> otherColumnsData = new ArrayList<>();
                                    // One tabix creator per batch, sharing the design's lists; its
                                    // feature map is replaced for each array before that array's
                                    // files are written.
                                    MicroArrayTabixFileCreator tabixFileCreationObject = new MicroArrayTabixFileCreator();
                                    tabixFileCreationObject.setChrNamesList(designChrNameList);
                                    tabixFileCreationObject.setFeatureNumbersList(designChrFeatureList);
                                    tabixFileCreationObject.setProbesStartList(designChrStartList);
                                    tabixFileCreationObject.setProbesStopList(designChrStopList);
                                    tabixFileCreationObject.setColumns(chrColumns);
                                    tabixFileCreationObject.setFeatures(featureColumns);
                                    // The batch's ids joined with commas are passed as a single
                                    // query parameter to the metadata, params and stats queries.
                                    String arrayIdString = String.join(",", this.microArrayIDList);
                                    Map<String, Map<String, String>> recMetadataMap = getMetadataForMicroArray(arrayIdString, designId);
                                    for (String arrayID : microArrayIDList) {
                                        // Read from the old database once per array; the same map
                                        // feeds both the database rows and the tabix files.
                                        Map<String, Map<String,List<Object>>> featureMap = fetchArrayWiseFeatureMap(arrayID);
                                        tabixFileCreationObject.setFeatureMap(featureMap);
                                        // 26 slots: the array id at 0, one log ratio JSON per
                                        // chromosome column from 1 upward, and the date at 25, as
                                        // filled by computeLogRatioAndOtherColumnsData.
                                        Object[] logRatioDataForArray = new Object[26];
                                        if (status) {
                                            computeLogRatioAndOtherColumnsData(featureMap, chrColumns, arrayID, logRatioDataForArray, otherColumnsData, isSNPMicroArray);
                                        }
                                        // The row is added even after status has failed, with its
                                        // slots left null. No save runs in that case, since status
                                        // stays false.
                                        logRatioData.add(logRatioDataForArray);
                                        // A tabix failure turns status false, which skips
                                        // computation for the remaining arrays in this batch and
                                        // every later save. The creator receives the array id and
                                        // the common storage path.
                                        if (GENERATE_TABIX_DATA)
                                            status = status && tabixFileCreationObject.createTabixFilesForMicroArrays(new String[]{arrayID, commonStoragePath});
                                    }
                                    if (tabixFileCreationObject != null) {
                                        tabixFileCreationObject = null;
                                    }

                                    // Empty by default, so SNP batches pass empty stats to the
                                    // metadata save and give migrateParamsAndStats an empty batch.
                                    Map<String, HashMap<String, String>> paramsMap = new HashMap<>();
                                    Map<String, HashMap<String, String>> statsMap = new HashMap<>();

                                    // Stats are fetched before the metadata save because its
                                    // DerivativeOfLogRatioSD column comes from statsMap.
                                    if (!isSNPMicroArray) {
                                        paramsMap = getParamStatsData(arrayIdString, DatabaseQueryReaderForMigration.getQueryForKey("migration.get.params.in.batch"), false);
                                        statsMap = getParamStatsData(arrayIdString, DatabaseQueryReaderForMigration.getQueryForKey("migration.get.stats.in.batch"), true);
                                    }
                                    // Saves run in a fixed order: metadata, params and stats, log
                                    // ratios, then the other columns. Each runs only while every
                                    // earlier step of the batch succeeded.
                                    status =  status && saveMetdataOfMicroArrayInDatabase(recMetadataMap, statsMap);

                                    if (recMetadataMap != null) {
                                        recMetadataMap.clear();
                                        recMetadataMap = null;
                                    }

                                    status =  status && migrateParamsAndStats(arrayIdString, paramsMap, statsMap);

                                    paramsMap = null;
                                    statsMap = null;

                                    //Save log ratio data
                                    status = status && saveLogRatioDataInDatabase(logRatioInsertQuery, logRatioData);

                                    // Clear arrays after done migration
                                    if (logRatioData != null) {
                                        logRatioData.clear();
                                        logRatioData = null;
                                    }

                                    //Save other columns data
                                    status = status &&  saveOtherColumnsDataInDatabase(otherColumnsInsertQuery, otherColumnsData);

                                    // Clear arrays after done migration
                                    if (otherColumnsData != null) {
                                        otherColumnsData.clear();
                                        otherColumnsData = null;
                                    }

                                    // shutdown executor service on an error occured
                                    if (!status) {
                                        // The shared flag makes performMigration return false
                                        // later. shutdownNow on the design's pool interrupts
                                        // running batches and cancels those not yet started.
                                        setErrorInMicroarray(true);
                                        executorService.shutdownNow();
                                    }
                                }
                            };

                            executorService.submit(runnable);
                        }

                        // shutdown lets every submitted batch finish. The empty loop then spins
                        // until the pool reports termination, so the design fields are not
                        // replaced while a worker still reads them.
                        executorService.shutdown();
                        do {
                            // wait until all threads are finish
                        } while (!executorService.isTerminated());

                        // Cleanup comes only after termination, because workers read these lists
                        // and the batch views over arrayIdList.
                        MigrationUtil.cleanUpObject(designChrFeatureList);
                        MigrationUtil.cleanUpObject(designChrNameList);
                        MigrationUtil.cleanUpObject(designChrStartList);
                        MigrationUtil.cleanUpObject(designChrStopList);
                        MigrationUtil.cleanUpObject(blockingArrayQueue);
                        MigrationUtil.cleanUpObject(arrayIdList);
                        executorService = null;
                    }
                }
            }

            // A failed batch in any design returns here, before the logs table is copied and
            // before the shared maps are cleaned up.
            if (isErrorInMicroarray()) {
                return false;
            }

            // Logs are copied in one batch after every design has finished, mapped from the old
            // rows by DnaMicroArrayLogsMapper.
            List<DnaMicroArrayLogs> microArrayLogs = getOldDatabaseConnection().query(DatabaseQueryReaderForMigration.getQueryForKey("migration.get.microarray.logs.table.data"),
                    new DnaMicroArrayLogsMapper());
            saveLogsDataOfMicroArraysInDatabase("migration.add.microarray.logs.entries.in.new.database", microArrayLogs);

            MigrationUtil.cleanUpObject(arrayIdDesignIdMap);
            MigrationUtil.cleanUpObject(startTimeForAllArrays);
            MigrationUtil.cleanUpObject(microArrayUserIdMap);
            MigrationUtil.cleanUpObject(microArrayLogs);
            MigrationUtil.cleanUpObject(genotypeRefrences);

        } catch (DataAccessException dataAccExcep) {
            dataAccExcep.printStackTrace();
            objLogger.error(new CGHException(CGHException.GENERIC_ERROR, dataAccExcep));
            isMigrationDone = false;
        } catch (InterruptedException e) {
            // Restores the interrupt flag that the exception cleared and returns true, skipping
            // the remaining designs and the logs step.
            Thread.currentThread().interrupt();
            return true;
        }

        objLogger.debug("Exiting performMigration() API of MicroArray Entity");
        return isMigrationDone;
    }


    public boolean isErrorInMicroarray() {
        return isErrorInMicroarray;
    }

    /**
     * Called by a worker with true when its batch fails.
     */
    public void setErrorInMicroarray(boolean errorInMicroarray) {
        isErrorInMicroarray = errorInMicroarray;
    }

    /**
     * Loads four design columns on a small pool: one worker on macOS, otherwise up to four, never
     * more than the processor count. Each task assigns its result to a field, and the method
     * returns only after the pool terminates. An empty design id leaves the fields as they were;
     * exceptions are logged and not rethrown.
     */
    private void generateDesignDataForMicroArray(String designId) {
        try {
            if (!designId.equals("")) {
                int totalDeamonThreads = Util.isMacOS ? 1 : 4;
                ExecutorService deamonExecutor = Executors.newFixedThreadPool(Math.min(Runtime.getRuntime().availableProcessors(), totalDeamonThreads));
                deamonExecutor.submit(new Runnable() {
                    @Override
                    public void run() {
                        designChrFeatureList = getColumnsDataFromDesign(designId, "FeatureNum");
                    }
                });

                deamonExecutor.submit(new Runnable() {
                    @Override
                    public void run() {
                        designChrStartList = getColumnsDataFromDesign(designId, "Start");
                    }
                });
                deamonExecutor.submit(new Runnable() {
                    @Override
                    public void run() {
                        designChrStopList = getColumnsDataFromDesign(designId, "Stop");
                    }
                });
                deamonExecutor.submit(new Runnable() {
                    @Override
                    public void run() {
                        designChrNameList = getChrNamesDataFromDesign(designId, "ChrName");
                    }
                });
                // The spin ends only when all four tasks have finished. A query failure inside a
                // task leaves that field as an empty list, since the loaders catch their own
                // exceptions.
                deamonExecutor.shutdown();
                do {
                    // wait until all threads are finish
                } while (!deamonExecutor.isTerminated());

                deamonExecutor = null;
            }
        } catch (Exception exception) {
            exception.printStackTrace();
            objLogger.error(new CGHException(CGHException.GENERIC_ERROR, exception));
        }
    }

    @Override
    public void cleanUp() {

    }

    /**
     * Reads metadata attributes for a batch of ids in one query and returns id to (attribute name
     * to value), with attributes in row order. Rows must arrive grouped by microarray id: a new
     * map starts whenever the id differs from the previous row's, ignoring case, so an id that
     * reappears later replaces its earlier map. Any exception is logged and yields an empty map.
     */
    private Map<String, Map<String, String>> getMetadataForMicroArray(String microArrayIds, String designID) {
        objLogger.debug("Start of getMetadataForMicroArray API with ID = " + microArrayIds);
        Map<String, Map<String, String>> recMetadataMap = new HashMap<>();
        try {
            Object resultObj = getOldDatabaseConnection().query(DatabaseQueryReaderForMigration.getQueryForKey("migration.get.microarray.metadata.in.batch"), new String[]{microArrayIds},
                    new ResultSetExtractor() {
                        @Override
                        public Map<String, Map<String, String>> extractData(ResultSet rs) throws SQLException,
                                DataAccessException {
                            Map<String, Map<String, String>> metadataMap = new HashMap<>();

                            String previousArrId = "";
                            String arrId = "";
                            Map<String, String> metaData = new LinkedHashMap<>();
                            while (rs.next()) {
                                arrId = rs.getString("microarray_id");
                                if (!previousArrId.equalsIgnoreCase(arrId)) {
                                    metadataMap.put(arrId, new LinkedHashMap<>());
                                    metaData = metadataMap.get(arrId);
                                    previousArrId = arrId;
                                }
                                String attrName = rs.getString("attribute_name");
                                String value = rs.getString("value");
                                // For a SNP# batch, a designid attribute whose value is "Only
                                // Stats & Params" is replaced by the design id being migrated.
                                if (attrName != null && attrName.equals("designid") && value.equals("Only Stats & Params") && microArrayIds.startsWith("SNP#")) {
                                    value = designID;
                                }
                                metaData.put(attrName, value);
                            }

                            return metadataMap;
                        }
                    });

            if (resultObj != null) {
                recMetadataMap = (Map<String, Map<String, String>>) resultObj;
            }
        } catch (Exception exception) {
            exception.printStackTrace();
            objLogger.error(new CGHException(CGHException.GENERIC_ERROR, exception));
        }
        objLogger.debug("End of getMetadataForMicroArray API with ID = " + microArrayIds);
        return recMetadataMap;
    }

    /**
     * Inserts one metadata row per array id in recMetadataMap, using the map's key set as the
     * batch. Seven attributes go into dedicated columns and the rest into a JSON column. Returns
     * false after logging if the batch throws.
     */
    private boolean saveMetdataOfMicroArrayInDatabase(final Map<String, Map<String, String>> recMetadataMap, final Map<String, HashMap<String, String>> statsMap) {
        objLogger.debug("Start of insertMetdataOfMicroArrayInNewDB API");
        try {
            final ArrayList<String> arrayIds = new ArrayList<>(recMetadataMap.keySet());
            getNewDatabaseConnection().batchUpdate(DatabaseQueryReaderForMigration.getQueryForKey("migration.add.microarray.metadata.in.table"), new BatchPreparedStatementSetter() {
                public void setValues(PreparedStatement ps, int i) throws SQLException {

                    String microArrayID = arrayIds.get(i);
                    objLogger.debug("Start of insertMetdataOfMicroArrayInNewDB for microarray ID : " + microArrayID);
                    Map<String, String> recordMetadata = recMetadataMap.get(microArrayID);
                    ps.setString(1, microArrayID);
                    ps.setString(2, "");
                    // Looked up by the id as stored, including any SNP# prefix.
                    ps.setString(3, microArrayUserIdMap.get(microArrayID));
                    ps.setString(4, (recordMetadata.get("Array ID") != null) ? recordMetadata.get("Array ID") : "");
                    ps.setString(5, (recordMetadata.get("Global Display Name") != null) ? recordMetadata.get("Global Display Name") : "");
                    String greenSample = recordMetadata.get("Green Sample");
                    // Sample values that are keys of genotypeRefrences are replaced by their
                    // mapped value; missing values become empty strings.
                    if (genotypeRefrences.containsKey(greenSample)) {
                        greenSample = genotypeRefrences.get(greenSample);
                    }
                    ps.setString(6, (greenSample != null) ? greenSample : "");
                    String redSample = recordMetadata.get("Red Sample");
                    if (genotypeRefrences.containsKey(redSample)) {
                        redSample = genotypeRefrences.get(redSample);
                    }
                    ps.setString(7, (redSample != null) ? redSample : "");
                    // Parsed as an integer, defaulting to 1 when absent; a non-numeric value
                    // throws NumberFormatException, which fails the whole batch.
                    ps.setInt(8, (recordMetadata.get("Polarity") != null) ? Integer.parseInt(recordMetadata.get("Polarity")) : 1);
                    ps.setString(10, recordMetadata.get("designid") != null ? recordMetadata.get("designid") : "");
                    ps.setString(11, recordMetadata.get("Gender") != null ? recordMetadata.get("Gender") : "");
                    // Empty string when the array has no stats, as for every SNP batch, whose
                    // statsMap is empty.
                    ps.setString(12, statsMap.get(microArrayID) != null ? statsMap.get(microArrayID).get("DerivativeOfLogRatioSD") : "");

                    // remove keys which are added in column
                    recordMetadata.remove("Array ID");
                    recordMetadata.remove("Global Display Name");
                    recordMetadata.remove("Green Sample");
                    recordMetadata.remove("Red Sample");
                    recordMetadata.remove("Polarity");
                    recordMetadata.remove("designid");
                    recordMetadata.remove("Gender");
                    // Parameter 9 is bound last because the JSON is built only after the seven
                    // column attributes are removed. The removal changes recMetadataMap itself.
                    ps.setString(9, JSONUtil.convertObjectToJSON(recordMetadata));

                    objLogger.debug("End of insertMetdataOfMicroArrayInNewDB for microarray ID : " + microArrayID);
                }

                public int getBatchSize() {
                    return arrayIds.size();
                }

            });
        } catch (Exception e) {
            e.printStackTrace();
            objLogger.error(new CGHException(CGHException.GENERIC_ERROR, e));
            return false;
        }

        objLogger.debug("End of insertMetdataOfMicroArrayInNewDB API");
        return true;
    }

    /**
     * Inserts every log entry in one batch, binding date, id, user id, status and sample info as
     * parameters 1 to 5. A null entry leaves its parameters unbound. Returns false after logging
     * on any exception.
     */
    private boolean saveLogsDataOfMicroArraysInDatabase(String queryKey, final List<DnaMicroArrayLogs> microArrayLogs) {
        try {

            getNewDatabaseConnection().batchUpdate(DatabaseQueryReaderForMigration.getQueryForKey(queryKey), new BatchPreparedStatementSetter() {
                public void setValues(PreparedStatement ps, int i) throws SQLException {
                    DnaMicroArrayLogs logs = microArrayLogs.get(i);
                    if (logs != null) {
                        ps.setTimestamp(1, logs.getDate());
                        ps.setString(2, logs.getId());
                        ps.setString(3, logs.getUserid());
                        ps.setString(4, logs.getStatus());
                        ps.setString(5, logs.getSampleInfo());
                    }

                }

                public int getBatchSize() {
                    return microArrayLogs.size();
                }

            });
        } catch (Exception e) {
            e.printStackTrace();
            objLogger.debug("Error while migrating data for microarray logs table...");
            objLogger.error(new CGHException(CGHException.GENERIC_ERROR, e));
            return false;
        }
        return true;
    }

    /**
     * Reads rows that each carry a chromosome and a serialized chunk of one design column. It
     * sorts them with DesignDataComparator and appends each deserialized list, so the result runs
     * chromosome by chromosome from 1 upward, then X, then Y. Returns an empty list when there are
     * no rows or on any exception.
     */
    private List<Integer> getColumnsDataFromDesign(String designIds, String columnName) {
        objLogger.debug("Start of getColumnsDataFromDesign API");
        List<Integer> columnDataList = new ArrayList<>();
        try {
            List<Map<String, Object>> resultObj = AbstractMigrateEntity.getOldDatabaseConnection().queryForList(DatabaseQueryReaderForMigration.getQueryForKey("migration.get.feature.numbers.from.design.for.microarray"), new String[]{columnName, designIds});
            if (resultObj != null && resultObj.size() > 0) {
                // queryForList builds each row as Spring's LinkedCaseInsensitiveMap, which lets
                // the raw cast pass the rows to the comparator; key lookups on them ignore case.
                Collections.sort((List) resultObj, new DesignDataComparator());
                for (int i = 0; i < resultObj.size(); i++) {
                    Map<String, Object> resultMap = resultObj.get(i);
                    if (resultMap != null) {
                        columnDataList.addAll((List<Integer>) CGHUtil.deserialize((byte[]) resultMap.get("data")));
                    }
                }
            }
        } catch (Exception exception) {
            exception.printStackTrace();
            objLogger.error(new CGHException(CGHException.GENERIC_ERROR, exception));
        }
        objLogger.debug("End of getColumnsDataFromDesign API");
        return columnDataList;
    }

    /**
     * Same query and ordering as getColumnsDataFromDesign, but each chunk deserializes to a list
     * of strings.
     */
    private List<String> getChrNamesDataFromDesign(String designIds, String columnName) {
        objLogger.debug("Start of getChrNamesDataFromDesign API");
        List<String> designChrNameList = new ArrayList<>();
        try {
            List<Map<String, Object>> resultObj = AbstractMigrateEntity.getOldDatabaseConnection().queryForList(DatabaseQueryReaderForMigration.getQueryForKey("migration.get.feature.numbers.from.design.for.microarray"), new String[]{columnName, designIds});
            if (resultObj != null && resultObj.size() > 0) {
                Collections.sort((List) resultObj, new DesignDataComparator());
                for (int i = 0; i < resultObj.size(); i++) {
                    Map<String, Object> resultMap = resultObj.get(i);
                    if (resultMap != null) {
                        designChrNameList.addAll((List<String>) CGHUtil.deserialize((byte[]) resultMap.get("data")));
                    }
                }
            }
        } catch (Exception exception) {
            exception.printStackTrace();
            objLogger.error(new CGHException(CGHException.GENERIC_ERROR, exception));
        }
        objLogger.debug("End of getChrNamesDataFromDesign API");
        return designChrNameList;
    }

    // Grouping micro-array ids based on design-id, with extra "SNP#" groups for wrapper arrays
    private Map<String, List<String>> getMicroArrayIdsPerDesign() {
        // Rows must arrive grouped by design_id. A new list starts when the design differs from
        // the previous row's, ignoring case, so a design that reappears after another replaces its
        // earlier list. An exception is logged and returns the map built so far, which is empty if
        // the query failed.
        Map<String, List<String>> designArrayIdAssoc = new HashMap<String, List<String>>();
        try {
            Object resultObj = getOldDatabaseConnection().query(DatabaseQueryReaderForMigration.getQueryForKey("migration.get.full.array.id.by.design"),
                    new ResultSetExtractor() {
                        @Override
                        public Map<String, List<String>> extractData(ResultSet rs) throws SQLException,
                                DataAccessException {
                            Map<String, List<String>> mapData = new HashMap<String, List<String>>();
                            String previousDesignId = "";
                            String designId = "";
                            List<String> arrayIdList = new ArrayList<String>();
                            while (rs.next()) {
                                String arrayId = rs.getString("microarray_id");
                                designId = rs.getString("design_id");
                                if (!previousDesignId.equalsIgnoreCase(designId)) {
                                    mapData.put(designId, new ArrayList<String>());
                                    arrayIdList = mapData.get(designId);
                                    previousDesignId = designId;
                                }
                                arrayIdList.add(arrayId);
                            }
                            return mapData;
                        }
                    });

            if (resultObj != null) {
                designArrayIdAssoc = (Map<String, List<String>>) resultObj;
            }
            // Ids containing the simple name of MicroArrayWrapper are also listed under a second
            // key made of SNP# and the design key, each id prefixed the same way. Example: design
            // D with ids A and B, where only B contains the name, keeps D mapped to [A, B] and
            // gains SNP#D mapped to [SNP#B].
            final String microArrayWrapperClassName = MicroArrayWrapper.class.getName();
            final String microArrayWrapperSimpleName = microArrayWrapperClassName.substring(microArrayWrapperClassName.lastIndexOf(".") + 1);
            // New groups go into a separate map and are merged after the loop, since adding keys
            // to a HashMap while iterating its entry set would throw
            // ConcurrentModificationException.
            Map<String, List<String>> designSNPAssoc = new HashMap<>();
            for (Map.Entry<String, List<String>> designArrayEntry : designArrayIdAssoc.entrySet()) {
                List<String> arrayIds = designArrayEntry.getValue();
                if (arrayIds != null && !arrayIds.isEmpty()) {
                    List<String> snpIds = arrayIds.stream().filter(id -> id.contains(microArrayWrapperSimpleName)).map(s -> "SNP#" + s).collect(Collectors.toList());
                    if (snpIds != null && !snpIds.isEmpty()) {
                        designSNPAssoc.put("SNP#" + designArrayEntry.getKey(), snpIds);
                    }
                }
            }
            if (designSNPAssoc.size() > 0) {
                designArrayIdAssoc.putAll(designSNPAssoc);
            }

        } catch (Exception exception) {
            exception.printStackTrace();
            objLogger.error(new CGHException(CGHException.GENERIC_ERROR, exception));
        }
        return designArrayIdAssoc;
    }

    /**
     * Builds chromosome to (column name to values) for one array from two queries: first the
     * bit-index map for boolean columns, then the per-chromosome column blobs. Returns an empty
     * map when the query result is null. Exceptions from the queries are not caught here and
     * propagate to the caller.
     */
    protected Map<String, Map<String, List<Object>>> fetchArrayWiseFeatureMap(final String arrayId) {

        Object boolNameBitResultObj = getOldDatabaseConnection().query(DatabaseQueryReaderForMigration.getQueryForKey("migration.get.feature.map.bit.index.data.in.batch"),
                new String[]{arrayId, "BooleanColNameBitIndexMap"},
                new ResultSetExtractor() {
                    @Override
                    public HashMap<String, Integer> extractData(ResultSet rs) throws SQLException,
                            DataAccessException {
                        // If several rows match, the last non-null deserialized map wins; with no
                        // rows the result is null, which is replaced by an empty map below.
                        HashMap<String, Integer> boolColNameBitIndexMapInfo = null;
                        while (rs.next()) {
                            Object resultObj = CGHUtil.deserialize(rs.getBytes("data"));
                            if (resultObj != null) {
                                boolColNameBitIndexMapInfo = (HashMap<String, Integer>) resultObj;
                            }
                        }
                        return boolColNameBitIndexMapInfo;
                    }
                });

        final HashMap<String, Integer> booleanColNameBitIndexMap = (boolNameBitResultObj != null ? (HashMap<String, Integer>) boolNameBitResultObj : new HashMap<>());

        Object resultObj = getOldDatabaseConnection().query(DatabaseQueryReaderForMigration.getQueryForKey("migration.get.feature.map.data.in.batch"),
                new String[]{arrayId},
                new ResultSetExtractor() {
                    @Override
                    public Map<String, Map<String,List<Object>>> extractData(ResultSet rs) throws SQLException,
                            DataAccessException {
                        String previousChrName = "";
                        String chrName = "";
                        Map<String, Map<String,List<Object>>> featureMap = new HashMap<>();
                        Map<String, List<Object>> featureValueMap = null;
                        while (rs.next()) {
                            // Chromosome names are trimmed, and rows must arrive grouped by
                            // chromosome: a new inner map starts when the name differs from the
                            // previous row's, ignoring case. A row whose name trims to empty
                            // before any other chromosome is dropped, because featureValueMap is
                            // still null.
                            chrName = rs.getString("chromosome_name").trim();
                            if (!chrName.equalsIgnoreCase(previousChrName)) {
                                featureMap.put(chrName.trim(), new LinkedHashMap<>());
                                featureValueMap = featureMap.get(chrName);
                                previousChrName = chrName;
                            }
                            String columnName = rs.getString("column_name");
                            Object resultObj = CGHUtil.deserialize(rs.getBytes("data"));
                            List<Object> finalData = null;
                            if (columnName != null && !columnName.equals("BitSetArrayOfBoolCols")) {
                                // String, int and float arrays become lists of boxed values; any
                                // other type is stored as a null list under the column name.
                                if (resultObj instanceof String[]) {
                                    finalData = Arrays.stream((String[]) resultObj).collect(Collectors.toList());
                                } else if (resultObj instanceof int[]) {
                                    finalData = Arrays.stream((int[]) resultObj).boxed().collect(Collectors.toList());
                                } else if (resultObj instanceof float[]) {
                                    float[] finalArray = (float[]) resultObj;
                                    finalData = IntStream.range(0, finalArray.length).mapToObj(i -> finalArray[i]).collect(Collectors.toList());
                                }

                                if (featureValueMap != null) {
                                    featureValueMap.put(columnName.trim(), finalData);
                                }
                            } else {
                                // boolean columns are packed as bits, one BitSet per feature
                                if (booleanColNameBitIndexMap != null) {
                                    // The blob holds one BitSet per feature, and each boolean
                                    // column gets a list of its bit across features. Example: with
                                    // the index map {flag: 2} and three BitSets, flag maps to
                                    // [b0.get(2), b1.get(2), b2.get(2)]. A row whose column name
                                    // is null also lands in this branch.
                                    BitSet[] boolColBitsetArr = (BitSet[]) resultObj;
                                    for (String name : booleanColNameBitIndexMap.keySet()) {
                                        List<Object> data = new ArrayList<>();
                                        IntStream.range(0, boolColBitsetArr.length)
                                                .forEach(bitIndex ->
                                                        data.add(boolColBitsetArr[bitIndex].get(booleanColNameBitIndexMap
                                                                .get(name))));
                                        if (featureValueMap != null) {
                                            featureValueMap.put(name.trim(), data);
                                        }
                                    }
                                }
                            }
                        }
                        return featureMap;
                    }
                });
        return (resultObj != null ? (HashMap<String, Map<String,List<Object>>>) resultObj : new HashMap<>());
    }

    /**
     * Writes one row per array with its stats and params as JSON. The batch ids come from
     * paramMap, or from statsMap when paramMap is empty; for SNP batches both are empty, so the
     * batch is empty. When a map is empty, null is passed to the JSON conversion for its column.
     * Returns false after logging on any exception.
     */
    private boolean migrateParamsAndStats(String arrayIdsStr, Map<String, HashMap<String, String>> paramMap, final Map<String, HashMap<String, String>> statsMap) {
        try {
            if (paramMap != null && statsMap != null) {
                final ArrayList<String> microArrayIdList = new ArrayList<>(paramMap.size() > 0 ? paramMap.keySet() : statsMap.keySet());
                getNewDatabaseConnection().batchUpdate(DatabaseQueryReaderForMigration.getQueryForKey("migration.add.microarray.stats.params.data.in.table"),
                        new BatchPreparedStatementSetter() {
                            public void setValues(PreparedStatement ps, int i) throws SQLException {
                                String microArrayId = microArrayIdList.get(i);
                                objLogger.debug("Start of migrateParamsAndStats for microarray ID : " + microArrayId);
                                ps.setString(1, microArrayId);
                                ps.setString(2, JSONUtil.convertObjectToJSON((statsMap.size() == 0 ? null : statsMap.get(microArrayId))));
                                ps.setString(3, JSONUtil.convertObjectToJSON((paramMap.size() == 0 ? null : paramMap.get(microArrayId))));
                                objLogger.debug("End of migrateParamsAndStats for microarray ID : " + microArrayId);
                            }

                            public int getBatchSize() {
                                return microArrayIdList.size();
                            }

                        });
            }
        } catch (Exception e) {
            e.printStackTrace();
            objLogger.error(new CGHException(CGHException.GENERIC_ERROR, e));
            return false;
        }
        return true;
    }

    /**
     * Reads name and value pairs for a batch of ids and returns id to (name to value). Ids are
     * trimmed, and rows must arrive grouped by id as in the metadata reader. A repeated name
     * within an id overwrites the earlier value. Exceptions from the query propagate to the
     * caller.
     */
    private Map<String, HashMap<String, String>> getParamStatsData(String arrayIdsStr, String query, boolean isStats) {
        Object resultObj = getOldDatabaseConnection().query(query, new String[]{arrayIdsStr}, new ResultSetExtractor() {
            @Override
            public Map<String, HashMap<String, String>> extractData(ResultSet rs) throws SQLException,
                    DataAccessException {
                Map<String, HashMap<String, String>> paramStatsMap = new HashMap<>();
                HashMap<String, String> paramOrStatsMap = null;
                String name = "";
                String idStr = "";
                String previousIdStr = "";
                while (rs.next()) {
                    idStr = rs.getString("id").trim();
                    if (!idStr.equalsIgnoreCase(previousIdStr)) {
                        paramStatsMap.put(idStr, new HashMap<>());
                        paramOrStatsMap = paramStatsMap.get(idStr);
                        previousIdStr = idStr;
                    }
                    name = rs.getString("name");
                    String value = rs.getString("value");
                    if (paramOrStatsMap != null) {
                        paramOrStatsMap.put(name, value);
                    }
                }
                return paramStatsMap;
            }
        });
        return (resultObj != null ? (HashMap<String, HashMap<String, String>>) resultObj : new HashMap<>());
    }

    /**
     * Loads creation timestamps and user ids for all arrays with two queries, each mapping column
     * 1 to column 2, into the two shared maps before any worker runs. ConcurrentHashMap rejects
     * null keys and values, so a row with a null in either column makes put throw.
     */
    private void fetchStartTimeForAllArrays() {
        Object resultObj = getOldDatabaseConnection().query(DatabaseQueryReaderForMigration.getQueryForKey("migration.get.microarray.date.in.batch"),
                new ResultSetExtractor() {
                    @Override
                    public ConcurrentHashMap<String, Timestamp> extractData(ResultSet rs) throws SQLException,
                            DataAccessException {
                        ConcurrentHashMap<String, Timestamp> timeMap = new ConcurrentHashMap<>();
                        while (rs.next()) {
                            timeMap.put(rs.getString(1), rs.getTimestamp(2));
                        }
                        return timeMap;
                    }
                });
        // A null extractor result is replaced by an empty map, so later lookups return null
        // instead of failing on a null map.
        startTimeForAllArrays = (resultObj != null ? (ConcurrentHashMap<String, Timestamp>)resultObj : new ConcurrentHashMap<>());

        resultObj = getOldDatabaseConnection().query(DatabaseQueryReaderForMigration.getQueryForKey("migration.get.microarray.user.id.in.batch"),
                new ResultSetExtractor() {
                    @Override
                    public ConcurrentHashMap<String, String> extractData(ResultSet rs) throws SQLException,
                            DataAccessException {
                        ConcurrentHashMap<String, String> userIdMap = new ConcurrentHashMap<String, String>();
                        while (rs.next()) {
                            userIdMap.put(rs.getString(1), rs.getString(2));
                        }
                        return userIdMap;
                    }
                });
        microArrayUserIdMap = (resultObj != null ? (ConcurrentHashMap<String, String>)resultObj : new ConcurrentHashMap<>());

    }

    /**
     * To clean Objects
     *
     * @param object_to_clean
     */
    public <S, T> void cleanUpObject(Map<S, T> object_to_clean) {
        // Clears the entries of the map passed in; a null map is ignored.
        if (object_to_clean != null) {
            object_to_clean.clear();
            object_to_clean = null;
        }
    }

    /**
     * Binds all elements but the last of each row as strings, in order, and returns false on
     * failure. For a 26-slot row, parameters 1 to 25 get text and parameter 26 the date.
     * String.valueOf turns a null slot into the text "null". On failure every row's id and last
     * element go to standard error first.
     */
    public boolean saveLogRatioDataInDatabase(String query, final List<Object[]> logRatioDataInBatch) {
        objLogger.debug("Start of saveCGHLogRatioDataInDatabase API");
        try {
            // Saving logRatio data; the last element of each row is the date
            getNewDatabaseConnection().batchUpdate(query,
                    new BatchPreparedStatementSetter() {

                        public void setValues(PreparedStatement ps, int i) throws SQLException {
                            Object[] logRatioData = logRatioDataInBatch.get(i);
                            int index = 0;
                            // The loop stops one short of the end, leaving the final slot for
                            // setDate.
                            while (index < logRatioData.length -1) {
                                ps.setString(index + 1, String.valueOf(logRatioData[index]));
                                index++;
                            }
                            ps.setDate(index + 1, (Date) logRatioData[index]);
                        }

                        public int getBatchSize() {
                            return logRatioDataInBatch.size();
                        }

                    });
        } catch (Exception e) {
            // Each print has its own try, so one bad row does not stop the rest from being listed.
            for (int i = 0; i < logRatioDataInBatch.size(); i++) {
                try {
                    Object[] logRatioData = logRatioDataInBatch.get(i);
                    System.err.println("array Id : " + logRatioData[0].toString() + ", timestamp : " + logRatioData[logRatioData.length - 1]);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            e.printStackTrace();
            objLogger.error(new CGHException(CGHException.GENERIC_ERROR, e));
            return false;
        }
        objLogger.debug("End of saveCGHLogRatioDataInDatabase API");

        return true;
    }


    /**
     * Fills one log ratio row and appends one other-columns row per entry of chrColumns, walking
     * the entries in configured order. Slot 0 holds the id, and slots 1 to 24 hold one JSON list
     * per chromosome entry in turn. Missing or empty lists become "{}".
     */
    private void computeLogRatioAndOtherColumnsData(Map<String, Map<String,List<Object>>> featureMap, String[] chrColumns, String microArrayId, Object[] logRatioDataForArray, List<List> otherColumnsData, boolean isSNPMicroArray) {
        logRatioDataForArray[0] = microArrayId;
        int count = 1;
        // Start times are keyed by the plain id, so the SNP# prefix is dropped for this lookup
        // only; the rows keep the prefixed id. With no recorded time, the installation date is
        // used.
        String micArrayId = isSNPMicroArray ? microArrayId.replace("SNP#", "") : microArrayId;
        Timestamp createdTimeForMicroArray = startTimeForAllArrays.get(micArrayId);
        Date mysqlDate = new Date(createdTimeForMicroArray != null ? createdTimeForMicroArray.getTime() : MigrationUtil.getInstallationDate().getTime());
        for (String chrName : chrColumns) {
            // The configured name is used as written against a HashMap keyed by trimmed names, so
            // matching is case-sensitive.
            Map<String,List<Object>> logRatioArr = featureMap.get(chrName);
            List<Object> otherColumnData = new ArrayList<>();
            otherColumnData.add(microArrayId);
            // Each other-columns row holds six values in the order saveOtherColumnsDataInDatabase
            // binds them: id, lower-cased chromosome, LogRatioError, rProcessedSignal,
            // gProcessedSignal and date.
            otherColumnData.add(chrName.toLowerCase());
            if (logRatioArr != null && logRatioArr.size() > 0) {
                List<Object> logRatioData = logRatioArr.get("LogRatio");
                if (logRatioData != null && logRatioData.size() > 0) {
                    logRatioDataForArray[count] = JSONUtil.convertObjectToJSON(logRatioData);
                } else {
                    logRatioDataForArray[count] = "{}";
                }
                count++;
                List<Object> logRatioDataError = logRatioArr.get("LogRatioError");
                if (logRatioDataError != null && logRatioDataError.size() > 0) {
                    otherColumnData.add(JSONUtil.convertObjectToJSON(logRatioDataError));
                } else {
                    otherColumnData.add("{}");
                }
                List<Object> rChannelData = logRatioArr.get("rProcessedSignal");
                if (rChannelData != null && rChannelData.size() > 0) {
                    otherColumnData.add(JSONUtil.convertObjectToJSON(rChannelData));
                } else {
                    otherColumnData.add("{}");
                }
                List<Object> gChannelData = logRatioArr.get("gProcessedSignal");
                if (gChannelData != null && gChannelData.size() > 0) {
                    otherColumnData.add(JSONUtil.convertObjectToJSON(gChannelData));
                } else {
                    otherColumnData.add("{}");
                }
            } else {
                // A chromosome absent from the feature data still takes its slot and its row, so
                // every array yields the same slot positions and row count.
                logRatioDataForArray[count] = "{}";
                otherColumnData.add("{}");
                otherColumnData.add("{}");
                otherColumnData.add("{}");
                count++;
            }
            otherColumnData.add(mysqlDate);
            otherColumnsData.add(otherColumnData);
        }

        // The date is kept in the last slot of the log ratio row
        logRatioDataForArray[25] = mysqlDate;
    }

    /**
     * Binds the six values of each row built by computeLogRatioAndOtherColumnsData. A null or
     * empty list skips the database call and returns true. Returns false after logging on any
     * exception.
     */
    public boolean saveOtherColumnsDataInDatabase(String query, final List<List> otherColumnsDataInBatch) {
        objLogger.debug("Start of saveOtherColumnsDataInDatabase API");
        try {
            if (otherColumnsDataInBatch != null && otherColumnsDataInBatch.size() > 0) {
                getNewDatabaseConnection().batchUpdate(query, new BatchPreparedStatementSetter() {
                    public void setValues(PreparedStatement ps, int i) throws SQLException {
                        // The cast holds because computeLogRatioAndOtherColumnsData builds each
                        // row as an ArrayList.
                        ArrayList otherColumnsData = (ArrayList) otherColumnsDataInBatch.get(i);
                        objLogger.debug("Start of saveOtherColumnsDataInDatabase for microarray ID : " + otherColumnsData.get(0) + " and chr : " + otherColumnsData.get(1));
                        ps.setString(1, (String) otherColumnsData.get(0));
                        ps.setString(2, (String) otherColumnsData.get(1));
                        ps.setString(3, (String) otherColumnsData.get(2));
                        ps.setString(4, (String) otherColumnsData.get(3));
                        ps.setString(5, (String) otherColumnsData.get(4));
                        ps.setDate(6, (Date) otherColumnsData.get(5));
                        objLogger.debug("End of saveOtherColumnsDataInDatabase for microarray ID : " + otherColumnsData.get(0) + " and chr : " + otherColumnsData.get(1));
                    }

                    public int getBatchSize() {
                        return otherColumnsDataInBatch.size();
                    }

                });
            }
        } catch (Exception e) {
            e.printStackTrace();
            objLogger.error(new CGHException(CGHException.GENERIC_ERROR, e));
            return false;
        }
        objLogger.debug("End of saveOtherColumnsDataInDatabase API");

        return true;
    }

    /**
     * This row mapper class maps rows of result set by converting to DnaMicroArrayLogs object
     */
    public class DnaMicroArrayLogsMapper implements RowMapper {

        /**
         * Maps the current row of the ResultSet to a DnaMicroArrayLogs object.
         *
         * @param rs     the ResultSet to map (pre-initialized for the current row)
         * @param rowNum the number of the current row
         * @return the result object for the current row
         * @throws SQLException if a SQLException is encountered getting
         *                      column values
         */
        @Override
        public Object mapRow(ResultSet rs, int rowNum) throws SQLException {
            // Columns are read by position, so the logs query must select sample info, status,
            // timestamp and user id in that order.
            DnaMicroArrayLogs logs = new DnaMicroArrayLogs();
            logs.setId(logs.getId());
            logs.setSampleInfo(rs.getString(1));
            logs.setStatus(rs.getString(2));
            logs.setDate(rs.getTimestamp(3));
            logs.setUserid(rs.getString(4));
            return logs;
        }
    }

    /**
     * Sorts design rows by their chromosome entry; both design loaders use it, so every design
     * list follows the same chromosome order.
     */
    public class DesignDataComparator implements Comparator<LinkedCaseInsensitiveMap> {

        /**
         * Compares two design rows by chromosome: numeric chromosomes in numeric
         * order, then X, then Y; any other name is compared as a string.
         *
         * @param o1 the first object to be compared.
         * @param o2 the second object to be compared.
         * @return a negative integer, zero, or a positive integer as the
         * first argument is less than, equal to, or greater than the
         * second.
         */
        @Override
        public int compare(LinkedCaseInsensitiveMap o1, LinkedCaseInsensitiveMap o2) {
            String chr1 = (String) o1.get("chromosome");
            String chr2 = (String) o2.get("chromosome");
            // The first three characters are dropped before parsing, so a value such as chr7
            // compares as 7. A value shorter than three characters throws
            // StringIndexOutOfBoundsException.
            String chr1Name = chr1.substring(3).trim();
            String chr2Name = chr2.substring(3).trim();
            int chr1Int = -1;
            int chr2Int = -1;
            try {
                chr1Int = Integer.parseInt(chr1Name);
            } catch (NumberFormatException ne) {
                // Non-numeric names get ranks: X gets 9995, Y gets 9996 and anything else 9997.
                // This places X and Y after every numeric chromosome below 9995.
                if (chr1Name.equalsIgnoreCase("X"))
                    chr1Int = 9995;
                else if (chr1Name.equalsIgnoreCase("Y"))
                    chr1Int = 9996;
                else
                    chr1Int = 9997;
            }
            try {
                chr2Int = Integer.parseInt(chr2Name);
            } catch (NumberFormatException ne) {
                if (chr2Name.equalsIgnoreCase("X"))
                    chr2Int = 9995;
                else if (chr2Name.equalsIgnoreCase("Y"))
                    chr2Int = 9996;
                else
                    chr2Int = 9997;
            }

            // If either side has rank 9997, plain string order decides. Examples: chr2 against
            // chr10 gives 2 < 10, so -1, where string order would put 10 first. chrX against chr22
            // gives 1. chrM against chr1 compares M with 1 as strings, so chr1 sorts first.
            if (chr1Int == 9997 || chr2Int == 9997)
                return chr1Name.compareTo(chr2Name);
            else {
                if (chr1Int < chr2Int)
                    return -1;
                else if (chr1Int > chr2Int)
                    return 1;
                else
                    return 0;

            }
        }

    }

}
