/*
 * Holds one pool water test as plain fields and moves it between Android components through a
 * Parcel. The Parcel constructor, reached through CREATOR, reads the fields back in exactly the
 * order writeToParcel writes them. The getters and setters give unchecked read and write access.
 * The three String fields may be null, because Parcel's writeString and readString carry a null
 * through.
 */
package com.dorraren.poolguypro.records;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One row of test_result, with the customer's full_name joined in. The date is yyyy-MM-dd.
 */
public class TestResult implements Parcelable {
    /**
     * Both ids stay 0 when a record is made with the no-argument constructor and never set.
     */
    private int testResultId;
    private int poolId;
    private String date;
    private String fullName;
    /**
     * This is a double, like phValue, while the other readings are ints, so a fractional reading
     * such as 1.5 survives the parcel.
     */
    private double freeChlorine;
    private double phValue;
    private int saltLevel;
    private int totalAlkalinity;
    private int calciumHardness;
    private int cyanuricAcid;
    private int phosphates;
    private int tds;
    private int filterPressure;
    private String note;

    /**
     * Lets a record be built empty and then filled field by field through the setters.
     */
    public TestResult() {
    }

    /**
     * Each read must match writeToParcel one to one in order and type: two ints, two Strings, two
     * doubles, seven ints, then a String. Swapping two reads or changing one type shifts every
     * later field, so the rebuilt record gets wrong values.
     */
    protected TestResult(Parcel in) {
        testResultId = in.readInt();
        poolId = in.readInt();
        date = in.readString();
        fullName = in.readString();
        freeChlorine = in.readDouble();
        phValue = in.readDouble();
        saltLevel = in.readInt();
        totalAlkalinity = in.readInt();
        calciumHardness = in.readInt();
        cyanuricAcid = in.readInt();
        phosphates = in.readInt();
        tds = in.readInt();
        filterPressure = in.readInt();
        note = in.readString();
    }

    /**
     * Android looks up this static field by name to rebuild a TestResult on the receiving side.
     * Without it, unparcelling fails at run time.
     */
    public static final Creator<TestResult> CREATOR = new Creator<TestResult>() {
        @Override
        public TestResult createFromParcel(Parcel in) {
            return new TestResult(in);
        }

        @Override
        public TestResult[] newArray(int size) {
            // Returns an array of nulls sized for the caller to fill.
            return new TestResult[size];
        }
    };

    public int getTestResultId() {
        return testResultId;
    }

    public void setTestResultId(int testResultId) {
        this.testResultId = testResultId;
    }

    public int getPoolId() {
        return poolId;
    }

    public void setPoolId(int poolId) {
        this.poolId = poolId;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getFullName() {
        return fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public double getFreeChlorine() {
        return freeChlorine;
    }

    public void setFreeChlorine(double freeChlorine) {
        this.freeChlorine = freeChlorine;
    }

    public double getPhValue() {
        return phValue;
    }

    public void setPhValue(double phValue) {
        this.phValue = phValue;
    }

    public int getSaltLevel() {
        return saltLevel;
    }

    public void setSaltLevel(int saltLevel) {
        this.saltLevel = saltLevel;
    }

    public int getTotalAlkalinity() {
        return totalAlkalinity;
    }

    public void setTotalAlkalinity(int totalAlkalinity) {
        this.totalAlkalinity = totalAlkalinity;
    }

    public int getCalciumHardness() {
        return calciumHardness;
    }

    public void setCalciumHardness(int calciumHardness) {
        this.calciumHardness = calciumHardness;
    }

    public int getCyanuricAcid() {
        return cyanuricAcid;
    }

    public void setCyanuricAcid(int cyanuricAcid) {
        this.cyanuricAcid = cyanuricAcid;
    }

    public int getPhosphates() {
        return phosphates;
    }

    public void setPhosphates(int phosphates) {
        this.phosphates = phosphates;
    }

    public int getTds() {
        return tds;
    }

    public void setTds(int tds) {
        this.tds = tds;
    }

    public int getFilterPressure() {
        return filterPressure;
    }

    public void setFilterPressure(int filterPressure) {
        this.filterPressure = filterPressure;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    @Override
    public int describeContents() {
        // 0 declares that the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A field added to the class must be written here and read in the Parcel constructor at
        // the same position, or the two sides fall out of step.
        dest.writeInt(testResultId);
        dest.writeInt(poolId);
        dest.writeString(date);
        dest.writeString(fullName);
        dest.writeDouble(freeChlorine);
        dest.writeDouble(phValue);
        dest.writeInt(saltLevel);
        dest.writeInt(totalAlkalinity);
        dest.writeInt(calciumHardness);
        dest.writeInt(cyanuricAcid);
        dest.writeInt(phosphates);
        dest.writeInt(tds);
        dest.writeInt(filterPressure);
        dest.writeString(note);
    }
}
