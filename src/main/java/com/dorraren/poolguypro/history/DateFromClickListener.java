/*
 * Opens a date picker seeded with the fragment's fromDate; the picked date is written back by a
 * DateFromSetListener, which reaches the fragment and the button through this object's fields.
 */
package com.dorraren.poolguypro.history;

import android.app.DatePickerDialog;
import android.view.View;
import android.widget.Button;

class DateFromClickListener implements View.OnClickListener {

    final ChemicalReportFragment fragment;
    final Button button;
    DatePickerDialog.OnDateSetListener dateSetListener;

    DateFromClickListener(ChemicalReportFragment chemicalFragment, Button dateButton){
        fragment = chemicalFragment;
        button = dateButton;
        dateSetListener = new DateFromSetListener(this);
    }

    @Override
    public void onClick(View view) {
        // fromDate must be yyyy-MM-dd; the month is lowered by one because DatePickerDialog months
        // start at 0.
        String dateStringArray[] = fragment.fromDate.split("-");
        new DatePickerDialog(
                fragment.getBaseActivity(),
                dateSetListener,
                Integer.parseInt(dateStringArray[0]),
                Integer.parseInt(dateStringArray[1]) - 1,
                Integer.parseInt(dateStringArray[2])
        ).show();
    }
}
