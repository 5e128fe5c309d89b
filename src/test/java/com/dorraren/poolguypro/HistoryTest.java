/*
 * Exercises the History section's three reports (test results, chemical totals and notes) through
 * a Robolectric-driven SubActivity. seed() stores two customers and three dated results before
 * each test. Each test opens a report and drives it through its filter dialog, the test-result
 * edit/delete dialogs or the email button. It then checks the table rows, the totals, the stored
 * records or the exported CSV. The static helpers at the bottom own all view lookups: openFilters,
 * chooseCustomer and pickDate build a filter, and closeFilters applies it by cancelling the dialog
 * and idling the looper.
 */
package com.dorraren.poolguypro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.android.billingclient.api.BillingClient;
import com.dorraren.poolguy.R;
import com.dorraren.poolguypro.history.ChemicalReportFragment;
import com.dorraren.poolguypro.history.HistoryFragment;
import com.dorraren.poolguypro.history.JournalFragment;
import com.dorraren.poolguypro.history.HistoryReportsFragment;
import com.dorraren.poolguypro.records.TestResult;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/** History's test reports, chemical report and notes, with their filters and email. */
@RunWith(RobolectricTestRunner.class)
public class HistoryTest {
    /**
     * The three seeded results as rows() renders them: MM-dd-yyyy date, customer, chlorine, pH,
     * then the seven readings in addResult's array order. They are listed in date order.
     */
    private static final String ALICE_1 = "03-05-2024|Alice Brown|2.5|7.4|3200|100|300|60|0|1000|15";
    private static final String BOB = "04-10-2024|Bob O'Neil|1.0|7.6|2800|90|260|55|0|900|12";
    private static final String ALICE_2 = "04-20-2024|Alice Brown|3.0|7.2|3100|110|320|70|0|1100|14";
    /**
     * EMAIL, BOX and FILES are indexed by position in the History list: 0 is test results, 1 is
     * the chemical report and 2 is notes. Notes reuse the test-results email button and filter
     * box, so index 2 repeats index 0.
     */
    private static final int[] EMAIL = {R.id.bEmailHistoryReports, R.id.bEmailChemicalReports, R.id.bEmailHistoryReports};
    private static final int[] BOX = {R.id.cbHistoryTestResultsFilter, R.id.cbChemicalReportsFilter, R.id.cbHistoryTestResultsFilter};
    /**
     * Export file names are one of these prefixes plus today() plus ".csv", both in the content
     * Uri and in getFilesDir().
     */
    private static final String[] FILES = {"test_results_history_", "chemical_history_report_", "notes_"};

    @Before
    public void seed() {
        // Customers are added in the order Alice, Bob, so the filter spinner offers them at
        // positions 0 and 1. The last two addResult arguments are gallons and tabs (2/3, 1/5,
        // 1/0), which feed the chemical totals. Alice's second result has an empty note, so Notes
        // lists only two rows.
        int alice = TestSupport.addCustomer("Alice Brown", "1 Elm St", "Springfield", "100", 0, 1);
        int bob = TestSupport.addCustomer("Bob O'Neil", "2 Oak St", "Springfield", "80", 1, 1);
        addResult(alice, "2024-03-05", 2.5, 7.4, new int[]{3200, 100, 300, 60, 0, 1000, 15}, "Filter cleaned", 2, 3);
        addResult(bob, "2024-04-10", 1.0, 7.6, new int[]{2800, 90, 260, 55, 0, 900, 12}, "Green water\nShocked", 1, 5);
        addResult(alice, "2024-04-20", 3.0, 7.2, new int[]{3100, 110, 320, 70, 0, 1100, 14}, "", 1, 0);
    }

    @After
    public void resetPurchase() {
        // The recorded purchase is static, so it is cleared after every test; otherwise the next
        // test would start as pro.
        BillingClient.setTestPurchase(false);
    }

    @Test
    public void testReportsListResultsAndFilterByCustomerAndInclusiveDates() {
        // Section 6 opens History (MainMenuTest maps SELECTION 6 to HistoryFragment). Position 0
        // in its list is the test results report.
        SubActivity sub = TestSupport.openSection(6);
        assertTrue(openReport(sub, 0) instanceof HistoryReportsFragment);
        assertEquals(List.of(ALICE_1, BOB, ALICE_2), rows(sub));

        // chooseCustomer ticks the customer box and picks spinner position 1, Bob. Closing the
        // dialog applies it, and the report's filter checkbox turns checked.
        Dialog filters = openFilters(sub, R.id.cbHistoryTestResultsFilter);
        chooseCustomer(filters, 1);
        closeFilters(filters);
        assertEquals(List.of(BOB), rows(sub));
        assertEquals("Customer Name : Bob O'Neil", text(sub, R.id.tvHistoryTestResultsFilterCustomer));
        assertTrue(((CheckBox) sub.findViewById(R.id.cbHistoryTestResultsFilter)).isChecked());

        // The dialog keeps its earlier state, so this first click turns the customer filter off
        // and the second turns the date filter on. Both ends are inclusive: the 03-05 and 04-10
        // results stay, and 04-20 drops out.
        filters = openFilters(sub, R.id.cbHistoryTestResultsFilter);
        filters.findViewById(R.id.cbHistoryFilterDialogCustomer).performClick();
        filters.findViewById(R.id.cbHistoryFilterDialogDate).performClick();
        pickDate(filters, R.id.bHistoryFilterDialogDateFrom, 2024, 3, 5);
        pickDate(filters, R.id.bHistoryFilterDialogDateTo, 2024, 4, 10);
        closeFilters(filters);
        assertEquals(List.of(ALICE_1, BOB), rows(sub));
        assertEquals("From 03-05-2024 To 04-10-2024", text(sub, R.id.tvHistoryTestResultsFilterDate));
        // With no customer filter, its summary line is hidden rather than left blank.
        assertEquals(View.GONE, sub.findViewById(R.id.tvHistoryTestResultsFilterCustomer).getVisibility());

        // Back from an open report returns to the History menu without finishing the activity.
        sub.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        sub.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(TestSupport.shown(sub) instanceof HistoryFragment);
        assertFalse(sub.isFinishing());
    }

    @Test
    public void testReportRowEditsThroughTheDialogAndDeletesAfterAsking() {
        SubActivity sub = TestSupport.openSection(6);
        openReport(sub, 0);
        // Row 1 is the first data row (Alice, 03-05) and option 0 is Edit, which shows a
        // DialogFragment tagged "TestResults".
        choose(sub, 1, 0);
        DialogFragment edit = (DialogFragment) sub.getSupportFragmentManager().findFragmentByTag("TestResults");
        Dialog dialog = edit.getDialog();
        assertEquals("Test Result of Alice Brown On 03-05-2024", shadowOf(dialog).getTitle().toString());
        // The dialog's EditTexts carry small numeric ids: 3 holds salt here, 5 holds calcium
        // hardness, and the next test uses 2 for pH.
        EditText salt = dialog.findViewById(3);
        assertEquals("3200", salt.getText().toString());
        salt.setText("3300");
        EditText calcium = dialog.findViewById(5);
        // 400 is above the 250 to 350 calcium range, so the range line under the field becomes
        // visible.
        calcium.setText("400");
        assertEquals("Correct Range : 250.0 - 350.0 ppm", rangeText(calcium));
        // Cancelling the dialog saves it, and this emptied field is stored as 0, as the stored
        // calcium shows; the other fields keep their values.
        calcium.setText("");
        dialog.cancel();
        TestSupport.idle();

        TestResult stored = TestSupport.testResults("test_result.date = '2024-03-05'")[0];
        assertEquals(3300, stored.getSaltLevel());
        assertEquals(0, stored.getCalciumHardness());
        assertEquals(2.5, stored.getFreeChlorine(), 0);
        assertEquals("Filter cleaned", stored.getNote());
        // The edited row now has salt 3300 and calcium 0, and the table has refreshed after the
        // save.
        String edited = "03-05-2024|Alice Brown|2.5|7.4|3300|100|0|60|0|1000|15";
        assertEquals(edited, rows(sub).get(0));

        // Row 2 is Bob's result and option 1 is Delete, which asks first. The negative button
        // keeps all three results; the positive one removes Bob's and shows a toast.
        choose(sub, 2, 1);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertEquals(3, TestSupport.testResults("").length);
        choose(sub, 2, 1);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.idle();
        assertEquals("Test result deleted", TestSupport.lastToast());
        // The SQL literal doubles the apostrophe in O'Neil.
        assertEquals(0, TestSupport.testResults("customer.full_name = 'Bob O''Neil'").length);
        assertEquals(List.of(edited, ALICE_2), rows(sub));
    }

    @Test
    public void aTestReportEditLeftWithALoneDecimalPointSavesItAsZero() {
        SubActivity sub = TestSupport.openSection(6);
        openReport(sub, 0);
        choose(sub, 1, 0);
        Dialog dialog = ((DialogFragment) sub.getSupportFragmentManager().findFragmentByTag("TestResults")).getDialog();
        ((EditText) dialog.findViewById(2)).setText(".");
        ((EditText) dialog.findViewById(3)).setText("3300");
        // pH (id 2) holds only "."; the save stores it as 0 and still stores the new salt value.
        dialog.cancel();
        TestSupport.idle();

        TestResult stored = TestSupport.testResults("test_result.date = '2024-03-05'")[0];
        assertEquals(0, stored.getPhValue(), 0);
        assertEquals(3300, stored.getSaltLevel());
    }

    @Test
    public void chemicalReportSumsAmountsAndCostsWithinTheFilters() {
        SubActivity sub = TestSupport.openSection(6);
        assertTrue(openReport(sub, 1) instanceof ChemicalReportFragment);
        // Totals over all three results: 2+1+1 = 4 gallons cost $11.40 (2.85 each), and 3+5+0 = 8
        // tabs cost $7.52 (0.94 each). The total, 11.40 + 7.52 = 18.92, is shown without a dollar
        // sign.
        assertChemicals(sub, "4 gal", "$11.40", "8 tabs", "$7.52", "18.92");

        Dialog filters = openFilters(sub, R.id.cbChemicalReportsFilter);
        chooseCustomer(filters, 1);
        closeFilters(filters);
        // Bob only: 1 gal × 2.85 = $2.85 and 5 tabs × 0.94 = $4.70, for a total of 7.55.
        assertChemicals(sub, "1 gal", "$2.85", "5 tabs", "$4.70", "7.55");
        assertEquals("Customer Name : Bob O'Neil", text(sub, R.id.tvChemicalReportsFilterCustomer));

        filters = openFilters(sub, R.id.cbChemicalReportsFilter);
        filters.findViewById(R.id.cbHistoryFilterDialogCustomer).performClick();
        filters.findViewById(R.id.cbHistoryFilterDialogDate).performClick();
        pickDate(filters, R.id.bHistoryFilterDialogDateFrom, 2024, 3, 5);
        pickDate(filters, R.id.bHistoryFilterDialogDateTo, 2024, 4, 10);
        closeFilters(filters);
        // Alice's 03-05 result and Bob's 04-10 result fall inside the inclusive range: 3 gal =
        // $8.55 and 8 tabs = $7.52, for a total of 16.07.
        assertChemicals(sub, "3 gal", "$8.55", "8 tabs", "$7.52", "16.07");
        assertEquals("From 03-05-2024 To 04-10-2024", text(sub, R.id.tvChemicalReportsFilterDate));
    }

    @Test
    public void notesListNotedResultsWithinTheFilters() {
        SubActivity sub = TestSupport.openSection(6);
        // Only results with a non-empty note are listed, with date, name and the note text; the
        // newline inside the note is kept.
        assertTrue(openReport(sub, 2) instanceof JournalFragment);
        assertEquals("Notes", text(sub, R.id.tvHistoryReportsHeader));
        assertEquals(List.of("03-05-2024|Alice Brown|Filter cleaned", "04-10-2024|Bob O'Neil|Green water\nShocked"), rows(sub));

        Dialog filters = openFilters(sub, R.id.cbHistoryTestResultsFilter);
        // Alice (position 0) from 03-06 to 04-30 matches nothing. Her 03-05 result is a day before
        // the range, and her 04-20 result has no note.
        chooseCustomer(filters, 0);
        filters.findViewById(R.id.cbHistoryFilterDialogDate).performClick();
        pickDate(filters, R.id.bHistoryFilterDialogDateFrom, 2024, 3, 6);
        pickDate(filters, R.id.bHistoryFilterDialogDateTo, 2024, 4, 30);
        closeFilters(filters);
        assertEquals(List.of(), rows(sub));
        assertEquals("From 03-06-2024 To 04-30-2024", text(sub, R.id.tvHistoryTestResultsFilterDate));

        filters = openFilters(sub, R.id.cbHistoryTestResultsFilter);
        // Turning the customer filter off keeps the date range, which now lets in Bob's 04-10
        // note.
        filters.findViewById(R.id.cbHistoryFilterDialogCustomer).performClick();
        closeFilters(filters);
        assertEquals(List.of("04-10-2024|Bob O'Neil|Green water\nShocked"), rows(sub));
    }

    @Test
    public void filterDialogsDropAnUncheckedRangeAndIgnoreTheCustomerBoxWithoutCustomers() {
        // The same checks run on each report. A picked From date survives reopening the dialog.
        // After unchecking the date box and closing, the report's filter box is unchecked, and
        // reopening shows From reset to today, so the range was dropped rather than kept hidden.
        for (int report = 0; report < 3; report++) {
            SubActivity sub = TestSupport.openSection(6);
            openReport(sub, report);
            int box = BOX[report];
            Dialog filters = openFilters(sub, box);
            filters.findViewById(R.id.cbHistoryFilterDialogDate).performClick();
            pickDate(filters, R.id.bHistoryFilterDialogDateFrom, 2024, 1, 1);
            closeFilters(filters);
            filters = openFilters(sub, box);
            assertEquals("01-01-2024", text(filters, R.id.bHistoryFilterDialogDateFrom));
            filters.findViewById(R.id.cbHistoryFilterDialogDate).performClick();
            closeFilters(filters);
            assertFalse(((CheckBox) sub.findViewById(box)).isChecked());
            filters = openFilters(sub, box);
            assertEquals("report " + report, today(), text(filters, R.id.bHistoryFilterDialogDateFrom));
            filters.cancel();
        }

        // With the database deleted there are no customers, so ticking the customer box and
        // closing must leave the report unfiltered.
        RuntimeEnvironment.getApplication().deleteDatabase("pool_guy_db");
        for (int report = 0; report < 3; report++) {
            SubActivity sub = TestSupport.openSection(6);
            openReport(sub, report);
            Dialog filters = openFilters(sub, BOX[report]);
            filters.findViewById(R.id.cbHistoryFilterDialogCustomer).performClick();
            closeFilters(filters);
            assertFalse("report " + report, ((CheckBox) sub.findViewById(BOX[report])).isChecked());
        }
    }

    @Test
    public void emailWithoutProOpensTheProPrompt() {
        for (int report = 0; report < 3; report++) {
            SubActivity sub = TestSupport.openSection(6);
            openReport(sub, report);
            // Without pro, the email button opens the prompt holding bProVersion and starts no
            // activity.
            sub.findViewById(EMAIL[report]).performClick();
            Dialog prompt = ShadowDialog.getLatestDialog();
            assertTrue(prompt.isShowing());
            assertNotNull("report " + report, prompt.findViewById(R.id.bProVersion));
            assertNull(shadowOf(sub).getNextStartedActivity());
        }
    }

    @Test
    public void emailWithProWritesTheCsvAndSendsItsContentUri() throws Exception {
        BillingClient.setTestPurchase(true);
        // Storage must read as mounted before anything is written, as the last test shows.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // One expected CSV fragment per report: Alice's quoted test row, Bob's liquid chlorine
        // line with gallons and cost, and Bob's two-line note. The note's second line becomes a
        // row of its own with empty date and name cells.
        String[] lines = {"\"03-05-2024\",\"Alice Brown\",\"2.5\",\"7.4\",\"3200\",\"100\",\"300\",\"60\",\"0\",\"1000\",\"15\"\n",
                "\"Liquid Chlorine\",\"1 gal\",\"$2.85\"\n", "\"04-10-2024\",\"Bob O'Neil\",\"Green water\"\n\"\",\"\",\"Shocked\"\n"};
        for (int report = 0; report < 3; report++) {
            // Report 0 is filtered to Alice (position 0) and the others to Bob (position 1). The
            // send intent carries a content Uri for the file, and the file itself is read back
            // from getFilesDir().
            Intent send = emailFiltered(report, report == 0 ? 0 : 1);
            assertEquals(Intent.ACTION_SEND, send.getAction());
            Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
            assertEquals("content://com.dorraren.poolguy.provider/exports/" + FILES[report] + today() + ".csv", uri.toString());
            String csv = csv(report);
            // Every export begins with a "Customer : " row naming the filtered customer, followed
            // by a blank line.
            assertTrue(csv, csv.startsWith("\"Customer : \",\"" + (report == 0 ? "Alice Brown" : "Bob O'Neil") + "\"\n\n"));
            assertTrue(csv, csv.contains(lines[report]));
        }

        // a quote inside a field is doubled, as CSV escapes it
        int cy = TestSupport.addCustomer("Cy \"Ace\" Dunn", "3 Ash St", "Springfield", "90", 2, 1);
        // new int[7] gives all-zero readings, with 0 gallons and 0 tabs. Cy is the third customer
        // added, so spinner position 2 selects him below.
        addResult(cy, "2024-05-01", 1.5, 7.5, new int[7], "Net \"the\" leaves", 0, 0);
        String[] rows = {"\"05-01-2024\",\"Cy \"\"Ace\"\" Dunn\",\"1.5\"", "\"Liquid Chlorine\"",
                "\"05-01-2024\",\"Cy \"\"Ace\"\" Dunn\",\"Net \"\"the\"\" leaves\"\n"};
        for (int report = 0; report < 3; report++) {
            emailFiltered(report, 2);
            String csv = csv(report);
            assertTrue(csv, csv.startsWith("\"Customer : \",\"Cy \"\"Ace\"\" Dunn\"\n\n"));
            assertTrue(csv, csv.contains(rows[report]));
        }
    }

    @Test
    public void emailWithProNeedsAConnectionAndMountedStorage() {
        BillingClient.setTestPurchase(true);
        // With pro on, the email checks storage and then the connection, each failing with its own
        // toast. The active network is saved first and restored afterwards, so the next pass
        // starts connected.
        for (int report = 0; report < 3; report++) {
            SubActivity sub = TestSupport.openSection(6);
            openReport(sub, report);
            ConnectivityManager connectivity = (ConnectivityManager) sub.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo network = connectivity.getActiveNetworkInfo();
            ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
            sub.findViewById(EMAIL[report]).performClick();
            assertEquals("SD card should be mounted to send an Email", TestSupport.lastToast());
            ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
            shadowOf(connectivity).setActiveNetworkInfo(null);
            sub.findViewById(EMAIL[report]).performClick();
            assertEquals("Data Connection is not available", TestSupport.lastToast());
            shadowOf(connectivity).setActiveNetworkInfo(network);
            // Neither failure starts the send activity.
            assertNull(shadowOf(sub).getNextStartedActivity());
        }
    }

    /** Stores a test result and its chemical record as Pool Test does, on the given date. */
    private static void addResult(int poolId, String date, double chlorine, double ph, int[] readings, String note, double gallons, int tabs) {
        // The readings array goes salt, total alkalinity, calcium, cyanuric acid, phosphates, TDS
        // and filter pressure, which is the report's column order after pH.
        TestResult result = new TestResult();
        result.setPoolId(poolId);
        result.setFreeChlorine(chlorine);
        result.setPhValue(ph);
        result.setSaltLevel(readings[0]);
        result.setTotalAlkalinity(readings[1]);
        result.setCalciumHardness(readings[2]);
        result.setCyanuricAcid(readings[3]);
        result.setPhosphates(readings[4]);
        result.setTds(readings[5]);
        result.setFilterPressure(readings[6]);
        result.setNote(note);
        // The date is given as yyyy-MM-dd, which the reports display as MM-dd-yyyy.
        TestSupport.addTestResult(result, date, gallons, tabs);
    }

    private static Fragment openReport(SubActivity sub, int position) {
        ListView list = sub.findViewById(R.id.lvHistoryListOfReports);
        // Clicks a History list entry and returns whatever fragment is then shown, so callers can
        // check its type.
        shadowOf(list).performItemClick(position);
        return TestSupport.shown(sub);
    }

    /** The data rows of the shown table, cells joined by "|". */
    private static List<String> rows(SubActivity sub) {
        TableLayout table = sub.findViewById(R.id.tableTestResultsHistory);
        List<String> rows = new ArrayList<>();
        // Child 0 is the header row, so data rows start at 1; a table holding only its header
        // yields an empty list.
        for (int i = 1; i < table.getChildCount(); i++) {
            TableRow row = (TableRow) table.getChildAt(i);
            StringBuilder cells = new StringBuilder();
            for (int j = 0; j < row.getChildCount(); j++) {
                cells.append(j == 0 ? "" : "|").append(((TextView) row.getChildAt(j)).getText());
            }
            rows.add(cells.toString());
        }
        return rows;
    }

    /** Taps a data row of the test table (1 = first) and picks Edit (0) or Delete (1). */
    private static void choose(SubActivity sub, int row, int choice) {
        ((TableLayout) sub.findViewById(R.id.tableTestResultsHistory)).getChildAt(row).performClick();
        // The row tap shows an alert list; clickOnItem picks the option, and idle lets the
        // resulting dialog or deletion finish.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(choice);
        TestSupport.idle();
    }

    private static String rangeText(EditText field) {
        // The range text is child 2 of the field's grandparent. Returning null when it isn't
        // visible lets a caller tell an in-range value from a wrong message.
        TextView range = (TextView) ((ViewGroup) field.getParent().getParent()).getChildAt(2);
        return range.getVisibility() == View.VISIBLE ? range.getText().toString() : null;
    }

    private static Dialog openFilters(SubActivity sub, int box) {
        // Tapping a report's filter checkbox opens the filter dialog; the box's checked state
        // afterwards shows whether any filter applies.
        sub.findViewById(box).performClick();
        return ShadowDialog.getLatestDialog();
    }

    private static void chooseCustomer(Dialog filters, int position) {
        // The click toggles the box, so callers use this only while the customer filter is off; on
        // a dialog where it is already on, it would turn the filter off.
        filters.findViewById(R.id.cbHistoryFilterDialogCustomer).performClick();
        ((Spinner) filters.findViewById(R.id.sHistoryFilterDialogCustomer)).setSelection(position);
    }

    private static void pickDate(Dialog filters, int button, int year, int month, int day) {
        filters.findViewById(button).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months are zero-based, so callers pass 1 to 12 and this subtracts one.
        picker.updateDate(year, month - 1, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling lets the picked date reach the dialog's date button text, which tests read back.
        TestSupport.idle();
    }

    /** As a pro user, emails the report filtered to one customer; returns the send intent once it has started. */
    private static Intent emailFiltered(int report, int customer) {
        SubActivity sub = TestSupport.openSection(6);
        openReport(sub, report);
        Dialog filters = openFilters(sub, BOX[report]);
        chooseCustomer(filters, customer);
        closeFilters(filters);
        sub.findViewById(EMAIL[report]).performClick();
        // peekNextStartedActivity leaves the intent queued, so getNextStartedActivity below still
        // returns it.
        TestSupport.waitFor(() -> shadowOf(sub).peekNextStartedActivity() != null);
        return shadowOf(sub).getNextStartedActivity();
    }

    /** The CSV file that the report's email wrote today. */
    private static String csv(int report) throws Exception {
        // The name is built the same way as the Uri asserted in the test: FILES prefix plus
        // today's MM-dd-yyyy date.
        return new String(Files.readAllBytes(new File(RuntimeEnvironment.getApplication().getFilesDir(), FILES[report] + today() + ".csv").toPath()), StandardCharsets.UTF_8);
    }

    private static void closeFilters(Dialog filters) {
        // Cancelling the filter dialog applies its choices; idle lets the report refresh before
        // callers read it.
        filters.cancel();
        TestSupport.idle();
    }

    private static void assertChemicals(SubActivity sub, String gallons, String chlorineCost, String tabs, String tabsCost, String total) {
        assertEquals(gallons, text(sub, R.id.tvChemicalReportsLiquidChlorineQuantity));
        assertEquals(chlorineCost, text(sub, R.id.tvChemicalReportsLiquidChlorinePrize));
        assertEquals(tabs, text(sub, R.id.tvChemicalReportsTabsQuantity));
        assertEquals(tabsCost, text(sub, R.id.tvChemicalReportsTabsPrize));
        assertEquals(total, text(sub, R.id.tvChemicalReportsTotalCost));
    }

    private static String text(SubActivity sub, int id) {
        return ((TextView) sub.findViewById(id)).getText().toString();
    }

    private static String today() {
        // MM-dd-yyyy, the format expected on the date buttons and in the export file names.
        return new SimpleDateFormat("MM-dd-yyyy", Locale.getDefault()).format(new Date());
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }
}
