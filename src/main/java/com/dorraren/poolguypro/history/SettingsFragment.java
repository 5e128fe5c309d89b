package com.dorraren.poolguypro.history;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorraren.poolguy.R;
import com.dorraren.poolguypro.Login;
import com.dorraren.poolguypro.adapters.TestResultAdapter;
import com.dorraren.poolguypro.model.BaseFragment;
import com.dorraren.poolguypro.model.PoolDatabase;
import com.dorraren.poolguypro.utils.AppUtils;
import com.dorraren.poolguypro.utils.BackupUploadTask;
import com.dorraren.poolguypro.utils.PoolSettings;
import com.dorraren.poolguypro.utils.RestoreBackupTask;
import com.dorraren.poolguypro.utils.TouchInterceptor;

// Settings screen: sort orders for test categories and chemicals, the date format and backup/restore
public class SettingsFragment extends BaseFragment implements View.OnClickListener, DialogInterface.OnDismissListener {

    /**
     * Both flags start true in onCreateView and turn false only when no saved order is found in
     * the database, which makes onDismiss insert rows instead of updating them.
     */
    private ImageButton sortTestResultsButton; // The button for sorting the test results test category order
    private ImageButton sortChemicalButton; // The button for sorting the chemical order
    private ImageButton dateFormatButton; // The button for choosing the date format
    private ImageButton backupImageButton; // The info button for backing up the data manually
    private TextView dateFormatText; // The text view for displaying the chosen date format
    private RelativeLayout disabledBackupLayout; // The layout that is shown when the user hasn't enabled backups for their account
    private LinearLayout enabledBackupLayout; // The layout that is shown when the user has enabled backups for their account
    private LinearLayout backupProgress; // The progress bar layout displayed for manual backups
    private LinearLayout backupForm; // The form options layout displayed for manual backups
    private Button backupButton; // The buttons for initiating a backup within the app
    private Button restoreButton; // The buttons for initiating a restore within the app

    private String[] testCategories; // The array that stores the order of test categories
    private String[] chemicals; // The array that stores the order of chemicals
    private TouchInterceptor sortListView; // The sort list view that listens for drop events
    private PoolDatabase database; // The database instance for saving sort order for the listview

    private boolean testCategoriesSaved; // The flag to determine whether the test categories have been saved before
    private boolean chemicalsSaved; // The flag to determine whether the chemicals have been saved before

    /**
     * Moves the item at from to position to and shifts the items between by one place. With [A, B,
     * C, D], a drop from 1 to 3 gives [A, C, D, B], and a drop from 3 to 1 gives [A, D, B, C].
     * Equal positions leave the array unchanged.
     */
    private TouchInterceptor.DropListener chemicalDropListener = new TouchInterceptor.DropListener() {
        @Override
        public void onDrop(int from, int to) {
            // Grabs the chemicals array from the custom adapter to update the order of the items
            int j = from < to ? 1 : -1;
            String temp = chemicals[from];
            for (int i = from; i != to; i += j) {
                chemicals[i] = chemicals[i + j];
            }
            chemicals[to] = temp;
            ((BaseAdapter) sortListView.getAdapter()).notifyDataSetChanged();
        }
    };

    /**
     * Same shift as the chemical drop listener, applied to the test category order.
     */
    private TouchInterceptor.DropListener testCategoryDropListener = new TouchInterceptor.DropListener() {
        @Override
        public void onDrop(int from, int to) {
            // Grabs the test categories array from the custom adapter to update the order of the items
            int j = from < to ? 1 : -1;
            String temp = testCategories[from];
            for (int i = from; i != to; i += j) {
                testCategories[i] = testCategories[i + j];
            }
            testCategories[to] = temp;
            ((BaseAdapter) sortListView.getAdapter()).notifyDataSetChanged();
        }
    };

    // Rows are sorted by dragging; without dividers the gap opened at the drop position stays even.
    private void setupSortList(TouchInterceptor list) {
        list.setDivider(null);
    }

    private void showSubscriptionDialog(int paymentsDue) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("Subscriptions");
        // Each month due counts as 5, so 3 months give a total of 15, shown as "$15.00".
        int total = paymentsDue * 5;
        String paymentTotal = "$" + total + ".00";
        builder.setMessage("You have to pay subscriptions of " + paymentsDue + " month" + (paymentsDue == 1 ? "" : "s") + "." + " So the total amount to be paid is " + paymentTotal);
        // Not cancelable, so the dialog closes only through one of its buttons.
        builder.setCancelable(false);

        builder.setPositiveButton("Pay(" + paymentTotal + ")", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
            }
        });

        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                Toast.makeText(activity, "Backup Process, Cancelled", Toast.LENGTH_SHORT).show();
            }
        });
        builder.show();
    }

    /**
     * The form is made INVISIBLE rather than GONE, so it keeps its space while the progress view
     * shows.
     */
    private void setBackupProgressVisible(boolean state) {
        if (state) {
            // Hides the form and shows the progress circle while the backup data is loading
            backupProgress.setVisibility(View.VISIBLE);
            backupForm.setVisibility(View.INVISIBLE);

        } else {
            // Hides the progress circle and shows the form once the backup data has finished loading
            backupProgress.setVisibility(View.GONE);
            backupForm.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Returns the cached chemical order and loads it only on first use. It comes from the saved
     * order in the database, or from a copy of the default chemical list when none is saved.
     */
    private String[] getChemicals() {

        if (chemicals != null) return chemicals;

        // Check if there are any separate chemical orders added by the user and set that as the chemical order if it exists
        database.open();
        chemicals = database.getChemicalSortOrder();
        database.close();

        // If there isn't any chemical sort order saved by the user, use the default chemical sort order pool settings array
        if (chemicals == null) {
            // No saved rows exist yet, so the next dismissal inserts them instead of updating.
            chemicalsSaved = false;

            // The default list is copied into its own array, so drag reordering changes this array
            // rather than the default list.
            chemicals = new String[PoolSettings.chemicalProducts.size()];
            PoolSettings.chemicalProducts.toArray(chemicals);
        }

        return chemicals;
    }


    /**
     * ***********************************
     * <p/>
     * Private Class Methods
     * <p/>
     * ***********************************
     */

    private String[] getTestCategories() {

        // Returns the cached test category order and loads it only on first use. It comes from the
        // database, or from the default test parameters when nothing is saved.
        if (testCategories != null) return testCategories;

        // Check if there are any separate test result orders added by the user and set that as the test category order if it exists
        database.open();
        testCategories = database.getTestCategorySortOrder();
        database.close();

        // If there isn't any test result order saved by the user, use the default test results pool settings array
        if (testCategories == null) {
            // Cleared so onDismiss inserts the order instead of updating rows that don't exist.
            testCategoriesSaved = false;
            // Copy the default test parameters into the string array so the drop listener can reorder them
            testCategories = new String[PoolSettings.testParameters.size()];
            PoolSettings.testParameters.toArray(testCategories);
        }

        return testCategories;
    }

    /**
     * Only ever switches to the enabled layout. When no account exists, nothing changes.
     */
    private void updateBackupState() {
        // Find out if this user has a backup account registered to show the enabled backup layout
        database.open();
        boolean backupUserExists = database.hasUserAccount();
        database.close();

        if (backupUserExists) {
            showBackupEnabled();
            return;
        }
    }

    private void showBackupDialog() {
        final Dialog dialog = new Dialog(activity);
        dialog.setContentView(R.layout.backup_dialog);
        dialog.setTitle("Backup");
        dialog.setCancelable(true);
        dialog.show();

        // Stretch the dialog to the screen width while keeping the height of its content.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        lp.copyFrom(window.getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);

        Button buyNow = (Button) dialog.findViewById(R.id.bBackupDialogBuy);
        buyNow.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Open the login screen; its result is handled in onActivityResult with request code 0
                Intent intent = new Intent(activity, Login.class);
                startActivityForResult(intent, 0);
                dialog.cancel();
            }
        });
    }

    private void showRestoreDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("Restore");
        builder.setMessage("Are you sure you want to restore the data from the latest backup?");

        builder.setPositiveButton("Restore", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // The form is swapped for the progress view before the restore task starts.
                setBackupProgressVisible(true);
                new RestoreBackupTask(activity, database, SettingsFragment.this).execute();
            }
        });

        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                Toast.makeText(activity, "Restore, Cancelled", Toast.LENGTH_SHORT).show();
            }
        });
        builder.show();
    }

    private void showBackupEnabled() {
        // Swap out the backup button and text with two options - Manual backup / Restore from last backup
        disabledBackupLayout.setVisibility(View.GONE);
        enabledBackupLayout.setVisibility(View.VISIBLE);
    }

    /**
     * ***********************************
     * <p/>
     * Public Class Methods
     * <p/>
     * ***********************************
     */

    // Builds the settings view and wires up its buttons
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Clears whatever the container currently holds. The settings view is inflated without
        // attaching to it.
        container.removeAllViews();

        View v = inflater.inflate(R.layout.settings, container, false);

        // Initialize boolean flags for whether or not these flags have been saved before
        chemicalsSaved = true;
        testCategoriesSaved = true;

        database = new PoolDatabase(activity);

        sortTestResultsButton = (ImageButton) v.findViewById(R.id.ibSortTestResults);
        sortChemicalButton = (ImageButton) v.findViewById(R.id.ibSortChemicalRecords);
        dateFormatButton = (ImageButton) v.findViewById(R.id.ibDateFormat);
        backupImageButton = (ImageButton) v.findViewById(R.id.ibBackup);
        dateFormatText = (TextView) v.findViewById(R.id.tvSettingsDateFormat);
        disabledBackupLayout = (RelativeLayout) v.findViewById(R.id.layoutSettingsDisabledBackup);
        enabledBackupLayout = (LinearLayout) v.findViewById(R.id.layoutSettingsEnabledBackup);
        backupButton = (Button) v.findViewById(R.id.bBackup);
        restoreButton = (Button) v.findViewById(R.id.bRestore);
        backupProgress = (LinearLayout) v.findViewById(R.id.pbBackupForm);
        backupForm = (LinearLayout) v.findViewById(R.id.layoutBackupForm);

        // Assign this fragment as a listener for the sort test result button click events
        sortTestResultsButton.setOnClickListener(this);

        // Assign this fragment as a listener for the sort chemical button click events
        sortChemicalButton.setOnClickListener(this);

        // Assign this fragment as a listener for the date format button click events
        dateFormatButton.setOnClickListener(this);

        // Assign this fragment as a listener for the backup info button click events
        backupImageButton.setOnClickListener(this);

        // Assign this fragment as a listener for the manual backup button click events
        backupButton.setOnClickListener(this);

        // Assign this fragment as a listener for the restore backup button click events
        restoreButton.setOnClickListener(this);

        // Set the date format text from the app settings
        dateFormatText.setText(activity.getDataHelper().getDateFormat());

        // Needs the backup layouts looked up above, since it may switch them.
        updateBackupState();


        return v;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 0 is the one used to open Login from the backup dialog. Only a successful
        // result rechecks the account.
        if (requestCode == 0 && resultCode == Activity.RESULT_OK) {
            updateBackupState();
        }
    }

    @Override
    public void onLoadComplete(String response) {
        super.onLoadComplete(response);

        String message;
        // A null response means the task failed, so the form is shown again.
        if (response == null) {
            setBackupProgressVisible(false);
            Toast.makeText(activity, "Processing Failed", Toast.LENGTH_SHORT).show();
            return;
        }

        // Responses mentioning backup or restore return here without touching the progress view or
        // showing a message. This check runs before the payments check, so a response containing
        // both words takes this branch.
        if (response.contains("backup") || response.contains("restore")) {
            return;
        } else if (response.contains("payments")) {
            // Expects a response of the form "payments-N", where the part after the first dash is
            // the number of months due; "payments-3" gives 3. A response without a dash, or with a
            // non-numeric part, throws.
            String[] resp = response.split("-");
            int paymentsDue = Integer.parseInt(resp[1]);

            // With zero or fewer months due, the progress view is left as it is and no dialog
            // appears.
            if (paymentsDue > 0) {
                setBackupProgressVisible(false);
                showSubscriptionDialog(paymentsDue);
            }
            return;
        } else if (response.contains("not_exists")) {
            message = "User Account doesn't exist";
        } else {
            message = "Processing Failed";
        }

        setBackupProgressVisible(false);
        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void dismissLoading() {
        setBackupProgressVisible(false);
    }

    @Override
    public void showLoading() {
        setBackupProgressVisible(true);
    }

    @Override
    public void onClick(View settingsOption) {
        switch (settingsOption.getId()) {

            case R.id.ibSortTestResults: {
                // Create the Dialog and show the screen that sorts the order of the test categories
                final Dialog dialog = new Dialog(activity);

                dialog.setContentView(R.layout.sort_list_dialog);
                dialog.setTitle("Sort the order of Test Categories");
                dialog.setCancelable(true);
                // Dismissing the dialog runs onDismiss, which saves the sort orders.
                dialog.setOnDismissListener(this);
                dialog.show();

                WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                Window window = dialog.getWindow();
                lp.copyFrom(window.getAttributes());
                lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                lp.height = WindowManager.LayoutParams.MATCH_PARENT;
                window.setAttributes(lp);

                // Assign the necessary views to the dialog
                ListView listView = (ListView) dialog.findViewById(R.id.lvSortList);

                // Returns the cached array when one exists, so reopening shows the order from the
                // last drag rather than reloading from the database.
                testCategories = getTestCategories();

                listView.setAdapter(new TestResultAdapter(activity, R.layout.sort_list_row, testCategories));

                // sortListView is shared by both sort dialogs. It is reassigned here so the drop
                // listener notifies the adapter of the list now showing.
                sortListView = (TouchInterceptor) listView;
                sortListView.setDropListener(testCategoryDropListener);

                setupSortList(sortListView);

                break;
            }
            case R.id.ibSortChemicalRecords: {
                // Create the Dialog and show the screen that sorts the order of the chemical inputs
                final Dialog dialog = new Dialog(activity);

                dialog.setContentView(R.layout.sort_list_dialog);
                dialog.setTitle("Sort the order of Chemicals");
                dialog.setCancelable(true);
                dialog.setOnDismissListener(this);
                dialog.show();

                WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                Window window = dialog.getWindow();
                lp.copyFrom(window.getAttributes());
                lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                lp.height = WindowManager.LayoutParams.MATCH_PARENT;
                window.setAttributes(lp);

                // Assign the necessary views to the dialog
                ListView listView = (ListView) dialog.findViewById(R.id.lvSortList);

                // Cached after the first call, as with the test categories.
                chemicals = getChemicals();

                listView.setAdapter(new TestResultAdapter(activity, R.layout.sort_list_row, chemicals));
                sortListView = (TouchInterceptor) listView;
                sortListView.setDropListener(chemicalDropListener);

                setupSortList(sortListView);

                break;
            }

            case R.id.ibDateFormat: {

                // Assign the possible formats to the dialog
                final String[] dateFormats = {"MM-dd-yyyy", "dd-MM-yyyy", "yyyy-MM-dd"};

                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setTitle("Choose a Date Format");
                // The stored index selects the checked item, so it must match the order of
                // dateFormats.
                builder.setSingleChoiceItems(dateFormats, activity.getDataHelper().getDateFormatIndex(),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int item) {
                                // Sets the text view as well as the app's current date format setting based on the selected item from the dialog
                                dateFormatText.setText(dateFormats[item]);
                                dialog.cancel();

                                // Saves the text just set, which equals dateFormats[item].
                                activity.getDataHelper().setDateFormat(dateFormatText.getText().toString());
                            }
                        });

                AlertDialog dialog = builder.create();
                dialog.show();

                break;
            }

            case R.id.ibBackup: {

                showBackupDialog();

                break;
            }
            // Manually backup all database info stored to the cloud
            case R.id.bBackup: {
                // The backup starts only when a network is available. Otherwise the form stays as
                // it is.
                if (AppUtils.isNetworkAvailable(activity)) {
                    setBackupProgressVisible(true);
                    new BackupUploadTask(activity, database, this).execute();
                } else {
                    Toast.makeText(activity, "Data connection is not available", Toast.LENGTH_SHORT).show();
                }

                break;
            }
            // Restore the data from the last data stored in the cloud
            case R.id.bRestore: {
                if (AppUtils.isNetworkAvailable(activity)) {
                    showRestoreDialog();
                } else {
                    Toast.makeText(activity, "Data connection is not available", Toast.LENGTH_SHORT).show();
                }

                break;
            }
        }
    }

    // Application save code for sort lists
    @Override
    public void onDismiss(DialogInterface dialog) {

        // Writes every non-null order, whichever dialog was dismissed. Once both dialogs have been
        // opened, both orders are written on each dismissal. Each item's array position is stored
        // as its sort index.
        database.open();

        if (testCategories != null) {
            // Updates the test category sort order in the local database
            if (testCategoriesSaved) {
                // Rows already exist, so each position is updated in place.
                for (int i = 0; i < testCategories.length; i++) {
                    database.updateTestCategorySortOrder(testCategories[i], i);
                }
            } else {
                // First save inserts the rows, then the flag switches so later dismissals update
                // instead.
                for (int i = 0; i < testCategories.length; i++) {
                    database.insertTestCategorySortOrder(testCategories[i], i);
                }
                testCategoriesSaved = true;
            }

        }

        // Updates the chemical sort order in the local database
        if (chemicals != null) {
            if (chemicalsSaved && chemicals != null) {
                for (int i = 0; i < chemicals.length; i++) {
                    database.updateChemicalSortOrder(chemicals[i], i);
                }
            } else {
                for (int i = 0; i < chemicals.length; i++) {
                    database.insertChemicalSortOrder(chemicals[i], i);
                }
                chemicalsSaved = true;
            }

        }

        database.close();

        dialog.dismiss();
    }
}
