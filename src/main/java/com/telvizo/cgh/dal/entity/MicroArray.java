/*
 * Holds one array's identifiers, state flags, display colour, file details and free-form sample
 * attributes as a serializable bean. The attributes live in a Properties object that can be
 * replaced whole or changed one key at a time. They can be read back only as a copy.
 */
package com.telvizo.cgh.dal.entity;

import java.io.Serializable;
import java.util.Properties;

/**
 * A micro-array (sample): its ids, display settings and sample attributes.
 */
public class MicroArray implements Serializable {

	/**
	 * Changing this value stops arrays serialized earlier from being read back.
	 */
	private static final long serialVersionUID = 1L;

	private String id;
	private String owner_id;
	private String designID;
	private String genomeBuild;
	private String name;
	private String barCode;
	private boolean complete;
	private boolean importComplete;
	private int displayColor;
	private String cghVersion;
	private String fileFormat;
	private String feFileName;
	private int entityType;
	/**
	 * Starts as an empty Properties, so setAttribute and getCopyOfAttributes work on a new
	 * instance even if setAttributes is never called.
	 */
	private Properties attributes = new Properties();

	public MicroArray() {
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getOwner_id() {
		return owner_id;
	}

	public void setOwner_id(String owner_id) {
		this.owner_id = owner_id;
	}

	public String getDesignID() {
		return designID;
	}

	public void setDesignID(String designID) {
		this.designID = designID;
	}

	public String getGenomeBuild() {
		return genomeBuild;
	}

	public void setGenomeBuild(String genomeBuild) {
		this.genomeBuild = genomeBuild;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getBarCode() {
		return barCode;
	}

	public void setBarCode(String barCode) {
		this.barCode = barCode;
	}

	public boolean isComplete() {
		return complete;
	}

	public void setComplete(boolean complete) {
		this.complete = complete;
	}

	public boolean isImportComplete() {
		return importComplete;
	}

	public void setImportComplete(boolean importComplete) {
		this.importComplete = importComplete;
	}

	public int getDisplayColor() {
		return displayColor;
	}

	public void setDisplayColor(int displayColor) {
		this.displayColor = displayColor;
	}

	public String getCghVersion() {
		return cghVersion;
	}

	public void setCghVersion(String cghVersion) {
		this.cghVersion = cghVersion;
	}

	public String getFileFormat() {
		return fileFormat;
	}

	public void setFileFormat(String fileFormat) {
		this.fileFormat = fileFormat;
	}

	public String getFeFileName() {
		return feFileName;
	}

	public void setFeFileName(String feFileName) {
		this.feFileName = feFileName;
	}

	/**
	 * @return 0 when the array belongs to the current user, 1 when it was imported or belongs to another user
	 */
	public int getEntityType() {
		return entityType;
	}

	public void setEntityType(int entityType) {
		this.entityType = entityType;
	}

	/**
	 * Replaces all sample attributes.
	 */
	public void setAttributes(Properties attributes) {
		// Keeps the given object itself, so later changes the caller makes to it show here.
		// Passing null makes setAttribute and getCopyOfAttributes throw NullPointerException.
		this.attributes = attributes;
	}

	/**
	 * Sets one sample attribute.
	 */
	public void setAttribute(String key, String value) {
		// Properties.setProperty throws NullPointerException on a null key or value, and a key set
		// twice keeps the last value.
		attributes.setProperty(key, value);
	}

	/**
	 * @return a copy of the sample attributes (changing it leaves this array unchanged)
	 */
	public Properties getCopyOfAttributes() {
		Properties copy = new Properties();
		// putAll copies the stored entries but not any defaults the source Properties was built
		// with.
		copy.putAll(attributes);
		return copy;
	}
}
