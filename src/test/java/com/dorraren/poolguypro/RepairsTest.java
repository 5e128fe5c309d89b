/*
 * Covers the Repairs section: adding a repair for a listed or typed-in customer with the date set
 * on year/month/day wheels, the searchable list, and its edit/delete dialog. Most tests insert
 * repairs straight into PoolDatabase, open section 4 and drive the views. They then read every
 * stored repair back through repairs(). The wheels are zero-based, and the year wheel starts at
 * the current year. days() probes how many days the day wheel accepts after month or year changes.
 */
package com.dorraren.poolguypro;

import static com.dorraren.poolguypro.ScheduleSteps.openList;
import static com.dorraren.poolguypro.ScheduleSteps.row;
import static com.dorraren.poolguypro.ScheduleSteps.tap;
import static com.dorraren.poolguypro.ScheduleSteps.text;
import static com.dorraren.poolguypro.ScheduleSteps.type;
import static com.dorraren.poolguypro.TestSupport.lastToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.dorraren.poolguy.R;
import com.dorraren.poolguypro.model.PoolDatabase;
import com.dorraren.poolguypro.records.UserAccount;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;
import java.util.GregorianCalendar;

import kankan.wheel.widget.WheelView;

/** Repairs → Add (listed or typed-in customer, date on wheels), the list, edit and delete. */
@RunWith(RobolectricTestRunner.class)
public class RepairsTest {

    /**
     * Read once when the class loads; year wheel index 0 is the current year, so index 1 is
     * NEXT_YEAR.
     */
    private static final int NEXT_YEAR = Calendar.getInstance().get(Calendar.YEAR) + 1;

    @Test
    public void addsARepairForAListedCustomerOnTheChosenDay() {
        // State index 0 is stored as Alabama in the address. Spinner position 1 is Ann, and
        // position 0 is the no-customer entry the form resets to after saving.
        TestSupport.addCustomer("Ann Lee", "1 Main St", "Springfield", "80", 0, 1);
        SubActivity activity = TestSupport.openSection(4);
        ((Spinner) activity.findViewById(R.id.sRepairsCustomers)).setSelection(1);
        // Zero-based wheels: year 1 is NEXT_YEAR, month 2 is March and day 4 is the 5th, giving
        // NEXT_YEAR-03-05.
        wheel(activity, R.id.year).setCurrentItem(1);
        wheel(activity, R.id.month).setCurrentItem(2);
        wheel(activity, R.id.day).setCurrentItem(4);
        type(activity, R.id.etRepairsDescrition, "Replace pump seal");
        activity.findViewById(R.id.bRepairsAdd).performClick();

        assertEquals("Saved", lastToast());
        UserAccount[] repairs = repairs();
        assertEquals(1, repairs.length);
        assertEquals("Ann Lee", repairs[0].getFullName());
        assertEquals("1 Main St, Springfield, Alabama", repairs[0].getAddress());
        assertEquals(NEXT_YEAR + "-03-05", repairs[0].getDate());
        assertEquals("Replace pump seal", repairs[0].getDescription());
        assertEquals(0, ((Spinner) activity.findViewById(R.id.sRepairsCustomers)).getSelectedItemPosition());
        // My Route looks repairs up by the day's zero-padded date
        PoolDatabase db = new PoolDatabase(activity).open();
        // Calendar month 2 is March, matching the stored -03-05.
        assertEquals("Ann Lee", db.getScheduledRepairs(new GregorianCalendar(NEXT_YEAR, 2, 5).getTime()).get(0).customerName);
        db.close();
    }

    @Test
    public void theListShowsEditsAndDeletesARepair() {
        // The date is stored as yyyy-MM-dd and listed as MM-dd-yyyy.
        insertRepair("Bob Ray", "2 Elm St, Dover, Delaware", NEXT_YEAR + "-07-09", "Leak");
        SubActivity activity = TestSupport.openSection(4);
        ListView list = openList(activity, R.id.bRepairsSearchRepairTab);
        View row = row(list, 0);
        assertEquals("Bob Ray", text(row, R.id.tvSearchRepairCustomerName));
        assertEquals("07-09-" + NEXT_YEAR, text(row, R.id.tvSearchRepairDate));
        assertEquals("2 Elm St, Dover, Delaware", text(row, R.id.tvSearchRepairAddress));
        // The day count depends on today, so only its form is checked.
        assertTrue(text(row, R.id.tvSearchRepairTimeDuration).matches("\\d+ days to go"));

        // Tapping a row opens the edit dialog with its date preset; DatePicker month 6 is July.
        Dialog dialog = tap(list, 0);
        DatePicker picker = dialog.findViewById(R.id.dpRepairsDialog);
        assertEquals(NEXT_YEAR, picker.getYear());
        assertEquals(6, picker.getMonth());
        assertEquals(9, picker.getDayOfMonth());
        assertEquals("Leak", ((EditText) dialog.findViewById(R.id.etRepairsDialogDescription)).getText().toString());
        // Month 10 is November, stored as -11-03; the list row refreshes after the update.
        picker.updateDate(NEXT_YEAR, 10, 3);
        ((EditText) dialog.findViewById(R.id.etRepairsDialogDescription)).setText("Leak fixed");
        dialog.findViewById(R.id.bRepiarsDialogUpdate).performClick();
        assertEquals("Updated", lastToast());
        assertEquals(NEXT_YEAR + "-11-03", repairs()[0].getDate());
        assertEquals("Leak fixed", repairs()[0].getDescription());
        assertEquals("11-03-" + NEXT_YEAR, text(row(list, 0), R.id.tvSearchRepairDate));

        // Deleting the only repair empties the list, so the empty-list text shows instead.
        tap(list, 0).findViewById(R.id.bRepiarsDialogDelete).performClick();
        assertEquals("Deleted", lastToast());
        assertEquals(0, repairs().length);
        TextView empty = activity.findViewById(R.id.tvListView);
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals("No Repairs Available", empty.getText().toString());
    }

    @Test
    public void editingOneRepairLeavesTheCustomersOtherRepairs() {
        // Two repairs share customer and address, and the update must touch only the tapped one.
        insertRepair("Bob Ray", "2 Elm St", NEXT_YEAR + "-07-09", "Leak");
        insertRepair("Bob Ray", "2 Elm St", NEXT_YEAR + "-08-01", "Filter");
        Dialog dialog = tap(openList(TestSupport.openSection(4), R.id.bRepairsSearchRepairTab), 0);
        ((EditText) dialog.findViewById(R.id.etRepairsDialogDescription)).setText("Leak fixed");
        dialog.findViewById(R.id.bRepiarsDialogUpdate).performClick();

        assertEquals("Leak fixed", repairs()[0].getDescription());
        assertEquals(NEXT_YEAR + "-08-01|Filter", repairs()[1].getDate() + "|" + repairs()[1].getDescription());
    }

    @Test
    public void aRepairNeedsAChosenCustomerOrATypedName() {
        SubActivity activity = TestSupport.openSection(4);
        // With no customer chosen and the different-customer box off, saving is refused.
        type(activity, R.id.etRepairsDescrition, "Filter");
        activity.findViewById(R.id.bRepairsAdd).performClick();
        assertEquals("Please select a customer", lastToast());

        // With the box on, a typed name is required, and nothing is stored until one is given.
        activity.findViewById(R.id.cbRepairsDifferentCustomer).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layoutDifferentCustomer).getVisibility());
        activity.findViewById(R.id.bRepairsAdd).performClick();
        assertEquals("Please enter the customer name", lastToast());
        assertEquals(0, repairs().length);

        type(activity, R.id.etRepairsCustomerName, "Cy Dunn");
        type(activity, R.id.etRepairsStreetAddress, "5 Oak Rd");
        type(activity, R.id.etRepairsCity, "Fresno");
        ((Spinner) activity.findViewById(R.id.sRepairsState)).setSelection(4);
        activity.findViewById(R.id.bRepairsAdd).performClick();
        assertEquals("Saved", lastToast());
        assertEquals("Cy Dunn", repairs()[0].getFullName());
        assertEquals("5 Oak Rd, Fresno, California", repairs()[0].getAddress());
        assertEquals(View.GONE, activity.findViewById(R.id.layoutDifferentCustomer).getVisibility());
    }

    @Test
    public void theDayWheelFollowsTheMonthsLength() {
        SubActivity activity = TestSupport.openSection(4);
        WheelView year = wheel(activity, R.id.year), month = wheel(activity, R.id.month), day = wheel(activity, R.id.day);
        // Counts from the current year (NEXT_YEAR - 1) to the first leap year, so year index leap
        // is that leap year. For example, if neither the current year nor the next is leap but the
        // one after is, leap is 2.
        int leap = 0;
        while (!new GregorianCalendar().isLeapYear(NEXT_YEAR - 1 + leap)) leap++;
        year.setCurrentItem(leap);
        month.setCurrentItem(0);
        // Day index 30 is the 31st, which January allows.
        day.setCurrentItem(30);
        assertEquals(31, days(day));
        // April has 30 days, so the 31st is clamped to index 29, the 30th.
        month.setCurrentItem(3);
        assertEquals(30, days(day));
        assertEquals(29, day.getCurrentItem());
        // February of the leap year has 29 days, and the day clamps to index 28, the 29th.
        month.setCurrentItem(1);
        assertEquals(29, days(day));
        assertEquals(28, day.getCurrentItem());
        // The year after a leap year is never leap, so February has 28 days and the day ends at
        // the 28th.
        year.setCurrentItem(leap + 1);
        assertEquals(28, days(day));
        assertEquals(27, day.getCurrentItem());

        type(activity, R.id.etRepairsDescrition, "Heater");
        activity.findViewById(R.id.cbRepairsDifferentCustomer).performClick();
        type(activity, R.id.etRepairsCustomerName, "Di Fox");
        activity.findViewById(R.id.bRepairsAdd).performClick();
        // The year saved is NEXT_YEAR - 1 + leap + 1, the year set on the wheel.
        assertEquals((NEXT_YEAR + leap) + "-02-28", repairs()[0].getDate());
    }

    @Test
    public void onTheThirtyFirstTheDayWheelOffersOnlyTheChosenMonthsDays() {
        // With January 31 of NEXT_YEAR handed to ScheduleSteps.onDay, choosing April (index 3)
        // must still cap the day wheel at 30.
        ScheduleSteps.onDay(new GregorianCalendar(NEXT_YEAR, 0, 31), () -> {
            SubActivity activity = TestSupport.openSection(4);
            wheel(activity, R.id.month).setCurrentItem(3);
            assertEquals(30, days(wheel(activity, R.id.day)));
        });
    }

    @Test
    public void theListUsesTheChosenDateFormatAndMarksPastRepairsExpired() {
        Calendar past = Calendar.getInstance();
        past.add(Calendar.DATE, -2);
        // %tF formats yyyy-MM-dd, the stored form.
        insertRepair("Eve Hall", "3 Pine St", String.format("%tF", past), "Old");
        insertRepair("Gus Ivy", "4 Ash St", String.format("%tF", Calendar.getInstance()), "Today");
        SubActivity activity = TestSupport.openSection(4);
        // The data helper's date format controls how the list shows dates. A date two days past
        // reads "Expired" and today's reads "0 days to go".
        activity.getDataHelper().setDateFormat("dd-MM-yyyy");
        ListView list = openList(activity, R.id.bRepairsSearchRepairTab);
        assertEquals("Expired", text(row(list, 0), R.id.tvSearchRepairTimeDuration));
        // %1$td-%1$tm-%1$tY formats the same date as dd-MM-yyyy.
        assertEquals(String.format("%1$td-%1$tm-%1$tY", past), text(row(list, 0), R.id.tvSearchRepairDate));
        assertEquals("0 days to go", text(row(list, 1), R.id.tvSearchRepairTimeDuration));
    }

    private static WheelView wheel(SubActivity activity, int id) {
        return activity.findViewById(id);
    }

    /** How many days the day wheel offers: the last index it accepts, plus one. */
    private static int days(WheelView day) {
        // Every month has at least 28 days, so last starts at 27. Each index from 28 to 31 that
        // reads back after setCurrentItem counts as offered. For example, in April 28 and 29 are
        // kept but 30 and 31 are not, so this returns 29 + 1 = 30. The earlier item is restored so
        // the probe leaves the selection where it was.
        int kept = day.getCurrentItem(), last = 27;
        for (int i = 28; i <= 31; i++) {
            day.setCurrentItem(i);
            if (day.getCurrentItem() == i) last = i;
        }
        day.setCurrentItem(kept);
        return last + 1;
    }

    private static void insertRepair(String name, String address, String date, String description) {
        // Inserts straight into the database, skipping the form; the date must already be
        // yyyy-MM-dd.
        UserAccount repair = new UserAccount();
        repair.setFullName(name);
        repair.setAddress(address);
        repair.setDate(date);
        repair.setDescription(description);
        PoolDatabase db = new PoolDatabase(RuntimeEnvironment.getApplication()).open();
        db.insertScheduleRepair(repair);
        db.close();
    }

    private static UserAccount[] repairs() {
        // Reads every stored repair; tests take index 0 as the first one inserted.
        return TestSupport.db(PoolDatabase::getAllScheduleRepairs);
    }
}
