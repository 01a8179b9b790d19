/*
 * Holds one saved search query: id, name, owner, a numeric type, a shared flag and its conditions
 * as a map, each with a plain getter and setter.
 */
package com.telvizo.migration.entity.SearchRecordQuery;

import java.util.Map;

public class DnaSearchRecordQuery {

	private String id;
	private String name;
	private String userId;
	private int type;
	/**
	 * The conditions map has Object values, so readers must cast entries. It is kept by reference
	 * and is null until set.
	 */
	private Map<String, Object> condition;
	private boolean shared;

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
	public String getUserId() {
		return userId;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public Map<String, Object> getCondition() {
		return condition;
	}
	public void setCondition(Map<String, Object> condition) {
		this.condition = condition;
	}
	/**
	 * The boolean accessor is isShared, not getShared, which is the form bean-style property
	 * lookup expects for a boolean.
	 */
	public boolean isShared() {
		return shared;
	}
	public void setShared(boolean shared) {
		this.shared = shared;
	}

}
