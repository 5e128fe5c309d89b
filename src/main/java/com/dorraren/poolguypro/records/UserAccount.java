/*
 * Mutable record with a full name, date, address, description and an int id, moved through plain
 * getters and setters.
 */
package com.dorraren.poolguypro.records;

public class UserAccount {
    private String fullName;
    private String date;
    private String address;
    private String description;
    /**
     * Has no initializer, so the id is 0 until setId runs, unlike the records here that start
     * their ids at -1.
     */
    private int id;

    public String getAddress() {
        return address;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setAddress(String address) {
        this.address = address;
    }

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

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getId() {
        return id;
    }

}
