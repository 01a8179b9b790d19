/*
 * Holds one record's chromosome, cytoband, probe name and genomic location text plus a numeric
 * threshold, each read and written through plain getter and setter pairs with no validation.
 */
package com.telvizo.migration.entity.SpikeIn;

public class DnaSpikeInMaster {
	
	
	private String chromosome;
	private String cytoband;
	private String probename;
	private String genomiclocation;
	/**
	 * As a primitive double, threshold reads 0.0 until set and cannot be null, unlike the four
	 * String fields, which stay null if never assigned.
	 */
	private double threshold;
	
	public String getChromosome() {
		return chromosome;
	}
	public void setChromosome(String chromosome) {
		this.chromosome = chromosome;
	}
	public String getCytoband() {
		return cytoband;
	}
	public void setCytoband(String cytoband) {
		this.cytoband = cytoband;
	}
	public String getProbename() {
		return probename;
	}
	public void setProbename(String probename) {
		this.probename = probename;
	}
	public String getGenomiclocation() {
		return genomiclocation;
	}
	public void setGenomiclocation(String genomiclocation) {
		this.genomiclocation = genomiclocation;
	}
	public double getThreshold() {
		return threshold;
	}
	public void setThreshold(double threshold) {
		this.threshold = threshold;
	}

}
