package com.dorraren.poolguypro.history;

import android.app.DatePickerDialog;
import android.widget.Button;
import android.widget.DatePicker;

/**
 * Stores the picked start date as "yyyy-MM-dd" on the fragment. Year 2024, picker month 2, day 7
 * gives "2024-03-07".
 */
class DateFromSetListener implements DatePickerDialog.OnDateSetListener
{
	final DateFromClickListener listener;
	
	DateFromSetListener(DateFromClickListener l)
	{
		this.listener = l;
	}

	@Override
	public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth)
	{
		HistoryFragment2 f = listener.f;
		Button button = listener.button;
		
		f.dateFrom = Integer.toString(year) + '-' + f.padNumber(monthOfYear + 1) + '-' + f.padNumber(dayOfMonth);
		button.setText(f.formatDate(f.dateFrom.split("-")));
	}

}
