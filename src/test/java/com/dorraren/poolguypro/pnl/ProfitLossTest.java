/*
 * Drives the profit and loss section (section 7) through Robolectric. Each test seeds customers
 * with a monthly rate and chemical records, opens the section and picks a period or customer on
 * the spinners. It then swipes the ViewPager to a page and reads the totals off the
 * BalanceSheetFragment shown there. Expected amounts are the seeded rates and costs worked by
 * hand: a month page earns the full rate, a week or day page a quarter of it, and expenses are
 * 2.85 per gallon of chlorine plus 0.94 per tab. The last page of each period is the current one,
 * and earlier pages show their sheet only with the test purchase flag set.
 */
package com.dorraren.poolguypro.pnl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.android.billingclient.api.BillingClient;
import com.dorraren.poolguy.R;
import com.dorraren.poolguypro.SubActivity;
import com.dorraren.poolguypro.TestSupport;
import com.dorraren.poolguypro.history.BalanceSheetFragment;
import com.dorraren.poolguypro.model.PoolDatabase;
import com.dorraren.poolguypro.records.TestResult;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/** Profit & loss pages, overall and per customer, by month, week and day. */
@RunWith(RobolectricTestRunner.class)
public class ProfitLossTest {
    /**
     * Positions on the period spinner, used with select().
     */
    private static final int MONTH = 0, WEEK = 1, DAY = 2;

    /**
     * The test purchase flag is set through a static call, so it is cleared after every test to
     * keep the next one from starting with pro.
     */
    @After
    public void resetPurchase() {
        BillingClient.setTestPurchase(false);
    }

    @Test
    public void showsIncomeExpensesAndProfitOverallAndPerCustomer() {
        // Ann earns 200 and Bob 100 a month, so the overall month income is 300 and Ann alone is
        // 200.
        int ann = TestSupport.addCustomer("Ann", "1 Main St", "Town", "200", 0, 1);
        int bob = TestSupport.addCustomer("Bob", "2 Main St", "Town", "100", 1, 1);
        record(ann, day(0), 2, 3); // 2 gal chlorine x 2.85 + 3 tabs x 0.94 = 8.52
        record(bob, day(0), 1, 0); // 2.85
        // Month is the default period; with four month pages, position 3 is the current month.
        SubActivity activity = TestSupport.openSection(7);

        View sheet = page(activity, 3);
        assertEquals(monthName(0).toUpperCase(), text(sheet, R.id.bPNLBalanceSheetHeader));
        // Expenses 8.52 + 2.85 = 11.37; net 300.00 - 11.37 = 288.63.
        assertSheet(sheet, "$ 300.00", "$ 11.37", "288.63");
        assertEquals("3 gal", text(sheet, R.id.tvPNLLiquidChlorineQuantity));
        // Three gallons in all (2 for Ann, 1 for Bob) at 2.85 each gives 8.55.
        assertEquals("$8.55", text(sheet, R.id.tvPNLLiquidChlorinePrize));
        assertEquals("3 tabs", text(sheet, R.id.tvPNLTabsQuantity));
        // The profit percentage is only shown for a single customer.
        assertEquals(View.GONE, sheet.findViewById(R.id.layout_profit_percentage).getVisibility());

        activity.findViewById(R.id.bPNLPerCustomer).performClick();
        TestSupport.idle();
        Spinner customers = activity.findViewById(R.id.sPNLCustomerSelector);
        assertEquals(View.VISIBLE, customers.getVisibility());
        assertNull(pager(activity).getAdapter()); // "Select Customer" shows no pages
        // Position 0 of the customer spinner is the placeholder, so customers start at 1 in the
        // order they were added.
        select(customers, 1); // Ann
        sheet = page(activity, 3);
        assertSheet(sheet, "$ 200.00", "$ 8.52", "191.48");
        // Net over income: 191.48 / 200 = 95.74 %.
        assertEquals("95.74 %", text(sheet, R.id.tvPNLProfitPercentage));

        // A week earns a quarter of the monthly rate: 200 / 4 = 50, less the 8.52 recorded today,
        // gives 41.48.
        select(activity.findViewById(R.id.sPNLPeriodSelector), WEEK);
        assertSheet(page(activity, 3), "$ 50.00", "$ 8.52", "41.48");
        select(activity.findViewById(R.id.sPNLPeriodSelector), DAY);
        // Day view has seven pages, and position 6 is today.
        sheet = page(activity, 6);
        assertSheet(sheet, "$ 50.00", "$ 8.52", "41.48");
        // A day page still shows the weekly income of 50, and its header says so.
        assertEquals("Income per Week", text(sheet, R.id.tvPNLBalanceSheetIncomeHeader));
    }

    @Test
    public void monthPagesSplitRecordsAndIncomeByMonthAndStartDate() {
        int ann = TestSupport.addCustomer("Ann", "1 Main St", "Town", "200", 0, 1);
        TestSupport.addCustomer("Bob", "2 Main St", "Town", "100", 1, 1);
        // Bob's start date is today, so earlier periods leave his 100 out.
        startedOn(day(0)); // Bob is a customer from today on
        Calendar lastMonth = Calendar.getInstance();
        lastMonth.add(Calendar.MONTH, -1);
        lastMonth.set(Calendar.DAY_OF_MONTH, 15);
        record(ann, format("yyyy-MM-dd", lastMonth), 1, 0);
        record(ann, day(0), 2, 0);
        // Without pro the past month page would show the pro prompt instead of the sheet.
        BillingClient.setTestPurchase(true);
        SubActivity activity = TestSupport.openSection(7);

        assertEquals(4, pager(activity).getAdapter().getCount());
        View sheet = page(activity, 2);
        assertEquals(View.VISIBLE, sheet.findViewById(R.id.layoutBalanceSheet).getVisibility());
        assertEquals(View.GONE, sheet.findViewById(R.id.layoutProVersion).getVisibility());
        assertEquals(monthName(-1).toUpperCase(), text(sheet, R.id.bPNLBalanceSheetHeader));
        // Last month counts only Ann (200) and the 1 gallon recorded on the 15th: 200 - 2.85 =
        // 197.15.
        assertSheet(sheet, "$ 200.00", "$ 2.85", "197.15");
        View pools = sheet.findViewById(R.id.layoutPNLPools);
        assertEquals(View.GONE, pools.getVisibility()); // the income list opens on request
        sheet.findViewById(R.id.bIncomeList).performClick();
        assertEquals(View.VISIBLE, pools.getVisibility());
        assertEquals("Ann $ 200.00 ", rowTexts(pools));
        // This month counts Ann and Bob (300) and today's 2 gallons: 300 - 5.70 = 294.30.
        assertSheet(page(activity, 3), "$ 300.00", "$ 5.70", "294.30");
    }

    @Test
    public void weekPagesRunFromMondayAndEarnAQuarterOfTheMonthlyRate() {
        // A rate of 101 gives a weekly income of 101 / 4 = 25.25.
        int ann = TestSupport.addCustomer("Ann", "1 Main St", "Town", "101", 0, 1);
        Calendar monday = Calendar.getInstance();
        while (monday.get(Calendar.DAY_OF_WEEK) != Calendar.MONDAY) monday.add(Calendar.DAY_OF_YEAR, -1);
        Calendar sunday = (Calendar) monday.clone();
        sunday.add(Calendar.DAY_OF_YEAR, -1);
        Calendar lastMonday = (Calendar) monday.clone();
        lastMonday.add(Calendar.DAY_OF_YEAR, -7);
        record(ann, format("yyyy-MM-dd", monday), 1, 0);
        record(ann, format("yyyy-MM-dd", sunday), 2, 0);
        record(ann, format("yyyy-MM-dd", lastMonday), 0, 1);
        BillingClient.setTestPurchase(true);
        SubActivity activity = TestSupport.openSection(7);
        select(activity.findViewById(R.id.sPNLPeriodSelector), WEEK);

        assertEquals(4, pager(activity).getAdapter().getCount());
        View sheet = page(activity, 3);
        assertEquals(weekLabel(Calendar.getInstance()), text(sheet, R.id.bPNLBalanceSheetHeader));
        // The current week holds only Monday's gallon: 25.25 - 2.85 = 22.40.
        assertSheet(sheet, "$ 25.25", "$ 2.85", "22.40");
        sheet = page(activity, 2);
        assertEquals(weekLabel(sunday), text(sheet, R.id.bPNLBalanceSheetHeader));
        // The previous week runs from last Monday to Sunday: 2 gallons (5.70) plus 1 tab (0.94)
        // makes 6.64, and 25.25 - 6.64 = 18.61.
        assertSheet(sheet, "$ 25.25", "$ 6.64", "18.61");
        Set<String> labels = new HashSet<>();
        for (int i = 0; i < 4; i++) labels.add(text(page(activity, i), R.id.bPNLBalanceSheetHeader));
        assertEquals(4, labels.size()); // each Monday-to-Sunday week carries its own label
    }

    @Test
    public void dayPagesShowTheLastSevenDaysInTheChosenDateFormat() {
        int ann = TestSupport.addCustomer("Ann", "1 Main St", "Town", "200", 0, 1);
        TestSupport.addCustomer("Bob", "2 Main St", "Town", "100", 1, 1);
        startedOn(day(0));
        record(ann, day(-1), 1, 0);
        record(ann, day(0), 0, 2);
        BillingClient.setTestPurchase(true);
        SubActivity activity = TestSupport.openSection(7);
        // The date format is changed before the day pages are built, so their headers use it.
        activity.getDataHelper().setDateFormat("dd-MM-yyyy");
        select(activity.findViewById(R.id.sPNLPeriodSelector), DAY);

        assertEquals(7, pager(activity).getAdapter().getCount());
        assertEquals(6, pager(activity).getCurrentItem()); // opens on today
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_YEAR, -1);
        View sheet = page(activity, 5);
        // The header is the weekday name, then the date in the chosen format in brackets, all
        // upper case.
        assertEquals((format("EEEE", yesterday) + " (" + format("dd-MM-yyyy", yesterday) + ")").toUpperCase(),
                text(sheet, R.id.bPNLBalanceSheetHeader));
        assertSheet(sheet, "$ 50.00", "$ 2.85", "47.15"); // Bob not yet a customer
        // Today Bob counts too (50 + 25 = 75), and 2 tabs at 0.94 give 1.88, so net is 73.12.
        assertSheet(page(activity, 6), "$ 75.00", "$ 1.88", "73.12");
    }

    @Test
    public void perCustomerPageWithoutIncomeOrRecordsAndBackToOverall() {
        int ann = TestSupport.addCustomer("Ann", "1 Main St", "Town", "0", 0, 1);
        TestSupport.addCustomer("Bob", "2 Main St", "Town", "80", 1, 1);
        record(ann, day(0), 1, 0);
        SubActivity activity = TestSupport.openSection(7);
        activity.findViewById(R.id.bPNLPerCustomer).performClick();
        Spinner customers = activity.findViewById(R.id.sPNLCustomerSelector);

        select(customers, 1); // Ann: no income, so no percentage
        View sheet = page(activity, 3);
        // With a rate of 0 the net goes negative, 0 - 2.85 = -2.85, and the percentage is left
        // blank.
        assertSheet(sheet, "$ 0.00", "$ 2.85", "-2.85");
        assertEquals(View.VISIBLE, sheet.findViewById(R.id.layoutPNLPools).getVisibility());
        // The pools layout stays visible while the button that opens the income list is hidden.
        assertEquals(View.INVISIBLE, sheet.findViewById(R.id.bIncomeList).getVisibility());
        assertEquals("", text(sheet, R.id.tvPNLProfitPercentage));
        select(customers, 2); // Bob: no records
        sheet = page(activity, 3);
        assertSheet(sheet, "$ 80.00", "$ 0.00", "80.00");
        // With no records the whole income is profit, so 80 / 80 gives 100.00 %.
        assertEquals("100.00 %", text(sheet, R.id.tvPNLProfitPercentage));

        activity.findViewById(R.id.bPNLOverall).performClick();
        assertEquals(View.GONE, customers.getVisibility());
        // Back on overall, Ann's 0 plus Bob's 80 less Ann's 2.85 gives 77.15.
        assertSheet(page(activity, 3), "$ 80.00", "$ 2.85", "77.15");
    }

    @Test
    public void pastPagesShowTheProPromptWithoutPro() {
        SubActivity activity = TestSupport.openSection(7);
        Spinner period = activity.findViewById(R.id.sPNLPeriodSelector);
        // Each period is checked in turn: the current, last page shows the sheet and the page
        // before it shows the pro prompt.
        for (int p : new int[] {MONTH, WEEK, DAY}) {
            select(period, p);
            int last = pager(activity).getAdapter().getCount() - 1;
            View current = page(activity, last);
            assertEquals(View.VISIBLE, current.findViewById(R.id.layoutBalanceSheet).getVisibility());
            assertEquals(View.GONE, current.findViewById(R.id.layoutProVersion).getVisibility());
            View past = page(activity, last - 1);
            assertEquals("period " + p, View.INVISIBLE, past.findViewById(R.id.layoutBalanceSheet).getVisibility());
            assertEquals(View.VISIBLE, past.findViewById(R.id.layoutProVersion).getVisibility());
        }
        // Page 0 is a past page in every period, so it carries the See More button.
        View seeMore = page(activity, 0).findViewById(R.id.bProVersion);
        assertEquals("See More", ((TextView) seeMore).getText().toString());
        seeMore.performClick();
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        assertEquals(View.VISIBLE, prompt.findViewById(R.id.bCancel).getVisibility());
    }

    @Test
    public void theSheetIsShownAgainWhenTheSystemRestoresTheApp() {
        int ann = TestSupport.addCustomer("Ann", "1 Main St", "Town", "200", 0, 1);
        record(ann, day(0), 2, 3);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SubActivity.class).putExtra("SELECTION", 7);
        // setup() runs the activity through create, start and resume, so the sheet is built once
        // before state is saved.
        ActivityController<SubActivity> shown = Robolectric.buildActivity(SubActivity.class, intent).setup();
        page(shown.get(), 3);
        Bundle saved = new Bundle();
        // the app is stopped and its process ended: the system keeps the saved state parceled
        shown.pause().saveInstanceState(saved).stop().destroy();
        Parcel parcel = Parcel.obtain();
        saved.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        // The new activity is set up from the unparceled bundle, and its current month page must
        // show Ann's 200 and 8.52 again.
        SubActivity activity = Robolectric.buildActivity(SubActivity.class, intent).setup(Bundle.CREATOR.createFromParcel(parcel)).get();
        assertSheet(page(activity, 3), "$ 200.00", "$ 8.52", "191.48");
    }

    // A test result and its chemical record for the pool on the date: liquid chlorine (2.85/gal) and tabs (0.94 each).
    private static void record(int poolId, String date, double chlorine, int tabs) {
        TestResult result = new TestResult();
        result.setPoolId(poolId);
        // The helper stores the result with its date and the chemical amounts, which the sheets
        // turn into expenses.
        TestSupport.addTestResult(result, date, chlorine, tabs);
    }

    // Sets the start date of the last customer added.
    private static void startedOn(String date) {
        // The last customer added has the highest id, so getMaxCustomerId() picks it; the database
        // is opened and closed around the single update.
        PoolDatabase db = new PoolDatabase(RuntimeEnvironment.getApplication()).open();
        db.updateCustomerField(db.getMaxCustomerId(), "date", date);
        db.close();
    }

    private static ViewPager pager(SubActivity activity) {
        return activity.findViewById(R.id.pagerPNL);
    }

    private static void select(Spinner spinner, int position) {
        spinner.setSelection(position);
        TestSupport.idle();
    }

    // Swipes to the page and returns the balance sheet it shows.
    private static View page(SubActivity activity, int position) {
        // Jumps to the page without scrolling, and idle() lets the pager create and resume its
        // fragment.
        pager(activity).setCurrentItem(position, false);
        TestSupport.idle();
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            // The pager keeps neighbouring pages alive, so this relies on only the shown page
            // being both resumed and attached; the first match is returned.
            if (f instanceof BalanceSheetFragment && f.isResumed() && f.getView().isAttachedToWindow()) return f.getView();
        }
        // Fails the test when no balance sheet is showing.
        throw new AssertionError("no page shown");
    }

    private static void assertSheet(View sheet, String income, String expense, String net) {
        // Each amount is compared as the exact text shown, currency sign and spacing included.
        assertEquals(income, text(sheet, R.id.tvPNLTotalIncome));
        assertEquals(expense, text(sheet, R.id.tvPNLTotalExpense));
        assertEquals(net, text(sheet, R.id.tvPNLNetProfit));
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String rowTexts(View view) {
        // Walks the view tree depth first, adding each TextView's text and a trailing space, so
        // one row of two texts reads "Ann $ 200.00 ".
        if (view instanceof TextView) return ((TextView) view).getText() + " ";
        StringBuilder s = new StringBuilder();
        // Any view that is not a TextView is cast to ViewGroup, so the walk expects only text
        // views and groups.
        for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) s.append(rowTexts(((android.view.ViewGroup) view).getChildAt(i)));
        return s.toString();
    }

    private static String day(int offset) {
        Calendar c = Calendar.getInstance();
        // Offsets are counted in days, so day(-1) is yesterday in yyyy-MM-dd.
        c.add(Calendar.DAY_OF_YEAR, offset);
        return format("yyyy-MM-dd", c);
    }

    private static String monthName(int offset) {
        Calendar c = Calendar.getInstance();
        // A negative offset moves back whole months, so monthName(-1) names last month.
        c.add(Calendar.MONTH, offset);
        return format("MMMM", c);
    }

    // "2 ND WEEK OF MARCH": the week of the month, counted from Monday, of the week's last day.
    private static String weekLabel(Calendar end) {
        // Works on a copy so the caller's Calendar keeps its first day of week.
        end = (Calendar) end.clone();
        // With Monday as first day, WEEK_OF_MONTH counts Monday-to-Sunday weeks.
        end.setFirstDayOfWeek(Calendar.MONDAY);
        int week = end.get(Calendar.WEEK_OF_MONTH);
        // Weeks 1 to 3 get their own suffix and every later week gets "th", so week 5 reads "5 TH
        // WEEK OF ...".
        String suffix = week == 1 ? "st" : week == 2 ? "nd" : week == 3 ? "rd" : "th";
        return (week + " " + suffix + " week of " + format("MMMM", end)).toUpperCase();
    }

    private static String format(String pattern, Calendar c) {
        // The default locale is used, so month and weekday names match whatever locale the test
        // runs in.
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(c.getTime());
    }
}
