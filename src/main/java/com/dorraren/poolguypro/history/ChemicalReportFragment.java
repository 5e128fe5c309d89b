/*
 * Shows per-chemical quantity and cost totals over chemical records, optionally narrowed to one
 * customer and a date range, and lets pro users export them as a CSV attached to a send intent.
 * onCreateView resets the filters to off with both dates at today and calls refreshReport, whose
 * loadTotals builds a clause with buildWhereClause, queries the database and fills the views. The
 * filter dialog writes the filter fields when it closes and then refreshes, while the date
 * listener classes write fromDate and toDate directly. Dates are kept as yyyy-MM-dd strings and
 * shown through formatDate.
 */
package com.dorraren.poolguypro.history;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.dorraren.poolguy.R;
import com.dorraren.poolguypro.model.BaseFragment;
import com.dorraren.poolguypro.model.PoolDatabase;
import com.dorraren.poolguypro.records.RecordBundle;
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
 * Implements OnClickListener only for the filter checkbox; the email and pro buttons use the
 * listener fields further down.
 */
public class ChemicalReportFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Each flag is true only while its dialog checkbox was checked at the last dismiss; read by
     * buildWhereClause, refreshReport and the CSV header.
     */
    private boolean filterByCustomer;
    private boolean filterByDate;
    /**
     * Spinner index of the chosen customer, restored when the dialog reopens and reset to 0 when
     * the customer filter is turned off.
     */
    private int customerPosition;
    private CheckBox filterCheckBox;
    private TextView filterDateText;
    private TextView filterCustomerText;
    /**
     * Result of the last query; its rows are addressed by index 0 to 12 in a fixed chemical order,
     * each holding the quantity at [0] and the cost at [1] as strings.
     */
    private RecordBundle chemicalReport;
    private String customerName;
    private PoolDatabase database;
    /**
     * Both dates are yyyy-MM-dd strings, package-private so the date set listeners can overwrite
     * them; they stay in place while the filter is off and are reset to today when the dialog
     * closes with the date box unchecked.
     */
    String fromDate;
    String toDate;
    /**
     * Sum of the cost column from the last loadTotals, so the screen total and the CSV total both
     * reflect the last refresh.
     */
    private double totalCost;
    private ImageButton proButton;
    private Button emailButton;
    /**
     * Both arrays hold 13 views, indexed in the same chemical order as the report rows.
     */
    private TextView[] quantityViews;
    private TextView[] prizeViews;
    private TextView totalCostText;

    // Email data creator
    private class ChemicalHistoryEmailTask extends AsyncTask<String, Integer, String> {

        /**
         * Writes the CSV into the app's internal files directory, turns it into a content URI
         * through FileProvider with the package name plus ".provider" as authority, and starts an
         * ACTION_SEND intent carrying it as a stream with a subject line; returns null in every
         * case.
         */
        protected String doInBackground(String... sUrl) {
            File CSV;
            // The file name and the subject both use today's date in the user's display format.
            String chemFileName =  "chemical_history_report_" + formatDate(currentDate().split("-")) + ".csv";
            String message = this.buildCsvBody();
            CSV = new File(getContext().getFilesDir(), chemFileName);
            FileOutputStream filePrintWriter = null;
            try {
                filePrintWriter = new FileOutputStream(CSV);
                // getBytes() encodes with the platform default charset.
                filePrintWriter.write(message.getBytes());
                Uri uri = FileProvider.getUriForFile(getContext(), getContext().getPackageName() +
                            ".provider", CSV);
                String subject = "Pool Guy - Chemical History Report - " +
                    formatDate(currentDate().split("-"));
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.putExtra(Intent.EXTRA_SUBJECT, subject);
                intent.putExtra(Intent.EXTRA_STREAM, uri);
                intent.setType("text/html");
                // Without this flag the receiving app could not read the content URI.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(intent);
            } catch (Exception e) {
                // Any failure here is only printed, and the task still returns null.
                e.printStackTrace();
            } finally {
                // The stream is closed in finally whether or not the write or the send succeeded.
                if (filePrintWriter != null) {
                    try {
                        filePrintWriter.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            return null;
        }

        /**
         * Builds the CSV text: one row per active filter followed by a blank line, then a header
         * row, 13 chemical rows and a blank line before the total row. Every field is quoted, but
         * only the customer name goes through AppUtils.escapeCsv; row values are inserted as
         * stored.
         */
        private String buildCsvBody()
        {
            StringBuilder metaData = new StringBuilder();
            if (filterByCustomer) {
                metaData.append("\"Customer : \",\"" + AppUtils.escapeCsv(customerName) + "\"\n");
            }
            if (filterByDate) {
                metaData.append("\"Date From : \",\"" + formatDate(fromDate.split("-")) + "\"\n");
                metaData.append("\"Date To : \",\"" + formatDate(toDate.split("-")) + "\"\n");
            }
            if (filterByCustomer || filterByDate) {
                metaData.append("\n");
            }

            // Indexes 0 to 12 must follow the same chemical order as the metrics array in
            // loadTotals and the view arrays in onCreateView.
            ArrayList<String[]> tableData = chemicalReport.getExpenseRows();
            String chemicals = "";
            // A row {"3", "12.5"} becomes "Liquid Chlorine","3 gal","$12.5"; the cost is used as
            // stored, not reformatted to two decimals as on screen.
            String liquidChlor = "\"Liquid Chlorine\",\"" +
                    tableData.get(0)[0] + " gal\",\"$" + tableData.get(0)[1] + "\"\n";
            chemicals = chemicals + liquidChlor;

            String diChlor = "\"Di Chlor\",\"" +
                    tableData.get(1)[0] + " lb\",\"$" + tableData.get(1)[1] + "\"\n";
            chemicals = chemicals + diChlor;

            String triChlor = "\"Tri Chlor\",\"" +
                    tableData.get(2)[0] + " lb\",\"$" + tableData.get(2)[1] + "\"\n";
            chemicals = chemicals + triChlor;

            String acidMuriatic = "\"Acid Muriatic\",\"" +
                    tableData.get(3)[0] + " gal\",\"$" + tableData.get(3)[1] + "\"\n";
            chemicals = chemicals + acidMuriatic;

            String dryAcid = "\"Dry Acid\",\"" +
                    tableData.get(4)[0] + " lb\",\"$" + tableData.get(4)[1] + "\"\n";
            chemicals = chemicals + dryAcid;

            String sodaAsh = "\"Soda Ash\",\"" +
                    tableData.get(5)[0] + " lb\",\"$" + tableData.get(5)[1] + "\"\n";
            chemicals = chemicals + sodaAsh;

            String tabs = "\"Tabs\",\"" +
                    tableData.get(6)[0] + " tabs\",\"$" + tableData.get(6)[1] + "\"\n";
            chemicals = chemicals + tabs;

            String salt = "\"Salt\",\"" +
                    tableData.get(7)[0] + " bags\",\"$" + tableData.get(7)[1] + "\"\n";
            chemicals = chemicals + salt;

            String waterClarifier = "\"Water Clarifier\",\"" +
                    tableData.get(8)[0] + " oz\",\"$" + tableData.get(8)[1] + "\"\n";
            chemicals = chemicals + waterClarifier;

            String potassium = "\"Potassium\",\"" +
                    tableData.get(9)[0] + " oz\",\"$" + tableData.get(9)[1] + "\"\n";
            chemicals = chemicals + potassium;

            String algacide = "\"Algacide\",\"" +
                    tableData.get(10)[0] + " oz\",\"$" + tableData.get(10)[1] + "\"\n";
            chemicals = chemicals + algacide;

            String phosphateRemover = "\"Phosphate Remover\",\"" +
                    tableData.get(11)[0] + " oz\",\"$" + tableData.get(11)[1] + "\"\n";
            chemicals = chemicals + phosphateRemover;

            String sodiumBicarbonate = "\"Sodium Bicarbonate\",\"" +
                    tableData.get(12)[0] + " lb\",\"$" + tableData.get(12)[1] + "\"\n";
            chemicals = chemicals + sodiumBicarbonate;

            // Uses totalCost from the last loadTotals rather than summing tableData again.
            String total = "\n\"TOTAL COST\",\"\",\"$" + String.format("%.2f", roundToCents(totalCost)) + "\"\n";

            StringBuilder sb1 = new StringBuilder()
                    .append("\"Chemical\",").append("\"Quantity\",").append("\"Cost\"\n")
                    .append(chemicals).append(total);
            String content = sb1.toString();
            return metaData.toString() + content;
        }
    }

    /**
     * Math.round returns a long, which is cast to double before dividing so the division keeps the
     * fraction; 3.14159 gives 314.159, rounds to 314 and returns 3.14.
     */
    private double roundToCents(double a)
    {
        return (double) Math.round(a * 100) / 100;
    }

    /**
     * Expects {year, month 1-12, day} as numeric strings; the month is lowered by one because
     * Calendar months start at 0, the time of day stays at the current moment, and the output
     * follows the app's configured date format. Malformed parts throw NumberFormatException or
     * ArrayIndexOutOfBoundsException. Package-private so the date set listeners can reuse it.
     */
    String formatDate(String str[]) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Integer.parseInt(str[0]), Integer.parseInt(str[1]) - 1, Integer.parseInt(str[2]));
        SimpleDateFormat sdf = new SimpleDateFormat(activity.getDataHelper().getDateFormat(), Locale.getDefault());
        Date date = new Date(calendar.getTimeInMillis());
        return sdf.format(date);
    }

    /**
     * 7 becomes "07" and 12 stays "12", keeping the zero-padded yyyy-MM-dd form that SQLite's
     * date() function expects in the query.
     */
    String padTwoDigits(int i)
    {
        return (i < 10 ? "0" : "") + i;
    }

    /**
     * Reloads the totals first so totalCost is current before the total label is set, then shows
     * or hides each filter label to match the active filters.
     */
    private void refreshReport()
    {
        loadTotals();
        totalCostText.setText("" + String.format("%.2f", roundToCents(totalCost)));
        if (filterByDate) {
            filterDateText.setText("From " + formatDate(fromDate.split("-")) +
                    " To " + formatDate(toDate.split("-")));
            filterDateText.setVisibility(View.VISIBLE);
        } else {
            filterDateText.setVisibility(View.GONE);
        }
        if (filterByCustomer) {
            filterCustomerText.setText("Customer Name : " + customerName);
            filterCustomerText.setVisibility(View.VISIBLE);
        } else {
            filterCustomerText.setVisibility(View.GONE);
        }
    }

    /**
     * totalCost is reset before summing, so each call recomputes from scratch, and the database is
     * open only around the query. Each row fills its quantity view with the unit from metrics and
     * its price view with the cost to two decimals.
     */
    private void loadTotals() {
        totalCost = 0;
        database.open();
        chemicalReport = database.getChemicalTotalsWhere(buildWhereClause());
        database.close();
        // Units by row index, in the same order as the CSV rows: 0 is liquid chlorine in gal, 1 di
        // chlor in lb, and so on to 12, sodium bicarbonate in lb.
        String metrics[] = {"gal", "lb", "lb", "gal", "lb", "lb", "tabs", "bags", "oz", "oz", "oz", "oz", "lb"};
        for (int i = 0; i < chemicalReport.getExpenseRows().size(); i++) {
            quantityViews[i].setText(chemicalReport.getExpenseRows().get(i)[0] + " " + metrics[i]);
            // The cost string is parsed with Double.parseDouble, so a non-numeric value throws
            // here.
            prizeViews[i].setText("$" + String.format("%.2f", Double.parseDouble(chemicalReport.getExpenseRows().get(i)[1])));
            totalCost += Double.parseDouble(chemicalReport.getExpenseRows().get(i)[1]);
        }
    }

    /**
     * Returns a fragment rather than a full clause. With the customer filter it starts with extra
     * table names and joins chemical_record to customer through test_result and pool; WHERE is
     * added only when a filter is on, so with no filter the result is empty. With only the date
     * filter it is " WHERE date(chemical_record.date) >= date('<from>') AND
     * date(chemical_record.date) <= date('<to>')".
     */
    private String buildWhereClause() {
        ArrayList<String> filterList = new ArrayList<>();
        StringBuilder where = new StringBuilder();
        if (filterByCustomer) {
            where.append(", test_result, pool, customer");
            filterList.add("chemical_record.test_result_id = test_result.test_result_id");
            filterList.add("test_result.pool_id = pool.pool_id");
            filterList.add("pool.customer_id = customer.customer_id");
            // quotes in the name are doubled so the SQL literal stays intact
            filterList.add("customer.full_name = '" + customerName.replace("'", "''") + "'");
        }
        if (filterByDate){
            filterList.add("date(chemical_record.date) >= date('" + fromDate + "')");
            filterList.add("date(chemical_record.date) <= date('" + toDate + "')");
        }
        // Either flag set means filterList holds at least two conditions, so WHERE is never left
        // bare.
        if (filterByDate || filterByCustomer) {
            where.append(" WHERE ");
        }
        for (int i= 0 ; i<filterList.size(); i++)
        {
            where.append(filterList.get(i));
            // AND goes between conditions only, never after the last one.
            if (i != filterList.size() - 1)
            {
                where.append(" AND ");
            }
        }
        return where.toString();
    }

    /**
     * Fixed yyyy-MM-dd pattern, independent of the display format, so the result can be split by
     * formatDate and compared in SQL.
     */
    private String currentDate() {
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        Date date = new Date(calendar.getTimeInMillis());
        return sdf.format(date);
    }

    /**
     * True only when an active network exists and is connected or connecting.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        // if no network is available networkInfo will be null, otherwise check if we are connected
        return networkInfo != null && networkInfo.isConnectedOrConnecting();
    }

    /**
     * Reapplies the pro state each time the fragment resumes, which is also what sets the email
     * button's listener.
     */
    @Override
    public void onResume() {
        super.onResume();
        onProStatusChanged();
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Filter state is reset every time the view is created, and refreshReport at the end runs
        // the first query right away.
        View view = inflater.inflate(R.layout.chemical_report, container, false);
        filterCheckBox = (CheckBox) view.findViewById(R.id.cbChemicalReportsFilter);
        filterDateText = (TextView) view.findViewById(R.id.tvChemicalReportsFilterDate);
        totalCostText = (TextView) view.findViewById(R.id.tvChemicalReportsTotalCost);
        filterCustomerText = (TextView) view.findViewById(R.id.tvChemicalReportsFilterCustomer);
        emailButton = (Button) view.findViewById(R.id.bEmailChemicalReports);
        database = new PoolDatabase(activity);
        filterByCustomer = false;
        filterByDate = false;
        customerPosition = 0;
        fromDate = currentDate();
        toDate = fromDate;
        customerName = "";
        proButton = (ImageButton) view.findViewById(R.id.ibChemicalReportsProBtn);
        // Index order here must match the report rows, the metrics array and the CSV rows.
        quantityViews = new TextView[13];
        quantityViews[0] = (TextView) view.findViewById(R.id.tvChemicalReportsLiquidChlorineQuantity);
        quantityViews[1] = (TextView) view.findViewById(R.id.tvChemicalReportsDiChlorineQuantity);
        quantityViews[2] = (TextView) view.findViewById(R.id.tvChemicalReportsTriChlorineQuantity);
        quantityViews[3] = (TextView) view.findViewById(R.id.tvChemicalReportsAcidMuriaticQuantity);
        quantityViews[4] = (TextView) view.findViewById(R.id.tvChemicalReportsDryAcidQuantity);
        quantityViews[5] = (TextView) view.findViewById(R.id.tvChemicalReportsSodaAshQuantity);
        quantityViews[6] = (TextView) view.findViewById(R.id.tvChemicalReportsTabsQuantity);
        quantityViews[7] = (TextView) view.findViewById(R.id.tvChemicalReportsSaltQuantity);
        quantityViews[8] = (TextView) view.findViewById(R.id.tvChemicalReportsWaterClarifierQuantity);
        quantityViews[9] = (TextView) view.findViewById(R.id.tvChemicalReportsPotassiumQuantity);
        quantityViews[10] = (TextView) view.findViewById(R.id.tvChemicalReportsAlgacideQuantity);
        quantityViews[11] = (TextView) view.findViewById(R.id.tvChemicalReportsPhosphateRemoverQuantity);
        quantityViews[12] = (TextView) view.findViewById(R.id.tvChemicalReportsSodiumBicarbonateQuantity);
        prizeViews = new TextView[13];
        prizeViews[0] = (TextView) view.findViewById(R.id.tvChemicalReportsLiquidChlorinePrize);
        prizeViews[1] = (TextView) view.findViewById(R.id.tvChemicalReportsDiChlorinePrize);
        prizeViews[2] = (TextView) view.findViewById(R.id.tvChemicalReportsTriChlorinePrize);
        prizeViews[3] = (TextView) view.findViewById(R.id.tvChemicalReportsAcidMuriaticPrize);
        prizeViews[4] = (TextView) view.findViewById(R.id.tvChemicalReportsDryAcidPrize);
        prizeViews[5] = (TextView) view.findViewById(R.id.tvChemicalReportsSodaAshPrize);
        prizeViews[6] = (TextView) view.findViewById(R.id.tvChemicalReportsTabsPrize);
        prizeViews[7] = (TextView) view.findViewById(R.id.tvChemicalReportsSaltPrize);
        prizeViews[8] = (TextView) view.findViewById(R.id.tvChemicalReportsWaterClarifierPrize);
        prizeViews[9] = (TextView) view.findViewById(R.id.tvChemicalReportsPotassiumPrize);
        prizeViews[10] = (TextView) view.findViewById(R.id.tvChemicalReportsAlgacidePrize);
        prizeViews[11] = (TextView) view.findViewById(R.id.tvChemicalReportsPhosphateRemoverPrize);
        prizeViews[12] = (TextView) view.findViewById(R.id.tvChemicalReportsSodiumBicarbonatePrize);
        filterCheckBox.setOnClickListener(this);
        // The email button gets no listener here; onProStatusChanged, called from onResume,
        // assigns it.
        proButton.setOnClickListener(proClickListener);
        refreshReport();
        return view;
    }

    /**
     * Checks in order: no report rows, no network, external storage not mounted; each shows a
     * toast, and only when all pass does the export task start on a background thread.
     */
    private View.OnClickListener emailClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (chemicalReport.getExpenseRows() == null) {
                Toast.makeText(activity, "Data Connection is not available", Toast.LENGTH_SHORT).show();
            } else if(isNetworkAvailable()) {
                boolean SDPresent = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
                if (SDPresent) {
                    new ChemicalHistoryEmailTask().execute("");
                } else {
                    Toast.makeText(activity, "SD card should be mounted to send an Email", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(activity, "Data Connection is not available", Toast.LENGTH_SHORT).show();
            }
        }
    };

    private View.OnClickListener proClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            showProPrompt();
        }
    };

    /**
     * Pro users get the email button wired to the export; others see the pro button and the email
     * button opens the pro prompt instead.
     */
    @Override
    protected void onProStatusChanged() {
        if(activity.isProVersion()){
            proButton.setVisibility(View.GONE);
            emailButton.setBackgroundResource(R.drawable.email_button_selector);
            emailButton.setOnClickListener(emailClickListener);
        } else {
            proButton.setVisibility(View.VISIBLE);
            emailButton.setBackgroundResource(R.drawable.email_button_selector_pro);
            emailButton.setOnClickListener(proClickListener);
        }
    }

    @Override
    public void onClick(View view) {
        // A click on a CheckBox has already flipped it, so this flips it back; the box then
        // changes only in the dismiss listener, according to the filters chosen.
        if (filterCheckBox.isChecked()) {
            filterCheckBox.setChecked(false);
        } else {
            filterCheckBox.setChecked(true);
        }
        // A new dialog is built on each click; its width is set to match the parent only after
        // show().
        final Dialog dialog = new Dialog(activity);
        dialog.setContentView(R.layout.history_filter_dialog);
        dialog.setTitle("Filters");
        dialog.setCancelable(true);
        dialog.show();
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(lp);
        final CheckBox dateCheckBox = (CheckBox) dialog.findViewById(R.id.cbHistoryFilterDialogDate);
        final LinearLayout dateLayout = (LinearLayout) dialog.findViewById(R.id.layoutHistoryFilterDialogDate);
        final Button dateFrom = (Button) dialog.findViewById(R.id.bHistoryFilterDialogDateFrom);
        final Button dateTo = (Button) dialog.findViewById(R.id.bHistoryFilterDialogDateTo);
        final CheckBox customerCheckBox = (CheckBox) dialog.findViewById(R.id.cbHistoryFilterDialogCustomer);
        final Spinner customerSpinner = (Spinner) dialog.findViewById(R.id.sHistoryFilterDialogCustomer);

        // set from and to button text
        dateFrom.setText(formatDate(fromDate.split("-")));
        dateTo.setText(formatDate(toDate.split("-")));

        // prepare Spinner values and position
        database.open();
        // Customer names are reloaded each time, and the spinner is set back to the previously
        // chosen index.
        String[] nameStringArray = database.getCustomerNames();
        database.close();

        ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item, nameStringArray);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        customerSpinner.setAdapter(adapter);
        customerSpinner.setSelection(customerPosition);

        // update initial state
        if (filterByDate) {
            dateCheckBox.setChecked(true);
            dateLayout.setVisibility(View.VISIBLE);
        }
        if (filterByCustomer) {
            customerCheckBox.setChecked(true);
            customerSpinner.setVisibility(View.VISIBLE);
        }

        // set listeners
        dateCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                dateLayout.setVisibility(b ? View.VISIBLE : View.GONE);
            }
        });
        customerCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                customerSpinner.setVisibility(b ? View.VISIBLE : View.GONE);
            }
        });
        // The date listeners write fromDate and toDate on this fragment as soon as a date is
        // picked, before the dialog closes.
        dateFrom.setOnClickListener(new DateFromClickListener(this, dateFrom));
        dateTo.setOnClickListener(new DateToClickListener(this, dateTo));
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            // Runs on every close, including back or an outside touch since the dialog is
            // cancelable, so any way of closing applies the choices.
            public void onDismiss(DialogInterface dialog) {
                if (dateCheckBox.isChecked()) {
                    filterByDate = true;
                } else {
                    filterByDate = false;
                    toDate = currentDate();
                    fromDate = toDate;
                }
                // The customer filter needs a non-empty list; with no customers there is no
                // selected item to take the name from.
                if (customerCheckBox.isChecked() && customerSpinner.getAdapter().getCount() > 0) {
                    filterByCustomer = true;
                    customerPosition = customerSpinner.getSelectedItemPosition();
                    customerName = customerSpinner.getSelectedItem().toString();
                } else {
                    filterByCustomer = false;
                    customerPosition = 0;
                    customerName = "";
                }
                // && binds tighter than ||, so this reads as date checked, or customer checked
                // with a non-empty list, matching the two flags set above.
                if (dateCheckBox.isChecked() || customerCheckBox.isChecked() && customerSpinner.getAdapter().getCount() > 0) {
                    filterCheckBox.setChecked(true);
                } else {
                    filterCheckBox.setChecked(false);
                }
                // Re-runs the query with the new filters and updates the labels.
                refreshReport();
            }
        });
    }
}
