/*
 * Plain bean for one attribute master row: id, name, person id, an int data type, a type and its
 * values. The accessors only store and return the fields.
 */
package com.telvizo.migration.entity.ApplicationAttributes;

public class DnaApplicationAttributesMaster {

	/**
	 * Getter names keep the underscores of the field names, for example getAttrib_id.
	 */
	private String attrib_id;
	private String name;
	private String person_id;
	/**
	 * A primitive int, so an unset data type reads as 0.
	 */
	private int datatype;
	private String type;
	/**
	 * All values are held in one string, never split here.
	 */
	private String attrValues;

	public String getAttrib_id() {
		return attrib_id;
	}
	public void setAttrib_id(String attrib_id) {
		this.attrib_id = attrib_id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getPerson_id() {
		return person_id;
	}
	public void setPerson_id(String person_id) {
		this.person_id = person_id;
	}
	public int getDatatype() {
		return datatype;
	}
	public void setDatatype(int datatype) {
		this.datatype = datatype;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getAttrValues() {
		return attrValues;
	}
	public void setAttrValues(String attrValues) {
		this.attrValues = attrValues;
	}

}
