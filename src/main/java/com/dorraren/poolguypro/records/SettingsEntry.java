/*
 * Mutable address setting made of street, city, zip code and an int state, plus an id and a flag
 * telling whether it matches another address.
 */
package com.dorraren.poolguypro.records;

public class SettingsEntry {
    private String street;
    private String city;
    private String zipCode;
    /**
     * Defaults to false and is read through hasSameAddress rather than a get method.
     */
    private boolean sameAddress;
    private int state;
    /**
     * Stays -1 until setId is called, marking an entry that has no id yet.
     */
    private int id = -1;

    public void setId(int id) {
        this.id = id;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public void setSameAddress(boolean sameAddress) {
        this.sameAddress = sameAddress;
    }

    public boolean hasSameAddress() {
        return sameAddress;
    }

    public String getStreet() {
        return street;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCity() {
        return city;
    }

    public void setZipCode(String zipCode) {
        this.zipCode = zipCode;
    }

    public int getId() {
        return id;
    }

    public int getState() {
        return state;
    }

    public String getZipCode() {
        return zipCode;
    }
}
