package com.telvizo.dataduplicator.entity.MicroArray;

/**
 * Java Class to store MicroArray Metadata information
 */
public class CytoMicroArray {

	private String id;
	private String displayname;
	private String userid;
	private String arrayid;
	private String gdn;
	private String greensample;
	private String redsample;
	private int polarity;
	private String properties;
	private String designid;
	private String gender;
	private String dlrsd;

	/**
	 * Method returns id
	 * 
	 * @return String - id
	 */
	public String getId() {
		return id;
	}

	/**
	 * Method sets id
	 * 
	 * @param id
	 *            - microarray ID
	 */
	public void setId(String id) {
		this.id = id;
	}

	/**
	 * Method returns display name
	 * 
	 * @return String - display name
	 */
	public String getDisplayname() {
		return displayname;
	}

	/**
	 * Method sets microarray display name
	 * 
	 * @param dname
	 */
	public void setDisplayname(String dname) {
		this.displayname = dname;
	}

	/**
	 * Method returns user id
	 * 
	 * @return String - user id
	 */
	public String getUserid() {
		return userid;
	}

	/**
	 * Method sets microarray user id
	 * 
	 * @param userid
	 */
	public void setUserid(String userid) {
		this.userid = userid;
	}

	/**
	 * Method returns array id
	 * 
	 * @return String - array id
	 */
	public String getArrayid() {
		return arrayid;
	}

	/**
	 * Method sets array id
	 * 
	 * @param arrayid
	 */
	public void setArrayid(String arrayid) {
		this.arrayid = arrayid;
	}

	/**
	 * Method returns microarray gdn
	 * 
	 * @return String - microarray gdn
	 */
	public String getGdn() {
		return gdn;
	}

	/**
	 * Method sets array gdn
	 * 
	 * @param gdn
	 */
	public void setGdn(String gdn) {
		this.gdn = gdn;
	}

	/**
	 * Method returns microarray green sample
	 * 
	 * @return String - green sample
	 */
	public String getGreensample() {
		return greensample;
	}

	/**
	 * Method sets microarray green sample
	 * 
	 * @param greensample
	 */
	public void setGreensample(String greensample) {
		this.greensample = greensample;
	}

	/**
	 * Method returns microarray red sample
	 * 
	 * @return String - red sample
	 */
	public String getRedsample() {
		return redsample;
	}

	/**
	 * Method sets microarray red sample
	 * 
	 * @param redsample
	 */
	public void setRedsample(String redsample) {
		this.redsample = redsample;
	}

	/**
	 * Method returns microarray polarity
	 * 
	 * @return int - microarray polarity value
	 */
	public int getPolarity() {
		return polarity;
	}

	/**
	 * Method sets microarray polarity value
	 * 
	 * @param polarity
	 */
	public void setPolarity(int polarity) {
		this.polarity = polarity;
	}

	/**
	 * Method returns microarray properties
	 * 
	 * @return String - properties
	 */
	public String getProperties() {
		return properties;
	}

	/**
	 * Method set microarray properties
	 * 
	 * @param properties
	 */
	public void setProperties(String properties) {
		this.properties = properties;
	}

	/**
	 * Method returns microarray design id
	 * 
	 * @return String - microarray design id
	 */
	public String getDesignid() {
		return designid;
	}

	/**
	 * Method sets microarray design id
	 * 
	 * @param designid
	 */
	public void setDesignid(String designid) {
		this.designid = designid;
	}

	/**
	 * Method returns microarray gender
	 * 
	 * @return String - microarray gender
	 */
	public String getGender() {
		return gender;
	}

	/**
	 * Method sets microarray gender
	 * 
	 * @param gender
	 */
	public void setGender(String gender) {
		this.gender = gender;
	}

	/**
	 * Method returns microarray dlrsd
	 * 
	 * @return String - dlrsd
	 */
	public String getDlrsd() {
		return dlrsd;
	}

	/**
	 * Method sets microarray dlrsd
	 * 
	 * @param dlrsd
	 */
	public void setDlrsd(String dlrsd) {
		this.dlrsd = dlrsd;
	}

}
