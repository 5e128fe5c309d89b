package com.dorraren.poolguypro.history;

import a.f.a.d;
import a.f.a.o;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.dorraren.poolguy.R;
import com.dorraren.poolguypro.model.BaseFragment;

/**
 * Two tabs sharing containerRepairs: add a repair, or the repair list. The add tab is shown first.
 */
public class RepairsFragment extends BaseFragment implements View.OnClickListener {

	private Button addTabButton;
	private Button searchTabButton;
	private d addRepairFragment;
	private d searchRepairFragment;

	/**
	 * Shows the add-repair page in containerRepairs with a fade.
	 */
	private void hideProgress() {
		o fragmentTransaction = activity.c().a();
		fragmentTransaction.a(android.R.anim.fade_in, android.R.anim.fade_out);
		fragmentTransaction.b(R.id.containerRepairs, addRepairFragment);
		fragmentTransaction.a();
	}

	/**
	 * Shows the repair list in containerRepairs with a fade.
	 */
	private void showLoadingMessage() {
		o fragmentTransaction = activity.c().a();
		fragmentTransaction.a(android.R.anim.fade_in, android.R.anim.fade_out);
		fragmentTransaction.b(R.id.containerRepairs, searchRepairFragment);
		fragmentTransaction.a();
	}

	@Override
	public View a(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		container.removeAllViews();
		View view = inflater.inflate(R.layout.repairs, container, false);

		addTabButton = (Button) view.findViewById(R.id.bRepairsAddRepairTab);
		searchTabButton = (Button) view.findViewById(R.id.bRepairsSearchRepairTab);
		addTabButton.setOnClickListener(this);
		searchTabButton.setOnClickListener(this);
		addTabButton.setSelected(true);
		addTabButton.setTextColor(u().getColor(R.color.yellow));
		// Both pages are created once per view and the same instances are reused on every tab
		// switch.
		addRepairFragment = d.a(activity,
				AddRepairFragment.class.getName());
		searchRepairFragment = d.a(activity,
				RepairsListFragment.class.getName());
		hideProgress();

		return view;
	}

	@Override
	public void onClick(View v) {

		// Each branch sets both buttons' selected state and color, so exactly one tab stays
		// highlighted in yellow.
		switch (v.getId()) {
		case R.id.bRepairsAddRepairTab:
			addTabButton.setSelected(true);
			searchTabButton.setSelected(false);
			addTabButton.setTextColor(u().getColor(R.color.yellow));
			searchTabButton.setTextColor(Color.WHITE);
			hideProgress();
			break;

		case R.id.bRepairsSearchRepairTab:
			addTabButton.setSelected(false);
			searchTabButton.setSelected(true);
			addTabButton.setTextColor(Color.WHITE);
			searchTabButton.setTextColor(u().getColor(R.color.yellow));
			showLoadingMessage();
			break;
		}
	}
}
