/*
 * Drives the cleaning services screen through its widgets: picking a customer or typing a name,
 * choosing a date on wheels, setting an optional repeat, then saving, listing, editing and
 * deleting. Saved rows are read back from PoolDatabase to check the stored date, stored as
 * yyyy-MM-dd, and the repeat frequency. In the stored frequency, 0 to 3 stand for the four repeat
 * choices and -1 for none. Some rows are inserted straight into the database so the list and
 * dialog start from known data. One test fixes today's date to check how the day wheel clamps.
 */
package com.dorraren.poolguypro;

import static com.dorraren.poolguypro.ScheduleSteps.openList;
import static com.dorraren.poolguypro.ScheduleSteps.row;
import static com.dorraren.poolguypro.ScheduleSteps.tap;
import static com.dorraren.poolguypro.ScheduleSteps.text;
import static com.dorraren.poolguypro.ScheduleSteps.type;
import static com.dorraren.poolguypro.TestSupport.lastToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.dorraren.poolguy.R;
import com.dorraren.poolguypro.model.PoolDatabase;
import com.dorraren.poolguypro.records.MatchRecord;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;
import java.util.GregorianCalendar;

import kankan.wheel.widget.WheelView;

/** Services → Add a repeating cleaning service, the list with its frequency, edit and delete. */
@RunWith(RobolectricTestRunner.class)
public class CleaningServicesTest {

    /**
     * The year wheel's item 1 corresponds to this year, as the first test's expected date shows.
     */
    private static final int NEXT_YEAR = Calendar.getInstance().get(Calendar.YEAR) + 1;
    /**
     * The order matches the stored frequency: index i of this array saves frequency i.
     */
    private static final int[] REPEATS = {R.id.radioRepairsOnceAWeek, R.id.radioRepairsOnceAMonth,
            R.id.radioRepairsOnceInSixMonths, R.id.radioRepairsOnceAYear};

    @Test
    public void addsAMonthlyServiceForAListedCustomerOnTheChosenDay() {
        TestSupport.addCustomer("Ann Lee", "1 Main St", "Springfield", "80", 0, 1);
        SubActivity activity = TestSupport.openSection(5);
        ((Spinner) activity.findViewById(R.id.sRepairsCustomers)).setSelection(1);
        ((WheelView) activity.findViewById(R.id.year)).setCurrentItem(1);
        ((WheelView) activity.findViewById(R.id.month)).setCurrentItem(0);
        ((WheelView) activity.findViewById(R.id.day)).setCurrentItem(30);
        // February's last day: the day wheel follows the month's length
        ((WheelView) activity.findViewById(R.id.month)).setCurrentItem(1);
        // GregorianCalendar months are 0-based, so 1 is February.
        int lastOfFebruary = new GregorianCalendar(NEXT_YEAR, 1, 1).getActualMaximum(Calendar.DAY_OF_MONTH);
        type(activity, R.id.etRepairsDescrition, "Brush walls");
        // Ticking repeat reveals the frequency radio group.
        activity.findViewById(R.id.cbRepairsRepeatTask).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rgRepairsRepeat).getVisibility());
        activity.findViewById(R.id.radioRepairsOnceAMonth).performClick();
        activity.findViewById(R.id.bRepairsAdd).performClick();

        assertEquals("Saved", lastToast());
        MatchRecord[] services = services();
        assertEquals(1, services.length);
        assertEquals("Ann Lee", services[0].getFullName());
        // The address is stored as street, city and state joined with ", ".
        assertEquals("1 Main St, Springfield, Alabama", services[0].getAddress());
        assertEquals(NEXT_YEAR + "-02-" + lastOfFebruary, services[0].getDate());
        assertEquals("Brush walls", services[0].getDescription());
        // Once a month is saved as 1.
        assertEquals(1, services[0].getRepeatFrequency());
        // My Route looks services up by the day's zero-padded date
        PoolDatabase db = new PoolDatabase(activity).open();
        // Finding the service by a Date shows that the lookup forms the same zero-padded
        // yyyy-MM-dd that the form saved.
        assertEquals("Ann Lee", db.getScheduledServices(new GregorianCalendar(NEXT_YEAR, 1, lastOfFebruary).getTime()).get(0).customerName);
        db.close();
    }

    @Test
    public void theListShowsEditsAndDeletesAService() {
        // Frequency 0 shows as Once a Week.
        insertService("Bob Ray", NEXT_YEAR + "-07-09", 0);
        SubActivity activity = TestSupport.openSection(5);
        ListView list = openList(activity, R.id.bServicesSearchFilterCleaningServices);
        View row = row(list, 0);
        assertEquals("Bob Ray", text(row, R.id.tvSearchRepairCustomerName));
        // The list shows the date as MM-dd-yyyy, while the database holds yyyy-MM-dd.
        assertEquals("07-09-" + NEXT_YEAR, text(row, R.id.tvSearchRepairDate));
        assertEquals(View.VISIBLE, row.findViewById(R.id.layoutSearchRepairRepeatTask).getVisibility());
        assertEquals("Once a Week", text(row, R.id.tvSearchRepairRepeatTask));

        Dialog dialog = tap(list, 0);
        DatePicker picker = dialog.findViewById(R.id.dpRepairsDialog);
        // The DatePicker month is 0-based, so 6 is July, matching the stored -07-.
        assertEquals(6, picker.getMonth());
        assertEquals(R.id.radioRepairsOnceAWeek, ((RadioGroup) dialog.findViewById(R.id.rgRepairsRepeat)).getCheckedRadioButtonId());
        // Month 10 is November, saved as -11-03.
        picker.updateDate(NEXT_YEAR, 10, 3);
        ((EditText) dialog.findViewById(R.id.etRepairsDialogDescription)).setText("Vacuum");
        dialog.findViewById(R.id.radioRepairsOnceAYear).performClick();
        dialog.findViewById(R.id.bRepiarsDialogUpdate).performClick();
        assertEquals("Updated", lastToast());
        MatchRecord service = services()[0];
        assertEquals(NEXT_YEAR + "-11-03", service.getDate());
        assertEquals("Vacuum", service.getDescription());
        assertEquals(3, service.getRepeatFrequency());
        // The list row refreshes after the update without being reopened.
        assertEquals("Once a Year", text(row(list, 0), R.id.tvSearchRepairRepeatTask));

        tap(list, 0).findViewById(R.id.bRepiarsDialogDelete).performClick();
        assertEquals("Deleted", lastToast());
        assertEquals(0, services().length);
        // After the last delete, the list shows its empty message.
        assertEquals("No Cleaning Services Available", ((TextView) activity.findViewById(R.id.tvListView)).getText().toString());
    }

    @Test
    public void aServiceNeedsACustomerAndStoresEachRepeatChoiceOrNone() {
        SubActivity activity = TestSupport.openSection(5);
        // No customer is picked, so the spinner check refuses the save.
        activity.findViewById(R.id.bRepairsAdd).performClick();
        assertEquals("Please select a customer", lastToast());
        // This switches to typing a name, which is then left empty.
        activity.findViewById(R.id.cbRepairsDifferentCustomer).performClick();
        activity.findViewById(R.id.bRepairsAdd).performClick();
        assertEquals("Please enter the customer name", lastToast());
        assertEquals(0, services().length);

        // Repeat stays ticked through the loop until the last round unticks it. That gives four
        // saves with frequencies 0 to 3 and one with none.
        activity.findViewById(R.id.cbRepairsRepeatTask).performClick();
        for (int i = 0; i <= REPEATS.length; i++) {
            // The box is clicked again each round after the first, so the loop relies on the form
            // clearing it after each save.
            if (i > 0) activity.findViewById(R.id.cbRepairsDifferentCustomer).performClick();
            type(activity, R.id.etRepairsCustomerName, "Cy " + i);
            if (i < REPEATS.length) activity.findViewById(REPEATS[i]).performClick();
            else activity.findViewById(R.id.cbRepairsRepeatTask).performClick();
            activity.findViewById(R.id.bRepairsAdd).performClick();
            assertEquals("Saved", lastToast());
        }
        MatchRecord[] services = services();
        assertEquals(5, services.length);
        for (int i = 0; i < services.length; i++) {
            assertEquals("Cy " + i, services[i].getFullName());
            // With repeat unticked, -1 is stored.
            assertEquals(i < REPEATS.length ? i : -1, services[i].getRepeatFrequency());
        }
    }

    @Test
    public void aServiceWithoutRepeatShowsNoFrequencyAndUncheckingRepeatStoresNone() {
        insertService("Dee Orr", NEXT_YEAR + "-01-02", -1);
        insertService("Eli Park", NEXT_YEAR + "-01-03", 2);
        SubActivity activity = TestSupport.openSection(5);
        ListView list = openList(activity, R.id.bServicesSearchFilterCleaningServices);
        // A frequency of -1 hides the repeat line.
        assertEquals(View.GONE, row(list, 0).findViewById(R.id.layoutSearchRepairRepeatTask).getVisibility());
        assertEquals("Once in 6 Months", text(row(list, 1), R.id.tvSearchRepairRepeatTask));
        // the list hands a row that showed a repeat back for reuse
        View reused = list.getAdapter().getView(0, row(list, 1), list);
        assertEquals(View.GONE, reused.findViewById(R.id.layoutSearchRepairRepeatTask).getVisibility());

        Dialog none = tap(list, 0);
        assertFalse(((CheckBox) none.findViewById(R.id.cbRepairsRepeatTask)).isChecked());
        none.findViewById(R.id.bRepiarsDialogUpdate).performClick();
        // Saving without changes keeps -1.
        assertEquals(-1, services()[0].getRepeatFrequency());

        Dialog sixMonths = tap(list, 1);
        CheckBox repeat = sixMonths.findViewById(R.id.cbRepairsRepeatTask);
        assertTrue(repeat.isChecked());
        // Unticking repeat hides the radio group and makes the update store -1, while the date
        // stays as it was.
        repeat.performClick();
        assertEquals(View.GONE, sixMonths.findViewById(R.id.rgRepairsRepeat).getVisibility());
        sixMonths.findViewById(R.id.bRepiarsDialogUpdate).performClick();
        assertEquals(-1, services()[1].getRepeatFrequency());
        assertEquals(NEXT_YEAR + "-01-03", services()[1].getDate());
    }

    @Test
    public void onTheThirtyFirstAServiceInAShorterMonthKeepsThatMonth() {
        // Fixes today at 31 January next year, so the day wheel starts on the 31st.
        ScheduleSteps.onDay(new GregorianCalendar(NEXT_YEAR, 0, 31), () -> {
            SubActivity activity = TestSupport.openSection(5);
            ((WheelView) activity.findViewById(R.id.month)).setCurrentItem(3);
            activity.findViewById(R.id.cbRepairsDifferentCustomer).performClick();
            type(activity, R.id.etRepairsCustomerName, "Fay Gill");
            activity.findViewById(R.id.bRepairsAdd).performClick();
        });
        // The 31st clamps to April's last day, and the month is not pushed into May.
        assertEquals(NEXT_YEAR + "-04-30", services()[0].getDate());
    }

    /**
     * Writes through PoolDatabase directly, so no form checks apply and the row holds exactly the
     * given date and frequency.
     */
    private static void insertService(String name, String date, int repeat) {
        MatchRecord service = new MatchRecord();
        service.setFullName(name);
        service.setAddress("9 Bay Rd");
        service.setDate(date);
        service.setDescription("Clean");
        service.setRepeatFrequency(repeat);
        PoolDatabase db = new PoolDatabase(RuntimeEnvironment.getApplication()).open();
        db.insertScheduleService(service);
        db.close();
    }

    private static MatchRecord[] services() {
        // Assertions index this array in the order the rows were added.
        return TestSupport.db(PoolDatabase::getScheduleServices);
    }
}
