/*
 * Shows a table of test-result notes queried from the database, lets the user narrow it by
 * customer and date range through a filter dialog, and emails the shown notes as a CSV attachment.
 * The filter state lives in fields: customerFilterOn, customerName, customerIndex, dateFilterOn,
 * dateFrom and dateTo. The dialog's dismiss listener and the date set listeners write these
 * fields, and refreshTable reads them to build the WHERE clause and rebuild the rows. The last
 * query result is kept in notes, which the export task reads on a background thread. Pro status
 * decides whether the email button sends the file or only prompts for an upgrade.
 */
package com.dorraren.poolguypro.history;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.dorraren.poolguy.R;
import com.dorraren.poolguypro.model.BaseFragment;
import com.dorraren.poolguypro.model.PoolDatabase;
import com.dorraren.poolguypro.records.StringTriple;
import com.dorraren.poolguypro.utils.AppUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Shows notes from test results in a table, filtered by an optional customer and an optional
 * inclusive date range, and lets pro users email the shown notes as a CSV file. Dates are held as
 * "yyyy-MM-dd" strings throughout; every display path splits them on "-" and reformats them with
 * the user's date format.
 */
public class JournalFragment extends BaseFragment implements OnClickListener
{
	/**
	 * Acts as the button that opens the filter dialog. Its checked state only reports whether any
	 * filter is active.
	 */
	private CheckBox filterCheckBox;
	private TableLayout resultsTable;
	private TextView filterDateText;
	private TextView filterCustomerText;

	private PoolDatabase database;
	private boolean customerFilterOn;
	/**
	 * Spinner position of the chosen customer, used to reopen the dialog on the same name. It is 0
	 * whenever the customer filter is off.
	 */
	private int customerIndex;
	/**
	 * Exact full name matched in the SQL clause and shown in the label and the CSV. It is "" when
	 * the filter is off.
	 */
	private String customerName;
	/**
	 * When true, dateFrom and dateTo bound the query, both ends inclusive.
	 */
	private boolean dateFilterOn;
	/**
	 * Package-private so the static date listeners can read and write it through their fragment
	 * reference. It is always kept in "yyyy-MM-dd" form.
	 */
	String dateFrom;
	String dateTo;

	private TextView headerText;
	private ImageView headerImage;

	/**
	 * Visible only while the CSV export task runs.
	 */
	private ProgressBar progressBar;
	
	private ImageButton proButton;
	private Button emailButton;
	/**
	 * Rows from the last query. The table and the CSV export both read this array, so the email
	 * holds exactly what the table shows.
	 */
	private StringTriple[] notes;
	
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View theView = inflater.inflate(R.layout.history_reports,container,false);
		
		filterCheckBox = (CheckBox)theView.findViewById(R.id.cbHistoryTestResultsFilter);
		resultsTable = (TableLayout)theView.findViewById(R.id.tableTestResultsHistory);
		filterDateText = (TextView)theView.findViewById(R.id.tvHistoryTestResultsFilterDate);
		filterCustomerText = (TextView)theView.findViewById(R.id.tvHistoryTestResultsFilterCustomer);

		headerText = (TextView)theView.findViewById(R.id.tvHistoryReportsHeader);
		headerImage = (ImageView)theView.findViewById(R.id.ivHistoryReportsHeader);
		progressBar = (ProgressBar)theView.findViewById(R.id.historyProgressBar);
		emailButton = (Button)theView.findViewById(R.id.bEmailHistoryReports);
		
		// Setting the titles
		headerText.setText("Notes");
		headerImage.setImageResource(R.drawable.notes);
	
		database = new PoolDatabase(activity);
		customerFilterOn = false;
		dateFilterOn = false;
		customerIndex = 0;
		// Both ends start at today so the date pickers and filter labels always get a parsable
		// "yyyy-MM-dd" value, even while the date filter is off.
		dateFrom = dateTo = today();
		customerName = "";
		
		proButton = (ImageButton)theView.findViewById(R.id.ibHistoryReportsProBtn);
		
		filterCheckBox.setOnClickListener(this);
		// The pro button only ever shows the upgrade prompt.
		proButton.setOnClickListener(proClickListener);

		// Queries and fills the table right away with the filters reset just above, so those
		// fields must be set before this call.
		refreshTable();
		
		return theView;
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
		
		// Runs on every resume so the button state follows a pro status change made while this
		// screen was away.
		onProStatusChanged();
	}
	
	@Override
	protected void onProStatusChanged()
	{
		// Non-pro users get the pro prompt from both buttons. Only the pro branch wires the real
		// email action.
		if (activity.isProVersion())
		{
			proButton.setVisibility(View.GONE);
			emailButton.setBackgroundResource(R.drawable.email_button_selector);
			emailButton.setOnClickListener(emailClickListener);
		}
		else
		{
			proButton.setVisibility(View.VISIBLE);
			emailButton.setBackgroundResource(R.drawable.email_button_selector_pro);
			emailButton.setOnClickListener(proClickListener);
		}
	}
	
	/**
	 * Shared by the pro button and, for non-pro users, by the email button.
	 */
	private OnClickListener proClickListener = new OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			showProPrompt();
		}
	};
	
	/**
	 * The checks run in order and stop at the first failure with a toast: no query result, then no
	 * network, then external storage not mounted.
	 */
	private OnClickListener emailClickListener = new OnClickListener()
	{

		@Override
		public void onClick(View v)
		{
			// Checking that there is something to send and a way to send it
			
			if (notes == null)
			{
				Toast.makeText(activity, "No notes to be emailed", Toast.LENGTH_SHORT).show();
				return;
			}
			
			if (!isNetworkAvailable())
			{
				Toast.makeText(activity, "Data Connection is not available", Toast.LENGTH_SHORT).show();
				return;
			}
			if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()))
			{
				Toast.makeText(activity, "SD card should be mounted to send an Email", Toast.LENGTH_SHORT).show();
				return;
			}

			// The argument is ignored; the task reads filters and notes from the fragment's
			// fields.
			CsvExportTask emailTask = new CsvExportTask();
			emailTask.execute("");
		}
	};
	
	/**
	 * Runs buildCsv and writes the file off the UI thread. The progress bar is shown from
	 * onPreExecute until onPostExecute or onCancelled.
	 */
	private class CsvExportTask extends AsyncTask<String ,Integer,String>
	{
		@Override
		protected String doInBackground(String... params)
		{
			// Named after today's date in the user's format. FileOutputStream truncates an
			// existing file, so a second export on the same day overwrites the first.
			String fileName = "notes_"+formatDate(today().split("-"))+".csv";
			String csv = buildCsv();
			// The file goes in internal storage and is shared through FileProvider. getUriForFile
			// throws unless a provider with this authority (package name plus ".provider") covers
			// the files directory.
			File file = new File(getActivity().getFilesDir(),fileName);
			FileOutputStream fos = null;
			try
			{
				fos = new FileOutputStream(file);
				// getBytes encodes with the platform default charset.
				fos.write(csv.getBytes());
				Uri path = FileProvider.getUriForFile(getActivity(), getActivity().getPackageName() + ".provider", file);

				Intent emailIntent = new Intent(Intent.ACTION_SEND);
				emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Pool Guy - Notes - "+ formatDate(today().split("-")));

				emailIntent.putExtra(Intent.EXTRA_STREAM, path);
				emailIntent.setType("text/html");
				// Lets the receiving app read the content URI. Without it the attachment can't be
				// opened.
				emailIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

				startActivity(emailIntent);
			}
			catch (Exception ex)
			{
				// Failures are logged and their message returned, so onPostExecute hides the
				// progress bar and shows it.
				ex.printStackTrace();
				return "Failed to send the Email";
			}
			finally
			{
				try
				{
					if(fos!=null){
						fos.close();
					}
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
			}
			// Returning null tells onPostExecute there is no message to show.
			return null;
		}
		
		/**
		 * Builds the CSV text. It starts with optional filter lines and a blank line, then the
		 * "Date","Customer","Notes" header, then the notes.
		 */
		private String buildCsv()
		{
			String s = "";
			// Building Headers

			if (customerFilterOn)
				s += "\"Customer : \",\"" + AppUtils.escapeCsv(customerName) + "\"\n";
			if (dateFilterOn)
				s += "\"Date From : \",\"" + formatDate(dateFrom.split("-"))+ "\"\n"
						+ "\"Date To : \",\"" + formatDate(dateTo.split("-"))+ "\"\n";
			if (customerFilterOn || dateFilterOn)
				s += "\n";

			// Building Body

			String body = "";
			// Each note is escaped before it is split, so every output line is already escaped.
			for (int i = 0; i < notes.length; i++)
			{
				StringTriple currentNote = notes[i];
				String[] lines = AppUtils.escapeCsv(currentNote.getNote()).split("\n");
				if(lines==null){
					body+="\"" + formatDate(currentNote.getDate().split("-")) + "\",\"" + currentNote.getFullName() + "\",\""
							+ currentNote.getNote() + "\"\n";
				}else{
					// Each line of a multi-line note becomes its own row, and only the first row
					// carries the date and customer. For example, note "a\nb" gives
					// "date","name","a" then "","","b".
					for (int j = 0; j < lines.length; j++)
					{
						if(j==0){
							body += "\"" + formatDate(currentNote.getDate().split("-")) + "\",\"" + AppUtils.escapeCsv(currentNote.getFullName()) + "\",\""
									+ lines[j] + "\"\n";
						}else{
							body += "\"\",\"\",\""+lines[j]+"\"\n";
						}
					}
				}
			}

			// Building Table

			s += "\"Date\",\"Customer\",\"Notes\"" + "\n";
			// The column header goes after the filter lines, even though the body was built first.
			s += body;

			return s;
		}
		
		@Override
		protected void onPostExecute(String result)
		{
			super.onPostExecute(result);
			// Runs on the UI thread, so the progress bar can be touched here.
			progressBar.setVisibility(View.GONE);
			if (result != null)
				Toast.makeText(activity, result, Toast.LENGTH_SHORT).show();
		}

		/**
		 * Hides the progress bar on cancellation, because onPostExecute does not run for a
		 * cancelled task.
		 */
		@Override
		protected void onCancelled()
		{
			super.onCancelled();
			progressBar.setVisibility(View.GONE);
		}

		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
			progressBar.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Rebuilds the table from the database with the current filters and refreshes the two filter
	 * labels. Called at creation and whenever the filter dialog closes. The query runs on the UI
	 * thread.
	 */
	private void refreshTable()
	{
		// The header comes first because addHeaderRow clears the table. addNoteRows then appends
		// the rows and replaces notes.
		addHeaderRow();
		addNoteRows();
		
		// Setting the text in filters boxes
		
		if (dateFilterOn)
		{
			// For example, dateFrom "2024-01-01" and dateTo "2024-01-31" with a "dd/MM/yyyy"
			// format show "From 01/01/2024 To 31/01/2024".
			filterDateText.setText("From " + formatDate(dateFrom.split("-")) + " To " + formatDate(dateTo.split("-")));
			filterDateText.setVisibility(View.VISIBLE);
		}
		else
			filterDateText.setVisibility(View.GONE);

		if (customerFilterOn)
		{
			filterCustomerText.setText("Customer Name : " + customerName);
			filterCustomerText.setVisibility(View.VISIBLE);
		}
		else
			filterCustomerText.setVisibility(View.GONE);
	}

	/**
	 * Runs the query and appends one row per note. addHeaderRow must have cleared the table first,
	 * or old rows stay.
	 */
	private void addNoteRows()
	{
		// Retrieving filtered results from DB
		
		database.open();
		// The clause is passed whole and may be empty. The loop below needs a non-null array back.
		notes = database.getNotedTestResults(buildWhereClause());
		database.close();
		
		// Showing retrieved information
		
		for (int i = 0; i < notes.length; i++)
		{
			TableRow currentRow = new TableRow(activity);
			currentRow.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			
			// Setting the row color
			
			if (i % 2 == 1)
				currentRow.setBackgroundColor(Color.parseColor("#55000000"));

			// Building a line
			
			StringTriple currentTest = notes[i];
			currentRow.addView(createCellView(formatDate(currentTest.getDate().split("-"))));
			currentRow.addView(createCellView(currentTest.getFullName()));
			currentRow.addView(createCellView(currentTest.getNote()));

			// Adding line to the whole table
			
			resultsTable.addView(currentRow,new TableLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		}
	}
	/**
	 * Centered cell with no styling. TableLayout sizes each column to its widest cell.
	 */
	private TextView createCellView(String txt){
		TextView cellView = new TextView(activity);
		cellView.setGravity(Gravity.CENTER);
		cellView.setText(txt);
		return cellView;
	}

	private void addHeaderRow()
	{
		// Removes every row, including old data, so it must run before the data rows are appended.
		resultsTable.removeAllViews();
		TableRow headerRow = new TableRow(activity);
		headerRow.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT));
		headerRow.setBackgroundColor(Color.parseColor("#55ffffff"));

		String[] header = { "Date", "Customer", "Notes" };

		for (int i = 0; i < header.length; i++)
		{
			TextView newLabel = new TextView(activity);
			// Horizontal padding on the headers widens each column, because every data cell shares
			// its column's width.
			newLabel.setPadding(40, 0, 40, 0);
			newLabel.setGravity(Gravity.CENTER);
			newLabel.setText(header[i]);
			newLabel.setTextColor(getResources().getColor(R.color.yellow));
			newLabel.setTypeface(Typeface.SERIF, Typeface.BOLD);
			newLabel.setTextSize(15);
			headerRow.addView(newLabel);
		}

		resultsTable.addView(headerRow,new TableLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

	}

	/**
	 * Joins active filters with AND. Both date bounds are inclusive. With every filter on the
	 * result reads: customer.full_name = 'X' AND date(test_result.date) >= date('2024-01-01') AND
	 * date(test_result.date) <= date('2024-01-31'). With no filter it returns an empty string.
	 */
	private String buildWhereClause()
	{
		List<String> filters = new ArrayList<String>();
		if (customerFilterOn)
			// Quotes in the name are doubled so they stay inside the SQL literal
			filters.add("customer.full_name = '" + customerName.replace("'", "''") + "'");
		if (dateFilterOn)
		{
			// date() on both sides compares calendar days only, so a result stored on the end date
			// itself still passes.
			filters.add("date(test_result.date) >= date('" + dateFrom + "')");
			filters.add("date(test_result.date) <= date('" + dateTo + "')");
		}
		String whereClause = ""; 
		// " AND " goes only between items, so two filters give "A AND B" with no trailing
		// separator.
		for(int i=0; i<filters.size();i++){
			whereClause+=filters.get(i);
			if(i!=filters.size()-1)
				whereClause+=" AND ";
		}
		return whereClause;
	}
	
	/**
	 * Expects {year, month, day} taken from "yyyy-MM-dd", e.g. {"2024","03","07"}. The month is
	 * 1-based here and shifted to Calendar's 0-based month. Throws on fewer than three parts or
	 * non-numeric parts.
	 */
	String formatDate(String[] dateParts)
	{
		// Only year, month and day are set. The time of day stays at the current time.
		Calendar calendar = Calendar.getInstance();
		calendar.set(Integer.parseInt(dateParts[0]), Integer.parseInt(dateParts[1])-1, Integer.parseInt(dateParts[2]));
		// Uses the user's chosen display pattern from the activity's data helper.
		DateFormat df = new SimpleDateFormat(activity.getDataHelper().getDateFormat(), Locale.getDefault());
		String dateFormatted = df.format(new Date(calendar.getTimeInMillis()));
		return dateFormatted;
	}
	/**
	 * Pads to two digits, e.g. 7 gives "07". Values of 10 or more are unchanged.
	 */
	String padNumber(int number)
	{
		return (number < 10 ? "0" : "") + number;
	}
	/**
	 * Always "yyyy-MM-dd", whatever the user's display format, because this form is what gets
	 * split, parsed and placed in the SQL date comparisons.
	 */
	private String today()
	{
		Calendar calendar = Calendar.getInstance();
		DateFormat df = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
		return df.format(new Date(calendar.getTimeInMillis()));

	}
	private boolean isNetworkAvailable() {
		// getActiveNetworkInfo needs the ACCESS_NETWORK_STATE permission.
		ConnectivityManager connectivityManager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
		// A network that is connected or still connecting counts as available. No active network
		// gives false.
		return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
	}
	
	/**
	 * Handles taps on the main filter checkbox. A tap has already flipped the box before this
	 * runs, so the toggle below restores its earlier state while the dialog is open.
	 */
	@Override
	public void onClick(View v)
	{
		if (filterCheckBox.isChecked())
			filterCheckBox.setChecked(false);
		else
			filterCheckBox.setChecked(true);

		// The final state of filterCheckBox is set by the dismiss listener below, from what the
		// dialog ends with.
		final Dialog dialog = new Dialog(activity);
		
		dialog.setContentView(R.layout.history_filter_dialog);
		dialog.setTitle("Filters");
		dialog.setCancelable(true);
		
		dialog.show();
		
		// Applied after show() so the dialog window exists and its default width is replaced by
		// full width.
		WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
		layoutParams.copyFrom(dialog.getWindow().getAttributes());
		layoutParams.width = LayoutParams.MATCH_PARENT;
		layoutParams.height = LayoutParams.WRAP_CONTENT;
		dialog.getWindow().setAttributes(layoutParams);

		final CheckBox dateCheckBox = (CheckBox) dialog.findViewById(R.id.cbHistoryFilterDialogDate);
		final LinearLayout dateLayout = (LinearLayout) dialog.findViewById(R.id.layoutHistoryFilterDialogDate);
		final Button dateFromButton = (Button) dialog.findViewById(R.id.bHistoryFilterDialogDateFrom);
		final Button dateToButton = (Button) dialog.findViewById(R.id.bHistoryFilterDialogDateTo);

		final CheckBox customerCheckBox = (CheckBox) dialog.findViewById(R.id.cbHistoryFilterDialogCustomer);
		final Spinner customerSpinner = (Spinner) dialog.findViewById(R.id.sHistoryFilterDialogCustomer);

		dateFromButton.setText(formatDate(dateFrom.split("-")));
		dateToButton.setText(formatDate(dateTo.split("-")));

		// Customer names are read fresh each time the dialog opens.
		database.open();
		String[] customerNames = database.getCustomerNames();
		database.close();

		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getContext(), android.R.layout.simple_spinner_item,customerNames);
		dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		customerSpinner.setAdapter(dataAdapter);
		// customerIndex is 0 whenever no customer filter is set, so the spinner then opens on the
		// first name.
		customerSpinner.setSelection(customerIndex);

		// Restores the on states from the last apply. The off states are left as the layout
		// defines them.
		if (dateFilterOn)
		{
			dateCheckBox.setChecked(true);
			dateLayout.setVisibility(View.VISIBLE);
		}

		if (customerFilterOn)
		{
			customerCheckBox.setChecked(true);
			customerSpinner.setVisibility(View.VISIBLE);
		}

		// Toggling a box only shows or hides its controls. Nothing is applied until the dialog is
		// dismissed.
		dateCheckBox.setOnCheckedChangeListener(new OnCheckedChangeListener()
		{

			@Override
			public void onCheckedChanged(CompoundButton buttonView,boolean isChecked)
			{
				if (isChecked)
					dateLayout.setVisibility(View.VISIBLE);
				else
					dateLayout.setVisibility(View.GONE);
			}
		});
		customerCheckBox.setOnCheckedChangeListener(new OnCheckedChangeListener()
		{

			@Override
			public void onCheckedChanged(CompoundButton buttonView,boolean isChecked)
			{
				if (isChecked)
					customerSpinner.setVisibility(View.VISIBLE);
				else
					customerSpinner.setVisibility(View.GONE);
			}
		});
		// The pickers write dateFrom and dateTo on the fragment as soon as a date is chosen.
		dateFromButton.setOnClickListener(new DateFromClickListener(this,dateFromButton));
		dateToButton.setOnClickListener(new DateToClickListener(this,dateToButton));

		// Dismissal covers every way of closing, including back and cancel, since the dialog is
		// cancelable. Each of them applies the dialog's current state.
		dialog.setOnDismissListener(new OnDismissListener()
		{

			@Override
			public void onDismiss(DialogInterface dialog)
			{
				if (dateCheckBox.isChecked())
					dateFilterOn = true;
				else
				{
					dateFilterOn = false;
					// Turning the date filter off resets both ends to today, so the next dialog
					// starts from today.
					dateTo = dateFrom = today();
				}

				// With no customers the customer filter stays off even if its box is checked, so
				// getSelectedItem is only read when an item exists.
				if (customerCheckBox.isChecked()&& customerSpinner.getAdapter().getCount() > 0)
				{
					customerFilterOn = true;
					customerIndex = customerSpinner.getSelectedItemPosition();
					customerName = customerSpinner.getSelectedItem().toString();
					
				}
				else
				{
					customerFilterOn = false;
					customerIndex = 0;
					customerName = "";
				}

				// Uses the same conditions as above, so the main checkbox is ticked only when at
				// least one filter ended up active.
				if (dateCheckBox.isChecked()
						|| (customerCheckBox.isChecked() && customerSpinner.getAdapter().getCount() > 0))
					filterCheckBox.setChecked(true);
				else
					filterCheckBox.setChecked(false);

				// Queries again with the new filters, even when nothing changed.
				refreshTable();
			}
		});
	}

	/**
	 * Opens a date picker on the fragment's start date and holds the button whose label the paired set
	 * listener updates.
	 */
	static class DateFromClickListener implements OnClickListener
	{
		final JournalFragment f;
		final Button button;
		/**
		 * Built once in the constructor and reused by every picker this listener opens.
		 */
		DatePickerDialog.OnDateSetListener dateSetListener;
	
		DateFromClickListener(JournalFragment f, Button b)
		{
			this.f = f;
			this.button = b;
			dateSetListener = new DateFromSetListener(this);
		}

		@Override
		public void onClick(View v)
		{
			// Opens on the current dateFrom, which today() or an earlier pick has set.
			String[] curDate = f.dateFrom.split("-");
			// DatePickerDialog months are 0-based, so "2024-03-07" opens on month index 2.
			new DatePickerDialog(f.activity,dateSetListener,Integer.parseInt(curDate[0]),Integer.parseInt(curDate[1]) - 1,Integer.parseInt(curDate[2])).show();
		}
	}

	/**
	 * Stores the picked start date as "yyyy-MM-dd" on the fragment. Year 2024, picker month 2, day 7
	 * gives "2024-03-07".
	 */
	static class DateFromSetListener implements DatePickerDialog.OnDateSetListener
	{
		final DateFromClickListener listener;
	
		DateFromSetListener(DateFromClickListener l)
		{
			this.listener = l;
		}

		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth)
		{
			JournalFragment f = listener.f;
			Button button = listener.button;
		
			// dateFrom is written at once, before the filter dialog closes. The dismiss listener
			// resets it to today if the date box ends unchecked.
			f.dateFrom = Integer.toString(year) + '-' + f.padNumber(monthOfYear + 1) + '-' + f.padNumber(dayOfMonth);
			button.setText(f.formatDate(f.dateFrom.split("-")));
		}

	}

	/**
	 * Opens a date picker on the fragment's end date and holds the button whose label the paired set
	 * listener updates.
	 */
	static class DateToClickListener implements OnClickListener
	{
		final JournalFragment f;
		final Button button;
		DatePickerDialog.OnDateSetListener dateSetListener;

		DateToClickListener(JournalFragment f, Button b)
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

	/**
	 * Stores the picked end date as "yyyy-MM-dd" on the fragment. Year 2024, picker month 11, day 31
	 * gives "2024-12-31".
	 */
	static class DateToSetListener implements DatePickerDialog.OnDateSetListener
	{
		final DateToClickListener listener;
	
		DateToSetListener(DateToClickListener l)
		{
			this.listener = l;
		}
	
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth)
		{
			JournalFragment f = listener.f;
			Button button = listener.button;
		
			// Nothing here checks that dateTo is on or after dateFrom. With a reversed range, the
			// two inclusive comparisons match no rows.
			f.dateTo = Integer.toString(year) + '-' + f.padNumber(monthOfYear + 1) + '-' + f.padNumber(dayOfMonth);
			button.setText(f.formatDate(f.dateTo.split("-")));
		}
	}
}
