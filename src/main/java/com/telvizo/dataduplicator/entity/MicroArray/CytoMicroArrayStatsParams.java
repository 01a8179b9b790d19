package com.telvizo.dataduplicator.entity.MicroArray;

/**
 * Java Class that stores a microarray stat and its param
 */
public class CytoMicroArrayStatsParams {
	private String microid;
	private String stat;
	private String param;

	/**
	 * Method returns microarray id
	 * 
	 * @return String - microarray id value
	 */
	public String getMicroid() {
		return microid;
	}

	/**
	 * Method sets microarray id value
	 * 
	 * @param microid
	 *            - microarray id
	 */
	public void setMicroid(String microid) {
		this.microid = microid;
	}

	/**
	 * Method returns microarray stat value
	 * 
	 * @return String - microarray stat value
	 */
	public String getStat() {
		return stat;
	}

	/**
	 * Method sets microarray stat value
	 * 
	 * @param stat
	 *            - microarray stat value
	 */
	public void setStat(String stat) {
		this.stat = stat;
	}

	/**
	 * Method returns microarray params
	 * 
	 * @return String - microarray params
	 */
	public String getParam() {
		return param;
	}

	/**
	 * Method sets microarray params
	 * 
	 * @param param
	 *            - microarray params
	 */
	public void setParam(String param) {
		this.param = param;
	}
}
