/*
 * Base activity holding services shared by its fragments: analytics trackers, banner ads, a
 * progress dialog, one background server request and the pro subscription flag. onCreate builds
 * the settings helper, the subscription manager and the progress dialog, so showProgress and
 * hideProgress work only after onCreate. Each resume asks the subscription manager for status. A
 * positive answer, or a successful upgradeToPro, sets proVersion and calls refreshFragments so
 * attached BaseFragments can react. loadDataIfOnline starts a ServerRequestTask only when the
 * network is up; onLoadComplete and onLoadFailed close the dialog.
 */
package com.dorraren.poolguypro.model;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.dorraren.poolguy.R;
import com.dorraren.poolguypro.records.FormRequest;
import com.dorraren.poolguypro.utils.AppUtils;
import com.dorraren.poolguypro.utils.PoolSettings;
import com.dorraren.poolguypro.utils.ServerRequestTask;
import com.dorraren.poolguypro.utils.SubscriptionManager;
import com.dorraren.poolguypro.utils.SubscriptionManager.SubscriptionListener;
import com.dorraren.poolguypro.utils.TabController;

import java.util.HashMap;

public class BaseActivity extends FragmentActivity {

	/**
	 * Filled lazily by getTracker, holding at most one tracker per TrackerType.
	 */
	private HashMap<TrackerType, Tracker> trackers;
	protected TabController tabController;

	public enum Screen {
		MAIN_MENU, MY_ROUTE, CUSTOMERS, REPAIRS, PNL, POOL_TEST, CHEMICALS, REPORTS, SERVICES, SETTINGS, ABOUT
	}

	enum TrackerType {
		APP_TRACKER, GLOBAL_TRACKER
	};

	private static final String TAG = BaseActivity.class.getSimpleName();

	private PoolSettings dataHelper;
	private SubscriptionManager proUpgradeManager;
	private ServerRequestTask dataLoadTask;
	/**
	 * Starts false in the constructor; only the subscription callbacks set it, always to true.
	 */
	protected boolean proVersion;
	protected ProgressDialog progressDialog;

	public BaseActivity() {
		super();
		trackers = new HashMap<BaseActivity.TrackerType, Tracker>();
		proVersion = false;
	}

	/**
	 * Synchronized so two callers cannot both miss the map and build a second tracker for the same
	 * type. APP_TRACKER uses the app_tracker config, and the other type uses global_tracker.
	 */
	private synchronized Tracker getTracker(TrackerType type) {
		if (!trackers.containsKey(type)) {
			GoogleAnalytics analytics = GoogleAnalytics
					.getInstance(this);
			Tracker tracker;
			if (type == TrackerType.APP_TRACKER) {
				tracker = analytics.newTracker(R.xml.app_tracker);
			} else {
				tracker = analytics.newTracker(R.xml.global_tracker);
			}
			trackers.put(type, tracker);

		}
		return trackers.get(type);
	}

	/**
	 * Initializes the ads SDK on every call, then loads a default request into the given view.
	 */
	protected void loadBannerAd(AdView adView) {
		MobileAds.initialize(this);
		AdRequest.Builder adBuilder = new AdRequest.Builder();
		adView.loadAd(adBuilder.build());
	}

	public void trackScreen(Screen screen) {
		Tracker tracker = getTracker(TrackerType.APP_TRACKER);
		// The screen name is the enum constant's name, e.g. MY_ROUTE.
		tracker.setScreenName(screen.name());
		tracker.send(new HitBuilders.ScreenViewBuilder().build());
	}

	protected void loadDataIfOnline(FormRequest request) {
		if (AppUtils.isNetworkAvailable(this)) {
			// Kept in a field so onDestroy can cancel it; a later call replaces the reference, so
			// only the newest task is cancelled then.
			dataLoadTask = new ServerRequestTask(this);
			dataLoadTask.execute(request);
		} else {
			Toast.makeText(this, "Data connection is not available",
					Toast.LENGTH_SHORT).show();

		}
	}

	/**
	 * The uri argument is not used; finishing a load only closes the progress dialog.
	 */
	public void onLoadComplete(String uri) {
		hideProgress();
	}

	public void showProgress(String message) {
		progressDialog.setMessage(message);
		progressDialog.show();
	}

	public PoolSettings getDataHelper() {
		return dataHelper;
	}

	public TabController getTabNavigator() {
		return tabController;
	}

	public void hideProgress() {
		progressDialog.dismiss();
		
	}

	public boolean isProVersion() {
		return proVersion;
	}

	public void onLoadFailed() {
		hideProgress();
		
	}

	public void showLoading() {
		showProgress("Loading...");
		
	}

	// Lets every attached BaseFragment react to the pro status change
	protected void refreshFragments() {
		for (Fragment fragment : getSupportFragmentManager().getFragments()) {
			if (fragment instanceof BaseFragment) {
				((BaseFragment) fragment).onProStatusChanged();
			}
		}
	}
	public void upgradeToPro() {
		showProgress("Upgrading to pro version...");
		// The progress dialog stays up until one of the two callbacks runs, and both of them close
		// it.
		proUpgradeManager.subscribeMonthlyFee(new SubscriptionListener() {
			
			@Override
			public void onSubscribed() {
				Log.d(TAG, "Successfully upgraded to pro version");
				hideProgress();
				proVersion = true;
				refreshFragments();
				Toast.makeText(getApplicationContext(), "Thank you for upgrading to Pro Version", Toast.LENGTH_LONG).show();
			}
			
			@Override
			public void onNotSubscribed() {
				Log.e(TAG, "Failed to upgrade to pro version");
				hideProgress();
				Toast.makeText(getApplicationContext(), "Failed to upgrade to pro version", Toast.LENGTH_SHORT).show();
			}
		});
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		dataHelper = new PoolSettings(this);
		proUpgradeManager = new SubscriptionManager(this);
		progressDialog = new ProgressDialog(this);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (proUpgradeManager!= null)
			proUpgradeManager.release();
		// A request still running is cancelled with its screen, and its dialog closed
		if (dataLoadTask != null)
			dataLoadTask.cancel(true);
		if (progressDialog != null)
			progressDialog.dismiss();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Only a positive answer changes anything; a not-subscribed result leaves proVersion as it
		// was.
		proUpgradeManager.checkSubscription(new SubscriptionListener() {
			
			@Override
			public void onSubscribed() {
				proVersion = true;
				refreshFragments();
				
			}
			
			@Override
			public void onNotSubscribed() {
				
				
			}
		});
	}
}
