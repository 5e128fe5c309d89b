package com.dorraren.poolguypro.history;

import android.app.DatePickerDialog;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;

/**
 * Opens a date picker on the fragment's end date and holds the button whose label the paired set
 * listener updates.
 */
class DateToClickListener implements OnClickListener
{
	final HistoryFragment2 f;
	final Button button;
	DatePickerDialog.OnDateSetListener dateSetListener;

	DateToClickListener(HistoryFragment2 f, Button b)
	{
		this.f = f;
		this.button = b;
		this.dateSetListener = new DateToSetListener(this);
	}

	@Override
	public void onClick(View v)
	{
		String[] curDate = f.dateTo.split("-");
		// DatePickerDialog months are 0-based, so "2024-03-07" opens on month index 2.
		new DatePickerDialog(f.activity,dateSetListener,Integer.parseInt(curDate[0]),Integer.parseInt(curDate[1]) - 1,Integer.parseInt(curDate[2])).show();
	}
}
