/*
 * Hosts the section screens behind a row of tabs. setupTabs registers ten NavTab entries with a
 * TabController, each pairing a button with a fragment class and its unselected and selected
 * drawables, and selectInitialTab picks one from the SELECTION extra sent by MainActivity.
 * onCreate sets the orientation from the physical screen shape and reads the extra. It must call
 * setupTabs before selectInitialTab, because the latter uses the controller the former creates.
 * Pressing back with an empty fragment back stack reopens MainActivity and finishes this one.
 */
package com.dorraren.poolguypro;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.google.android.gms.ads.AdView;
import com.dorraren.poolguy.R;
import com.dorraren.poolguypro.history.ChemicalPricesFragment;
import com.dorraren.poolguypro.history.CustomersFragment;
import com.dorraren.poolguypro.history.HistoryFragment;
import com.dorraren.poolguypro.history.MyRouteFragment;
import com.dorraren.poolguypro.history.PoolTestFragment;
import com.dorraren.poolguypro.history.ProfitLossFragment;
import com.dorraren.poolguypro.history.RepairsFragment;
import com.dorraren.poolguypro.history.ServicesTabFragment;
import com.dorraren.poolguypro.history.SettingsFragment;
import com.dorraren.poolguypro.model.BaseActivity;
import com.dorraren.poolguypro.utils.NavTab;
import com.dorraren.poolguypro.utils.TabController;

public class SubActivity extends BaseActivity
{

    /**
     * Section index 0 to 8 from the SELECTION extra; any other value leaves selectInitialTab
     * selecting nothing.
     */
    private int selectedSection;

    //Banner Ad

    private AdView adView;

    //Create TabController instance, with tab items
    private void setupTabs()
    {
        tabController = new TabController(this);

        // The home tab is registered with no fragment class; what selecting it does is left to
        // NavTab and TabController.
        tabController.registerTab(R.id.tabHome, new NavTab(this, null, (Button) findViewById(R.id.tabHome), R.drawable.home_tab_unselected, R.drawable.home_tab_selected));
        tabController.registerTab(R.id.tabMyPools, new NavTab(this, MyRouteFragment.class, (Button) findViewById(R.id.tabMyPools), R.drawable.my_route_tab_unselected, R.drawable.my_route_tab_selelcted));
        tabController.registerTab(R.id.tabChemicals, new NavTab(this, ChemicalPricesFragment.class, (Button) findViewById(R.id.tabChemicals), R.drawable.chemicals_tab_unselected, R.drawable.chemicals_tab_selected));
        tabController.registerTab(R.id.tabCustomers, new NavTab(this, CustomersFragment.class, (Button) findViewById(R.id.tabCustomers),R.drawable.customers_tab_unselected, R.drawable.customers_tab_selected));
        tabController.registerTab(R.id.tabPoolTest, new NavTab(this, PoolTestFragment.class, (Button) findViewById(R.id.tabPoolTest), R.drawable.pool_test_tab_unselected, R.drawable.pool_test_tab_selected));
        tabController.registerTab(R.id.tabScheduleRepairs, new NavTab(this, RepairsFragment.class, (Button) findViewById(R.id.tabScheduleRepairs), R.drawable.repair_tab_unselected, R.drawable.repair_tab_selected));
        tabController.registerTab(R.id.tabScheduleServices, new NavTab(this, ServicesTabFragment.class, (Button) findViewById(R.id.tabScheduleServices), R.drawable.services_tab_unselected, R.drawable.services_tab_selected));
        tabController.registerTab(R.id.tabHistory, new NavTab(this, HistoryFragment.class, (Button) findViewById(R.id.tabHistory), R.drawable.history_tab_unselected, R.drawable.history_tab_selected));
        tabController.registerTab(R.id.tabProfitAndLoss, new NavTab(this, ProfitLossFragment.class, (Button) findViewById(R.id.tabProfitAndLoss), R.drawable.profits_tab_unselected, R.drawable.profits_tab_selected));
        tabController.registerTab(R.id.tabSettings, new NavTab(this, SettingsFragment.class, (Button) findViewById(R.id.tabSettings), R.drawable.settings_tab_unselected, R.drawable.settings_tab_selected));
    }

    private void selectInitialTab()
    {
        // Cases mirror MainActivity's numbering, where 6 maps to the history tab; the home tab is
        // never chosen here.
        switch(selectedSection)
        {
            case 0:
                tabController.selectTab(R.id.tabMyPools, null);
                break;

            case 1:
                tabController.selectTab(R.id.tabCustomers, null);
                break;

            case 2:
                tabController.selectTab(R.id.tabChemicals, null);
                break;

            case 3:
                tabController.selectTab(R.id.tabPoolTest, null);
                break;

            case 4:
                tabController.selectTab(R.id.tabScheduleRepairs, null);
                break;

            case 5:
                tabController.selectTab(R.id.tabScheduleServices, null);
                break;

            case 6:
                tabController.selectTab(R.id.tabHistory, null);
                break;

            case 7:
                tabController.selectTab(R.id.tabProfitAndLoss, null);
                break;

            case 8:
                tabController.selectTab(R.id.tabSettings, null);
                break;
        }
    }

    //Getting size of device screen for orientation

    private void setOrientationByScreenRatio()
    {
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);

        // Dividing pixels by dots per inch gives the physical height and width in inches; for
        // example, 1080 by 1920 pixels at 420 dpi gives about 2.57 by 4.57 inches, so width is
        // smaller and portrait is requested.
        float scaleOfHeight = metrics.heightPixels / metrics.ydpi;
        float widthToHeightRatio = metrics.widthPixels / metrics.xdpi;

        // Equal width and height fall through to landscape.
        if (widthToHeightRatio < scaleOfHeight)
        {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        else
        {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    // Hides the banner ad
    @Override
    protected void refreshFragments()
    {
        super.refreshFragments();
        // Unlike MainActivity, the ad is hidden on every refresh, not only in the pro version.
        adView.setVisibility(View.GONE);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView( R.layout.fragment_main);

        // Runs before the tabs are built, since requesting a different orientation can recreate
        // the activity.
        setOrientationByScreenRatio();
        adView = (AdView) findViewById(R.id.mainAdView);

        // Get extra
        selectedSection = getIntent().getExtras().getInt("SELECTION");

        setupTabs();
        selectInitialTab();

        loadBannerAd(adView);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {// Back with an empty back stack returns to the main screen
        // In both cases the key is still passed on to super.onKeyDown below.
        if (keyCode == KeyEvent.KEYCODE_BACK && getSupportFragmentManager().getBackStackEntryCount() == 0)
        {
            // MainActivity finished itself when it opened this screen, so it is started again
            // rather than returned to.
            startActivity(new Intent(this, MainActivity.class));
            finish();
        }

        return super.onKeyDown(keyCode, event);
    }
}
