/*
 * Mutable holder of three strings, a date, a full name and a note, all null until set.
 */
package com.dorraren.poolguypro.records;

public class StringTriple {
    private String date;
    private String fullName;
    private String note;

    public String getFullName() {
        return fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }
}
