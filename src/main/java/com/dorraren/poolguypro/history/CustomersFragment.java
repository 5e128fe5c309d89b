/*
 * Manages a form for entering and editing pool-service customers, each with pool pages numbered
 * from 1 to 10 and, per pool, one to seven service days made of a weekday and a stop number. In
 * add mode the pools typed so far live only in the parallel lists pools and poolServiceDays while
 * the arrows page through them. Save then writes the customer first and every pool with its
 * service days after it. In search mode a customer picked from a spinner is loaded with its pools
 * into poolList and poolServiceDayLists, and Update or Delete change the database directly. The
 * one-based number in poolNumberLabel is the shared cursor that the arrow, load, save and delete
 * paths parse to find the current pool index. Switching from add to search mode parks unsaved
 * input in the pending fields so that returning to add mode restores it, and without the pro
 * version the form gives way to a pro notice once ten customers exist.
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
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.dorraren.poolguy.R;
import com.dorraren.poolguypro.model.BaseFragment;
import com.dorraren.poolguypro.model.PoolDatabase;
import com.dorraren.poolguypro.records.GridPosition;
import com.dorraren.poolguypro.records.ProfileInfo;
import com.dorraren.poolguypro.records.SettingsEntry;
import com.dorraren.poolguypro.utils.PoolSettings;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * Acts as the listener for all of its buttons, the address checkbox and the two listening
 * spinners, dispatching by view id; the mode field decides which pool lists and which form rows
 * are in use.
 */
public class CustomersFragment extends BaseFragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener,
        AdapterView.OnItemSelectedListener {
    /**
     * Opened just before and closed right after each group of queries, so no connection stays open
     * between user events.
     */
    private PoolDatabase database;

    /**
     * Values of mode; they decide which pool lists hasPool and loadPool read and which name rows
     * and buttons are shown.
     */
    private final int ADD_MODE = 0;
    private final int SEARCH_MODE = 1;

    /**
     * Starts in add mode, so the add form is built when onResume runs onProStatusChanged.
     */
    private int mode = ADD_MODE;

    /**
     * Add-mode pools of the customer being entered, not yet in the database; index i belongs to
     * page i + 1, and poolServiceDays holds the service days of pool i at the same index. Both are
     * created by addPoolToList and dropped after Save or Clear All.
     */
    private ArrayList<SettingsEntry> pools;
    private ArrayList<ArrayList<GridPosition>> poolServiceDays;

    private View detailsLayout;
    private View proVersionLayout;

    private Spinner customerSearchSpinner;
    private Spinner serviceDaysSpinner;
    private Spinner[] serviceDaySpinners;
    private Spinner stateSpinner;
    private Spinner poolStateSpinner;

    private EditText firstNameEdit;
    private EditText lastNameEdit;
    private EditText fullNameEdit;
    private EditText addressEdit;
    private EditText cityEdit;
    private EditText zipEdit;
    private EditText accountNumberEdit;
    private EditText phoneEdit;
    private EditText emailEdit;
    private EditText monthlyRateEdit;
    private EditText poolAddressEdit;
    private EditText poolCityEdit;
    private EditText poolZipEdit;
    private EditText[] stopNumberEdits;

    /**
     * Shows the one-based page number, and the arrow, save and delete code parse it back as the
     * current pool position, so its text doubles as state.
     */
    private TextView poolNumberLabel;

    /**
     * Checked means the pool uses the customer's own address.
     */
    private CheckBox addressCheckBox;

    private Button addButton;
    private Button searchButton;
    private Button saveButton;
    private Button clearAllButton;
    private Button updateButton;
    private Button deleteButton;

    private ImageButton leftArrowButton;
    private ImageButton rightArrowButton;

    private LinearLayout nameLayout;
    private LinearLayout fullNameLayout;
    private LinearLayout poolAddressLayout;
    private LinearLayout saveAndClearLayout;
    private LinearLayout updateAndDeleteLayout;
    private LinearLayout[] serviceDayLayouts;

    // unsaved entries of the add form, kept while the search mode is shown
    private ProfileInfo pendingCustomer;
    private SettingsEntry pendingPool;
    private ArrayList<GridPosition> pendingServiceDays;
    // customer found in search mode with its pools and service days
    private ArrayList<SettingsEntry> poolList;
    /**
     * Paired by index with poolList: entry i holds the services of pool i.
     */
    private ArrayList<ArrayList<GridPosition>> poolServiceDayLists;
    private ProfileInfo selectedCustomer;

    //============================== Fragment Implementation ==============================
    @Override
    public void onResume() {
        // After the base onResume() runs, the arrow image and the add-mode view are refreshed for the
        // current pro status.
        super.onResume();
        onProStatusChanged();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Any views already in the container are removed first, so this layout is the only content
        // shown in it.
        container.removeAllViews();

        View view = inflater.inflate(R.layout.customers, container, false);

        // A new PoolDatabase is made for each created view; later code opens it, runs its queries
        // and closes it again.
        database = new PoolDatabase(getActivity());

        // Seven slots each, one per possible service-day row; index i of all three arrays refers
        // to the same row, matching the count spinner's maximum of seven.
        stopNumberEdits = new EditText[7];
        serviceDaySpinners = new Spinner[7];
        serviceDayLayouts = new LinearLayout[7];

        firstNameEdit = (EditText) view.findViewById(R.id.etCustomersFirstName);
        lastNameEdit = (EditText) view.findViewById(R.id.etCustomersLastName);
        fullNameEdit = (EditText) view.findViewById(R.id.etCustomersFullName);
        addressEdit = (EditText) view.findViewById(R.id.etCustomersAddress);
        cityEdit = (EditText) view.findViewById(R.id.etCustomersCity);
        zipEdit = (EditText) view.findViewById(R.id.etCustomersZipCode);
        accountNumberEdit = (EditText) view.findViewById(R.id.etCustomersAccountNo);
        phoneEdit = (EditText) view.findViewById(R.id.etCustomersPhone);
        emailEdit = (EditText) view.findViewById(R.id.etCustomersEmail);
        monthlyRateEdit = (EditText) view.findViewById(R.id.etCustomersMonthlySalary);
        poolAddressEdit = (EditText) view.findViewById(R.id.etCustomersPoolAddress);
        poolCityEdit = (EditText) view.findViewById(R.id.etCustomersPoolCity);
        poolZipEdit = (EditText) view.findViewById(R.id.etCustomersPoolZipCode);
        stopNumberEdits[0] = (EditText) view.findViewById(R.id.etCustomersPoolStopNumber1);
        stopNumberEdits[1] = (EditText) view.findViewById(R.id.etCustomersPoolStopNumber2);
        stopNumberEdits[2] = (EditText) view.findViewById(R.id.etCustomersPoolStopNumber3);
        stopNumberEdits[3] = (EditText) view.findViewById(R.id.etCustomersPoolStopNumber4);
        stopNumberEdits[4] = (EditText) view.findViewById(R.id.etCustomersPoolStopNumber5);
        stopNumberEdits[5] = (EditText) view.findViewById(R.id.etCustomersPoolStopNumber6);
        stopNumberEdits[6] = (EditText) view.findViewById(R.id.etCustomersPoolStopNumber7);

        detailsLayout = view.findViewById(R.id.layoutCustomerDetails);
        proVersionLayout = view.findViewById(R.id.layoutProVersion);

        poolNumberLabel = (TextView) view.findViewById(R.id.tvCustomersPoolNo);

        customerSearchSpinner = (Spinner) view.findViewById(R.id.sCustomersSearch);
        // Both the customer spinner and the day-count spinner report to onItemSelected, which
        // tells them apart by view id; the state and weekday spinners have no listener and are
        // only read when data is saved.
        customerSearchSpinner.setOnItemSelectedListener(this);
        serviceDaysSpinner = (Spinner) view.findViewById(R.id.sCustomersNoOfServiceDays);
        serviceDaysSpinner.setOnItemSelectedListener(this);
        stateSpinner = (Spinner) view.findViewById(R.id.sCustomersState);
        poolStateSpinner = (Spinner) view.findViewById(R.id.sCustomersPoolsState);
        serviceDaySpinners[0] = (Spinner) view.findViewById(R.id.sCustomersServiceDay1);
        serviceDaySpinners[1] = (Spinner) view.findViewById(R.id.sCustomersServiceDay2);
        serviceDaySpinners[2] = (Spinner) view.findViewById(R.id.sCustomersServiceDay3);
        serviceDaySpinners[3] = (Spinner) view.findViewById(R.id.sCustomersServiceDay4);
        serviceDaySpinners[4] = (Spinner) view.findViewById(R.id.sCustomersServiceDay5);
        serviceDaySpinners[5] = (Spinner) view.findViewById(R.id.sCustomersServiceDay6);
        serviceDaySpinners[6] = (Spinner) view.findViewById(R.id.sCustomersServiceDay7);

        addButton = (Button) view.findViewById(R.id.bCustomersAdd);
        searchButton = (Button) view.findViewById(R.id.bCustomersSearch);
        saveButton = (Button) view.findViewById(R.id.bCustomersSave);
        clearAllButton = (Button) view.findViewById(R.id.bCustomersClearAll);
        updateButton = (Button) view.findViewById(R.id.bCustomersUpdate);
        deleteButton = (Button) view.findViewById(R.id.bCustomersDelete);

        addButton.setOnClickListener(this);
        searchButton.setOnClickListener(this);
        saveButton.setOnClickListener(this);
        clearAllButton.setOnClickListener(this);
        updateButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);

        leftArrowButton = (ImageButton) view.findViewById(R.id.bCustomersLeftArrow);
        rightArrowButton = (ImageButton) view.findViewById(R.id.bCustomersRightArrow);

        leftArrowButton.setOnClickListener(this);
        rightArrowButton.setOnClickListener(this);

        addressCheckBox = (CheckBox) view.findViewById(R.id.cbCustomersAddressCheck);
        addressCheckBox.setOnCheckedChangeListener(this);

        nameLayout = (LinearLayout) view.findViewById(R.id.layoutCustomersName);
        fullNameLayout = (LinearLayout) view.findViewById(R.id.layoutCustomersFullName);
        poolAddressLayout = (LinearLayout) view.findViewById(R.id.layoutCustomersPoolsAddress);
        saveAndClearLayout = (LinearLayout) view.findViewById(R.id.layoutCustomersSaveAndClearAll);
        updateAndDeleteLayout = (LinearLayout) view.findViewById(R.id.layoutCustomersUpdateAndDelete);
        serviceDayLayouts[0] = (LinearLayout) view.findViewById(R.id.layoutCustomersServiceDay1);
        serviceDayLayouts[1] = (LinearLayout) view.findViewById(R.id.layoutCustomersServiceDay2);
        serviceDayLayouts[2] = (LinearLayout) view.findViewById(R.id.layoutCustomersServiceDay3);
        serviceDayLayouts[3] = (LinearLayout) view.findViewById(R.id.layoutCustomersServiceDay4);
        serviceDayLayouts[4] = (LinearLayout) view.findViewById(R.id.layoutCustomersServiceDay5);
        serviceDayLayouts[5] = (LinearLayout) view.findViewById(R.id.layoutCustomersServiceDay6);
        serviceDayLayouts[6] = (LinearLayout) view.findViewById(R.id.layoutCustomersServiceDay7);

        // initialize spinners with adapters
        String[] days = getActivity().getResources().getStringArray(R.array.week_days);

        // One adapter is shared by all seven weekday spinners; the selected position, not the
        // text, is stored as a service day, so the order of week_days must stay stable.
        ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item, days);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        for(int i = 0; i < serviceDaySpinners.length; i++){
            serviceDaySpinners[i].setAdapter(adapter);
        }

        // The state list is shared by the customer and pool state spinners, and a state is stored
        // as its position in PoolSettings.usStates.
        adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item, PoolSettings.usStates);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        stateSpinner.setAdapter(adapter);
        poolStateSpinner.setAdapter(adapter);

        // initialize service day spinner
        populateDayCounts();
        return view;
    }

    /**
     * Shows the plain right-arrow image for pro users and the pro-marked one otherwise, since in
     * the light version that arrow in add mode only opens the pro prompt. In add mode the form is
     * rebuilt through showAddMode, which clears the fields, reapplies the customer limit and
     * restores pending entries; search mode keeps its loaded customer.
     */
    @Override
    protected void onProStatusChanged()
    {
        if(activity.isProVersion()){
            rightArrowButton.setImageResource(R.drawable.my_route_right_arrow_selector);
        }
        else{
            rightArrowButton.setImageResource(R.drawable.my_route_right_arrow_pro_selector);
        }

        if(mode == ADD_MODE){
            showAddMode();
        }
    }

    //============================== Pro Version Limits ==============================
    protected boolean hideProgress()
    {
        // Tells whether the customer form may be shown: true for the pro version, and otherwise
        // true only while fewer than ten customers are stored, so nine names give true and ten
        // give false. Each call opens the database, reads every customer name just to count them
        // and closes it again; before onCreateView has created the database only pro status is
        // checked.
        if(database != null){
            database.open();
            String[] customers = database.getCustomerNames();
            database.close();

            return activity.isProVersion() || customers.length < 10;
        }
        else{
            return activity.isProVersion();
        }
    }

    /**
     * Swaps the form for the pro notice; INVISIBLE hides the details layout while keeping its
     * space in the screen.
     */
    protected void showLoadingMessage()
    {
        proVersionLayout.setVisibility(View.VISIBLE);
        detailsLayout.setVisibility(View.INVISIBLE);
    }

    //============================== OnCheckedChangeListener Implementation ==============================
    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b)
    {
        // A checked box means the pool uses the customer's address, so the separate pool address
        // rows are removed from the layout; unchecking shows them for entry.
        poolAddressLayout.setVisibility(b ? View.GONE : View.VISIBLE);
    }

    //============================== OnClickLister Implementation ==============================
    @Override
    public void onClick(View view)
    {
        // Every button of the form, both arrows included, is routed here and told apart by view
        // id.
        int id = view.getId();

        switch(id){
            case R.id.bCustomersAdd:
                // The selected state marks the active tab, so tapping the tab already shown does
                // nothing instead of clearing the form again.
                if(addButton.isSelected() == false){
                    showAddMode();
                }
                break;

            case R.id.bCustomersSearch:
                if(searchButton.isSelected() == false){
                    showSearchMode();
                }
                break;

            case R.id.bCustomersSave:
                // insertCustomer must run before saveAll, because saveAll takes the highest
                // customer id as the id of the customer just inserted when it links the pools.
                if(validateForm(true)){
                    insertCustomer();
                    saveAll();

                    // After saving, the form is emptied and, once this customer brings a
                    // light-version user to ten, the pro notice replaces it; dropping pools and
                    // poolServiceDays makes the next customer start with no stored pages.
                    clearFields();
                    if(!hideProgress()){
                        showLoadingMessage();
                    }

                    pendingCustomer = null;
                    pools = null;
                    poolServiceDays = null;
                }
                break;

            case R.id.bCustomersClearAll:
                // Clear All also drops the stored pages of this customer and the parked customer
                // and pool, so nothing typed earlier comes back on the next switch to add mode.
                clearFields();
                pendingCustomer = null;
                pendingPool = null;
                pools = null;
                poolServiceDays = null;
                break;

            case R.id.bCustomersUpdate:
                // Update works on the customer selected in search mode; validateForm(false) checks
                // the full name instead of the first name and requires selectedCustomer before any
                // field is written.
                if(validateForm(false)){
                    updateCustomer();
                    saveUpdates();
                }
                break;

            case R.id.bCustomersDelete:
                // Position 0 of the search spinner is the header entry, not a customer, so
                // deletion needs a real selection first.
                if(customerSearchSpinner.getSelectedItemPosition() != 0){
                    final String[] options = {"Customer", "Selected Pool"};

                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setTitle("Choose what you want to Delete");
                    // This callback runs after the user picks an option and reads the page label
                    // and the loaded poolList as they are at that moment.
                    builder.setSingleChoiceItems(options, -1, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int item) {
                            Toast toast = null;

                            switch(item){
                                case 0: // customer
                                    // Everything that hangs off each pool goes first: its
                                    // services, then for each test result its chemical records
                                    // before the result itself; the pools and finally the customer
                                    // row follow.
                                    database.open();

                                    for(SettingsEntry pool : poolList){
                                        int poolId = pool.getId();
                                        database.deleteServicesOfPool(poolId);

                                        int[] ids = database.getTestResultIdsForPool(poolId);
                                        for(int i = 0; i < ids.length; i++){
                                            database.deleteChemicalRecords(ids[i]);
                                            database.deleteTestResult(ids[i]);
                                        }
                                    }

                                    database.deletePoolsOfCustomer(selectedCustomer.getId());
                                    database.deleteCustomer(selectedCustomer.getId());

                                    database.close();

                                    // Reloading search mode refreshes the spinner so the deleted
                                    // name disappears and clears the form; mode is already
                                    // SEARCH_MODE, so no pending data is captured.
                                    showSearchMode();
                                    dialog.cancel();
                                    toast = Toast.makeText(getActivity(), "Customer Deleted", Toast.LENGTH_SHORT);
                                    break;

                                case 1: // Selected Pool
                                    // The label is one-based, so page 1 is index 0 of poolList.
                                    int poolNo = Integer.parseInt(poolNumberLabel.getText().toString());
                                    int pool = poolNo - 1;
                                    // A blank page after the last pool has no database row yet, so
                                    // there is nothing to delete.
                                    if(hasPool(pool) == false){
                                        dialog.cancel();
                                        toast = Toast.makeText(getActivity(), "The selected pool has bot been saved", Toast.LENGTH_SHORT);
                                    }
                                    else{
                                        if(poolList.size() == 1){
                                            // check if this is the only pool. If it is the only pool, do not delete it

                                            // display a message and exit
                                            dialog.cancel();
                                            toast = Toast.makeText(getActivity(), "Sorry, There is only one pool for this customer. So you can't delete it.",
                                                    Toast.LENGTH_LONG);

                                        }
                                        else{
                                            // The pool row, its services and its test results with
                                            // their chemical records are deleted, then the entry
                                            // leaves both parallel lists at the same index so
                                            // poolList and poolServiceDayLists stay aligned.
                                            int poolId = poolList.get(pool).getId();
                                            database.open();
                                            database.deletePool(poolId);
                                            database.deleteServicesOfPool(poolId);
                                            int[] ids = database.getTestResultIdsForPool(poolId);
                                            for(int i = 0; i < ids.length; i++){
                                                database.deleteChemicalRecords(ids[i]);
                                                database.deleteTestResult(ids[i]);
                                            }
                                            database.close();

                                            poolList.remove(pool);
                                            poolServiceDayLists.remove(pool);

                                            // On page 1 the next pool has shifted down into index
                                            // 0 and is shown in place; on a later page the view
                                            // steps back one page, e.g. deleting on page 3 moves
                                            // the label to 2 and loads index 1.
                                            if(poolNo == 1){
                                                loadPool(pool);
                                            }
                                            else{
                                                previousPool();
                                                loadPool(poolNo - 2);
                                            }

                                            dialog.cancel();
                                            toast = Toast.makeText(getActivity(), "Pool deleted", Toast.LENGTH_SHORT);
                                        }
                                    }
                                    break;

                                // Any other item returns here, so toast.show is reached only after
                                // one of the two cases has set a toast.
                                default:
                                    return;
                            }

                            toast.show();
                        }
                    });

                    AlertDialog alert = builder.create();
                    alert.show();
                }
                else{
                    Toast.makeText(getActivity(), "Select a customer to delete", Toast.LENGTH_SHORT).show();
                }
                break;

            case R.id.bCustomersLeftArrow:
                // The left arrow is hidden on page 1, so poolNo is at least 2 here and poolNo - 2
                // is the index of the previous page.
                if(mode == ADD_MODE){
                    int poolNo = Integer.parseInt(poolNumberLabel.getText().toString());
                    int pool = poolNo - 1;

                    // A page already in pools is written back from the fields before leaving, but
                    // only when it passes validation with messages; an invalid edit keeps the user
                    // on the page.
                    if(hasPool(pool)){
                        // check if all data in case of already saved pool have correct values, if not correct and return
                        if(validateServiceDays(true) == false){
                            return;
                        }

                        updatePool(pool);
                    }
                    else{
                        // A new page is appended only when it validates silently, taking the next
                        // free index of pools, which is this page's index when it is the page
                        // right after the stored ones. If it does not validate, the partial input
                        // is dropped and the code falls through to show the previous page.
                        // Example: on page 3 with two stored pools and valid fields, the page
                        // becomes index 2, the label moves to 2 and index 1 is loaded.
                        if(validateServiceDays(false)){
                            addPoolToList();
                            previousPool();
                            loadPool(poolNo - 2);
                            break;
                        }
                    }

                    // loadPool does not read the label, so loading before or after previousPool
                    // gives the same page.
                    loadPool(poolNo - 2);
                    previousPool();
                }
                else{
                    // In search mode the previous page is loaded without writing back the page
                    // being left, so edits there need Update first.
                    previousPool();
                    loadPool(Integer.parseInt(poolNumberLabel.getText().toString()) - 1);

                    // The right arrow may have been hidden on the blank page after the last pool;
                    // stepping back makes it usable again.
                    if(rightArrowButton.getVisibility() == View.INVISIBLE){
                        rightArrowButton.setVisibility(View.VISIBLE);
                    }
                }
                break;

            case R.id.bCustomersRightArrow:
                if(mode == ADD_MODE){
                    // Paging forward to add more pools in add mode needs the pro version; the
                    // light version gets the pro prompt instead of a new page.
                    if(activity.isProVersion()){
                        // pro version. In this mode, pool is saved in variables temporarily
                        int poolNo = Integer.parseInt(poolNumberLabel.getText().toString());
                        int pool = poolNo - 1;

                        // Leaving a stored page writes it back after validation with messages; the
                        // next page is then loaded if stored, e.g. on page 2 of three stored pools
                        // index 2 is loaded and the label becomes 3, or else shown blank for a new
                        // pool.
                        if(hasPool(pool)){
                            // check if all data in case of already saved pool have correct values, if not correct and return
                            if(validateServiceDays(true) == false){
                                return;
                            }

                            updatePool(pool);

                            if(hasPool(poolNo)){
                                nextPool();
                                loadPool(poolNo);
                            }
                            else{
                                nextPool();
                                resetPoolFields();
                                resetServiceDays();
                            }
                        }
                        else{
                            // A new page must pass validation with messages before it is appended
                            // and a blank page opened, so pools grows only by complete entries.
                            if(validateServiceDays(true)){
                                addPoolToList();
                                nextPool();
                                resetPoolFields();
                                resetServiceDays();
                            }
                            else{
                                return;
                            }
                        }
                    }
                    else{
                        // light version
                        showProPrompt();
                    }
                }
                else{
                    // The one-based number of the current page equals the zero-based index of the
                    // next page.
                    int poolNo = Integer.parseInt(poolNumberLabel.getText().toString());

                    // Past the last stored pool a blank page is offered for adding a pool through
                    // Update, and hiding the right arrow allows only one such page beyond the
                    // stored ones.
                    if(hasPool(poolNo)){
                        loadPool(poolNo);
                    }
                    else{
                        resetPoolFields();
                        resetServiceDays();

                        rightArrowButton.setVisibility(View.INVISIBLE);
                    }

                    // nextPool only changes the label and arrow visibility, so it can run after
                    // the page content has been set.
                    nextPool();
                }
                break;
        }
    }

    //============================== OnItemSelectedListener Implementation ==============================
    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l)
    {
        int id = adapterView.getId();

        switch(id){
            // Any selection, the header included, first clears the form; only a real name triggers
            // the lookup, and the displayed name itself is the search key.
            case R.id.sCustomersSearch:
                String name = customerSearchSpinner.getSelectedItem().toString();
                clearFields();

                if(name.equals("Select Customer") == false){
                    searchCustomers();
                }
                break;

            case R.id.sCustomersNoOfServiceDays:
                // Position i of the count spinner holds the text i + 1, so position 2 shows three
                // service-day rows.
                showServiceDays(i + 1);
                break;
        }
    }

    /**
     * Nothing needs resetting when a spinner loses its selection.
     */
    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {}

    //============================== Private Methods ==============================
    private void showAddMode()
    {
        // Switches the tabs and sets ADD_MODE before clearing, so clearFields arranges the arrows
        // for add mode. When the customer limit allows, the first and last name rows with Save and
        // Clear All are shown; parked entries are restored once and then dropped, and otherwise
        // the first stored pool, if any, is shown.
        addButton.setSelected(true);
        searchButton.setSelected(false);

        addButton.setTextColor(getResources().getColor(R.color.yellow));
        searchButton.setTextColor(Color.WHITE);

        mode = ADD_MODE;
        clearFields();

        if(hideProgress()){
            detailsLayout.setVisibility(View.VISIBLE);
            proVersionLayout.setVisibility(View.INVISIBLE);

            nameLayout.setVisibility(View.VISIBLE);
            fullNameLayout.setVisibility(View.GONE);
            saveAndClearLayout.setVisibility(View.VISIBLE);
            updateAndDeleteLayout.setVisibility(View.GONE);

            // pendingCustomer is consumed here so a later return to add mode does not show it
            // again.
            if(pendingCustomer != null){
                fillCustomerFields(pendingCustomer);
                pendingCustomer = null;
            }

            // fillPoolFields reads pendingServiceDays, so that list is dropped only after the pool
            // has been shown.
            if(pendingPool != null){
                fillPoolFields(pendingPool);
                pendingPool = null;

                if(pendingServiceDays != null){
                    pendingServiceDays = null;
                }

                // The pending pool is the page after the pools already in the list.
                if(pools != null){
                    setPoolNumber(pools.size() + 1);
                }
            }
            else if(hasPool(0)){
                loadPool(0);
            }
            else{
                resetServiceDays();
                resetPoolFields();
            }
        }
        else{
            showLoadingMessage();
        }
    }

    /**
     * Fills the search spinner from the database with its header entry at position 0, switches to
     * the full-name row with Update and Delete, and empties the form. The mode changes only at the
     * end, because capturePendingPool finds pages through hasPool, which reads the mode.
     */
    private void showSearchMode()
    {
        addButton.setSelected(false);
        searchButton.setSelected(true);

        addButton.setTextColor(Color.WHITE);
        searchButton.setTextColor(getResources().getColor(R.color.yellow));

        database.open();
        String[] customerNames = database.getCustomerNamesWithHeader();
        database.close();

        ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(),
                android.R.layout.simple_spinner_item, customerNames);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        customerSearchSpinner.setAdapter(adapter);

        detailsLayout.setVisibility(View.VISIBLE);
        proVersionLayout.setVisibility(View.INVISIBLE);

        nameLayout.setVisibility(View.GONE);
        fullNameLayout.setVisibility(View.VISIBLE);
        saveAndClearLayout.setVisibility(View.GONE);
        updateAndDeleteLayout.setVisibility(View.VISIBLE);

        // Only a switch from add mode parks the form, and it must happen before clearFields wipes
        // the edits; calls made while already in search mode, such as after a delete, leave the
        // pending entries untouched.
        if(mode == ADD_MODE){ // transiting from ADD_MODE to SEARCH_MODE
            capturePendingCustomer();
            capturePendingPool();
        }

        clearFields();

        mode = SEARCH_MODE;
    }

    /**
     * Shows a customer record: first and last name rows in add mode, the single full-name row in
     * search mode, and the state as a spinner position. Account number, phone and monthly rate are
     * turned into text by concatenating an empty string.
     */
    private void fillCustomerFields(ProfileInfo customer)
    {
        if(mode == ADD_MODE){
            firstNameEdit.setText(customer.getFirstName());
            lastNameEdit.setText(customer.getLastName());
        }
        else{
            fullNameEdit.setText(customer.getFullName());
        }

        addressEdit.setText(customer.getStreet());
        cityEdit.setText(customer.getCity());
        stateSpinner.setSelection(customer.getState());
        zipEdit.setText(customer.getZipCode());
        accountNumberEdit.setText(customer.getAccountNumber() + "");
        phoneEdit.setText(customer.getPhone() + "");
        emailEdit.setText(customer.getEmail());
        monthlyRateEdit.setText(customer.getMonthlyRate() + "");
    }

    /**
     * Shows the parked pool page; the service days come from pendingServiceDays rather than from
     * the parameter, so that field must be set before the call. The count spinner takes the list
     * size minus one, e.g. three days select position 2.
     */
    private void fillPoolFields(SettingsEntry pool)
    {
        // show the service days
        resetServiceDays();

        serviceDaysSpinner.setSelection(pendingServiceDays.size() - 1);

        for(int i = 0; i < pendingServiceDays.size(); i++){
            serviceDaySpinners[i].setSelection(pendingServiceDays.get(i).getServiceDay());

            int stopNumber = pendingServiceDays.get(i).getStopNumber();
            // A stop number of -1 is shown as an empty field rather than as a number.
            if(stopNumber == -1){
                stopNumberEdits[i].setText("");
            }
            else{
                stopNumberEdits[i].setText(stopNumber + "");
            }
        }

        // pool addresses
        if(pool.hasSameAddress()){
            addressCheckBox.setChecked(true);
        }
        else{
            addressCheckBox.setChecked(false);

            poolAddressEdit.setText(pool.getStreet());
            poolCityEdit.setText(pool.getCity());
            poolStateSpinner.setSelection(pool.getState());
            poolZipEdit.setText(pool.getZipCode());
        }
    }

    /**
     * Shows exactly the first count rows and removes the rest from the layout, e.g. count 3 shows
     * rows 0 to 2 and hides rows 3 to 6.
     */
    private void showServiceDays(int count)
    {
        for(int i = 0; i < serviceDayLayouts.length; i++){
            if(i < count){
                serviceDayLayouts[i].setVisibility(View.VISIBLE);
            }
            else{
                serviceDayLayouts[i].setVisibility(View.GONE);
            }
        }
    }

    /**
     * Sets the one-based page label and the arrows for it: page 1 hides the left arrow and shows
     * the right one in add mode or when a real customer is chosen, page 10 is the last page and
     * hides the right arrow, and other pages show both.
     */
    private void setPoolNumber(int number)
    {
        if(number == 1){ // first item
            leftArrowButton.setVisibility(View.INVISIBLE);

            if((mode == ADD_MODE) || (customerSearchSpinner.getSelectedItemPosition() != 0)){
                rightArrowButton.setVisibility(View.VISIBLE);
            }
            else{
                rightArrowButton.setVisibility(View.INVISIBLE);
            }
        }
        else if(number == 10){ // last item
            rightArrowButton.setVisibility(View.INVISIBLE);
            leftArrowButton.setVisibility(View.VISIBLE);
        }
        else{ // other items
            rightArrowButton.setVisibility(View.VISIBLE);
            leftArrowButton.setVisibility(View.VISIBLE);
        }

        poolNumberLabel.setText(number + "");
    }

    /**
     * Takes a zero-based index and checks it against the list of the current mode, pools in add
     * mode or poolList in search mode; a list not created yet counts as empty.
     */
    private boolean hasPool(int i){
        if(mode == ADD_MODE){
            if(pools == null){
                return false;
            }
            else{
                return (pools.size() > i);
            }
        }
        else{
            if(poolList == null){
                return false;
            }
            else{
                return poolList.size() > i;
            }
        }
    }

    /**
     * Copies the stored pool at index i of the current mode's lists into the form, so the index
     * must exist. Rows are reset first so rows past the stored count come back blank, and for a
     * pool sharing the customer's address the method returns after checking the box, leaving the
     * hidden pool address fields untouched.
     */
    private void loadPool(int i)
    {
        ArrayList<GridPosition> selectedList;
        SettingsEntry selectedPool;

        if(mode == ADD_MODE){
            selectedPool = pools.get(i);

            selectedList = poolServiceDays.get(i);

            resetServiceDays();
            serviceDaysSpinner.setSelection(selectedList.size() - 1);

            for(int j = 0; j < selectedList.size(); j++){
                serviceDaySpinners[j].setSelection(selectedList.get(j).getServiceDay());
                // Stop numbers are written as text directly, unlike fillPoolFields, which blanks a
                // -1.
                stopNumberEdits[j].setText(selectedList.get(j).getStopNumber() + "");
            }

            if(selectedPool.hasSameAddress()){
                addressCheckBox.setChecked(true);
                return;
            }
        }
        else{ // search mode
            selectedPool = poolList.get(i);

            selectedList = poolServiceDayLists.get(i);

            resetServiceDays();
            serviceDaysSpinner.setSelection(selectedList.size() - 1);

            for(int j = 0; j < selectedList.size(); j++){
                serviceDaySpinners[j].setSelection(selectedList.get(j).getServiceDay());
                stopNumberEdits[j].setText(selectedList.get(j).getStopNumber() + "");
            }

            if(selectedPool.hasSameAddress()){
                addressCheckBox.setChecked(true);
                return;
            }
        }

        // Reached only for a pool with its own address: unchecking shows the address rows, which
        // are then filled.
        addressCheckBox.setChecked(false);
        poolAddressEdit.setText(selectedPool.getStreet());
        poolCityEdit.setText(selectedPool.getCity());
        poolStateSpinner.setSelection(selectedPool.getState());
        poolZipEdit.setText(selectedPool.getZipCode());
    }

    /**
     * Writes the current page back into the stored add-mode pool at index poolNo. The same
     * service-day list object in poolServiceDays is cleared and refilled, so it stays paired with
     * the pool; with the box checked only the flag changes and any address stored before stays in
     * the entry. Stop numbers are parsed as integers, so callers validate first that every visible
     * row has one.
     */
    private void updatePool(int poolNo)
    {
        SettingsEntry pool = pools.get(poolNo);
        pool.setSameAddress(addressCheckBox.isChecked());

        if(addressCheckBox.isChecked() == false){
            pool.setStreet(poolAddressEdit.getText().toString());
            pool.setCity(poolCityEdit.getText().toString());
            pool.setState(poolStateSpinner.getSelectedItemPosition());
            pool.setZipCode(poolZipEdit.getText().toString());
        }

        ArrayList<GridPosition> list = poolServiceDays.get(poolNo);
        list.clear();

        int days = Integer.parseInt(serviceDaysSpinner.getSelectedItem().toString());
        for(int i = 0; i < days; i++){
            GridPosition service = new GridPosition();
            service.setServiceDay(serviceDaySpinners[i].getSelectedItemPosition());
            service.setStopNumber(Integer.parseInt(stopNumberEdits[i].getText().toString()));

            list.add(service);
        }
    }

    /**
     * Checks in a fixed order and stops at the first failure with a message: selected customer
     * (update only), first or full name, address, city, monthly rate, then the pool page through
     * validateServiceDays. Last name, zip, account number, phone and email may stay empty.
     */
    private boolean validateForm(boolean addMode)
    {
        if(addMode == false){
            if(selectedCustomer == null){
                Toast.makeText(getActivity(), "Please select a customer to update", Toast.LENGTH_SHORT).show();
                return false;
            }
        }

        if(addMode){
            if(firstNameEdit.getText().toString().equals("")){
                Toast.makeText(getActivity(), "Please enter the First Name", Toast.LENGTH_SHORT).show();
                return false;
            }
        }
        else{
            if(fullNameEdit.getText().toString().equals("")){
                Toast.makeText(getActivity(), "Please enter the full name", Toast.LENGTH_SHORT).show();
                return false;
            }
        }

        if(addressEdit.getText().toString().equals("")){
            Toast.makeText(getActivity(), "Please enter the Customer Address", Toast.LENGTH_SHORT).show();
            return false;
        }
        else if(cityEdit.getText().toString().equals("")){
            Toast.makeText(getActivity(), "Please enter the City", Toast.LENGTH_SHORT).show();
            return false;
        }
        else if(monthlyRateEdit.getText().toString().equals("")){
            Toast.makeText(getActivity(), "Please enter the Monthly Rate", Toast.LENGTH_SHORT).show();
            return false;
        }
        else{
            if(validateServiceDays(true) == false){
                return false;
            }
        }

        return true;
    }

    /**
     * Checks only the rows the count spinner shows: each needs a stop number, and a pool with its
     * own address needs a street and a city while its zip may stay empty. With displayError false
     * the check is silent and only the result is used.
     */
    private boolean validateServiceDays(boolean displayError)
    {
        int days = Integer.parseInt(serviceDaysSpinner.getSelectedItem().toString());
        for(int i = 0; i < days; i++){
            if(stopNumberEdits[i].getText().toString().equals("")){
                if(displayError){
                    Toast.makeText(getActivity(), "Please enter the Stop Number for service day " + (i + 1),
                            Toast.LENGTH_SHORT).show();
                }

                return false;
            }
        }

        if(addressCheckBox.isChecked() == false){
            if(poolAddressEdit.getText().toString().equals("")){
                if(displayError){
                    Toast.makeText(getActivity(), "Please enter the Pool Address", Toast.LENGTH_SHORT).show();
                }

                return false;
            }
            else if(poolCityEdit.getText().toString().equals("")) {
                if(displayError){
                    Toast.makeText(getActivity(), "Please enter the City of the Pool", Toast.LENGTH_SHORT).show();
                }

                return false;
            }
        }

        return true;
    }

    /**
     * Empties every field and returns to page 1, with the arrows arranged from the current mode
     * value. The checked box hides the pool address rows again; the weekday spinners keep their
     * choice, which only resetServiceDays resets.
     */
    private void clearFields()
    {
        firstNameEdit.setText("");
        lastNameEdit.setText("");
        fullNameEdit.setText("");
        addressEdit.setText("");
        cityEdit.setText("");
        stateSpinner.setSelection(0);
        zipEdit.setText("");
        accountNumberEdit.setText("");
        phoneEdit.setText("");
        emailEdit.setText("");
        monthlyRateEdit.setText("");

        setPoolNumber(1);

        serviceDaysSpinner.setSelection(0);
        addressCheckBox.setChecked(true);
        poolAddressEdit.setText("");
        poolCityEdit.setText("");
        poolStateSpinner.setSelection(0);
        poolZipEdit.setText("");

        for(int i = 0; i < stopNumberEdits.length; i++){
            stopNumberEdits[i].setText("");
        }
    }

    /**
     * Resets only the pool address part and leaves the service-day rows as they are.
     */
    private void resetPoolFields()
    {
        addressCheckBox.setChecked(true);
        poolAddressEdit.setText("");
        poolCityEdit.setText("");
        poolStateSpinner.setSelection(0);
        poolZipEdit.setText("");
    }

    /**
     * Puts all seven rows back to the first weekday with no stop number and the count back to one
     * row.
     */
    private void resetServiceDays()
    {
        for(int i = 0; i < 7; i++){
            serviceDaySpinners[i].setSelection(0);
            stopNumberEdits[i].setText("");
        }

        serviceDaysSpinner.setSelection(0);
    }

    /**
     * Parks the add-form customer only when a first name was typed; otherwise nothing is stored
     * and pendingCustomer keeps its previous value.
     */
    private void capturePendingCustomer()
    {
        String firstName = firstNameEdit.getText().toString();

        if(firstName.equals("") == false){
            pendingCustomer = new ProfileInfo();
            pendingCustomer.setFirstName(firstName);
            pendingCustomer.setLastName(lastNameEdit.getText().toString());
            pendingCustomer.setStreet(addressEdit.getText().toString());
            pendingCustomer.setCity(cityEdit.getText().toString());
            pendingCustomer.setState(stateSpinner.getSelectedItemPosition());
            pendingCustomer.setZipCode(zipEdit.getText().toString());
            pendingCustomer.setAccountNumber(accountNumberEdit.getText().toString());
            pendingCustomer.setPhone(phoneEdit.getText().toString());
            pendingCustomer.setEmail(emailEdit.getText().toString());
            pendingCustomer.setMonthlyRate(monthlyRateEdit.getText().toString());
        }
    }

    /**
     * Parks the pool page shown in add mode. A page already in pools is written back into it when
     * it validates and otherwise stays as stored; a new page is kept in pendingPool and
     * pendingServiceDays when its first row has a stop number, even if later rows or the pool
     * address are incomplete.
     */
    private void capturePendingPool()
    {
        // check if there is data in pool and service days area
        int poolIndex = Integer.parseInt(poolNumberLabel.getText().toString()) - 1;

        if(hasPool(poolIndex)){
            // already has a pool saved in pools list. So this pool is saved to pools list without saving into database
            // only valid service days are kept
            if(validateServiceDays(false)){
                updatePool(poolIndex);
            }
        }
        else{
            // check if there is a stop number for first Service Day
            String stopNumber = stopNumberEdits[0].getText().toString();
            if(stopNumber.equals("") == false){ // there is at least one Service Day. So this pool is kept aside without saving into database
                pendingPool = new SettingsEntry();
                pendingServiceDays = new ArrayList<>();

                int days = Integer.parseInt(serviceDaysSpinner.getSelectedItem().toString());
                for(int i = 0; i < days; i++){
                    GridPosition service = new GridPosition();

                    service.setServiceDay(serviceDaySpinners[i].getSelectedItemPosition());
                    stopNumber = stopNumberEdits[i].getText().toString();
                    // Empty stop numbers in later rows are left unset instead of being parsed,
                    // since this page has not been validated.
                    if(stopNumber.equals("") == false){
                        service.setStopNumber(Integer.parseInt(stopNumber));
                    }

                    pendingServiceDays.add(service);
                }

                pendingPool.setSameAddress(addressCheckBox.isChecked());
                if(addressCheckBox.isChecked() == false){
                    pendingPool.setStreet(poolAddressEdit.getText().toString());
                    pendingPool.setCity(poolCityEdit.getText().toString());
                    pendingPool.setState(poolStateSpinner.getSelectedItemPosition());
                    pendingPool.setZipCode(poolZipEdit.getText().toString());
                }
            }
        }
    }

    /**
     * Formats the current date with the pattern yyyy-MM-dd in the default locale; insertCustomer
     * stores it with the new record.
     */
    private String getCurrentDate()
    {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        Date date = new Date();
        return dateFormat.format(date);
    }

    /**
     * Moves the label one page back and fixes the arrows at the edges: leaving page 2 hides the
     * left arrow and leaving page 10 shows the right one again. No pool content is loaded here.
     */
    private void previousPool()
    {
        // display the previous pool
        int poolNo = Integer.parseInt(poolNumberLabel.getText().toString());
        int newPoolNo = poolNo - 1;

        if(poolNo == 2){
            leftArrowButton.setVisibility(View.INVISIBLE);
        }
        else if(poolNo == 10){
            rightArrowButton.setVisibility(View.VISIBLE);
        }

        poolNumberLabel.setText(newPoolNo + "");
    }

    /**
     * Moves the label one page forward: leaving page 1 shows the left arrow, and going from 9 to
     * 10 hides the right one since 10 is the last page. The caller loads the content.
     */
    private void nextPool()
    {
        int poolNo = Integer.parseInt(poolNumberLabel.getText().toString());
        int newPoolNo = poolNo + 1;

        // display the next pool
        if(poolNo == 1){
            leftArrowButton.setVisibility(View.VISIBLE);
        }
        else if(poolNo == 9){
            rightArrowButton.setVisibility(View.INVISIBLE);
        }

        poolNumberLabel.setText(newPoolNo + "");
    }

    /**
     * Looks up customers whose name equals the spinner text; a single match is loaded at once,
     * otherwise a dialog lists the matches and the chosen one is loaded. Either way the customer's
     * pools are read with their service days into the two parallel lists and the first pool is
     * shown, which needs at least one stored pool.
     */
    private void searchCustomers()
    {
        String name = customerSearchSpinner.getSelectedItem().toString();

        database.open();
        final ProfileInfo[] customers = database.getCustomersByName(name); // method returns customers with the given name
        database.close();

        if(customers.length == 1){ // there is only one matching customer
            // show customer details
            selectedCustomer = customers[0];
            fillCustomerFields(selectedCustomer);

            database.open();
            poolList = database.getPoolsForCustomer(selectedCustomer.getId()); // get the pools of the customer
            // Index i of poolServiceDayLists holds the services of poolList index i, and every
            // later lookup relies on that pairing.
            poolServiceDayLists = new ArrayList<>();
            for(SettingsEntry pool : poolList){ // for each pool, get the service dayList
                poolServiceDayLists.add(database.getServicesForPool(pool.getId()));
            }
            database.close();
            
            loadPool(0);
        }
        else{ // there are two or more matching customers
            // display dialog to select one of them
            String[] customersString = new String[customers.length];
            for(int i = 0; i < customers.length; i++){
                // The state appears here as its stored position number, not as a state name.
                customersString[i] = customers[i].getStreet() + ", " + customers[i].getCity() + ", " + customers[i].getState();
            }

            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle("There exist two Customers. Choose one of them");
            builder.setSingleChoiceItems(customersString, -1, new DialogInterface.OnClickListener() {
                public void onClick( DialogInterface dialog, int item ) {
                    selectedCustomer = customers[item];

                    fillCustomerFields(selectedCustomer);

                    database.open();
                    poolList = database.getPoolsForCustomer(selectedCustomer.getId()); // get pools of selected customer
                    poolServiceDayLists = new ArrayList<>();
                    for(SettingsEntry pool : poolList){ // for each pool, get its service dayList
                        poolServiceDayLists.add(database.getServicesForPool(pool.getId()));
                    }
                    database.close();

                    loadPool(0);
                    dialog.cancel();
                }
            });

            // The dialog cannot be dismissed without a choice, so the user must pick one of the
            // matches.
            builder.setCancelable(false);

            AlertDialog dialog = builder.create();
            dialog.show();
        }
    }

    /**
     * Appends a pool built from the current page to pools and its service days to poolServiceDays
     * at the same index, creating both lists on first use. Stop numbers are parsed, so the page
     * must have passed validateServiceDays first.
     */
    private void addPoolToList()
    {
        if(pools == null){
            pools = new ArrayList<>();
        }
        if(poolServiceDays == null){
            poolServiceDays = new ArrayList<>();
        }

        SettingsEntry pool = new SettingsEntry();

        pool.setSameAddress(addressCheckBox.isChecked());
        if(addressCheckBox.isChecked() == false){
            pool.setStreet(poolAddressEdit.getText().toString());
            pool.setCity(poolCityEdit.getText().toString());
            pool.setState(poolStateSpinner.getSelectedItemPosition());
            pool.setZipCode(poolZipEdit.getText().toString());
        }

        pools.add(pool);

        ArrayList<GridPosition> serviceDays = new ArrayList<>();

        int days = Integer.parseInt(serviceDaysSpinner.getSelectedItem().toString());
        for(int i = 0; i < days; i++){
            GridPosition service = new GridPosition();
            service.setServiceDay(serviceDaySpinners[i].getSelectedItemPosition());
            service.setStopNumber(Integer.parseInt(stopNumberEdits[i].getText().toString()));

            serviceDays.add(service);
        }

        poolServiceDays.add(serviceDays);
    }

    /**
     * Each item's text is the count itself, which other methods parse back into a number, and
     * position i holds i + 1.
     */
    private void populateDayCounts()
    {
        String[] items = {"1", "2", "3", "4", "5", "6", "7"};
        ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item, items);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        serviceDaysSpinner.setAdapter(adapter);
    }

    /**
     * Builds the new customer from the add form, joining first and last name with one space, so an
     * empty last name leaves a trailing space, and inserts it with today's date. Its pools are
     * stored afterwards by saveAll.
     */
    private void insertCustomer()
    {
        ProfileInfo customer = new ProfileInfo();

        String fullName = firstNameEdit.getText().toString() + " " + lastNameEdit.getText().toString();
        customer.setFullName(fullName);
        customer.setStreet(addressEdit.getText().toString());
        customer.setCity(cityEdit.getText().toString());
        customer.setState(stateSpinner.getSelectedItemPosition());
        customer.setZipCode(zipEdit.getText().toString());
        customer.setAccountNumber(accountNumberEdit.getText().toString());
        customer.setPhone(phoneEdit.getText().toString());
        customer.setEmail(emailEdit.getText().toString());
        customer.setMonthlyRate(monthlyRateEdit.getText().toString());

        database.open();
        database.insertCustomer(customer, getCurrentDate()); // insert a new customer
        database.close();
    }

    /**
     * Writes the search-mode page into the database: a page inside poolList updates that pool and
     * its services in place, and a page past the last pool becomes a new pool with new services.
     * The database stays open across all these calls and is closed once at the end.
     */
    private void saveUpdates()
    {
        int poolNo;

        database.open();

        poolNo = Integer.parseInt(poolNumberLabel.getText().toString()) - 1;
        if(hasPool(poolNo)){ // user has updated an existing pool
            SettingsEntry pool = poolList.get(poolNo);
            // The address is written when the box changed or whenever the pool has its own
            // address, so edits to a separate address reach the database; the column stores the
            // inverse of hasSameAddress, 1 for a separate address.
            if(addressCheckBox.isChecked() != pool.hasSameAddress() || !addressCheckBox.isChecked()){ // user has changed the option regarding pool's address, or edited its own address
                if(addressCheckBox.isChecked()){ // pool address is same as customer address
                    pool.setSameAddress(true);
                    database.updatePoolField(pool.getId(), "has_different_address", "0");
                }
                else{ // pool address is different from customer address
                    pool.setSameAddress(false);
                    database.updatePoolField(pool.getId(), "has_different_address", "1");
                    pool.setStreet(poolAddressEdit.getText().toString());
                    database.updatePoolField(pool.getId(), "street", poolAddressEdit.getText().toString());
                    pool.setCity(poolCityEdit.getText().toString());
                    database.updatePoolField(pool.getId(), "city", poolCityEdit.getText().toString());

                    pool.setState(poolStateSpinner.getSelectedItemPosition());
                    database.updatePoolField(pool.getId(), "state", poolStateSpinner.getSelectedItemPosition() + "");
                    pool.setZipCode(poolZipEdit.getText().toString());
                    database.updatePoolField(pool.getId(), "zip_code", poolZipEdit.getText().toString());
                }
            }

            // Service Days
            int days = Integer.parseInt(serviceDaysSpinner.getSelectedItem().toString());
            ArrayList<GridPosition> serviceDays = poolServiceDayLists.get(poolNo);
            GridPosition service;
            int count, stopNumber;
            count = serviceDays.size();

            // With no more rows than stored records, the first days records are updated and the
            // surplus ones are removed from the list, deleted from the database and their rows
            // blanked.
            if(days <= count){
                for(int i = 0; i < count; i++){
                    // removed services shift the remaining ones down to index "days"
                    service = serviceDays.get(i < days ? i : days);

                    // Example: with count 4 and days 2, both i = 2 and i = 3 read index 2, because
                    // the first removal moved the former index 3 there; the list ends with two
                    // entries.
                    if(i < days){
                        // check whether the "Service Day" of this record has been changed
                        if(serviceDaySpinners[i].getSelectedItemPosition() != service.getServiceDay()){ // user has updated service day of the service at this index
                            service.setServiceDay(serviceDaySpinners[i].getSelectedItemPosition());
                            database.updateServiceField(service.getId(), "service_day", serviceDaySpinners[i].getSelectedItemPosition());
                        }

                        // check whether the "Stop Number" for this record has been changed
                        stopNumber = Integer.parseInt(stopNumberEdits[i].getText().toString());
                        // Only changed values are written, one column at a time, and the cached
                        // service is updated to match.
                        if(stopNumber != service.getStopNumber()){ // user has updated the stop number of the service at this index
                            service.setStopNumber(stopNumber);
                            database.updateServiceField(service.getId(), "stop_number", stopNumber);
                        }
                    }
                    else{ // this item must be deleted from database
                        // Removing at days shifts the next surplus record into that index for the
                        // following iteration.
                        serviceDays.remove(days);
                        database.deleteService(service.getId()); // delete the service at this index
                        serviceDaySpinners[i].setSelection(0);
                        stopNumberEdits[i].setText("");
                    }
                }
            }
            else{
                // With more rows than stored records, the existing ones are updated as above and
                // each extra row becomes a new service.
                for(int i = 0; i < days; i++){
                    if(i < count){
                        service = serviceDays.get(i);

                        // check whether the "Service Day" of this record has been changed
                        if(serviceDaySpinners[i].getSelectedItemPosition() != service.getServiceDay()){ // user has updated service day of the service at this index
                            service.setServiceDay(serviceDaySpinners[i].getSelectedItemPosition());
                            database.updateServiceField(service.getId(), "service_day", serviceDaySpinners[i].getSelectedItemPosition());
                        }

                        // check whether the "Stop Number" for this record has been changed
                        stopNumber = Integer.parseInt(stopNumberEdits[i].getText().toString());
                        if(stopNumber != service.getStopNumber()){ // user has updated the stop number of the service at this index
                            service.setStopNumber(stopNumber);
                            database.updateServiceField(service.getId(), "stop_number", stopNumber);
                        }
                    }
                    else{ // this item must be inserted into database
                        service = new GridPosition();
                        // The new id is the current highest service id plus one, queried again for
                        // each row after the previous insert, so consecutive rows get consecutive
                        // ids.
                        service.setId(database.getMaxServiceId() + 1);
                        service.setServiceDay(serviceDaySpinners[i].getSelectedItemPosition());
                        service.setStopNumber(Integer.parseInt(stopNumberEdits[i].getText().toString()));

                        serviceDays.add(service);
                        database.insertService(service, pool.getId()); // insert the service into database
                    }
                }
            }
        }
        else{ // user has added a new pool
            // A new pool gets the highest pool id plus one, set before insertPool so the same id
            // can link its services.
            int customerId = selectedCustomer.getId();
            int poolId = database.getMaxPoolId();
            SettingsEntry pool = new SettingsEntry();
            pool.setId(poolId + 1);
            if(addressCheckBox.isChecked()){
                pool.setSameAddress(true);
            }
            else{
                pool.setSameAddress(false);
                pool.setStreet(poolAddressEdit.getText().toString());
                pool.setCity(poolCityEdit.getText().toString());
                pool.setState(poolStateSpinner.getSelectedItemPosition());
                pool.setZipCode(poolZipEdit.getText().toString());
            }
            // The new pool lands at poolList.size() - 1, which matches the page it was entered on
            // when that page was the one right after the stored pools.
            poolList.add(pool);

            database.insertPool(pool, customerId); // save the pool in database
            ArrayList<GridPosition> serviceList = new ArrayList<>();
            GridPosition service;

            // add the service days of this pool
            int days = Integer.parseInt(serviceDaysSpinner.getSelectedItem().toString());
            // Service ids are counted locally from the highest one, e.g. a maximum of 40 and three
            // rows give ids 41, 42 and 43.
            int serviceId = database.getMaxServiceId();
            for(int i = 0; i < days; i++){
                service = new GridPosition();
                service.setId(serviceId + 1);
                serviceId++;
                service.setServiceDay(serviceDaySpinners[i].getSelectedItemPosition());
                service.setStopNumber(Integer.parseInt(stopNumberEdits[i].getText().toString()));

                serviceList.add(service);
                database.insertService(service, poolId + 1); // add each service of the pool
            }

            // Added in step with poolList so both lists stay paired.
            poolServiceDayLists.add(serviceList);

            // Below page 10 the right arrow is shown again, so the user can open another blank
            // page.
            poolNo = Integer.parseInt(poolNumberLabel.getText().toString());

            if(poolNo < 10){
                if(rightArrowButton.getVisibility() == View.INVISIBLE){
                    rightArrowButton.setVisibility(View.VISIBLE);
                }
            }
        }

        database.close();

        Toast.makeText(getActivity(), "Updated", Toast.LENGTH_SHORT).show();
    }

    /**
     * Compares each customer field with the loaded selectedCustomer and writes only those that
     * differ, one column per call in one open session. A changed full name also reloads the search
     * spinner so the new name can be found.
     */
    private void updateCustomer()
    {
        database.open();
        if(fullNameEdit.getText().toString().equals(selectedCustomer.getFullName()) == false){
            database.updateCustomerField(selectedCustomer.getId(), "full_name", fullNameEdit.getText().toString());

            String[] customerNames = database.getCustomerNamesWithHeader();

            ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(),
                    android.R.layout.simple_spinner_item, customerNames);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

            customerSearchSpinner.setAdapter(adapter);
        }

        if(addressEdit.getText().toString().equals(selectedCustomer.getStreet()) == false){
            database.updateCustomerField(selectedCustomer.getId(), "street", addressEdit.getText().toString());
        }

        if(cityEdit.getText().toString().equals(selectedCustomer.getCity()) == false){
            database.updateCustomerField(selectedCustomer.getId(), "city", cityEdit.getText().toString());
        }

        if(stateSpinner.getSelectedItemPosition() != selectedCustomer.getState()){
            database.updateCustomerField(selectedCustomer.getId(), "state", Integer.toString(stateSpinner.getSelectedItemPosition()));
        }

        if(zipEdit.getText().toString().equals(selectedCustomer.getZipCode()) == false){
            database.updateCustomerField(selectedCustomer.getId(), "zip_code", zipEdit.getText().toString());
        }

        if(accountNumberEdit.getText().toString().equals(selectedCustomer.getAccountNumber()) == false){
            database.updateCustomerField(selectedCustomer.getId(), "account_number",
                    accountNumberEdit.getText().toString());
        }

        if(phoneEdit.getText().toString().equals(selectedCustomer.getPhone()) == false){
            database.updateCustomerField(selectedCustomer.getId(), "phone", phoneEdit.getText().toString());
        }

        if(emailEdit.getText().toString().equals(selectedCustomer.getEmail()) == false){
            database.updateCustomerField(selectedCustomer.getId(), "email", emailEdit.getText().toString());
        }

        if(monthlyRateEdit.getText().toString().equals(selectedCustomer.getMonthlyRate()) == false){
            database.updateCustomerField(selectedCustomer.getId(), "monthly_rate", monthlyRateEdit.getText().toString());
        }

        database.close();
    }

    private void saveAll()
    {
        ArrayList<GridPosition> serviceDays;

        database.open();

        // The newest customer row is taken to be the one insertCustomer just wrote, so no other
        // customer may be inserted between the two calls.
        int customerId = database.getMaxCustomerId(); // get the id of the new customer

        // The pool on screen is appended here unless the left arrow already put it in pools; then
        // its entry is updated from the fields, so each pool is stored once.
        int onScreen = Integer.parseInt(poolNumberLabel.getText().toString()) - 1;
        if(hasPool(onScreen)){
            updatePool(onScreen);
        }
        else{
            addPoolToList(); // this method will add the information displayed in the field to the pools list
        }

        // pools and poolServiceDays share indexes, so inserting the pools and then walking the
        // service lists in the same order matches each list with its pool.
        for(SettingsEntry pool : pools){ // for each pool of this customer, insert a record into database
            database.insertPool(pool, customerId);
        }

        // Assumes the inserted pools took consecutive ids ending at the current maximum, e.g.
        // three pools with a maximum of 57 start from 54 and the loop uses 55, 56 and 57.
        int poolId = database.getMaxPoolId() - pools.size();

        for(ArrayList<GridPosition> list : poolServiceDays){ // for each pool of this customer, insert its service days
            poolId++;
            serviceDays = list;

            for(GridPosition service : serviceDays){ // for each service day, insert a record into database
                database.insertService(service, poolId);
            }
        }

        database.close();

        Toast.makeText(getActivity(), "Saved", Toast.LENGTH_SHORT).show();
    }
}
