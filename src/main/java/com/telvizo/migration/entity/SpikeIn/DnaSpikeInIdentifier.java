package com.telvizo.migration.entity.SpikeIn;

import java.util.List;

/**
 * Row of the old spike-in identifier table; the details are the deserialized table rows of the identifier
 * (element 2 of each row is the probe name).
 */
public class DnaSpikeInIdentifier {

	private String name;
	private Object details;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	@SuppressWarnings("unchecked")
	public List<List<String>> getDetails() {
		return (List<List<String>>) details;
	}

	public void setDetails(Object details) {
		this.details = details;
	}

}
