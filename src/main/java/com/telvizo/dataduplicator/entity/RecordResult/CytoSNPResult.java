/*
 * Holds one record's SNP result data, mostly as strings plus two raw byte arrays, behind plain
 * getters and setters. Nothing is parsed, validated or derived; every field is null until its
 * setter runs.
 */
package com.telvizo.dataduplicator.entity.RecordResult;

public class CytoSNPResult {
    private String recordId;
    private String genotype;
    private String gauss_params;
    private String ascnCn;
    private String deletionLOHIntervals;
    /**
     * Byte-array fields are not copied: the setter keeps the caller's array and the getter returns
     * that same array, so changes made to it by either side show up in this object.
     */
    private byte[] cnAssigner;
    private byte[] absCNIntervalCN;
    private String lohFilterMask;
    private String cghFit;
    private String snpFit;

    public String getRecordId() {
        return recordId;
    }

    public void setRecordId(String recordId) {
        this.recordId = recordId;
    }

    public String getGenotype() {
        return genotype;
    }

    public void setGenotype(String genotype) {
        this.genotype = genotype;
    }

    /**
     * The underscored name carries into the bean property, which introspection exposes as
     * gauss_params.
     */
    public String getGauss_params() {
        return gauss_params;
    }

    public void setGauss_params(String gauss_params) {
        this.gauss_params = gauss_params;
    }

    public String getAscnCn() {
        return ascnCn;
    }

    public void setAscnCn(String ascnCn) {
        this.ascnCn = ascnCn;
    }

    public String getDeletionLOHIntervals() {
        return deletionLOHIntervals;
    }

    public void setDeletionLOHIntervals(String deletionLOHIntervals) {
        this.deletionLOHIntervals = deletionLOHIntervals;
    }

    public byte[] getCnAssigner() {
        return cnAssigner;
    }

    public void setCnAssigner(byte[] cnAssigner) {
        this.cnAssigner = cnAssigner;
    }

    /**
     * Same reference behaviour as cnAssigner: the array passed in is the array handed back.
     */
    public byte[] getAbsCNIntervalCN() {
        return absCNIntervalCN;
    }

    public void setAbsCNIntervalCN(byte[] absCNIntervalCN) {
        this.absCNIntervalCN = absCNIntervalCN;
    }

    public String getLohFilterMask() {
        return lohFilterMask;
    }

    public void setLohFilterMask(String lohFilterMask) {
        this.lohFilterMask = lohFilterMask;
    }

    public String getCghFit() {
        return cghFit;
    }

    public void setCghFit(String cghFit) {
        this.cghFit = cghFit;
    }

    public String getSnpFit() {
        return snpFit;
    }

    public void setSnpFit(String snpFit) {
        this.snpFit = snpFit;
    }
}
