/*
 * Pairs a note's text with a boolean flag; the flag's accessors are named isStd and setStd, so
 * bean introspection sees a property called std.
 */
package com.telvizo.dataduplicator.entity.RecordResult;

public class CytoRecordNotes {
    private String note;
    private boolean isStd;

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public boolean isStd() {
        return isStd;
    }

    public void setStd(boolean isStd) {
        this.isStd = isStd;
    }
}
