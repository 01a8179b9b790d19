package com.telvizo.migration.entity.RecordResult;

/**
 * One stored experimental condition of a record: the condition name and its value as text.
 */
public class MigrateCondition {

	private String name;
	private String value;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
