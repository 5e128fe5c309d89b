/*
 * Drives the Customers section (selection 1) through adding, searching, updating and deleting
 * customers with up to three pools, each pool with up to three service days, then reads the
 * database back to see what was stored. The form helpers type into fields, pick spinner positions
 * and click buttons, idling after each pick and click so that listeners have run. seed and result
 * write rows straight to the database before the section opens. The pro purchase is a static
 * switch on BillingClient that tests turn on and resetPurchase turns off, so the light version's
 * limits apply unless a test buys pro.
 */
package com.dorraren.poolguypro.customers;

import static com.dorraren.poolguypro.TestSupport.db;
import static com.dorraren.poolguypro.TestSupport.idle;
import static com.dorraren.poolguypro.TestSupport.lastToast;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.dorraren.poolguy.R;
import com.dorraren.poolguypro.SubActivity;
import com.dorraren.poolguypro.TestSupport;
import com.dorraren.poolguypro.model.PoolDatabase;
import com.dorraren.poolguypro.records.GridPosition;
import com.dorraren.poolguypro.records.ProfileInfo;
import com.dorraren.poolguypro.records.SettingsEntry;
import com.dorraren.poolguypro.records.ShotParams;
import com.dorraren.poolguypro.records.TestResult;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** The Customers tab (add, search, update, delete, the light version's limits). */
@RunWith(RobolectricTestRunner.class)
public class CustomersTest {
    /**
     * Service-day spinners and stop-number fields of the three day rows, indexed 0 to 2 in the
     * order that serviceDays fills them.
     */
    private static final int[] DAY = {R.id.sCustomersServiceDay1, R.id.sCustomersServiceDay2, R.id.sCustomersServiceDay3};
    private static final int[] STOP = {R.id.etCustomersPoolStopNumber1, R.id.etCustomersPoolStopNumber2, R.id.etCustomersPoolStopNumber3};
    private SubActivity activity;

    @After
    public void resetPurchase() {
        // The flag lives on the class, so it is reset after every test; without this, a pro test
        // would lift the light limits for the tests that follow.
        BillingClient.setTestPurchase(false);
    }

    private <T extends View> T view(int id) {
        return activity.findViewById(id);
    }

    private void type(int id, String text) {
        ((EditText) view(id)).setText(text);
    }

    /** Texts of TextViews and positions of Spinners, joined by "|". */
    private String shown(int... ids) {
        StringBuilder s = new StringBuilder();
        for (int id : ids) {
            View v = view(id);
            // A Spinner contributes its selected position and any other view is cast to TextView
            // and contributes its text; the separator goes only between values.
            s.append(s.length() == 0 ? "" : "|").append(v instanceof Spinner ? "" + ((Spinner) v).getSelectedItemPosition() : ((TextView) v).getText());
        }
        return s.toString();
    }

    private void pick(int spinnerId, int position) {
        ((Spinner) view(spinnerId)).setSelection(position);
        // Idles so that the spinner's selection listener has run before the next step reads the
        // form.
        idle();
    }

    private void click(int id) {
        view(id).performClick();
        idle();
    }

    private boolean atCustomerAddress() {
        return ((CheckBox) view(R.id.cbCustomersAddressCheck)).isChecked();
    }

    /** Service days as pairs (week_days index, stop number). */
    private void serviceDays(int... dayStop) {
        // The count spinner's position is the number of days minus one. For example,
        // serviceDays(0, 4, 3, 2) picks position 1, then day 0 with stop 4 in the first row and
        // day 3 with stop 2 in the second. An odd last argument is ignored.
        pick(R.id.sCustomersNoOfServiceDays, dayStop.length / 2 - 1);
        for (int i = 0; i < dayStop.length / 2; i++) {
            pick(DAY[i], dayStop[2 * i]);
            type(STOP[i], "" + dayStop[2 * i + 1]);
        }
    }

    private void customer(String first, String last, String street) {
        // Fills every customer field except the name and street with fixed values, and leaves the
        // address checkbox and the state spinner as they are.
        type(R.id.etCustomersFirstName, first);
        type(R.id.etCustomersLastName, last);
        type(R.id.etCustomersAddress, street);
        type(R.id.etCustomersCity, "Mesa");
        type(R.id.etCustomersMonthlySalary, "120");
        type(R.id.etCustomersZipCode, "85201");
        type(R.id.etCustomersAccountNo, "A-7");
        type(R.id.etCustomersPhone, "555-0101");
        type(R.id.etCustomersEmail, "ann@x.test");
    }

    private void poolElsewhere(String street, String city, int state, String zip) {
        ((CheckBox) view(R.id.cbCustomersAddressCheck)).setChecked(false);
        // With the box unchecked, the pool is stored with the street, city, state and zip entered
        // here instead of as same.
        type(R.id.etCustomersPoolAddress, street);
        type(R.id.etCustomersPoolCity, city);
        pick(R.id.sCustomersPoolsState, state);
        type(R.id.etCustomersPoolZipCode, zip);
    }

    /** As a pro user, enters Ann Lee in the add form: pool 1 at her address, pool 2 at 4 Lake Dr, still unsaved. */
    private void enterAnnWithTwoPools() {
        // Pro is bought first because the light version answers the right arrow with a pro offer
        // instead of a second pool page.
        BillingClient.setTestPurchase(true);
        activity = TestSupport.openSection(1);
        customer("Ann", "Lee", "1 Elm St");
        serviceDays(0, 4);
        // The right arrow moves to pool page 2, whose fields are then filled with an address of
        // its own and day 1 with stop 2.
        click(R.id.bCustomersRightArrow);
        poolElsewhere("4 Lake Dr", "Tempe", 1, "");
        serviceDays(1, 2);
    }

    /** Opens Search mode and chooses the spinner entry at this position (0 is the header). */
    private void search(int position) {
        click(R.id.bCustomersSearch);
        pick(R.id.sCustomersSearch, position);
    }

    /** Delete button, then the dialog's choice: 0 = Customer, 1 = Selected Pool. */
    private void delete(int choice) {
        click(R.id.bCustomersDelete);
        // Clicks the chosen entry of the latest AlertDialog, which is the delete-choice dialog
        // just opened.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(choice);
        idle();
    }

    private static ProfileInfo stored(String fullName) {
        ProfileInfo[] found = db(d -> d.getCustomersByName(fullName));
        // Returns null unless exactly one stored customer has the name, so zero matches and
        // duplicate matches both read as not found.
        return found.length == 1 ? found[0] : null;
    }

    private static String services(int poolId) {
        StringBuilder s = new StringBuilder();
        for (GridPosition g : db(d -> d.getServicesForPool(poolId))) s.append(' ').append(g.getServiceDay()).append(':').append(g.getStopNumber());
        return s.toString().trim();
    }

    /** The customer's stored pools: "same" or "street,city,state,zip", then its services as day:stop. */
    private static String storedPools(String fullName) {
        StringBuilder s = new StringBuilder();
        // Needs exactly one customer of that name; otherwise stored returns null and getId throws.
        for (SettingsEntry p : db(d -> d.getPoolsForCustomer(stored(fullName).getId()))) {
            // A pool at the customer address prints as same; any other pool prints its four
            // address parts, so an empty zip leaves nothing after the last comma.
            s.append(p.hasSameAddress() ? "same" : p.getStreet() + "," + p.getCity() + "," + p.getState() + "," + p.getZipCode());
            s.append(' ').append(services(p.getId())).append("; ");
        }
        return s.toString().trim();
    }

    /** Stores a customer (city Mesa, state 5, rate 100) with one pool, at its address when poolStreet is null. Returns the pool id. */
    private static int seed(String fullName, String street, String poolStreet, int... dayStop) {
        return db(d -> {
            ProfileInfo c = new ProfileInfo();
            c.setFullName(fullName);
            c.setStreet(street);
            c.setCity("Mesa");
            c.setState(5);
            c.setMonthlyRate("100");
            d.insertCustomer(c, "2024-01-01");
            SettingsEntry pool = new SettingsEntry();
            // A null poolStreet marks the pool as being at the customer address; the pool city and
            // state 2 are stored either way.
            pool.setSameAddress(poolStreet == null);
            pool.setStreet(poolStreet);
            pool.setCity("Tempe");
            pool.setState(2);
            // The pool goes to the customer just inserted, found as the highest customer id, and
            // its services go to the highest pool id.
            d.insertPool(pool, d.getMaxCustomerId());
            int poolId = d.getMaxPoolId();
            // Arguments come in pairs of day index and stop number, and each pair becomes one
            // service row.
            for (int i = 0; i < dayStop.length; i += 2) {
                GridPosition g = new GridPosition();
                g.setServiceDay(dayStop[i]);
                g.setStopNumber(dayStop[i + 1]);
                d.insertService(g, poolId);
            }
            return poolId;
        });
    }

    /** Stores a test result of the pool with a chemical record. Returns the result's id. */
    private static int result(int poolId) {
        return db(d -> {
            TestResult r = new TestResult();
            r.setPoolId(poolId);
            d.insertTestResult(r, "2024-02-01");
            ShotParams chem = new ShotParams();
            chem.setTestResultId(d.getMaxTestResultId());
            chem.setChlorine(2.0);
            d.insertChemicalRecord(chem, "2024-02-01");
            // The chemical record takes the result's id, so later deletes can be checked through
            // chemicalsOf.
            return d.getMaxTestResultId();
        });
    }

    private static String[] chemicalsOf(int resultId) {
        // Reads the first expense row of the chemical totals for one result; its first cell is
        // null once no chemical record remains for that result.
        return db(d -> d.getChemicalTotalsWhere(" WHERE test_result_id = " + resultId)).getExpenseRows().get(0);
    }

    @Test
    public void addSavesCustomersWithTheirPoolAndServiceDays() {
        activity = TestSupport.openSection(1);
        customer("Ann", "Lee", "1 Elm St");
        pick(R.id.sCustomersState, 3);
        // Two service days, day 0 with stop 4 and day 3 with stop 2, both stored on the single
        // pool.
        serviceDays(0, 4, 3, 2);
        click(R.id.bCustomersSave);

        assertEquals("Saved", lastToast());
        // A successful save clears the form for the next customer.
        assertEquals("", shown(R.id.etCustomersFirstName));
        ProfileInfo ann = stored("Ann Lee");
        assertEquals("1 Elm St|Mesa|3|85201|A-7|555-0101|ann@x.test|120", ann.getStreet() + "|" + ann.getCity() + "|" + ann.getState() + "|"
                + ann.getZipCode() + "|" + ann.getAccountNumber() + "|" + ann.getPhone() + "|" + ann.getEmail() + "|" + ann.getMonthlyRate());
        assertEquals("same 0:4 3:2;", storedPools("Ann Lee"));

        customer("Bob", "Ray", "9 Oak Rd");
        // The second customer's pool has its own address, so it is stored with its street, city,
        // state 2 and zip instead of as same.
        poolElsewhere("4 Lake Dr", "Tempe", 2, "85281");
        serviceDays(4, 1);
        click(R.id.bCustomersSave);
        assertEquals("Saved", lastToast());
        assertEquals("4 Lake Dr,Tempe,2,85281 4:1;", storedPools("Bob Ray"));
    }

    @Test
    public void saveRefusesEachMissingRequiredFieldAndStoresNothing() {
        activity = TestSupport.openSection(1);
        int[] blanked = {R.id.etCustomersFirstName, R.id.etCustomersAddress, R.id.etCustomersCity, R.id.etCustomersMonthlySalary,
                STOP[1], R.id.etCustomersPoolAddress, R.id.etCustomersPoolCity};
        String[] messages = {"Please enter the First Name", "Please enter the Customer Address", "Please enter the City",
                "Please enter the Monthly Rate", "Please enter the Stop Number for service day 2", "Please enter the Pool Address",
                "Please enter the City of the Pool"};
        // Each pass refills the whole form and blanks one field, so the toast names only that
        // field; blanked and messages pair up by index.
        for (int i = 0; i < blanked.length; i++) {
            customer("Ann", "Lee", "1 Elm St");
            serviceDays(0, 4, 3, 2);
            poolElsewhere("4 Lake Dr", "Tempe", 0, "");
            type(blanked[i], "");
            click(R.id.bCustomersSave);
            assertEquals(messages[i], lastToast());
        }
        // No refused save may leave a customer or a pool behind, so both counts stay at zero.
        assertEquals(0, (int) db(d -> d.getCustomerNames().length));
        assertEquals(0, (int) db(PoolDatabase::getMaxPoolId));
    }

    @Test
    public void searchFillsTheFormAndUpdateWritesCustomerPoolAndServiceChanges() {
        seed("Ann Lee", "1 Elm St", "4 Lake Dr", 0, 4, 3, 2);
        seed("Bob Ray", "9 Oak Rd", null, 1, 1);
        activity = TestSupport.openSection(1);
        click(R.id.bCustomersSearch);
        Spinner names = view(R.id.sCustomersSearch);
        // Position 0 of the search spinner is the header, so two customers give a count of 3.
        assertEquals("Bob Ray", names.getItemAtPosition(2));
        assertEquals(3, names.getCount());

        pick(R.id.sCustomersSearch, 1);
        assertEquals("Ann Lee|1 Elm St|Mesa|5|100", shown(R.id.etCustomersFullName, R.id.etCustomersAddress, R.id.etCustomersCity,
                R.id.sCustomersState, R.id.etCustomersMonthlySalary));
        assertEquals("false|4 Lake Dr|Tempe|2", atCustomerAddress() + "|" + shown(R.id.etCustomersPoolAddress, R.id.etCustomersPoolCity, R.id.sCustomersPoolsState));
        // Count position 1 means two service days, and the second day row is shown for them.
        assertEquals("1|0|4|3|2", shown(R.id.sCustomersNoOfServiceDays, DAY[0], STOP[0], DAY[1], STOP[1]));
        assertEquals(View.VISIBLE, view(R.id.layoutCustomersServiceDay2).getVisibility());

        type(R.id.etCustomersFullName, "Ann Lee-Park");
        type(R.id.etCustomersCity, "Gilbert");
        pick(R.id.sCustomersState, 7);
        type(R.id.etCustomersPhone, "555-0199");
        ((CheckBox) view(R.id.cbCustomersAddressCheck)).setChecked(true);
        // Raises the pool to three service days and changes the second stop; with the box checked,
        // the pool becomes same.
        serviceDays(0, 4, 3, 5, 5, 6);
        click(R.id.bCustomersUpdate);

        assertEquals("Updated", lastToast());
        // The rename replaces the customer row rather than adding one, so the old name finds
        // nothing.
        assertNull(stored("Ann Lee"));
        ProfileInfo ann = stored("Ann Lee-Park");
        assertEquals("1 Elm St|Gilbert|7|555-0199", ann.getStreet() + "|" + ann.getCity() + "|" + ann.getState() + "|" + ann.getPhone());
        assertEquals("same 0:4 3:5 5:6;", storedPools("Ann Lee-Park"));

        // The renamed customer still sits at position 1 of the search spinner.
        pick(R.id.sCustomersSearch, 1);
        assertEquals("Ann Lee-Park", shown(R.id.etCustomersFullName));
        poolElsewhere("6 Mill Rd", "Chandler", 4, "85225");
        // Position 0 cuts the pool to one service day, so the other two service rows go on update,
        // while the second customer's pool is untouched.
        pick(R.id.sCustomersNoOfServiceDays, 0);
        click(R.id.bCustomersUpdate);
        assertEquals("6 Mill Rd,Chandler,4,85225 0:4;", storedPools("Ann Lee-Park"));
        assertEquals("same 1:1;", storedPools("Bob Ray"));
    }

    @Test
    public void updateStoresTheEditedAddressOfAPoolThatHasItsOwn() {
        seed("Ann Lee", "1 Elm St", "4 Lake Dr", 0, 4);
        activity = TestSupport.openSection(1);
        search(1);
        type(R.id.etCustomersPoolAddress, "6 Mill Rd");
        type(R.id.etCustomersPoolCity, "Chandler");
        click(R.id.bCustomersUpdate);

        assertEquals("Updated", lastToast());
        // The pool keeps the seeded state 2 and an empty zip alongside its edited street and city.
        assertEquals("6 Mill Rd,Chandler,2, 0:4;", storedPools("Ann Lee"));
        // Picking the header first makes picking position 1 a real change, so the form is filled
        // again from the stored rows.
        pick(R.id.sCustomersSearch, 0);
        pick(R.id.sCustomersSearch, 1);
        assertEquals("false|6 Mill Rd|Chandler", atCustomerAddress() + "|" + shown(R.id.etCustomersPoolAddress, R.id.etCustomersPoolCity));
    }

    @Test
    public void deleteSelectedPoolRefusesTheOnlyPoolAndDeletesASecondOne() {
        seed("Ann Lee", "1 Elm St", null, 0, 4);
        activity = TestSupport.openSection(1);
        search(1);
        delete(1);
        // A customer with a single pool cannot lose it through Selected Pool.
        assertEquals("Sorry, There is only one pool for this customer. So you can't delete it.", lastToast());

        click(R.id.bCustomersRightArrow);
        // Pool page 2 opens with an empty first stop field.
        assertEquals("2|", shown(R.id.tvCustomersPoolNo, STOP[0]));
        delete(1);
        // Deleting the unsaved page 2 only shows a message, and nothing stored is removed.
        assertTrue(lastToast().startsWith("The selected pool has"));
        poolElsewhere("4 Lake Dr", "Tempe", 1, "");
        type(STOP[0], "8");
        click(R.id.bCustomersUpdate);
        assertEquals("Updated", lastToast());
        assertEquals("same 0:4; 4 Lake Dr,Tempe,1, 0:8;", storedPools("Ann Lee"));
        // The pool added by the update has the highest pool id.
        int secondPool = db(PoolDatabase::getMaxPoolId);

        delete(1);
        assertEquals("Pool deleted", lastToast());
        assertEquals("same 0:4;", storedPools("Ann Lee"));
        // Deleting the pool also removes its service rows, and the form returns to pool 1 with its
        // stop 4.
        assertEquals("", services(secondPool));
        assertEquals("1|4", shown(R.id.tvCustomersPoolNo, STOP[0]));
    }

    @Test
    public void aPoolAddedOnUpdateAtTheCustomerAddressCanBeDeleted() {
        seed("Ann Lee", "1 Elm St", null, 0, 4);
        activity = TestSupport.openSection(1);
        search(1);
        click(R.id.bCustomersRightArrow);
        type(STOP[0], "8");
        click(R.id.bCustomersUpdate);
        // Leaving the box checked on page 2 stores a second pool marked same, with day 0 and stop
        // 8.
        assertEquals("same 0:4; same 0:8;", storedPools("Ann Lee"));

        delete(1);
        assertEquals("Pool deleted", lastToast());
        assertEquals("same 0:4;", storedPools("Ann Lee"));
    }

    @Test
    public void deleteCustomerRemovesItsPoolsServicesTestResultsAndChemicalRecords() {
        // Each seed adds one customer with one pool, so the two pools get ids 1 and 2 in order,
        // and each result call adds one test result with its chemical record.
        int annPool = seed("Ann Lee", "1 Elm St", null, 0, 4);
        int bobPool = seed("Bob Ray", "9 Oak Rd", null, 1, 1);
        int bobResult = result(bobPool); // id 1, the same number as Ann's pool id
        int annResult = result(annPool);
        activity = TestSupport.openSection(1);
        search(1);
        delete(0);

        // Everything that hangs off the first customer goes, down to the chemical record, while
        // the second customer's result, chemicals, pool and service remain.
        assertEquals("Customer Deleted", lastToast());
        assertNull(stored("Ann Lee"));
        assertEquals(0, (int) db(d -> d.getPoolsForCustomer(1).size()));
        assertEquals("", services(annPool));
        assertEquals(0, db(d -> d.getTestResultIdsForPool(annPool)).length);
        assertNull(chemicalsOf(annResult)[0]);
        assertArrayEquals(new int[]{bobResult}, db(d -> d.getTestResultIdsForPool(bobPool)));
        assertNotNull(chemicalsOf(bobResult)[0]);
        assertEquals("same 1:1;", storedPools("Bob Ray"));
        // The search spinner drops the deleted name, leaving the header and one customer.
        assertEquals(2, ((Spinner) view(R.id.sCustomersSearch)).getCount());
    }

    @Test
    public void customersWithTheSameNameArePickedByAddress() {
        seed("Ann Lee", "1 Elm St", null, 0, 1);
        seed("Ann Lee", "7 Pine Ave", null, 2, 3);
        activity = TestSupport.openSection(1);
        search(1);

        // Two customers share the name, so picking it opens a dialog that lists each of them by
        // street, city and state.
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("7 Pine Ave, Mesa, 5", picker.getListView().getAdapter().getItem(1));
        shadowOf(picker).clickOnItem(1);
        idle();
        // Choosing the second entry loads that customer's address and its service on day 2 with
        // stop 3.
        assertEquals("7 Pine Ave|2|3", shown(R.id.etCustomersAddress, DAY[0], STOP[0]));
    }

    @Test
    public void updateAndDeleteNeedASelectedCustomer() {
        seed("Ann Lee", "1 Elm St", null, 0, 4);
        activity = TestSupport.openSection(1);
        click(R.id.bCustomersSearch);
        // With Search open but no customer picked, both Delete and Update refuse, and the stored
        // customer stays.
        click(R.id.bCustomersDelete);
        assertEquals("Select a customer to delete", lastToast());
        click(R.id.bCustomersUpdate);
        assertEquals("Please select a customer to update", lastToast());
        assertNotNull(stored("Ann Lee"));
    }

    @Test
    public void unsavedAddFormIsKeptWhileSearchIsShown() {
        seed("Bob Ray", "9 Oak Rd", null, 1, 1);
        activity = TestSupport.openSection(1);
        customer("Ann", "Lee", "1 Elm St");
        poolElsewhere("4 Lake Dr", "Tempe", 2, "");
        serviceDays(0, 4, 3, 2);
        // Searching shows the stored customer's data in the form.
        search(1);
        assertEquals("9 Oak Rd", shown(R.id.etCustomersAddress));

        click(R.id.bCustomersAdd);
        // Add brings back every field of the unsaved entry, including the pool address and the
        // second service day.
        assertEquals("Ann|Lee|1 Elm St|4 Lake Dr|3", shown(R.id.etCustomersFirstName, R.id.etCustomersLastName, R.id.etCustomersAddress,
                R.id.etCustomersPoolAddress, DAY[1]));
        click(R.id.bCustomersSave);
        assertEquals("Saved", lastToast());
        assertEquals("4 Lake Dr,Tempe,2, 0:4 3:2;", storedPools("Ann Lee"));
    }

    @Test
    public void lightVersionOffersProForASecondPoolAndStopsAddingAtTenCustomers() {
        // Nine stored customers, one short of the light version's limit of ten.
        for (int i = 1; i <= 9; i++) TestSupport.addCustomer("Customer " + i, i + " Elm St", "Mesa", "100", 0, i);
        activity = TestSupport.openSection(1);
        click(R.id.bCustomersRightArrow);
        // Without pro, the right arrow opens a dialog offering the pro version and leaves the form
        // on pool 1.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.bProVersion));
        assertEquals("1", shown(R.id.tvCustomersPoolNo));

        customer("Ann", "Lee", "1 Elm St");
        serviceDays(0, 4);
        click(R.id.bCustomersSave);
        assertEquals("Saved", lastToast());
        // Saving the tenth customer hides the customer form and shows the pro offer in its place.
        assertEquals(View.INVISIBLE, view(R.id.layoutCustomerDetails).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.layoutProVersion).getVisibility());
        click(R.id.bCustomersSearch);
        // Search stays available at the limit, and returning to Add hides the form again.
        assertEquals(View.VISIBLE, view(R.id.layoutCustomerDetails).getVisibility());
        click(R.id.bCustomersAdd);
        assertEquals(View.INVISIBLE, view(R.id.layoutCustomerDetails).getVisibility());
    }

    @Test
    public void proVersionSavesACustomerWithThreePoolsPastTenCustomers() {
        BillingClient.setTestPurchase(true);
        // With pro bought, ten stored customers do not block an eleventh.
        for (int i = 1; i <= 10; i++) TestSupport.addCustomer("Customer " + i, i + " Elm St", "Mesa", "100", 0, i);
        activity = TestSupport.openSection(1);
        customer("Ann", "Lee", "1 Elm St");
        serviceDays(0, 4);
        click(R.id.bCustomersRightArrow);
        assertEquals("2", shown(R.id.tvCustomersPoolNo));
        poolElsewhere("4 Lake Dr", "Tempe", 1, "");
        // The second pool gets two service days and the third gets one; each pool is stored once
        // with its own days.
        serviceDays(1, 2, 4, 3);
        click(R.id.bCustomersRightArrow);
        poolElsewhere("8 Bay St", "Chandler", 2, "85225");
        serviceDays(2, 9);
        click(R.id.bCustomersSave);

        assertEquals("Saved", lastToast());
        assertEquals("same 0:4; 4 Lake Dr,Tempe,1, 1:2 4:3; 8 Bay St,Chandler,2,85225 2:9;", storedPools("Ann Lee"));
    }

    @Test
    public void leftArrowReopensAnEarlierPoolAndSaveStoresEachPoolOnce() {
        enterAnnWithTwoPools();
        // Going back to pool 1 shows what was typed for it, still at the customer address.
        click(R.id.bCustomersLeftArrow);
        assertEquals("1|4", shown(R.id.tvCustomersPoolNo, STOP[0]));
        assertTrue(atCustomerAddress());

        type(STOP[0], "5");
        click(R.id.bCustomersSave);
        // The edited stop 5 replaces 4, and neither pool is stored twice.
        assertEquals("same 0:5; 4 Lake Dr,Tempe,1, 1:2;", storedPools("Ann Lee"));
    }

    @Test
    public void clearAllDropsTheEnteredPoolsSoTheNextCustomerSavesOnlyItsOwn() {
        enterAnnWithTwoPools();
        click(R.id.bCustomersRightArrow);
        // Clear All runs on pool page 3, after two pools were entered but not saved.
        click(R.id.bCustomersClearAll);

        customer("Bob", "Ray", "9 Oak Rd");
        serviceDays(2, 9);
        click(R.id.bCustomersSave);
        // The next customer saved gets only its own pool and none of the cleared pages.
        assertEquals("same 2:9;", storedPools("Bob Ray"));
    }

    @Test
    public void backFromSearchTheAddFormKeepsItsPoolPage() {
        enterAnnWithTwoPools();
        click(R.id.bCustomersSearch);
        click(R.id.bCustomersAdd);
        // Returning from Search restores the add form on pool page 2 with its address.
        assertEquals("2|4 Lake Dr", shown(R.id.tvCustomersPoolNo, R.id.etCustomersPoolAddress));

        click(R.id.bCustomersRightArrow);
        serviceDays(2, 9);
        click(R.id.bCustomersSave);
        // The page added after returning becomes a third pool at the customer address.
        assertEquals("same 0:4; 4 Lake Dr,Tempe,1, 1:2; same 2:9;", storedPools("Ann Lee"));
    }
}
