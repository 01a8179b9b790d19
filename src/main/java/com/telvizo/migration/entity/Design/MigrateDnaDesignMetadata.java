/*
 * Holds one design metadata record as plain fields, each with a getter and setter. Nothing is
 * validated or converted, so whatever a caller sets is returned unchanged. Text fields start as
 * null and the four flags start as false until set, so a column that is never copied in reads back
 * as null or false.
 */
package com.telvizo.migration.entity.Design;

/**
 * Design metadata row of the old database (dna_design_master)
 */
public class MigrateDnaDesignMetadata
{
	/**
	 * Fields and accessors share the underscore spelling, so any binding by property name must use
	 * names such as design_id exactly as written.
	 */
	private String design_id;
	private String genomebuild;
	private String name;
	private String person_id;
	private boolean is_default_design;
	private boolean is_snp;
	private String type;
	private boolean is_import_copmplete;
	/**
	 * creation_time is kept as text, not as a time type, and nothing here parses it, so its format
	 * is whatever the caller supplied.
	 */
	private String creation_time;

	public String getDesign_id() {
		return design_id;
	}

	public void setDesign_id(String design_id) {
		this.design_id = design_id;
	}

	public String getGenomebuild() {
		return genomebuild;
	}

	public void setGenomebuild(String genomebuild) {
		this.genomebuild = genomebuild;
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

	public boolean getIs_default_design() {
		return is_default_design;
	}

	public void setIs_default_design(boolean is_default_design) {
		this.is_default_design = is_default_design;
	}

	public boolean getIs_snp() {
		return is_snp;
	}

	public void setIs_snp(boolean is_snp) {
		this.is_snp = is_snp;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public boolean getIs_import_copmplete() {
		return is_import_copmplete;
	}

	public void setIs_import_copmplete(boolean is_import_copmplete) {
		this.is_import_copmplete = is_import_copmplete;
	}

	public String getCreation_time() {
		return creation_time;
	}

	public void setCreation_time(String creation_time) {
		this.creation_time = creation_time;
	}
}
