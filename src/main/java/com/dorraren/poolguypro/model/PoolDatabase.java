/*
 * Wraps one SQLite database holding customers, their pools, weekly route stops, water test
 * results, chemical usage records, chemical prices, scheduled services and repairs, sort
 * preferences and a login record. Callers construct it with a Context, call open() before anything
 * else so the helper creates or opens the file and sets the shared handle, and call close() when
 * done. Most methods are single-table insert, update, delete or read-into-array wrappers. The
 * report methods sum chemical_record columns, price each total through chemical_price_table, and
 * pair that with income rows taken from customer.monthly_rate. Related rows are linked only
 * through id columns, so they are read and removed by separate calls.
 */
package com.dorraren.poolguypro.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.dorraren.poolguypro.records.GridPosition;
import com.dorraren.poolguypro.records.MatchRecord;
import com.dorraren.poolguypro.records.NamedValue;
import com.dorraren.poolguypro.records.ProfileInfo;
import com.dorraren.poolguypro.records.RecordBundle;
import com.dorraren.poolguypro.records.SettingsEntry;
import com.dorraren.poolguypro.records.ShotParams;
import com.dorraren.poolguypro.records.StringTriple;
import com.dorraren.poolguypro.records.TestResult;
import com.dorraren.poolguypro.records.UserAccount;
import com.dorraren.poolguypro.utils.AppUtils;
import com.dorraren.poolguypro.utils.PoolSettings;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class PoolDatabase {
    /**
     * Kept only so open() can build the helper; no other method reads it.
     */
    private final Context context;
    /**
     * Set by open(). close() dereferences it, so close() must not run before open().
     */
    private PoolDatabaseHelper helper;
    /**
     * Shared writable handle used by every query method. It stays null until open() runs, so every
     * other method requires open() to have been called first.
     */
    private SQLiteDatabase database;

    public PoolDatabase(Context context) {
        this.context = context;
    }

    /**
     * Converts a monthly rate to a weekly figure by treating a month as exactly four weeks, then
     * rounding to cents. For example 130.0 gives 32.5, and 99.99 gives 24.9975, which roundToCents
     * turns into 25.0.
     */
    private double weeklyRate(double monthlyRate) {
        return roundToCents(monthlyRate / 4.0);
    }

    /**
     * Rounds to two decimals by scaling by 100, rounding to a whole number with Math.round and
     * scaling back. Math.round sends halves upward, so 2.125 becomes 212.5, then 213, then 2.13,
     * while -2.125 becomes -212.5, then -212, then -2.12.
     */
    private double roundToCents(double value) {
        // The long returned by Math.round is widened to double here before the division.
        double scaled = Math.round(value * 100.0) + 0.0;
        return scaled / 100.0;
    }

    /**
     * Looks up one chemical's unit price by exact name, using a bound argument. The names passed
     * by the report methods must match the names seeded in onCreate character for character. A
     * name with no row yields 0.0, so that chemical's cost comes out as zero instead of raising an
     * error.
     */
    private double getChemicalPrice(String chemicalName) {
        Cursor cursor = this.database.query("chemical_price_table", new String[]{"price"}, "chemical_name = ?", new String[]{chemicalName},
                (String) null, (String) null, (String) null);
        // chemical_name is the primary key, so at most one row can match and only that row is
        // read.
        if (cursor.moveToFirst()) {
            double price = cursor.getDouble(cursor.getColumnIndex("price"));
            cursor.close();
            return price;
        } else {
            cursor.close();
            return 0.0;
        }
    }

    // Aggregates chemical totals, optionally filtered by a clause appended to the query.
    public RecordBundle getChemicalTotalsWhere(String whereClause) {
        // The clause is appended straight after the table name with no separator. A non-empty
        // clause must therefore bring its own leading space and WHERE keyword, while null adds
        // nothing and sums every record. No bound arguments are passed to rawQuery, so any values
        // must be written into the clause text itself.
        String sql = "SELECT SUM(chlorine) AS sum_chlorine_liquid, SUM(di_chloro) AS sum_di_chloro, SUM(tri_chloro) AS sum_tri_chloro, SUM(acid_muriatic) AS sum_acid, SUM(dry_acid) AS sum_dry_acid, SUM(soda_ash) AS sum_soda_ash, SUM(tabs) AS sum_tabs, SUM(salt) AS sum_salt, SUM(water_clarifier) AS sum_water_clarifier, SUM(potassium) AS sum_potassium, SUM(algacide) AS sum_algacide, SUM(chemical_record.phosphates) AS sum_phosphates, SUM(sodium_bicarbonate) AS sum_sodium_bicarbonates FROM chemical_record"
                + (whereClause != null ? whereClause : "");
        Cursor c = this.database.rawQuery(sql, (String[]) null);
        RecordBundle bundle;
        // An aggregate query without GROUP BY returns exactly one row even when nothing matches,
        // with each SUM then being SQL NULL. moveToFirst therefore succeeds, and the expense rows
        // are built even for an empty selection.
        if (c.moveToFirst()) {
            // Each row is a pair: the summed quantity as the cursor's text, then the cost as
            // quantity times the current unit price, rounded to cents and turned into text by
            // concatenation. For example 10 units of liquid chlorine at the seeded 2.85 give a
            // cost of "28.5", not "28.50".
            ArrayList<String[]> rows = new ArrayList<>();
            // Row order is fixed and follows the SELECT list, thirteen rows from liquid chlorine
            // to sodium bicarbonate. Each getChemicalPrice call here runs its own price query
            // while the sum cursor is still open.
            rows.add(new String[]{c.getString(c.getColumnIndex("sum_chlorine_liquid")), "" + roundToCents(getChemicalPrice("Chlorine (Liquid)") * c.getDouble(c.getColumnIndex("sum_chlorine_liquid")))});
            rows.add(new String[]{c.getString(c.getColumnIndex("sum_di_chloro")), "" + roundToCents(getChemicalPrice("Chlorine (Di-Chloro)") * c.getDouble(c.getColumnIndex("sum_di_chloro")))});
            rows.add(new String[]{c.getString(c.getColumnIndex("sum_tri_chloro")), "" + roundToCents(getChemicalPrice("Chlorine (Tri-Chloro)") * c.getDouble(c.getColumnIndex("sum_tri_chloro")))});
            rows.add(new String[]{c.getString(c.getColumnIndex("sum_acid")), "" + roundToCents(getChemicalPrice("Acid Muriatic") * c.getDouble(c.getColumnIndex("sum_acid")))});
            rows.add(new String[]{c.getString(c.getColumnIndex("sum_dry_acid")), "" + roundToCents(getChemicalPrice("Dry Acid") * c.getDouble(c.getColumnIndex("sum_dry_acid")))});
            rows.add(new String[]{c.getString(c.getColumnIndex("sum_soda_ash")), "" + roundToCents(getChemicalPrice("Soda Ash") * c.getDouble(c.getColumnIndex("sum_soda_ash")))});
            rows.add(new String[]{c.getString(c.getColumnIndex("sum_tabs")), "" + roundToCents(getChemicalPrice("Tabs") * c.getDouble(c.getColumnIndex("sum_tabs")))});
            rows.add(new String[]{c.getString(c.getColumnIndex("sum_salt")), "" + roundToCents(getChemicalPrice("Salt") * c.getDouble(c.getColumnIndex("sum_salt")))});
            rows.add(new String[]{c.getString(c.getColumnIndex("sum_water_clarifier")), "" + roundToCents(getChemicalPrice("Water Clarifier") * c.getDouble(c.getColumnIndex("sum_water_clarifier")))});
            rows.add(new String[]{c.getString(c.getColumnIndex("sum_potassium")), "" + roundToCents(getChemicalPrice("Potassium") * c.getDouble(c.getColumnIndex("sum_potassium")))});
            rows.add(new String[]{c.getString(c.getColumnIndex("sum_algacide")), "" + roundToCents(getChemicalPrice("Algacide") * c.getDouble(c.getColumnIndex("sum_algacide")))});
            rows.add(new String[]{c.getString(c.getColumnIndex("sum_phosphates")), "" + roundToCents(getChemicalPrice("Phosphate Remover") * c.getDouble(c.getColumnIndex("sum_phosphates")))});
            rows.add(new String[]{c.getString(c.getColumnIndex("sum_sodium_bicarbonates")), "" + roundToCents(getChemicalPrice("Sodium Bicarbonate") * c.getDouble(c.getColumnIndex("sum_sodium_bicarbonates")))});
            c.close();
            // Only expense rows are filled here. Unlike the dated report variants, this method
            // adds no income rows.
            bundle = new RecordBundle();
            bundle.setExpenseRows(rows);
        } else {
            bundle = new RecordBundle();
        }
        return bundle;
    }

    /**
     * Sums one customer's chemical usage between two dates and adds that customer's weekly income.
     * start_end needs at least two entries: index 0 is the first day and index 1 the last, both
     * inclusive because the tests are >= and <=. Both pass through SQLite date(), so they need a
     * form date() accepts, such as YYYY-MM-DD; anything else becomes NULL and matches nothing.
     */
    public RecordBundle getCustomerChemicalTotalsInRange(String customerFullName, String[] start_end) {
        // Records reach the customer through test_result_id, then pool_id, then customer_id, and
        // the customer is picked by full_name, so two customers sharing a name have their
        // chemicals summed together. chemical_record.phosphates is qualified because test_result
        // also has a phosphates column.
        String sql = "SELECT SUM(chlorine) AS sum_chlorine_liquid, SUM(di_chloro) AS sum_di_chloro, SUM(tri_chloro) AS sum_tri_chloro, SUM(acid_muriatic) AS sum_acid, SUM(dry_acid) AS sum_dry_acid, SUM(soda_ash) AS sum_soda_ash, SUM(tabs) AS sum_tabs, SUM(salt) AS sum_salt, SUM(water_clarifier) AS sum_water_clarifier, SUM(potassium) AS sum_potassium, SUM(algacide) AS sum_algacide, SUM(chemical_record.phosphates) AS sum_phosphates, SUM(sodium_bicarbonate) AS sum_sodium_bicarbonates FROM chemical_record, test_result, pool, customer WHERE date(chemical_record.date) >= date(?) AND date(chemical_record.date) <= date(?) AND chemical_record.test_result_id = test_result.test_result_id AND test_result.pool_id = pool.pool_id AND pool.customer_id = customer.customer_id AND customer.full_name = ? ";
        // The three values are bound in the order the placeholders appear: start date, end date,
        // then customer name.
        Cursor c = this.database.rawQuery(sql, new String[]{String.valueOf(start_end[0]), String.valueOf(start_end[1]), customerFullName});
        RecordBundle bundle;
        if (c.moveToFirst()) {
            ArrayList<String[]> rows = new ArrayList<>();
            rows.add(new String[]{c.getString(c.getColumnIndex("sum_chlorine_liquid")), "" + roundToCents(getChemicalPrice("Chlorine (Liquid)") * c.getDouble(c.getColumnIndex("sum_chlorine_liquid")))});
            rows.add(new String[]{c.getString(c.getColumnIndex("sum_di_chloro")), "" + roundToCents(getChemicalPrice("Chlorine (Di-Chloro)") * c.getDouble(c.getColumnIndex("sum_di_chloro")))});
            rows.add(new String[]{c.getString(c.getColumnIndex("sum_tri_chloro")), "" + roundToCents(getChemicalPrice("Chlorine (Tri-Chloro)") * c.getDouble(c.getColumnIndex("sum_tri_chloro")))});
            rows.add(new String[]{c.getString(c.getColumnIndex("sum_acid")), "" + roundToCents(getChemicalPrice("Acid Muriatic") * c.getDouble(c.getColumnIndex("sum_acid")))});
            rows.add(new String[]{c.getString(c.getColumnIndex("sum_dry_acid")), "" + roundToCents(getChemicalPrice("Dry Acid") * c.getDouble(c.getColumnIndex("sum_dry_acid")))});
            rows.add(new String[]{c.getString(c.getColumnIndex("sum_soda_ash")), "" + roundToCents(getChemicalPrice("Soda Ash") * c.getDouble(c.getColumnIndex("sum_soda_ash")))});
            rows.add(new String[]{c.getString(c.getColumnIndex("sum_tabs")), "" + roundToCents(getChemicalPrice("Tabs") * c.getDouble(c.getColumnIndex("sum_tabs")))});
            rows.add(new String[]{c.getString(c.getColumnIndex("sum_salt")), "" + roundToCents(getChemicalPrice("Salt") * c.getDouble(c.getColumnIndex("sum_salt")))});
            rows.add(new String[]{c.getString(c.getColumnIndex("sum_water_clarifier")), "" + roundToCents(getChemicalPrice("Water Clarifier") * c.getDouble(c.getColumnIndex("sum_water_clarifier")))});
            rows.add(new String[]{c.getString(c.getColumnIndex("sum_potassium")), "" + roundToCents(getChemicalPrice("Potassium") * c.getDouble(c.getColumnIndex("sum_potassium")))});
            rows.add(new String[]{c.getString(c.getColumnIndex("sum_algacide")), "" + roundToCents(getChemicalPrice("Algacide") * c.getDouble(c.getColumnIndex("sum_algacide")))});
            rows.add(new String[]{c.getString(c.getColumnIndex("sum_phosphates")), "" + roundToCents(getChemicalPrice("Phosphate Remover") * c.getDouble(c.getColumnIndex("sum_phosphates")))});
            rows.add(new String[]{c.getString(c.getColumnIndex("sum_sodium_bicarbonates")), "" + roundToCents(getChemicalPrice("Sodium Bicarbonate") * c.getDouble(c.getColumnIndex("sum_sodium_bicarbonates")))});
            c.close();
            bundle = new RecordBundle();
            bundle.setExpenseRows(rows);

            // Income eligibility compares year and month only. A customer whose date falls in any
            // month up to and including the end date's month qualifies, even if the day itself is
            // later than the end date. Each matching row adds one pair of the requested name and
            // weeklyRate(monthly_rate).
            Cursor customerCursor = this.database.query("customer", new String[]{"full_name", "monthly_rate"},
                    "strftime('%Y-%m', date(date)) <= strftime('%Y-%m', date(?)) AND full_name = ? ", new String[]{String.valueOf(start_end[1]), customerFullName},
                    (String) null, (String) null, (String) null);
            ArrayList<String[]> income = new ArrayList<>();
            // On an empty cursor moveToFirst leaves the position after the last row, so the loop
            // does not run and the income list stays empty.
            customerCursor.moveToFirst();
            while (!customerCursor.isAfterLast()) {
                income.add(new String[]{customerFullName, "" + weeklyRate(customerCursor.getDouble(customerCursor.getColumnIndex("monthly_rate")))});
                customerCursor.moveToNext();
            }
            bundle.setIncomeRows(income);
            customerCursor.close();
        } else {
            bundle = new RecordBundle();
        }
        return bundle;
    }

    /**
     * Same date-bounded sum as the per-customer range report, but over every chemical record with
     * no join. Records whose test result or pool no longer exists still count here, because
     * nothing links them to a customer.
     */
    public RecordBundle getChemicalTotalsInRange(String[] start_end) {
        String sql = "SELECT SUM(chlorine) AS sum_chlorine_liquid, SUM(di_chloro) AS sum_di_chloro, SUM(tri_chloro) AS sum_tri_chloro, SUM(acid_muriatic) AS sum_acid, SUM(dry_acid) AS sum_dry_acid, SUM(soda_ash) AS sum_soda_ash, SUM(tabs) AS sum_tabs, SUM(salt) AS sum_salt, SUM(water_clarifier) AS sum_water_clarifier, SUM(potassium) AS sum_potassium, SUM(algacide) AS sum_algacide, SUM(phosphates) AS sum_phosphates, SUM(sodium_bicarbonate) AS sum_sodium_bicarbonates FROM chemical_record WHERE date(date) >= date(?) AND date(date) <= date(?)";
        Cursor c = this.database.rawQuery(sql, new String[]{String.valueOf(start_end[0]), String.valueOf(start_end[1])});
        RecordBundle bundle;
        if (c.moveToFirst()) {
            ArrayList<String[]> rows = new ArrayList<>();
            rows.add(new String[]{c.getString(c.getColumnIndex("sum_chlorine_liquid")), "" + roundToCents(getChemicalPrice("Chlorine (Liquid)") * c.getDouble(c.getColumnIndex("sum_chlorine_liquid")))});
            rows.add(new String[]{c.getString(c.getColumnIndex("sum_di_chloro")), "" + roundToCents(getChemicalPrice("Chlorine (Di-Chloro)") * c.getDouble(c.getColumnIndex("sum_di_chloro")))});
            rows.add(new String[]{c.getString(c.getColumnIndex("sum_tri_chloro")), "" + roundToCents(getChemicalPrice("Chlorine (Tri-Chloro)") * c.getDouble(c.getColumnIndex("sum_tri_chloro")))});
            rows.add(new String[]{c.getString(c.getColumnIndex("sum_acid")), "" + roundToCents(getChemicalPrice("Acid Muriatic") * c.getDouble(c.getColumnIndex("sum_acid")))});
            rows.add(new String[]{c.getString(c.getColumnIndex("sum_dry_acid")), "" + roundToCents(getChemicalPrice("Dry Acid") * c.getDouble(c.getColumnIndex("sum_dry_acid")))});
            rows.add(new String[]{c.getString(c.getColumnIndex("sum_soda_ash")), "" + roundToCents(getChemicalPrice("Soda Ash") * c.getDouble(c.getColumnIndex("sum_soda_ash")))});
            rows.add(new String[]{c.getString(c.getColumnIndex("sum_tabs")), "" + roundToCents(getChemicalPrice("Tabs") * c.getDouble(c.getColumnIndex("sum_tabs")))});
            rows.add(new String[]{c.getString(c.getColumnIndex("sum_salt")), "" + roundToCents(getChemicalPrice("Salt") * c.getDouble(c.getColumnIndex("sum_salt")))});
            rows.add(new String[]{c.getString(c.getColumnIndex("sum_water_clarifier")), "" + roundToCents(getChemicalPrice("Water Clarifier") * c.getDouble(c.getColumnIndex("sum_water_clarifier")))});
            rows.add(new String[]{c.getString(c.getColumnIndex("sum_potassium")), "" + roundToCents(getChemicalPrice("Potassium") * c.getDouble(c.getColumnIndex("sum_potassium")))});
            rows.add(new String[]{c.getString(c.getColumnIndex("sum_algacide")), "" + roundToCents(getChemicalPrice("Algacide") * c.getDouble(c.getColumnIndex("sum_algacide")))});
            rows.add(new String[]{c.getString(c.getColumnIndex("sum_phosphates")), "" + roundToCents(getChemicalPrice("Phosphate Remover") * c.getDouble(c.getColumnIndex("sum_phosphates")))});
            rows.add(new String[]{c.getString(c.getColumnIndex("sum_sodium_bicarbonates")), "" + roundToCents(getChemicalPrice("Sodium Bicarbonate") * c.getDouble(c.getColumnIndex("sum_sodium_bicarbonates")))});
            c.close();
            bundle = new RecordBundle();
            bundle.setExpenseRows(rows);

            // There is no name filter here, and each pair is [full_name, weekly rate]. Two
            // customers at 120.0 and 200.0 therefore add rows carrying 30.0 and 50.0.
            Cursor customerCursor = this.database.query("customer", new String[]{"full_name", "monthly_rate"},
                    "strftime('%Y-%m', date(date)) <= strftime('%Y-%m', date(?))", new String[]{String.valueOf(start_end[1])}, (String) null, (String) null, (String) null);
            ArrayList<String[]> income = new ArrayList<>();
            customerCursor.moveToFirst();
            while (!customerCursor.isAfterLast()) {
                income.add(new String[]{customerCursor.getString(customerCursor.getColumnIndex("full_name")), "" + weeklyRate(customerCursor.getDouble(customerCursor.getColumnIndex("monthly_rate")))});
                customerCursor.moveToNext();
            }
            bundle.setIncomeRows(income);
            customerCursor.close();
        } else {
            bundle = new RecordBundle();
        }
        return bundle;
    }

    /**
     * Lists repairs booked for one day. The Date is turned into text by AppUtils.formatDate and
     * compared with the stored date by plain string equality, not through date(). Rows match only
     * when they were saved in exactly that text form.
     */
    public List<ListItem> getScheduledRepairs(Date date) {
        List<ListItem> list = new ArrayList<>();
        String dateStr = AppUtils.formatDate(date);
        Cursor c = this.database.query("schedule_repairs", (String[]) null, "date = '" + dateStr + "'", (String[]) null, (String) null, (String) null, (String) null);
        c.moveToFirst();
        while (!c.isAfterLast()) {
            // The ListItem gets repair_id as its id and -1 in the slot that route stops fill with
            // a stop number. The description is set afterwards on the item's public field.
            ListItem item = new ListItem(c.getInt(c.getColumnIndex("repair_id")), -1, c.getString(c.getColumnIndex("full_name")), c.getString(c.getColumnIndex("address")));
            item.description = c.getString(c.getColumnIndex("description"));
            list.add(item);
            c.moveToNext();
        }
        c.close();
        return list;
    }

    /**
     * Closes the helper, which also closes the shared handle. After this, the object can be used
     * again only by calling open(), which builds a fresh helper.
     */
    public void close() {
        this.helper.close();
    }

    /**
     * Removes every chemical record tied to that test result. The id is written into the clause as
     * a number.
     */
    public void deleteChemicalRecords(int testResultId) {
        this.database.delete("chemical_record", "test_result_id = " + testResultId, (String[]) null);
    }

    /**
     * Writes one integer into a named column of one service row. The column name is used as given,
     * so it must be an existing service column such as service_day or stop_number, or the update
     * fails.
     */
    public void updateServiceField(int id, String columnName, int value) {
        ContentValues cv = new ContentValues();
        cv.put(columnName, value);
        this.database.update("service", cv, "service_id = " + id, null);
    }

    /**
     * The state column holds a number, which is read back as an index into PoolSettings.usStates.
     * Its value is therefore parsed with Integer.parseInt, which throws NumberFormatException on
     * non-numeric text. Every other column is stored as the given text.
     */
    public void updateCustomerField(int customerId, String columnName, String value) {
        ContentValues cv = new ContentValues();
        if (columnName.equals("state")) {
            int state = Integer.parseInt(value);
            cv.put(columnName, state);
        } else {
            cv.put(columnName, value);
        }
        this.database.update("customer", cv, "customer_id = " + customerId, (String[]) null);
    }

    /**
     * chemical_name is the table's primary key, so inserting a name that already exists is
     * rejected and the old price stays. updateChemicalPrice is the way to change an existing
     * price. The row id returned by insert is not used.
     */
    public void insertChemicalPrice(NamedValue price) {
        ContentValues cv = new ContentValues();
        cv.put("chemical_name", price.getLabel());
        cv.put("price", price.getAmount());
        this.database.insert("chemical_price_table", (String) null, cv);
    }

    /**
     * Stores one set of chemical amounts against a test result. The date is copied into the record
     * so the reports can filter by date without joining test_result, and it must be text that
     * SQLite date() understands or those filters never match it. The per-customer reports join
     * through test_result_id, so it should name an existing test_result row.
     */
    public void insertChemicalRecord(ShotParams chemicalRecord, String dateString) {
        ContentValues cv = new ContentValues();
        cv.put("test_result_id", chemicalRecord.getTestResultId());
        cv.put("date", dateString);
        cv.put("chlorine", chemicalRecord.getChlorine());
        cv.put("di_chloro", chemicalRecord.getDiChloro());
        cv.put("tri_chloro", chemicalRecord.getTriChloro());
        cv.put("acid_muriatic", chemicalRecord.getAcidMuriatic());
        cv.put("dry_acid", chemicalRecord.getDryAcid());
        cv.put("soda_ash", chemicalRecord.getSodaAsh());
        cv.put("tabs", chemicalRecord.getTabs());
        cv.put("salt", chemicalRecord.getSalt());
        cv.put("water_clarifier", chemicalRecord.getWaterClarifier());
        cv.put("potassium", chemicalRecord.getPotassium());
        cv.put("algacide", chemicalRecord.getAlgacide());
        cv.put("phosphates", chemicalRecord.getPhosphates());
        cv.put("sodium_bicarbonate", chemicalRecord.getSodiumBicarbonate());
        this.database.insert("chemical_record", (String) null, cv);
    }

    /**
     * Stores a booking as free text plus a repeat code. rescheduleService reads the code and acts
     * on it: -1 deletes the booking, 0 moves it on seven days, 1 one month, 2 six months and 3 one
     * year.
     */
    public void insertScheduleService(MatchRecord sched_service) {
        ContentValues cv = new ContentValues();
        cv.put("full_name", sched_service.getFullName());
        cv.put("address", sched_service.getAddress());
        cv.put("description", sched_service.getDescription());
        cv.put("date", sched_service.getDate());
        cv.put("repeat_selection", sched_service.getRepeatFrequency());
        this.database.insert("schedule_services", (String) null, cv);
    }

    /**
     * dateString becomes the customer's start date. The report methods compare against it to
     * decide whether the customer contributes income, so it needs a form SQLite date() accepts.
     * state should be an index into PoolSettings.usStates, because the list methods use it that
     * way.
     */
    public void insertCustomer(ProfileInfo customer, String dateString) {
        ContentValues cv = new ContentValues();
        cv.put("date", dateString);
        cv.put("full_name", customer.getFullName());
        cv.put("street", customer.getStreet());
        cv.put("city", customer.getCity());
        cv.put("state", customer.getState());
        cv.put("zip_code", customer.getZipCode());
        cv.put("phone", customer.getPhone());
        cv.put("email", customer.getEmail());
        cv.put("account_number", customer.getAccountNumber());
        cv.put("monthly_rate", customer.getMonthlyRate());
        this.database.insert("customer", (String) null, cv);
    }

    /**
     * The stored flag is the inverse of the record's accessor. A pool sharing the customer's
     * address gets has_different_address 0 and no address columns, so readers take street, city
     * and state from the customer. Only a pool with its own address gets 1 and its own four
     * address fields.
     */
    public void insertPool(SettingsEntry pool, int customerId) {
        ContentValues cv = new ContentValues();
        cv.put("customer_id", customerId);
        if (pool.hasSameAddress()) {
            cv.put("has_different_address", 0);
        } else {
            cv.put("has_different_address", 1);
            cv.put("street", pool.getStreet());
            cv.put("city", pool.getCity());
            cv.put("state", pool.getState());
            cv.put("zip_code", pool.getZipCode());
        }
        this.database.insert("pool", (String) null, cv);
    }

    /**
     * date is stored exactly as given. getScheduledRepairs later matches it by string equality
     * with AppUtils.formatDate output, so the two forms must agree.
     */
    public void insertScheduleRepair(UserAccount repair) {
        ContentValues cv = new ContentValues();
        cv.put("full_name", repair.getFullName());
        cv.put("address", repair.getAddress());
        cv.put("description", repair.getDescription());
        cv.put("date", repair.getDate());
        this.database.insert("schedule_repairs", (String) null, cv);
    }

    /**
     * Adds one weekly route stop for a pool. service_day must use the 0 to 6 numbering that
     * getRouteStops computes, and stop_number sets the order of stops within that day.
     */
    public void insertService(GridPosition routeStop, int poolId) {
        ContentValues cv = new ContentValues();
        cv.put("pool_id", poolId);
        cv.put("service_day", routeStop.getServiceDay());
        cv.put("stop_number", routeStop.getStopNumber());
        this.database.insert("service", (String) null, cv);
    }

    /**
     * Rewrites every measured value and the note of an existing test result, found by its id.
     * pool_id and date keep their old values, so this call cannot move a result to another pool or
     * day.
     */
    public void updateTestResult(TestResult testResult) {
        ContentValues cv = new ContentValues();
        cv.put("free_chlorine", testResult.getFreeChlorine());
        cv.put("ph_value", testResult.getPhValue());
        cv.put("salt_level", testResult.getSaltLevel());
        cv.put("total_alkalinity", testResult.getTotalAlkalinity());
        cv.put("calcium_hardness", testResult.getCalciumHardness());
        cv.put("cyanuric_acid", testResult.getCyanuricAcid());
        cv.put("phosphates", testResult.getPhosphates());
        cv.put("tds", testResult.getTds());
        cv.put("filter_pressure", testResult.getFilterPressure());
        cv.put("note", testResult.getNote());
        this.database.update("test_result", cv, "test_result_id = " + testResult.getTestResultId(), (String[]) null);
    }

    /**
     * getRouteStops compares the stored date with AppUtils.formatDate output by exact text to mark
     * a stop done. The date should therefore be written in that same form.
     */
    public void insertTestResult(TestResult testResult, String dateString) {
        ContentValues cv = new ContentValues();
        cv.put("pool_id", testResult.getPoolId());
        cv.put("date", dateString);
        cv.put("free_chlorine", testResult.getFreeChlorine());
        cv.put("ph_value", testResult.getPhValue());
        cv.put("salt_level", testResult.getSaltLevel());
        cv.put("total_alkalinity", testResult.getTotalAlkalinity());
        cv.put("calcium_hardness", testResult.getCalciumHardness());
        cv.put("cyanuric_acid", testResult.getCyanuricAcid());
        cv.put("phosphates", testResult.getPhosphates());
        cv.put("tds", testResult.getTds());
        cv.put("filter_pressure", testResult.getFilterPressure());
        cv.put("note", testResult.getNote());
        this.database.insert("test_result", (String) null, cv);
    }

    /**
     * sort_chemical_records_table has no key. Calling this twice for one name stores two rows, and
     * getChemicalSortOrder then returns the name twice. updateChemicalSortOrder changes the
     * position of every row with that name.
     */
    public void insertChemicalSortOrder(String chemicalName, int position) {
        ContentValues cv = new ContentValues();
        cv.put("chemical_name", chemicalName);
        cv.put("position", position);
        this.database.insert("sort_chemical_records_table", (String) null, cv);
    }

    /**
     * username is the primary key, so a second account with the same name is rejected. A different
     * name adds another row, but getUserAccount only returns the first row it reads.
     */
    public void insertUserAccount(String username, String password) {
        ContentValues cv = new ContentValues();
        cv.put("username", username);
        cv.put("password", password);
        this.database.insert("user_account", (String) null, cv);
    }

    /**
     * Uses the same join and pricing as the range report, but for a single day. The date is
     * compared through date() on both sides, so a stored value that carries a time still matches
     * its day.
     */
    public RecordBundle getCustomerChemicalTotalsOn(String customerFullName, String dateString) {
        String sql = "SELECT SUM(chlorine) AS sum_chlorine_liquid, SUM(di_chloro) AS sum_di_chloro, SUM(tri_chloro) AS sum_tri_chloro, SUM(acid_muriatic) AS sum_acid, SUM(dry_acid) AS sum_dry_acid, SUM(soda_ash) AS sum_soda_ash, SUM(tabs) AS sum_tabs, SUM(salt) AS sum_salt, SUM(water_clarifier) AS sum_water_clarifier, SUM(potassium) AS sum_potassium, SUM(algacide) AS sum_algacide, SUM(chemical_record.phosphates) AS sum_phosphates, SUM(sodium_bicarbonate) AS sum_sodium_bicarbonates FROM chemical_record, test_result, pool, customer WHERE date(chemical_record.date) = date(?) AND chemical_record.test_result_id = test_result.test_result_id AND test_result.pool_id = pool.pool_id AND pool.customer_id = customer.customer_id AND customer.full_name = ? ";
        // String.valueOf leaves a String argument unchanged; the date and name are bound in
        // placeholder order.
        Cursor c = this.database.rawQuery(sql, new String[]{String.valueOf(dateString), customerFullName});
        RecordBundle bundle;
        if (c.moveToFirst()) {
            ArrayList<String[]> rows = new ArrayList<>();
            rows.add(new String[]{c.getString(c.getColumnIndex("sum_chlorine_liquid")), "" + roundToCents(getChemicalPrice("Chlorine (Liquid)") * c.getDouble(c.getColumnIndex("sum_chlorine_liquid")))});
            rows.add(new String[]{c.getString(c.getColumnIndex("sum_di_chloro")), "" + roundToCents(getChemicalPrice("Chlorine (Di-Chloro)") * c.getDouble(c.getColumnIndex("sum_di_chloro")))});
            rows.add(new String[]{c.getString(c.getColumnIndex("sum_tri_chloro")), "" + roundToCents(getChemicalPrice("Chlorine (Tri-Chloro)") * c.getDouble(c.getColumnIndex("sum_tri_chloro")))});
            rows.add(new String[]{c.getString(c.getColumnIndex("sum_acid")), "" + roundToCents(getChemicalPrice("Acid Muriatic") * c.getDouble(c.getColumnIndex("sum_acid")))});
            rows.add(new String[]{c.getString(c.getColumnIndex("sum_dry_acid")), "" + roundToCents(getChemicalPrice("Dry Acid") * c.getDouble(c.getColumnIndex("sum_dry_acid")))});
            rows.add(new String[]{c.getString(c.getColumnIndex("sum_soda_ash")), "" + roundToCents(getChemicalPrice("Soda Ash") * c.getDouble(c.getColumnIndex("sum_soda_ash")))});
            rows.add(new String[]{c.getString(c.getColumnIndex("sum_tabs")), "" + roundToCents(getChemicalPrice("Tabs") * c.getDouble(c.getColumnIndex("sum_tabs")))});
            rows.add(new String[]{c.getString(c.getColumnIndex("sum_salt")), "" + roundToCents(getChemicalPrice("Salt") * c.getDouble(c.getColumnIndex("sum_salt")))});
            rows.add(new String[]{c.getString(c.getColumnIndex("sum_water_clarifier")), "" + roundToCents(getChemicalPrice("Water Clarifier") * c.getDouble(c.getColumnIndex("sum_water_clarifier")))});
            rows.add(new String[]{c.getString(c.getColumnIndex("sum_potassium")), "" + roundToCents(getChemicalPrice("Potassium") * c.getDouble(c.getColumnIndex("sum_potassium")))});
            rows.add(new String[]{c.getString(c.getColumnIndex("sum_algacide")), "" + roundToCents(getChemicalPrice("Algacide") * c.getDouble(c.getColumnIndex("sum_algacide")))});
            rows.add(new String[]{c.getString(c.getColumnIndex("sum_phosphates")), "" + roundToCents(getChemicalPrice("Phosphate Remover") * c.getDouble(c.getColumnIndex("sum_phosphates")))});
            rows.add(new String[]{c.getString(c.getColumnIndex("sum_sodium_bicarbonates")), "" + roundToCents(getChemicalPrice("Sodium Bicarbonate") * c.getDouble(c.getColumnIndex("sum_sodium_bicarbonates")))});
            c.close();
            bundle = new RecordBundle();
            bundle.setExpenseRows(rows);

            // Income rows come from that customer's rows dated on or before the day, each as the
            // requested name and weeklyRate(monthly_rate).
            Cursor customerCursor = this.database.query("customer", new String[]{"full_name", "monthly_rate"},
                    "date(date) <= date(?) AND full_name = ?", new String[]{String.valueOf(dateString), customerFullName}, (String) null, (String) null, (String) null);
            ArrayList<String[]> income = new ArrayList<>();
            customerCursor.moveToFirst();
            while (!customerCursor.isAfterLast()) {
                income.add(new String[]{customerFullName, "" + weeklyRate(customerCursor.getDouble(customerCursor.getColumnIndex("monthly_rate")))});
                customerCursor.moveToNext();
            }
            bundle.setIncomeRows(income);
            customerCursor.close();
        } else {
            bundle = new RecordBundle();
        }
        return bundle;
    }

    /**
     * Builds the ordered stop list for the weekday of the given date, marking each stop done when
     * its pool already has a test result on that exact date. For each service row it reads the
     * pool, then the customer, to get a display name and address. The pool's own address is used
     * when has_different_address is non-zero.
     */
    public List<ListItem> getRouteStops(Date date) {
        // Subtracting 2 and wrapping -1 to 6 remaps the weekday number: 2 becomes 0, 3 becomes 1,
        // and so on up to 7 becoming 5, while 1 becomes 6. Stored service_day values must use this
        // 0 to 6 scale.
        int dayOfWeek = AppUtils.getDayOfWeek(date) - 2;
        if (dayOfWeek == -1) {
            dayOfWeek = 6;
        }
        String dateStr = AppUtils.formatDate(date);
        List<ListItem> list = new ArrayList<>();
        // Ordering by stop_number returns the day's stops in route order. The day number is
        // concatenated into the clause as an integer.
        Cursor servicesCursor = this.database.query("service", new String[]{"stop_number", "pool_id"},
                "service_day = " + dayOfWeek, (String[]) null, (String) null, (String) null, "stop_number");
        servicesCursor.moveToFirst();
        while (!servicesCursor.isAfterLast()) {
            StringBuilder description = new StringBuilder();
            int stopNumber = servicesCursor.getInt(servicesCursor.getColumnIndex("stop_number"));
            int poolId = servicesCursor.getInt(servicesCursor.getColumnIndex("pool_id"));
            // Only existence matters here. moveToFirst is true when at least one test_result row
            // for this pool has the same date text as dateStr, and the cursor is closed at once.
            Cursor testCursor = this.database.query("test_result", new String[]{"test_result_id"},
                    "date = ? and pool_id = " + poolId, new String[]{dateStr}, (String) null, (String) null, (String) null);
            boolean hasTestOnDate = testCursor.moveToFirst();
            testCursor.close();
            Cursor poolCursor = this.database.query("pool", new String[]{"customer_id", "has_different_address", "street", "city", "state"},
                    "pool_id = " + poolId, (String[]) null, (String) null, (String) null, (String) null);
            // A service that points at a missing pool makes the whole method return null instead
            // of a partial list, after the open cursors are closed. Callers must therefore handle
            // null as well as an empty list.
            if (!poolCursor.moveToFirst()) {
                servicesCursor.close();
                poolCursor.close();
                return null;
            }
            int customerId = poolCursor.getInt(poolCursor.getColumnIndex("customer_id"));
            String customerName;
            // A zero flag means the pool shares the customer's address, so street, city and state
            // come from the customer row. The state number is used as an index into
            // PoolSettings.usStates and must fall within that array.
            if (poolCursor.getInt(poolCursor.getColumnIndex("has_different_address")) == 0) {
                Cursor customerCursor = this.database.query("customer", new String[]{"full_name", "street", "city", "state"},
                        "customer_id = " + customerId, (String[]) null, (String) null, (String) null, (String) null);
                // A missing customer is handled like a missing pool: all open cursors are closed
                // and null is returned.
                if (!customerCursor.moveToFirst()) {
                    servicesCursor.close();
                    poolCursor.close();
                    customerCursor.close();
                    return null;
                }
                customerName = customerCursor.getString(customerCursor.getColumnIndex("full_name"));
                description.append(customerCursor.getString(customerCursor.getColumnIndex("street")) + ", ");
                description.append(customerCursor.getString(customerCursor.getColumnIndex("city")) + ", ");
                description.append(PoolSettings.usStates[customerCursor.getInt(customerCursor.getColumnIndex("state"))]);
                customerCursor.close();
            } else {
                // The pool has its own address, so the customer is queried only for the display
                // name.
                description.append(poolCursor.getString(poolCursor.getColumnIndex("street")) + ", ");
                description.append(poolCursor.getString(poolCursor.getColumnIndex("city")) + ", ");
                description.append(PoolSettings.usStates[poolCursor.getInt(poolCursor.getColumnIndex("state"))]);
                Cursor customerCursor = this.database.query("customer", new String[]{"full_name"},
                        "customer_id = " + customerId, (String[]) null, (String) null, (String) null, (String) null);
                if (!customerCursor.moveToFirst()) {
                    servicesCursor.close();
                    poolCursor.close();
                    customerCursor.close();
                    return null;
                }
                customerName = customerCursor.getString(customerCursor.getColumnIndex("full_name"));
                customerCursor.close();
            }
            poolCursor.close();
            // For route stops the ListItem id is the pool id and the second value is the stop
            // number. The schedule lists pass -1 in that slot instead.
            ListItem listItem = new ListItem(poolId, stopNumber, customerName, description.toString());
            listItem.done = hasTestOnDate;
            list.add(listItem);
            servicesCursor.moveToNext();
        }
        servicesCursor.close();
        return list;
    }

    /**
     * Removes only the customer row. The schema declares no foreign keys, so the customer's pools
     * stay unless deletePoolsOfCustomer is also called, and their services and test results have
     * their own delete methods.
     */
    public void deleteCustomer(int customerId) {
        this.database.delete("customer", "customer_id = " + customerId, (String[]) null);
    }

    /**
     * Writes one column of one pool row. has_different_address and state are integer columns, so
     * their values are parsed with Integer.parseInt, which throws NumberFormatException on
     * non-numeric text. Any other column name is stored as the given text. Setting the flag to 0
     * leaves the pool's own address columns in place, but readers ignore them while it is 0.
     */
    public void updatePoolField(int poolId, String fieldName, String value) {
        if (fieldName.equals("has_different_address")) {
            int hasDifferentAddress = Integer.parseInt(value);

            ContentValues cv = new ContentValues();

            cv.put("has_different_address", hasDifferentAddress);

            this.database.update("pool", cv, "pool_id = " + poolId, (String[]) null);
        } else {
            ContentValues cv = new ContentValues();
            if (fieldName.equals("state")) {
                int state = Integer.parseInt(value);
                cv.put(fieldName, state);
            } else {
                cv.put(fieldName, value);
            }
            this.database.update("pool", cv, "pool_id = " + poolId, (String[]) null);
        }
    }

    /**
     * Matches by chemical_name with a bound argument. A name not already in the table updates
     * nothing and adds no row, so new chemicals need insertChemicalPrice.
     */
    public void updateChemicalPrice(NamedValue price) {
        ContentValues cv = new ContentValues();
        cv.put("price", price.getAmount());
        this.database.update("chemical_price_table", cv, "chemical_name = ? ", new String[]{price.getLabel()});
    }

    /**
     * Moves a booking to its next occurrence, or deletes it when the repeat code is -1. The code
     * is read from the stored row, not from the passed record. The starting date comes from the
     * passed record and must be yyyy-MM-dd text with numeric parts. If no row has the id, nothing
     * happens.
     */
    public void rescheduleService(MatchRecord sched_service) {
        Cursor cursor = this.database.query("schedule_services", (String[]) null, "schedule_service_id = " + sched_service.getId(), (String[]) null, (String) null, (String) null, (String) null, (String) null);
        if (cursor.moveToFirst()) {
            int repeat_selection = cursor.getInt(cursor.getColumnIndex("repeat_selection"));
            String[] date_split = sched_service.getDate().split("-");
            Calendar cal = Calendar.getInstance();
            // Calendar months count from 0, hence the minus one. The time of day stays at the
            // current time, which has no effect because only the date is formatted.
            cal.set(Integer.parseInt(date_split[0]), Integer.parseInt(date_split[1]) - 1, Integer.parseInt(date_split[2]));
            switch (repeat_selection) {
                // Removes the booking and returns without computing or writing a new date.
                case -1:
                    deleteScheduleService(sched_service);
                    cursor.close();
                    return;
                // The field numbers are java.util.Calendar constants. 6 is DAY_OF_YEAR, so this
                // adds seven days and rolls into the next month or year as needed.
                case 0:
                    cal.add(6, 7);
                    break;
                // 2 is Calendar.MONTH. Adding a month keeps the day when it exists and otherwise
                // clamps to the last day of the shorter month, so a start on the 31st can land on
                // the 30th or earlier.
                case 1:
                    cal.add(2, 1);
                    break;
                // Six months ahead, with the same clamping of a month-end day.
                case 2:
                    cal.add(2, 6);
                    break;
                // 1 is Calendar.YEAR. A start on 29 February moves to 28 February of the following
                // year.
                case 3:
                    cal.add(1, 1);
                    break;
            }
            // Any other code falls through with the date unchanged, and that date is written back
            // as it is. The new date is also set on the passed record, so the caller's object
            // reflects the move.
            sched_service.setDate(new SimpleDateFormat("yyyy-MM-dd").format(new Date(cal.getTimeInMillis())));
            ContentValues cv = new ContentValues();
            cv.put("date", sched_service.getDate());
            this.database.update("schedule_services", cv, "schedule_service_id = " + sched_service.getId(), (String[]) null);
        }
        cursor.close();
    }

    /**
     * Removes one repair by the record's id; the record's other fields are ignored.
     */
    public void deleteScheduleRepair(UserAccount repair) {
        this.database.delete("schedule_repairs", "repair_id = " + repair.getId(), (String[]) null);
    }

    /**
     * Uses the same keyless layout as the chemical sort table. Duplicate categories produce
     * duplicate rows, and updateTestCategorySortOrder changes every row sharing a name.
     */
    public void insertTestCategorySortOrder(String testCategory, int position) {
        ContentValues cv = new ContentValues();
        cv.put("test_category", testCategory);
        cv.put("position", position);
        this.database.insert("sort_test_results_table", (String) null, cv);
    }

    /**
     * Lists every pool that has a customer, ordered by customer name, as ListItems of pool id, -1,
     * customer name and a street, city, state line. The join with customer both sorts the pools
     * and drops any pool whose customer row is missing, and the array is sized from that joined
     * count.
     */
    public ListItem[] getAllPools() {

        Cursor cursor = this.database.rawQuery("SELECT pool.* FROM pool, customer WHERE pool.customer_id = customer.customer_id ORDER BY customer.full_name", (String[]) null);
        ListItem[] pools = new ListItem[cursor.getCount()];

        int index = 0;
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {

            int pool_id = cursor.getInt(cursor.getColumnIndex("pool_id"));
            String name;
            StringBuilder address = new StringBuilder();
            int customer_id = cursor.getInt(cursor.getColumnIndex("customer_id"));

            // A zero flag takes the address from the customer, as in getRouteStops. The empty-name
            // fallbacks below keep the slot filled if a customer lookup returns no row.
            if (cursor.getInt(cursor.getColumnIndex("has_different_address")) == 0) {

                Cursor customerCursor = this.database.query("customer", new String[]{"full_name", "street", "city", "state"}, "customer_id = " + customer_id, (String[]) null, (String) null, (String) null, (String) null);

                if (customerCursor.moveToFirst()) {

                    name = customerCursor.getString(customerCursor.getColumnIndex("full_name"));
                    address.append(customerCursor.getString(customerCursor.getColumnIndex("street")) + ", ");
                    address.append(customerCursor.getString(customerCursor.getColumnIndex("city")) + ", ");
                    address.append(PoolSettings.usStates[customerCursor.getInt(customerCursor.getColumnIndex("state"))]);
                } else {
                    name = "";
                }
                customerCursor.close();

            } else {

                address.append(cursor.getString(cursor.getColumnIndex("street")) + ", ");
                address.append(cursor.getString(cursor.getColumnIndex("city")) + ", ");
                address.append(PoolSettings.usStates[cursor.getInt(cursor.getColumnIndex("state"))]);

                Cursor customerCursor = this.database.query("customer", new String[]{"full_name"}, "customer_id = " + customer_id, (String[]) null, (String) null, (String) null, (String) null);

                if (customerCursor.moveToFirst()) {
                    name = customerCursor.getString(customerCursor.getColumnIndex("full_name"));
                } else {
                    name = "";
                }
                customerCursor.close();
            }

            // Writes each pool's id, name and address to the verbose log under the tag OK.
            Log.v("OK", "Pool ID - " + pool_id + ", Name - " + name + ", address - " + address.toString());
            // index advances with the cursor, so every slot up to getCount() is filled.
            pools[index] = new ListItem(pool_id, -1, name, address.toString());
            cursor.moveToNext();
            index++;
        }
        cursor.close();

        return pools;
    }

    /**
     * Returns the date, customer name and note of every test result whose note is neither empty
     * nor NULL, since a comparison with NULL is never true. whereClause is raw SQL joined with AND
     * to the fixed join conditions, so it must be a complete condition. An empty string means no
     * extra filter, and null throws NullPointerException at equals.
     */
    public StringTriple[] getNotedTestResults(String whereClause) {
        String sqlCommand;
        if (!whereClause.equals("")) {
            sqlCommand = "SELECT test_result.*, customer.full_name FROM test_result, pool, customer WHERE test_result.pool_id = pool.pool_id AND pool.customer_id = customer.customer_id AND " + whereClause + " AND test_result.note != ''";
        } else {
            sqlCommand = "SELECT test_result.*, customer.full_name FROM test_result, pool, customer WHERE test_result.pool_id = pool.pool_id AND pool.customer_id = customer.customer_id AND test_result.note != ''";
        }
        Cursor cursor = this.database.rawQuery(sqlCommand, (String[]) null);
        StringTriple[] notedTestResults = new StringTriple[cursor.getCount()];
        int index = 0;
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            StringTriple notedTest = new StringTriple();
            // Only test_result columns and customer.full_name are selected, so date here is the
            // test date and not the customer's start date.
            notedTest.setDate(cursor.getString(cursor.getColumnIndex("date")));
            notedTest.setFullName(cursor.getString(cursor.getColumnIndex("full_name")));
            notedTest.setNote(cursor.getString(cursor.getColumnIndex("note")));
            notedTestResults[index] = notedTest;
            cursor.moveToNext();
            index++;
        }
        cursor.close();
        return notedTestResults;
    }

    /**
     * Takes no customer despite its name. It sums every chemical record on the given day and lists
     * weekly income for every customer whose date is on or before that day, each labelled with its
     * own full_name.
     */
    public RecordBundle getCustomerChemicalTotalsForDate(String dateString) {
        String sql = "SELECT SUM(chlorine) AS sum_chlorine_liquid, SUM(di_chloro) AS sum_di_chloro, SUM(tri_chloro) AS sum_tri_chloro, SUM(acid_muriatic) AS sum_acid, SUM(dry_acid) AS sum_dry_acid, SUM(soda_ash) AS sum_soda_ash, SUM(tabs) AS sum_tabs, SUM(salt) AS sum_salt, SUM(water_clarifier) AS sum_water_clarifier, SUM(potassium) AS sum_potassium, SUM(algacide) AS sum_algacide, SUM(phosphates) AS sum_phosphates, SUM(sodium_bicarbonate) AS sum_sodium_bicarbonates FROM chemical_record WHERE date(date) = date(?)";
        Cursor c = this.database.rawQuery(sql, new String[]{String.valueOf(dateString)});
        RecordBundle bundle;
        if (c.moveToFirst()) {
            ArrayList<String[]> rows = new ArrayList<>();
            rows.add(new String[]{c.getString(c.getColumnIndex("sum_chlorine_liquid")), "" + roundToCents(getChemicalPrice("Chlorine (Liquid)") * c.getDouble(c.getColumnIndex("sum_chlorine_liquid")))});
            rows.add(new String[]{c.getString(c.getColumnIndex("sum_di_chloro")), "" + roundToCents(getChemicalPrice("Chlorine (Di-Chloro)") * c.getDouble(c.getColumnIndex("sum_di_chloro")))});
            rows.add(new String[]{c.getString(c.getColumnIndex("sum_tri_chloro")), "" + roundToCents(getChemicalPrice("Chlorine (Tri-Chloro)") * c.getDouble(c.getColumnIndex("sum_tri_chloro")))});
            rows.add(new String[]{c.getString(c.getColumnIndex("sum_acid")), "" + roundToCents(getChemicalPrice("Acid Muriatic") * c.getDouble(c.getColumnIndex("sum_acid")))});
            rows.add(new String[]{c.getString(c.getColumnIndex("sum_dry_acid")), "" + roundToCents(getChemicalPrice("Dry Acid") * c.getDouble(c.getColumnIndex("sum_dry_acid")))});
            rows.add(new String[]{c.getString(c.getColumnIndex("sum_soda_ash")), "" + roundToCents(getChemicalPrice("Soda Ash") * c.getDouble(c.getColumnIndex("sum_soda_ash")))});
            rows.add(new String[]{c.getString(c.getColumnIndex("sum_tabs")), "" + roundToCents(getChemicalPrice("Tabs") * c.getDouble(c.getColumnIndex("sum_tabs")))});
            rows.add(new String[]{c.getString(c.getColumnIndex("sum_salt")), "" + roundToCents(getChemicalPrice("Salt") * c.getDouble(c.getColumnIndex("sum_salt")))});
            rows.add(new String[]{c.getString(c.getColumnIndex("sum_water_clarifier")), "" + roundToCents(getChemicalPrice("Water Clarifier") * c.getDouble(c.getColumnIndex("sum_water_clarifier")))});
            rows.add(new String[]{c.getString(c.getColumnIndex("sum_potassium")), "" + roundToCents(getChemicalPrice("Potassium") * c.getDouble(c.getColumnIndex("sum_potassium")))});
            rows.add(new String[]{c.getString(c.getColumnIndex("sum_algacide")), "" + roundToCents(getChemicalPrice("Algacide") * c.getDouble(c.getColumnIndex("sum_algacide")))});
            rows.add(new String[]{c.getString(c.getColumnIndex("sum_phosphates")), "" + roundToCents(getChemicalPrice("Phosphate Remover") * c.getDouble(c.getColumnIndex("sum_phosphates")))});
            rows.add(new String[]{c.getString(c.getColumnIndex("sum_sodium_bicarbonates")), "" + roundToCents(getChemicalPrice("Sodium Bicarbonate") * c.getDouble(c.getColumnIndex("sum_sodium_bicarbonates")))});
            c.close();
            bundle = new RecordBundle();
            bundle.setExpenseRows(rows);

            Cursor customerCursor = this.database.query("customer", new String[]{"full_name", "monthly_rate"},
                    "date(date) <= date(?)", new String[]{String.valueOf(dateString)}, (String) null, (String) null, (String) null);
            ArrayList<String[]> income = new ArrayList<>();
            customerCursor.moveToFirst();
            while (!customerCursor.isAfterLast()) {
                income.add(new String[]{customerCursor.getString(customerCursor.getColumnIndex("full_name")), "" + weeklyRate(customerCursor.getDouble(customerCursor.getColumnIndex("monthly_rate")))});
                customerCursor.moveToNext();
            }
            bundle.setIncomeRows(income);
            customerCursor.close();
        } else {
            bundle = new RecordBundle();
        }
        return bundle;
    }

    /**
     * Monthly report for one customer. yearMonth is compared with strftime('%Y-%m'), so it must be
     * a four-digit year, a dash and a two-digit month. A month written as 3 instead of 03 never
     * equals the formatted value, and it also breaks the text comparison in the income query
     * below.
     */
    public RecordBundle getCustomerChemicalTotalsForMonth(String customerFullName, String yearMonth) {
        Cursor c = this.database.rawQuery("SELECT SUM(chlorine) AS sum_chlorine_liquid, SUM(di_chloro) AS sum_di_chloro, SUM(tri_chloro) AS sum_tri_chloro, SUM(acid_muriatic) AS sum_acid, SUM(dry_acid) AS sum_dry_acid, SUM(soda_ash) AS sum_soda_ash, SUM(tabs) AS sum_tabs, SUM(salt) AS sum_salt, SUM(water_clarifier) AS sum_water_clarifier, SUM(potassium) AS sum_potassium, SUM(algacide) AS sum_algacide, SUM(chemical_record.phosphates) AS sum_phosphates, SUM(sodium_bicarbonate) AS sum_sodium_bicarbonates FROM chemical_record, test_result, pool, customer WHERE strftime('%Y-%m', date(chemical_record.date)) = ? AND chemical_record.test_result_id = test_result.test_result_id AND test_result.pool_id = pool.pool_id AND pool.customer_id = customer.customer_id AND customer.full_name = ? ", new String[]{yearMonth, customerFullName});
        RecordBundle bundle;
        if (c.moveToFirst()) {
            ArrayList<String[]> rows = new ArrayList<>();
            rows.add(new String[]{c.getString(c.getColumnIndex("sum_chlorine_liquid")), "" + roundToCents(getChemicalPrice("Chlorine (Liquid)") * c.getDouble(c.getColumnIndex("sum_chlorine_liquid")))});
            rows.add(new String[]{c.getString(c.getColumnIndex("sum_di_chloro")), "" + roundToCents(getChemicalPrice("Chlorine (Di-Chloro)") * c.getDouble(c.getColumnIndex("sum_di_chloro")))});
            rows.add(new String[]{c.getString(c.getColumnIndex("sum_tri_chloro")), "" + roundToCents(getChemicalPrice("Chlorine (Tri-Chloro)") * c.getDouble(c.getColumnIndex("sum_tri_chloro")))});
            rows.add(new String[]{c.getString(c.getColumnIndex("sum_acid")), "" + roundToCents(getChemicalPrice("Acid Muriatic") * c.getDouble(c.getColumnIndex("sum_acid")))});
            rows.add(new String[]{c.getString(c.getColumnIndex("sum_dry_acid")), "" + roundToCents(getChemicalPrice("Dry Acid") * c.getDouble(c.getColumnIndex("sum_dry_acid")))});
            rows.add(new String[]{c.getString(c.getColumnIndex("sum_soda_ash")), "" + roundToCents(getChemicalPrice("Soda Ash") * c.getDouble(c.getColumnIndex("sum_soda_ash")))});
            rows.add(new String[]{c.getString(c.getColumnIndex("sum_tabs")), "" + roundToCents(getChemicalPrice("Tabs") * c.getDouble(c.getColumnIndex("sum_tabs")))});
            rows.add(new String[]{c.getString(c.getColumnIndex("sum_salt")), "" + roundToCents(getChemicalPrice("Salt") * c.getDouble(c.getColumnIndex("sum_salt")))});
            rows.add(new String[]{c.getString(c.getColumnIndex("sum_water_clarifier")), "" + roundToCents(getChemicalPrice("Water Clarifier") * c.getDouble(c.getColumnIndex("sum_water_clarifier")))});
            rows.add(new String[]{c.getString(c.getColumnIndex("sum_potassium")), "" + roundToCents(getChemicalPrice("Potassium") * c.getDouble(c.getColumnIndex("sum_potassium")))});
            rows.add(new String[]{c.getString(c.getColumnIndex("sum_algacide")), "" + roundToCents(getChemicalPrice("Algacide") * c.getDouble(c.getColumnIndex("sum_algacide")))});
            rows.add(new String[]{c.getString(c.getColumnIndex("sum_phosphates")), "" + roundToCents(getChemicalPrice("Phosphate Remover") * c.getDouble(c.getColumnIndex("sum_phosphates")))});
            rows.add(new String[]{c.getString(c.getColumnIndex("sum_sodium_bicarbonates")), "" + roundToCents(getChemicalPrice("Sodium Bicarbonate") * c.getDouble(c.getColumnIndex("sum_sodium_bicarbonates")))});
            c.close();
            bundle = new RecordBundle();
            bundle.setExpenseRows(rows);

            // Income rows here carry monthly_rate text as stored, not weeklyRate, because the
            // period is a whole month. Each row is labelled with the requested name.
            Cursor customerCursor = this.database.query("customer", new String[]{"monthly_rate"},
                    "strftime('%Y-%m', date(date)) <= ? AND full_name = ?", new String[]{yearMonth, customerFullName}, (String) null, (String) null, (String) null);
            ArrayList<String[]> income = new ArrayList<>();
            customerCursor.moveToFirst();
            while (!customerCursor.isAfterLast()) {
                income.add(new String[]{customerFullName, customerCursor.getString(customerCursor.getColumnIndex("monthly_rate"))});
                customerCursor.moveToNext();
            }
            bundle.setIncomeRows(income);
            customerCursor.close();
        } else {
            bundle = new RecordBundle();
        }
        return bundle;
    }

    /**
     * Uses the same exact-text date match as getScheduledRepairs, over bookings. The id placed in
     * each ListItem is schedule_service_id, which rescheduleService and deleteScheduleService need
     * on the record.
     */
    public List<ListItem> getScheduledServices(Date date) {
        List<ListItem> list = new ArrayList<>();
        String dateStr = AppUtils.formatDate(date);
        Cursor c = this.database.query("schedule_services", (String[]) null, "date = '" + dateStr + "'", (String[]) null, (String) null, (String) null, (String) null);
        c.moveToFirst();
        while (!c.isAfterLast()) {
            ListItem item = new ListItem(c.getInt(c.getColumnIndex("schedule_service_id")), -1, c.getString(c.getColumnIndex("full_name")), c.getString(c.getColumnIndex("address")));
            item.description = c.getString(c.getColumnIndex("description"));
            list.add(item);
            c.moveToNext();
        }
        c.close();
        return list;
    }

    /**
     * Removes only the pool row. Its service rows are removed separately by deleteServicesOfPool,
     * and its test results by id through deleteTestResult.
     */
    public void deletePool(int poolId) {
        this.database.delete("pool", "pool_id = " + poolId, (String[]) null);
    }

    /**
     * Only the record's id is used.
     */
    public void deleteScheduleService(MatchRecord sched_service) {
        this.database.delete("schedule_services", "schedule_service_id = " + sched_service.getId(), (String[]) null);
    }

    /**
     * Changes only the date and description of the repair with the record's id; name and address
     * keep their first stored values.
     */
    public void updateScheduleRepair(UserAccount repair) {
        ContentValues cv = new ContentValues();
        cv.put("date", repair.getDate());
        cv.put("description", repair.getDescription());
        this.database.update("schedule_repairs", cv, "repair_id = ?", new String[]{Integer.toString(repair.getId())});
    }

    /**
     * Updates every row with this chemical_name. A name never inserted updates nothing.
     */
    public void updateChemicalSortOrder(String chemicalName, int position) {
        ContentValues cv = new ContentValues();
        cv.put("position", position);
        this.database.update("sort_chemical_records_table", cv, "chemical_name = ? ", new String[]{chemicalName});
    }

    /**
     * Reads every price row into an array sized from the row count. No ORDER BY is given, so the
     * rows come in whatever order SQLite returns them.
     */
    public NamedValue[] getChemicalPrices() {
        Cursor cursor = this.database.query("chemical_price_table", new String[]{"*"}, null, null, (String) null, (String) null, (String) null);
        NamedValue[] prices = new NamedValue[cursor.getCount()];
        int index = 0;
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            NamedValue price = new NamedValue();
            price.setLabel(cursor.getString(cursor.getColumnIndex("chemical_name")));
            price.setAmount(cursor.getDouble(cursor.getColumnIndex("price")));
            prices[index] = price;
            cursor.moveToNext();
            index++;
        }
        cursor.close();
        return prices;
    }

    /**
     * Monthly sums across all chemical records, using the same YYYY-MM rule as the per-customer
     * monthly report.
     */
    public RecordBundle getChemicalTotalsForMonth(String yearMonth) {
        Cursor c = this.database.rawQuery("SELECT SUM(chlorine) AS sum_chlorine_liquid, SUM(di_chloro) AS sum_di_chloro, SUM(tri_chloro) AS sum_tri_chloro, SUM(acid_muriatic) AS sum_acid, SUM(dry_acid) AS sum_dry_acid, SUM(soda_ash) AS sum_soda_ash, SUM(tabs) AS sum_tabs, SUM(salt) AS sum_salt, SUM(water_clarifier) AS sum_water_clarifier, SUM(potassium) AS sum_potassium, SUM(algacide) AS sum_algacide, SUM(phosphates) AS sum_phosphates, SUM(sodium_bicarbonate) AS sum_sodium_bicarbonates FROM chemical_record WHERE strftime('%Y-%m', date(date)) = ?", new String[]{yearMonth});
        RecordBundle bundle;
        if (c.moveToFirst()) {
            ArrayList<String[]> rows = new ArrayList<>();
            rows.add(new String[]{c.getString(c.getColumnIndex("sum_chlorine_liquid")), "" + roundToCents(getChemicalPrice("Chlorine (Liquid)") * c.getDouble(c.getColumnIndex("sum_chlorine_liquid")))});
            rows.add(new String[]{c.getString(c.getColumnIndex("sum_di_chloro")), "" + roundToCents(getChemicalPrice("Chlorine (Di-Chloro)") * c.getDouble(c.getColumnIndex("sum_di_chloro")))});
            rows.add(new String[]{c.getString(c.getColumnIndex("sum_tri_chloro")), "" + roundToCents(getChemicalPrice("Chlorine (Tri-Chloro)") * c.getDouble(c.getColumnIndex("sum_tri_chloro")))});
            rows.add(new String[]{c.getString(c.getColumnIndex("sum_acid")), "" + roundToCents(getChemicalPrice("Acid Muriatic") * c.getDouble(c.getColumnIndex("sum_acid")))});
            rows.add(new String[]{c.getString(c.getColumnIndex("sum_dry_acid")), "" + roundToCents(getChemicalPrice("Dry Acid") * c.getDouble(c.getColumnIndex("sum_dry_acid")))});
            rows.add(new String[]{c.getString(c.getColumnIndex("sum_soda_ash")), "" + roundToCents(getChemicalPrice("Soda Ash") * c.getDouble(c.getColumnIndex("sum_soda_ash")))});
            rows.add(new String[]{c.getString(c.getColumnIndex("sum_tabs")), "" + roundToCents(getChemicalPrice("Tabs") * c.getDouble(c.getColumnIndex("sum_tabs")))});
            rows.add(new String[]{c.getString(c.getColumnIndex("sum_salt")), "" + roundToCents(getChemicalPrice("Salt") * c.getDouble(c.getColumnIndex("sum_salt")))});
            rows.add(new String[]{c.getString(c.getColumnIndex("sum_water_clarifier")), "" + roundToCents(getChemicalPrice("Water Clarifier") * c.getDouble(c.getColumnIndex("sum_water_clarifier")))});
            rows.add(new String[]{c.getString(c.getColumnIndex("sum_potassium")), "" + roundToCents(getChemicalPrice("Potassium") * c.getDouble(c.getColumnIndex("sum_potassium")))});
            rows.add(new String[]{c.getString(c.getColumnIndex("sum_algacide")), "" + roundToCents(getChemicalPrice("Algacide") * c.getDouble(c.getColumnIndex("sum_algacide")))});
            rows.add(new String[]{c.getString(c.getColumnIndex("sum_phosphates")), "" + roundToCents(getChemicalPrice("Phosphate Remover") * c.getDouble(c.getColumnIndex("sum_phosphates")))});
            rows.add(new String[]{c.getString(c.getColumnIndex("sum_sodium_bicarbonates")), "" + roundToCents(getChemicalPrice("Sodium Bicarbonate") * c.getDouble(c.getColumnIndex("sum_sodium_bicarbonates")))});
            c.close();
            bundle = new RecordBundle();
            bundle.setExpenseRows(rows);

            // Every customer whose year-month is at or before yearMonth contributes one pair of
            // full_name and the raw monthly_rate text.
            Cursor customerCursor = this.database.query("customer", new String[]{"full_name", "monthly_rate"},
                    "strftime('%Y-%m', date(date)) <= ?", new String[]{yearMonth}, (String) null, (String) null, (String) null);
            ArrayList<String[]> income = new ArrayList<>();
            customerCursor.moveToFirst();
            while (!customerCursor.isAfterLast()) {
                income.add(new String[]{customerCursor.getString(customerCursor.getColumnIndex("full_name")), customerCursor.getString(customerCursor.getColumnIndex("monthly_rate"))});
                customerCursor.moveToNext();
            }
            bundle.setIncomeRows(income);
            customerCursor.close();
        } else {
            bundle = new RecordBundle();
        }
        return bundle;
    }

    /**
     * Removes all pools of a customer in one statement. Their service and test result rows are
     * deleted by pool id, so those ids must be read first, for example with getPoolsForCustomer.
     */
    public void deletePoolsOfCustomer(int customerId) {
        this.database.delete("pool", "customer_id = " + customerId, (String[]) null);
    }

    /**
     * Rewrites the date, description and repeat code of one booking; name and address are kept.
     */
    public void updateScheduleService(MatchRecord sched_service) {
        ContentValues cv = new ContentValues();
        cv.put("date", sched_service.getDate());
        cv.put("description", sched_service.getDescription());
        cv.put("repeat_selection", sched_service.getRepeatFrequency());
        this.database.update("schedule_services", cv, "schedule_service_id = " + sched_service.getId(), (String[]) null);
    }

    /**
     * Changes the position of every row with this category; an unknown category updates nothing.
     */
    public void updateTestCategorySortOrder(String testCategory, int position) {
        ContentValues cv = new ContentValues();
        cv.put("position", position);
        this.database.update("sort_test_results_table", cv, "test_category = ? ", new String[]{testCategory});
    }

    /**
     * Copies every booking into MatchRecord objects, including the id and repeat code that
     * rescheduleService and updateScheduleService read back.
     */
    public MatchRecord[] getScheduleServices() {
        Cursor cursor = this.database.query("schedule_services", (String[]) null, (String) null, (String[]) null, (String) null, (String) null, (String) null);
        MatchRecord[] scheduledServices = new MatchRecord[cursor.getCount()];
        int index = 0;
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            MatchRecord sched_service = new MatchRecord();
            sched_service.setId(cursor.getInt(cursor.getColumnIndex("schedule_service_id")));
            sched_service.setFullName(cursor.getString(cursor.getColumnIndex("full_name")));
            sched_service.setAddress(cursor.getString(cursor.getColumnIndex("address")));
            sched_service.setDate(cursor.getString(cursor.getColumnIndex("date")));
            sched_service.setRepeatFrequency(cursor.getInt(cursor.getColumnIndex("repeat_selection")));
            sched_service.setDescription(cursor.getString(cursor.getColumnIndex("description")));
            scheduledServices[index] = sched_service;
            cursor.moveToNext();
            index++;
        }
        cursor.close();
        return scheduledServices;
    }

    /**
     * Removes one route stop by its id, as returned in getServicesForPool.
     */
    public void deleteService(int serviceId) {
        this.database.delete("service", "service_id = " + serviceId, (String[]) null);
    }

    /**
     * full_name is not unique, so the result can hold several customers. monthly_rate is read as
     * text and state as an integer index.
     */
    public ProfileInfo[] getCustomersByName(String fullName) {

        Cursor cursor = this.database.query("customer", new String[]{"customer_id", "full_name", "street", "city", "state", "zip_code", "account_number", "phone", "email", "monthly_rate"}, "full_name = ? ", new String[]{fullName}, (String) null, (String) null, (String) null);
        ProfileInfo[] customers = new ProfileInfo[cursor.getCount()];

        int index = 0;
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {

            ProfileInfo customer = new ProfileInfo();
            customer.setId(cursor.getInt(cursor.getColumnIndex("customer_id")));
            customer.setFullName(cursor.getString(cursor.getColumnIndex("full_name")));
            customer.setStreet(cursor.getString(cursor.getColumnIndex("street")));
            customer.setCity(cursor.getString(cursor.getColumnIndex("city")));
            customer.setState(cursor.getInt(cursor.getColumnIndex("state")));
            customer.setZipCode(cursor.getString(cursor.getColumnIndex("zip_code")));
            customer.setAccountNumber(cursor.getString(cursor.getColumnIndex("account_number")));
            customer.setPhone(cursor.getString(cursor.getColumnIndex("phone")));
            customer.setEmail(cursor.getString(cursor.getColumnIndex("email")));
            customer.setMonthlyRate(cursor.getString(cursor.getColumnIndex("monthly_rate")));

            customers[index] = customer;
            cursor.moveToNext();
            index++;
        }
        cursor.close();

        return customers;
    }

    /**
     * Returns the names sorted alphabetically behind a fixed first entry, Select Customer. The
     * array is one longer than the row count, and the pre-increment writes the first name at index
     * 1. Three customers therefore give a four-element array with names at indexes 1 to 3.
     */
    public String[] getCustomerNamesWithHeader() {

        Cursor cursor = this.database.query("customer", new String[]{"full_name"}, (String) null, (String[]) null, (String) null, (String) null, "full_name");
        String[] customerNames = new String[cursor.getCount() + 1];
        customerNames[0] = "Select Customer";

        int index = 0;
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            customerNames[++index] = cursor.getString(cursor.getColumnIndex("full_name"));
            cursor.moveToNext();
        }
        cursor.close();

        return customerNames;
    }

    public void deleteServicesOfPool(int poolId) {
        this.database.delete("service", "pool_id = " + poolId, (String[]) null);
    }

    /**
     * Follows the same raw whereClause rule as getNotedTestResults, but keeps results with empty
     * notes. The customer's full_name is joined in so each result carries a display name.
     */
    public TestResult[] getTestResults(String whereClause) {

        String command;
        if (!whereClause.equals("")) {
            command = "SELECT test_result.*, customer.full_name FROM test_result, pool, customer WHERE test_result.pool_id = pool.pool_id AND pool.customer_id = customer.customer_id AND " + whereClause;
        } else {
            command = "SELECT test_result.*, customer.full_name FROM test_result, pool, customer WHERE test_result.pool_id = pool.pool_id AND pool.customer_id = customer.customer_id";
        }
        Cursor cursor = this.database.rawQuery(command, (String[]) null);
        TestResult[] testResults = new TestResult[cursor.getCount()];

        int index = 0;
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {

            TestResult testResult = new TestResult();

            testResult.setTestResultId(cursor.getInt(cursor.getColumnIndex("test_result_id")));
            testResult.setDate(cursor.getString(cursor.getColumnIndex("date")));
            testResult.setFullName(cursor.getString(cursor.getColumnIndex("full_name")));
            testResult.setFreeChlorine(cursor.getDouble(cursor.getColumnIndex("free_chlorine")));
            testResult.setPhValue(cursor.getDouble(cursor.getColumnIndex("ph_value")));
            testResult.setSaltLevel(cursor.getInt(cursor.getColumnIndex("salt_level")));
            testResult.setTotalAlkalinity(cursor.getInt(cursor.getColumnIndex("total_alkalinity")));
            testResult.setCalciumHardness(cursor.getInt(cursor.getColumnIndex("calcium_hardness")));
            testResult.setCyanuricAcid(cursor.getInt(cursor.getColumnIndex("cyanuric_acid")));
            testResult.setPhosphates(cursor.getInt(cursor.getColumnIndex("phosphates")));
            testResult.setTds(cursor.getInt(cursor.getColumnIndex("tds")));
            testResult.setFilterPressure(cursor.getInt(cursor.getColumnIndex("filter_pressure")));
            testResult.setNote(cursor.getString(cursor.getColumnIndex("note")));
            testResults[index] = testResult;

            cursor.moveToNext();
            index++;
        }
        cursor.close();

        return testResults;
    }

    /**
     * Returns every customer name sorted alphabetically, with no header entry; duplicates appear
     * once per customer row.
     */
    public String[] getCustomerNames() {

        Cursor cursor = this.database.query("customer", new String[]{"full_name"}, (String) null, (String[]) null, (String) null, (String) null, "full_name");
        String[] customerNames = new String[cursor.getCount()];

        int index = 0;
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            customerNames[index] = cursor.getString(cursor.getColumnIndex("full_name"));
            cursor.moveToNext();
            index++;
        }
        cursor.close();

        return customerNames;
    }

    /**
     * MAX over the table yields one row, so the loop body runs once, and -1 remains only if no row
     * comes back. The ids are AUTOINCREMENT and never reused or lowered, so when read right after
     * insertCustomer with no other insert between, the value is that new customer's id.
     */
    public int getMaxCustomerId() {

        Cursor cursor = this.database.query("customer", new String[]{"MAX(customer_id) AS max_id"}, (String) null, (String[]) null, (String) null, (String) null, (String) null);
        int maxId = -1;

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            maxId = cursor.getInt(cursor.getColumnIndex("max_id"));
            cursor.moveToNext();
        }
        cursor.close();

        return maxId;
    }

    public void deleteTestResult(int testResultId) {
        this.database.delete("test_result", "test_result_id = " + testResultId, (String[]) null);
    }

    /**
     * Follows the same MAX rule; read right after insertPool, it gives that pool's id for
     * insertService.
     */
    public int getMaxPoolId() {
        Cursor cursor = this.database.query("pool", new String[]{"MAX(pool_id) AS max_id"}, (String) null, (String[]) null, (String) null, (String) null, (String) null);
        int maxId = -1;

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            maxId = cursor.getInt(cursor.getColumnIndex("max_id"));
            cursor.moveToNext();
        }
        cursor.close();

        return maxId;
    }

    /**
     * Pools sharing the customer's address come back with the same-address flag set and no address
     * fields filled. Only pools with their own address carry street, city, state and zip.
     */
    public ArrayList<SettingsEntry> getPoolsForCustomer(int customerId) {

        Cursor cursor = this.database.query("pool", new String[]{"pool_id", "has_different_address", "street", "city", "state", "zip_code"}, "customer_id = " + customerId, (String[]) null, (String) null, (String) null, (String) null);
        ArrayList<SettingsEntry> pools = new ArrayList<>();

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {

            SettingsEntry pool = new SettingsEntry();
            pool.setId(cursor.getInt(cursor.getColumnIndex("pool_id")));
            if (cursor.getInt(cursor.getColumnIndex("has_different_address")) == 0) {
                pool.setSameAddress(true);

            } else {

                pool.setSameAddress(false);
                pool.setStreet(cursor.getString(cursor.getColumnIndex("street")));
                pool.setCity(cursor.getString(cursor.getColumnIndex("city")));
                pool.setState(cursor.getInt(cursor.getColumnIndex("state")));
                pool.setZipCode(cursor.getString(cursor.getColumnIndex("zip_code")));
            }
            pools.add(pool);
            cursor.moveToNext();
        }
        cursor.close();

        return pools;
    }

    /**
     * Follows the same MAX rule as the other id helpers, over service rows.
     */
    public int getMaxServiceId() {
        Cursor cursor = this.database.query("service", new String[]{"MAX(service_id) AS max_id"}, (String) null, (String[]) null, (String) null, (String) null, (String) null);
        int maxId = -1;
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            maxId = cursor.getInt(cursor.getColumnIndex("max_id"));
            cursor.moveToNext();
        }
        cursor.close();

        return maxId;
    }

    /**
     * Each GridPosition carries the service id needed by deleteService and updateServiceField,
     * plus its day and stop number.
     */
    public ArrayList<GridPosition> getServicesForPool(int poolId) {

        ArrayList<GridPosition> list = new ArrayList<>();
        Cursor cursor = this.database.query("service", new String[]{"service_id", "service_day", "stop_number"}, "pool_id = " + poolId, (String[]) null, (String) null, (String) null, (String) null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {

            GridPosition routeStop = new GridPosition();
            routeStop.setId(cursor.getInt(cursor.getColumnIndex("service_id")));
            routeStop.setServiceDay(cursor.getInt(cursor.getColumnIndex("service_day")));
            routeStop.setStopNumber(cursor.getInt(cursor.getColumnIndex("stop_number")));
            list.add(routeStop);
            cursor.moveToNext();
        }
        cursor.close();

        return list;
    }

    /**
     * Follows the same MAX rule. Read right after insertTestResult, it gives the id that
     * insertChemicalRecord needs to link its amounts.
     */
    public int getMaxTestResultId() {
        Cursor cursor = this.database.query("test_result", new String[]{"MAX(test_result_id) AS max_id"}, (String) null, (String[]) null, (String) null, (String) null, (String) null);
        int maxId = -1;
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            maxId = cursor.getInt(cursor.getColumnIndex("max_id"));
            cursor.moveToNext();
        }
        cursor.close();

        return maxId;
    }

    /**
     * Returns the ids in table order. Each id can be passed to deleteChemicalRecords and
     * deleteTestResult, which both key on test_result_id.
     */
    public int[] getTestResultIdsForPool(int poolId) {

        Cursor findIDs = this.database.query("test_result", new String[]{"test_result_id"}, "pool_id = " + poolId, (String[]) null, (String) null, (String) null, (String) null);
        int[] ids = new int[findIDs.getCount()];
        int index = 0;

        findIDs.moveToFirst();
        while (!findIDs.isAfterLast()) {
            ids[index] = findIDs.getInt(findIDs.getColumnIndex("test_result_id"));
            findIDs.moveToNext();
            index++;
        }
        findIDs.close();

        return ids;
    }

    /**
     * Copies every repair booking into UserAccount objects, keeping the repair_id that
     * updateScheduleRepair and deleteScheduleRepair need.
     */
    public UserAccount[] getAllScheduleRepairs() {
        Cursor cursor = this.database.query("schedule_repairs", (String[]) null, (String) null, (String[]) null, (String) null, (String) null, (String) null);
        UserAccount[] repairs = new UserAccount[cursor.getCount()];
        int index = 0;
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            UserAccount repair = new UserAccount();
            repair.setId(cursor.getInt(cursor.getColumnIndex("repair_id")));
            repair.setFullName(cursor.getString(cursor.getColumnIndex("full_name")));
            repair.setAddress(cursor.getString(cursor.getColumnIndex("address")));
            repair.setDate(cursor.getString(cursor.getColumnIndex("date")));
            repair.setDescription(cursor.getString(cursor.getColumnIndex("description")));
            repairs[index] = repair;
            cursor.moveToNext();
            index++;
        }
        cursor.close();
        return repairs;
    }

    /**
     * Returns the names ordered by position ascending, or null rather than an empty array when no
     * order has been saved. Callers must check for null.
     */
    public String[] getChemicalSortOrder() {
        Cursor c = this.database.query("sort_chemical_records_table", new String[]{"chemical_name"}, (String) null, (String[]) null, (String) null, (String) null, "position");
        String[] chemicalNames;
        if (c.getCount() == 0) {
            c.close();
            chemicalNames = null;
        } else {
            chemicalNames = new String[c.getCount()];
            int index = 0;
            c.moveToFirst();
            while (!c.isAfterLast()) {
                chemicalNames[index] = c.getString(c.getColumnIndex("chemical_name"));
                c.moveToNext();
                index++;
            }
            c.close();
        }
        return chemicalNames;
    }

    /**
     * Follows the same rule as the chemical order: ordered by position, and null when the table is
     * empty.
     */
    public String[] getTestCategorySortOrder() {
        Cursor cursor = this.database.query("sort_test_results_table", new String[]{"test_category"}, (String) null, (String[]) null, (String) null, (String) null, "position");
        String[] testCategories;
        if (cursor.getCount() == 0) {
            cursor.close();
            testCategories = null;
        } else {
            testCategories = new String[cursor.getCount()];
            int index = 0;
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                testCategories[index] = cursor.getString(cursor.getColumnIndex("test_category"));
                cursor.moveToNext();
                index++;
            }
            cursor.close();
        }
        return testCategories;
    }

    /**
     * Returns the username at index 0 and the password at index 1 from the first row read, or null
     * when the table is empty.
     */
    public String[] getUserAccount() {
        Cursor cursor = this.database.query("user_account", (String[]) null, (String) null, (String[]) null, (String) null, (String) null, (String) null);
        String[] usernameAndPassword = new String[2];
        if (cursor.moveToFirst()) {
            usernameAndPassword[0] = cursor.getString(cursor.getColumnIndex("username"));
            usernameAndPassword[1] = cursor.getString(cursor.getColumnIndex("password"));
            cursor.close();
            return usernameAndPassword;
        }
        cursor.close();
        return null;
    }

    /**
     * True when the table holds at least one row, whatever its contents.
     */
    public boolean hasUserAccount() {
        Cursor cursor = this.database.query("user_account", (String[]) null, (String) null, (String[]) null, (String) null, (String) null, (String) null);
        if (cursor.moveToFirst()) {
            cursor.close();
            return true;
        }
        cursor.close();
        return false;
    }

    /**
     * Must run before every other method. getWritableDatabase creates the file and runs onCreate
     * on first use, or onUpgrade when the stored version is older than the helper's. Returning
     * this lets construction and opening chain in one expression.
     */
    public PoolDatabase open() {
        this.helper = new PoolDatabaseHelper(this.context);
        this.database = this.helper.getWritableDatabase();
        return this;
    }

    // Inner database helper with table creation and default data.
    private static class PoolDatabaseHelper extends SQLiteOpenHelper {

        /**
         * Names the file pool_guy_db with schema version 1 and the default cursor factory. Raising
         * the version number makes the next open run onUpgrade.
         */
        public PoolDatabaseHelper(Context context) {
            super(context, "pool_guy_db", null, 1);
        }

        // Create required database tables with default chemical prices.
        @Override
        public void onCreate(SQLiteDatabase db) {
            // Tables link only through id columns and declare no foreign keys, so no delete
            // cascades. customer.state is declared TEXT while pool.state is INTEGER; both hold an
            // index into PoolSettings.usStates and are read with getInt.
            db.execSQL("CREATE TABLE customer (customer_id INTEGER PRIMARY KEY AUTOINCREMENT, date TEXT, full_name TEXT NOT NULL, street TEXT, city TEXT, state TEXT, zip_code TEXT, phone TEXT, email TEXT, account_number TEXT, monthly_rate TEXT);");
            db.execSQL("CREATE TABLE pool (pool_id INTEGER PRIMARY KEY AUTOINCREMENT, customer_id INTEGER, has_different_address INTEGER, street TEXT, city TEXT, state INTEGER, zip_code TEXT);");
            db.execSQL("CREATE TABLE service (service_id INTEGER PRIMARY KEY AUTOINCREMENT, pool_id INTEGER, service_day INTEGER, stop_number INTEGER);");
            db.execSQL("CREATE TABLE test_result (test_result_id INTEGER PRIMARY KEY AUTOINCREMENT, pool_id INTEGER, date TEXT, free_chlorine REAL, ph_value REAL, salt_level INTEGER, total_alkalinity INTEGER, calcium_hardness INTEGER, cyanuric_acid INTEGER, phosphates INTEGER, tds INTEGER, filter_pressure INTEGER, note TEXT);");
            db.execSQL("CREATE TABLE chemical_record (chemical_record_id INTEGER PRIMARY KEY AUTOINCREMENT, test_result_id INTEGER, date TEXT, chlorine REAL, di_chloro REAL, tri_chloro REAL, acid_muriatic REAL, dry_acid REAL, soda_ash REAL, tabs INTEGER, salt INTEGER, water_clarifier REAL, potassium REAL, algacide REAL, phosphates REAL, sodium_bicarbonate REAL);");
            // chemical_name is the key, so each chemical has one price. The rows below are the
            // starting prices, and their names are the exact strings passed to getChemicalPrice.
            db.execSQL("CREATE TABLE chemical_price_table (chemical_name TEXT PRIMARY KEY, price REAL);");
            db.execSQL("INSERT INTO chemical_price_table VALUES('Chlorine (Liquid)', 2.85);");
            db.execSQL("INSERT INTO chemical_price_table VALUES('Chlorine (Di-Chloro)', 2.73);");
            db.execSQL("INSERT INTO chemical_price_table VALUES('Chlorine (Tri-Chloro)', 2.32);");
            db.execSQL("INSERT INTO chemical_price_table VALUES('Acid Muriatic', 4.16);");
            db.execSQL("INSERT INTO chemical_price_table VALUES('Dry Acid', 1.4);");
            db.execSQL("INSERT INTO chemical_price_table VALUES('Soda Ash', 0.44);");
            db.execSQL("INSERT INTO chemical_price_table VALUES('Tabs', 0.94);");
            db.execSQL("INSERT INTO chemical_price_table VALUES('Salt', 6.41);");
            db.execSQL("INSERT INTO chemical_price_table VALUES('Water Clarifier', 0.4);");
            db.execSQL("INSERT INTO chemical_price_table VALUES('Potassium', 0.21);");
            db.execSQL("INSERT INTO chemical_price_table VALUES('Algacide', 0.51);");
            db.execSQL("INSERT INTO chemical_price_table VALUES('Phosphate Remover', 0.95);");
            db.execSQL("INSERT INTO chemical_price_table VALUES('Sodium Bicarbonate', 0.45);");
            // The two sort tables and the schedule tables start empty, so getChemicalSortOrder and
            // getTestCategorySortOrder return null until rows are added.
            db.execSQL("CREATE TABLE sort_test_results_table (test_category TEXT, position INTEGER);");
            db.execSQL("CREATE TABLE sort_chemical_records_table (chemical_name TEXT, position INTEGER);");
            db.execSQL("CREATE TABLE schedule_repairs (repair_id INTEGER PRIMARY KEY AUTOINCREMENT, full_name TEXT, address TEXT, description TEXT, date TEXT);");
            db.execSQL("CREATE TABLE schedule_services (schedule_service_id INTEGER PRIMARY KEY AUTOINCREMENT, full_name TEXT, address TEXT, description TEXT, date TEXT, repeat_selection INTEGER);");
            // username is the key, so each name can hold only one password row.
            db.execSQL("CREATE TABLE user_account (username TEXT PRIMARY KEY, password TEXT);");
        }

        /**
         * Drops every table and rebuilds through onCreate. Any version increase therefore discards
         * all customers, results, schedules and account data, and restores the starting prices.
         */
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            db.execSQL("DROP TABLE IF EXISTS customer;");
            db.execSQL("DROP TABLE IF EXISTS pool;");
            db.execSQL("DROP TABLE IF EXISTS service;");
            db.execSQL("DROP TABLE IF EXISTS test_result;");
            db.execSQL("DROP TABLE IF EXISTS chemical_record;");
            db.execSQL("DROP TABLE IF EXISTS chemical_price_table;");
            db.execSQL("DROP TABLE IF EXISTS sort_test_results_table;");
            db.execSQL("DROP TABLE IF EXISTS sort_chemical_records_table;");
            db.execSQL("DROP TABLE IF EXISTS schedule_repairs;");
            db.execSQL("DROP TABLE IF EXISTS schedule_services;");
            db.execSQL("DROP TABLE IF EXISTS user_account;");
            onCreate(db);
        }
    }
}
