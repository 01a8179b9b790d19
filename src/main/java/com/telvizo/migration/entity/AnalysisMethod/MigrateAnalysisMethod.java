/*
 * Plain bean for one analysis method row. It holds id, name, owner, type, description, two flags
 * and the last update time, with its parameters as a list of maps from name to
 * ParameterSet.Parameter. The accessors only store and return the fields.
 */
package com.telvizo.migration.entity.AnalysisMethod;

import com.telvizo.cgh.dal.entity.ParameterSet;

import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * Analysis method of the old database with its general and genomic parameter maps.
 */
public class MigrateAnalysisMethod {

	private String id;
	private String name;
	private String userid;
	private String type;
	/**
	 * The disable and shared flags default to false until set.
	 */
	private boolean disable;
	private String description;
	private boolean shared;
	/**
	 * A java.util.Date, unlike the Timestamp fields of the other row beans. It is null until set.
	 */
	private Date lastupdated;
	/**
	 * Null until set. The setter keeps the caller's list and maps rather than copying them, so a
	 * change made elsewhere shows here.
	 */
	private List<HashMap<String, ParameterSet.Parameter>> parameters;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public boolean isDisable() {
		return disable;
	}

	public void setDisable(boolean disable) {
		this.disable = disable;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public boolean isShared() {
		return shared;
	}

	public void setShared(boolean shared) {
		this.shared = shared;
	}

	public Date getLastupdated() {
		return lastupdated;
	}

	public void setLastupdated(Date lastupdated) {
		this.lastupdated = lastupdated;
	}

	public List<HashMap<String, ParameterSet.Parameter>> getParameters() {
		return parameters;
	}

	public void setParameters(List<HashMap<String, ParameterSet.Parameter>> parameters) {
		this.parameters = parameters;
	}

}
