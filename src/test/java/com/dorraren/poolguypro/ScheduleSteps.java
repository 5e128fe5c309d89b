package com.dorraren.poolguypro;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dorraren.poolguy.R;

import org.robolectric.shadows.ShadowDialog;

/** Steps shared by RepairsTest and CleaningServicesTest: the list tab, its rows and the form's fields. */
final class ScheduleSteps {
    private ScheduleSteps() {
    }

    /** Clicks the list tab (Repairs List or the services' list) and returns the list it shows. */
    static ListView openList(SubActivity activity, int tabButton) {
        activity.findViewById(tabButton).performClick();
        TestSupport.idle();
        return activity.findViewById(R.id.listView);
    }

    static View row(ListView list, int position) {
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
}
