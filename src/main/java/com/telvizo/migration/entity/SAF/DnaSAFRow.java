package com.telvizo.migration.entity.SAF;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 
 * The DnaSAFRow class in migration is used to store the DnaSAFRow entries from old database.
 *
 */
public class DnaSAFRow 
{
	private String array_id;
	private String polarity;
	private String red_sample;
	private String green_sample;
	private String person_id;
	private int extraction_status;
	private String file_name;
	private int numcolors;
	private String isvisible;
	private Map<String, String> otherColumns = new LinkedHashMap<String, String>();

	public DnaSAFRow() {
	}

	/**
	 * @return the array_id
	 */
	public String getArray_id() {
		return array_id;
	}

	/**
	 * @param array_id the array_id to set
	 */
	public void setArray_id(String array_id) {
		this.array_id = array_id;
	}

	/**
	 * @return the polarity
	 */
	public String getPolarity() {
		return polarity;
	}

	/**
	 * @param polarity the polarity to set
	 */
	public void setPolarity(String polarity) {
		this.polarity = polarity;
	}

	/**
	 * @return the red_sample
	 */
	public String getRed_sample() {
		return red_sample;
	}

	/**
	 * @param red_sample the red_sample to set
	 */
	public void setRed_sample(String red_sample) {
		this.red_sample = red_sample;
	}

	/**
	 * @return the green_sample
	 */
	public String getGreen_sample() {
		return green_sample;
	}

	/**
	 * @param green_sample the green_sample to set
	 */
	public void setGreen_sample(String green_sample) {
		this.green_sample = green_sample;
	}

	/**
	 * @return the person_id
	 */
	public String getPerson_id() {
		return person_id;
	}

	/**
	 * @param person_id the person_id to set
	 */
	public void setPerson_id(String person_id) {
		this.person_id = person_id;
	}

	/**
	 * @return the extraction_status
	 */
	public int getExtraction_status() {
		return extraction_status;
	}

	/**
	 * @param extraction_status the extraction_status to set
	 */
	public void setExtraction_status(int extraction_status) {
		this.extraction_status = extraction_status;
	}

	/**
	 * @return the file_name
	 */
	public String getFile_name() {
		return file_name;
	}

	/**
	 * @param file_name the file_name to set
	 */
	public void setFile_name(String file_name) {
		this.file_name = file_name;
	}

	/**
	 * @return the numcolors
	 */
	public int getNumcolors() {
		return numcolors;
	}

	/**
	 * @param numcolors the numcolors to set
	 */
	public void setNumcolors(int numcolors) {
		this.numcolors = numcolors;
	}

	/**
	 * @return the isvisible
	 */
	public String getIsvisible() {
		return isvisible;
	}

	/**
	 * @param isvisible the isvisible to set
	 */
	public void setIsvisible(String isvisible) {
		this.isvisible = isvisible;
	}

	/**
	 * @return the otherColumns
	 */
	public Map<String, String> getOtherColumns() {
		return otherColumns;
	}

	/**
	 * @param columnName
	 * @param value
	 */
	public void setOtherColumns(String columnName, String value) {
		this.otherColumns.put(columnName, value);
	}

}
