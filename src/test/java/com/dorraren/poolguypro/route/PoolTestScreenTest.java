/*
 * Drives the Pool Test section through Robolectric. Readings are typed into the first page's rows,
 * which are found by their label text. Next moves to the chemical page, where the wheels are
 * turned, and Submit opens a pool dialog whose item click stores the test. Stored results are then
 * read back through TestSupport and PoolDatabase to check each reading and each chemical amount.
 * The row helpers depend on the row layouts: a reading row holds a label, an entry group (text box
 * at child 0, tick or cross at child 2) and a range text, and a chemical row holds a label and a
 * wheel.
 */
package com.dorraren.poolguypro.route;

import static com.dorraren.poolguypro.TestSupport.addCustomer;
import static com.dorraren.poolguypro.TestSupport.db;
import static com.dorraren.poolguypro.TestSupport.idle;
import static com.dorraren.poolguypro.TestSupport.lastToast;
import static com.dorraren.poolguypro.TestSupport.openSection;
import static com.dorraren.poolguypro.TestSupport.testResults;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dorraren.poolguy.R;
import com.dorraren.poolguypro.MainActivity;
import com.dorraren.poolguypro.SubActivity;
import com.dorraren.poolguypro.model.PoolDatabase;
import com.dorraren.poolguypro.records.TestResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import kankan.wheel.widget.WheelView;

/** The Pool Test screen, its readings and chemical pages and the pool dialog. */
@RunWith(RobolectricTestRunner.class)
public class PoolTestScreenTest {

    static String today() {
        // A fixed US locale and the yyyy-MM-dd pattern are used, the same form as the stored date
        // compared against it, so the check does not depend on the device locale.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
    }

    static String text(View v) {
        return ((TextView) v).getText().toString();
    }

    /** The row under a label in a page's list of rows (readings: label, entry, range text; chemicals: label, wheel). */
    static ViewGroup row(Activity a, int rowsId, String label) {
        // Rows are matched on the exact text of their first child, so labels must be spelled as
        // the screen spells them, such as "Cyanuic Acid"; a missing label fails the test with an
        // AssertionError instead of returning null.
        ViewGroup rows = a.findViewById(rowsId);
        for (int i = 0; i < rows.getChildCount(); i++) {
            ViewGroup row = (ViewGroup) rows.getChildAt(i);
            if (text(row.getChildAt(0)).equals(label)) return row;
        }
        throw new AssertionError("no row " + label);
    }

    static List<String> labels(Activity a, int rowsId) {
        ViewGroup rows = a.findViewById(rowsId);
        List<String> labels = new ArrayList<>();
        // Collects child 0 of every row in screen order, which is how the tests compare the
        // arranged order with a saved sort order.
        for (int i = 0; i < rows.getChildCount(); i++) labels.add(text(((ViewGroup) rows.getChildAt(i)).getChildAt(0)));
        return labels;
    }

    static void type(Activity a, String label, String value) {
        // The Notes row holds its text box directly at child 1, while each reading row wraps it in
        // a group at child 1 whose child 0 is the box; setting the text is enough for the tick and
        // range to update, as the checks made right after typing show.
        ViewGroup row = row(a, R.id.layoutTestResults, label);
        ((EditText) (label.equals("Notes") ? row.getChildAt(1) : ((ViewGroup) row.getChildAt(1)).getChildAt(0))).setText(value);
    }

    /** R.drawable.tick or R.drawable.cross as shown beside the field, 0 when hidden. */
    static int mark(Activity a, String label) {
        // Child 2 of the entry group is the mark image. Robolectric's shadow of its drawable gives
        // the resource it was created from, so a shown tick compares equal to R.drawable.tick, and
        // any visibility other than VISIBLE yields 0.
        ImageView mark = (ImageView) ((ViewGroup) row(a, R.id.layoutTestResults, label).getChildAt(1)).getChildAt(2);
        return mark.getVisibility() == View.VISIBLE ? shadowOf(mark.getDrawable()).getCreatedFromResId() : 0;
    }

    static String rangeText(Activity a, String label) {
        // Any visibility other than VISIBLE gives null, so one helper can check both that the
        // range is hidden and what it says when shown.
        View range = row(a, R.id.layoutTestResults, label).getChildAt(2);
        return range.getVisibility() == View.VISIBLE ? text(range) : null;
    }

    /** Turns a chemical's wheel to an item and returns the text the wheel then shows. */
    static String spin(Activity a, String chemical, int item) {
        // The wheel is child 1 of the chemical row, and the wheel's own child 1 is read as the
        // text shown after setCurrentItem; item 5 of Chlorine (Liquid), for example, reads "1 1/4
        // gallons".
        WheelView wheel = (WheelView) row(a, R.id.layoutSortedChemicalRecords, chemical).getChildAt(1);
        wheel.setCurrentItem(item);
        return text(wheel.getChildAt(1));
    }

    static void click(Activity a, int id) {
        // Each click is followed by TestSupport's idle before the next check reads the screen, as
        // every screen change in these tests is.
        a.findViewById(id).performClick();
        idle();
    }

    /** The stored chemical_record of a test result, as the column sums of PoolDatabase's report query. */
    static List<Double> chemicalRecord(int testResultId) {
        List<Double> amounts = new ArrayList<>();
        // Each row of the report query yields one amount from its first cell, so the list keeps
        // the query's column order; the test_result_id filter limits the sums to the one stored
        // result.
        for (String[] row : db(d -> d.getChemicalTotalsWhere(" WHERE test_result_id = " + testResultId)).getExpenseRows()) amounts.add(Double.valueOf(row[0]));
        return amounts;
    }

    @Test
    public void submitStoresReadingsAndChemicalsForThePoolChosenInTheDialog() {
        // Two customers are added so the dialog must offer a choice; the pool of the second
        // customer is the one picked and checked below.
        addCustomer("Zoe Young", "9 Elm St", "Tampa", "100", 0, 1);
        int poolId = addCustomer("Adam Brook", "1 Oak Rd", "Miami", "120", 3, 2);
        SubActivity a = openSection(3);

        type(a, "Free Chlorine", "2.5");
        // 2.5 lies inside the free chlorine range and 8.1 outside the pH range, so one tick and
        // one cross are shown.
        assertEquals(R.drawable.tick, mark(a, "Free Chlorine"));
        type(a, "pH Value", "8.1");
        assertEquals(R.drawable.cross, mark(a, "pH Value"));
        // Label and value pairs are typed in turn; the Notes entry goes through the direct text
        // box branch of type.
        String[] readings = {"Salt Level", "3200", "Total Alkalinity", "100", "Calcium Hardness", "300", "Cyanuic Acid", "60",
                "Phosphates", "0", "TDS", "900", "Filter Pressure", "15", "Notes", "Cloudy water"};
        for (int i = 0; i < readings.length; i += 2) type(a, readings[i], readings[i + 1]);

        click(a, R.id.bPoolTestNext);
        assertEquals("Chemical Report", text(a.findViewById(R.id.tvPoolTestTitle)));
        String[] wheels = {"Chlorine (Liquid)", "5", "1 1/4 gallons", "Chlorine (Di-Chloro)", "3", "1 1/2 lb", "Chlorine (Tri-Chloro)", "4", "2 lb",
                "Acid Muriatic", "6", "1 1/2 gallons", "Dry Acid", "1", "1/2 lb", "Soda Ash", "7", "3 1/2 lb", "Tabs", "2", "2", "Salt", "3", "3",
                "Water Clarifier", "4", "8 oz", "Potassium", "1", "2 oz", "Algacide", "5", "10 oz", "Phosphate Remover", "6", "12 oz",
                "Sodium Bicarbonate", "9", "4 1/2 lb"};
        // Each triple is a chemical, a wheel item and the text that item shows. The shown amounts
        // become the stored numbers below: "1 1/4 gallons" is read back as 1.25 and "8 oz" as 8.0.
        for (int i = 0; i < wheels.length; i += 3) assertEquals(wheels[i + 2], spin(a, wheels[i], Integer.parseInt(wheels[i + 1])));

        click(a, R.id.bPoolTestSubmit);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView pools = dialog.findViewById(R.id.lvPoolTest);
        // Both pools are listed, and the first row belongs to the customer added second, so the
        // list is not in the order the customers were added.
        assertEquals(2, pools.getAdapter().getCount());
        View first = pools.getAdapter().getView(0, null, pools);
        assertEquals("Adam Brook", text(first.findViewById(R.id.tvPoolTestDialogCustomerName)));
        // Only the start of the address line is checked: the street, then the city, each followed
        // by a comma and a space.
        assertTrue(text(first.findViewById(R.id.tvPoolTestDialogPoolAddress)).startsWith("1 Oak Rd, Miami, "));
        pools.performItemClick(first, 0, 0);
        idle();

        assertEquals("Saved", lastToast());
        // After saving, the screen starts MainActivity, and exactly one test result exists, tied
        // to the chosen pool rather than the other customer's.
        assertEquals(MainActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertEquals(1, testResults("").length);
        TestResult r = testResults("test_result.pool_id = " + poolId)[0];
        assertEquals(today(), r.getDate());
        assertEquals(2.5, r.getFreeChlorine(), 0);
        assertEquals(8.1, r.getPhValue(), 0);
        assertArrayEquals(new int[]{3200, 100, 300, 60, 0, 900, 15}, new int[]{r.getSaltLevel(), r.getTotalAlkalinity(),
                r.getCalciumHardness(), r.getCyanuricAcid(), r.getPhosphates(), r.getTds(), r.getFilterPressure()});
        assertEquals("Cloudy water", r.getNote());
        // columns: chlorine, di_chloro, tri_chloro, acid_muriatic, dry_acid, soda_ash, tabs, salt,
        // water_clarifier, potassium, algacide, phosphates, sodium_bicarbonate
        assertEquals(List.of(1.25, 1.5, 2.0, 1.5, 0.5, 3.5, 2.0, 3.0, 8.0, 2.0, 10.0, 12.0, 4.5), chemicalRecord(r.getTestResultId()));
    }

    @Test
    public void aReadingLeftAsALoneDecimalPointIsStoredAsZero() {
        addCustomer("Adam Brook", "1 Oak Rd", "Miami", "120", 3, 2);
        SubActivity a = openSection(3);
        // A lone "." is not a number, yet submitting still succeeds and saves 0 for that reading.
        type(a, "Free Chlorine", ".");
        click(a, R.id.bPoolTestNext);
        click(a, R.id.bPoolTestSubmit);
        ListView pools = ShadowDialog.getLatestDialog().findViewById(R.id.lvPoolTest);
        // With one customer, the only row is at position 0.
        pools.performItemClick(pools.getAdapter().getView(0, null, pools), 0, 0);
        idle();

        assertEquals("Saved", lastToast());
        assertEquals(0, testResults("")[0].getFreeChlorine(), 0);
    }

    @Test
    public void submitWithNoPoolsOnlySaysSo() {
        // No customers are added, so no pools exist: Submit only shows a toast, opens no dialog
        // and stores nothing.
        SubActivity a = openSection(3);
        click(a, R.id.bPoolTestNext);
        click(a, R.id.bPoolTestSubmit);

        assertEquals("No Pools Available", lastToast());
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(0, testResults("").length);
    }

    @Test
    public void rangeMarksFollowInclusiveBoundsAndHideWhenEmpty() {
        SubActivity a = openSection(3);
        // The free chlorine bounds of 1.0 and 3.0 are inclusive. A value of 3 gets a tick with the
        // range text hidden, while 3.1 and 0.9 each get a cross and show the range.
        type(a, "Free Chlorine", "3");
        assertEquals(R.drawable.tick, mark(a, "Free Chlorine"));
        assertNull(rangeText(a, "Free Chlorine"));
        type(a, "Free Chlorine", "3.1");
        assertEquals(R.drawable.cross, mark(a, "Free Chlorine"));
        assertEquals("Correct Range : 1.0 - 3.0 ppm", rangeText(a, "Free Chlorine"));
        type(a, "Free Chlorine", "0.9");
        assertEquals(R.drawable.cross, mark(a, "Free Chlorine"));
        // An entry that can't be read as a number, or an empty one, hides both the mark and the
        // range text.
        type(a, "Free Chlorine", ".");
        assertEquals(0, mark(a, "Free Chlorine"));
        assertNull(rangeText(a, "Free Chlorine"));
        // Phosphates have a single correct value, so the message reads "Correct Value" with one
        // number instead of a range.
        type(a, "Phosphates", "1");
        assertEquals("Correct Value : 0.0 ppm", rangeText(a, "Phosphates"));
        type(a, "Phosphates", "");
        assertEquals(0, mark(a, "Phosphates"));
        assertNull(rangeText(a, "Phosphates"));
    }

    @Test
    public void savedSortOrdersArrangeFieldsAndWheelsAndEachFieldKeepsItsOwnRange() {
        // Nine categories and thirteen chemicals are written straight to the database, each with
        // its list index as its position, in an order unlike the default; the database is closed
        // before the section opens.
        List<String> categories = List.of("Filter Pressure", "TDS", "Phosphates", "Cyanuic Acid", "Calcium Hardness",
                "Total Alkalinity", "Salt Level", "pH Value", "Free Chlorine");
        List<String> chemicals = List.of("Sodium Bicarbonate", "Salt", "Tabs", "Algacide", "Chlorine (Liquid)", "Acid Muriatic",
                "Dry Acid", "Soda Ash", "Water Clarifier", "Potassium", "Phosphate Remover", "Chlorine (Di-Chloro)", "Chlorine (Tri-Chloro)");
        PoolDatabase db = new PoolDatabase(RuntimeEnvironment.getApplication()).open();
        for (int i = 0; i < categories.size(); i++) db.insertTestCategorySortOrder(categories.get(i), i);
        for (int i = 0; i < chemicals.size(); i++) db.insertChemicalSortOrder(chemicals.get(i), i);
        db.close();
        SubActivity a = openSection(3);

        // Notes is not a sorted category and stays after the nine sorted ones.
        List<String> fields = new ArrayList<>(categories);
        fields.add("Notes");
        assertEquals(fields, labels(a, R.id.layoutTestResults));
        // Typing by label after the rows are rearranged shows that each field keeps its own range:
        // Total Alkalinity at 100 is in range, and Cyanuic Acid at 100 is outside 50 to 80.
        type(a, "Total Alkalinity", "100");
        assertEquals(R.drawable.tick, mark(a, "Total Alkalinity"));
        type(a, "Cyanuic Acid", "100");
        assertEquals("Correct Range : 50.0 - 80.0 ppm", rangeText(a, "Cyanuic Acid"));

        click(a, R.id.bPoolTestNext);
        assertEquals(chemicals, labels(a, R.id.layoutSortedChemicalRecords));
        // Going back to the first page retitles it, hides Submit with INVISIBLE, and still shows
        // the fields in the saved order.
        click(a, R.id.bPoolTestPrevious);
        assertEquals("Test Results", text(a.findViewById(R.id.tvPoolTestTitle)));
        assertEquals(View.INVISIBLE, a.findViewById(R.id.bPoolTestSubmit).getVisibility());
        assertEquals(fields, labels(a, R.id.layoutTestResults));
    }
}
