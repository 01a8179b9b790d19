/*
 * Migrates one record's aberrant intervals from the old database into the new one.
 * performMigration runs fetchIntervals and then addIntervalsInNewDB for the permanent tables, and
 * repeats both with the temp queries when the record status is 2. fetchIntervals reads the
 * interval rows, or rebuilds them from the record's deserialized binary blobs when there are none.
 * It then fills in score, depth, copy number and cytoband for each chromosome, loads notes, counts
 * intervals for the audit string and saves the results into the record's ISCN data.
 * addIntervalsInNewDB writes the shared intervalsList as two batch inserts, and setRecord and
 * setChrNames must be called before any of this, because every step reads both fields.
 */
package com.telvizo.migration.entity.RecordResult;

import com.telvizo.cgh.dal.entity.Condition;
import com.telvizo.cgh.dal.entity.Conditions;
import com.telvizo.cgh.dal.entity.Filter;
import com.telvizo.cgh.dal.entity.GenomeBuild;
import com.telvizo.cgh.exception.CGHException;
import com.telvizo.cgh.liteMultiSampleTriage.model.MSTInterval;
import com.telvizo.cgh.liteMultiSampleTriage.model.MSTIntervalInfo;
import com.telvizo.cgh.liteMultiSampleTriage.model.Note;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.cgh.util.CytoUtil;
import com.telvizo.cgh.util.ISCNUtil;
import com.telvizo.cgh.util.JSONUtil;
import com.telvizo.labs.cgh.Interval;
import com.telvizo.labs.cgh.analysis.AberrantInterval;
import com.telvizo.labs.cgh.analysis.IntervalTree;
import com.telvizo.migration.entity.AbstractMigrateEntity;
import com.telvizo.migration.util.DatabaseQueryReaderForMigration;
import com.telvizo.migration.util.MigrationUtil;
import com.telvizo.snp.loh.LOHInterval;

import java.math.BigDecimal;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.stream.Collectors;

import org.apache.log4j.Logger;
import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.BatchPreparedStatementSetter;
import org.springframework.jdbc.core.ResultSetExtractor;
import org.springframework.jdbc.core.RowMapper;

public class MigrateAberrantIntervalsStep extends AbstractMigrateEntity {

    /**
     * One generator is shared by every instance; computeInterval draws from it to add a 0 to 999
     * component to each generated interval id.
     */
    private final static Random randomGenerator = new Random();
    private static Logger objLogger = Logger.getLogger(MigrateAberrantIntervalsStep.class.getName());
    /**
     * Per-chromosome working state: cghIntervals, lohIntervals and intervalsCN are replaced each
     * time the chromosome changes, so they only describe the chromosome being processed at that
     * moment.
     */
    private List<AberrantInterval> cghIntervals;
    private List<Interval> lohIntervals;
    private List<Interval> intervalsCN;
    /**
     * Result of the current pass: it is filled by fetchIntervals and read by index in both batch
     * setters of addIntervalsInNewDB, so it must not change between those two calls.
     */
    private List<MSTIntervalInfo> intervalsList;
    /**
     * Ids of intervals whose LOH source reports deletion LOH; it is reset at the start of each
     * fetchIntervals pass and filled both in the enrichment loop and in computeInterval.
     */
    private List<String> deletionLOHIntervals;
    private MigrateRecord record;
    private Map<String, List<Note>> intervalNotes = null;
    /**
     * Counts keyed by type for algorithm-generated intervals and by state for all others; it stays
     * null until fetchIntervals has run, so getAuditHistoryString must be called after it.
     */
    private Map<String, Integer> intervalCountInAuditHistory;
    /**
     * Keyed by full chromosome name such as "chr7". It is created lazily and never reset inside
     * this class, so entries from the permanent pass stay when the temp pass runs.
     */
    private Map<String, List<Interval>> abs_CN_IntervalMap;
    /**
     * Indexed by chromosome number: element n names chromosome n, for example index 7 holding
     * "chr7".
     */
    private List<String> chrNames;

    @Override
    public boolean performMigration() {
        objLogger.debug(CGHUtil.getDebugMsg(1130, "performMigration"));

        try {
            // The status is read once before the permanent pass, so only the status held at the
            // start decides whether the temp pass runs.
            int iStatus = record.getStatus();

            // Order matters: fetchIntervals fills intervalsList and intervalNotes, which
            // addIntervalsInNewDB then reads.
            fetchIntervals(true);

            addIntervalsInNewDB(true);

            // Status 2 also needs the temp copies: the same fetch-and-insert cycle runs against
            // the ".temp" queries and overwrites the fields filled by the permanent pass.
            if(iStatus == 2){
                fetchIntervals(false);
                addIntervalsInNewDB(false);
            }

        } catch (Exception e) {
            // Failures are logged and rethrown, so true is returned only when every pass
            // completed.
            e.printStackTrace();
            objLogger.error(new Exception(e));
            throw e;
        } catch (Throwable e) {
            e.printStackTrace();
            objLogger.error(new Exception(e));
            throw e;
        }

        objLogger.debug(CGHUtil.getDebugMsg(1131, "performMigration"));

        return true;
    }

    private void fetchIntervals(boolean permanent) {
        objLogger.debug(CGHUtil.getDebugMsg(1130, "fetchIntervals"));
        String sAberrationResultId = record.getAberrationResultId();
        // Top-level key for the LOH and absolute copy number blobs, while the CGH interval trees
        // are keyed by the bare aberration result id.
        String binaryID = "SNP#" + sAberrationResultId;
        // Selects the query variant: for example "migration.get.aberrant.intervals" becomes
        // "migration.get.aberrant.intervals.temp" for the temp pass.
        String intervalQueryAppendix = permanent ? "" : ".temp";

        // Get Aberrant Intervals
        intervalsList = getOldDatabaseConnection().query(
                DatabaseQueryReaderForMigration.getQueryForKey("migration.get.aberrant.intervals" + intervalQueryAppendix),
                new Object[]{record.getAberrationResultId()},
                new RecordIntervalMapper()
        );

        boolean includeObject = false;
        objLogger.debug("***Number of Intervals present in Record = " + record.getRecordId() + " are " + intervalsList.size());

        // Reset for each pass so that ids from a previous pass are not carried into this record's
        // saved data.
        deletionLOHIntervals = new ArrayList<>();

        if (intervalsList != null && intervalsList.size() > 0) {
            // Sorting by chromosome groups the rows so that each chromosome's blobs are loaded
            // once per run of rows in the loop below; List.sort is stable, so rows keep their
            // query order within a chromosome.
            intervalsList.sort(Comparator.comparing(MSTInterval::getChr));
        } else {
            intervalsList = new ArrayList<>();
            // Only the permanent pass rebuilds intervals from the blob when no rows exist; an
            // empty temp pass leaves the list empty and still saves it.
            includeObject = permanent;
        }

        if (includeObject) {
            objLogger.debug("***Generating Intervals from Generic Blob for record = " + record.getRecordId());
            generateIntervalsFromGenericBlob(sAberrationResultId, binaryID);
        } else {
            objLogger.debug("***There are no empty intervals in record " + record.getRecordId());
            int chr = -1;
            String chrName = null;
            Map<String, GenomeBuild> mAssemblies =
                    MigrationUtil.getGenomeBuildForRecord(String.valueOf(record.getIscnData().get("Genome Build")));
            record.saveISCNDataForRecord("GENOME_BUILD_FOR_REC", mAssemblies);
            GenomeBuild genomeBuild = null;
            String chrShortName = "";

            for (MSTIntervalInfo interval : intervalsList) {
                int intervalChr = interval.getChr();
                // The blobs are reloaded only when the chromosome number changes, which depends on
                // the sort above.
                if (chr != intervalChr) {
                    chrName = chrNames.get(intervalChr);
                    // Strips the three-letter prefix, for example "chr12" becomes "12".
                    chrShortName = chrName.substring(("chr").length());
                    /** retrieve the intervals for this chromosome **/
                    IntervalTree ivTree = (IntervalTree) fetchDataFromGenericBlob(sAberrationResultId, "sample_0Intervals_", "sample_0Intervals_" + intervalChr);
                    if (ivTree != null) {
                        cghIntervals = new ArrayList<AberrantInterval>();
                        cghIntervals.addAll(Arrays.asList(ivTree.getAllIntervals()));
                    } else
                        cghIntervals = null;
                    Object object = fetchDataFromGenericBlob(binaryID, "V1_LOH_INTERVAL_", "V1_LOH_INTERVAL_" + chrName);
                    if (object != null)
                        lohIntervals = (List<Interval>) object;
                    else
                        lohIntervals = null;

                    //fetching abs_CN intervals
                    object = fetchDataFromGenericBlob(binaryID, "V1_ASCN_AbsCN_INTERVAL_", "V1_ASCN_AbsCN_INTERVAL_" + chrName);
                    if (object != null) {
                        intervalsCN = (List<Interval>) object;
                        if (abs_CN_IntervalMap == null)
                            abs_CN_IntervalMap = new HashMap<>();
                        if (intervalsCN != null)
                            abs_CN_IntervalMap.put(chrName, new ArrayList<>(intervalsCN));
                    } else
                        intervalsCN = null;

                    chr = intervalChr;
                    // May be null when the assembly map has no entry for this chromosome; cytoband
                    // is then left unset below.
                    genomeBuild = mAssemblies.get(chrName);
                }

                // Depth and score are zeroed first, so rows that are not algorithm-generated, or
                // that have no matching blob interval, are stored with 0.
                interval.setAberDepth(0);
                interval.setAberScore(0);

                if (interval.state.equalsIgnoreCase("Algorithm Generated")) {
                    final String type = interval.type;
                    // Intervals also take the LOH path when the chromosome has no CGH tree,
                    // whatever their type.
                    if (type.equalsIgnoreCase("LOH") || cghIntervals == null) {
                        /***LOH Intervals***/
                        if (lohIntervals != null) {
                            // Copy number 2 is set only when LOH blob data exists; otherwise the
                            // row keeps whatever copy number it already carried.
                            interval.setCopyNumber(2);
                            lohIntervals.stream().forEach(obj -> {
                                Interval lohInterval = obj;
                                // Blob intervals are matched to rows only by exact start and end
                                // position.
                                if ((lohInterval.begPos == interval.start) && (lohInterval.endPos == interval.stop)) {
                                    if (lohInterval instanceof LOHInterval) {
                                        // The score is converted through its string form into a
                                        // Float before it is set.
                                        interval.setAberScore(Float.valueOf(String.valueOf(((LOHInterval) lohInterval).score)));
                                        if (((LOHInterval) lohInterval).isDeletionLOH()) {
                                            deletionLOHIntervals.add(interval.intervalId);
                                        }
                                    } else
                                        interval.setAberScore(0);
                                }
                            });
                        }
                    } else {
                        /***Non LOH Intervals***/
                        interval.setCopyNumber("Amplification".equals(type) || "Gain".equals(type) ? 3 : 1);
                        /***Get Aberration Depth, Aberration Score***/
                        cghIntervals.stream().forEach(obj -> {
                            AberrantInterval cghInterval = obj;
                            if ((cghInterval.begPos == interval.start) && (cghInterval.endPos == interval.stop)) {
                                interval.setAberScore(cghInterval.score);
                                interval.setAberDepth(cghInterval.depth);
                                // This return only ends the lambda for the current element; the
                                // stream still visits the remaining intervals.
                                return;
                            }
                        });
                        /***CopyNumber for Non LOH intervals***/
                        if (intervalsCN != null) {
                            // When a copy number interval has the same start and end, its cn value
                            // replaces the default of 3 or 1 set above.
                            intervalsCN.stream().forEach(obj -> {
                                if ((obj.begPos == interval.start) && (obj.endPos == interval.stop)) {
                                    interval.setCopyNumber(obj.cn);
                                    return;
                                }
                            });
                        }
                    }
                }

                if (null != genomeBuild)
                    interval.setCytoband(genomeBuild.getCytobandInfoStringForInterval(interval.start, interval.stop));

                // Set for every row, including those without a genome build, using the short name
                // of the current chromosome.
                interval.setChrName(chrShortName);
            }
        }

        // Notes are grouped by interval id through IntervalNotesExtractor and used later as JSON
        // in column 21 of the insert.
        intervalNotes = (Map<String, List<Note>>)
                getOldDatabaseConnection().query(
                        DatabaseQueryReaderForMigration.getQueryForKey("migration.get.interval.notes.by.id"),
                        new String[]{record.getAberrationResultId()},
                        new IntervalNotesExtractor()
                );

        // Five keys are seeded with 0 so that getAuditHistoryString prints 0, not null, for
        // categories that have no intervals.
        intervalCountInAuditHistory = new HashMap<String, Integer>();
        intervalCountInAuditHistory.put("Gain", 0);
        intervalCountInAuditHistory.put("Loss", 0);
        intervalCountInAuditHistory.put("LOH", 0);
        intervalCountInAuditHistory.put("Added", 0);
        intervalCountInAuditHistory.put("Edited", 0);

        for(MSTIntervalInfo interval: intervalsList){
            /** Audit History String**/
            if(interval.state.equals("Algorithm Generated")) {
                intervalCountInAuditHistory.put(interval.type, intervalCountInAuditHistory.getOrDefault(interval.type, 0) + 1);
            }else{
                intervalCountInAuditHistory.put(interval.state, intervalCountInAuditHistory.getOrDefault(interval.state, 0) + 1);
            }
        }

        // These entries are stored before ISCN generation, which reads the record's ISCN data map.
        record.saveISCNDataForRecord("Intervals", intervalsList);
        // The chromosome names are stored as an array, in the same index order as chrNames.
        record.saveISCNDataForRecord("chromosome", chrNames.toArray(new String[chrNames.size()]));
        record.saveISCNDataForRecord("deletionlohintervals", deletionLOHIntervals);

        ISCNUtil.generateISCNForMigration(record.getIscnData());

        objLogger.debug(CGHUtil.getDebugMsg(1131, "fetchIntervals"));
    }

    private void addIntervalsInNewDB(boolean permanent) {

        objLogger.debug(CGHUtil.getDebugMsg(1130, "addIntervalsInNewDB"));
        objLogger.debug("***Inserting Intervals Data of record " + record.getRecordId() + " in database");

        String resultDataFetchID = "";
        String additionalDataFetchID = "";
        // The permanent and temp passes differ only in which insert statements are used; the bound
        // values are the same.
        if (!permanent) {
            resultDataFetchID = "migration.add.record.result.temp.data";
            additionalDataFetchID = "migration.add.record.additional.result.temp.data";
        } else {
            resultDataFetchID = "migration.add.record.result.data";
            additionalDataFetchID = "migration.add.record.additional.result.data";
        }

        // The first batch writes one row per interval with the main result columns; the batch size
        // is intervalsList.size(), so an empty list inserts nothing.
        getNewDatabaseConnection().batchUpdate(
                DatabaseQueryReaderForMigration.getQueryForKey(resultDataFetchID),
                new BatchPreparedStatementSetter() {

                    @Override
                    public void setValues(PreparedStatement ps, int i) throws SQLException {
                        MSTIntervalInfo interval = intervalsList.get(i);

                        ps.setString(1, record.getRecordId());
                        ps.setString(2, interval.intervalId);
                        ps.setInt(3, interval.getChr());
                        ps.setInt(4, interval.start);
                        ps.setInt(5, interval.stop);
                        // Type and state are stored as integer codes from getIntervalType and
                        // getIntervalState; unknown or null strings become -1.
                        ps.setInt(6, getIntervalType(interval.type));
                        ps.setInt(7, interval.probes);
                        ps.setFloat(8, interval.mean);
                        ps.setBoolean(9, interval.isSupressed());
                        ps.setInt(10, interval.maxStart);
                        ps.setInt(11, interval.maxStop);
                        ps.setBigDecimal(12, interval.pVal_bigDecimal);
                        ps.setFloat(13, interval.getAberScore());
                        ps.setInt(14, interval.getAberDepth());
                        ps.setInt(15, interval.noOfNonNanProbes);
                        ps.setInt(16, getIntervalState(interval.state));
                        ps.setFloat(17, (float) interval.getCopyNumber());
                        // A non-blank classification is stored with a trailing semicolon, for
                        // example "Benign" becomes "Benign;".
                        ps.setString(18, getClassification(interval.classification));
                        ps.setString(19, interval.getCytoband());
                        // The stored flag is true only when the record status is 4.
                        ps.setBoolean(20, record.getStatus() == 4);
                        // Intervals without notes pass null to the JSON conversion.
                        ps.setString(21, JSONUtil.convertObjectToJSON(intervalNotes != null ? intervalNotes.get(interval.intervalId) : null));
                        ps.setDate(22, record.getCreationDate());
                        ps.setString(23, interval.getISCN());
                        ps.setString(24, interval.getChrName());
                        ps.setString(25, interval.getIscnCn());
                    }

                    @Override
                    public int getBatchSize() {
                        return intervalsList.size();
                    }
                }
        );

        // The second batch writes the index bounds, original positions and parent id for the same
        // intervals, in the same order, using the same index i.
        getNewDatabaseConnection().batchUpdate(
                DatabaseQueryReaderForMigration.getQueryForKey(additionalDataFetchID),
                new BatchPreparedStatementSetter() {

                    @Override
                    public void setValues(PreparedStatement ps, int i) throws SQLException {
                        MSTIntervalInfo interval = intervalsList.get(i);
                        ps.setString(1, record.getRecordId());
                        ps.setString(2, interval.intervalId);
                        ps.setInt(3, interval.begIndex);
                        ps.setInt(4, interval.endIndex);
                        ps.setInt(5, interval.oriStart);
                        ps.setInt(6, interval.oriStop);
                        ps.setDate(7, record.getCreationDate());
                        ps.setString(8, interval.getParent());
                    }

                    @Override
                    public int getBatchSize() {
                        return intervalsList.size();
                    }
                }
        );

        objLogger.debug(CGHUtil.getDebugMsg(1131, "addIntervalsInNewDB"));
    }

    @Override
    public void cleanUp() {
        objLogger.debug(CGHUtil.getDebugMsg(1130, "cleanUp"));

        // Each working collection is emptied and then nulled. deletionLOHIntervals and
        // abs_CN_IntervalMap are left in place, so their getters still return data after cleanUp.
        if (cghIntervals != null) {
            cghIntervals.clear();
            cghIntervals = null;
        }

        if (lohIntervals != null) {
            lohIntervals.clear();
            lohIntervals = null;
        }

        if (intervalsCN != null) {
            intervalsCN.clear();
            intervalsCN = null;
        }

        if (intervalsList != null) {
            intervalsList.clear();
            intervalsList = null;
        }

        if (intervalNotes != null) {
            intervalNotes.clear();
            intervalNotes = null;
        }

        objLogger.debug(CGHUtil.getDebugMsg(1131, "cleanUp"));
    }

    public void setRecord(MigrateRecord record) {
        this.record = record;
    }

    /**
     * Walks the record's three-level binary map (top id, then group, then column) and deserializes
     * the bytes it finds. For example, binaryID "SNP#A1", "V1_LOH_INTERVAL_" and
     * "V1_LOH_INTERVAL_chr1" select chromosome 1's LOH list. A missing or empty level returns
     * null.
     */
    private Object fetchDataFromGenericBlob(String sTopLevelBinaryBlobID, String sMiddleLevelBinaryBlobID, String sBottomLevelBinaryBlobID) {
        Object value = null;
        try {
            objLogger.debug("***Fetching Data of column " + sBottomLevelBinaryBlobID + "from Generic Blob for record = " + record.getRecordId());
            Map<String, Map<String, Map<String, byte[]>>> binaryData = record.getRecordBinaryData();
            // GET THE BINARY DATA FOR THE PBR
            if (binaryData == null)
                return value;

            if (binaryData.size() <= 0)
                return value;

            Map<String, Map<String, byte[]>> mapOfHashTables = binaryData.get(sTopLevelBinaryBlobID);
            if (mapOfHashTables == null)
                return value;

            if (mapOfHashTables.size() <= 0)
                return value;

            Map<String, byte[]> map = mapOfHashTables.get(sMiddleLevelBinaryBlobID);
            if (map == null)
                return value;

            if (map.size() <= 0)
                return value;

            // Any failure, including a deserialization error, is logged by the catch below and
            // gives null, so callers treat a bad blob the same as a missing one.
            value = CGHUtil.deserialize(map.get(sBottomLevelBinaryBlobID));
        } catch (Throwable th) {
            objLogger.error(new CGHException(CGHException.GENERIC_ERROR, th));
        }

        return value;
    }

    public List<String> getDeletionLOHIntervals() {
        return deletionLOHIntervals;
    }

    public Map<String, List<Interval>> getAbs_CN_IntervalMap() {
        return abs_CN_IntervalMap;
    }

    private String getClassification(String unmodeledSeg_Classification) {
        // A null or whitespace-only classification becomes an empty string; any other value gets
        // ";" appended.
        return unmodeledSeg_Classification == null || unmodeledSeg_Classification.trim().isEmpty() ? "" : unmodeledSeg_Classification + ";";
    }

    public void setChrNames(List<String> chrNames) {
        this.chrNames = chrNames;
    }

    private int getIntervalType(String type) {
        // Case-sensitive mapping for the stored type code: "LOH" gives 0 and "Gain" gives 3, but
        // "gain" gives -1.
        if (type == null)
            return -1;
        switch (type) {
            case "LOH":
                return 0;
            case "Amplification":
                return 1;
            case "Deletion":
                return 2;
            case "Gain":
                return 3;
            case "Loss":
                return 4;
            default:
                return -1;
        }
    }

    private int getIntervalState(String state) {
        // Case-sensitive mapping for the stored state code: "Added_Edited" gives 4 and any
        // unlisted state gives -1.
        if (state == null)
            return -1;
        switch (state) {
            case "Algorithm Generated":
                return 1;
            case "Added":
                return 2;
            case "Edited":
                return 3;
            case "Added_Edited":
                return 4;
            default:
                return -1;
        }
    }

    /**
     * Builds the interval list from the generic binary blob when the old
     * database holds no intervals for the record.
     */
    private void generateIntervalsFromGenericBlob(String sAberrationResultId, String binaryID) {
        // Replaces intervalsList and fills it chromosome by chromosome, with each chromosome's CGH
        // intervals followed by its LOH intervals.
        intervalsList = new ArrayList<MSTIntervalInfo>();
        List<Interval> emptyIntervals = new ArrayList<>();

        Map<String, GenomeBuild> mAssemblies =
                MigrationUtil.getGenomeBuildForRecord(String.valueOf(record.getIscnData().get("Genome Build")));
        record.saveISCNDataForRecord("GENOME_BUILD_FOR_REC", mAssemblies);

        // Get the amp and del threshold
        float[] gainAmpThresh = new float[]{2f, -1f};
        try {
            // Both setting names are passed as one comma-joined parameter, and the extractor
            // returns a map from setting name to value.
            Map<String, String> results = getOldDatabaseConnection().query(
                    DatabaseQueryReaderForMigration.getQueryForKey("migration.get.gain.loss.thresh"),
                    new RSExtractorForString(),
                    new String[]{
                            record.getWorkflowJobId(),
                            "AMPLIFICATION_GAIN_THRESHOLD" + "," + "DELETION_LOSS_THRESHOLD"
                    }
            );
            if (results != null) {
                String amp_thres = results.get("AMPLIFICATION_GAIN_THRESHOLD");
                try {
                    // A missing or unparsable gain value leaves gainAmpThresh[0] at its default of
                    // 2.
                    gainAmpThresh[0] = Float.parseFloat(amp_thres);
                } catch (Exception e) {
                    objLogger.debug(e);
                    objLogger.error(new CGHException(CGHException.GENERIC_ERROR, e));
                    gainAmpThresh[1] = 2.0f;
                }
                String del_thres = results.get("DELETION_LOSS_THRESHOLD");
                try {
                    // A missing or unparsable loss value sets gainAmpThresh[1] to -1.
                    gainAmpThresh[1] = Float.parseFloat(del_thres);
                } catch (Exception e) {
                    objLogger.debug(e);
                    objLogger.error(new CGHException(CGHException.GENERIC_ERROR, e));
                    gainAmpThresh[1] = -1.0f;
                }
            }
        } catch (Throwable e) {
            objLogger.debug(e);
            objLogger.error(new CGHException(CGHException.GENERIC_ERROR, e).toString());
            // If the query itself fails, both thresholds go back to the defaults 2 and -1.
            gainAmpThresh = new float[]{2f, -1f};
        }

        // Result fields fall back to the given defaults (0, 0, false, ""), so a record without
        // these fields gets a threshold and alpha of 0 and filtering turned off.
        float threshold = record.getResultField("THRESHOLD", 0.f);
        float alpha = record.getResultField("ALPHA", 0.f);
        boolean applyFilter = record.getResultField("ABERRATION_FILTER_FLAG", false);

        // Null when no stored filter JSON exists; the tree's intervals are then taken without any
        // threshold or condition filtering.
        Conditions conditions = getConditions(record.getResultField("ABERRATION_FILTER_ID", ""));

        // The loop index doubles as the chromosome number in the CGH tree key, so chrNames must be
        // ordered so that index i names chromosome i.
        for (int i = 0; i < chrNames.size(); i++) {
            String chrName = chrNames.get(i);
            GenomeBuild assembly = mAssemblies.get(chrName);

            /** Get the Intervals CopyNumber & Aberration Score **/
            Object object = fetchDataFromGenericBlob(binaryID, "V1_ASCN_AbsCN_INTERVAL_", "V1_ASCN_AbsCN_INTERVAL_" + chrName);
            if (object != null) {
                intervalsCN = (List<Interval>) object;
                if (abs_CN_IntervalMap == null)
                    abs_CN_IntervalMap = new HashMap<>();
                if (intervalsCN != null)
                    abs_CN_IntervalMap.put(chrName, new ArrayList<>(intervalsCN));
            } else
                intervalsCN = null;

            // A missing copy number list becomes the shared empty list, so computeInterval falls
            // back to the mean-based copy number.
            intervalsCN = checkForNullObject(intervalsCN, emptyIntervals);

            /** Get the aberrant Intervals**/
            IntervalTree ivTree = (IntervalTree) fetchDataFromGenericBlob(sAberrationResultId, "sample_0Intervals_", "sample_0Intervals_" + i);
            if (ivTree != null) {
                cghIntervals = new ArrayList<AberrantInterval>();

                // The filter flag is passed both as applyFilter and as isFEFilter; only the second
                // one decides whether the stored conditions are checked.
                if (conditions != null)
                    cghIntervals = getFilteredIntervals(ivTree.getAllIntervals(), gainAmpThresh[0], gainAmpThresh[1], applyFilter, threshold, alpha, conditions, applyFilter);
                else
                    cghIntervals.addAll(Arrays.asList(ivTree.getAllIntervals()));

                // Intervals with a mean of exactly 0 are dropped before conversion, whether or not
                // filtering was applied.
                cghIntervals = cghIntervals.stream().filter(o -> o.mean != 0).collect(Collectors.toList());

                /** Convert interval to MSTIntervalInfo Object **/
                List<MSTIntervalInfo> aberrantList = computeInterval(cghIntervals, record.getRecordId(), chrName, intervalsCN, assembly, gainAmpThresh[0], gainAmpThresh[1], true);

                intervalsList.addAll(aberrantList);
            }

            /** Get the LOH Intervals**/
            Object lohObject = fetchDataFromGenericBlob(binaryID, "V1_LOH_INTERVAL_", "V1_LOH_INTERVAL_" + chrName);
            if (lohObject != null) {
                List<MSTIntervalInfo> lohList = null;
                try {
                    lohIntervals = (List<Interval>) lohObject;
                    lohIntervals = checkForNullObject(lohIntervals, emptyIntervals);
                    // LOH conversion failures, such as a blob of the wrong type, are logged and
                    // skip that chromosome's LOH intervals without stopping the loop.
                    lohList = computeInterval(lohIntervals, record.getRecordId(), chrName, intervalsCN, assembly, gainAmpThresh[0], gainAmpThresh[1], false);
                } catch (Exception e) {
                    objLogger.error(new CGHException(CGHException.GENERIC_ERROR, e));
                }

                if (lohList != null)
                    intervalsList.addAll(lohList);
            }
        }
    }

    /**
     * Converts blob intervals into MSTIntervalInfo rows, all marked "Algorithm Generated". In
     * aberrant mode it also links each child to its parent's new id. genomeBuild must not be null,
     * because cytoband lookup is called for every interval.
     */
    private List<MSTIntervalInfo> computeInterval(List lstIntervals, String analysisID, String chrName, List<Interval> intervalsCN, GenomeBuild genomeBuild,
                                                  float gainThreshold, float lossThreshold, boolean isAberrantInterval) {
        objLogger.debug("***Computing Intervals Data for record = " + record.getRecordId());

        List<MSTIntervalInfo> intervals = new ArrayList<MSTIntervalInfo>();

        int counter = 0;
        int randomNumber = randomGenerator.nextInt(1000);
        AberrantInterval parentInterval = null;
        ArrayList<AberrantInterval> children = null;
        Map<Integer, String> intervalIdOfParent = new HashMap<>();
        Map<String, Integer> parentIdOfInterval = new HashMap<>();

        String chrShortName = chrName.substring(("chr").length());
        for (Object obj : lstIntervals) {
            // The nano time, the counter, a fresh random number and the tree id or start position
            // are appended to the id. For analysisID "R1", chr 3, tree id 7, counter 0, random 42
            // and nanoTime 123, the id is "R137042123".
            long nanoTime = System.nanoTime();
            Interval interval = (Interval) obj;
            try {
                randomNumber = randomGenerator.nextInt(1000);
                // The 2 ms pause between intervals means consecutive nanoTime readings, and so
                // consecutive ids, differ.
                Thread.sleep(2);
            } catch (Exception e) {
                e.printStackTrace();
                objLogger.error(new CGHException(CGHException.GENERIC_ERROR, e).toString());
            }

            MSTIntervalInfo mstInterval = new MSTIntervalInfo();
            mstInterval.recordId = analysisID;

            if (isAberrantInterval) {
                if (interval instanceof AberrantInterval) {
                    AberrantInterval aInterval = (AberrantInterval) interval;

                    String IntervalID = analysisID + interval.chr + aInterval.id + (counter++) + randomNumber + nanoTime;
                    parentInterval = aInterval.parent;
                    children = aInterval.children;
                    // Only intervals that have children are recorded as possible parents, keyed by
                    // tree id, so the second pass can translate a parent's tree id into its new
                    // interval id.
                    if (children != null && !children.isEmpty()) {
                        intervalIdOfParent.put(aInterval.id, IntervalID);
                    }
                    if (parentInterval != null) {
                        parentIdOfInterval.put(IntervalID, parentInterval.id);
                    }

                    mstInterval.intervalId = IntervalID;

                    //Add the pval and set the Aberrantion score.
                    if (aInterval.pval == Double.NEGATIVE_INFINITY) {
                        mstInterval.pVal_bigDecimal = BigDecimal.valueOf(Double.MIN_VALUE);
                    } else if (aInterval.pval == Double.POSITIVE_INFINITY) {
                        mstInterval.pVal_bigDecimal = BigDecimal.valueOf(Double.MAX_VALUE);
                    } else {
                        mstInterval.pVal_bigDecimal = BigDecimal.valueOf(aInterval.pval);
                    }
                    // The type is derived from the mean and the gain and loss thresholds passed
                    // in.
                    mstInterval.type = CytoUtil.getIntervalType(interval.mean, false, gainThreshold, lossThreshold);
                    mstInterval.setAberScore(aInterval.score);
                    mstInterval.setAberDepth(aInterval.depth);

                    Interval cnInterval = null;
                    if (intervalsCN != null && !intervalsCN.isEmpty()) {
                        // The first copy number interval with the same start and end is used; a
                        // NaN copy number counts as no match.
                        cnInterval = intervalsCN.stream().filter(object -> {
                            return (object.begPos == interval.begPos) && (object.endPos == interval.endPos);
                        }).findFirst().orElse(null);
                    }
                    if (cnInterval != null && !Float.isNaN(cnInterval.cn))
                        mstInterval.setCopyNumber(cnInterval.cn);
                    else
                        mstInterval.setCopyNumber((interval.mean >= 0) ? 3 : 1);
                }
            } else {
                //LOH Intervals
                if (interval instanceof LOHInterval) {
                    LOHInterval lohInterval = (LOHInterval) interval;
                    String IntervalID = analysisID + interval.chr + lohInterval.begPos + (counter++) + randomNumber + nanoTime;

                    mstInterval.intervalId = IntervalID;
                    // For LOH the score is stored in the p-value column, and the aberration score
                    // is set to 0.
                    mstInterval.pVal_bigDecimal = BigDecimal.valueOf(lohInterval.score);

                    mstInterval.type = "LOH";
                    if (lohInterval.isDeletionLOH()) {
                        // Deletion LOH ids go into the shared list, which fetchIntervals later
                        // saves as "deletionlohintervals".
                        deletionLOHIntervals.add(mstInterval.intervalId);
                    }
                    mstInterval.setAberScore(0.0f);
                    mstInterval.setAberDepth(0);
                    mstInterval.setCopyNumber(lohInterval.cn);
                } else {
                    // A plain Interval in the LOH list still becomes an LOH row, with a p-value of
                    // 0 and its own cn value.
                    Interval lohInterval = interval;
                    String IntervalID = analysisID + interval.chr + lohInterval.begPos + (counter++) + randomNumber + nanoTime;

                    mstInterval.intervalId = IntervalID;
                    mstInterval.pVal_bigDecimal = BigDecimal.valueOf(0.0);

                    mstInterval.type = "LOH";
                    mstInterval.setAberScore(0.0f);
                    mstInterval.setAberDepth(0);
                    mstInterval.setCopyNumber(lohInterval.cn);
                }
            }
            mstInterval.chr = interval.chr;
            mstInterval.begIndex = interval.begInd;
            mstInterval.endIndex = interval.endInd;
            mstInterval.probes = interval.getNumProbes();
            // A non-NaN probe count of 0 means it was not recorded, so the total is used: 0 with
            // 25 probes gives 25.
            mstInterval.noOfNonNanProbes = interval.numOfNonNaNProbes == 0 ? mstInterval.probes : interval.numOfNonNaNProbes;
            mstInterval.start = interval.begPos;
            mstInterval.stop = interval.endPos;
            // Original positions start equal to the current ones, since blob intervals have never
            // been edited.
            mstInterval.oriStart = interval.begPos;
            mstInterval.oriStop = interval.endPos;

            mstInterval.maxStart = interval.maxStart;
            mstInterval.maxStop = interval.maxStop;

            mstInterval.mean = interval.mean;
            mstInterval.state = "Algorithm Generated";
            mstInterval.isSuppressed = false;
            mstInterval.setParent("");
            mstInterval.setCytoband(genomeBuild.getCytobandInfoStringForInterval(mstInterval.start, mstInterval.stop));
            mstInterval.setDate(new Date(Calendar.getInstance(Locale.ENGLISH).getTimeInMillis()));
            mstInterval.setChrName(chrShortName);
            intervals.add(mstInterval);
        }
        // Parents are resolved after the loop, once every id in this list exists. Lookups only
        // cover this call's list, so a parent that is not in the list leaves setParent(null).
        intervals.forEach(e -> {
            String s = e.intervalId;
            if (parentIdOfInterval.containsKey(s)) {
                e.setParent(intervalIdOfParent.get(parentIdOfInterval.get(s)));
            }
        });
        return intervals;
    }

    private <T> T checkForNullObject(T check, T value) {
        // Returns check unless it is null, in which case value is returned.
        if (check != null)
            return check;

        return value;
    }

    private List<AberrantInterval> getFilteredIntervals(AberrantInterval[] intervals, float gainThreshold, float lossThreshold, boolean applyFilter, float threshold, float alpha, Conditions conditions, boolean isFEFilter) {
        // Walks the tree depth-first: each interval that passes is added, and then its children
        // are checked recursively. A rejected interval's whole subtree is skipped, and the
        // contains check stops an interval already in this level's list from being added twice.
        List<AberrantInterval> filteredInterval = new ArrayList<>();
        if (intervals != null && intervals.length > 0) {
            for (AberrantInterval ai : intervals) {
                /**Apply 1st category filter, Intensity Relavance.***/
                boolean bFiltered = filterIntervalByThresh(ai, threshold, conditions, isFEFilter, gainThreshold, lossThreshold, alpha);
                if (!bFiltered && !filteredInterval.contains(ai))
                    filteredInterval.add(ai);
                else
                    continue;

                /**Apply 2nd category filter, Nesting relavance.***/
                if (ai.children != null && !ai.children.isEmpty()) {
                    List<AberrantInterval> cInterval =
                            getFilteredIntervals(ai.children.toArray(new AberrantInterval[0]), gainThreshold, lossThreshold, applyFilter, threshold, alpha, conditions, isFEFilter);
                    if (cInterval != null && !cInterval.isEmpty())
                        filteredInterval.addAll(cInterval);
                }
            }
        }

        return filteredInterval;
    }

    private boolean filterIntervalByThresh(AberrantInterval ai, float threshold, Conditions conditions, boolean isFEFilter, float gainThreshold, float lossThreshold, float alpha) {
        // Starts as filtered, so failing either score test returns true without checking the
        // conditions.
        boolean bFiltered = true;
        // Depth is recalculated from the parent chain before any test, so the nesting condition
        // and the stored aberration depth use the tree position.
        ai.depth = findDepth(ai);
        // The score is scaled down by probe count and alpha. With score 6, 8 non-NaN probes and
        // alpha 0.5, the divisor is sqrt(5) ≈ 2.24, giving ≈ 2.68, so a threshold of 3 filters the
        // interval.
        float alphaScore = (float) (ai.score / (Math.sqrt(1 + ai.numOfNonNaNProbes * alpha)));
        if (Math.abs(ai.score) < threshold) return bFiltered;
        if (Math.abs(alphaScore) < threshold) return bFiltered;

        bFiltered = false;

        // Conditions are only checked when filtering is turned on; otherwise passing both score
        // tests keeps the interval.
        if (isFEFilter)
            bFiltered = !(applyFilterOnConditions(ai, conditions, gainThreshold, lossThreshold));

        return bFiltered;
    }

    private int findDepth(AberrantInterval interval) {
        // Counts ancestors up to the root: a top-level interval has depth 0 and its child has
        // depth 1.
        int depth = 0;
        while (interval.parent != null) {
            depth++;
            interval = interval.parent;
        }
        return depth;
    }

    private Boolean applyFilterOnConditions(AberrantInterval ai, Conditions conditions, float gainThreshold, float lossThreshold) {
        // Returns true when the interval meets every size, probe and log-ratio condition of its
        // category and the nesting condition. It also sets isFiltered when a size, probe or
        // log-ratio condition fails.
        Boolean applyingFilter = false;
        ArrayList<Condition> conditionList = conditions.getConditionList();
        boolean bApply = true;
        boolean nestingResult = true;
        int nestingPrecedence = getNestingPrecedence(conditions);

        // With no condition list the interval passes unchanged.
        applyingFilter = true;
        if (conditionList != null) {

            for (int idx = 0; idx < conditionList.size(); idx++) {
                Condition condition = conditionList.get(idx);

                if (condition.getOperand().equalsIgnoreCase(Filter.NESTING_FILTER))
                    continue; // We will Process nesting filter separately.

                // Gain rules apply to a non-negative mean at or below the gain threshold, but only
                // when at least one gain condition exists; otherwise the amplification conditions
                // are used. Loss and deletion follow the same pattern for negative means, using
                // the loss threshold.
                if (ai.mean >= 0) {
                    if ((ai.mean <= gainThreshold) &&
                            (conditions.getConditionByOperandName(Filter.MIN_PROBES_GAIN) != null || conditions.getConditionByOperandName(Filter.MIN_SIZE_REGION_GAIN) != null || conditions.getConditionByOperandName(Filter.MIN_LOGRATIO_GAIN) != null)) {
                        if (condition.getOperand().equalsIgnoreCase(Filter.MIN_PROBES_GAIN)) {
                            // Results are combined with AND, so one failing condition makes bApply
                            // false for the rest of the loop.
                            bApply &= ai.numOfNonNaNProbes >= Integer.valueOf(condition.getValue());
                        } else if (condition.getOperand().equalsIgnoreCase(Filter.MIN_SIZE_REGION_GAIN)) {
                            // Size is inclusive of both ends: positions 1000 to 2999 give 2000
                            // bases, which is 2.0 kb.
                            float sizeInKb = (ai.endPos - ai.begPos + 1) / 1000.0f; // Covert size into kb before comparison.
                            bApply &= sizeInKb >= Float.parseFloat(condition.getValue());
                        } else if (condition.getOperand().equalsIgnoreCase(Filter.MIN_LOGRATIO_GAIN)) {
                            bApply &= (Math.abs(ai.mean) >= Float.parseFloat(condition.getValue()));
                        }
                    } else {
                        if (condition.getOperand().equalsIgnoreCase(Filter.MIN_PROBES_AMPLIFICATION)) {
                            bApply &= ai.numOfNonNaNProbes >= Integer.valueOf(condition.getValue());
                        } else if (condition.getOperand().equalsIgnoreCase(Filter.MIN_SIZE_REGION_AMPLIFICATION)) {
                            float sizeInKb = (ai.endPos - ai.begPos + 1) / 1000.0f; // Covert size into kb before comparison.
                            bApply &= sizeInKb >= Float.parseFloat(condition.getValue());
                        } else if (condition.getOperand().equalsIgnoreCase(Filter.MIN_LOGRATIO_AMPLIFICATION)) {
                            bApply &= (Math.abs(ai.mean) >= Float.parseFloat(condition.getValue()));
                        }
                    }
                } else {
                    if ((ai.mean >= lossThreshold) &&
                            (conditions.getConditionByOperandName(Filter.MIN_PROBES_LOSS) != null || conditions.getConditionByOperandName(Filter.MIN_SIZE_REGION_LOSS) != null || conditions.getConditionByOperandName(Filter.MIN_LOGRATIO_LOSS) != null)) {
                        if (condition.getOperand().equalsIgnoreCase(Filter.MIN_PROBES_LOSS)) {
                            // Condition values are stored as strings and parsed on each use, so a
                            // value that is not a number throws here.
                            bApply &= ai.numOfNonNaNProbes >= Integer.valueOf(condition.getValue());
                        } else if (condition.getOperand().equalsIgnoreCase(Filter.MIN_SIZE_REGION_LOSS)) {
                            float sizeInKb = (ai.endPos - ai.begPos + 1) / 1000.0f; // Covert size into kb before comparison.
                            bApply &= sizeInKb >= Float.parseFloat(condition.getValue());
                        } else if (condition.getOperand().equalsIgnoreCase(Filter.MIN_LOGRATIO_LOSS)) {
                            bApply &= (Math.abs(ai.mean) >= Float.parseFloat(condition.getValue()));
                        }
                    } else {
                        if (condition.getOperand().equalsIgnoreCase(Filter.MIN_PROBES_DELETION)) {
                            bApply &= ai.numOfNonNaNProbes >= Integer.valueOf(condition.getValue());
                        } else if (condition.getOperand().equalsIgnoreCase(Filter.MIN_SIZE_REGION_DELETION)) {
                            float sizeInKb = (ai.endPos - ai.begPos + 1) / 1000.0f; // Covert size into kb before comparison.
                            bApply &= sizeInKb >= Float.parseFloat(condition.getValue());
                        } else if (condition.getOperand().equalsIgnoreCase(Filter.MIN_LOGRATIO_DELETION)) {
                            bApply &= (Math.abs(ai.mean) >= Float.parseFloat(condition.getValue()));
                        }
                    }
                }
            }

            if (bApply == false) {
                ai.isFiltered = true;
            }

            // The nesting condition is checked once, outside the loop, against the depth set in
            // filterIntervalByThresh.
            Condition condition = conditions.getConditionByOperandName(Filter.NESTING_FILTER);
            if (condition != null) {
                nestingResult = applyNestingFilter(ai, condition);
            }

            if (ai.parent != null) {
                // This decrement runs after the nesting check, so it changes only the depth stored
                // later by computeInterval, not this interval's nesting result.
                if ((ai.parent).isFiltered && nestingPrecedence == 1) {
                    // If it's bottom up nesting and parent interval is filtered changing depth of this interval.
                    ai.depth--;
                }
            }

            if (bApply != true || nestingResult != true) {
                applyingFilter = false;
            }
        }

        return applyingFilter;
    }

    // -1 when the nesting filter comes first, 1 when it comes last, 0 otherwise
    private int getNestingPrecedence(Conditions conditions) {
        // Only the first and the last positions are checked; a nesting condition in the middle, or
        // a null or empty condition set, gives 0.
        int nestingPrecedence = 0;

        if (conditions != null && conditions.size() > 0) {
            if (conditions.get(0).getOperand().equals(Filter.NESTING_FILTER)) {
                nestingPrecedence = -1;
            } else if (conditions.get(conditions.size() - 1).getOperand().equals(Filter.NESTING_FILTER)) {
                nestingPrecedence = 1;
            }
        }

        return nestingPrecedence;
    }

    private Boolean applyNestingFilter(AberrantInterval ai, Condition condition) {
        // An interval passes when its depth is at most the configured value: with a value of 1,
        // depths 0 and 1 pass and depth 2 is filtered.
        if (ai.depth <= Integer.valueOf(condition.getValue())) {
            return true;
        }
        return false;
    }

    private Conditions getConditions(String conditionId) {
        // The stored value is a JSON list of maps with operand, datatype, operator,
        // previous_condition and value. A failed query is logged and leaves an empty string, which
        // gives null.
        Conditions conditions = null;
        String sConditions = "";
        try {
            sConditions = getNewDatabaseConnection().queryForObject(
                    DatabaseQueryReaderForMigration.getQueryForKey("migration.get.filter.conditions.record"),
                    new String[]{conditionId},
                    String.class);
        } catch (Exception e) {
            objLogger.error(new CGHException(CGHException.GENERIC_ERROR, e));
        }
        if (sConditions != null && !sConditions.isEmpty()) {
            List lstConditions = JSONUtil.convertJSONToObject(sConditions, List.class);
            if (lstConditions != null && !lstConditions.isEmpty()) {
                conditions = new Conditions();
                Condition condition = null;
                Map<String, Object> map = null;
                for (int idx = 0; idx < lstConditions.size(); idx++) {
                    condition = new Condition();
                    map = (Map<String, Object>) lstConditions.get(idx);
                    condition.setOperand((String) map.get("operand"));
                    // The datatype must deserialize as an Integer, otherwise this cast throws.
                    condition.setOperandDataType((Integer) map.get("datatype"));
                    condition.setOperator((String) map.get("operator"));
                    condition.setPrevConditionOperator((String) map.get("previous_condition"));
                    condition.setValue((String) map.get("value"));
                    conditions.add(condition);
                }
            }
        }
        return conditions;
    }

    public String getAuditHistoryString() {
        // Prints the five seeded counts in a fixed order. Two gains and one added interval give
        // "Gain:2, Loss:0, LOH:0, Added:1, Edited:0".
        StringBuilder auditHistoryString = new StringBuilder();
        auditHistoryString.append("Gain:" + String.valueOf(intervalCountInAuditHistory.get("Gain")));
        auditHistoryString.append(", ");
        auditHistoryString.append("Loss:" + String.valueOf(intervalCountInAuditHistory.get("Loss")));
        auditHistoryString.append(", ");
        auditHistoryString.append("LOH:" + String.valueOf(intervalCountInAuditHistory.get("LOH")));
        auditHistoryString.append(", ");
        auditHistoryString.append("Added:" + String.valueOf(intervalCountInAuditHistory.get("Added")));
        auditHistoryString.append(", ");
        auditHistoryString.append("Edited:" + String.valueOf(intervalCountInAuditHistory.get("Edited")));
        return auditHistoryString.toString();
    }

    private class RecordIntervalMapper implements RowMapper {
        @Override
        public Object mapRow(ResultSet rs, int i) throws SQLException {
            // Maps one row of the old interval table; score, depth, copy number and cytoband are
            // filled in later by fetchIntervals.
            MSTIntervalInfo mIntervalInfo = new MSTIntervalInfo();

            mIntervalInfo.chr = rs.getInt("chr");
            mIntervalInfo.start = rs.getInt("start");
            mIntervalInfo.stop = rs.getInt("stop");
            mIntervalInfo.type = rs.getString("type");
            String state = rs.getString("state");
            mIntervalInfo.state = state;
            mIntervalInfo.probes = rs.getInt("probes");
            mIntervalInfo.mean = rs.getFloat("meanlogratio");
            mIntervalInfo.isSuppressed = rs.getBoolean("supress");
            mIntervalInfo.classification = rs.getString("classification");
            mIntervalInfo.intervalId = rs.getString("interval_id");
            mIntervalInfo.begIndex = rs.getInt("beg_ind");
            mIntervalInfo.endIndex = rs.getInt("end_ind");
            mIntervalInfo.maxStart = rs.getInt("max_start");
            mIntervalInfo.maxStop = rs.getInt("max_stop");
            mIntervalInfo.oriStart = rs.getInt("original_start");
            mIntervalInfo.oriStop = rs.getInt("original_stop");
            mIntervalInfo.pVal_bigDecimal = rs.getBigDecimal("pval");
            // Only algorithm-generated and edited rows use the stored non-NaN probe count; other
            // states copy the total probe count.
            if (state.equalsIgnoreCase("Algorithm Generated") || state.equalsIgnoreCase("Edited")) {
                mIntervalInfo.noOfNonNanProbes = rs.getInt("num_of_non_nan_probes");
            } else {
                mIntervalInfo.noOfNonNanProbes = mIntervalInfo.probes;
            }
            /** Parent and child **/
            String s = rs.getString("parent");
            // A null or blank parent becomes an empty string, which matches the empty parent that
            // computeInterval sets for generated intervals.
            mIntervalInfo.setParent((s == null || s.trim().isEmpty()) ? "" : s);
            return mIntervalInfo;
        }
    }

    private class IntervalNotesExtractor implements ResultSetExtractor {
        @Override
        public Object extractData(ResultSet resultSet) throws SQLException, DataAccessException {
            // Groups consecutive rows by interval_id, so rows for one interval must come one after
            // another. A later run of the same id starts a new list that replaces the earlier one.
            Map<String, List<Note>> noteMap = new HashMap<>();
            List<Note> notes = null;
            String intervalID = "";
            while (resultSet.next()) {
                String curIntervalID = resultSet.getString("interval_id");
                if (!intervalID.equals(curIntervalID)) {
                    intervalID = curIntervalID;
                    notes = new ArrayList<>();
                    noteMap.put(intervalID, notes);
                } else
                    notes = noteMap.get(intervalID);

                Note note = new Note();
                note.setText(resultSet.getString("text"));
                note.setUserID(resultSet.getString("user_id"));
                note.setShowInReport(resultSet.getBoolean("showinreport"));
                // The row's timestamp is turned into a Date through its epoch milliseconds.
                note.setTime(new Date(resultSet.getTimestamp("date").getTime()));
                if (notes != null) {
                    notes.add(note);
                }
            }
            return noteMap;
        }
    }
}
