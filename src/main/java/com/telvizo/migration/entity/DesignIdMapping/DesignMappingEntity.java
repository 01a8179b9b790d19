/*
 * Builds per-design mapping rows (design type, analysis method, cyto report template, FE protocol)
 * from old-database lookups and writes them to the new database. performMigration calls
 * fetchDesignMappingsData first to fill the map fields, then insertDesignMappingsData, which reads
 * them. For each design in the pack info, the insert step picks a type (CGH, CGH+SNP or
 * CGH(SingleCell)), resolves each value with fallbacks, skips designs with nothing mapped, and
 * batch-inserts one row per pack slot. getDesignIdPerPack names the slots. cleanUp releases the
 * maps and the shared design ID list.
 */
package com.telvizo.migration.entity.DesignIdMapping;

import com.telvizo.cgh.util.CGHUtil;
import com.telvizo.cgh.util.CytoUtil;
import com.telvizo.migration.entity.AbstractMigrateEntity;
import com.telvizo.migration.entity.RecordResult.RSExtractorForString;
import com.telvizo.migration.util.DatabaseQueryReaderForMigration;
import com.telvizo.migration.util.MigrationUtil;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Optional;

import org.apache.log4j.Logger;
import org.springframework.jdbc.core.BatchPreparedStatementSetter;

public class DesignMappingEntity extends AbstractMigrateEntity
{
	/**
	 * Design ID mapped to the number of rows (pack slots) to write for that design.
	 */
	private Map<String, Integer> designPackInfo;
	/**
	 * Report templates set by the user; for designs outside the single-cell list they replace the
	 * plain template mapping.
	 */
	private Map<String, String> cytoReportTemplateMappingsEditByUser;
	private Map<String, String> cytoReportTemplateMappings;
	private Map<String, String> analysisMethodMappings;
	private Map<String, String> feProtocolMappings;
	private static Logger objLogger = Logger.getLogger(DesignMappingEntity.class.getName());

	@Override
	public boolean performMigration()
	{
		boolean blnResult = false;
		try
		{
			fetchDesignMappingsData();
			insertDesignMappingsData();
			blnResult = true;
		}
		catch (Exception e)
		{
			e.printStackTrace();
			objLogger.error("Unable to migrate ", e);
		}
		return blnResult;
	}

	private void fetchDesignMappingsData() throws Exception
	{
		objLogger.debug(CGHUtil.getDebugMsg(1130, "fetchDesignMappingsData"));
		
		designPackInfo = MigrationUtil.fetchDesignPackInfo();
		
		RSExtractorForString rsExtractor = new RSExtractorForString();
		// The two default keys go into the same query, so the default CGH and SNP analysis methods
		// come back in analysisMethodMappings beside each design's own method.
		List<String> designIds = new ArrayList<String>(designPackInfo.keySet());
		designIds.add("DEFAULT_ANALYSIS_METHOD_CGH");
		designIds.add("DEFAULT_ANALYSIS_METHOD_SNP");
		// All IDs are passed as one comma-joined parameter, e.g.
		// "D1,D2,DEFAULT_ANALYSIS_METHOD_CGH,DEFAULT_ANALYSIS_METHOD_SNP".
		analysisMethodMappings = getOldDatabaseConnection().query(DatabaseQueryReaderForMigration.getQueryForKey("migration.get.default.settings.data"), 
				new String[]{String.join(",", designIds)}, rsExtractor);
		
		// Report template mappings edited by the user
		cytoReportTemplateMappingsEditByUser = getOldDatabaseConnection().query(DatabaseQueryReaderForMigration.getQueryForKey("migration.get.cyto.report.template.design.mappings.id.data.edit.user"), 
				rsExtractor);
		cytoReportTemplateMappings = getOldDatabaseConnection().query(DatabaseQueryReaderForMigration.getQueryForKey("migration.get.cyto.report.template.design.mappings.id.data"), 
				rsExtractor);
		
		feProtocolMappings = getOldDatabaseConnection().query(DatabaseQueryReaderForMigration.getQueryForKey("migration.get.protocol.designid.mappings.data"), 
				rsExtractor);
		
		objLogger.debug(CGHUtil.getDebugMsg(1131, "fetchDesignMappingsData"));
	}

	private void insertDesignMappingsData() throws Exception
	{
		objLogger.debug(CGHUtil.getDebugMsg(1130, "insertDesignMappingsData"));
		
        // Entries are searched by substring for "SNP#" plus a design ID to decide whether that
        // design has SNP settings.
        List<String> designIdsWithSnpSettings = AbstractMigrateEntity.getOldDatabaseConnection().queryForList(DatabaseQueryReaderForMigration.getQueryForKey("migration.get.snp.design.ids"), String.class);
        
        // Fallback IDs used only when the old database has no default; they fill analysis method
        // or template columns that are blank for a design.
        String default_analysis_method_cgh = analysisMethodMappings.containsKey("DEFAULT_ANALYSIS_METHOD_CGH") ? analysisMethodMappings.get("DEFAULT_ANALYSIS_METHOD_CGH") : "Workflow118210544689003143230736";
        String default_analysis_method_snp = analysisMethodMappings.containsKey("DEFAULT_ANALYSIS_METHOD_SNP") ? analysisMethodMappings.get("DEFAULT_ANALYSIS_METHOD_SNP") : "Workflow118210544689003143230736";
        String default_cyto_template_cgh = cytoReportTemplateMappings.containsKey("CGH") ? cytoReportTemplateMappings.get("CGH") : "CytoReportTemplate128929534062911704997";
        String default_cyto_template_snp = cytoReportTemplateMappings.containsKey("SNP") ? cytoReportTemplateMappings.get("SNP") : "CytoReportTemplate128929634151215640707";
        
        final String query = DatabaseQueryReaderForMigration.getQueryForKey("migration.insert.design.id.mappings");
        
		boolean hasSNPSettings;
        String analysisMethod;
        String cytoTemplate;
        String feProtocol;
        String queryForSupportedSingleCellAmaids = DatabaseQueryReaderForMigration.getQueryForKey("cyto.get.value.from.dbschema");
        List<String> decrypted_list_of_amadids = null;
        int batchCount = 0;
        

        // The supported single-cell amadid list is read from the new database under
        // SUPPORTED_SINGLE_CELL_AMADID and decrypted into a list before the loop.
        String supported_ss_amadid_encrypted = getNewDatabaseConnection().queryForObject(queryForSupportedSingleCellAmaids, new String[] {"SUPPORTED_SINGLE_CELL_AMADID"}, String.class);
        decrypted_list_of_amadids = CytoUtil.getDecryptedListofAmadids(supported_ss_amadid_encrypted);
        
		for(Entry<String, Integer> entry : designPackInfo.entrySet())
		{
			String designId = entry.getKey();
			int designCount = entry.getValue();
			
			String designType = "CGH";
			
            if (designIdsWithSnpSettings != null && designIdsWithSnpSettings.size() > 0)
            {
            	// Matching uses contains, so design "123" also matches an entry "SNP#1234".
            	Optional<String> optional = designIdsWithSnpSettings.stream().filter(option -> option.contains("SNP#" + designId)).findFirst();
            	hasSNPSettings = optional.isPresent();
            }
            else
            {
            	hasSNPSettings = false;
            }
            
            boolean check_SS_amadid = false;
			
            if (hasSNPSettings) {
            	String valdesignids = "";
            	// Takes the first ID from MigrationUtil.getDesignids that starts with this design
            	// ID; if none matches, valdesignids stays "", indexOf gives -1 and the single-cell
            	// check is skipped.
            	List<String> designids = MigrationUtil.getDesignids();
            	for(String designid : designids) {
            		if(designid.startsWith(designId)) {
            			valdesignids = designid;
            			break;
            		}
            	}
            	
				// The amadid is the text before the first underscore, e.g. "12345_abc" gives
				// "12345"; index > 0 excludes IDs that begin with an underscore.
				int index = valdesignids.indexOf("_");
				if (index > 0 && index < valdesignids.length())
				{
					String sv_amadid = valdesignids.substring(0, index);
                    
					// A single "*" entry means every amadid is supported for single cell
					if (decrypted_list_of_amadids != null)
                    {
                        if (decrypted_list_of_amadids.size() == 1 && decrypted_list_of_amadids.get(0).equals("*"))
                            check_SS_amadid = true;
                        else
                            check_SS_amadid = decrypted_list_of_amadids.contains(sv_amadid);
                    }
							
					if(check_SS_amadid) 
	            		designType = "CGH(SingleCell)"; 
					
				}
            	
                
            }
			
            // When single-cell is not confirmed the type becomes CGH+SNP or CGH, so
            // CGH(SingleCell) is only possible for designs that have SNP settings.
            if(!check_SS_amadid) 
            	designType = hasSNPSettings ? "CGH+SNP" : "CGH";
            
			analysisMethod = analysisMethodMappings.containsKey(designId) ? analysisMethodMappings.get(designId) : "";
			cytoTemplate = cytoReportTemplateMappings.containsKey(designId) ? cytoReportTemplateMappings.get(designId) : "";
			if (!cytoReportTemplateMappingsEditByUser.isEmpty()
					&& cytoReportTemplateMappingsEditByUser.containsKey(designId) && !decrypted_list_of_amadids.contains(designId))
					cytoTemplate = cytoReportTemplateMappingsEditByUser.get(designId);
			
			// For designs in the single-cell list, a user-edited template wins; otherwise a blank
			// template takes the first ID from the single-cell template query.
			if(decrypted_list_of_amadids != null && decrypted_list_of_amadids.contains(designId))
			{	
				if (cytoReportTemplateMappingsEditByUser.containsKey(designId))
					cytoTemplate = cytoReportTemplateMappingsEditByUser.get(designId);
				else if (cytoTemplate.isEmpty()) 
					cytoTemplate = AbstractMigrateEntity.getOldDatabaseConnection().queryForList(DatabaseQueryReaderForMigration.getQueryForKey("migration.get.cyto.single.cell.report.template.id"), String.class).get(0);
			}
			feProtocol = feProtocolMappings.containsKey(designId) ? feProtocolMappings.get(designId) : "";
			
            boolean analysisMethodToBeInserted = analysisMethod.trim().isEmpty() ? false : true;
            boolean cytoTemplateToBeInserted = cytoTemplate.trim().isEmpty() ? false : true;
            boolean feprotocolToBeInserted = feProtocol.trim().isEmpty() ? false : true;
            // A design with no analysis method, template or FE protocol writes no rows at all.
            if ((!analysisMethodToBeInserted) && (!cytoTemplateToBeInserted) && (!feprotocolToBeInserted)) continue;

            // These checks use the values before defaults are applied: with only a protocol
            // mapped, a single row is written instead of one per pack slot.
            if (analysisMethod.trim().isEmpty() && cytoTemplate.trim().isEmpty() && !feProtocol.trim().isEmpty())
            {
                designCount = 1; // Only the FE protocol is mapped, so a single row is written
            }
            batchCount = designCount;
			
			// Blank values are filled with the SNP or CGH default according to hasSNPSettings, so
			// these two columns are never stored blank.
			String analysisMethodDBData = analysisMethod.trim().isEmpty() ? 
					(hasSNPSettings ? default_analysis_method_snp : default_analysis_method_cgh) : analysisMethod;
					
			String cytoReportTemplateDBData = cytoTemplate.trim().isEmpty() ? 
					(hasSNPSettings ? default_cyto_template_snp : default_cyto_template_cgh) : cytoTemplate;
			
			// Final copies are needed so the anonymous batch setter can capture these values.
			final String designTypeFinal = designType;
			final String feProtocolFinal = feProtocol;
			
			final int batchSize = batchCount;
			
			// One batch per design; index runs from 0 to batchSize-1 and is passed as index+1, so
			// slot numbers start at 1.
			getNewDatabaseConnection().batchUpdate(query, new BatchPreparedStatementSetter(){
				@Override
				public void setValues(PreparedStatement ps, int index) throws SQLException
				{
					ps.setString(1, getDesignIdPerPack(designId, index+1));
					ps.setString(2, designTypeFinal);
					ps.setString(3, analysisMethodDBData);
					ps.setString(4, cytoReportTemplateDBData);
					ps.setString(5, feProtocolFinal);
				}
				@Override
				public int getBatchSize()
				{
					return batchSize;
				}
			});
		}
		
		objLogger.debug(CGHUtil.getDebugMsg(1131, "insertDesignMappingsData"));
	}

	/**
	 * Appends a slot suffix: slots 1 to 4 give "X_1_i" and slots from 5 give "X_2_(i-4)". For
	 * example, "D" with slot 3 gives "DX_1_3", and with slot 6 gives "DX_2_2".
	 */
	private static String getDesignIdPerPack(String designId, int i)
	{
		String designIdPerPack = designId;
		if (i == 1)
		{
			designIdPerPack = designId + "X_1_1";
		}
		else if (i <= 4)
		{
			designIdPerPack = designId + "X_1_" + Integer.toString(i);
		}
		else
		{
			designIdPerPack = designId + "X_2_" + Integer.toString(i - 4);
		}
		return designIdPerPack;
	}

	@Override
	public void cleanUp()
	{
		// Releases the fetched maps and the design ID list held by MigrationUtil.
		MigrationUtil.cleanUpObject(designPackInfo);
		MigrationUtil.cleanUpObject(cytoReportTemplateMappings);
		MigrationUtil.cleanUpObject(analysisMethodMappings);
		MigrationUtil.cleanUpObject(feProtocolMappings);
		MigrationUtil.cleanUpObject(MigrationUtil.getDesignids());
		
	}
}
