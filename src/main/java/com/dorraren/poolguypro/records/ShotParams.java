/*
 * Mutable set of per-chemical quantities tied to one test result through testResultId. Chlorine,
 * the chloro compounds, soda ash, dry acid, muriatic acid and sodium bicarbonate are doubles.
 * Algacide, tabs, salt, water clarifier, phosphates and potassium are whole numbers. Every value
 * is copied in and out through plain accessors with no range checks.
 */
package com.dorraren.poolguypro.records;

public class ShotParams {
    /**
     * Int fields like this one cannot hold a fractional amount, so a caller holding a double must
     * cast it before calling the setter.
     */
    private int algacide;
    private double chlorine;
    private double diChloro;
    private double triChloro;
    private double sodaAsh;
    private double dryAcid;
    private double acidMuriatic;
    private int tabs;
    private int salt;
    /**
     * Stays -1 until setTestResultId is called, so a negative value marks parameters not yet
     * linked to a test result.
     */
    private int testResultId = -1;
    private int waterClarifier;
    private int phosphates;
    private int potassium;
    /**
     * Every quantity field starts at 0, so an unset chemical reads the same as a zero amount.
     */
    private double sodiumBicarbonate;

    public double getAcidMuriatic() {
        return acidMuriatic;
    }

    public void setAcidMuriatic(double acidMuriatic) {
        this.acidMuriatic = acidMuriatic;
    }

    public void setAlgacide(int algacide) {
        this.algacide = algacide;
    }

    public int getAlgacide() {
        return algacide;
    }

    public void setChlorine(double chlorine) {
        this.chlorine = chlorine;
    }

    public void setPhosphates(int phosphates) {
        this.phosphates = phosphates;
    }

    public double getChlorine() {
        return chlorine;
    }

    public void setDiChloro(double diChloro) {
        this.diChloro = diChloro;
    }

    public void setPotassium(int potassium) {
        this.potassium = potassium;
    }

    public double getDiChloro() {
        return diChloro;
    }

    public void setDryAcid(double dryAcid) {
        this.dryAcid = dryAcid;
    }

    public void setSalt(int salt) {
        this.salt = salt;
    }

    public double getDryAcid() {
        return dryAcid;
    }

    public void setSodaAsh(double sodaAsh) {
        this.sodaAsh = sodaAsh;
    }

    public void setTabs(int tabs) {
        this.tabs = tabs;
    }

    public int getPhosphates() {
        return phosphates;
    }

    public void setSodiumBicarbonate(double sodiumBicarbonate) {
        this.sodiumBicarbonate = sodiumBicarbonate;
    }

    public void setTestResultId(int testResultId) {
        this.testResultId = testResultId;
    }

    public int getPotassium() {
        return potassium;
    }

    public void setTriChloro(double triChloro) {
        this.triChloro = triChloro;
    }

    public void setWaterClarifier(int waterClarifier) {
        this.waterClarifier = waterClarifier;
    }

    public int getSalt() {
        return salt;
    }

    public double getSodaAsh() {
        return sodaAsh;
    }

    public double getSodiumBicarbonate() {
        return sodiumBicarbonate;
    }

    public int getTabs() {
        return tabs;
    }

    public int getTestResultId() {
        return testResultId;
    }

    public double getTriChloro() {
        return triChloro;
    }

    public int getWaterClarifier() {
        return waterClarifier;
    }
}
