/*
 * Every test opens its screens and reads its data through these helpers. Each database helper
 * opens its own PoolDatabase and closes it when done, so tests never share a connection, and rows
 * seeded here are visible to the screens that a test opens afterwards. The looper helpers must run
 * after clicks and launches so that posted work has finished before the screen is read.
 */
package com.dorraren.poolguypro;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;

import androidx.fragment.app.Fragment;

import com.dorraren.poolguy.R;
import com.dorraren.poolguypro.model.PoolDatabase;
import com.dorraren.poolguypro.records.GridPosition;
import com.dorraren.poolguypro.records.ProfileInfo;
import com.dorraren.poolguypro.records.SettingsEntry;
import com.dorraren.poolguypro.records.ShotParams;
import com.dorraren.poolguypro.records.TestResult;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;
import java.util.function.Function;

/** Shared steps of the tests: open a section as MainActivity does, run the main looper, seed data. */
public final class TestSupport {
    private TestSupport() {
    }

    /** Opens SubActivity on a section, with the extra that MainActivity's buttons pass (0 to 8). */
    public static SubActivity openSection(int selection) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SubActivity.class).putExtra("SELECTION", selection);
        // setup() runs create, start and resume; the idle that follows runs work the screen posted
        // while starting.
        SubActivity activity = Robolectric.buildActivity(SubActivity.class, intent).setup().get();
        idle();
        return activity;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The fragment that the tabs and the history list show in mainFragmentContainer. */
    public static Fragment shown(SubActivity activity) {
        // Idles first so that a fragment transaction started by a tab click has been applied
        // before the lookup.
        idle();
        return activity.getSupportFragmentManager().findFragmentById(R.id.mainFragmentContainer);
    }

    public static String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Runs the main looper until the condition holds, for AsyncTasks that work on a background thread. */
    public static void waitFor(BooleanSupplier condition) {
        // The deadline is 20 seconds of uptime. The condition is tested before each 20 ms sleep,
        // so a condition that already holds returns at once without idling.
        long end = SystemClock.uptimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (SystemClock.uptimeMillis() > end) throw new AssertionError("timed out");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            // After each sleep the looper runs, so results posted back from the background thread
            // are delivered.
            idle();
        }
    }

    /** Runs the query on the app's database, opened for it and closed after. */
    public static <T> T db(Function<PoolDatabase, T> query) {
        PoolDatabase db = new PoolDatabase(RuntimeEnvironment.getApplication()).open();
        try {
            return query.apply(db);
        } finally {
            // Runs even when the query throws, so a failed assertion leaves no open connection.
            db.close();
        }
    }

    /** The stored test results that match the where clause ("" for all). */
    public static TestResult[] testResults(String where) {
        return db(d -> d.getTestResults(where));
    }

    /**
     * Stores a customer with one pool at the customer's address, served on one day of the week
     * (0 = Monday, the week_days index) at a stop number, as the Customers screen does. Returns the pool id.
     */
    public static int addCustomer(String fullName, String street, String city, String monthlyRate, int serviceDay, int stopNumber) {
        PoolDatabase db = new PoolDatabase(RuntimeEnvironment.getApplication()).open();
        ProfileInfo customer = new ProfileInfo();
        customer.setFullName(fullName);
        customer.setStreet(street);
        customer.setCity(city);
        customer.setMonthlyRate(monthlyRate);
        db.insertCustomer(customer, "2024-01-01");
        // The new customer's id is taken as the highest stored id, which holds because nothing
        // else inserts in between; the pool id below relies on the same rule.
        int customerId = db.getMaxCustomerId();
        SettingsEntry pool = new SettingsEntry();
        // The pool takes the customer's address, so no pool street, city or zip is set.
        pool.setSameAddress(true);
        db.insertPool(pool, customerId);
        int poolId = db.getMaxPoolId();
        GridPosition service = new GridPosition();
        service.setServiceDay(serviceDay);
        service.setStopNumber(stopNumber);
        db.insertService(service, poolId);
        db.close();
        return poolId;
    }

    /**
     * Stores a test result on the date with its chemical record, as Pool Test does: liquid chlorine
     * in gallons (2.85 each) and tabs (0.94 each), the other chemicals 0.
     */
    public static void addTestResult(TestResult result, String date, double chlorineGallons, int tabs) {
        PoolDatabase db = new PoolDatabase(RuntimeEnvironment.getApplication()).open();
        db.insertTestResult(result, date);
        ShotParams chemicals = new ShotParams();
        // Links the chemical record to the test result just inserted, again by taking the highest
        // id.
        chemicals.setTestResultId(db.getMaxTestResultId());
        chemicals.setChlorine(chlorineGallons);
        chemicals.setTabs(tabs);
        db.insertChemicalRecord(chemicals, date);
        db.close();
    }
}
