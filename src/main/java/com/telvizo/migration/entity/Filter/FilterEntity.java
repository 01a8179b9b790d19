/*
 * Migrates filter records from the old database into the new one and links post-aberration filters
 * to analysis methods. Filters are read from the old database, each is given its conditions as
 * JSON and enabled, and then all are batch-inserted into the new database. While reading, each
 * post-aberration filter is matched to old analysis methods with the same person_id. For each
 * match, that method's parameter JSON is read from the new database, extended with the filter id
 * and queued in postAberrationFilters. The queue is written back by a second batch update only
 * after the insert succeeds, and it is then cleared.
 */
package com.telvizo.migration.entity.Filter;

import com.telvizo.cgh.dal.entity.ParameterSet;
import com.telvizo.cgh.util.JSONUtil;
import com.telvizo.migration.entity.AbstractMigrateEntity;
import com.telvizo.migration.ui.MigrationConstants;
import com.telvizo.migration.util.DatabaseQueryReaderForMigration;
import com.fasterxml.jackson.core.type.TypeReference;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.springframework.dao.EmptyResultDataAccessException;
import org.springframework.jdbc.core.BatchPreparedStatementSetter;
import org.springframework.jdbc.core.BeanPropertyRowMapper;

public class FilterEntity extends AbstractMigrateEntity {

	private Logger objLogger = Logger.getLogger(FilterEntity.class.getName());

	List<String> filterIdList = new ArrayList<>();
	// pairs of {updated parameter JSON, analysis method id}
	List<String[]> postAberrationFilters = new ArrayList<>();
	
	/**
	 * Entry point for filter entity migration
	 */
	@Override
	public boolean performMigration() {

		objLogger.debug("In perform migration API of Filter entity");
		boolean isEntityMigrated = false;

		// The && short-circuits: if reading or inserting filters fails, no analysis method is
		// updated and the result is false.
		isEntityMigrated = (migrateFilters() && setFilterToAnalysisMethod());
		// Cleared on every outcome, so queued pairs never carry over into a later call on the same
		// instance.
		postAberrationFilters.clear();
		objLogger.debug("Exiting performMigration() API of Filter Entity");
		return isEntityMigrated;
	}
	
	private boolean setFilterToAnalysisMethod(){
		objLogger.debug("perform setFilterToAnalysisMethod()");
		boolean returnValue = true;
		try {
			// Runs one statement per queued pair, so an empty queue gives a batch of size zero.
			// Any exception from the batch is caught and turns the result to false.
			getNewDatabaseConnection().batchUpdate(DatabaseQueryReaderForMigration.getQueryForKey("migration.update.analysis.method.parameters.field"), new BatchPreparedStatementSetter() {
				
				@Override
				public void setValues(PreparedStatement ps, int i) throws SQLException {
					String[] stringArr = postAberrationFilters.get(i);
					// Placeholder 1 gets the rebuilt parameter JSON and placeholder 2 the analysis
					// method id, following the {json, id} order in which pairs are queued.
					ps.setString(1, stringArr[0]); 
					ps.setString(2, stringArr[1]); 
				}
				
				@Override
				public int getBatchSize() {
					return postAberrationFilters.size();
				}
			});			
		}
		catch (Exception e) {
			returnValue = false;
			e.printStackTrace(); 
			objLogger.error("Error while migrating data for Filter entity -- setFilterToAnalysisMethod() ");
		}
		objLogger.debug("end setFilterToAnalysisMethod()");
		return returnValue;
	}
	
	/**
	 * Reads the current parameter JSON of one analysis method from the new database, adds the
	 * filter id to its second parameter map and queues the result. Nothing is queued when the
	 * method has no row, its JSON is null or blank, or the parsed list is empty.
	 */
	private void preparePostGenomicFilterForAnalysisMethod(String analysisMethodId,String filterId){
		String parameterJson = "";
		try{
			// A missing row is caught below and leaves parameterJson as the empty string, which
			// the blank check then skips.
			parameterJson = getNewDatabaseConnection().queryForObject(DatabaseQueryReaderForMigration.getQueryForKey("migration.get.analysis.method.parameters.by.id"), new String[]{analysisMethodId}, String.class);
		}catch(EmptyResultDataAccessException e){
		}
		if(null!=parameterJson && !parameterJson.trim().isEmpty()){
			List<HashMap<String, ParameterSet.Parameter>> existingParamMap = JSONUtil.convertJSONToObject(parameterJson, new TypeReference<List<HashMap<String, ParameterSet.Parameter>>>() {
			});
			if(null!=existingParamMap && existingParamMap.size()>0){
				
				HashMap<String, ParameterSet.Parameter> aInValueMap1 = existingParamMap
						.get(0);
				HashMap<String, ParameterSet.Parameter> aInValueMap2 = existingParamMap
						.get(1);
				
				ParameterSet.Parameter myTemParameter = new ParameterSet.Parameter();
				myTemParameter.setId(99);
				myTemParameter.setName("APPLIED_POST_ABERRATION_FILTER_ID");
				myTemParameter.setValue(filterId);
				myTemParameter.setType("String");
				myTemParameter.setKeyString("APPLIED_POST_ABERRATION_FILTER_ID");
				myTemParameter.setKey(0);
				// The filter id is stored under this key in the second map and replaces any entry
				// already held under the same key.
				aInValueMap2.put("APPLIED_POST_ABERRATION_FILTER_ID", myTemParameter);
				
				// The list is rebuilt from its first two maps only. For example, a parameter list
				// of three maps is written back with two.
				existingParamMap.clear();
				existingParamMap.add(0,aInValueMap1);
				existingParamMap.add(1,aInValueMap2);

							
				String parameterJsonNew = JSONUtil.convertObjectToJSON(existingParamMap);
				// The pair is only queued here. setFilterToAnalysisMethod writes the whole queue
				// after all filters are saved.
				postAberrationFilters.add(new String[]{parameterJsonNew,analysisMethodId});
			}
		}
	}

	private boolean migrateFilters() {
		boolean isFiltersMigrated = false;
		List<CytoFilter> filterList = null;
		try {

			filterList = getOldDatabaseConnection().query(
					DatabaseQueryReaderForMigration.getQueryForKey("migration.get.filter.info"),
					new BeanPropertyRowMapper<CytoFilter>(CytoFilter.class));
			// id, name, person_id and visibility of the old analysis methods
			List<Map<String, Object>> analysisMethods = getOldDatabaseConnection().queryForList(
					DatabaseQueryReaderForMigration.getQueryForKey("migration.get.analysis.methods.id.name.by.visibility"));

			// An exception from any per-filter query or JSON step propagates out of the lambda to
			// the catch below, so no filter is saved.
			filterList.forEach((filter) -> {
				List<Map<String, Object>> conditions = getOldDatabaseConnection().queryForList(
						DatabaseQueryReaderForMigration.getQueryForKey("migration.get.filter.conditions"),
						new String[] { filter.getFilter_id() });
				filter.setConditions(createJsonStringFromConditions(conditions));
				filter.setDisable(false);
				// a post-aberration filter is applied by the analysis methods of its owner
				if (filter.getType() == MigrationConstants.POST_ABERRATION_FILTER) {
					analysisMethods.forEach((analysisMethod) -> {
						// A method matches only when its person_id is non-null and equals the
						// filter's. A filter whose owner has two methods queues two updates.
						if (analysisMethod.get("person_id") != null && analysisMethod.get("person_id").equals(filter.getPerson_id())) {
							preparePostGenomicFilterForAnalysisMethod((String) analysisMethod.get("id"), filter.getFilter_id());
						}
					});
				}
			});

		} catch (Exception e) {
			objLogger.error("Error while migrating data for Filter entity -- migrateFilters() ");
			e.printStackTrace();
			return false;
		}

		// Reached only when every filter was read and prepared without an exception.
		isFiltersMigrated = saveCytoFilterData(filterList);

		return isFiltersMigrated;
	}

	@Override
	public void cleanUp() {

	}

	/**
	 * Condition rows become a JSON array. Null or no rows gives the empty object {}.
	 */
	private String createJsonStringFromConditions(List<Map<String, Object>> conditions) {
		if (conditions != null && !conditions.isEmpty()) {
			return JSONUtil.convertObjectToJSON(conditions);
		}
		return "{}";
	}

	/**
	 * Inserts all filters in one batch, binding seven columns per filter in list order. It returns
	 * false if the batch throws, and the error is logged at debug level.
	 */
	public boolean saveCytoFilterData(List<CytoFilter> list) {
		boolean isCytoFilterListSaved = false;
		try {
			getNewDatabaseConnection().batchUpdate(
					DatabaseQueryReaderForMigration.getQueryForKey("migration.insert.filter.data"),
					new BatchPreparedStatementSetter() {
						@Override
						public void setValues(PreparedStatement pps, int i) throws SQLException {
							CytoFilter cytoFilter = list.get(i);

							pps.setString(1, cytoFilter.getFilter_id());
							pps.setString(2, cytoFilter.getName());
							pps.setInt(3, cytoFilter.getType());
							pps.setString(4, cytoFilter.getPerson_id());
							pps.setBoolean(5, cytoFilter.getIncludes());
							pps.setString(6, cytoFilter.getConditions());
							pps.setBoolean(7, cytoFilter.getDisable());
						}

						@Override
						public int getBatchSize() {
							return list.size();
						}
					});

			// Set only after batchUpdate returns without an exception.
			isCytoFilterListSaved = true;
		} catch (Exception e) {
			e.printStackTrace();
			objLogger.debug("Error while migrating data for Filter entity -- saveFilterData() ");
		}
		return isCytoFilterListSaved;
	}

}
