/*
 * Carries one record's CGH result data as plain strings keyed by a record id, with one getter and
 * one setter per field and no other behaviour. Every field starts as null and each setter stores
 * whatever reference it receives without checks, so callers decide which fields are filled and in
 * what order.
 */
package com.telvizo.dataduplicator.entity.RecordResult;

/**
 * A mutable bean with the implicit no-argument constructor, so instances are built empty and then
 * populated through the setters.
 */
public class CytoCGHResult {
    /**
     * The only field that links this result to a record; nothing here requires it to be set or
     * non-null.
     */
    private String recordId;
    private String qcMetrics;
    private String normalizationCorrections;
    private String notes;
    private String favourites;
    private String properties;
    /**
     * Expected and observed spike-in values are held as two independent strings; no comparison or
     * consistency check between them happens in this class.
     */
    private String expectedSpikeIn;
    private String observedSpikeIn;
    private String spikeInProbes;
    private String analysisSettings;
    private String triageLogs;

    public String getRecordId() {
        return recordId;
    }

    public void setRecordId(String recordId) {
        this.recordId = recordId;
    }

    public String getQcMetrics() {
        return qcMetrics;
    }

    public void setQcMetrics(String qcMetrics) {
        this.qcMetrics = qcMetrics;
    }

    public String getNormalizationCorrections() {
        return normalizationCorrections;
    }

    public void setNormalizationCorrections(String normalizationCorrections) {
        this.normalizationCorrections = normalizationCorrections;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public String getFavourites() {
        return favourites;
    }

    public void setFavourites(String favourites) {
        this.favourites = favourites;
    }

    public String getProperties() {
        return properties;
    }

    public void setProperties(String properties) {
        this.properties = properties;
    }

    public String getExpectedSpikeIn() {
        return expectedSpikeIn;
    }

    public void setExpectedSpikeIn(String expectedSpikeIn) {
        this.expectedSpikeIn = expectedSpikeIn;
    }

    public String getObservedSpikeIn() {
        return observedSpikeIn;
    }

    public void setObservedSpikeIn(String observedSpikeIn) {
        this.observedSpikeIn = observedSpikeIn;
    }

    public String getSpikeInProbes() {
        return spikeInProbes;
    }

    public void setSpikeInProbes(String spikeInProbes) {
        this.spikeInProbes = spikeInProbes;
    }

    public String getAnalysisSettings() {
        return analysisSettings;
    }

    public void setAnalysisSettings(String analysisSettings) {
        this.analysisSettings = analysisSettings;
    }

    public String getTriageLogs() {
        return triageLogs;
    }

    public void setTriageLogs(String triageLogs) {
        this.triageLogs = triageLogs;
    }
}
