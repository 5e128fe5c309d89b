/*
 * Base fragment that keeps its BaseActivity host and routes progress display through it.
 * showProPrompt opens a full-screen dialog whose buy button starts the host's upgradeToPro, and
 * onResume closes that dialog once the host reports pro. The host calls onProStatusChanged after
 * setting the pro flag, and subclasses override it to react.
 */
package com.dorraren.poolguypro.model;

import androidx.fragment.app.Fragment;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import com.dorraren.poolguy.R;

public class BaseFragment extends Fragment {

	/**
	 * Set in onAttach; the cast there requires the host to be a BaseActivity.
	 */
	protected BaseActivity activity;
	private Dialog proDialog;

	protected void showProPrompt() {
		// Each call builds a new dialog and overwrites this field, so onResume can dismiss only
		// the latest one.
		proDialog = new Dialog(activity);
		proDialog.setContentView(R.layout.pro_version);
		proDialog.setTitle("Pro Version");
		proDialog.show();

		Button buyButton = (Button) proDialog.findViewById(R.id.bProVersion);
		Button cancelButton = (Button) proDialog.findViewById(R.id.bCancel);

		buyButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				activity.upgradeToPro();

			}
		});

		cancelButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				proDialog.dismiss();

			}
		});
		// Copies the shown dialog's window attributes and widens them to fill the screen in both
		// directions.
		WindowManager.LayoutParams params = new WindowManager.LayoutParams();
		params.copyFrom(proDialog.getWindow()
				.getAttributes());
		params.width = WindowManager.LayoutParams.MATCH_PARENT;
		params.height = WindowManager.LayoutParams.MATCH_PARENT;
		proDialog.getWindow().setAttributes(params);
		
		
	}

	// Resume callback: closes the pro prompt once the upgrade is active
	@Override
	public void onResume() {
		super.onResume();
		if (activity.isProVersion()) {
			if (proDialog != null && proDialog.isShowing()) {
				proDialog.dismiss();
			}
		}
	}

	// Attach callback: keeps the hosting activity
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = (BaseActivity) activity;
	}

	public void onLoadComplete(String uri) {
		hideProgress();

	}

	public BaseActivity getBaseActivity() {
		return activity;

	}
	private void hideProgress() {
		activity.hideProgress();
	}
	private void showLoadingMessage() {
		activity.showProgress("Loading...");
	}
	public void onLoadFailed() {
		hideProgress();
	}

	public void showLoading() {
		showLoadingMessage();
	}

	public void dismissLoading() {
		hideProgress();
	}
	protected void onProStatusChanged(){
		
	}
}
