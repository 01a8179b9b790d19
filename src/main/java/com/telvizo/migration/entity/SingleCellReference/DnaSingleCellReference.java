package com.telvizo.migration.entity.SingleCellReference;

import com.telvizo.cgh.dal.entity.FEFileHeader;

import java.sql.Date;

/**
 * One master-table row of a single-cell reference as read from the old database. The fields follow
 * the query's column order 1 to 11, which is also the order of the first eleven insert parameters
 * in the new database.
 */
public class DnaSingleCellReference {

	private String referenceId;

	private String name;

	private String amadid;

	private String designId;

	private String arrayPosition;

	private String channelName;

	private String savedBy;

	/**
	 * Held as java.sql.Date, so it is bound with setDate and carries the date only.
	 */
	private Date creationDate;

	/**
	 * Read with getInt, so a SQL NULL count arrives as 0.
	 */
	private int noOfTimeUsed;

	private boolean isFavorite;
	
	/**
	 * Deserialized from the binary column 11 on read, and written to the new database as JSON.
	 */
	private FEFileHeader header;

	/**
	 * @return the referenceId
	 */
	public String getReferenceId() {
		return referenceId;
	}

	/**
	 * @param referenceId
	 *            the referenceId to set
	 */
	public void setReferenceId(String referenceId) {
		this.referenceId = referenceId;
	}

	/**
	 * @return the name
	 */
	public String getName() {
		return name;
	}

	/**
	 * @param name
	 *            the name to set
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * @return the amadid
	 */
	public String getAmadid() {
		return amadid;
	}

	/**
	 * @param amadid
	 *            the amadid to set
	 */
	public void setAmadid(String amadid) {
		this.amadid = amadid;
	}

	/**
	 * @return the designId
	 */
	public String getDesignId() {
		return designId;
	}

	/**
	 * @param designId
	 *            the designId to set
	 */
	public void setDesignId(String designId) {
		this.designId = designId;
	}

	/**
	 * @return the arrayPosition
	 */
	public String getArrayPosition() {
		return arrayPosition;
	}

	/**
	 * @param arrayPosition
	 *            the arrayPosition to set
	 */
	public void setArrayPosition(String arrayPosition) {
		this.arrayPosition = arrayPosition;
	}

	/**
	 * @return the channelName
	 */
	public String getChannelName() {
		return channelName;
	}

	/**
	 * @param channelName
	 *            the channelName to set
	 */
	public void setChannelName(String channelName) {
		this.channelName = channelName;
	}

	/**
	 * @return the savedBy
	 */
	public String getSavedBy() {
		return savedBy;
	}

	/**
	 * @param savedBy
	 *            the savedBy to set
	 */
	public void setSavedBy(String savedBy) {
		this.savedBy = savedBy;
	}

	/**
	 * @return the creationDate
	 */
	public Date getCreationDate() {
		return creationDate;
	}

	/**
	 * @param creationDate
	 *            the creationDate to set
	 */
	public void setCreationDate(Date creationDate) {
		this.creationDate = creationDate;
	}

	/**
	 * @return the noOfTimeUsed
	 */
	public int getNoOfTimeUsed() {
		return noOfTimeUsed;
	}

	/**
	 * @param noOfTimeUsed
	 *            the noOfTimeUsed to set
	 */
	public void setNoOfTimeUsed(int noOfTimeUsed) {
		this.noOfTimeUsed = noOfTimeUsed;
	}

	/**
	 * @return the isFavorite
	 */
	public boolean isFavorite() {
		return isFavorite;
	}

	/**
	 * @param isFavorite
	 *            the isFavorite to set
	 */
	public void setFavorite(boolean isFavorite) {
		this.isFavorite = isFavorite;
	}

	/**
	 * @return the header
	 */
	public FEFileHeader getHeader() {
		return header;
	}

	/**
	 * @param header
	 *            the header to set
	 */
	public void setHeader(FEFileHeader header) {
		this.header = header;
	}

}
