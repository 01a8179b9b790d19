/*
 * Plain bean for one design row and its properties, holding the CGH and SNP data rows as two lists
 * of CytoDesignData. It has no logic: each accessor only stores or returns its field, and other
 * code fills and reads it.
 */
package com.telvizo.dataduplicator.entity.Design;

import java.sql.Timestamp;
import java.util.List;

/**
 * Design row (cyto_designs with its properties) read for duplication, with its CGH and SNP data rows
 */
public class CytoDesign {

	private String id;
	private String genomebuild;
	private String userid;
	/**
	 * The boolean fields default to false until set. Their getters are built from the field names
	 * as they stand, so isdefault has the getter isIsdefault.
	 */
	private boolean isdefault;
	private boolean issnp;
	private String type;
	private boolean isimported;
	/**
	 * Null until set; nothing here fills it in.
	 */
	private Timestamp generationdate;
	private String generalinfo;
	/**
	 * Kept as raw strings and never parsed here.
	 */
	private String chrstartrow;
	private String nonuniqueprobes;
	private String snpchrstartrow;
	private String additionalinfo;
	/**
	 * Both lists stay null until set. A setter stores the caller's list itself, so a change made
	 * through either reference shows in the design.
	 */
	private List<CytoDesignData> cghData;
	private List<CytoDesignData> snpData;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getGenomebuild() {
		return genomebuild;
	}

	public void setGenomebuild(String genomebuild) {
		this.genomebuild = genomebuild;
	}

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public boolean isIsdefault() {
		return isdefault;
	}

	public void setIsdefault(boolean isdefault) {
		this.isdefault = isdefault;
	}

	public boolean isIssnp() {
		return issnp;
	}

	public void setIssnp(boolean issnp) {
		this.issnp = issnp;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public boolean isIsimported() {
		return isimported;
	}

	public void setIsimported(boolean isimported) {
		this.isimported = isimported;
	}

	public Timestamp getGenerationdate() {
		return generationdate;
	}

	public void setGenerationdate(Timestamp generationdate) {
		this.generationdate = generationdate;
	}

	public String getGeneralinfo() {
		return generalinfo;
	}

	public void setGeneralinfo(String generalinfo) {
		this.generalinfo = generalinfo;
	}

	public String getChrstartrow() {
		return chrstartrow;
	}

	public void setChrstartrow(String chrstartrow) {
		this.chrstartrow = chrstartrow;
	}

	public String getNonuniqueprobes() {
		return nonuniqueprobes;
	}

	public void setNonuniqueprobes(String nonuniqueprobes) {
		this.nonuniqueprobes = nonuniqueprobes;
	}

	public String getSnpchrstartrow() {
		return snpchrstartrow;
	}

	public void setSnpchrstartrow(String snpchrstartrow) {
		this.snpchrstartrow = snpchrstartrow;
	}

	public String getAdditionalinfo() {
		return additionalinfo;
	}

	public void setAdditionalinfo(String additionalinfo) {
		this.additionalinfo = additionalinfo;
	}

	/**
	 * Returns the stored list itself, not a copy.
	 */
	public List<CytoDesignData> getCghData() {
		return cghData;
	}

	public void setCghData(List<CytoDesignData> cghData) {
		this.cghData = cghData;
	}

	public List<CytoDesignData> getSnpData() {
		return snpData;
	}

	public void setSnpData(List<CytoDesignData> snpData) {
		this.snpData = snpData;
	}
}
