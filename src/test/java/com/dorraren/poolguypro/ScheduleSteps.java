/*
 * Drives the schedule screens in tests: openList clicks a tab and returns the list it fills, row
 * and tap build and click rows of that list, text and type read and fill fields, and onDay pins
 * today's date around a block of steps.
 */
package com.dorraren.poolguypro;

import static org.mockito.Mockito.CALLS_REAL_METHODS;
import static org.mockito.Mockito.mockStatic;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dorraren.poolguy.R;

import org.mockito.MockedStatic;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

/** Steps shared by RepairsTest and CleaningServicesTest: the list tab, its rows, the form's fields and today's date. */
final class ScheduleSteps {
    private ScheduleSteps() {
    }

    /** Clicks the list tab (Repairs List or the services' list) and returns the list it shows. */
    static ListView openList(SubActivity activity, int tabButton) {
        activity.findViewById(tabButton).performClick();
        // Drains the main looper so the list that the tab shows exists before it is looked up.
        TestSupport.idle();
        return activity.findViewById(R.id.listView);
    }

    static View row(ListView list, int position) {
        // Builds a fresh row from the adapter with no recycled view, so it works even before the
        // list has laid out its children.
        return list.getAdapter().getView(position, null, list);
    }

    /** Taps a row and returns the edit dialog it opens. */
    static Dialog tap(ListView list, int position) {
        list.performItemClick(row(list, position), position, 0);
        return ShadowDialog.getLatestDialog();
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    static void type(SubActivity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Runs the steps with Calendar.getInstance() answering the given day, as if today were that day. */
    static void onDay(Calendar today, Runnable steps) {
        try (MockedStatic<Calendar> clock = mockStatic(Calendar.class, CALLS_REAL_METHODS)) {
            // Each call gets a clone, so code that moves the returned date cannot change the
            // pinned day for later calls; the static mock ends when the try block closes.
            clock.when(Calendar::getInstance).thenAnswer(call -> today.clone());
            steps.run();
        }
    }
}
