/*
 * Spring ResultSetExtractor that maps each row's first column to its second in a HashMap; a
 * repeated key keeps the last row's value, and no rows give an empty map.
 */
package com.telvizo.migration.entity.RecordResult;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.ResultSetExtractor;

public class RSExtractorForString implements ResultSetExtractor<Map<String, String>> {

	@Override
	public Map<String, String> extractData(ResultSet rs) throws SQLException, DataAccessException {
		Map<String, String> data = new HashMap<>();
		while(rs.next()) {
			data.put(rs.getString(1), rs.getString(2));
		}
		return data;
	}

}
