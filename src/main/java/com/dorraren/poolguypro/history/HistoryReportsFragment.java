/*
 * Shows a table of stored pool test results, optionally narrowed by one customer and an inclusive
 * date range, and lets pro users email those results as a CSV file. The filter dialog edits the
 * fragment's filter fields. When it is dismissed, refreshTable rebuilds the header, runs
 * buildWhereClause through the database query, stores the rows in testResults and updates the
 * filter summary labels. Tapping a row offers editing through EditTestResultDialog or deletion,
 * and both paths end in another refreshTable. ExportCsvTask writes the same testResults array and
 * filter fields, so the file matches the last loaded table. Dates are kept internally as
 * yyyy-MM-dd strings and converted to the user's display format only by formatDate.
 */
package com.dorraren.poolguypro.history;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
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
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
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
import com.dorraren.poolguypro.records.TestResult;
import com.dorraren.poolguypro.utils.AppUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Implements View.OnClickListener only for the filter checkbox, which onCreateView wires to this;
 * every other control gets its own listener object.
 */
public class HistoryReportsFragment extends BaseFragment implements View.OnClickListener {

    /**
     * UI Elements
     */
    private CheckBox filterCheckBox;
    /**
     * Cleared and refilled on each refreshTable, with the header from buildHeaderRow as its first
     * row.
     */
    private TableLayout testResultsTable;
    private TextView filterDateText;
    private TextView filterCustomerText;
    private TextView headerText;
    private ImageView headerImage;
    private Button emailButton;
    private ProgressBar progressBar;
    private ImageButton proButton;

    /**
     * Opened and closed around each individual query or delete rather than held open.
     */
    private PoolDatabase database;

    /**
     * Set to false in onCreateView and otherwise written only by the filter dialog's dismiss
     * listener; read by buildWhereClause, refreshTable and buildCsv.
     */
    private boolean customerFilterEnabled;
    private boolean dateFilterEnabled;

    /**
     * Spinner index of the chosen customer, used to restore the selection when the filter dialog
     * reopens; reset to 0 when the customer filter is off.
     */
    private int customerPosition;
    String dateFrom, dateTo; // String in format yyyy-mm-dd

    /**
     * Empty while the customer filter is off; otherwise compared for equality with
     * customer.full_name in the query.
     */
    private String customerName;

    /**
     * Result of the last query in addResultRows; the email listener does nothing while it is still
     * null, and ExportCsvTask writes exactly these rows.
     */
    private TestResult[] testResults;


    /**
     * Attached to the email button only in pro mode by onProStatusChanged. The checks run in
     * order: data loaded, network present, external storage mounted. The first one that fails
     * shows a toast and stops before the export starts.
     */
    private View.OnClickListener emailClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            if(testResults == null) { return; }

            if(!isNetworkAvailable()) {

                Toast.makeText(activity, "Data Connection is not available", Toast.LENGTH_SHORT).show();
                return;
            }
            String state = Environment.getExternalStorageState();
            if(!Environment.MEDIA_MOUNTED.equals(state)) {

                Toast.makeText(activity, "SD card should be mounted to send an Email", Toast.LENGTH_SHORT).show();
                return;
            }
            new ExportCsvTask().execute("");
        }
    };

    /**
     * Serves the pro button and, in non-pro mode, the email button as well.
     */
    private View.OnClickListener proClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            showProPrompt();
        }
    };

    /**
     * Builds the CSV and sends the share intent off the UI thread. The progress bar is shown in
     * onPreExecute until onPostExecute or onCancelled hides it. The String result is an error
     * message, or null on success.
     */
    private class ExportCsvTask extends AsyncTask<String, Integer, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... strings) {

            // The name embeds today's date in the display format, so a second export on the same
            // day overwrites the same file in the app's files directory.
            String fileName = "test_results_history_" + formatDate(todayDate().split("-")) + ".csv";
            String csv = buildCsv();

            File csvFile = new File(getContext().getFilesDir(), fileName);
            FileOutputStream outputStream = null;
            try {

                outputStream = new FileOutputStream(csvFile);
                outputStream.write(csv.getBytes());
                // The authority is the package name plus ".provider", which must match a declared
                // FileProvider; otherwise getUriForFile throws and the failure message is
                // returned.
                Uri path = FileProvider.getUriForFile(getContext(), getContext().getPackageName() + ".provider", csvFile);
                Intent sendIntent = new Intent(Intent.ACTION_SEND);
                sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Pool Guy - Test Results History - " + formatDate(todayDate().split("-")));
                sendIntent.putExtra(Intent.EXTRA_STREAM, path);
                sendIntent.setType("text/html");
                // Lets the app that receives the share intent read this content URI.
                sendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(sendIntent);
            } catch(Exception e) { e.printStackTrace(); return "Failed to send the Email"; } finally{

                // Closes the stream whether the write or the intent succeeded or failed; a failure
                // while closing is only logged.
                if(outputStream != null) {

                    try {

                        outputStream.close();
                    } catch(IOException e) { e.printStackTrace(); }
                }
            }
            // null tells onPostExecute that no failure message is to be shown.
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            progressBar.setVisibility(View.GONE);
            if(s != null) { Toast.makeText(activity, s, Toast.LENGTH_SHORT).show(); }
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();

            progressBar.setVisibility(View.GONE);
        }

        /**
         * Builds the whole file as one string: an optional block of quoted filter lines and a
         * blank line, then the column header, then one quoted line per entry in testResults.
         */
        private String buildCsv() {

            String filter = "";

            if(customerFilterEnabled) {

                // escapeCsv is applied only to free-text names; the numeric fields are
                // concatenated straight into their quotes.
                filter += "\"Customer : \",\"" + AppUtils.escapeCsv(customerName) + "\"\n";
            }
            if(dateFilterEnabled) {

                filter += "\"Date From : \",\"" + formatDate(dateFrom.split("-")) + "\"\n";
                filter += "\"Date To : \",\"" + formatDate(dateTo.split("-")) + "\"\n";
            }
            // The blank separator line is added only when at least one filter line was written, so
            // an unfiltered export starts directly with the header.
            if(dateFilterEnabled || customerFilterEnabled) {

                filter += "\n";
            }

            StringBuilder builder = new StringBuilder();
            for(int i = 0; i < testResults.length; i++) {

                TestResult r = testResults[i];
                // Numbers use Java's default string form, so a pH of 7.4 and a salt level of 3200
                // become "7.4","3200", the same text the table cells show.
                builder.append("\"" + formatDate(r.getDate().split("-")) + "\",\"" + AppUtils.escapeCsv(r.getFullName()) + "\",\"" + r.getFreeChlorine() + "\",\"" + r.getPhValue() + "\",\"" + r.getSaltLevel() + "\",\"" + r.getTotalAlkalinity() + "\",\"" + r.getCalciumHardness() + "\",\"" + r.getCyanuricAcid() + "\",\"" + r.getPhosphates() + "\",\"" + r.getTds() + "\",\"" + r.getFilterPressure() + "\"\n");
            }
            // The header order must match the field order in the row append above, and also the
            // column order in buildHeaderRow and addResultRows.
            String chartValues = "\"Date\",\"Customer\",\"Free Chlorine\",\"pH\",\"Salt\",\"Alkalinity\",\"Calcium Hardness\",\"Cyanuric Acid\",\"Phosphates\",\"TDS\",\"Pressure\"\n";

            chartValues += builder.toString();

            return filter + chartValues;
        }
    }

    /**
     * Expects a yyyy-MM-dd value already split on "-" into year, month and day, and renders it
     * with the pattern from activity.getDataHelper(). The month is lowered by one because Calendar
     * months start at 0, so a month part of "03" sets Calendar month 2.
     */
    private String formatDate(String dateTemp[]) {

        Calendar now = Calendar.getInstance();
        now.set(Integer.parseInt(dateTemp[0]), Integer.parseInt(dateTemp[1]) - 1, Integer.parseInt(dateTemp[2]));
        SimpleDateFormat sdf = new SimpleDateFormat(activity.getDataHelper().getDateFormat(), Locale.getDefault());
        return sdf.format(new Date(now.getTimeInMillis()));
    }

    /**
     * Opens a date picker seeded from the fragment's current dateFrom; its nested listener writes
     * the picked date back and relabels the button.
     */
    private class DateFromClickListener implements View.OnClickListener {

        final HistoryReportsFragment fragment;
        final Button button;

        DatePickerDialog.OnDateSetListener dateSetListener;


        DateFromClickListener(HistoryReportsFragment fragment, Button button) {

            this.fragment = fragment;
            this.button = button;

            dateSetListener = new DateFromSetListener(this);
        }

        @Override
        public void onClick(View view) {

            // dateFrom is always in yyyy-MM-dd form here, because onCreateView and the dismiss
            // listener take it from todayDate and onDateSet builds it in that shape.
            String temp[] = this.fragment.dateFrom.split("-");
            int year = Integer.parseInt(temp[0]);
            int month = Integer.parseInt(temp[1]) -1; // Java Calendar class considers January as the zero month
            int day = Integer.parseInt(temp[2]);

            DatePickerDialog dialog = new DatePickerDialog(this.fragment.activity, dateSetListener, year, month, day);
            dialog.show();
        }

        private class DateFromSetListener implements DatePickerDialog.OnDateSetListener {

            final DateFromClickListener clickListener;


            DateFromSetListener(DateFromClickListener clickListener) {

                this.clickListener = clickListener;

            }

            @Override
            public void onDateSet(DatePicker datePicker, int year, int month, int day) {

                // DatePicker months start at 0, so month 2 becomes "03". Padding keeps the
                // yyyy-MM-dd shape that formatDate, the picker seeding and SQLite's date() expect.
                this.clickListener.fragment.dateFrom = Integer.toString(year) + "-" + padTwoDigits(month + 1) + "-" + padTwoDigits(day);
                // The new value reaches the query only when the filter dialog is dismissed, since
                // its dismiss listener calls refreshTable.
                this.clickListener.button.setText(formatDate(this.clickListener.fragment.dateFrom.split("-")));
            }
        }
    }

    /**
     * Counterpart of DateFromClickListener for the end of the range; it reads and writes dateTo.
     */
    private class DateToClickListener implements View.OnClickListener {

        final HistoryReportsFragment fragment;
        final Button button;

        DatePickerDialog.OnDateSetListener dateSetListener;


        DateToClickListener(HistoryReportsFragment fragment, Button button) {

            this.fragment = fragment;
            this.button = button;

            dateSetListener = new DateToSetListener(this);
        }

        @Override
        public void onClick(View view) {

            String temp[] = this.fragment.dateTo.split("-");
            int year = Integer.parseInt(temp[0]);
            int month = Integer.parseInt(temp[1]) -1; // Java Calendar class considers January as the zero month
            int day = Integer.parseInt(temp[2]);

            DatePickerDialog dialog = new DatePickerDialog(this.fragment.activity, dateSetListener, year, month, day);
            dialog.show();
        }

        private class DateToSetListener implements DatePickerDialog.OnDateSetListener {

            final DateToClickListener clickListener;


            DateToSetListener(DateToClickListener clickListener) {

                this.clickListener = clickListener;
            }

            @Override
            public void onDateSet(DatePicker datePicker, int year, int month, int day) {

                // Padded like the start date, so day 9 becomes "09" and the inclusive upper bound
                // in buildWhereClause gets a valid date string.
                this.clickListener.fragment.dateTo = Integer.toString(year) + "-" + padTwoDigits(month + 1) + "-" + padTwoDigits(day);
                this.clickListener.button.setText(formatDate(this.clickListener.fragment.dateTo.split("-")));
            }
        }
    }

    /**
     * Attached to every data row; holds that row's TestResult so the chosen action targets that
     * record.
     */
    private class RowClickListener implements View.OnClickListener {

        final HistoryReportsFragment fragment;
        final TestResult testResult;


        RowClickListener(HistoryReportsFragment fragment, TestResult testResult) {

            this.fragment = fragment;
            this.testResult = testResult;
        }

        @Override
        public void onClick(View view) {

            String choices[] = {"Edit", "Delete"};

            AlertDialog.Builder builder = new AlertDialog.Builder(this.fragment.activity);
            builder.setTitle("Please select your choice");
            // The -1 starts the list with nothing checked; ActionChoiceListener receives the index
            // of the tapped item.
            builder.setSingleChoiceItems(choices, -1, new ActionChoiceListener(this));

            AlertDialog alert = builder.create();
            alert.show();
        }

        private class ActionChoiceListener implements DialogInterface.OnClickListener {

            final RowClickListener rowClickListener;


            ActionChoiceListener(RowClickListener rowClickListener) {

                this.rowClickListener = rowClickListener;
            }

            @Override
            public void onClick(DialogInterface dialog, int choice) {

                // Index 0 is "Edit" and 1 is "Delete", matching the order of choices; any other
                // index returns without dismissing.
                switch(choice) {

                    case 0:

                        this.rowClickListener.fragment.openResultsDialog(this.rowClickListener.testResult);
                        break;

                    case 1:

                        this.rowClickListener.fragment.confirmDelete(this.rowClickListener.testResult);
                        break;

                    default:

                        return;
                }

                // Closes the choice list once either action has started its own dialog.
                dialog.dismiss();
            }
        }
    }

    /**
     * Deletes only after the user confirms, then reloads so that the table and testResults no
     * longer contain the removed row.
     */
    private void confirmDelete(final TestResult testResult) {

        AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
        builder.setTitle("Delete");
        builder.setMessage("Are you sure you want to delete this test result?");
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

                database.open();
                database.deleteTestResult(testResult.getTestResultId());
                database.close();
                Toast.makeText(activity, "Test result deleted", Toast.LENGTH_SHORT).show();

                refreshTable();
            }
        });
        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

                // Nothing needs to be done.
                // Alert just closes
            }
        });
        builder.create().show();
    }

    /**
     * Passes the result to EditTestResultDialog as the "TEST_RESULTS" parcelable and makes this
     * fragment its target with request code 1001, the code onActivityResult checks before
     * reloading.
     */
    private void openResultsDialog(TestResult testResults) {

        AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
        AlertDialog testResultsDialog = builder.create();
        testResultsDialog.show();

        EditTestResultDialog testResultsFragment = new EditTestResultDialog();

        Bundle bundle = new Bundle();
        bundle.putParcelable("TEST_RESULTS", testResults);

        testResultsFragment.setArguments(bundle);
        testResultsFragment.show(this.activity.getSupportFragmentManager(), "TestResults");
        testResultsFragment.setTargetFragment(this, 1001);
    }

    /**
     * Data cells are centered like the header labels, so values sit under their column titles.
     */
    private TextView createCell(String text) {

        TextView cell = new TextView(this.activity);
        cell.setGravity(Gravity.CENTER);
        cell.setText(text);

        return cell;
    }

    /**
     * For example, 7 gives "07" and 12 gives "12"; used for months and days.
     */
    private String padTwoDigits(int number) {

        return number < 10 ? "0" + number : "" + number;
    }

    /**
     * Reloads the table under the current filters, then shows or hides the two filter summary
     * labels to match the flags.
     */
    private void refreshTable() {

        // buildHeaderRow clears every row in the table, so it must run before addResultRows.
        // Reversing the order would wipe the freshly added result rows.
        this.buildHeaderRow();
        this.addResultRows();
        if(this.dateFilterEnabled) {

            // The summary shows the range in the display format, while the query uses the raw
            // yyyy-MM-dd values.
            this.filterDateText.setText("From " + formatDate(this.dateFrom.split("-")) + " To " + formatDate(this.dateTo.split("-")));
            this.filterDateText.setVisibility(View.VISIBLE);
        }
        else {

            this.filterDateText.setVisibility(View.GONE);
        }
        if(this.customerFilterEnabled) {

            this.filterCustomerText.setText("Customer Name : " + this.customerName);
            this.filterCustomerText.setVisibility(View.VISIBLE);
        }
        else {

            this.filterCustomerText.setVisibility(View.GONE);
        }

    }

    /**
     * Runs the filtered query, keeps the array in testResults for the CSV export, and appends one
     * clickable row per result below the header.
     */
    private void addResultRows() {

        database.open();
        testResults = database.getTestResults(buildWhereClause());
        database.close();

        for(int i = 0; i < testResults.length; i++) {

            TableRow row = new TableRow(this.activity);
            ViewGroup.LayoutParams rowParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            row.setLayoutParams(rowParams);

            // Odd indexes get a translucent dark background, so the first result is plain, the
            // second shaded, and so on.
            if((i % 2) == 1) {

                row.setBackgroundColor(Color.parseColor("#55000000"));
            }

            TestResult testResult = testResults[i];
            // Eleven cells per row, in the same order as the header labels and the CSV columns;
            // free chlorine and pH are doubles, the rest are ints.
            row.addView(createCell(formatDate(testResult.getDate().split("-"))));
            row.addView(createCell(testResult.getFullName()));
            row.addView(createCell(Double.toString(testResult.getFreeChlorine())));
            row.addView(createCell(Double.toString(testResult.getPhValue())));
            row.addView(createCell(Integer.toString(testResult.getSaltLevel())));
            row.addView(createCell(Integer.toString(testResult.getTotalAlkalinity())));
            row.addView(createCell(Integer.toString(testResult.getCalciumHardness())));
            row.addView(createCell(Integer.toString(testResult.getCyanuricAcid())));
            row.addView(createCell(Integer.toString(testResult.getPhosphates())));
            row.addView(createCell(Integer.toString(testResult.getTds())));
            row.addView(createCell(Integer.toString(testResult.getFilterPressure())));

            row.setOnClickListener(new RowClickListener(this, testResult));

            TableLayout.LayoutParams params = new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.WRAP_CONTENT);
            testResultsTable.addView(row, params);
        }
    }

    /**
     * Removes every row, including old results, then adds one styled header row of eleven labels.
     */
    private void buildHeaderRow() {

        testResultsTable.removeAllViews();

        TableRow row = new TableRow(this.activity);
        ViewGroup.LayoutParams rowParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        row.setLayoutParams(rowParams);
        row.setBackgroundColor(Color.parseColor("#55ffffff"));

        String columns[] = {"Date", "Customer", "Free Chl", "pH", "Salt", "Alk", "Calc", "Cyn Acid", "Phos", "TDS", "Pressure"};

        // The bound 11 equals the length of columns; adding a column means changing both, plus the
        // cells in addResultRows.
        for(int i = 0; i < 11; i++) {

            TextView label = new TextView(this.activity);
            label.setPadding(10, 0, 10, 0);
            label.setGravity(Gravity.CENTER);
            label.setText(columns[i]);
            label.setTextColor(getResources().getColor(R.color.yellow));
            label.setTypeface(Typeface.SERIF, Typeface.BOLD);
            label.setTextSize(15);
            row.addView(label);
        }
        testResultsTable.addView(row, new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.WRAP_CONTENT));
    }

    /**
     * Joins the active conditions with " AND " and returns an empty string when no filter is on.
     * With both filters on it yields three conditions separated by two " AND ".
     */
    private String buildWhereClause() {

        ArrayList<String> clauses = new ArrayList<>();
        String output = "";
        if(this.customerFilterEnabled) {

            // Single quotes are doubled so the name stays inside the SQL literal
            clauses.add("customer.full_name = '" + this.customerName.replace("'", "''") + "'");
        }
        if(this.dateFilterEnabled) {

            // Both bounds are compared through SQLite's date() with >= and <=, so results on
            // dateFrom and on dateTo are included.
            clauses.add("date(test_result.date) >= date('" + this.dateFrom + "')");
            clauses.add("date(test_result.date) <= date('" + this.dateTo + "')");
        }
        for(int i = 0; i < clauses.size(); i++) {

            output += clauses.get(i);
            if(i != (clauses.size()-1)) {

                output += " AND ";
            }
        }
        return output;
    }

    /**
     * Produces the yyyy-MM-dd form that every split("-") in this class relies on.
     */
    private String todayDate() {

        Calendar now = Calendar.getInstance();
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        return formatter.format(new Date(now.getTimeInMillis()));
    }

    /**
     * A network that is still connecting counts as available; with no active network,
     * getActiveNetworkInfo returns null and the result is false.
     */
    private boolean isNetworkAvailable() {

        ConnectivityManager connectivityManager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
    }

    /**
     * Reapplies the pro state on every resume, so the email button follows the current status.
     */
    @Override
    public void onResume() {
        super.onResume();

        onProStatusChanged();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.history_reports, container, false);

        this.filterCheckBox = (CheckBox)view.findViewById(R.id.cbHistoryTestResultsFilter);
        this.testResultsTable = (TableLayout)view.findViewById(R.id.tableTestResultsHistory);
        this.filterDateText = (TextView)view.findViewById(R.id.tvHistoryTestResultsFilterDate);
        this.filterCustomerText = (TextView)view.findViewById(R.id.tvHistoryTestResultsFilterCustomer);
        this.headerText = (TextView)view.findViewById(R.id.tvHistoryReportsHeader);
        this.headerImage = (ImageView)view.findViewById(R.id.ivHistoryReportsHeader);
        this.emailButton = (Button)view.findViewById(R.id.bEmailHistoryReports);
        this.progressBar = (ProgressBar)view.findViewById(R.id.historyProgressBar);

        this.headerText.setText("Test Reports");
        this.headerImage.setImageResource(R.drawable.pool_test_tab_selected);

        // Created here because the refreshTable call at the end of this method needs it.
        this.database = new PoolDatabase(this.activity);

        this.customerFilterEnabled = false;
        this.dateFilterEnabled = false;

        this.customerPosition = 0;
        // Both ends of the range start at today, so a date filter enabled without picking dates
        // covers only today.
        this.dateFrom = this.dateTo = this.todayDate();

        this.customerName = "";

        this.proButton = (ImageButton)view.findViewById(R.id.ibHistoryReportsProBtn);

        this.filterCheckBox.setOnClickListener(this);
        this.proButton.setOnClickListener(this.proClickListener);

        // First load, with both filters off, so buildWhereClause returns an empty string.
        this.refreshTable();

        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 1001 is the request code set in openResultsDialog; only a RESULT_OK reply reloads the
        // table.
        if(requestCode == 1001 && resultCode == Activity.RESULT_OK) {

            this.refreshTable();
        }
    }

    /**
     * In pro mode it hides the pro button and makes the email button export. Otherwise the email
     * button also opens the pro prompt and uses the pro-styled background.
     */
    @Override
    protected void onProStatusChanged() {

        if(this.activity.isProVersion()) {

            this.proButton.setVisibility(View.GONE);

            this.emailButton.setBackgroundResource(R.drawable.email_button_selector);
            this.emailButton.setOnClickListener(this.emailClickListener);
        }
        else {

            this.proButton.setVisibility(View.VISIBLE);

            this.emailButton.setBackgroundResource(R.drawable.email_button_selector_pro);
            this.emailButton.setOnClickListener(this.proClickListener);
        }
    }

    /**
     * Opens the filter dialog, filled in from the current fields; the chosen filters take effect
     * only when the dialog is dismissed.
     */
    @Override
    public void onClick(View view) {

        // The click has already toggled the checkbox, so flipping it back keeps its old state
        // until the dismiss listener sets it from the filters actually applied.
        if(this.filterCheckBox.isChecked()) { this.filterCheckBox.setChecked(false); }
        else { this.filterCheckBox.setChecked(true); }

        Dialog dialog = new Dialog(this.activity);
        dialog.setContentView(R.layout.history_filter_dialog);
        dialog.setTitle("Filters");
        dialog.setCancelable(true);
        dialog.show();

        // Widens the dialog to full width while its height still follows its content.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.copyFrom(dialog.getWindow().getAttributes());
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;

        dialog.getWindow().setAttributes(params);

        final CheckBox dateCheckBox = (CheckBox)dialog.findViewById(R.id.cbHistoryFilterDialogDate);
        final LinearLayout dateLayout = (LinearLayout)dialog.findViewById(R.id.layoutHistoryFilterDialogDate);
        final Button dateFromButton = (Button)dialog.findViewById(R.id.bHistoryFilterDialogDateFrom);
        final Button dateToButton = (Button)dialog.findViewById(R.id.bHistoryFilterDialogDateTo);
        final CheckBox customerCheckBox = (CheckBox)dialog.findViewById(R.id.cbHistoryFilterDialogCustomer);
        final Spinner customerSpinner = (Spinner)dialog.findViewById(R.id.sHistoryFilterDialogCustomer);

        dateFromButton.setText(formatDate(this.dateFrom.split("-")));
        dateToButton.setText(formatDate(this.dateTo.split("-")));

        this.database.open();
        // The spinner lists the names from getCustomerNames; if there are none it stays empty, and
        // the dismiss listener then applies no customer filter.
        String customers[] = this.database.getCustomerNames();
        this.database.close();

        ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<>(this.getActivity(), android.R.layout.simple_spinner_item, customers);
        spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        customerSpinner.setAdapter(spinnerAdapter);

        // Restores the previous choice; this is 0 when no customer filter was applied before.
        customerSpinner.setSelection(this.customerPosition);

        // Only active filters change the controls here; for inactive ones the layout decides the
        // starting state.
        if(this.dateFilterEnabled) {

            dateCheckBox.setChecked(true);
            dateLayout.setVisibility(View.VISIBLE);
        }
        if(this.customerFilterEnabled) {

            customerCheckBox.setChecked(true);
            customerSpinner.setVisibility(View.VISIBLE);
        }

        // Only shows or hides the matching controls; the filter flags change on dismiss.
        dateCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {

                if(isChecked) { dateLayout.setVisibility(View.VISIBLE); }
                else { dateLayout.setVisibility(View.GONE); }
            }
        });

        customerCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {

                if(isChecked) { customerSpinner.setVisibility(View.VISIBLE); }
                else { customerSpinner.setVisibility(View.GONE); }
            }
        });

        dateFromButton.setOnClickListener(new DateFromClickListener(this, dateFromButton));
        dateToButton.setOnClickListener(new DateToClickListener(this, dateToButton));

        // Runs on any dismissal, including cancellation by back or by touching outside, because
        // the dialog is cancelable; closing the dialog applies whatever is checked.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {

                if(dateCheckBox.isChecked()) { dateFilterEnabled = true; }
                else {

                    dateFilterEnabled = false;

                    // Turning the date filter off also resets both ends to today, so the next
                    // dialog starts from today.
                    dateFrom = dateTo = todayDate();
                }
                // The customer filter is applied only when the spinner has at least one item,
                // since an empty spinner has no selected item to read.
                if(customerCheckBox.isChecked() && customerSpinner.getAdapter().getCount() > 0) {

                    customerFilterEnabled = true;
                    customerPosition = customerSpinner.getSelectedItemPosition();
                    customerName = customerSpinner.getSelectedItem().toString();
                }
                else {

                    customerFilterEnabled = false;
                    customerPosition = 0;
                    customerName = "";
                }
                // The main filter checkbox ends up checked exactly when at least one filter is in
                // effect, using the same conditions as above.
                if(!dateCheckBox.isChecked() && !(customerCheckBox.isChecked() && customerSpinner.getAdapter().getCount() > 0)) {

                    filterCheckBox.setChecked(false);
                }
                else {

                    filterCheckBox.setChecked(true);
                }
                // Reloads with the new filters even when nothing changed.
                refreshTable();
            }
        });
    }
}
