/*
 * Exercises the two sort dialogs of Settings by sending touch events to their TouchInterceptor
 * list. It then checks the order in the list's adapter, the order stored once the dialog is closed
 * with Back, and the order of rows on the Pool Test pages. A drag is a press near a row's left
 * edge, a move and a release over another row, and the moved row lands just above the row it was
 * released on. The category and chemical orders are stored separately, and Pool Test follows both
 * while each reading keeps its own range and stored field.
 */
package com.dorraren.poolguypro.settings;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dorraren.poolguy.R;
import com.dorraren.poolguypro.SubActivity;
import com.dorraren.poolguypro.TestSupport;
import com.dorraren.poolguypro.records.TestResult;
import com.dorraren.poolguypro.utils.TouchInterceptor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The test category and chemical sort dialogs of Settings, and their use by Pool Test. */
@RunWith(RobolectricTestRunner.class)
public class SettingsSortOrderTest {
    /**
     * The default category order, as the dialog first lists it and as it is stored when nothing is
     * moved.
     */
    private static final List<String> CATEGORIES = Arrays.asList("Free Chlorine", "pH Value", "Salt Level",
            "Total Alkalinity", "Calcium Hardness", "Cyanuic Acid", "Phosphates", "TDS", "Filter Pressure");
    /**
     * The default order listed by the chemical sort dialog.
     */
    private static final List<String> CHEMICALS = Arrays.asList("Chlorine (Liquid)", "Chlorine (Di-Chloro)",
            "Chlorine (Tri-Chloro)", "Acid Muriatic", "Dry Acid", "Soda Ash", "Tabs", "Salt", "Water Clarifier",
            "Potassium", "Algacide", "Phosphate Remover", "Sodium Bicarbonate");

    @Test
    public void testCategoryOrderIsDraggedSavedAndUsedByPoolTest() {
        TouchInterceptor list = openSortDialog(TestSupport.openSection(8), R.id.ibSortTestResults);
        assertEquals(CATEGORIES, items(list));

        drag(list, 0, 3); // Free Chlorine released on Total Alkalinity lands just above it
        // Moving down, the row ends one place before the target's index: 0 onto 3 gives index 2,
        // because removing the row shifts the target up.
        List<String> order = Arrays.asList("pH Value", "Salt Level", "Free Chlorine", "Total Alkalinity",
                "Calcium Hardness", "Cyanuic Acid", "Phosphates", "TDS", "Filter Pressure");
        assertEquals(order, items(list));
        // The rows laid out on screen agree with the adapter for as many rows as fit.
        assertEquals(order.subList(0, list.getChildCount()), shownRows(list));
        close();
        // The order is stored when the dialog closes and is read back from the database.
        assertEquals(order, stored(true));

        SubActivity poolTest = TestSupport.openSection(3);
        // The first nine rows of the readings page follow the saved order; the tenth is Notes.
        assertEquals(order, labels(poolTest.findViewById(R.id.layoutTestResults)).subList(0, 9));

        list = openSortDialog(TestSupport.openSection(8), R.id.ibSortTestResults);
        assertEquals(order, items(list));
        drag(list, 5, 1); // Cyanuic Acid released on Salt Level
        close();
        // Moving up, the row takes the target's own index: 5 onto 1 puts Cyanuic Acid at index 1,
        // ahead of Salt Level.
        assertEquals(Arrays.asList("pH Value", "Cyanuic Acid", "Salt Level", "Free Chlorine", "Total Alkalinity",
                "Calcium Hardness", "Phosphates", "TDS", "Filter Pressure"), stored(true));
    }

    @Test
    public void chemicalOrderIsDraggedSavedAndUsedByPoolTest() {
        TouchInterceptor list = openSortDialog(TestSupport.openSection(8), R.id.ibSortChemicalRecords);
        assertEquals(CHEMICALS, items(list));

        drag(list, 1, 5); // Di-Chloro released on Soda Ash
        List<String> order = new ArrayList<>(CHEMICALS);
        // Removing index 1 and inserting at 4 models the drop onto row 5, just above Soda Ash.
        order.add(4, order.remove(1));
        assertEquals(order, items(list));
        close();
        assertEquals(order, stored(false));

        SubActivity poolTest = TestSupport.openSection(3);
        // Chemical rows are checked only after Next shows the chemical page.
        poolTest.findViewById(R.id.bPoolTestNext).performClick();
        TestSupport.idle();
        assertEquals(order, labels(poolTest.findViewById(R.id.layoutSortedChemicalRecords)));

        list = openSortDialog(TestSupport.openSection(8), R.id.ibSortChemicalRecords);
        assertEquals(order, items(list));
        drag(list, 6, 0); // Tabs released on the first row
        close();
        // A drop onto row 0 moves Tabs to the front.
        order.add(0, order.remove(6));
        assertEquals(order, stored(false));
    }

    @Test
    public void onlyAPressAtTheLeftEdgeMovesARow() {
        TouchInterceptor list = openSortDialog(TestSupport.openSection(8), R.id.ibSortTestResults);
        // Releasing on the pressed row, and pressing at x 200 instead of near the edge, both leave
        // the order unchanged, in the list and in storage.
        drag(list, 2, 2); // released on its own row
        swipe(list, 200, 0, 4); // pressed away from the left edge
        assertEquals(CATEGORIES, items(list));
        close();
        assertEquals(CATEGORIES, stored(true));
    }

    @Test
    public void eachSortDialogKeepsItsOwnOrderWhenBothAreSaved() {
        SubActivity settings = TestSupport.openSection(8);
        // Both dialogs get the same drag of 0 onto 3, and each list's first item ends at index 2
        // in its own stored order, so saving one does not overwrite the other.
        drag(openSortDialog(settings, R.id.ibSortTestResults), 0, 3);
        close();
        drag(openSortDialog(settings, R.id.ibSortChemicalRecords), 0, 3);
        close();
        List<String> categories = new ArrayList<>(CATEGORIES);
        categories.add(2, categories.remove(0));
        List<String> chemicals = new ArrayList<>(CHEMICALS);
        chemicals.add(2, chemicals.remove(0));
        assertEquals(categories, items(openSortDialog(settings, R.id.ibSortTestResults)));
        close();
        assertEquals(categories, stored(true));
        assertEquals(chemicals, stored(false));
    }

    @Test
    public void poolTestChecksAndStoresEachReadingAsItsOwnCategoryInTheSavedOrder() {
        TestSupport.addCustomer("Ann Lee", "1 Main St", "Springfield", "100", 0, 1);
        // With pH Value first, row 0 is pH and row 1 is Free Chlorine, so the checks below show
        // that the range follows the category, not the row position.
        drag(openSortDialog(TestSupport.openSection(8), R.id.ibSortTestResults), 1, 0); // pH Value first
        close();

        SubActivity poolTest = TestSupport.openSection(3);
        ViewGroup rows = poolTest.findViewById(R.id.layoutTestResults);
        reading(rows, 0).setText("9");
        reading(rows, 1).setText("2");
        // pH 9 is outside 7.2 to 7.8, so child 2 of row 0 shows the range; free chlorine 2 is in
        // range, and its child 2 is GONE.
        TextView phError = (TextView) ((ViewGroup) rows.getChildAt(0)).getChildAt(2);
        assertEquals(View.VISIBLE, phError.getVisibility());
        assertEquals("Correct Range : 7.2 - 7.8 ppm", phError.getText().toString());
        assertEquals(View.GONE, ((ViewGroup) rows.getChildAt(1)).getChildAt(2).getVisibility());

        poolTest.findViewById(R.id.bPoolTestNext).performClick();
        TestSupport.idle();
        poolTest.findViewById(R.id.bPoolTestSubmit).performClick();
        ListView pools = ShadowDialog.getLatestDialog().findViewById(R.id.lvPoolTest);
        pools.performItemClick(pools.getAdapter().getView(0, null, pools), 0, 0);
        // The stored result keeps each reading in its own category's field, whatever the screen
        // order.
        TestResult stored = TestSupport.testResults("")[0];
        assertEquals(9.0, stored.getPhValue(), 0);
        assertEquals(2.0, stored.getFreeChlorine(), 0);
    }

    private static EditText reading(ViewGroup rows, int row) {
        // Child 1 of a reading row is a group whose child 0 is the text box.
        return (EditText) ((ViewGroup) ((ViewGroup) rows.getChildAt(row)).getChildAt(1)).getChildAt(0);
    }

    private static TouchInterceptor openSortDialog(SubActivity settings, int buttonId) {
        TestSupport.shown(settings).getView().findViewById(buttonId).performClick();
        TestSupport.idle();
        return ShadowDialog.getLatestDialog().findViewById(R.id.lvSortList);
    }

    /** Closes the latest dialog as the Back key does. */
    private static void close() {
        ShadowDialog.getLatestDialog().onBackPressed();
        TestSupport.idle();
    }

    /** Presses a row by its left edge, moves the finger onto another row and lifts it there. */
    private static void drag(TouchInterceptor list, int row, int ontoRow) {
        // An x of 10 is the press near the left edge that the tests show starts a move, where 200
        // does not.
        swipe(list, 10, row, ontoRow);
    }

    /** Presses the middle of a row at x, moves the finger to the middle of another row and lifts it there. */
    private static void swipe(TouchInterceptor list, float x, int row, int ontoRow) {
        // Row height comes from the first child, so rows must be of equal height and the list must
        // be at its top. The y value is the middle of a row, so row 3 is pressed at 3.5 row
        // heights.
        int h = list.getChildAt(0).getHeight();
        long t = SystemClock.uptimeMillis();
        // Down, move and up share one start time, are spaced 50 ms apart, use the same x and carry
        // no meta state.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, row * h + h / 2f, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x, ontoRow * h + h / 2f, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x, ontoRow * h + h / 2f, 0));
        TestSupport.idle();
    }

    private static List<String> items(TouchInterceptor list) {
        List<String> items = new ArrayList<>();
        // Reads the adapter's items, so rows that are not laid out are included, unlike shownRows.
        for (int i = 0; i < list.getCount(); i++) items.add((String) list.getItemAtPosition(i));
        return items;
    }

    private static List<String> shownRows(TouchInterceptor list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Reads each laid-out row's category text, so only rows that fit on screen are listed.
            rows.add(((TextView) list.getChildAt(i).findViewById(R.id.tvTestResultCategory)).getText().toString());
        }
        return rows;
    }

    /** The title of each row of a Pool Test page, in screen order. */
    private static List<String> labels(ViewGroup page) {
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < page.getChildCount(); i++) {
            labels.add(((TextView) ((ViewGroup) page.getChildAt(i)).getChildAt(0)).getText().toString());
        }
        return labels;
    }

    private static List<String> stored(boolean testCategories) {
        // true reads the test category sort order and false the chemical one, through
        // TestSupport's database access.
        return Arrays.asList(TestSupport.db(d -> testCategories ? d.getTestCategorySortOrder() : d.getChemicalSortOrder()));
    }
}
