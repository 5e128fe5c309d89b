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
        dest.writeInt(primaryRows.size());
        for (String row[] : primaryRows) {
            dest.writeStringArray(row);
        }
        dest.writeInt(secondaryRows.size());
        for (String row[] : secondaryRows) {
            dest.writeStringArray(row);
        }
    }

    public static final Creator<RecordBundle> CREATOR = new Creator<RecordBundle>() {
        @Override
        public RecordBundle createFromParcel(Parcel in) {
            RecordBundle bundle = new RecordBundle();
            for (int i = in.readInt(); i > 0; i--) {
                bundle.primaryRows.add(in.createStringArray());
            }
            for (int i = in.readInt(); i > 0; i--) {
                bundle.secondaryRows.add(in.createStringArray());
            }
            return bundle;
        }

        @Override
        public RecordBundle[] newArray(int size) {
            return new RecordBundle[size];
        }
    };
}
