/*
 * Presents the home menu. Each section button goes to onClick, which records the screen through
 * trackScreen, then starts SubActivity with an int SELECTION extra naming the section and finishes
 * this activity. The About button instead opens a full-screen dialog and keeps the menu open. A
 * banner ad is loaded on creation, and refreshFragments swaps in the pro header image and hides
 * the ad when isProVersion returns true.
 */
package com.dorraren.poolguypro;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;

import com.google.android.gms.ads.AdView;
import com.dorraren.poolguy.R;
import com.dorraren.poolguypro.model.BaseActivity;

public class MainActivity extends BaseActivity implements View.OnClickListener
{
    private Button customersButton;
    private Button pnlButton;
    private Button reportsButton;
    private Button repairsButton;

    private Button myRouteButton;
    private Button poolTestButton;
    private Button servicesButton;

    private Button chemicalsButton;
    private Button settingsButton;
    private Button aboutButton;

    /**
     * Replaced by the pro header in refreshFragments.
     */
    private ImageView headerImage;

    //Banner Ad
    private AdView adView;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);

        //Retrieve Buttons on the main window
        customersButton = (Button) findViewById(R.id.bCustomers);
        pnlButton = (Button) findViewById(R.id.bPNL);
        repairsButton = (Button) findViewById(R.id.bScheduleRepairs);
        myRouteButton = (Button) findViewById(R.id.bMyRoute);
        poolTestButton = (Button) findViewById(R.id.bPoolTest);
        servicesButton = (Button) findViewById(R.id.bScheduleServices);
        chemicalsButton = (Button) findViewById(R.id.bChemicals);
        reportsButton = (Button) findViewById(R.id.bReports);
        settingsButton = (Button) findViewById(R.id.bSettings);
        aboutButton = (Button) findViewById(R.id.bAbout);
        headerImage = (ImageView) findViewById(R.id.ivAppHeader);

        //Ads banner
        adView = (AdView) findViewById(R.id.mainAdView);

        //Set event listeners for buttons
        customersButton.setOnClickListener(this);
        pnlButton.setOnClickListener(this);
        repairsButton.setOnClickListener(this);
        myRouteButton.setOnClickListener(this);
        poolTestButton.setOnClickListener(this);
        servicesButton.setOnClickListener(this);
        chemicalsButton.setOnClickListener(this);
        reportsButton.setOnClickListener(this);
        settingsButton.setOnClickListener(this);
        aboutButton.setOnClickListener(this);

        // The ad is requested on every creation; hiding it for the pro version happens in
        // refreshFragments.
        loadBannerAd(adView);
    }

    // In the pro version, shows the pro header and hides the banner ad
    @Override
    protected void refreshFragments()
    {
        super.refreshFragments();
        if (isProVersion())
        {
            headerImage.setImageDrawable(getResources().getDrawable(R.drawable.pool_guy_pro_header));
            adView.setVisibility(View.GONE);
        }
    }

    private void showAboutDialog()
    {
        // A new dialog is built on each tap and can be dismissed with back.
        Dialog dialog = new Dialog(this);
        dialog.setTitle("About Pool Guy");
        dialog.setContentView(R.layout.about);
        dialog.setCancelable(true);
        dialog.show();

        // The size is applied after show(); the copied attributes keep the dialog's other window
        // settings while width and height are widened to fill the screen.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;

        dialog.getWindow().setAttributes(lp);
    }

    @Override
    public void onClick(View v)
    {
        // -1 means no section was chosen, which covers the About button and any unlisted id, so no
        // activity is started for them.
        int selection = -1;

        switch(v.getId())
        {
            // The numbers 0 to 8 must match the cases in SubActivity.selectInitialTab; for
            // example, Reports sends 6, which selects the history tab there.
            case R.id.bMyRoute:
                trackScreen(Screen.MY_ROUTE);
                selection = 0;
                break;

            case R.id.bCustomers:
                trackScreen(Screen.CUSTOMERS);
                selection = 1;
                break;

            case R.id.bChemicals:
                trackScreen(Screen.CHEMICALS);
                selection = 2;
                break;

            case R.id.bPoolTest:
                trackScreen(Screen.POOL_TEST);
                selection = 3;
                break;

            case R.id.bScheduleRepairs:
                trackScreen(Screen.REPAIRS);
                selection = 4;
                break;

            case R.id.bScheduleServices:
                trackScreen(Screen.SERVICES);
                selection = 5;
                break;

            case R.id.bReports:
                trackScreen(Screen.REPORTS);
                selection = 6;
                break;

            case R.id.bPNL:
                trackScreen(Screen.PNL);
                selection = 7;
                break;

            case R.id.bSettings:
                trackScreen(Screen.SETTINGS);
                selection = 8;
                break;

            case R.id.bAbout:
                trackScreen(Screen.ABOUT);
                showAboutDialog();
                break;

        }



        // Open the selected section and close the main screen
        if(selection != -1)
        {
            Bundle extras = new Bundle();
            extras.putInt("SELECTION", selection);

            Intent intent = new Intent(this, SubActivity.class);
            intent.putExtras(extras);
            startActivity(intent);
            // Finishing removes the menu from the back stack; SubActivity starts it again when
            // back is pressed with no fragments stacked.
            finish();
        }
    }
}
