/*
 * Hosts two tab-like buttons that switch the fragment shown in containerServices between a form
 * for adding repeating work and the list of cleaning services. onCreateView marks the add button
 * as selected in yellow and shows the add form. After that, onClick swaps the selection, the text
 * colours and the content on each press.
 */
package com.dorraren.poolguypro.history;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import com.dorraren.poolguy.R;
import com.dorraren.poolguypro.model.BaseFragment;

public class ServicesTabFragment extends BaseFragment implements View.OnClickListener{
	
	// UI ELEMENTS
	private Button addFilterButton;
	private Button searchFilterButton;
 	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Clears any views already in the container before this layout is inflated into it.
		container.removeAllViews();
		View view = inflater.inflate(R.layout.services, container, false);
		addFilterButton = (Button) view.findViewById(R.id.bServicesAddFilterCleaningService);
		searchFilterButton = (Button) view.findViewById(R.id.bServicesSearchFilterCleaningServices);
		
		addFilterButton.setOnClickListener(this);
		searchFilterButton.setOnClickListener(this);
		
		// Starts with the add button highlighted, matching the add form shown next.
		addFilterButton.setSelected(true);
		addFilterButton.setTextColor(getResources().getColor(R.color.yellow));
		showAddService();
		return view;
	}
	
	@Override
	public void onClick(View view) { 
		// Each press marks the pressed button as selected in yellow, resets the other to white,
		// then replaces the container's content. Pressing the current tab again just recreates its
		// fragment.
		switch (view.getId()) {
			case R.id.bServicesAddFilterCleaningService: addFilterButton.setSelected(true); searchFilterButton.setSelected(false); addFilterButton.setTextColor(getResources().getColor(R.color.yellow)); searchFilterButton.setTextColor(Color.WHITE); showAddService(); break;
			case R.id.bServicesSearchFilterCleaningServices: addFilterButton.setSelected(false); searchFilterButton.setSelected(true); addFilterButton.setTextColor(Color.WHITE); searchFilterButton.setTextColor(getResources().getColor(R.color.yellow)); showServiceList(); break;
		}
	}

	private void showAddService() {
		FragmentTransaction fragmentTransaction = activity.getSupportFragmentManager().beginTransaction();
		
		// A new fragment instance is created by class name on each call. replace removes whatever
		// fragment the container held, with a fade between the two.
		Fragment fragment = Fragment.instantiate(activity, AddRepeatingRepairFragment.class.getName());
		fragmentTransaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
		fragmentTransaction.replace(R.id.containerServices, fragment);
		fragmentTransaction.commit();
	}
	
	private void showServiceList() {
		FragmentTransaction fragmentTransaction = activity.getSupportFragmentManager().beginTransaction();
		
		// Same transaction as showAddService, but it loads the cleaning services list instead.
		Fragment fragment = Fragment.instantiate(activity, CleaningServicesListFragment.class.getName());
		fragmentTransaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
		fragmentTransaction.replace(R.id.containerServices, fragment);
		fragmentTransaction.commit();
	}
}
