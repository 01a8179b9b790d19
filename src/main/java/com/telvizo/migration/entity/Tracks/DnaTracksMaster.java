/*
 * Plain bean in which every field has a getter and setter and nothing is checked, so values read
 * back exactly as set. Reference fields start as null and dynamic starts as false.
 */
package com.telvizo.migration.entity.Tracks;

import java.sql.Timestamp;
import java.util.Map;

/**
 * Track master row (track, owner, colour, attributes) migrated into the tracks table
 */
public class DnaTracksMaster {

	private String trackId;
	private String trackName;
	private String genomeBuild;
	private String userId;
	private String color;
	private boolean dynamic;
	/**
	 * creationDate is a mutable Timestamp kept by reference, so changing the object returned by
	 * getCreationDate changes this record.
	 */
	private Timestamp creationDate;
	private String filePath;
	/**
	 * Keys and values are strings. The map is shared with the caller, not copied, so later edits
	 * to it show in this record, and it is null until set.
	 */
	private Map<String, String> attributes;

	public String getTrackId() {
		return trackId;
	}

	public void setTrackId(String trackId) {
		this.trackId = trackId;
	}

	public String getTrackName() {
		return trackName;
	}

	public void setTrackName(String trackName) {
		this.trackName = trackName;
	}

	public String getGenomeBuild() {
		return genomeBuild;
	}

	public void setGenomeBuild(String genomeBuild) {
		this.genomeBuild = genomeBuild;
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

	/**
	 * The boolean getter is isDynamic rather than getDynamic, which is the form bean-style
	 * property lookup expects.
	 */
	public boolean isDynamic() {
		return dynamic;
	}

	public void setDynamic(boolean dynamic) {
		this.dynamic = dynamic;
	}

	public Timestamp getCreationDate() {
		return creationDate;
	}

	public void setCreationDate(Timestamp creationDate) {
		this.creationDate = creationDate;
	}

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public Map<String, String> getAttributes() {
		return attributes;
	}

	public void setAttributes(Map<String, String> attributes) {
		this.attributes = attributes;
	}
}
