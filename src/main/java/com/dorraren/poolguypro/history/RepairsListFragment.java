/*
 * Lists the scheduled repairs read from PoolDatabase and lets the user change the date and
 * description of one, or delete it, through a dialog. loadRepairs fills the repairs array and
 * builds the list adapter from it. A row click passes its position to showEditDialog, which reads
 * and writes that same array element. Every database access opens and closes the database around a
 * single call. After an update or delete, the dialog closes and loadRepairs rebuilds the array and
 * the list.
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
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import com.dorraren.poolguy.R;
import com.dorraren.poolguypro.adapters.RepairListAdapter;
import com.dorraren.poolguypro.model.BaseFragment;
import com.dorraren.poolguypro.model.PoolDatabase;
import com.dorraren.poolguypro.records.UserAccount;

public class RepairsListFragment extends BaseFragment implements AdapterView.OnItemClickListener{

	// UI ELEMENTS
	private ListView listView;
	/**
	 * Takes the place of the list when no repairs are stored.
	 */
	private TextView emptyMessage;
	
	// VARIABLES
	private UserAccount[] repairs;
	
	// DATABASE
	private PoolDatabase database;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.list_view, container, false);
		
		database = new PoolDatabase(activity);
		
		listView = (ListView) view.findViewById(R.id.listView);
		emptyMessage = (TextView) view.findViewById(R.id.tvListView);
		
		listView.setOnItemClickListener(this);
		
		// Filled before the view is returned, so the list or the empty message is ready on first
		// display.
		loadRepairs();
		return view;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) { 
		showEditDialog(position);
	}
	
	/**
	 * position indexes the repairs array, so it must match the adapter built from that same array
	 * in loadRepairs.
	 */
	private void showEditDialog(final int position) {
		final Dialog dialog = new Dialog(activity);
		dialog.setContentView(R.layout.repair_and_services_dialog);
		dialog.setTitle(repairs[position].getFullName());
		dialog.setCancelable(true);
		dialog.show();
		
		WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
		// Only width and height change on a copy of the window's attributes: full width, with
		// height fitted to the content.
		layoutParams.copyFrom(dialog.getWindow().getAttributes());
		layoutParams.width = WindowManager.LayoutParams.FILL_PARENT;
		layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		dialog.getWindow().setAttributes(layoutParams);
		
		final DatePicker datePicker = (DatePicker) dialog.findViewById(R.id.dpRepairsDialog);
		final EditText description = (EditText) dialog.findViewById(R.id.etRepairsDialogDescription);
		final Button update = (Button) dialog.findViewById(R.id.bRepiarsDialogUpdate);
		final Button delete = (Button) dialog.findViewById(R.id.bRepiarsDialogDelete);
		
		// stored dates have the form year-month-day
		String[] date = repairs[position].getDate().split("-");
		// DatePicker months are zero-based: a stored month of 11 is set as 10, and the update
		// handler adds one back.
		datePicker.updateDate(Integer.parseInt(date[0]), Integer.parseInt(date[1]) - 1, Integer.parseInt(date[2]));
		description.setText(repairs[position].getDescription());
		
		update.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Rebuilds the year-month-day string with month and day padded to two digits. For
				// example, picker month 0 plus one gives "01", matching the form the dialog splits
				// on "-" when it opens.
				repairs[position].setDate(Integer.toString(datePicker.getYear()) + "-" + padTwoDigits(datePicker.getMonth() + 1) + "-" + padTwoDigits(datePicker.getDayOfMonth()));
				repairs[position].setDescription(description.getText().toString());
				
				database.open();
				database.updateScheduleRepair(repairs[position]);
				database.close();
				
				dialog.cancel();
				Toast.makeText(activity, "Updated", Toast.LENGTH_SHORT).show();
				// Reloads so the list reflects the saved record.
				loadRepairs();
			}
		});
		
		delete.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				database.open();
				database.deleteScheduleRepair(repairs[position]);
				database.close();
					
				Toast.makeText(activity, "Deleted", Toast.LENGTH_SHORT).show();
				dialog.cancel();
				// Rebuilds from the database. If nothing is left, the empty message appears.
				loadRepairs();
			}
		});
	}
	
	/**
	 * Adds a leading zero below 10: 5 becomes "05", while 25 stays "25".
	 */
	private String padTwoDigits(int num) {
		if (num < 10) {
			return "0" + Integer.toString(num);
		} else {
			return Integer.toString(num);
		}
	}
	
	private void loadRepairs() {
		
		database.open();
		repairs = database.getAllScheduleRepairs();
		database.close();
		
		// When repairs exist, each load creates a new adapter over the fresh array.
		if (repairs.length == 0) {
			listView.setVisibility(View.INVISIBLE);
			emptyMessage.setText("No Repairs Available");
			emptyMessage.setVisibility(View.VISIBLE);
		} else {
			RepairListAdapter adapter = new RepairListAdapter(activity, R.layout.repairs_and_services_row, repairs);
			listView.setAdapter(adapter);
		}
	}
}
