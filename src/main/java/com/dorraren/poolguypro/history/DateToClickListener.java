/*
 * Opens a date picker seeded with the fragment's toDate; the picked date is written back by a
 * DateToSetListener, which reaches the fragment and the button through this object's fields.
 */
package com.dorraren.poolguypro.history;

import android.app.DatePickerDialog;
import android.view.View;
import android.widget.Button;

class DateToClickListener implements View.OnClickListener {

    final ChemicalReportFragment fragment;
    final Button button;
    DatePickerDialog.OnDateSetListener dateSetListener;

    DateToClickListener(ChemicalReportFragment chemicalFragment, Button dateButton) {
        fragment = chemicalFragment;
        button = dateButton;
        dateSetListener = new DateToSetListener(this);
    }

    @Override
    public void onClick(View view) {
        // toDate must be yyyy-MM-dd; the month is lowered by one because DatePickerDialog months
        // start at 0.
        String dateStringArray[] = fragment.toDate.split("-");
        new DatePickerDialog(
                fragment.getBaseActivity(),
                dateSetListener,
                Integer.parseInt(dateStringArray[0]),
                Integer.parseInt(dateStringArray[1]) - 1,
                Integer.parseInt(dateStringArray[2])
        ).show();
    }
}
