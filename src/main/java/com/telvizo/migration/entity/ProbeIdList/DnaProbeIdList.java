/*
 * Holds one probe id list record (id, name, description, owner and the probe ids), each with a
 * plain getter and setter.
 */
package com.telvizo.migration.entity.ProbeIdList;

import java.util.List;

/**
 * Row of the old probe id list table; the probe ids are the deserialized list.
 */
public class DnaProbeIdList {

	private String id;
	private String name;
	private String description;
	private String userId;
	/**
	 * This is a raw List, so element types are not checked at compile time and readers must cast
	 * each element. It is null until setProbeIdList is called.
	 */
	private List probeIdList;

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

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public List getProbeIdList() {
		return probeIdList;
	}

	public void setProbeIdList(List probeIdList) {
		this.probeIdList = probeIdList;
	}

}
