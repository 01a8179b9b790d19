/*
 * Carries one filter definition: id, name and owner as text, a numeric type, two flags and the
 * conditions as a single string, each exposed through a getter and setter with no checks.
 */
package com.telvizo.migration.entity.Filter;

public class CytoFilter {

	private String filter_id;
	private String name;
	/**
	 * No range is enforced on type, so a filter whose type is never set reads as 0.
	 */
	private int type;
	private String person_id;
	private boolean includes;
	/**
	 * conditions stays one opaque string, and any parsing of it happens outside this class.
	 */
	private String conditions;
	private boolean disable;

	public String getFilter_id() {
		return filter_id;
	}
	public void setFilter_id(String filter_id) {
		this.filter_id = filter_id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public String getPerson_id() {
		return person_id;
	}
	public void setPerson_id(String person_id) {
		this.person_id = person_id;
	}
	public boolean getIncludes() {
		return includes;
	}
	public void setIncludes(boolean includes) {
		this.includes = includes;
	}
	public String getConditions() {
		return conditions;
	}
	public void setConditions(String conditions) {
		this.conditions = conditions;
	}
	public boolean getDisable() {
		return disable;
	}
	public void setDisable(boolean disable) {
		this.disable = disable;
	}

}
