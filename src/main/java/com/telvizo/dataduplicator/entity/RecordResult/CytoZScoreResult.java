/*
 * Holds a z-score result for one record and chromosome as four strings, each stored and returned
 * as given through a getter and setter; every field is null until set.
 */
package com.telvizo.dataduplicator.entity.RecordResult;

public class CytoZScoreResult {
    private String recordId;
    /**
     * Chromosome is a string here, unlike the int chr used for intervals.
     */
    private String chromosome;
    private String result;
    private String filterFlags;

    public String getRecordId() {
        return recordId;
    }

    public void setRecordId(String recordId) {
        this.recordId = recordId;
    }

    public String getChromosome() {
        return chromosome;
    }

    public void setChromosome(String chromosome) {
        this.chromosome = chromosome;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getFilterFlags() {
        return filterFlags;
    }

    public void setFilterFlags(String filterFlags) {
        this.filterFlags = filterFlags;
    }
}
