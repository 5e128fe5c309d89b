/*
 * Carries two lists of string-array rows, expense rows and income rows, so Android can pass them
 * between components as a Parcelable. writeToParcel flattens both lists in a fixed order, and
 * CREATOR rebuilds them in that same order, so the two must always be changed together.
 */
package com.dorraren.poolguypro.records;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class RecordBundle implements Parcelable {
    private ArrayList<String[]> incomeRows;
    private ArrayList<String[]> expenseRows;

    /**
     * Both lists start empty, so a fresh bundle can be written to a parcel straight away.
     */
    public RecordBundle() {
        expenseRows = new ArrayList<String[]>();
        incomeRows = new ArrayList<String[]>();
    }

    public ArrayList<String[]> getIncomeRows() {
        return incomeRows;
    }

    public void setIncomeRows(ArrayList<String[]> incomeRows) {
        this.incomeRows = incomeRows;
    }

    public ArrayList<String[]> getExpenseRows() {
        return expenseRows;
    }

    public void setExpenseRows(ArrayList<String[]> expenseRows) {
        this.expenseRows = expenseRows;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each list is written as its size followed by its rows. For 2 expense rows and 1 income
        // row, the parcel holds 2, row, row, 1, row.
        dest.writeInt(expenseRows.size());
        for (String row[] : expenseRows) {
            dest.writeStringArray(row);
        }
        dest.writeInt(incomeRows.size());
        for (String row[] : incomeRows) {
            dest.writeStringArray(row);
        }
    }

    public static final Creator<RecordBundle> CREATOR = new Creator<RecordBundle>() {
        @Override
        public RecordBundle createFromParcel(Parcel in) {
            RecordBundle bundle = new RecordBundle();
            // Reads mirror the write order. The first count decides how many expense rows are
            // taken before the income count is read.
            for (int i = in.readInt(); i > 0; i--) {
                bundle.expenseRows.add(in.createStringArray());
            }
            for (int i = in.readInt(); i > 0; i--) {
                bundle.incomeRows.add(in.createStringArray());
            }
            return bundle;
        }

        @Override
        public RecordBundle[] newArray(int size) {
            return new RecordBundle[size];
        }
    };
}
