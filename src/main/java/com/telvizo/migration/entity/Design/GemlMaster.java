/*
 * Holds one design record as a mutable bean of twelve private fields. Each field is reached only
 * through a matching getter and setter that store and return the value with no checks, conversion
 * or defaults beyond Java's own.
 */
package com.telvizo.migration.entity.Design;

import java.util.Date;

public class GemlMaster
{
	/**
	 * Boxed Long, so a new instance reports null here until setId is called, unlike the int fields
	 * below.
	 */
	private Long id;
	private String amadidNumber;
	private Long arrayId;
	private String designName;
	private String genomicBuildNumber;
	private String applicationType;
	private String fileLocation;
	private Date designDate;
	/**
	 * refCount and importedBy are primitive ints, so they read 0 on a fresh instance and cannot
	 * hold null. A caller therefore cannot tell an unset value from a real zero.
	 */
	private int refCount;
	private int importedBy;
	private String arrayName;
	private String insertedBy;

	public Long getId()
	{
		return id;
	}

	public void setId(Long id)
	{
		this.id = id;
	}

	public String getAmadidNumber()
	{
		return amadidNumber;
	}

	public void setAmadidNumber(String amadidNumber)
	{
		this.amadidNumber = amadidNumber;
	}	

	public Long getArrayId() {
		return arrayId;
	}
	
	public void setArrayId(Long arrayId) {
		this.arrayId = arrayId;
	}
	
	public String getDesignName() {
		return designName;
	}

	public void setDesignName(String designName) {
		this.designName = designName;
	}

	public String getGenomicBuildNumber()
	{
		return genomicBuildNumber;
	}

	public void setGenomicBuildNumber(String genomicBuildNumber)
	{
		this.genomicBuildNumber = genomicBuildNumber;
	}

	public String getApplicationType()
	{
		return applicationType;
	}

	public void setApplicationType(String applicationType)
	{
		this.applicationType = applicationType;
	}

	public Date getDesignDate() {
		return designDate;
	}
	
	/**
	 * Keeps the given Date reference itself, so later changes to that Date object show through
	 * getDesignDate.
	 */
	public void setDesignDate(Date designDate) {
		this.designDate = designDate;
	}
	
	public String getFileLocation() {
		return fileLocation;
	}
	
	public void setFileLocation(String fileLocation) {
		this.fileLocation = fileLocation;
	}
	
	public int getRefCount() {
		return refCount;
	}
	
	public void setRefCount(int refCount) {
		this.refCount = refCount;
	}
	
	public int getImportedBy() {
		return importedBy;
	}
	
	public void setImportedBy(int importedBy) {
		this.importedBy = importedBy;
	}
	
	public String getArrayName() {
		return arrayName;
	}
	
	public void setArrayName(String arrayName) {
		this.arrayName = arrayName;
	}
	
	public String getInsertedBy() {
		return insertedBy;
	}

	public void setInsertedBy(String insertedBy)
	{
		this.insertedBy = insertedBy;
	}
}
