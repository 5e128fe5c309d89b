/*
 * Shows chemical totals as swipeable balance-sheet pages for recent periods, either for all
 * customers or for the one picked in a spinner. The period spinner chooses months, weeks or days,
 * and the Overall and Per Customer buttons set mode, which onItemSelected uses to route any
 * spinner change to showOverallPeriod or showCustomer. Each of those installs a new pager adapter
 * whose pages run from oldest to newest, offset 0 being the current period. Each page queries the
 * database for its date or range and passes the result in a Bundle to a BalanceSheetFragment; the
 * date helpers turn page offsets into those query strings and headers.
 */
package com.dorraren.poolguypro.history;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;

import androidx.viewpager.widget.ViewPager;

import com.dorraren.poolguy.R;
import com.dorraren.poolguypro.model.BaseFragment;
import com.dorraren.poolguypro.model.PoolDatabase;
import com.dorraren.poolguypro.records.RecordBundle;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class ProfitLossFragment extends BaseFragment implements
		AdapterView.OnItemSelectedListener, View.OnClickListener {

	private Spinner periodSpinner;
	private Spinner customerSpinner;
	private Button overallButton;
	private Button perCustomerButton;
	private ViewPager pager;
	/**
	 * 0 while Overall is active, 1 while Per Customer is active; starts at 0 in onCreateView.
	 */
	private int mode;
	private PoolDatabase database;

	/**
	 * Takes a date split into year, month and day strings, the month 1-based and shifted to
	 * Calendar's 0-based field, and returns a label such as "2 nd week of " plus that date's full
	 * month name in the default locale. Weeks 1 to 3 get st, nd and rd; every other week number
	 * gets th.
	 */
	private String formatWeekLabel(String[] dateRange) {
		Calendar calendar = Calendar.getInstance();
		calendar.set(Integer.parseInt(dateRange[0]),
				Integer.parseInt(dateRange[1]) - 1,
				Integer.parseInt(dateRange[2]));

		// weekRange's weeks run Monday to Sunday, so WEEK_OF_MONTH counts weeks from Monday too.
		calendar.setFirstDayOfWeek(Calendar.MONDAY);
		int week = calendar.get(Calendar.WEEK_OF_MONTH);
		String label = week + " ";

		switch (week) {
		case 1:
			label += "st ";
			break;
		case 2:
			label += "nd ";
			break;
		case 3:
			label += "rd ";
			break;
		default:
			label += "th ";
			break;
		}

		label += "week of "
				+ new SimpleDateFormat("MMMM", Locale.getDefault())
						.format(calendar.getTime());

		return label;
	}

	/**
	 * Today moved by dayOffset days as yyyy-MM-dd; Calendar carries across month and year ends, so
	 * -6 always means six days ago.
	 */
	private String dateForDayOffset(int dayOffset) {
		Calendar calendar = Calendar.getInstance();
		calendar.add(Calendar.DAY_OF_YEAR, dayOffset);

		DateFormat format = new SimpleDateFormat("yyyy-MM-dd",
				Locale.getDefault());
		return format.format(calendar.getTime());
	}

	/**
	 * Header for a day page: the English weekday name, then the date in brackets formatted with
	 * the pattern from the data helper.
	 */
	private String dayLabel(int dayOffset) {
		Calendar calendar = Calendar.getInstance();
		calendar.add(Calendar.DAY_OF_YEAR, dayOffset);

		String dayName = dayName(calendar.get(Calendar.DAY_OF_WEEK));
		DateFormat format = new SimpleDateFormat(activity.getDataHelper()
				.getDateFormat(), Locale.getDefault());
		return dayName + " (" + format.format(calendar.getTime()) + ")";
	}

	/**
	 * Maps Calendar's DAY_OF_WEEK values, 1 for Sunday through 7 for Saturday, to English names;
	 * anything else yields null.
	 */
	private String dayName(int dayOfWeek) {
		switch (dayOfWeek) {
		case 1:
			return "Sunday";
		case 2:
			return "Monday";
		case 3:
			return "Tuesday";
		case 4:
			return "Wednesday";
		case 5:
			return "Thursday";
		case 6:
			return "Friday";
		case 7:
			return "Saturday";
		default:
			return null;
		}
	}

	/**
	 * Full month name in the default locale for the month monthOffset away from now, so -1 is last
	 * month.
	 */
	private String monthName(int monthOffset) {
		Calendar calendar = Calendar.getInstance();
		calendar.add(Calendar.MONTH, monthOffset);
		DateFormat format = new SimpleDateFormat("MMMM", Locale.getDefault());
		return format.format(calendar.getTime());
	}

	/**
	 * Returns the start and end dates, as yyyy-MM-dd, of the Monday-based week weekOffset weeks
	 * from the current one.
	 */
	private String[] weekRange(int weekOffset) {
		Calendar calendar = Calendar.getInstance();
		int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
		// move back to the Monday of the current week
		if (dayOfWeek != Calendar.MONDAY) {
			int dayOffset;
			// Calendar numbers Sunday 1 and Monday 2, so the general formula 2 - dayOfWeek would
			// move Sunday forward a day; Sunday goes back six instead. Tuesday (3) gives -1 and
			// Saturday (7) gives -5.
			if (dayOfWeek == Calendar.SUNDAY) {
				dayOffset = -6;
			} else {
				dayOffset = 1 - dayOfWeek + 1;
			}
			calendar.add(Calendar.DAY_OF_YEAR, dayOffset);
		}

		calendar.add(Calendar.DAY_OF_YEAR, weekOffset * 7);
		DateFormat format = new SimpleDateFormat("yyyy-MM-dd",
				Locale.getDefault());
		String[] range = new String[2];
		range[0] = format.format(calendar.getTime());

		// the current week ends today
		if (weekOffset == 0) {
			range[1] = format.format(new Date());
		} else {
			// Past weeks end on Sunday, six days after their Monday; with weekOffset -1 on a
			// Wednesday, the calendar goes back two days to Monday, then seven more, and the end
			// is the Sunday just before the current Monday.
			calendar.add(Calendar.DAY_OF_YEAR, 6);
			range[1] = format.format(calendar.getTime());
		}

		return range;
	}

	/**
	 * Year and month as yyyy-MM for the month monthOffset away; adding months crosses year ends,
	 * so -3 in February gives November of the year before.
	 */
	private String monthKey(int monthOffset) {
		Calendar calendar = Calendar.getInstance();
		calendar.add(Calendar.MONTH, monthOffset);

		DateFormat format = new SimpleDateFormat("yyyy-MM", Locale.getDefault());
		return format.format(calendar.getTime());
	}

	/**
	 * Fills the customer spinner from the database; the list starts with a header entry, which
	 * showCustomer treats as no selection.
	 */
	private void loadCustomerNames() {
		database.open();
		String[] names = database.getCustomerNamesWithHeader();
		database.close();
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(
				getBaseActivity(), android.R.layout.simple_spinner_item, names);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		customerSpinner.setAdapter(adapter);
	}

	private void showOverallPeriod() {
		// Any other position leaves the pager unchanged.
		int periodIndex = periodSpinner.getSelectedItemPosition();
		switch (periodIndex) {
		case 0:
			showOverallMonths();
			break;
		case 1:
			showOverallWeeks();
			break;
		case 2:
			showOverallDays();
			break;
		}
	}

	private void showCustomerDays() {
		// The adapter keeps this name, so a different customer needs a new adapter, which each
		// spinner change builds through showCustomer.
		String customerName = customerSpinner.getSelectedItem().toString();
		pager.setAdapter(new CustomerDayPages(activity.getSupportFragmentManager(), customerName));
		// ViewPager caps the index at the last page, so this opens on today, offset 0.
		pager.setCurrentItem(7);
	}

	private void showCustomerMonths() {
		String customerName = customerSpinner.getSelectedItem().toString();
		pager.setAdapter(new CustomerMonthPages(activity.getSupportFragmentManager(), customerName));
		// Opens on the last page, the current month.
		pager.setCurrentItem(4);
	}

	private void showCustomer() {
		int customerIndex = customerSpinner.getSelectedItemPosition();
		int periodIndex = periodSpinner.getSelectedItemPosition();

		// the first entry is the header, not a customer
		if (customerIndex == 0) {
			// Removing the adapter leaves the pager empty until a real customer is chosen.
			pager.setAdapter(null);
		} else {
			switch (periodIndex) {
			case 0:
				showCustomerMonths();
				break;
			case 1:
				showCustomerWeeks();
				break;
			case 2:
				showCustomerDays();
				break;
			}
		}
	}

	private void showCustomerWeeks() {
		String customerName = customerSpinner.getSelectedItem().toString();
		pager.setAdapter(new CustomerWeekPages(activity.getSupportFragmentManager(), customerName));
		pager.setCurrentItem(4);
	}

	private void showOverallDays() {
		pager.setAdapter(new OverallDayPages(activity.getSupportFragmentManager()));
		// Like the customer day view, this opens on the last page, today.
		pager.setCurrentItem(7);
	}

	private void showOverallMonths() {
		pager.setAdapter(new OverallMonthPages(activity.getSupportFragmentManager()));
		// Opens on the last page, the current month.
		pager.setCurrentItem(4);
	}

	private void showOverallWeeks() {
		pager.setAdapter(new OverallWeekPages(activity.getSupportFragmentManager()));
		// Opens on the last page, the current week.
		pager.setCurrentItem(4);
	}

	/**
	 * This order fixes the period indexes used by showOverallPeriod and showCustomer.
	 */
	private void loadPeriods() {
		String[] items = { "per month", "per week", "per day" };
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(
				getBaseActivity(), android.R.layout.simple_spinner_item, items);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		periodSpinner.setAdapter(adapter);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The container is emptied first; the inflated view is returned unattached for the
		// fragment manager to add.
		container.removeAllViews();
		View view = inflater.inflate(R.layout.profit_and_loss, container, false);

		database = new PoolDatabase(activity);
		pager = (ViewPager) view.findViewById(R.id.pagerPNL);
		periodSpinner = (Spinner) view.findViewById(R.id.sPNLPeriodSelector);
		customerSpinner = (Spinner) view.findViewById(R.id.sPNLCustomerSelector);
		overallButton = (Button) view.findViewById(R.id.bPNLOverall);
		perCustomerButton = (Button) view.findViewById(R.id.bPNLPerCustomer);

		periodSpinner.setOnItemSelectedListener(this);
		customerSpinner.setOnItemSelectedListener(this);

		overallButton.setOnClickListener(this);
		perCustomerButton.setOnClickListener(this);

		// Starts in Overall mode with Overall highlighted; no pager adapter is set here, so the
		// pager fills only when onItemSelected or onClick runs.
		overallButton.setSelected(true);
		overallButton.setTextColor(getResources().getColor(R.color.yellow));
		mode = 0;
		perCustomerButton.setCompoundDrawables(null, null, null, null);

		// Both spinners report through onItemSelected, which reads the mode set just above.
		loadPeriods();
		loadCustomerNames();

		return view;
	}

	@Override
	public void onClick(View v) {

		// Each button highlights itself, whitens the other, shows or hides the customer spinner,
		// sets mode and rebuilds the pager.
		switch (v.getId()) {

		case R.id.bPNLOverall:
			overallButton.setSelected(true);
			perCustomerButton.setSelected(false);
			overallButton.setTextColor(getResources().getColor(R.color.yellow));
			perCustomerButton.setTextColor(Color.WHITE);
			customerSpinner.setVisibility(View.GONE);
			mode = 0;
			showOverallPeriod();
			break;

		case R.id.bPNLPerCustomer:
			overallButton.setSelected(false);
			perCustomerButton.setSelected(true);
			overallButton.setTextColor(Color.WHITE);
			perCustomerButton.setTextColor(getResources().getColor(R.color.yellow));
			customerSpinner.setVisibility(View.VISIBLE);
			mode = 1;
			showCustomer();
			break;
		}
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		// Both spinners share this listener, so a change to either rebuilds the pager for the
		// current mode and period.
		if (mode == 0) {
			showOverallPeriod();
		} else {
			showCustomer();
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}

	/**
	 * Four pages for the current month and the three before it; each page built runs its own
	 * database open, query and close.
	 */
	private class OverallMonthPages extends FragmentStatePagerAdapter {

		public OverallMonthPages(FragmentManager fm) {
			super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
		}

		// page count
		@Override
		public int getCount() {
			return 4;
		}

		// pages are always recreated
		@Override
		public int getItemPosition(Object object) {
			return POSITION_NONE;
		}

		@Override
		public Fragment getItem(int position) {
			// Positions 0 to 3 map to offsets -3 to 0, oldest first.
			int offset = position - 3;

			database.open();
			RecordBundle balanceSheet = database.getChemicalTotalsForMonth(monthKey(offset));
			database.close();

			String monthName = monthName(offset);
			Bundle bundle = new Bundle();
			bundle.putParcelable("BalanceSheet",
					balanceSheet);
			bundle.putString("Header", monthName);
			// Overall pages set ProfitPercentage false and per-customer pages set it true;
			// showProVersion is true on every page except the current period's.
			bundle.putBoolean("ProfitPercentage", false);
			bundle.putBoolean("showProVersion", offset != 0);
			return Fragment.instantiate(activity,
					BalanceSheetFragment.class.getName(), bundle);
		}
	}

	/**
	 * Seven pages for today and the six days before it; the day adapters alone also pass an
	 * IncomeHeader.
	 */
	private class OverallDayPages extends FragmentStatePagerAdapter {

		public OverallDayPages(FragmentManager fm) {
			super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
		}

		@Override
		public int getCount() {
			return 7;
		}

		@Override
		public int getItemPosition(Object object) {
			return POSITION_NONE;
		}

		@Override
		public Fragment getItem(int position) {
			// Positions 0 to 6 give offsets -6 to 0.
			int offset = position - 6;
			String dayName = dayLabel(offset);

			database.open();
			RecordBundle records = database.getCustomerChemicalTotalsForDate(dateForDayOffset(offset));
			database.close();

			Bundle bundle = new Bundle();
			bundle.putParcelable("BalanceSheet", records);
			bundle.putString("Header", dayName);
			bundle.putBoolean("ProfitPercentage", false);
			bundle.putString("IncomeHeader", "Income per Week");
			bundle.putBoolean("showProVersion", offset != 0);

			return Fragment.instantiate(activity,
					BalanceSheetFragment.class.getName(), bundle);
		}
	}

	/**
	 * Four Monday-based weeks, the current one last, each queried by its start and end dates.
	 */
	private class OverallWeekPages extends FragmentStatePagerAdapter {

		public OverallWeekPages(FragmentManager fm) {
			super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
		}

		@Override
		public int getCount() {
			return 4;
		}

		@Override
		public int getItemPosition(Object object) {
			return POSITION_NONE;
		}

		@Override
		public Fragment getItem(int position) {
			int offset = position - 3;

			String[] dateRange = weekRange(offset);

			database.open();
			RecordBundle balanceSheet = database.getChemicalTotalsInRange(dateRange);
			database.close();

			// The label is built from the range's end date, so a week's month name follows its
			// Sunday, or today for the current week.
			String weekName = formatWeekLabel(dateRange[1].split("-"));
			Bundle bundle = new Bundle();
			bundle.putParcelable("BalanceSheet", balanceSheet);
			bundle.putString("Header", weekName);
			bundle.putBoolean("ProfitPercentage", false);
			bundle.putBoolean("showProVersion", offset != 0);

			return Fragment.instantiate(activity,
					BalanceSheetFragment.class.getName(), bundle);
		}
	}

	/**
	 * Same paging as OverallMonthPages, with every query filtered by the customer name fixed at
	 * construction.
	 */
	private class CustomerMonthPages extends FragmentStatePagerAdapter {

		private String customer;

		public CustomerMonthPages(FragmentManager fm, String customerName) {
			super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
			customer = customerName;
		}

		@Override
		public int getCount() {
			return 4;
		}

		@Override
		public int getItemPosition(Object object) {
			return POSITION_NONE;
		}

		@Override
		public Fragment getItem(int position) {
			int offset = position - 3;

			database.open();
			RecordBundle balanceSheet = database.getCustomerChemicalTotalsForMonth(customer, monthKey(offset));
			database.close();

			String monthName = monthName(offset);
			Bundle bundle = new Bundle();
			bundle.putParcelable("BalanceSheet",
					balanceSheet);
			bundle.putString("Header", monthName);
			bundle.putBoolean("ProfitPercentage", true);
			bundle.putBoolean("showProVersion", offset != 0);

			return Fragment.instantiate(activity,
					BalanceSheetFragment.class.getName(), bundle);
		}
	}

	/**
	 * Same paging as OverallDayPages, filtered by the customer name fixed at construction.
	 */
	private class CustomerDayPages extends FragmentStatePagerAdapter {

		private String customer;

		public CustomerDayPages(FragmentManager fm, String customerName) {
			super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
			this.customer = customerName;
		}

		@Override
		public int getCount() {
			return 7;
		}

		@Override
		public int getItemPosition(Object object) {
			return POSITION_NONE;
		}

		@Override
		public Fragment getItem(int position) {
			int offset = position - 6;
			String dayName = dayLabel(offset);

			database.open();
			RecordBundle records = database.getCustomerChemicalTotalsOn(customer, dateForDayOffset(offset));
			database.close();

			Bundle bundle = new Bundle();
			bundle.putParcelable("BalanceSheet", records);
			bundle.putString("Header", dayName);
			bundle.putBoolean("ProfitPercentage", true);
			bundle.putString("IncomeHeader", "Income per Week");
			bundle.putBoolean("showProVersion", offset != 0);

			return Fragment.instantiate(activity,
					BalanceSheetFragment.class.getName(), bundle);
		}
	}

	/**
	 * Same paging as OverallWeekPages, filtered by the customer name fixed at construction.
	 */
	private class CustomerWeekPages extends FragmentStatePagerAdapter {

		private String customer;

		public CustomerWeekPages(FragmentManager fm, String customerName) {
			super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
			this.customer = customerName;
		}

		@Override
		public int getCount() {
			return 4;
		}

		@Override
		public int getItemPosition(Object object) {
			return POSITION_NONE;
		}

		@Override
		public Fragment getItem(int position) {
			int offset = position - 3;

			String[] dates = weekRange(offset);
			database.open();
			RecordBundle balanceSheet = database.getCustomerChemicalTotalsInRange(customer, dates);
			database.close();

			String weekName = formatWeekLabel(dates[1].split("-"));
			Bundle bundle = new Bundle();
			bundle.putParcelable("BalanceSheet", balanceSheet);
			bundle.putString("Header", weekName);
			bundle.putBoolean("ProfitPercentage", true);
			bundle.putBoolean("showProVersion", offset != 0);

			return Fragment.instantiate(activity,
					BalanceSheetFragment.class.getName(), bundle);
		}
	}
}
