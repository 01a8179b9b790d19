package com.telvizo.dataduplicator.entity.MicroArray;

import java.sql.Date;

/**
 * Java class that stores miscellaneous column data (CGH)
 */
public class CytoMicroArrayOtherColumnsDataCGH {

	private String id;
	private String chromosome;
	private String logratioerror;
	private String redsignalintensity;
	private String greensignalintensity;
	private Date logdate;

	/**
	 * Method returns id
	 * 
	 * @return String - microarray id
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
	 * Method returns chromosome value
	 * 
	 * @return String - chromosome value
	 */
	public String getChromosome() {
		return chromosome;
	}

	/**
	 * Method sets chromosome value
	 * 
	 * @param chromosome
	 */
	public void setChromosome(String chromosome) {
		this.chromosome = chromosome;
	}

	/**
	 * Method return Logratioerror value
	 * 
	 * @return String - logratioerror value
	 */
	public String getLogratioerror() {
		return logratioerror;
	}

	/**
	 * Method sets Logratioerror value
	 * 
	 * @param logratioerror
	 */
	public void setLogratioerror(String logratioerror) {
		this.logratioerror = logratioerror;
	}

	/**
	 * Method returns Redsignalintensity value
	 * 
	 * @return String - Redsignalintensity value
	 */
	public String getRedsignalintensity() {
		return redsignalintensity;
	}

	/**
	 * Method sets Redsignalintensity value
	 * 
	 * @param redsignalintensity
	 */
	public void setRedsignalintensity(String redsignalintensity) {
		this.redsignalintensity = redsignalintensity;
	}

	/**
	 * Method returns GreensignalIntensity value
	 * 
	 * @return String - GreensignalIntensity value
	 */
	public String getGreensignalintensity() {
		return greensignalintensity;
	}

	/**
	 * Method sets GreensignalIntensity value
	 * 
	 * @param greensignalintensity
	 */
	public void setGreensignalintensity(String greensignalintensity) {
		this.greensignalintensity = greensignalintensity;
	}

	/**
	 * Method returns logdate value
	 * 
	 * @return Date - logdate value
	 */
	public Date getlogdate() {
		return logdate;
	}

	/**
	 * Method sets logdate value
	 * 
	 * @param logdate
	 */
	public void setlogdate(Date logdate) {
		this.logdate = logdate;
	}

}
