/*
 * Switches a repairs screen between adding a repair and listing repairs: two tab buttons swap
 * AddRepairFragment and RepairsListFragment into the containerRepairs area, marking the active tab
 * selected in yellow and the other in white. Both child fragments are created once per view in
 * onCreateView and reused, and the add page is shown first.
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

public class RepairsFragment extends BaseFragment implements View.OnClickListener {

	private Button addTabButton;
	private Button searchTabButton;
	private Fragment addRepairFragment;
	private Fragment searchRepairFragment;

	/**
	 * Each show method replaces the container's content with a fade and commits right away.
	 */
	private void showAddRepair() {
		FragmentTransaction fragmentTransaction = activity.getSupportFragmentManager().beginTransaction();
		fragmentTransaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
		fragmentTransaction.replace(R.id.containerRepairs, addRepairFragment);
		fragmentTransaction.commit();
	}

	private void showRepairList() {
		FragmentTransaction fragmentTransaction = activity.getSupportFragmentManager().beginTransaction();
		fragmentTransaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
		fragmentTransaction.replace(R.id.containerRepairs, searchRepairFragment);
		fragmentTransaction.commit();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The container is emptied first; the inflated view is returned unattached for the
		// fragment manager to add.
		container.removeAllViews();
		View view = inflater.inflate(R.layout.repairs, container, false);

		addTabButton = (Button) view.findViewById(R.id.bRepairsAddRepairTab);
		searchTabButton = (Button) view.findViewById(R.id.bRepairsSearchRepairTab);
		addTabButton.setOnClickListener(this);
		searchTabButton.setOnClickListener(this);
		// The add tab starts selected to match the page shown at the end of this method; the
		// search tab keeps its layout styling.
		addTabButton.setSelected(true);
		addTabButton.setTextColor(getResources().getColor(R.color.yellow));
		addRepairFragment = Fragment.instantiate(activity,
				AddRepairFragment.class.getName());
		searchRepairFragment = Fragment.instantiate(activity,
				RepairsListFragment.class.getName());
		showAddRepair();

		return view;
	}

	@Override
	public void onClick(View v) {

		// Each tab keeps its selected state and text color in step; clicking the active tab puts
		// the same page in again.
		switch (v.getId()) {
		case R.id.bRepairsAddRepairTab:
			addTabButton.setSelected(true);
			searchTabButton.setSelected(false);
			addTabButton.setTextColor(getResources().getColor(R.color.yellow));
			searchTabButton.setTextColor(Color.WHITE);
			showAddRepair();
			break;

		case R.id.bRepairsSearchRepairTab:
			addTabButton.setSelected(false);
			searchTabButton.setSelected(true);
			addTabButton.setTextColor(Color.WHITE);
			searchTabButton.setTextColor(getResources().getColor(R.color.yellow));
			showRepairList();
			break;
		}
	}
}
