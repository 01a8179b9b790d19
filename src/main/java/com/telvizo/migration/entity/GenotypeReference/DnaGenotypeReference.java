/*
 * Holds one genotype reference: id, name and owner as text and its details as a map, each through
 * a plain getter and setter.
 */
package com.telvizo.migration.entity.GenotypeReference;

import java.util.Map;

/**
 * Row of the old genotype reference table with its deserialized details by column name.
 */
public class DnaGenotypeReference {

	private String referenceId;
	private String name;
	private String personId;
	/**
	 * Values are typed Object, so readers must cast each entry. The map is shared by reference,
	 * not copied, and is null until set.
	 */
	private Map<String, Object> geneRefDetailsData;

	public String getReferenceId() {
		return referenceId;
	}

	public void setReferenceId(String referenceId) {
		this.referenceId = referenceId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPersonId() {
		return personId;
	}

	public void setPersonId(String personId) {
		this.personId = personId;
	}

	public Map<String, Object> getGeneRefDetailsData() {
		return geneRefDetailsData;
	}

	public void setGeneRefDetailsData(Map<String, Object> geneRefDetailsData) {
		this.geneRefDetailsData = geneRefDetailsData;
	}

}
