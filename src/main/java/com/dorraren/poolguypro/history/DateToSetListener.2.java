package com.dorraren.poolguypro.history;

import android.app.DatePickerDialog;
import android.widget.Button;
import android.widget.DatePicker;

/**
 * Stores the picked end date as "yyyy-MM-dd" on the fragment. Year 2024, picker month 11, day 31
 * gives "2024-12-31".
 */
class DateToSetListener implements DatePickerDialog.OnDateSetListener
{
	final DateToClickListener listener;
	
	DateToSetListener(DateToClickListener l)
	{
		this.listener = l;
	}
	
	@Override
	public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth)
	{
		HistoryFragment2 f = listener.f;
		Button button = listener.button;
		
		f.dateTo = Integer.toString(year) + '-' + f.padNumber(monthOfYear + 1) + '-' + f.padNumber(dayOfMonth);
		button.setText(f.formatDate(f.dateTo.split("-")));
	}
}
