/*
 * Plain bean for one static track row. It holds name, build, owner, colour, file path, creation
 * time, attributes and two flags, with accessors that only store and return the fields.
 */
package com.telvizo.dataduplicator.entity.Tracks;

import java.sql.Timestamp;

/**
 * Static track row (cyto_tracks) read for duplication
 */
public class CytoStaticTracks {

	private String name;
	private String genomebuild;
	private String userid;
	private String color;
	/**
	 * Defaults to false, and the getter is named isIsdynamic after the field; isexon follows the
	 * same rule.
	 */
	private boolean isdynamic;
	private String filepath;
	/**
	 * Null until set.
	 */
	private Timestamp creationdate;
	/**
	 * A single string, never parsed here.
	 */
	private String attributes;
	private boolean isexon;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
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

	public String getColor() {
		return color;
	}

	public void setColor(String color) {
		this.color = color;
	}

	public boolean isIsdynamic() {
		return isdynamic;
	}

	public void setIsdynamic(boolean isdynamic) {
		this.isdynamic = isdynamic;
	}

	public String getFilepath() {
		return filepath;
	}

	public void setFilepath(String filepath) {
		this.filepath = filepath;
	}

	public Timestamp getCreationdate() {
		return creationdate;
	}

	public void setCreationdate(Timestamp creationdate) {
		this.creationdate = creationdate;
	}

	public String getAttributes() {
		return attributes;
	}

	public void setAttributes(String attributes) {
		this.attributes = attributes;
	}

	public boolean isIsexon() {
		return isexon;
	}

	public void setIsexon(boolean isexon) {
		this.isexon = isexon;
	}
}
