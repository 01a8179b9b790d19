/*
 * Holds one set of per-design detail values as six String fields. Each has a getter and setter
 * that pass the value in and out unchanged, null included.
 */
package com.telvizo.migration.entity.Design;

public class MigrateDnaDesignDetails
{
    /**
     * design_id keeps its underscore in getDesign_id and setDesign_id, so bean-style access sees a
     * property named design_id, not designId.
     */
    private String design_id;
    private String ChrNames;
    private String ChrStartRow;
    private String GeneralInfo;
    /**
     * NONUNIQUEPROBES keeps its all-capital name as the bean property, because its first two
     * letters are both capitals.
     */
    private String NONUNIQUEPROBES;
    private String snpChrStartRow;

    public String getDesign_id() {
		return design_id;
	}

	public void setDesign_id(String design_id) {
		this.design_id = design_id;
	}

	public String getChrNames() {
        return ChrNames;
    }

    public void setChrNames(String value) {
        this.ChrNames = value;
    }

    public String getChrStartRow() {
        return ChrStartRow;
    }

    public void setChrStartRow(String value) {
        this.ChrStartRow = value;
    }

    public String getGeneralInfo() {
        return GeneralInfo;
    }

    public void setGeneralInfo(String value) {
        this.GeneralInfo = value;
    }

    public String getNONUNIQUEPROBES() {
        return NONUNIQUEPROBES;
    }

    public void setNONUNIQUEPROBES(String value) {
        this.NONUNIQUEPROBES = value;
    }

	public String getSnpChrStartRow() {
		return snpChrStartRow;
	}

	public void setSnpChrStartRow(String snpChrStartRow) {
		this.snpChrStartRow = snpChrStartRow;
	}
}
