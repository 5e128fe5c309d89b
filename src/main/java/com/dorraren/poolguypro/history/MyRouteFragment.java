/*
 * Shows one day's work list in one of three modes, held in mode: pool test stops, scheduled
 * repairs or cleaning services. The arrows step calendar and dayOffset by whole days. refreshList
 * then reloads the list for the current mode, and onResume and a pro-status change trigger the
 * same reload. Without the pro version only today's list loads; any other day shows the
 * pro-version layout. Tapping a pool test stop selects that pool and opens the pool test tab.
 * Tapping a repair or service asks for confirmation, then deletes the repair or reschedules the
 * service and reloads the list.
 */
package com.dorraren.poolguypro.history;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dorraren.poolguy.R;
import com.dorraren.poolguypro.adapters.RouteStopAdapter;
import com.dorraren.poolguypro.model.BaseFragment;
import com.dorraren.poolguypro.model.ListItem;
import com.dorraren.poolguypro.model.PoolDatabase;
import com.dorraren.poolguypro.records.MatchRecord;
import com.dorraren.poolguypro.records.UserAccount;
import com.dorraren.poolguypro.utils.AppUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class MyRouteFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {

    // 0 = pool tests, 1 = repairs, 2 = cleaning services
    private int mode = 0;
    /**
     * The viewed day. It starts at the current moment and moves only by whole days, so queries
     * receive today's time of day on the viewed date.
     */
    private Calendar calendar = Calendar.getInstance();
    /**
     * Net number of days away from today; 0 means today. For example, left twice and right once
     * gives -1.
     */
    private int dayOffset = 0;
    private TextView dayOfWeekText;
    private TextView dateText;
    private TextView backgroundText;
    private ListView routeList;
    private ImageButton leftArrow;
    private ImageButton rightArrow;
    private Button poolTestsTab;
    private Button repairsTab;
    private Button servicesTab;
    private Button cancelButton;
    private Button proVersionButton;
    private View proVersionLayout;
    /**
     * Each of the three lists holds the items last loaded for its mode. onItemClick indexes into
     * the list for the current mode, so a tapped position matches the adapter built from that same
     * list.
     */
    private List<ListItem> poolTestRoutes;
    private List<ListItem> serviceRoutes;
    private List<ListItem> repairRoutes;
    private PoolDatabase db;


    @Override
    public void onResume() {
        super.onResume();
        // Reloading on resume shows changes made on other screens.
        refreshList();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        db = new PoolDatabase(getActivity());
        container.removeAllViews();
        View v = inflater.inflate(R.layout.my_route, container, false);

        routeList = (ListView) v.findViewById(R.id.lvMyRoute);
        dayOfWeekText = (TextView) v.findViewById(R.id.tvMyRouteDayOfWeek);
        dateText = (TextView) v.findViewById(R.id.tvMyRouteDate);
        backgroundText = (TextView) v.findViewById(R.id.tvMyRouteBackgroundText);
        leftArrow = (ImageButton) v.findViewById(R.id.bMyRouteLeftArrow);
        rightArrow = (ImageButton) v.findViewById(R.id.bMyRouteRightArrow);
        poolTestsTab = (Button) v.findViewById(R.id.bMyRoutePoolTests);
        repairsTab = (Button) v.findViewById(R.id.bMyRouteRepairs);
        servicesTab = (Button) v.findViewById(R.id.bMyRouteServices);
        proVersionLayout = v.findViewById(R.id.layoutProVersion);
        proVersionButton = (Button) v.findViewById(R.id.bProVersion);
        cancelButton = (Button) v.findViewById(R.id.bCancel);
        // The pro-version layout is shared, so its cancel button and pricing section are hidden
        // here, and its button reads "see more".
        View pricingLayout = v.findViewById(R.id.layoutPricing);

        proVersionButton.setText(R.string.see_more);
        cancelButton.setVisibility(View.GONE);
        pricingLayout.setVisibility(View.GONE);

        leftArrow.setOnClickListener(this);
        rightArrow.setOnClickListener(this);
        poolTestsTab.setOnClickListener(this);
        repairsTab.setOnClickListener(this);
        servicesTab.setOnClickListener(this);
        routeList.setOnItemClickListener(this);
        proVersionButton.setOnClickListener(this);

        // An offset of 0 leaves the calendar unchanged and only sets the day and date headers; the
        // list itself loads in onResume.
        shiftDay(0);
        return v;
    }

    @Override
    protected void onProStatusChanged() {
        // Reloading lets a day that was locked show its list once the pro status changes.
        refreshList();
    }

    protected boolean hideProgress() {
        // True for pro users, or when dayOffset is 0. For example, a non-pro user at offset -1
        // gets false, and the loaders show the pro-version layout instead of a list.
        return getBaseActivity().isProVersion() || Math.abs(dayOffset) <= 0;
    }

    /**
     * Hides the list and the empty-list text and shows the pro-version layout in their place.
     */
    protected void showLoadingMessage() {
        routeList.setVisibility(View.INVISIBLE);
        backgroundText.setVisibility(View.INVISIBLE);
        proVersionLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bMyRouteLeftArrow:
                // Moves the viewed day first, so the reload queries the new date.
                shiftDay(-1);
                refreshList();
                break;

            case R.id.bMyRouteRightArrow:
                shiftDay(1);
                refreshList();
                break;

            case R.id.bMyRoutePoolTests:
                // Tapping the tab that is already active does nothing, not even a reload.
                if (mode != 0) {
                    showPoolTests();
                }
                break;

            case R.id.bMyRouteRepairs:
                if (mode != 1) {
                    showRepairs();
                }
                break;

            case R.id.bMyRouteServices:
                if (mode != 2) {
                    showServices();
                }
                break;

            case R.id.bProVersion:
                showProPrompt();
                break;

            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
        switch (mode) {
            case 0:
                // Selects the tapped pool, then switches to the pool test tab, which presumably
                // works on that selection.
                activity.getDataHelper().setSelectedPool(poolTestRoutes.get(position));
                activity.getTabNavigator().selectTab(R.id.tabPoolTest, null);
                break;

            case 1:
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setMessage("Have you completed this repair?");
                builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
                // position is final so this handler, which runs later when Yes is tapped, can read
                // it.
                final DialogInterface.OnClickListener yesOption = new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        UserAccount repairRecord = new UserAccount();
                        // The repair is matched by the list item's id (the repair_id).
                        repairRecord.setId(repairRoutes.get(position).id);
                        db.open();
                        db.deleteScheduleRepair(repairRecord);
                        db.close();
                        Toast.makeText(activity, "Repair Completed", Toast.LENGTH_SHORT).show();
                        // Reloads the repairs for the viewed day after the delete.
                        showRepairs();
                    }
                };
                builder.setPositiveButton("Yes", yesOption);
                builder.create().show();
                break;

            case 2:
                AlertDialog.Builder builder1 = new AlertDialog.Builder(getActivity());
                builder1.setMessage("Have you completed this cleaning service?");
                builder1.setNegativeButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
                final DialogInterface.OnClickListener yesOption1 = new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        MatchRecord serviceRecord = new MatchRecord();
                        // The service is matched by its id and the viewed day's formatted date.
                        serviceRecord.setId(serviceRoutes.get(position).id);
                        // The viewed day, not today, is sent with the service.
                        serviceRecord.setDate(AppUtils.formatDate(calendar.getTime()));
                        db.open();
                        db.rescheduleService(serviceRecord);
                        db.close();
                        Toast.makeText(activity, "Cleaning Service Completed", Toast.LENGTH_SHORT).show();
                        // Reloads the services for the viewed day after the reschedule.
                        showServices();
                    }
                };
                builder1.setPositiveButton("Yes", yesOption1);
                builder1.create().show();
                break;

            default:
                break;
        }
    }

    private void shiftDay(int offset) {
        // dayOffset and calendar always move by the same amount, keeping the pro check in step
        // with the date shown.
        dayOffset += offset;
        calendar.add(Calendar.DAY_OF_YEAR, offset);
        String currentDate = AppUtils.formatDate(new Date());
        // Compares the formatted text of the viewed day with that of now, so times of day don't
        // matter; a match shows "Today" in red.
        if (AppUtils.formatDate(calendar.getTime()).equals(currentDate)) {
            dayOfWeekText.setText("Today");
            dayOfWeekText.setTextColor(Color.RED);
        } else {
            // "EEEE" gives the full weekday name in the device's default locale.
            dayOfWeekText.setText(new SimpleDateFormat("EEEE", Locale.getDefault()).format(calendar.getTime()));
            dayOfWeekText.setTextColor(Color.BLACK);
        }

        // The date line uses the date format chosen in the app's data helper.
        dateText.setText(AppUtils.formatDisplayDate(activity.getDataHelper().getDateFormat(), calendar.getTime()));
    }

    private void refreshList() {
        // Runs the loader for the current mode. Any value of mode other than 0, 1 or 2 leaves the
        // list as it is.
        switch (mode) {
            case 0:
                showPoolTests();
                break;
            case 1:
                showRepairs();
                break;
            case 2:
                showServices();
                break;
        }
    }

    private void showPoolTests() {
        // The tab highlight and mode change before the pro check. Even when the day is locked, the
        // tab shows as selected, and a later refresh uses this mode.
        poolTestsTab.setSelected(true);
        repairsTab.setSelected(false);
        servicesTab.setSelected(false);
        mode = 0;

        if (!hideProgress()) {
            showLoadingMessage();
            return;
        }

        // Loads the stops for the viewed day, opening the database only for this query.
        db.open();
        poolTestRoutes = db.getRouteStops(calendar.getTime());
        db.close();

        // A null result and an empty list both show the "No Routes Available" text instead of the
        // list.
        if (poolTestRoutes == null || poolTestRoutes.isEmpty()) {
            proVersionLayout.setVisibility(View.INVISIBLE);
            backgroundText.setText("No Routes Available");
            backgroundText.setVisibility(View.VISIBLE);
            routeList.setVisibility(View.INVISIBLE);
        } else {
            proVersionLayout.setVisibility(View.INVISIBLE);
            backgroundText.setVisibility(View.GONE);
            routeList.setVisibility(View.VISIBLE);
            // The adapter receives mode so it can lay out rows for this kind of item.
            RouteStopAdapter adapter = new RouteStopAdapter(getActivity(), R.layout.pool_row, poolTestRoutes, mode);
            routeList.setAdapter(adapter);
        }
    }

    private void showRepairs() {
        poolTestsTab.setSelected(false);
        repairsTab.setSelected(true);
        servicesTab.setSelected(false);
        mode = 1;

        if (!hideProgress()) {
            showLoadingMessage();
            return;
        }

        // Loads the repairs scheduled for the viewed day.
        db.open();
        repairRoutes = db.getScheduledRepairs(calendar.getTime());
        db.close();

        // A null result and an empty list both show the "No Repairs Available" text.
        if (repairRoutes == null || repairRoutes.isEmpty()) {
            proVersionLayout.setVisibility(View.INVISIBLE);
            backgroundText.setText("No Repairs Available");
            backgroundText.setVisibility(View.VISIBLE);
            routeList.setVisibility(View.INVISIBLE);
        } else {
            proVersionLayout.setVisibility(View.INVISIBLE);
            backgroundText.setVisibility(View.INVISIBLE);
            routeList.setVisibility(View.VISIBLE);
            RouteStopAdapter adapter = new RouteStopAdapter(activity, R.layout.pool_row, repairRoutes, mode);
            routeList.setAdapter(adapter);
        }
    }

    private void showServices() {
        poolTestsTab.setSelected(false);
        repairsTab.setSelected(false);
        servicesTab.setSelected(true);
        mode = 2;

        if (!hideProgress()) {
            showLoadingMessage();
            return;
        }

        db.open();
        // Loads the cleaning services scheduled for the viewed day.
        serviceRoutes = db.getScheduledServices(calendar.getTime());
        db.close();

        // A null result and an empty list both show the "No Cleaning Services Available" text.
        if (serviceRoutes == null || serviceRoutes.isEmpty()) {
            proVersionLayout.setVisibility(View.INVISIBLE);
            backgroundText.setText("No Cleaning Services Available");
            backgroundText.setVisibility(View.VISIBLE);
            routeList.setVisibility(View.INVISIBLE);
        } else {
            proVersionLayout.setVisibility(View.INVISIBLE);
            backgroundText.setVisibility(View.INVISIBLE);
            routeList.setVisibility(View.VISIBLE);
            RouteStopAdapter adapter = new RouteStopAdapter(activity, R.layout.pool_row, serviceRoutes, mode);
            routeList.setAdapter(adapter);
        }
    }
}
