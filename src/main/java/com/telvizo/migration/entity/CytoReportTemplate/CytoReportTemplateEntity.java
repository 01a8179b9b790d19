/*
 * Migrates report templates from the old database to the new one. A RowCallbackHandler reads one
 * flat result set in which consecutive rows share a template id. It builds one
 * LiteCytoReportTemplate per id and passes each section key/value row to a per-section method,
 * which sets fields on that template's CytoReportTemplateDetails through the shared
 * currentCytoReportTemplate field. The collected templates are then batch-inserted with their
 * mapping and properties as JSON, and the header and footer image blobs recorded during parsing
 * are copied one by one. Two reference queries are then copied into an entity reference table, and
 * track names seen during parsing are resolved to ids and added to MigrationUtil.statictrackids.
 */
package com.telvizo.migration.entity.CytoReportTemplate;

import com.telvizo.cgh.dal.entity.CytoReportTemplateDetails;
import com.telvizo.cgh.dal.entity.CytoReportTemplateMapping;
import com.telvizo.cgh.dal.entity.LiteCytoReportTemplate;
import com.telvizo.cgh.dal.entity.LiteCytoReportTemplate.SampleInfo;
import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.cgh.util.JSONUtil;
import com.telvizo.migration.entity.AbstractMigrateEntity;
import com.telvizo.migration.util.DatabaseQueryReaderForMigration;
import com.telvizo.migration.util.MigrationUtil;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;
import org.springframework.jdbc.core.BatchPreparedStatementSetter;
import org.springframework.jdbc.core.RowCallbackHandler;

/**
 * Holds parse state in instance fields that the inner row handler and the section methods share,
 * so one instance serves one migration run; cleanUp leaves the collections null.
 */
public class CytoReportTemplateEntity extends AbstractMigrateEntity {

	private Logger objLogger = Logger.getLogger(CytoReportTemplateEntity.class.getName());
	/**
	 * Filled by the row handler in result-set order, then read by index in the batch setter, so
	 * the list index is also the batch index.
	 */
	private List<LiteCytoReportTemplate> cytoReportTemplates = new ArrayList<LiteCytoReportTemplate>();
	/**
	 * The template that the current result-set rows belong to; every section method below writes
	 * into it, so they only make sense while processRow is running.
	 */
	private LiteCytoReportTemplate currentCytoReportTemplate = null;
	/**
	 * Keyed by old blob id; the value is {template id, blob type "ImageIcon", "HEADER" or
	 * "FOOTER"}. If the same blob id is recorded twice, the later entry replaces the earlier one.
	 */
	private Map<String, String[]> blobData = new HashMap<String, String[]>();
	/**
	 * Static, so track names from every instance in the JVM collect here; nothing in this class
	 * clears it.
	 */
	private static Set<String> statictracknames = new HashSet<String>();

	/**
	 * Steps run in a fixed order: template data first, then the two reference copies, then the
	 * track id lookup. Returns false if any step reports failure or throws.
	 */
	@Override
	public boolean performMigration() {
		objLogger.debug("In perform migration API of Cyto Report Template entity");
		boolean flag = true;
		try {
			flag = migrateCytoReportTemplateData();
			// The ternary makes each reference copy run only when every earlier step succeeded;
			// once flag is false, the remaining steps are skipped.
			flag = flag ? migrateCytoReportTemplateRefrence("migration.get.cyto.report.track.map.data", "CytoReportTemplate") : false;
			flag = flag ? migrateCytoReportTemplateRefrence("migration.get.cyto.report.entity.map.data", "CytoReportTemplate") : false;
			// This lookup is not guarded by flag, so it runs even after a failed step whenever
			// parsing recorded at least one track name.
			if (statictracknames.size() > 0) {
				// All names are joined into one comma-separated string that is bound as a single
				// parameter, e.g. {A, B} gives "A,B" (HashSet order, so unspecified). How that
				// string is matched is up to the query text.
				String[] trackNameArray = new String[] { String.join(",", statictracknames) };
				List<String> statictrackid = getOldDatabaseConnection().queryForList(
						DatabaseQueryReaderForMigration.getQueryForKey("migration.get.static.track.id.from.track.name"), trackNameArray, String.class);
				MigrationUtil.statictrackids.addAll(statictrackid);
			}
		} catch (Exception e) {
			// An exception from the lookup or from the steps lands here, and the method reports
			// failure instead of throwing.
			e.printStackTrace();
			flag = false;
		}
		objLogger.debug("Exiting performMigration() API of Cyto Report Template  Entity");
		return flag;
	}

	/**
	 * Three steps in a required order: the query with the row handler fills cytoReportTemplates
	 * and blobData, the batch insert writes the templates, and storeHeaderFooterImages then copies
	 * the blobs that parsing recorded. Any exception is logged and yields false.
	 */
	private boolean migrateCytoReportTemplateData() {
		objLogger.debug("- Started migration of cyto report template data -");
		try {
			CytoReportTemplateCallBackHandler cytoReportTemplatecallBackHandler = new CytoReportTemplateCallBackHandler();
			getOldDatabaseConnection().query(DatabaseQueryReaderForMigration.getQueryForKey("migration.get.cyto.report.template.data"), cytoReportTemplatecallBackHandler);
			// With no templates parsed the insert is skipped, but the image step still runs.
			if (cytoReportTemplates != null && cytoReportTemplates.size() > 0) {
				getNewDatabaseConnection().batchUpdate(DatabaseQueryReaderForMigration.getQueryForKey("migration.add.cyto.report.template.data"),
						new BatchPreparedStatementSetter() {
							public void setValues(PreparedStatement ps, int i) throws SQLException {
								LiteCytoReportTemplate cytoReportTemplate = cytoReportTemplates.get(i);
								// Sorts the sample info list in place using SampleInfo's natural
								// ordering before serialisation, so the stored JSON follows that
								// order rather than row order.
								if (cytoReportTemplate.getCytoReportTemplateMapping().getCytoReportTemplateDetails().getSampleInformation() != null) {
									Collections.sort(cytoReportTemplate.getCytoReportTemplateMapping().getCytoReportTemplateDetails().getSampleInformation());
								}
								// Parameter positions 1 to 7 must match the placeholders of the
								// insert query in this order.
								ps.setString(1, cytoReportTemplate.getId());
								ps.setString(2, cytoReportTemplate.getName());
								ps.setString(3, cytoReportTemplate.getCreatedBy());
								ps.setInt(4, cytoReportTemplate.getType());
								// Copies the millisecond value of the date into a new Timestamp.
								ps.setTimestamp(5, new Timestamp(cytoReportTemplate.getLastUpdatedDate().getTime()));
								ps.setString(6, JSONUtil.convertObjectToJSON(cytoReportTemplate.getCytoReportTemplateMapping()));
								ps.setString(7, JSONUtil.convertObjectToJSON(cytoReportTemplate.getProperties()));
							}
							// The whole list goes into one batchUpdate call.
							public int getBatchSize() {
								return cytoReportTemplates.size();
							}
						});
			}
			storeHeaderFooterImages();
		} catch (Exception e) {
			e.printStackTrace();
			objLogger.error("Error while migrating cyto report template data ", e);
			return false;
		}
		objLogger.debug("- Finished migration of cyto report template data - started");
		return true;
	}

	/**
	 * For each recorded entry, reads the bytes from the old database by (blob id, "ImageIcon") and
	 * inserts (template id, HEADER or FOOTER, bytes). For example, "b1" ->
	 * {"t7","ImageIcon","HEADER"} reads with ("b1","ImageIcon") and inserts ("t7","HEADER",
	 * bytes).
	 */
	private void storeHeaderFooterImages() throws Exception {
		if (blobData != null && blobData.size() > 0) {
			String blobDataQuery = DatabaseQueryReaderForMigration.getQueryForKey("migration.get.generic.blob.data");
			String storeblobdatanewdb = DatabaseQueryReaderForMigration.getQueryForKey("migration.add.cytoreport.images");
			for (Map.Entry<String, String[]> entry : blobData.entrySet()) {
				String currentblobid = entry.getKey();
				String[] valuearray = entry.getValue();
				if (valuearray != null) {
					// Spring's queryForObject throws unless exactly one row comes back; the
					// exception ends the loop and reaches migrateCytoReportTemplateData, and rows
					// already inserted stay in place.
					byte[] tempblobdata = getOldDatabaseConnection().queryForObject(blobDataQuery, new Object[] { currentblobid, valuearray[1] }, byte[].class);
					getNewDatabaseConnection().update(storeblobdatanewdb, new Object[] { valuearray[0], valuearray[2], tempblobdata });
				}
			}
		}
	}

	/**
	 * Copies every row of the given query into the entity reference table. Each column value is
	 * bound as a string in the map's key order, and the types argument is bound last.
	 */
	private boolean migrateCytoReportTemplateRefrence(String queryKey, String types) {
		objLogger.debug("- Started migration of cyto report template entity reference -");
		try {
			List<Map<String, Object>> entityRefrences = getOldDatabaseConnection().queryForList(DatabaseQueryReaderForMigration.getQueryForKey(queryKey));
			if (entityRefrences != null && entityRefrences.size() > 0) {
				getNewDatabaseConnection().batchUpdate(DatabaseQueryReaderForMigration.getQueryForKey("migration.add.cyto.entity.references.data"),
						new BatchPreparedStatementSetter() {
							public void setValues(PreparedStatement ps, int i) throws SQLException {
								Map<String, Object> cytoReportData = entityRefrences.get(i);
								// j counts parameter positions. For a row {TEMPLATE_ID:"t1",
								// ENTITY_ID:"e9"} it binds 1="t1", 2="e9", and types goes to
								// position 3. Spring's queryForList keeps the select column order
								// in each map.
								int j = 1;
								for (String key : entityRefrences.get(i).keySet())
									ps.setString(j++, cytoReportData.get(key).toString());
								// After the loop, j is one past the last column value, so types
								// fills the final placeholder.
								ps.setString(j, types);
							}

							public int getBatchSize() {
								return entityRefrences.size();
							}
						});
			}
		} catch (Exception e) {
			e.printStackTrace();
			objLogger.error("Error while migrating cyto report template reference ", e);
			return false;
		}
		objLogger.debug("- Started migration of cyto report template entity reference -");
		return true;
	}

	/**
	 * Maps header-section keys onto the details object; keys it does not know are ignored.
	 * Boolean.parseBoolean gives true only for "true" in any case, so any other text becomes
	 * false.
	 */
	private void getHeader(String key, String value, String headerImageBlobId) throws Exception {
		if ("isHeaderSelected".equals(key)) {
			currentCytoReportTemplate.getCytoReportTemplateMapping().getCytoReportTemplateDetails().setHeaderSelected(Boolean.parseBoolean(value));
		} else if ("headerText".equals(key)) {
			currentCytoReportTemplate.getCytoReportTemplateMapping().getCytoReportTemplateDetails().setHeaderText(value);
		} else if ("attributeInHeader".equals(key)) {
			currentCytoReportTemplate.getCytoReportTemplateMapping().getCytoReportTemplateDetails().setAttributeInHeader(value);
		} else if ("showAttributeInHeader".equals(key)) {
			currentCytoReportTemplate.getCytoReportTemplateMapping().getCytoReportTemplateDetails().setShowAttributeInHeader(Boolean.parseBoolean(value));
		} else if ("isHeaderImageSelected".equals(key)) {
			currentCytoReportTemplate.getCytoReportTemplateMapping().getCytoReportTemplateDetails().setHeaderImageSelected(Boolean.parseBoolean(value));
		} else if ("headerImageName".equals(key)) {
			currentCytoReportTemplate.getCytoReportTemplateMapping().getCytoReportTemplateDetails().setHeaderImageName(value);
		} else if ("headerImage".equals(key)) {
			if (value != null) {
				try {
					blobData.put(value, new String[] { currentCytoReportTemplate.getId(), "ImageIcon", "HEADER" });
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Maps footer-section keys onto the details object and ignores keys it does not know; the
	 * image key is handled like the header image.
	 */
	private void getFooter(String key, String value, String footerImageBlobId) throws Exception {
		if ("isFooterSelected".equals(key)) {
			currentCytoReportTemplate.getCytoReportTemplateMapping().getCytoReportTemplateDetails().setFooterSelected(Boolean.parseBoolean(value));
		} else if ("showAttributeInFooter".equals(key)) {
			currentCytoReportTemplate.getCytoReportTemplateMapping().getCytoReportTemplateDetails().setShowAttributeInFooter(Boolean.parseBoolean(value));
		} else if ("attributeInFooter".equals(key)) {
			currentCytoReportTemplate.getCytoReportTemplateMapping().getCytoReportTemplateDetails().setAttributeInFooter(value);
		} else if ("footerText".equals(key)) {
			currentCytoReportTemplate.getCytoReportTemplateMapping().getCytoReportTemplateDetails().setFooterText(value);
		} else if ("isFooterImageSelected".equals(key)) {
			currentCytoReportTemplate.getCytoReportTemplateMapping().getCytoReportTemplateDetails().setFooterImageSelected(Boolean.parseBoolean(value));
		} else if ("showAnalysisSettings".equals(key)) {
			currentCytoReportTemplate.getCytoReportTemplateMapping().getCytoReportTemplateDetails().setShowAnalysisSettings(Boolean.parseBoolean(value));
		} else if ("showNotesAndClassification".equals(key)) {
			currentCytoReportTemplate.getCytoReportTemplateMapping().getCytoReportTemplateDetails().setShowNotesAndClassification(Boolean.parseBoolean(value));
			// Besides setting the flag, a true value appends "NOTES" to the section order at the
			// point where this row is processed.
			if (Boolean.parseBoolean(value))
				currentCytoReportTemplate.getCytoReportTemplateMapping().getSectionOrder().add("NOTES");
		} else if ("footerImageName".equals(key)) {
			currentCytoReportTemplate.getCytoReportTemplateMapping().getCytoReportTemplateDetails().setFooterImageName(value);
		} else if ("isDateSelected".equals(key)) {
			currentCytoReportTemplate.getCytoReportTemplateMapping().getCytoReportTemplateDetails().setDateSelected(Boolean.parseBoolean(value));
		} else if ("dateAlignment".equals(key)) {
			// Alignment.valueOf throws for a name that is not a constant; processRow catches it,
			// and the rest of that row is dropped.
			currentCytoReportTemplate.getCytoReportTemplateMapping().getCytoReportTemplateDetails().setDateAlignment(LiteCytoReportTemplate.Alignment.valueOf(value));
		} else if ("isPageNumberSelected".equals(key)) {
			currentCytoReportTemplate.getCytoReportTemplateMapping().getCytoReportTemplateDetails().setPageNumberSelected(Boolean.parseBoolean(value));
		} else if ("pageNumberAlignment".equals(key)) {
			currentCytoReportTemplate.getCytoReportTemplateMapping().getCytoReportTemplateDetails().setPageNumberAlignment(LiteCytoReportTemplate.Alignment.valueOf(value));
		} else if ("showAuditTrailContents".equals(key)) {
			currentCytoReportTemplate.getCytoReportTemplateMapping().getCytoReportTemplateDetails().setShowAuditTrailContents(Boolean.parseBoolean(value));
		} else if ("footerImage".equals(key)) {
			if (value != null) {
				try {
					// Recorded the same way as the header image, but tagged FOOTER so the insert
					// stores it under that position.
					blobData.put(value, new String[] { currentCytoReportTemplate.getId(), "ImageIcon", "FOOTER" });
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} else if ("showTracksInfo".equals(key)) {
			currentCytoReportTemplate.getCytoReportTemplateMapping().getCytoReportTemplateDetails().setShowTracksInfoSelected(Boolean.parseBoolean(value));
		} else if ("isEnglishLanguageSelected".equals(key)) {
			currentCytoReportTemplate.getCytoReportTemplateMapping().getCytoReportTemplateDetails().setShowEnglishLanguageSelected(Boolean.parseBoolean(value));
		}
	}

	/**
	 * Three fixed keys set flags or the header text. Every other key becomes a SampleInfo(key,
	 * value, tag) appended to the list, where tag is the row's blob id column. The list is created
	 * on first use, and the batch setter sorts it before insert.
	 */
	private void getSampleInformation(String key, String value, String tag) throws Exception {
		if ("isSampleInformationSelected".equals(key)) {
			currentCytoReportTemplate.getCytoReportTemplateMapping().getCytoReportTemplateDetails().setSampleInformationSelected(Boolean.parseBoolean(value));
		} else if ("showQCMetrics".equals(key)) {
			currentCytoReportTemplate.getCytoReportTemplateMapping().getCytoReportTemplateDetails().setShowQCMetrics(Boolean.parseBoolean(value));
		} else if ("sampleInformationHeader".equals(key)) {
			currentCytoReportTemplate.getCytoReportTemplateMapping().getCytoReportTemplateDetails().setSampleInformationHeader(value);
		} else {
			List<SampleInfo> SampleInfoList = currentCytoReportTemplate.getCytoReportTemplateMapping().getCytoReportTemplateDetails().getSampleInformation();
			if (SampleInfoList == null) {
				SampleInfoList = new ArrayList<SampleInfo>(10);
				currentCytoReportTemplate.getCytoReportTemplateMapping().getCytoReportTemplateDetails().setSampleInformation(SampleInfoList);
			}
			SampleInfo sampleInfo = new LiteCytoReportTemplate.SampleInfo(key, value, tag);
			SampleInfoList.add(sampleInfo);
		}
	}

	/**
	 * Maps the table-view column flags. Both count keys go through Integer.parseInt, whose
	 * NumberFormatException on non-numeric text is caught and logged by processRow.
	 */
	private void getCGHTableView(String key, String value, String footerImageBlobId) throws Exception {
		if ("isTableViewSelected".equals(key)) {
			currentCytoReportTemplate.getCytoReportTemplateMapping().getCytoReportTemplateDetails().setTableViewSelected(Boolean.parseBoolean(value));
		} else if ("isChromosomeColumnSelected".equals(key)) {
			currentCytoReportTemplate.getCytoReportTemplateMapping().getCytoReportTemplateDetails().setChromosomeColumnSelected(Boolean.parseBoolean(value));
		} else if ("isStartStopColumnSelected".equals(key)) {
			currentCytoReportTemplate.getCytoReportTemplateMapping().getCytoReportTemplateDetails().setStartStopColumnSelected(Boolean.parseBoolean(value));
		} else if ("isSizeColumnSelected".equals(key)) {
			currentCytoReportTemplate.getCytoReportTemplateMapping().getCytoReportTemplateDetails().setSizeColumnSelected(Boolean.parseBoolean(value));
		} else if ("isCytobandColumnSelected".equals(key)) {
			currentCytoReportTemplate.getCytoReportTemplateMapping().getCytoReportTemplateDetails().setCytobandColumnSelected(Boolean.parseBoolean(value));
		} else if ("isNoOfProbesColumnSelected".equals(key)) {
			currentCytoReportTemplate.getCytoReportTemplateMapping().getCytoReportTemplateDetails().setNoOfProbesColumnSelected(Boolean.parseBoolean(value));
		} else if ("isAmpDelColumnSelected".equals(key)) {
			currentCytoReportTemplate.getCytoReportTemplateMapping().getCytoReportTemplateDetails().setAmpDelColumnSelected(Boolean.parseBoolean(value));
		} else if ("isPValueColumnSelected".equals(key)) {
			currentCytoReportTemplate.getCytoReportTemplateMapping().getCytoReportTemplateDetails().setPValueColumnSelected(Boolean.parseBoolean(value));
		} else if ("isMinMAxAberrationColumnSelected".equals(key)) {
			currentCytoReportTemplate.getCytoReportTemplateMapping().getCytoReportTemplateDetails().setMinMaxAberrationColumnSelected(Boolean.parseBoolean(value));
		} else if ("isAnnotationsColumnSelected".equals(key)) {
			currentCytoReportTemplate.getCytoReportTemplateMapping().getCytoReportTemplateDetails().setAnnotationsColumnSelected(Boolean.parseBoolean(value));
		} else if ("abbrTableGeneNamesCount".equals(key)) {
			currentCytoReportTemplate.getCytoReportTemplateMapping().getCytoReportTemplateDetails().setAbbrTableGeneNamesCount(Integer.parseInt(value));
		} else if ("isClassificationColumnSelected".equals(key)) {
			currentCytoReportTemplate.getCytoReportTemplateMapping().getCytoReportTemplateDetails().setClassificationColumnSelected(Boolean.parseBoolean(value));
		}
	}
	
	/**
	 * The SNP table counterpart of the table-view mapping, with its own set of keys and count.
	 */
	private void getSNPTableView(String key, String value, String footerImageBlobId) throws Exception {
		if ("isSNPTableViewSelected".equals(key)) {
			currentCytoReportTemplate.getCytoReportTemplateMapping().getCytoReportTemplateDetails().setSNPTableViewSelected(Boolean.parseBoolean(value));
		} else if ("isSNPLocationColumnSelected".equals(key)) {
			currentCytoReportTemplate.getCytoReportTemplateMapping().getCytoReportTemplateDetails().setSNPLocationColumnSelected(Boolean.parseBoolean(value));
		} else if ("isSNPStartStopColumnSelected".equals(key)) {
			currentCytoReportTemplate.getCytoReportTemplateMapping().getCytoReportTemplateDetails().setSNPStartStopColumnSelected(Boolean.parseBoolean(value));
		} else if ("isSNPSizeColumnSelected".equals(key)) {
			currentCytoReportTemplate.getCytoReportTemplateMapping().getCytoReportTemplateDetails().setSNPSizeColumnSelected(Boolean.parseBoolean(value));
		} else if ("isSNPCytobandColumnSelected".equals(key)) {
			currentCytoReportTemplate.getCytoReportTemplateMapping().getCytoReportTemplateDetails().setSNPCytobandColumnSelected(Boolean.parseBoolean(value));
		} else if ("isSNPNoOfProbesColumnSelected".equals(key)) {
			currentCytoReportTemplate.getCytoReportTemplateMapping().getCytoReportTemplateDetails().setSNPNoOfProbesColumnSelected(Boolean.parseBoolean(value));
		} else if ("isSNPPValueColumnSelected".equals(key)) {
			currentCytoReportTemplate.getCytoReportTemplateMapping().getCytoReportTemplateDetails().setSNPPValueColumnSelected(Boolean.parseBoolean(value));
		} else if ("isSNPMinMaxColumnSelected".equals(key)) {
			currentCytoReportTemplate.getCytoReportTemplateMapping().getCytoReportTemplateDetails().setSNPMinMaxColumnSelected(Boolean.parseBoolean(value));
		} else if ("isSNPAnnotationsColumnSelected".equals(key)) {
			currentCytoReportTemplate.getCytoReportTemplateMapping().getCytoReportTemplateDetails().setSNPAnnotationsColumnSelected(Boolean.parseBoolean(value));
		} else if ("snpAbbrTableGeneNamesCount".equals(key)) {
			currentCytoReportTemplate.getCytoReportTemplateMapping().getCytoReportTemplateDetails().setSnpAbbrTableGeneNamesCount(Integer.parseInt(value));
		} else if ("isSNPClassificationColumnSelected".equals(key)) {
			currentCytoReportTemplate.getCytoReportTemplateMapping().getCytoReportTemplateDetails().setSNPClassificationColumnSelected(Boolean.parseBoolean(value));
		}
	}
	
	/**
	 * Maps gene-view keys. trackName is also collected for the static track id lookup, and
	 * trackStrings triggers an extra query against the old database.
	 */
	private void getGeneView(String key, String value, String footerImageBlobId) throws Exception {
		if ("isGeneViewSelected".equals(key)) {
			currentCytoReportTemplate.getCytoReportTemplateMapping().getCytoReportTemplateDetails().setGeneViewSelected(Boolean.parseBoolean(value));
		} else if ("isVertical_GeneView".equals(key)) {
			currentCytoReportTemplate.getCytoReportTemplateMapping().getCytoReportTemplateDetails().setVertical_GeneView(Boolean.parseBoolean(value));
		} else if ("isShowSNP_GeneView".equals(key)) {
			currentCytoReportTemplate.getCytoReportTemplateMapping().getCytoReportTemplateDetails().setShowSNPPaneInGeneViewSelected(Boolean.parseBoolean(value));
		} else if ("showCGHnSNP_SidebySide_GeneView".equals(key)) {
			currentCytoReportTemplate.getCytoReportTemplateMapping().getCytoReportTemplateDetails().setShowCGHnSNP_SidebySide_GeneView(Boolean.parseBoolean(value));
		} else if ("imagesPerPage_GeneView".equals(key)) {
			currentCytoReportTemplate.getCytoReportTemplateMapping().getCytoReportTemplateDetails().setImagesPerPage_GeneView(Integer.parseInt(value));
		} else if ("isShowAllAberrationsInGeneViewSelected".equals(key)) {
			currentCytoReportTemplate.getCytoReportTemplateMapping().getCytoReportTemplateDetails().setShowAllAberrationsInGeneViewSelected(Boolean.parseBoolean(value));
		} else if ("isLoadTracksSelected".equals(key)) {
			currentCytoReportTemplate.getCytoReportTemplateMapping().getCytoReportTemplateDetails().setLoadTracksSelected(Boolean.parseBoolean(value));
		} else if ("trackFilePath".equals(key)) {
			currentCytoReportTemplate.getCytoReportTemplateMapping().getCytoReportTemplateDetails().setTrackFilePath(value);
		} else if ("trackName".equals(key)) {
			currentCytoReportTemplate.getCytoReportTemplateMapping().getCytoReportTemplateDetails().setSelectedTrackName(value);
			// Recorded in the static set so performMigration can resolve the name to an id after
			// all templates are parsed.
			statictracknames.add(value);
		} else if ("trackStrings".equals(key) && value != null && (!value.trim().isEmpty())) {
			// Runs while the outer result set is still being read. queryForMap throws unless
			// exactly one row matches, which processRow catches.
			Map<String, Object> trackStringsmap = getOldDatabaseConnection().queryForMap(DatabaseQueryReaderForMigration.getQueryForKey("migration.get.generic.blob.data"), new Object[] { value, "TrackStrings" });
			Object dataobject = trackStringsmap.get("data");
			// Only a byte[] in the "data" column is passed to CGHUtil.deserialize and cast to a
			// List<String>; any other type leaves trackStrings unset.
			if (dataobject instanceof byte[]) {
				List<String> trackStrings = (List<String>) CGHUtil.deserialize((byte[]) dataobject);
				currentCytoReportTemplate.getCytoReportTemplateMapping().getCytoReportTemplateDetails().setTrackStrings(trackStrings);
			}
		}
	}

	/**
	 * Maps chromosome-view keys and also the table-view keys, so either section can carry the
	 * table settings. Any key not matched is read as a chromosome index.
	 */
	private void getChromosomeView(String key, String value, String footerImageBlobId) throws Exception {
		if ("isChromosomeViewSelected".equals(key)) {
			currentCytoReportTemplate.getCytoReportTemplateMapping().getCytoReportTemplateDetails().setChromosomeViewSelected(Boolean.parseBoolean(value));
		} else if ("isHideChrosomeYSelected".equals(key)) {
			currentCytoReportTemplate.getCytoReportTemplateMapping().getCytoReportTemplateDetails().setHideChrosomeYSelected(Boolean.parseBoolean(value));
		} else if ("isVertical_ChrView".equals(key)) {
			currentCytoReportTemplate.getCytoReportTemplateMapping().getCytoReportTemplateDetails().setVertical_ChrView(Boolean.parseBoolean(value));
		} else if ("isShowSNP_ChrView".equals(key)) {
			currentCytoReportTemplate.getCytoReportTemplateMapping().getCytoReportTemplateDetails().setShowSNPPaneInChrViewSelected(Boolean.parseBoolean(value));
		} else if ("showCGHnSNP_SidebySide_ChrView".equals(key)) {
			currentCytoReportTemplate.getCytoReportTemplateMapping().getCytoReportTemplateDetails().setShowCGHnSNP_SidebySide_ChrView(Boolean.parseBoolean(value));
		} else if ("imagesPerPage_ChrView".equals(key)) {
			currentCytoReportTemplate.getCytoReportTemplateMapping().getCytoReportTemplateDetails().setImagesPerPage_ChrView(Integer.parseInt(value));
		} else if ("isShowChromosomeMSelected".equals(key)) {
			currentCytoReportTemplate.getCytoReportTemplateMapping().getCytoReportTemplateDetails().setShowChromosomeMSelected(Boolean.parseBoolean(value));
		} else if ("isShowAllChromosomesSelected".equals(key)) {
			currentCytoReportTemplate.getCytoReportTemplateMapping().getCytoReportTemplateDetails().setShowAllChromosomesSelected(Boolean.parseBoolean(value));
		} else if ("isShowAllChromosomesWithAberrationsSelected".equals(key)) {
			currentCytoReportTemplate.getCytoReportTemplateMapping().getCytoReportTemplateDetails().setShowAllChromosomesWithAberrationsSelected(Boolean.parseBoolean(value));
		} else if ("isXChromosomeSelected".equals(key)) {
			currentCytoReportTemplate.getCytoReportTemplateMapping().getCytoReportTemplateDetails().setXChromosomeSelected(Boolean.parseBoolean(value));
		} else if ("isYChromosomeSelected".equals(key)) {
			currentCytoReportTemplate.getCytoReportTemplateMapping().getCytoReportTemplateDetails().setYChromosomeSelected(Boolean.parseBoolean(value));
		} else if ("isShowNestedIntervals".equals(key)) {
			currentCytoReportTemplate.getCytoReportTemplateMapping().getCytoReportTemplateDetails().setShowNestedIntervals(Boolean.parseBoolean(value));
		} else if ("isTableViewSelected".equals(key)) {
			currentCytoReportTemplate.getCytoReportTemplateMapping().getCytoReportTemplateDetails().setTableViewSelected(Boolean.parseBoolean(value));
		} else if ("isChromosomeColumnSelected".equals(key)) {
			currentCytoReportTemplate.getCytoReportTemplateMapping().getCytoReportTemplateDetails().setChromosomeColumnSelected(Boolean.parseBoolean(value));
		} else if ("isStartStopColumnSelected".equals(key)) {
			currentCytoReportTemplate.getCytoReportTemplateMapping().getCytoReportTemplateDetails().setStartStopColumnSelected(Boolean.parseBoolean(value));
		} else if ("isSizeColumnSelected".equals(key)) {
			currentCytoReportTemplate.getCytoReportTemplateMapping().getCytoReportTemplateDetails().setSizeColumnSelected(Boolean.parseBoolean(value));
		} else if ("isCytobandColumnSelected".equals(key)) {
			currentCytoReportTemplate.getCytoReportTemplateMapping().getCytoReportTemplateDetails().setCytobandColumnSelected(Boolean.parseBoolean(value));
		} else if ("isNoOfProbesColumnSelected".equals(key)) {
			currentCytoReportTemplate.getCytoReportTemplateMapping().getCytoReportTemplateDetails().setNoOfProbesColumnSelected(Boolean.parseBoolean(value));
		} else if ("isAmpDelColumnSelected".equals(key)) {
			currentCytoReportTemplate.getCytoReportTemplateMapping().getCytoReportTemplateDetails().setAmpDelColumnSelected(Boolean.parseBoolean(value));
		} else if ("isPValueColumnSelected".equals(key)) {
			currentCytoReportTemplate.getCytoReportTemplateMapping().getCytoReportTemplateDetails().setPValueColumnSelected(Boolean.parseBoolean(value));
		} else if ("isMinMAxAberrationColumnSelected".equals(key)) {
			currentCytoReportTemplate.getCytoReportTemplateMapping().getCytoReportTemplateDetails().setMinMaxAberrationColumnSelected(Boolean.parseBoolean(value));
		} else if ("isClassificationColumnSelected".equals(key)) {
			currentCytoReportTemplate.getCytoReportTemplateMapping().getCytoReportTemplateDetails().setClassificationColumnSelected(Boolean.parseBoolean(value));
		} else if ("isAnnotationsColumnSelected".equals(key)) {
			currentCytoReportTemplate.getCytoReportTemplateMapping().getCytoReportTemplateDetails().setAnnotationsColumnSelected(Boolean.parseBoolean(value));
		} else if ("abbrTableGeneNamesCount".equals(key)) {
			currentCytoReportTemplate.getCytoReportTemplateMapping().getCytoReportTemplateDetails().setAbbrTableGeneNamesCount(Integer.parseInt(value));
		} else {
			// Fallback for unmatched keys: the key is parsed as an index into a 22-slot boolean
			// array created on first use. For example, key "5" with value "true" sets slot 5. Keys
			// "22" or higher, negative numbers and non-numeric keys throw, which is logged as a
			// warning, and nothing is stored for that key.
			boolean[] chromosomes = currentCytoReportTemplate.getCytoReportTemplateMapping().getCytoReportTemplateDetails().getSelectedChromosomes();
			if (chromosomes == null)
				chromosomes = new boolean[22];
			try {
				chromosomes[Integer.parseInt(key)] = Boolean.parseBoolean(value);
				// The array is stored only after a successful write, so a failed first key leaves
				// getSelectedChromosomes null.
				currentCytoReportTemplate.getCytoReportTemplateMapping().getCytoReportTemplateDetails().setSelectedChromosomes(chromosomes);
			} catch (Exception e) {
				objLogger.warn(e.getMessage());
			}
		}
	}

	/**
	 * Maps the three genome-view keys and ignores any others.
	 */
	private void getGenomeView(String key, String value, String footerImageBlobId) throws Exception {
		if ("isGenomeViewSelected".equals(key)) {
			currentCytoReportTemplate.getCytoReportTemplateMapping().getCytoReportTemplateDetails().setGenomeViewSelected(Boolean.parseBoolean(value));
		} else if ("isVertical_GenomeView".equals(key)) {
			currentCytoReportTemplate.getCytoReportTemplateMapping().getCytoReportTemplateDetails().setVertical_GenomeView(Boolean.parseBoolean(value));
		} else if ("isShowSNP_GenomeView".equals(key)) {
			currentCytoReportTemplate.getCytoReportTemplateMapping().getCytoReportTemplateDetails().setShowSNPPaneInGenomeViewSelected(Boolean.parseBoolean(value));
		}
	}

	/**
	 * isGenomic_Region sets the flag. Every other key is discarded and only its value is appended,
	 * in row order. For example, rows r1="x" and r2="y" give the list [x, y]. The list is created
	 * on first use and stored back on every call.
	 */
	private void getGenomicRegionView(String key, String value, String footerImageBlobId) throws Exception {
		List<String> genomicRegionsList = currentCytoReportTemplate.getCytoReportTemplateMapping().getCytoReportTemplateDetails().getGenomicRegionsList();
		if (genomicRegionsList == null)
			genomicRegionsList = new ArrayList<String>();
		if ("isGenomic_Region".equals(key))
			currentCytoReportTemplate.getCytoReportTemplateMapping().getCytoReportTemplateDetails().setGenomicRegionSelected(Boolean.parseBoolean(value));
		if (!"isGenomic_Region".equals(key)) {
			genomicRegionsList.add(value);
		}
		currentCytoReportTemplate.getCytoReportTemplateMapping().getCytoReportTemplateDetails().setGenomicRegionsList(genomicRegionsList);
	}

	/**
	 * Maps each page-break key to its own setter; unknown keys are ignored.
	 */
	private void getPageBreaks(String key, String value, String footerImageBlobId) throws Exception {
		if ("isPageBreakAfter_GenomeView".equals(key)) {
			currentCytoReportTemplate.getCytoReportTemplateMapping().getCytoReportTemplateDetails().setAddPageBreakAfter_GenomeView(Boolean.parseBoolean(value));
		} else if ("isPageBreakAfter_ChromosomeView".equals(key)) {
			currentCytoReportTemplate.getCytoReportTemplateMapping().getCytoReportTemplateDetails().setAddPageBreakAfter_ChromosomeView(Boolean.parseBoolean(value));
		} else if ("isPageBreakAfter_GeneView".equals(key)) {
			currentCytoReportTemplate.getCytoReportTemplateMapping().getCytoReportTemplateDetails().setAddPageBreakAfter_GeneView(Boolean.parseBoolean(value));
		} else if ("isPageBreakAfter_AmpDelIntervalTable".equals(key)) {
			currentCytoReportTemplate.getCytoReportTemplateMapping().getCytoReportTemplateDetails().setAddPageBreakAfter_AmpDelIntervalTable(Boolean.parseBoolean(value));
		} else if ("isPageBreakAfter_LOHIntervalTable".equals(key)) {
			currentCytoReportTemplate.getCytoReportTemplateMapping().getCytoReportTemplateDetails().setAddPageBreakAfter_LOHIntervalTable(Boolean.parseBoolean(value));
		} else if ("isPageBreakAfter_SampleInformation".equals(key)) {
			currentCytoReportTemplate.getCytoReportTemplateMapping().getCytoReportTemplateDetails().setAddPageBreakAfter_SampleInformation(Boolean.parseBoolean(value));
		} else if ("isPageBreakAfter_ISCNNomenclature".equals(key)) {
			currentCytoReportTemplate.getCytoReportTemplateMapping().getCytoReportTemplateDetails().setAddPageBreakAfter_ISCNNomenclature(Boolean.parseBoolean(value));
		} else if ("isPageBreakAfter_Genomic_Region".equals(key)) {
			currentCytoReportTemplate.getCytoReportTemplateMapping().getCytoReportTemplateDetails().setAddPageBreakAfter_ISGenomicRegion(Boolean.parseBoolean(value));
		} else if ("isPageBreakAfter_Analysis_Setting".equals(key)) {
			currentCytoReportTemplate.getCytoReportTemplateMapping().getCytoReportTemplateDetails().setAddPageBreakAfter_Analysis_Setting(Boolean.parseBoolean(value));
		} else if ("isPageBreakAfter_Standard_Notes".equals(key)) {
			currentCytoReportTemplate.getCytoReportTemplateMapping().getCytoReportTemplateDetails().setAddPageBreakAfter_Standard_Notes(Boolean.parseBoolean(value));
		}
	}

	/**
	 * Writes the same details field as the footer's showAnalysisSettings key, so whichever row
	 * comes later wins.
	 */
	private void getAnalysisSetting(String key, String value, String footerImageBlobId) throws Exception {
		if ("showAnalysisSetting".equals(key)) {
			currentCytoReportTemplate.getCytoReportTemplateMapping().getCytoReportTemplateDetails().setShowAnalysisSettings(Boolean.parseBoolean(value));
		}
	}

	/**
	 * Sets the same field as the footer's showNotesAndClassification, but unlike that key it does
	 * not add NOTES to the section order.
	 */
	private void getStandardNotes(String key, String value, String footerImageBlobId) throws Exception {
		if ("showNotes".equals(key)) {
			currentCytoReportTemplate.getCytoReportTemplateMapping().getCytoReportTemplateDetails().setShowNotesAndClassification(Boolean.parseBoolean(value));
		}
	}

	/**
	 * Maps the single ISCN key.
	 */
	private void getISCNInfo(String key, String value, String footerImageBlobId) throws Exception {
		if ("showISCNSelected".equals(key)) {
			currentCytoReportTemplate.getCytoReportTemplateMapping().getCytoReportTemplateDetails().setShowISCNSelected(Boolean.parseBoolean(value));
		}
	}
	
	/**
	 * Sends every key to all four view mappers; each one sets what it recognises.
	 * getChromosomeView also treats every key it does not match as a chromosome index, so keys
	 * such as isGeneViewSelected log a parse warning there as well.
	 */
	private void getAllTableChromosomeViewDetails(String key, String value, String footerImageBlobId) throws Exception {
		if("isSeparateTableChrViewOptionSelected".equals(key)) {
			currentCytoReportTemplate.getCytoReportTemplateMapping().getCytoReportTemplateDetails().setSeparateTableChrViewOptionSelected(Boolean.parseBoolean(value));
		}
		getChromosomeView(key, value, footerImageBlobId);
		getCGHTableView(key, value, footerImageBlobId);
		getGeneView(key, value, footerImageBlobId);
		getSNPTableView(key, value, footerImageBlobId);
	}

	/**
	 * Drops the parsed templates and blob map. Both are nulled inside the same check, so a second
	 * call does nothing. The static track name set is left as is.
	 */
	@Override
	public void cleanUp() {
		if (cytoReportTemplates != null) {
			cytoReportTemplates.clear();
			cytoReportTemplates = null;
			blobData.clear();
			blobData = null;
		}
	}

	/**
	 * Expects the result set to be ordered so that each template's rows are consecutive; if an id
	 * reappears after another id, a second template with the same id is created. Columns used: 1
	 * id, 2 name, 3 creator, 4/5 property key/value, 7 section name, 8/9/10 detail key/value/blob
	 * id, 11 last update.
	 */
	class CytoReportTemplateCallBackHandler implements RowCallbackHandler {
		/**
		 * The previous-name fields let the handler skip values that the joined rows repeat; they
		 * are reset each time a new template starts.
		 */
		private CytoReportTemplateMapping currentCytoReportTemplateMapping = null;
		private String oldSectionName;
		private String oldPropertyName;

		@Override
		public void processRow(ResultSet rs) throws SQLException {
			try {
				String id = rs.getString(1);
				// An id that differs, ignoring case, from the current one starts a new template,
				// which is appended to the list before its fields are filled.
				if (currentCytoReportTemplate == null || !currentCytoReportTemplate.getId().equalsIgnoreCase(id)) {
					currentCytoReportTemplate = new LiteCytoReportTemplate();
					currentCytoReportTemplateMapping = null;
					oldSectionName = "";
					oldPropertyName = "";
					cytoReportTemplates.add(currentCytoReportTemplate);
					currentCytoReportTemplate.setId(id);
					String name = rs.getString(2);
					currentCytoReportTemplate.setName(name);
					currentCytoReportTemplate.setCreatedBy(rs.getString(3));
					// Template type: 0 = single cell, 1 = default CGH, 2 = any other template
					if (name.equalsIgnoreCase("Single Cell Cyto Report Template - CGH v1"))
						currentCytoReportTemplate.setType(0);
					else if (name.equalsIgnoreCase("Default Cyto Report Template - CGH"))
						currentCytoReportTemplate.setType(1);
					else
						currentCytoReportTemplate.setType(2);
					currentCytoReportTemplate.setLastUpdatedDate(rs.getTimestamp(11));
				}
				String key = rs.getString(4);
				// wasNull refers to column 4. A property is stored only when its key differs from
				// the previous row's, so a property repeated across joined detail rows is put
				// once; a key that returns after a different one is put again with the same map
				// key.
				if (!rs.wasNull() && !oldPropertyName.equalsIgnoreCase(key)) {
					if (currentCytoReportTemplate.getProperties() == null) {
						currentCytoReportTemplate.setProperties(new HashMap<>());
					}
					currentCytoReportTemplate.getProperties().put(key, rs.getString(5));
					oldPropertyName = key;
				}
				String sectionName = rs.getString(7);
				// A section name is handled once per run of identical names, so the section order
				// lists sections in the order they first appear. The mapping and details are
				// created on the first section row, so a template with no section rows keeps a
				// null mapping.
				if (!rs.wasNull() && !sectionName.equalsIgnoreCase(oldSectionName)) {
					if (currentCytoReportTemplateMapping == null) {
						currentCytoReportTemplateMapping = new CytoReportTemplateMapping();						
						CytoReportTemplateDetails cytoreportTemplateDetails = new CytoReportTemplateDetails();						
						currentCytoReportTemplateMapping.setCytoReportTemplateDetails(cytoreportTemplateDetails);
						currentCytoReportTemplate.setCytoReportTemplateMapping(currentCytoReportTemplateMapping);
					}
					if(currentCytoReportTemplateMapping.getSectionOrder() == null) {
						List<String> sectionOrder = new ArrayList<String>();
						currentCytoReportTemplateMapping.setSectionOrder(sectionOrder);
					}
					// Section names that assignSectionName does not know give null and are left
					// out of the order; their detail rows still go to extractSectionDetailsData,
					// which also ignores them.
					String newSecName = assignSectionName(sectionName);
					if(newSecName != null && (!newSecName.trim().isEmpty())) {						
						currentCytoReportTemplateMapping.getSectionOrder().add(newSecName);
					}					
					oldSectionName = sectionName;
				}
				// The same key variable is reused for the detail key. Detail rows are applied on
				// every row, not only when the section changes.
				key = rs.getString(8);
				String value = rs.getString(9);
				String blobId = rs.getString(10);
				// A detail is applied only when key, value and blob id are all non-null, so even a
				// plain flag needs a non-null column 10.
				if (key != null && blobId != null && value != null) {
					extractSectionDetailsData(sectionName, key, value, blobId);
				}
			} catch (Exception e) {
				e.printStackTrace();
				objLogger.error("Error while fetching cyto report template data", e);
			}
		}

		/**
		 * Translates an old section name to the short code used in the section order, e.g.
		 * "CHROMOSOME_VIEW" becomes "CHR_VIEW". Names with no case return null.
		 */
		private String assignSectionName(String key) throws Exception {
			String newSecName = null;
			switch(key) {
			case "GENE_VIEW" : newSecName = "GENE_VIEW";
			break;
			case "CHROMOSOME_VIEW" : newSecName = "CHR_VIEW";
			break;
			case "GENOME_VIEW" : newSecName = "GNOM_VIEW";
			break;
			case "TABLE_CHROMOSOME_VIEW" : newSecName = "TBL_CHR_VIEW";  
			break;
			case "HEADER" : newSecName = "HEADER";
			break;
			case "FOOTER" : newSecName = "FOOTER";
			break;
			case "SAMPLE_INFORMATION" : newSecName = "SMPL_INFO";
			break;
			case "TABLE_VIEW" : newSecName = "TBL_VIEW";
			break; 
			case "GENOMIC_REGION_SECTION" : newSecName = "GNOMC_REGN"; 
			break;
			case "SNP_TABLE_VIEW" : newSecName = "SNP_TBL_VIEW";
			break;
			case "PAGE_BREAKS" : newSecName = "PG_BRK"; 
			break; 
			case "STANDARD_NOTES_VIEW" : newSecName = "NOTES";
			break;
			case "ANALYSIS_SETTING_VIEW" : newSecName = "ANLYS_STNG";
			break;
			case "ISCN_NOMENCLATURE" : newSecName = "ISCN";            	   
			break;
			}
			return newSecName;
		}

		/**
		 * Dispatches a detail row to the mapper for its section. Sections without a case are
		 * ignored, and the blob id is passed along as the third argument.
		 */
		private void extractSectionDetailsData(String sectionName, String key, String value, String blobId) throws Exception {
			switch (sectionName) {
			case "GENE_VIEW":
				getGeneView(key, value, blobId);
				break;
			case "CHROMOSOME_VIEW":
				getChromosomeView(key, value, blobId);
				break;
			case "GENOME_VIEW":
				getGenomeView(key, value, blobId);
				break;
			case "TABLE_CHROMOSOME_VIEW":
				getAllTableChromosomeViewDetails(key, value, blobId);
				break;
			case "HEADER":
				getHeader(key, value, blobId);
				break;
			case "FOOTER":
				getFooter(key, value, blobId);
				break;
			case "SAMPLE_INFORMATION":
				getSampleInformation(key, value, blobId);
				break;
			case "TABLE_VIEW":
				getCGHTableView(key, value, blobId);
				// After the table-view mapping, the same key also goes to getChromosomeView, but
				// only while chromosome view is not yet selected. Numeric keys can therefore set
				// selected chromosomes, and other keys log a parse warning there.
				if(!currentCytoReportTemplate.getCytoReportTemplateMapping().getCytoReportTemplateDetails().isChromosomeViewSelected())
					getChromosomeView(key, value, blobId);
				break;
			case "GENOMIC_REGION_SECTION":
				getGenomicRegionView(key, value, blobId);
				break;
			case "SNP_TABLE_VIEW":
				getSNPTableView(key, value, blobId);
				break;
			case "PAGE_BREAKS":
				getPageBreaks(key, value, blobId);
				break;
			case "STANDARD_NOTES_VIEW":
				getStandardNotes(key, value, blobId);
				break;
			case "ANALYSIS_SETTING_VIEW":
				getAnalysisSetting(key, value, blobId);
				break;
			case "ISCN_NOMENCLATURE":
				getISCNInfo(key, value, blobId);
				break;
			}
		}
	}
}
