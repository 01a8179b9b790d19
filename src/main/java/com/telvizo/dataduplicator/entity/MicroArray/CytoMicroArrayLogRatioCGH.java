package com.telvizo.dataduplicator.entity.MicroArray;

import java.sql.Date;

/**
 * Java Class that stores logratio (CGH) information per chromosome
 */
public class CytoMicroArrayLogRatioCGH {

	private String id;
	private String chr1;
	private String chr2;
	private String chr3;
	private String chr4;
	private String chr5;
	private String chr6;
	private String chr7;
	private String chr8;
	private String chr9;
	private String chr10;
	private String chr11;
	private String chr12;
	private String chr13;
	private String chr14;
	private String chr15;
	private String chr16;
	private String chr17;
	private String chr18;
	private String chr19;
	private String chr20;
	private String chr21;
	private String chr22;
	private String chrx;
	private String chry;
	private Date logDate;

	/**
	 * Method returns microarray id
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
	 * Method returns chromosome1 value
	 * 
	 * @return String - chr1 value
	 */
	public String getChr1() {
		return chr1;
	}

	/**
	 * Method sets chromosome1 value
	 * 
	 * @param chr1
	 */
	public void setChr1(String chr1) {
		this.chr1 = chr1;
	}

	/**
	 * Method returns chromosome2 value
	 * 
	 * @return String - chr2 value
	 */
	public String getChr2() {
		return chr2;
	}

	/**
	 * Method sets chromosome2 value
	 * 
	 * @param chr2
	 */
	public void setChr2(String chr2) {
		this.chr2 = chr2;
	}

	/**
	 * Method returns chromosome3 value
	 * 
	 * @return String - chr3 value
	 */
	public String getChr3() {
		return chr3;
	}

	/**
	 * Method sets chromosome3 value
	 * 
	 * @param chr3
	 */
	public void setChr3(String chr3) {
		this.chr3 = chr3;
	}

	/**
	 * Method returns chromosome4 value
	 * 
	 * @return String - chr4 value
	 */
	public String getChr4() {
		return chr4;
	}

	/**
	 * Method sets chromosome4 value
	 * 
	 * @param chr4
	 */
	public void setChr4(String chr4) {
		this.chr4 = chr4;
	}

	/**
	 * Method returns chromosome5 value
	 * 
	 * @return String - chr5 value
	 */
	public String getChr5() {
		return chr5;
	}

	/**
	 * Method sets chromosome5 value
	 * 
	 * @param chr5
	 */
	public void setChr5(String chr5) {
		this.chr5 = chr5;
	}

	/**
	 * Method returns chromosome6 value
	 * 
	 * @return String - chr6 value
	 */
	public String getChr6() {
		return chr6;
	}

	/**
	 * Method sets chromosome6 value
	 * 
	 * @param chr6
	 */
	public void setChr6(String chr6) {
		this.chr6 = chr6;
	}

	/**
	 * Method returns chromosome7 value
	 * 
	 * @return String - chr7 value
	 */
	public String getChr7() {
		return chr7;
	}

	/**
	 * Method sets chromosome7 value
	 * 
	 * @param chr7
	 */
	public void setChr7(String chr7) {
		this.chr7 = chr7;
	}

	/**
	 * Method returns chromosome8 value
	 * 
	 * @return String - chr8 value
	 */
	public String getChr8() {
		return chr8;
	}

	/**
	 * Method sets chromosome8 value
	 * 
	 * @param chr8
	 */
	public void setChr8(String chr8) {
		this.chr8 = chr8;
	}

	/**
	 * Method returns chromosome9 value
	 * 
	 * @return String - chr9 value
	 */
	public String getChr9() {
		return chr9;
	}

	/**
	 * Method sets chromosome9 value
	 * 
	 * @param chr9
	 */
	public void setChr9(String chr9) {
		this.chr9 = chr9;
	}

	/**
	 * Method returns chromosome10 value
	 * 
	 * @return String - chr10 value
	 */
	public String getChr10() {
		return chr10;
	}

	/**
	 * Method sets chromosome10 value
	 * 
	 * @param chr10
	 */
	public void setChr10(String chr10) {
		this.chr10 = chr10;
	}

	/**
	 * Method returns chromosome11 value
	 * 
	 * @return String - chr11 value
	 */
	public String getChr11() {
		return chr11;
	}

	/**
	 * Method sets chromosome11 value
	 * 
	 * @param chr11
	 */
	public void setChr11(String chr11) {
		this.chr11 = chr11;
	}

	/**
	 * Method returns chromosome12 value
	 * 
	 * @return String - chr12 value
	 */
	public String getChr12() {
		return chr12;
	}

	/**
	 * Method sets chromosome12 value
	 * 
	 * @param chr12
	 */
	public void setChr12(String chr12) {
		this.chr12 = chr12;
	}

	/**
	 * Method returns chromosome13 value
	 * 
	 * @return String - chr13 value
	 */
	public String getChr13() {
		return chr13;
	}

	/**
	 * Method sets chromosome13 value
	 * 
	 * @param chr13
	 */
	public void setChr13(String chr13) {
		this.chr13 = chr13;
	}

	/**
	 * Method returns chromosome14
	 * 
	 * @return String - chr14 value
	 */
	public String getChr14() {
		return chr14;
	}

	/**
	 * Method sets chromosome14 value
	 * 
	 * @param chr14
	 */
	public void setChr14(String chr14) {
		this.chr14 = chr14;
	}

	/**
	 * Method returns chromosome15 value
	 * 
	 * @return String - chr15 value
	 */
	public String getChr15() {
		return chr15;
	}

	/**
	 * Method sets chromosome15 value
	 * 
	 * @param chr15
	 */
	public void setChr15(String chr15) {
		this.chr15 = chr15;
	}

	/**
	 * Method returns chromosome16 value
	 * 
	 * @return String - chr16 value
	 */
	public String getChr16() {
		return chr16;
	}

	/**
	 * Method sets chromosome16 value
	 * 
	 * @param chr16
	 */
	public void setChr16(String chr16) {
		this.chr16 = chr16;
	}

	/**
	 * Method returns chromosome17 value
	 * 
	 * @return String - chr17 value
	 */
	public String getChr17() {
		return chr17;
	}

	/**
	 * Method sets chromosome17 value
	 * 
	 * @param chr17
	 */
	public void setChr17(String chr17) {
		this.chr17 = chr17;
	}

	/**
	 * Method returns chromosome18 value
	 * 
	 * @return String - chr18 value
	 */
	public String getChr18() {
		return chr18;
	}

	/**
	 * Method sets chromosome18 value
	 * 
	 * @param chr18
	 */
	public void setChr18(String chr18) {
		this.chr18 = chr18;
	}

	/**
	 * Method returns chromosome19 value
	 * 
	 * @return String - chr19 value
	 */
	public String getChr19() {
		return chr19;
	}

	/**
	 * Method sets chromosome19 value
	 * 
	 * @param chr19
	 */
	public void setChr19(String chr19) {
		this.chr19 = chr19;
	}

	/**
	 * Method returns chromosome20 value
	 * 
	 * @return String - chr20 value
	 */
	public String getChr20() {
		return chr20;
	}

	/**
	 * Method sets chromosome20 value
	 * 
	 * @param chr20
	 */
	public void setChr20(String chr20) {
		this.chr20 = chr20;
	}

	/**
	 * Method returns chromosome21 value
	 * 
	 * @return String - chr21 value
	 */
	public String getChr21() {
		return chr21;
	}

	/**
	 * Method sets chromosome21 value
	 * 
	 * @param chr21
	 */
	public void setChr21(String chr21) {
		this.chr21 = chr21;
	}

	/**
	 * Method returns chromosome22 value
	 * 
	 * @return String - chr22 value
	 */
	public String getChr22() {
		return chr22;
	}

	/**
	 * Method sets chromosome22 value
	 * 
	 * @param chr22
	 */
	public void setChr22(String chr22) {
		this.chr22 = chr22;
	}

	/**
	 * Method returns chromosomex value
	 * 
	 * @return String - chrx value
	 */
	public String getChrx() {
		return chrx;
	}

	/**
	 * Method sets chromosomex value
	 * 
	 * @param chrx
	 */
	public void setChrx(String chrx) {
		this.chrx = chrx;
	}

	/**
	 * Method returns chromosomey value
	 * 
	 * @return String - chry value
	 */
	public String getChry() {
		return chry;
	}

	/**
	 * Method sets chromosomey value
	 * 
	 * @param chry
	 */
	public void setChry(String chry) {
		this.chry = chry;
	}

	/**
	 * Method returns logDate value
	 * 
	 * @return Date - logDate value
	 */
	public Date getLogDate() {
		return logDate;
	}

	/**
	 * Method sets logDate value
	 * 
	 * @param logDate
	 */
	public void setLogDate(Date logDate) {
		this.logDate = logDate;
	}

}
