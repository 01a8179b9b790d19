/*
 * Holds one interval of a record's copy-number result: its chromosome, coordinate bounds, scores,
 * labels and sign-off state, each behind a getter and setter. No method computes or validates
 * anything; primitive fields default to 0 or false and reference fields to null until set. Several
 * values that look related, such as chr and chrName or start and originalStart, are stored
 * independently, so a caller changing one must set the others itself.
 */
package com.telvizo.dataduplicator.entity.RecordResult;

import java.math.BigDecimal;
import java.sql.Date;

/**
 * Mutable bean built with the implicit no-argument constructor and populated field by field.
 */
public class CytoInterval {
    private String recordId;
    private String intervalId;
    /**
     * Numeric chromosome kept apart from chrName; neither setter updates the other.
     */
    private int chr;
    /**
     * No ordering between start and stop is enforced, and neither is checked against minStart,
     * maxStop or the original bounds.
     */
    private int start;
    private int stop;
    private int aberType;
    private int probe_count;
    private double mean_logratio;
    private boolean suppressed;
    private int minStart;
    private int maxStop;
    /**
     * The only numeric field held as an object, so unlike the primitive fields it reads as null
     * rather than 0 when never set.
     */
    private BigDecimal pval;
    private double aberScore;
    private int aberDepth;
    private int nonNanProbes;
    private int aberState;
    private double copyNumber;
    private String classifications;
    private String cytoBand;
    private String iscn_string;
    private boolean signOff;
    private String intervalNote;
    /**
     * Stored as java.sql.Date and left null until set; no value is filled in automatically.
     */
    private Date logDate;
    private int beginIndex;
    private int endIndex;
    /**
     * Set separately from start; changing start through its setter leaves this value untouched.
     */
    private int originalStart;
    private int originalStop;
    private String parent;
    private String chrName;
    private String iscnCn;

    public String getRecordId() {
        return recordId;
    }

    public void setRecordId(String recordId) {
        this.recordId = recordId;
    }

    public String getIntervalId() {
        return intervalId;
    }

    public void setIntervalId(String intervalId) {
        this.intervalId = intervalId;
    }

    public int getChr() {
        return chr;
    }

    public void setChr(int chr) {
        this.chr = chr;
    }

    public int getStart() {
        return start;
    }

    public void setStart(int start) {
        this.start = start;
    }

    public int getStop() {
        return stop;
    }

    public void setStop(int stop) {
        this.stop = stop;
    }

    public int getAberType() {
        return aberType;
    }

    public void setAberType(int aberType) {
        this.aberType = aberType;
    }

    /**
     * Named with the underscore, so bean introspection exposes the property as probe_count rather
     * than probeCount.
     */
    public int getProbe_count() {
        return probe_count;
    }

    public void setProbe_count(int probe_count) {
        this.probe_count = probe_count;
    }

    public boolean isSuppressed() {
        return suppressed;
    }

    public void setSuppressed(boolean suppressed) {
        this.suppressed = suppressed;
    }

    public int getMinStart() {
        return minStart;
    }

    public void setMinStart(int minStart) {
        this.minStart = minStart;
    }

    public int getMaxStop() {
        return maxStop;
    }

    public void setMaxStop(int maxStop) {
        this.maxStop = maxStop;
    }

    public BigDecimal getPval() {
        return pval;
    }

    public void setPval(BigDecimal pval) {
        this.pval = pval;
    }

    public double getAberScore() {
            return aberScore;
            }

    /**
     * Float overload of the aberScore setter; the value widens exactly to the double field.
     * Because float is the more specific widening target, a call with an int or long argument
     * resolves here rather than to the double overload.
     */
    public void setAberScore(float aberScore) {
        this.aberScore = aberScore;
            }

    public int getAberDepth() {
        return aberDepth;
    }

    public void setAberDepth(int aberDepth) {
        this.aberDepth = aberDepth;
    }

    public int getNonNanProbes() {
        return nonNanProbes;
    }

    public void setNonNanProbes(int nonNanProbes) {
        this.nonNanProbes = nonNanProbes;
    }

    public int getAberState() {
        return aberState;
    }

    public void setAberState(int aberState) {
        this.aberState = aberState;
    }

    public String getClassifications() {
        return classifications;
    }

    public void setClassifications(String classifications) {
        this.classifications = classifications;
    }

    public String getCytoBand() {
        return cytoBand;
    }

    public void setCytoBand(String cytoBand) {
        this.cytoBand = cytoBand;
    }

    public String getIscn_string() {
        return iscn_string;
    }

    public void setIscn_string(String iscn_string) {
        this.iscn_string = iscn_string;
    }

    public boolean isSignOff() {
        return signOff;
    }

    public void setSignOff(boolean signOff) {
        this.signOff = signOff;
    }

    public String getIntervalNote() {
        return intervalNote;
    }

    public void setIntervalNote(String intervalNote) {
        this.intervalNote = intervalNote;
    }

    public Date getLogDate() {
        return logDate;
    }

    public void setLogDate(Date logDate) {
        this.logDate = logDate;
    }

    public int getBeginIndex() {
        return beginIndex;
    }

    public void setBeginIndex(int beginIndex) {
        this.beginIndex = beginIndex;
    }

    public int getEndIndex() {
        return endIndex;
    }

    public void setEndIndex(int endIndex) {
        this.endIndex = endIndex;
    }

    public int getOriginalStart() {
        return originalStart;
    }

    public void setOriginalStart(int originalStart) {
        this.originalStart = originalStart;
    }

    public int getOriginalStop() {
        return originalStop;
    }

    public void setOriginalStop(int originalStop) {
        this.originalStop = originalStop;
    }

    public String getParent() {
        return parent;
    }

    public void setParent(String parent) {
        this.parent = parent;
    }

    /**
     * Mean log ratio is stored as a double with no range check; negative values are accepted as
     * given.
     */
    public double getMean_logratio() {
        return mean_logratio;
    }

    public void setMean_logratio(double mean_logratio) {
        this.mean_logratio = mean_logratio;
    }

    public double getCopyNumber() {
        return copyNumber;
    }

    public void setCopyNumber(double copyNumber) {
        this.copyNumber = copyNumber;
    }

    /**
     * Double overload of the aberScore setter, chosen for double arguments; it stores the value
     * unchanged into the same field as the float overload.
     */
    public void setAberScore(double aberScore) {
        this.aberScore = aberScore;
    }

    public String getChrName() {
        return chrName;
    }

    public void setChrName(String chrName) {
        this.chrName = chrName;
    }

    public String getIscnCn() {
        return iscnCn;
    }

    public void setIscnCn(String iscnCn) {
        this.iscnCn = iscnCn;
    }
}
