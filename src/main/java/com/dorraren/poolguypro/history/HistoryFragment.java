/*
 * Shows a three-row menu: Test Reports, Chemical Reports and Notes. Tapping a row replaces the
 * main fragment container with the matching screen, using a fade animation. The transaction is
 * added to the back stack, so Back returns to this menu.
 */
package com.dorraren.poolguypro.history;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dorraren.poolguy.R;
import com.dorraren.poolguypro.adapters.ReportsAdapter;
import com.dorraren.poolguypro.model.BaseFragment;
import com.dorraren.poolguypro.model.Option;

public class HistoryFragment extends BaseFragment implements AdapterView.OnItemClickListener {

    private ListView reportList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Clears anything the container already shows before this layout is inflated into it.
        container.removeAllViews();
        View v = inflater.inflate(R.layout.history, container, false);

        reportList = (ListView) v.findViewById(R.id.lvHistoryListOfReports);
        reportList.setOnItemClickListener(this);

        Option optionTestReports = new Option("Test Reports", R.drawable.pool_test_tab_selected);
        Option optionChemicalReports = new Option("Chemical Reports", R.drawable.chemicals_tab_selected);
        Option optionNotes = new Option("Notes", R.drawable.notes);
        // The order of this array sets the positions that onItemClick switches on: 0 for test
        // reports, 1 for chemical reports, 2 for notes.
        Option[] reports = {optionTestReports, optionChemicalReports, optionNotes};

        ReportsAdapter adapter = new ReportsAdapter(activity, R.layout.reports_row, reports);
        reportList.setAdapter(adapter);

        return v;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Fragment newFragment = null;
        // Covers positions 0 to 2, the three rows the adapter shows.
        switch (position) {
            case 0:
                newFragment = Fragment.instantiate(activity, HistoryReportsFragment.class.getName()); // test reports
                break;

            case 1:
                newFragment = Fragment.instantiate(activity, ChemicalReportFragment.class.getName());// chemical reports
                break;

            case 2:
                newFragment = Fragment.instantiate(activity, JournalFragment.class.getName());                 // notes
                break;
        }
        FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
        transaction.replace(R.id.mainFragmentContainer, newFragment);
        // Adding the transaction to the back stack lets Back undo the replace and show this menu
        // again.
        transaction.addToBackStack("History Report");
        transaction.commit();
    }
}
