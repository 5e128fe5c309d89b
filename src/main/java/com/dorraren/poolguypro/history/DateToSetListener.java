/*
 * Stores a picked date as the fragment's toDate and shows it on the to button in the user's
 * display format.
 */
package com.dorraren.poolguypro.history;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

class DateToSetListener implements DatePickerDialog.OnDateSetListener {

    final DateToClickListener clickListener;

    DateToSetListener(DateToClickListener listener){
        clickListener = listener;
    }

    @Override
    public void onDateSet(DatePicker datePicker, int y, int m, int d) {
        // m is 0-based, so picking March gives 2, written as "03".
        clickListener.fragment.toDate = Integer.toString(y) + "-" + clickListener.fragment.padTwoDigits(m + 1) + "-" + clickListener.fragment.padTwoDigits(d);
        clickListener.button.setText(clickListener.fragment.formatDate(clickListener.fragment.toDate.split("-")));
    }
}
