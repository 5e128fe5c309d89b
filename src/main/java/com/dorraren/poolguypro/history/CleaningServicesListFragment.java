/*
 * Lists the scheduled cleaning services read from PoolDatabase and lets the user edit or delete
 * one through a dialog. loadCleaningServices fills the cleaningServices array and builds the list
 * adapter from it. A row click passes its position to showEditDialog, which reads and writes that
 * same array element. Each database call is wrapped in its own open and close. After an update or
 * delete, the dialog is cancelled and loadCleaningServices runs again, so the array and the list
 * are rebuilt from stored data.
 */
package com.dorraren.poolguypro.history;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;
import com.dorraren.poolguy.R;
import com.dorraren.poolguypro.adapters.RepairSearchAdapter;
import com.dorraren.poolguypro.model.BaseFragment;
import com.dorraren.poolguypro.model.PoolDatabase;
import com.dorraren.poolguypro.records.MatchRecord;

public class CleaningServicesListFragment extends BaseFragment implements AdapterView.OnItemClickListener{

	// UI ELEMENTS
	private ListView listView;
	/**
	 * Shown in place of the list when the database returns no cleaning services.
	 */
	private TextView emptyMessage;
	
	// VARIABLES
	private MatchRecord[] cleaningServices;
	
	// DATABASE
	private PoolDatabase database;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.list_view, container, false);
		
		database = new PoolDatabase(activity);
		
		listView = (ListView) view.findViewById(R.id.listView);
		emptyMessage = (TextView) view.findViewById(R.id.tvListView);
		
		// Row clicks arrive in onItemClick, which opens the edit dialog for that row.
		listView.setOnItemClickListener(this);
		
		// Loads before the view is returned, so the list or the empty message is already in place
		// when the fragment first shows.
		loadCleaningServices();
		return view;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) { 
		showEditDialog(position);
	}
	
	/**
	 * position indexes the cleaningServices array, so it must match the adapter built from that
	 * same array in loadCleaningServices.
	 */
	@SuppressWarnings("deprecation")
	private void showEditDialog(final int position) {
		final Dialog dialog = new Dialog(activity);
		dialog.setContentView(R.layout.repair_and_services_dialog);
		// The record at this position gives the dialog its title and, below, the starting values
		// of its fields.
		dialog.setTitle(cleaningServices[position].getFullName());
		dialog.setCancelable(true);
		dialog.show();
		
		WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
		// copyFrom keeps the dialog window's current attributes, so only width and height change:
		// the dialog spans the full width and is as tall as its content.
		layoutParams.copyFrom(dialog.getWindow().getAttributes());
		layoutParams.width = WindowManager.LayoutParams.FILL_PARENT;
		layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		dialog.getWindow().setAttributes(layoutParams);
		
		final DatePicker datePicker = (DatePicker) dialog.findViewById(R.id.dpRepairsDialog);
		final EditText description = (EditText) dialog.findViewById(R.id.etRepairsDialogDescription);
		final Button update = (Button) dialog.findViewById(R.id.bRepiarsDialogUpdate);
		final Button delete = (Button) dialog.findViewById(R.id.bRepiarsDialogDelete);
		
		final LinearLayout layoutRepeatATask = (LinearLayout) dialog.findViewById(R.id.layoutRepairsRepeatATask);
		final CheckBox repeat = (CheckBox) dialog.findViewById(R.id.cbRepairsRepeatTask);
		final RadioGroup frequency = (RadioGroup) dialog.findViewById(R.id.rgRepairsRepeat);
		
		// stored dates have the form year-month-day
		String[] date = cleaningServices[position].getDate().split("-");
		// DatePicker months count from zero, so a stored month of 3 is passed as 2. The update
		// handler adds the one back.
		datePicker.updateDate(Integer.parseInt(date[0]), Integer.parseInt(date[1]) - 1, Integer.parseInt(date[2]));
		description.setText(cleaningServices[position].getDescription());
		
		// repeat codes: 0 weekly, 1 monthly, 2 every six months, 3 yearly, -1 no repeat
		layoutRepeatATask.setVisibility(View.VISIBLE);
		// The repeat section is shown for every service. When a repeat code is stored, the box is
		// ticked and the matching option is selected. A code outside 0 to 3 ticks the box but
		// selects no option.
		if (cleaningServices[position].getRepeatFrequency() != -1) {
			repeat.setChecked(true);
			// The checked-change listener is attached only at the end of this method, so
			// setChecked above does not fire it, and the options must be made visible here.
			frequency.setVisibility(View.VISIBLE);
			switch (cleaningServices[position].getRepeatFrequency()) {
				case 0: frequency.check(R.id.radioRepairsOnceAWeek); break;
				case 1: frequency.check(R.id.radioRepairsOnceAMonth); break;
				case 2: frequency.check(R.id.radioRepairsOnceInSixMonths); break;
				case 3: frequency.check(R.id.radioRepairsOnceAYear); break;
			}
		}
		
		update.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Writes back in year-month-day form, with month and day padded to two digits.
				cleaningServices[position].setDate(Integer.toString(datePicker.getYear()) + "-" + padTwoDigits(datePicker.getMonth() + 1) + "-" + padTwoDigits(datePicker.getDayOfMonth()));
				cleaningServices[position].setDescription(description.getText().toString());
				
				if (repeat.isChecked()) {
					// If the box is ticked but no option is selected, getCheckedRadioButtonId
					// returns -1. No case matches, so the record keeps its earlier repeat code.
					switch (frequency.getCheckedRadioButtonId()) {
						case R.id.radioRepairsOnceAWeek: cleaningServices[position].setRepeatFrequency(0); break;
						case R.id.radioRepairsOnceAMonth: cleaningServices[position].setRepeatFrequency(1); break;
						case R.id.radioRepairsOnceInSixMonths: cleaningServices[position].setRepeatFrequency(2); break;
						case R.id.radioRepairsOnceAYear: cleaningServices[position].setRepeatFrequency(3); break;
					}
				} else {
					cleaningServices[position].setRepeatFrequency(-1);
				}
				
				database.open();
				database.updateScheduleService(cleaningServices[position]);
				database.close();
				
				dialog.cancel();
				Toast.makeText(activity, "Updated", Toast.LENGTH_SHORT).show();
				// Reloading replaces both the array and the adapter, so the list shows the values
				// just stored.
				loadCleaningServices();
			}
		});
		
		delete.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				database.open();
				database.deleteScheduleService(cleaningServices[position]);
				database.close();
					
				Toast.makeText(activity, "Deleted", Toast.LENGTH_SHORT).show();
				dialog.cancel();
				// The list is rebuilt from the database. If the reload finds no services, the
				// empty message is shown.
				loadCleaningServices();
			}
		});
		
		repeat.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Unticking uses GONE, so the hidden options also give up their space in the
				// dialog.
				if (isChecked) {
					frequency.setVisibility(View.VISIBLE);
				} else {
					frequency.setVisibility(View.GONE);
				}
			}
		});
	}
	
	/**
	 * Adds a leading zero below 10: 7 gives "07", while 10 and above come back unchanged.
	 */
	private String padTwoDigits(int num) {
		if (num < 10) {
			return "0" + Integer.toString(num);
		} else {
			return Integer.toString(num);
		}
	}
	
	private void loadCleaningServices() {
		
		database.open();
		cleaningServices = database.getScheduleServices();
		database.close();
		
		// An empty result hides the list and shows the message. Otherwise each load sets a fresh
		// adapter over the new array.
		if (cleaningServices.length == 0) {
			listView.setVisibility(View.INVISIBLE);
			emptyMessage.setText("No Cleaning Services Available");
			emptyMessage.setVisibility(View.VISIBLE);
		} else {
			RepairSearchAdapter adapter = new RepairSearchAdapter(activity, R.layout.repairs_and_services_row, cleaningServices);
			listView.setAdapter(adapter);
		}
	}
}
