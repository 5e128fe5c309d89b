package com.dorraren.poolguypro.records;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class RecordBundle implements Parcelable {
    private ArrayList<String[]> secondaryRows;
    private ArrayList<String[]> primaryRows;

    public RecordBundle() {
        primaryRows = new ArrayList<String[]>();
        secondaryRows = new ArrayList<String[]>();
    }

    public ArrayList<String[]> getSecondaryRows() {
        return secondaryRows;
    }

    public void setSecondaryRows(ArrayList<String[]> secondaryRows) {
        this.secondaryRows = secondaryRows;
    }

    public ArrayList<String[]> getPrimaryRows() {
        return primaryRows;
    }

    public void setPrimaryRows(ArrayList<String[]> primaryRows) {
        this.primaryRows = primaryRows;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        for (String row[] : primaryRows) {
            dest.writeStringArray(row);
        }
        for (String row[] : secondaryRows) {
            dest.writeStringArray(row);
        }
    }
}
