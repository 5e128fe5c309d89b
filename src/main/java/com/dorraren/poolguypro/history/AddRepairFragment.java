/*
 * Shows a form for scheduling a one-off repair for a customer on a date chosen with three wheels,
 * and saves it to PoolDatabase. onCreateView binds the views, fills the customer and state
 * spinners, and sets up the month, year and day wheels. A shared listener reruns updateDays
 * whenever month or year moves, so the day wheel lists the right number of days for that month.
 * The Add button calls saveRepair. When validateForm passes, saveRepair takes the name and address
 * from the typed fields or from the stored customer profile, adds the chosen date and description,
 * inserts the record and resets the inputs with clearForm.
 */
package com.dorraren.poolguypro.history;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.dorraren.poolguy.R;
import com.dorraren.poolguypro.model.BaseFragment;
import com.dorraren.poolguypro.model.PoolDatabase;
import com.dorraren.poolguypro.records.ProfileInfo;
import com.dorraren.poolguypro.records.UserAccount;
import com.dorraren.poolguypro.utils.AppUtils;
import com.dorraren.poolguypro.utils.PoolSettings;

import java.util.Calendar;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.ArrayWheelAdapter;
import kankan.wheel.widget.adapters.NumericWheelAdapter;

public class AddRepairFragment extends BaseFragment {

	/**
	 * The wheels hold indexes rather than values: month index 0 is January, year index n means the
	 * current year plus n, and day index d means day d+1.
	 */
	private WheelView dayWheel, monthWheel, yearWheel;
	private Spinner customerSpinner, stateSpinner;
	private CheckBox differentCustomerBox;
	private EditText customerNameInput, streetInput, cityInput, descriptionInput;
	private Button addButton;
	private LinearLayout differentCustomerLayout;
	/**
	 * Opened just before each query or insert and closed right after, rather than held open for
	 * the fragment's life.
	 */
	private PoolDatabase database;

	/**
	 * Month-name wheel adapter with 16-size text that colors one item blue; selectedIndex is fixed
	 * when the adapter is built, so it marks the month that was current then, not the wheel's
	 * later position.
	 */
	private class MonthAdapter extends ArrayWheelAdapter<String> {

		int selectedIndex;
		int currentIndex;

		public MonthAdapter(Context context, String[] months, int selected) {
			super(context, months);
			this.selectedIndex = selected;
			setTextSize(16);
		}

		// Remembers which item is being built so it can be styled below
		@Override
		public View getItem(int index, View cachedView, ViewGroup parent) {
			currentIndex = index;
			return super.getItem(index, cachedView, parent);
		}

		// Highlights the selected item
		@Override
		protected void configureTextView(TextView view) {
			super.configureTextView(view);
			if (currentIndex == selectedIndex) {
				view.setTextColor(0xff0000f0);
			}
			view.setTypeface(Typeface.SANS_SERIF);
		}
	}

	/**
	 * selectedValue is compared with the item index, not the number shown: passing 4 to a 1..31
	 * wheel highlights the fifth item, which shows 5.
	 */
	private class NumberRangeAdapter extends NumericWheelAdapter {

		int selectedValue;
		int currentIndex;

		public NumberRangeAdapter(Context context, int min, int max, int selected) {
			super(context, min, max);
			this.selectedValue = selected;
			setTextSize(16);
		}

		@Override
		public View getItem(int index, View cachedView, ViewGroup parent) {
			currentIndex = index;
			return super.getItem(index, cachedView, parent);
		}

		@Override
		protected void configureTextView(TextView view) {
			super.configureTextView(view);
			if (currentIndex == selectedValue) {
				view.setTextColor(0xff0000f0);
			}
			view.setTypeface(Typeface.SANS_SERIF);
		}
	}

	/**
	 * Rebuilds the day wheel for the month and year now on the other two wheels, and keeps the
	 * chosen day inside that month.
	 */
	private void updateDays(WheelView year, WheelView month, WheelView day) {
		Calendar calendar = Calendar.getInstance();
		// Day is set to 1 first so that a current day such as the 31st cannot roll the calendar
		// into the following month once a shorter month is set below.
		calendar.set(Calendar.DAY_OF_MONTH, 1);
		// Year wheel index is an offset from this year: with current year Y, index 2 selects Y+2.
		calendar.set(Calendar.YEAR, calendar.get(Calendar.YEAR)
				+ year.getCurrentItem());
		calendar.set(Calendar.MONTH, month.getCurrentItem());

		// For example, February of a leap year gives 29 and April gives 30.
		int maxDays = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
		day.setViewAdapter(new NumberRangeAdapter(activity, 1, maxDays,
				Calendar.getInstance().get(Calendar.DAY_OF_MONTH) - 1));
		// Clamps the old selection to the new month: if the 31st (index 30) was chosen and the
		// month has 30 days, min(30, 31) = 30 and index 29 is selected.
		int curDay = Math.min(maxDays, day.getCurrentItem() + 1);
		day.setCurrentItem(curDay - 1, true);
	}

	/**
	 * Resets the inputs after a save; the date wheels keep their positions.
	 */
	private void clearForm() {

		customerSpinner.setSelection(0);
		customerNameInput.setText("");
		streetInput.setText("");
		cityInput.setText("");
		stateSpinner.setSelection(0);
		differentCustomerBox.setChecked(false);
		descriptionInput.setText("");

	}

	/**
	 * Position 0 of the list loaded here is what validateForm treats as no customer chosen.
	 */
	private void loadCustomers() {
		database.open();
		String[] customers = database.getCustomerNamesWithHeader();
		database.close();
		ArrayAdapter<String> customerAdapter = new ArrayAdapter<String>(getActivity(),
				android.R.layout.simple_spinner_item, customers);
		customerAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		customerSpinner.setAdapter(customerAdapter);
	}

	/**
	 * Spinner positions follow the order of PoolSettings.usStates, which saveRepair relies on when
	 * it turns a stored profile's state into a name by position.
	 */
	private void loadStates() {
		String[] usStates = PoolSettings.usStates;
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(),
				android.R.layout.simple_spinner_item, usStates);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		stateSpinner.setAdapter(adapter);
	}

	// Builds the fragment's view
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// BaseFragment.onAttach sets activity before onCreateView runs, so it can be used here for
		// the database and adapters.
		View rootView = inflater.inflate(R.layout.add_repairs, container, false);
		database = new PoolDatabase(activity);
		dayWheel = (WheelView) rootView.findViewById(R.id.day);
		monthWheel = (WheelView) rootView.findViewById(R.id.month);
		yearWheel = (WheelView) rootView.findViewById(R.id.year);

		customerSpinner = (Spinner) rootView
				.findViewById(R.id.sRepairsCustomers);
		stateSpinner = (Spinner) rootView.findViewById(R.id.sRepairsState);
		differentCustomerBox = (CheckBox) rootView
				.findViewById(R.id.cbRepairsDifferentCustomer);
		customerNameInput = (EditText) rootView
				.findViewById(R.id.etRepairsCustomerName);
		streetInput = (EditText) rootView
				.findViewById(R.id.etRepairsStreetAddress);
		cityInput = (EditText) rootView.findViewById(R.id.etRepairsCity);
		descriptionInput = (EditText) rootView
				.findViewById(R.id.etRepairsDescrition);
		addButton = (Button) rootView.findViewById(R.id.bRepairsAdd);
		differentCustomerLayout = (LinearLayout) rootView
				.findViewById(R.id.layoutDifferentCustomer);
		// Both spinners get their adapters before any listener or save can read from them.
		loadCustomers();
		loadStates();
		differentCustomerBox
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// The extra name and address fields are shown only while the box is
						// checked, and saveRepair reads them only in that case.
						differentCustomerLayout
								.setVisibility(isChecked ? View.VISIBLE
										: View.GONE);

					}
				});

		addButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				saveRepair();

			}
		});

		Calendar calendar = Calendar.getInstance();

		// Only the month and year wheels are given this listener, because the number of days
		// depends only on those two wheels.
		OnWheelChangedListener changeListener = new OnWheelChangedListener() {

			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				updateDays(yearWheel, monthWheel, dayWheel);
			}
		};
		// month
		int curMonth = calendar.get(Calendar.MONTH);
		String months[] = new String[] { "January", "February", "March",
				"April", "May", "June", "July", "August", "September",
				"October", "November", "December" };
		// The month wheel starts on, and highlights, the current month.
		monthWheel.setViewAdapter(new MonthAdapter(activity, months, curMonth));
		monthWheel.setCurrentItem(curMonth);
		monthWheel.addChangingListener(changeListener);

		// year
		int curYear = calendar.get(Calendar.YEAR);
		// Offers 11 years, from this year to ten years ahead; the highlight argument 0 marks the
		// first item, which is the current year.
		yearWheel.setViewAdapter(new NumberRangeAdapter(activity, curYear,
				curYear + 10, 0));
		yearWheel.setCurrentItem(curYear);
		yearWheel.addChangingListener(changeListener);

		// day
		updateDays(yearWheel, monthWheel, dayWheel);
		// updateDays needs month and year set first; the wheel then starts on today, so the 5th
		// becomes index 4.
		dayWheel.setCurrentItem(calendar.get(Calendar.DAY_OF_MONTH) - 1);
		return rootView;
	}
	
	/**
	 * Does nothing but show validateForm's toast when validation fails. Otherwise it builds the
	 * record, inserts it, confirms with a toast and clears the form.
	 */
	private void saveRepair() {
		if (validateForm()) {
			UserAccount repair = new UserAccount();
			String address;
			if (differentCustomerBox.isChecked()) {
				repair.setFullName(customerNameInput.getText().toString());
				// Joins street, city and the chosen state with commas, so "1 Main St" and
				// "Springfield" give "1 Main St, Springfield, " followed by the state; empty
				// fields still leave their separators.
				address = streetInput.getText().toString() + ", "
						+ cityInput.getText().toString() + ", "
						+ stateSpinner.getSelectedItem().toString();
			} else {
				database.open();
				// Takes element 0 of the profiles returned for the selected name, so if several
				// share that name, the first one supplies street, city and state.
				ProfileInfo profile = database
						.getCustomersByName(customerSpinner.getSelectedItem()
								.toString())[0];
				database.close();
				repair.setFullName(customerSpinner.getSelectedItem().toString());
				// profile.getState() is used as a position in the state spinner.
				address = profile.getStreet() + ", " + profile.getCity()
						+ ", "
						+ stateSpinner.getItemAtPosition(profile.getState()).toString();
			}
			repair.setAddress(address);
			// Starts from today's date and shifts the year by the wheel offset. Month and day are
			// both set before getTime recomputes the fields, so a picked 31st is not bent by the
			// current month's length.
			Calendar date = Calendar.getInstance();
			date.add(Calendar.YEAR, yearWheel.getCurrentItem());
			date.set(Calendar.MONTH, monthWheel.getCurrentItem());
			date.set(Calendar.DATE, dayWheel.getCurrentItem() + 1);
			repair.setDate(AppUtils.formatDate(date.getTime()));
			repair.setDescription(descriptionInput.getText().toString());
			// The toast and clearForm run only after insertScheduleRepair has returned.
			database.open();
			database.insertScheduleRepair(repair);
			database.close();
			Toast.makeText(activity, "Saved", Toast.LENGTH_SHORT).show();
			clearForm();
		}

	}

	/**
	 * Shows a toast and returns false on failure. With the checkbox on, only an empty name fails;
	 * with it off, spinner position 0 fails. Street, city and description are not checked.
	 */
	private boolean validateForm() {
		if (differentCustomerBox.isChecked()) {
			if (customerNameInput.getText().toString().equals("")) {
				Toast.makeText(activity, "Please enter the customer name",
						Toast.LENGTH_SHORT).show();
				return false;
			}
		} else {
			if (customerSpinner.getSelectedItemPosition() == 0) {
				Toast.makeText(activity, "Please select a customer",
						Toast.LENGTH_SHORT).show();

				return false;
			}
		}
		return true;
	}
}
