/*
 * Mutable record of a full name, address, date and description, with an integer repeat frequency
 * and an id, all exchanged through plain accessors.
 */
package com.dorraren.poolguypro.records;

public class MatchRecord {
    private int repeatFrequency;
    private String description;
    private String fullName;
    private String address;
    private String date;
    /**
     * Stays -1 until setId is called, so a negative id marks a record whose id was never assigned.
     */
    private int id = -1;

    public MatchRecord() {
        // Only repeatFrequency gets a default here. The string fields stay null until they are
        // set.
        repeatFrequency = -1;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getAddress() {
        return address;
    }

    public void setRepeatFrequency(int repeatFrequency) {
        this.repeatFrequency = repeatFrequency;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public String getFullName() {
        return fullName;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getDate() {
        return date;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }

    public int getRepeatFrequency() {
        return repeatFrequency;
    }
}
