/*
 * Copies analysis methods from the old database into the new one, reading them through a query
 * filtered by a fixed list of built-in method names, then copies the analysis package zip log
 * rows. performMigration first stores an installation timestamp from the old database in a field
 * that the row mapper uses as a fallback creation date, so it must run before any mapping. Each
 * old row becomes a MigrateAnalysisMethod whose two serialized parameter maps are deserialized
 * into a list and later written as one JSON string. While mapping, male and female genomic
 * boundary track ids are added to the shared MigrationUtil.statictrackids collection. cleanUp
 * releases the mapped list held between reading and batch writing.
 */
package com.telvizo.migration.entity.AnalysisMethod;

import com.telvizo.cgh.dal.entity.ParameterSet;
import com.telvizo.cgh.util.JSONUtil;
import com.telvizo.migration.entity.AbstractMigrateEntity;
import com.telvizo.migration.util.DatabaseQueryReaderForMigration;
import com.telvizo.migration.util.MigrationUtil;
import com.fasterxml.jackson.core.type.TypeReference;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.apache.log4j.Logger;
import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.BatchPreparedStatementSetter;
import org.springframework.jdbc.core.ResultSetExtractor;
import org.springframework.jdbc.core.RowMapper;

public class AnalysisMethodEntity extends AbstractMigrateEntity {

    private static Logger objLogger = Logger.getLogger(AnalysisMethodEntity.class.getName());
    private List<MigrateAnalysisMethod> analysisMethods;
    /**
     * The pattern is a two-digit day, an abbreviated month name, a four-digit year and 24-hour
     * time; the English locale lets month abbreviations parse whatever the JVM default locale is.
     */
    private DateFormat dateFormat = new SimpleDateFormat("dd-MMM-yyyy HH:mm:ss", Locale.ENGLISH);
    /**
     * These names are quoted, comma-joined and appended in parentheses to the read query in
     * migrateAnalysisMethodData, so they decide which old rows the query filters on.
     */
    private final String[] defaultAnalysisMethods = {"Default Analysis Method - CGH v2",
            "Default Analysis Method - CGH+SNP v2",
            "Mosaic Analysis Method",
            "CGH+SNP Default - Image v2",
            "CGH+SNP Default - FE file v2",
            "CGH+SNP Default - Rerun analysis v2",
            "CGH Default - Image v2",
            "CGH Default - FE file v2",
            "CGH Default - Rerun analysis v2",
            "CGH+SNP Mosaic - Image",
            "DefaultDummyWorkflow",
            "Single Cell Analysis Method - CGH v1",
            "Single Cell Recommended Analysis Method",
            "Single Cell Small Aberration Analysis Method",
            "Single Cell Long Low Aberration Analysis Method", 
            "GenetiSure Dx Postnatal Analysis Method_v1"
            };

    /**
     * Set by performMigration before the read query runs; the row mapper parses it with dateFormat
     * whenever a row has no creation date.
     */
    private String installationDate = null;

    /*
     * (non-Javadoc)
     *
     * @see com.telvizo.migration.entity.AbstractMigrateEntity#performMigration ()
     */
    @Override
    public boolean performMigration() {
        objLogger.debug("In perform migration API of Analysis Method entity");
        String queryString = DatabaseQueryReaderForMigration.getQueryForKey("migration.get.timestap.from.db");
        // queryForObject expects exactly one row and sits outside the try below, so its exception
        // leaves performMigration instead of becoming a false return.
        installationDate = getOldDatabaseConnection().queryForObject(queryString, String.class);
        boolean isMigrated = false;
        try {
            // Runtime failures that escape the helper, such as JSON conversion errors, are turned
            // into a false return here.
            isMigrated = migrateAnalysisMethodData();
        } catch (Exception e) {
            e.printStackTrace();
            objLogger.debug("In perform migration API of Analysis Method entity");
            return false;
        }

        return isMigrated;
    }

    private boolean migrateAnalysisMethodData() {

        objLogger.debug("- Started migration of Analysis Method data -");
        String queryKey = "migration.get.three.dot.o.analysis.method.get.data";
        List<String> listOfDefaultAM = Arrays.asList(defaultAnalysisMethods);
        StringBuilder builder = new StringBuilder();
        boolean isFirst = true;
        // isFirst keeps the comma out before the first name; for example the names A and B give
        // the text 'A','B'.
        for (String anm : listOfDefaultAM) {
            if (!isFirst) {
                builder.append(",");
            }
            builder.append("'" + anm + "'");
            isFirst = false;
        }
        String amString = DatabaseQueryReaderForMigration.getQueryForKey(queryKey);
        // The loaded query text must end where a parenthesised list can follow directly; with
        // names A and B it gains ('A','B').
        amString = amString + "(" + builder.toString() + ")";
        // The mapper runs once per row during this call, so the shared track-id collection is
        // filled as a side effect of the read.
        analysisMethods = getOldDatabaseConnection().query(amString, new AnalysisMethodRowMapper());
        try {
            TypeReference<List<HashMap<String, ParameterSet.Parameter>>> listType = new TypeReference<List<HashMap<String, ParameterSet.Parameter>>>() {
            };
            // The insert is skipped when no rows came back, but the zip logs below are still
            // migrated.
            if (analysisMethods != null && analysisMethods.size() > 0) {
                String analysisMethodInsertQuery = DatabaseQueryReaderForMigration.getQueryForKey("migration.add.analysis.method.get.data");
                // All rows go in one batch whose size is the list size; index i follows the order
                // the query returned.
                getNewDatabaseConnection().batchUpdate(analysisMethodInsertQuery, new BatchPreparedStatementSetter() {
                    public void setValues(PreparedStatement ps, int i) throws SQLException {
                        MigrateAnalysisMethod entity = analysisMethods.get(i);
                        ps.setString(1, entity.getId());
                        ps.setString(2, entity.getName());
                        ps.setString(3, entity.getUserid());
                        ps.setString(4, entity.getType());
                        ps.setBoolean(5, entity.isDisable());
                        ps.setString(6, entity.getDescription());
                        ps.setBoolean(7, entity.isShared());
                        // Converts the Date set by the mapper into a SQL timestamp carrying the
                        // same millisecond value.
                        java.sql.Timestamp timestamp = new java.sql.Timestamp(entity.getLastupdated().getTime());
                        ps.setTimestamp(8, timestamp);
                        // The two-element map list is stored as one JSON string; listType keeps
                        // the generic map and Parameter types during conversion.
                        ps.setString(9, JSONUtil.convertObjectToJSON(entity.getParameters(), listType));
                    }

                    public int getBatchSize() {
                        return analysisMethods.size();
                    }
                });
            }
            // now migrate analysis package zip log
            String zipLogInsertQuery = DatabaseQueryReaderForMigration.getQueryForKey("migration.add.analysis.package.zip.log");

            // Each zip log row becomes an Object[] of five strings, a timestamp and an int in
            // column order; the insert statement's placeholders must use that same order.
            ArrayList<Object[]> zipLogs = (ArrayList<Object[]>) getOldDatabaseConnection().query(DatabaseQueryReaderForMigration.getQueryForKey("migration.get.analysis.package.zip.log"), new ResultSetExtractor() {
                @Override
                public Object extractData(ResultSet rs) throws SQLException, DataAccessException {
                    ArrayList<Object[]> arr = new ArrayList<Object[]>();
                    while (rs.next()) {
                        Object[] entry = new Object[]{rs.getString(1), rs.getString(2), rs.getString(3), rs.getString(4), rs.getString(5), rs.getTimestamp(6), rs.getInt(7)};
                        arr.add(entry);
                    }
                    return arr;//return the arraylist
                }
            });

            // Each Object[] is bound positionally to one execution of the insert statement.
            getNewDatabaseConnection().batchUpdate(zipLogInsertQuery, zipLogs);
        } catch (DataAccessException e) {
            e.printStackTrace();
            objLogger.error("Error while migrating Analysis method data ", e);
            return false;
        }

        objLogger.debug("- Finished migration of Analysis method data - started");
        return true;
    }

    /* (non-Javadoc)
     * @see com.telvizo.migration.entity.AbstractMigrateEntity#cleanUp()
     */
    @Override
    public void cleanUp() {
        // Only the mapped list is released; installationDate and the shared track-id collection
        // keep their values.
        this.analysisMethods = null;
    }

    class AnalysisMethodRowMapper implements org.springframework.jdbc.core.RowMapper {

        /*
         * (non-Javadoc)
         * 
         * @see
         * org.springframework.jdbc.core.RowMapper#mapRow(java.sql.ResultSet,
         * int)
         */
        @Override
        public Object mapRow(ResultSet rs, int rowNum) throws SQLException {
            MigrateAnalysisMethod am = new MigrateAnalysisMethod();
            am.setId(rs.getString(1));
            am.setName(rs.getString(2));
            am.setUserid(rs.getString(3));
            am.setType(rs.getString(4));
            // Column 5 acts as a flag: any non-blank text marks the method disabled, while null or
            // blank leaves it enabled.
            String str = rs.getString(5);
            if (str == null || str.trim().isEmpty()) {
                am.setDisable(false);
            } else {
                am.setDisable(true);
            }
            str = rs.getString(6);
            Date date = null;
            try {
                // rows without a creation date fall back to the installation date
                if (str == null || str.trim().isEmpty()) {
                    date = dateFormat.parse(installationDate);
                } else {
                    date = dateFormat.parse(str);
                }
            } catch (ParseException e) {
                e.printStackTrace();
                objLogger.error("Error while fetching creation date from db ", e);
                date = Calendar.getInstance(Locale.ENGLISH).getTime();
            }
            am.setLastupdated(date);
            am.setDescription(rs.getString(7));
            // Same non-blank rule as column 5, here deciding whether the method is shared.
            str = rs.getString(8);
            if (str == null || str.trim().isEmpty()) {
                am.setShared(false);
            } else {
                am.setShared(true);
            }
            // Columns 9 and 10 hold serialized maps, kept at list index 0 and 1 in that column
            // order; the JSON written later keeps the same order.
            List<HashMap<String, ParameterSet.Parameter>> params = new ArrayList<>();
            params.add((HashMap<String, ParameterSet.Parameter>) MigrationUtil.deserialize(rs.getBytes(9)));
            params.add((HashMap<String, ParameterSet.Parameter>) MigrationUtil.deserialize(rs.getBytes(10)));

            // Index 1, from column 10, is the map searched for the genomic boundary track ids.
            HashMap<String, ParameterSet.Parameter> genomicMap = params.get(1);

            // A track id is collected only when the parameter exists and its value is non-blank;
            // the value is cast to String, so any other value type throws ClassCastException.
            ParameterSet.Parameter male_parameter = genomicMap.get("GENOMIC_BOUNDARY_TRACK_ID_MALE");
            if (male_parameter != null) {
                String trackId = (String) male_parameter.getValue();
                if (trackId != null && !trackId.trim().isEmpty()) {
                    MigrationUtil.statictrackids.add(trackId);
                }
            }
            ParameterSet.Parameter female_parameter = genomicMap.get("GENOMIC_BOUNDARY_TRACK_ID_FEMALE");
            if (female_parameter != null) {
                String trackId = (String) female_parameter.getValue();
                if (trackId != null && !trackId.trim().isEmpty()) {
                    MigrationUtil.statictrackids.add(trackId);
                }
            }
            am.setParameters(params);
            return am;
        }

    }
}
