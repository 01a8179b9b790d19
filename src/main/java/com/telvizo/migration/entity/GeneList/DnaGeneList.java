/*
 * Plain holder for one gene list record with a getter and setter per field. The list is stored and
 * returned as the same reference, so changes made through getGeneList show in the record.
 */
package com.telvizo.migration.entity.GeneList;

import java.util.List;

/**
 * Row of the old gene list table; the genes are the deserialized list.
 */
public class DnaGeneList {

	private String id;
	private String name;
	private String description;
	private String userId;
	private String color;
	/**
	 * This is null until setGeneList is called, so callers must handle a null list as well as an
	 * empty one.
	 */
	private List<String> geneList;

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

	public String getColor() {
		return color;
	}

	public void setColor(String color) {
		this.color = color;
	}

	public List<String> getGeneList() {
		return geneList;
	}

	public void setGeneList(List<String> geneList) {
		this.geneList = geneList;
	}

}
