/*
 * Drives the My Route section (section 0) through Robolectric. Tests seed customers, repairs and
 * cleaning services straight into PoolDatabase, then read the route list back row by row through
 * its adapter. They switch lists with the tab buttons and days with the arrows, and tap rows to
 * open a pool test or answer the completion question. Each then checks the toast, the list and
 * what is left in the database. Days other than today need the test purchase flag, which is reset
 * after every test.
 */
package com.dorraren.poolguypro.route;

import static com.dorraren.poolguypro.TestSupport.addCustomer;
import static com.dorraren.poolguypro.TestSupport.idle;
import static com.dorraren.poolguypro.TestSupport.lastToast;
import static com.dorraren.poolguypro.TestSupport.openSection;
import static com.dorraren.poolguypro.TestSupport.shown;
import static com.dorraren.poolguypro.TestSupport.testResults;
import static com.dorraren.poolguypro.route.PoolTestScreenTest.click;
import static com.dorraren.poolguypro.route.PoolTestScreenTest.text;
import static com.dorraren.poolguypro.route.PoolTestScreenTest.today;
import static com.dorraren.poolguypro.route.PoolTestScreenTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.widget.ListView;

import com.android.billingclient.api.BillingClient;
import com.dorraren.poolguy.R;
import com.dorraren.poolguypro.SubActivity;
import com.dorraren.poolguypro.history.PoolTestFragment;
import com.dorraren.poolguypro.model.PoolDatabase;
import com.dorraren.poolguypro.records.GridPosition;
import com.dorraren.poolguypro.records.MatchRecord;
import com.dorraren.poolguypro.records.SettingsEntry;
import com.dorraren.poolguypro.records.TestResult;
import com.dorraren.poolguypro.records.UserAccount;
import com.dorraren.poolguypro.utils.PoolSettings;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/** My Route's stops, repairs and cleaning services for a day, and the pro check on other days. */
@RunWith(RobolectricTestRunner.class)
public class MyRouteScreenTest {

    @After
    public void noPurchase() {
        // The flag is set through a static call, so clearing it keeps later tests from running
        // with pro.
        BillingClient.setTestPurchase(false);
    }

    /** Today moved by an amount of a Calendar field, as yyyy-MM-dd or with another pattern. */
    private static String day(int field, int amount, String pattern) {
        // The field picks the unit of the move, so day(Calendar.MONTH, 6, "yyyy-MM-dd") is six
        // months from today.
        Calendar c = Calendar.getInstance();
        c.add(field, amount);
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(c.getTime());
    }

    private static String date(int field, int amount) {
        return day(field, amount, "yyyy-MM-dd");
    }

    /** week_days index (0 = Monday) of a day some days from today. */
    private static int weekday(int days) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_YEAR, days);
        // Calendar counts Sunday as 1 to Saturday as 7, so adding 5 modulo 7 maps Monday (2) to 0
        // and Sunday (1) to 6.
        return (c.get(Calendar.DAY_OF_WEEK) + 5) % 7;
    }

    private static PoolDatabase db() {
        // Each helper opens its own database and closes it when done.
        return new PoolDatabase(RuntimeEnvironment.getApplication()).open();
    }

    private static void addRepair(String name, String date) {
        UserAccount repair = new UserAccount();
        repair.setFullName(name);
        // Every repair gets the same address and description, which the row assertions expect.
        repair.setAddress("3 Pier Rd");
        repair.setDescription("Fix pump");
        repair.setDate(date);
        PoolDatabase db = db();
        db.insertScheduleRepair(repair);
        db.close();
    }

    private static void addService(String name, int repeat) {
        MatchRecord service = new MatchRecord();
        service.setFullName(name);
        service.setAddress("4 Dock St");
        service.setDescription("Skim");
        // Services start today, so they all appear on today's service list.
        service.setDate(today());
        // From the tests: 0 repeats weekly, 1 monthly, 2 half-yearly, 3 yearly, and -1 is one
        // time.
        service.setRepeatFrequency(repeat);
        PoolDatabase db = db();
        db.insertScheduleService(service);
        db.close();
    }

    private static List<String> serviceDates() {
        PoolDatabase db = db();
        List<String> dates = new ArrayList<>();
        // Each entry is the service name and its stored date, so a moved service shows its new
        // date.
        for (MatchRecord s : db.getScheduleServices()) dates.add(s.getFullName() + " " + s.getDate());
        db.close();
        return dates;
    }

    /** The rows of the route list as the app's adapter shows them: stop or description, name, address, tick. */
    private static List<String> rows(Activity a) {
        ListView list = a.findViewById(R.id.lvMyRoute);
        List<String> rows = new ArrayList<>();
        // A hidden list gives no rows, so a day without entries compares equal to an empty list.
        for (int i = 0; list.getVisibility() == View.VISIBLE && i < list.getAdapter().getCount(); i++) {
            // A fresh row view is built for each position, so the rows are read without the list
            // laying them out.
            View row = list.getAdapter().getView(i, null, list);
            View stop = row.findViewById(R.id.tvMyRouteStopNumber);
            // Stops show their stop number; repairs and services hide it and show their
            // description instead.
            rows.add(text(stop.getVisibility() == View.VISIBLE ? stop : row.findViewById(R.id.tvMyRouteDescription))
                    + " | " + text(row.findViewById(R.id.tvMyRouteCustomerName))
                    + " | " + text(row.findViewById(R.id.tvMyRouteCustomerAddress))
                    + (row.findViewById(R.id.cbMyRoutePoolDone).getVisibility() == View.VISIBLE ? " | done" : ""));
        }
        return rows;
    }

    /** Taps a row of the list and, for repairs and services, answers Yes to the question asked. */
    private static void tapRow(Activity a, int position, String question) {
        ListView list = a.findViewById(R.id.lvMyRoute);
        // The click goes through the list's item click listener with a new row view, and idle()
        // lets the resulting screen or dialog appear.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        idle();
        // A null question means no dialog is expected, as with a stop that opens the pool test at
        // once.
        if (question == null) return;
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(question, shadowOf(dialog).getMessage().toString());
        // Answers Yes, then idles so the list is refreshed before the caller checks it.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    private static boolean proPromptShown(Activity a) {
        // The prompt counts as shown only when it is visible and the list is not.
        return a.findViewById(R.id.layoutProVersion).getVisibility() == View.VISIBLE
                && a.findViewById(R.id.lvMyRoute).getVisibility() != View.VISIBLE;
    }

    @Test
    public void todaysStopsInStopOrderWithTicksAndATapTestsThatPoolWithoutAsking() {
        // Ann and Bob are served today and Cy tomorrow, so only the first two appear on today's
        // route.
        int ann = addCustomer("Ann Lee", "5 Bay Dr", "Orlando", "90", weekday(0), 2);
        int bob = addCustomer("Bob Ray", "7 Sea Ln", "Naples", "80", weekday(0), 1);
        addCustomer("Cy Dee", "8 Cove Rd", "Destin", "70", weekday(1), 1);
        PoolDatabase db = db();
        SettingsEntry ownAddress = new SettingsEntry();
        ownAddress.setStreet("2 Lake Ct");
        ownAddress.setCity("Ocala");
        ownAddress.setState(3);
        // A second pool is added for customer 1 with its own address and state index 3; its row
        // later shows Ann Lee's name.
        db.insertPool(ownAddress, 1);
        GridPosition stop = new GridPosition();
        stop.setServiceDay(weekday(0));
        stop.setStopNumber(3);
        // The stop goes to the pool just inserted, which has the highest pool id.
        db.insertService(stop, db.getMaxPoolId());
        TestResult done = new TestResult();
        done.setPoolId(ann);
        // A result for Ann's pool dated today makes her row show the tick.
        db.insertTestResult(done, today());
        db.close();
        SubActivity a = openSection(0);

        assertEquals("Today", text(a.findViewById(R.id.tvMyRouteDayOfWeek)));
        assertEquals(day(Calendar.DAY_OF_YEAR, 0, "MM-dd-yyyy"), text(a.findViewById(R.id.tvMyRouteDate)));
        String state = PoolSettings.usStates[0];
        // Rows follow stop number; customers added without a state show the first entry of
        // usStates.
        assertEquals(List.of("1 | Bob Ray | 7 Sea Ln, Naples, " + state, "2 | Ann Lee | 5 Bay Dr, Orlando, " + state + " | done",
                "3 | Ann Lee | 2 Lake Ct, Ocala, " + PoolSettings.usStates[3]), rows(a));

        tapRow(a, 0, null);
        assertTrue(shown(a) instanceof PoolTestFragment);
        assertEquals("Bob Ray", text(a.findViewById(R.id.tvPoolTestCustomerName)));
        type(a, "Free Chlorine", "2");
        click(a, R.id.bPoolTestNext);
        click(a, R.id.bPoolTestSubmit);
        // Tapping a stop opens the test with no confirmation dialog, and submitting shows none
        // either.
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals("saved", lastToast());
        TestResult[] saved = testResults("test_result.pool_id = " + bob);
        assertEquals(1, saved.length);
        assertEquals(2.0, saved[0].getFreeChlorine(), 0);
        // Salt was never typed, so it is stored as 0.
        assertEquals(0, saved[0].getSaltLevel());
        assertEquals(today(), saved[0].getDate());
    }

    @Test
    public void completedRepairIsRemoved() {
        addRepair("Dan Fox", today());
        addRepair("Eve Hart", date(Calendar.DAY_OF_YEAR, 1));
        SubActivity a = openSection(0);
        click(a, R.id.bMyRouteRepairs);
        // Only today's repair is listed; Eve's is dated tomorrow.
        assertEquals(List.of("Description : Fix pump | Dan Fox | 3 Pier Rd"), rows(a));

        tapRow(a, 0, "Have you completed this repair?");
        assertEquals("Repair Completed", lastToast());
        assertEquals("No Repairs Available", text(a.findViewById(R.id.tvMyRouteBackgroundText)));
        assertEquals(List.of(), rows(a));
        PoolDatabase db = db();
        UserAccount[] left = db.getAllScheduleRepairs();
        db.close();
        // Completing removes only the tapped repair, so tomorrow's stays stored.
        assertEquals(1, left.length);
        assertEquals("Eve Hart", left[0].getFullName());
    }

    @Test
    public void completedServiceMovesAWeekOnOrIsRemovedWhenOneTime() {
        addService("Weekly", 0);
        addService("Once", -1);
        SubActivity a = openSection(0);
        click(a, R.id.bMyRouteServices);
        assertEquals(List.of("Description : Skim | Weekly | 4 Dock St", "Description : Skim | Once | 4 Dock St"), rows(a));

        tapRow(a, 0, "Have you completed this cleaning service?");
        assertEquals("Cleaning Service Completed", lastToast());
        // The weekly service moves to a week from today, so only the one-time service is left on
        // today's list.
        assertEquals(List.of("Description : Skim | Once | 4 Dock St"), rows(a));
        tapRow(a, 0, "Have you completed this cleaning service?");
        assertEquals("No Cleaning Services Available", text(a.findViewById(R.id.tvMyRouteBackgroundText)));
        // The one-time service is deleted, leaving only the weekly one with its date seven days
        // on.
        assertEquals(List.of("Weekly " + date(Calendar.DAY_OF_YEAR, 7)), serviceDates());
    }

    @Test
    public void completedServiceMovesByItsMonthlyHalfYearlyOrYearlyRepeat() {
        addService("Monthly", 1);
        addService("Half-yearly", 2);
        addService("Yearly", 3);
        SubActivity a = openSection(0);
        click(a, R.id.bMyRouteServices);
        // Each completion moves the service off today, so the next one becomes row 0.
        for (int i = 0; i < 3; i++) tapRow(a, 0, "Have you completed this cleaning service?");
        assertEquals(List.of("Monthly " + date(Calendar.MONTH, 1), "Half-yearly " + date(Calendar.MONTH, 6),
                "Yearly " + date(Calendar.YEAR, 1)), serviceDates());
    }

    @Test
    public void otherDaysShowTheProPromptWithoutPro() {
        addCustomer("Cy Dee", "8 Cove Rd", "Destin", "70", weekday(1), 1);
        SubActivity a = openSection(0);
        // Only Cy is stored, and he is served tomorrow, so today has no route.
        assertEquals("No Routes Available", text(a.findViewById(R.id.tvMyRouteBackgroundText)));

        click(a, R.id.bMyRouteRightArrow);
        assertEquals(day(Calendar.DAY_OF_YEAR, 1, "EEEE"), text(a.findViewById(R.id.tvMyRouteDayOfWeek)));
        assertTrue(proPromptShown(a));
        click(a, R.id.bMyRouteRepairs);
        // Switching to repairs on another day still shows the prompt.
        assertTrue(proPromptShown(a));
        click(a, R.id.bProVersion);
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.bCancel).isShown());

        click(a, R.id.bMyRouteLeftArrow);
        assertEquals("Today", text(a.findViewById(R.id.tvMyRouteDayOfWeek)));
        assertEquals("No Repairs Available", text(a.findViewById(R.id.tvMyRouteBackgroundText)));
        // Returning to today keeps the repairs tab and hides the prompt.
        assertEquals(View.INVISIBLE, a.findViewById(R.id.layoutProVersion).getVisibility());
    }

    @Test
    public void otherDaysShowTheirListsWithPro() {
        BillingClient.setTestPurchase(true);
        // With pro, tomorrow's route lists Cy under his stop number 4.
        addCustomer("Cy Dee", "8 Cove Rd", "Destin", "70", weekday(1), 4);
        addRepair("Dan Fox", date(Calendar.DAY_OF_YEAR, 1));
        SubActivity a = openSection(0);

        click(a, R.id.bMyRouteRightArrow);
        assertEquals(List.of("4 | Cy Dee | 8 Cove Rd, Destin, " + PoolSettings.usStates[0]), rows(a));
        click(a, R.id.bMyRouteRepairs);
        assertEquals(List.of("Description : Fix pump | Dan Fox | 3 Pier Rd"), rows(a));
        click(a, R.id.bMyRouteLeftArrow);
        // Two left taps from tomorrow reach yesterday, which has no repairs, and with pro no
        // prompt is shown.
        click(a, R.id.bMyRouteLeftArrow);
        assertEquals("No Repairs Available", text(a.findViewById(R.id.tvMyRouteBackgroundText)));
        assertFalse(proPromptShown(a));
    }
}
