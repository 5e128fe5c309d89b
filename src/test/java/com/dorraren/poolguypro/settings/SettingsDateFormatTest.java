/*
 * Checks that the date format chosen in Settings is shown there and kept in the "Settings" shared
 * preferences under date_format. It also checks that other sections use it: My Route, the Repairs
 * and Cleaning Services lists, and the History reports and their dialogs. Dates are stored as
 * yyyy-MM-dd, so choosing dd-MM-yyyy swaps day and month on screen and moves the year to the end.
 * Sections are opened by number through TestSupport, and the private helpers open the format
 * dialog, a History report or a list page and read the date shown.
 */
package com.dorraren.poolguypro.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.dorraren.poolguy.R;
import com.dorraren.poolguypro.SubActivity;
import com.dorraren.poolguypro.TestSupport;
import com.dorraren.poolguypro.model.PoolDatabase;
import com.dorraren.poolguypro.records.MatchRecord;
import com.dorraren.poolguypro.records.TestResult;
import com.dorraren.poolguypro.records.UserAccount;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;

/** The date format chosen in Settings, and the dates that the other screens show in it. */
@RunWith(RobolectricTestRunner.class)
public class SettingsDateFormatTest {

    @Test
    public void chosenDateFormatIsShownStoredAndUsedOnMyRoute() {
        // Section 8 is Settings; with nothing chosen yet it shows MM-dd-yyyy, the first of the
        // three choices.
        SubActivity settings = TestSupport.openSection(8);
        TextView shown = TestSupport.shown(settings).getView().findViewById(R.id.tvSettingsDateFormat);
        assertEquals("MM-dd-yyyy", shown.getText().toString());

        AlertDialog dialog = openFormatDialog(settings);
        assertEquals(Arrays.asList("MM-dd-yyyy", "dd-MM-yyyy", "yyyy-MM-dd"), Arrays.asList(shadowOf(dialog).getItems()));
        assertEquals(0, dialog.getListView().getCheckedItemPosition());
        // Choosing an item closes the dialog at once, updates the shown format and saves it to the
        // preferences.
        shadowOf(dialog).clickOnItem(1);
        TestSupport.idle();
        assertFalse(dialog.isShowing());
        assertEquals("dd-MM-yyyy", shown.getText().toString());
        assertEquals("dd-MM-yyyy", RuntimeEnvironment.getApplication()
                .getSharedPreferences("Settings", Context.MODE_PRIVATE).getString("date_format", null));
        // A freshly opened Settings marks the saved choice as checked, so the choice outlives the
        // screen that made it.
        assertEquals(1, openFormatDialog(TestSupport.openSection(8)).getListView().getCheckedItemPosition());

        TextView routeDate = TestSupport.openSection(0).findViewById(R.id.tvMyRouteDate);
        // My Route shows today's date in the chosen pattern, formatted with the default locale.
        assertEquals(new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault()).format(new Date()), routeDate.getText().toString());
    }

    @Test
    public void repairListsAndReportsShowDatesInChosenFormat() {
        // The repair, the service and the test result each carry a different stored date, so a
        // wrong date on any screen can be traced to its source.
        int poolId = TestSupport.addCustomer("Ann Lee", "1 Main St", "Springfield", "100", 0, 1);
        PoolDatabase db = new PoolDatabase(RuntimeEnvironment.getApplication()).open();
        UserAccount repair = new UserAccount();
        repair.setFullName("Ann Lee");
        repair.setAddress("1 Main St");
        repair.setDescription("Fix pump");
        repair.setDate("2030-03-07");
        db.insertScheduleRepair(repair);
        MatchRecord service = new MatchRecord();
        service.setFullName("Ann Lee");
        service.setAddress("1 Main St");
        service.setDescription("Brush walls");
        service.setDate("2030-04-09");
        service.setRepeatFrequency(0);
        db.insertScheduleService(service);
        TestResult result = new TestResult();
        result.setPoolId(poolId);
        result.setNote("Green water");
        db.insertTestResult(result, "2030-05-11");
        db.close();

        shadowOf(openFormatDialog(TestSupport.openSection(8))).clickOnItem(1); // dd-MM-yyyy

        assertEquals("07-03-2030", listedDate(TestSupport.openSection(4), R.id.bRepairsSearchRepairTab));
        assertEquals("09-04-2030", listedDate(TestSupport.openSection(5), R.id.bServicesSearchFilterCleaningServices));
        View testReport = report(0);
        assertEquals("11-05-2030", firstCell(testReport));
        ((TableLayout) testReport.findViewById(R.id.tableTestResultsHistory)).getChildAt(1).performClick();
        // Clicking row 1 of the history table offers a list of actions, and item 0 opens a dialog
        // whose title names the customer and the reformatted date.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0); // Edit
        TestSupport.idle();
        assertEquals("Test Result of Ann Lee On 11-05-2030", shadowOf(ShadowDialog.getLatestDialog()).getTitle().toString());
        assertEquals("11-05-2030", firstCell(report(2)));
        // Ticking the chemical report filter opens a dialog whose From button starts at today's
        // date in the chosen pattern.
        report(1).findViewById(R.id.cbChemicalReportsFilter).performClick();
        Button from = ShadowDialog.getLatestDialog().findViewById(R.id.bHistoryFilterDialogDateFrom);
        assertEquals(new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault()).format(new Date()), from.getText().toString());
    }

    private static AlertDialog openFormatDialog(SubActivity settings) {
        // The format button is found in the view that TestSupport.shown returns for Settings, and
        // the latest alert dialog is taken as the one just opened.
        TestSupport.shown(settings).getView().findViewById(R.id.ibDateFormat).performClick();
        TestSupport.idle();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** Opens History and the report in the given row of its list (0 tests, 1 chemicals, 2 notes). */
    private static View report(int row) {
        SubActivity history = TestSupport.openSection(6);
        ListView reports = history.findViewById(R.id.lvHistoryListOfReports);
        // An item click needs a row view, so the adapter builds one for the wanted position first.
        reports.performItemClick(reports.getAdapter().getView(row, null, reports), row, 0);
        return TestSupport.shown(history).getView();
    }

    private static String firstCell(View report) {
        TableLayout table = report.findViewById(R.id.tableTestResultsHistory);
        // Child 0 of the table is skipped; the first cell of child 1 holds the date of the first
        // listed result.
        return ((TextView) ((TableRow) table.getChildAt(1)).getChildAt(0)).getText().toString();
    }

    /** Opens the list page of the Repairs or Cleaning Services section and reads its first row's date. */
    private static String listedDate(SubActivity section, int listTabId) {
        // The tab button switches the section to its list page before the list is read.
        section.findViewById(listTabId).performClick();
        TestSupport.idle();
        ListView list = section.findViewById(R.id.listView);
        // The section is too short on the default test screen for the list to lay out rows,
        // so the row is taken from the list's own adapter, as the list would take it.
        View row = list.getAdapter().getView(0, null, list);
        return ((TextView) row.findViewById(R.id.tvSearchRepairDate)).getText().toString();
    }
}
