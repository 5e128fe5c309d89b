/*
 * Drives MainActivity's menu buttons and SubActivity's tab bar under Robolectric. Each menu button
 * starts SubActivity with a SELECTION index and finishes the menu; SubActivity then shows the
 * fragment for that index and selects its tab. The tests also check the About dialog, how tab taps
 * swap fragments and tab styling, and how Home and Back return to the menu.
 */
package com.dorraren.poolguypro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.dorraren.poolguy.R;
import com.dorraren.poolguypro.history.ChemicalPricesFragment;
import com.dorraren.poolguypro.history.CustomersFragment;
import com.dorraren.poolguypro.history.HistoryFragment;
import com.dorraren.poolguypro.history.HistoryReportsFragment;
import com.dorraren.poolguypro.history.MyRouteFragment;
import com.dorraren.poolguypro.history.PoolTestFragment;
import com.dorraren.poolguypro.history.ProfitLossFragment;
import com.dorraren.poolguypro.history.RepairsFragment;
import com.dorraren.poolguypro.history.ServicesTabFragment;
import com.dorraren.poolguypro.history.SettingsFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The main menu's buttons, SubActivity's tabs, Home and Back. */
@RunWith(RobolectricTestRunner.class)
public class MainMenuTest {

    /**
     * Parallel arrays indexed by the SELECTION extra: button i starts SubActivity with SELECTION
     * i, which must show FRAGMENTS[i] with TABS[i] selected. TestSupport.openSection numbers in
     * the other tests follow this order.
     */
    private static final int[] BUTTONS = {R.id.bMyRoute, R.id.bCustomers, R.id.bChemicals, R.id.bPoolTest,
            R.id.bScheduleRepairs, R.id.bScheduleServices, R.id.bReports, R.id.bPNL, R.id.bSettings};
    private static final int[] TABS = {R.id.tabMyPools, R.id.tabCustomers, R.id.tabChemicals, R.id.tabPoolTest,
            R.id.tabScheduleRepairs, R.id.tabScheduleServices, R.id.tabHistory, R.id.tabProfitAndLoss, R.id.tabSettings};
    private static final Class<?>[] FRAGMENTS = {MyRouteFragment.class, CustomersFragment.class, ChemicalPricesFragment.class,
            PoolTestFragment.class, RepairsFragment.class, ServicesTabFragment.class, HistoryFragment.class,
            ProfitLossFragment.class, SettingsFragment.class};

    @Test
    public void eachMenuButtonOpensItsTabAndAboutShowsTheDialog() {
        for (int i = 0; i < BUTTONS.length; i++) {
            // A fresh MainActivity is built on every pass, because each button click finishes the
            // previous one.
            MainActivity menu = Robolectric.buildActivity(MainActivity.class).setup().get();
            menu.findViewById(BUTTONS[i]).performClick();
            Intent started = shadowOf(menu).getNextStartedActivity();
            assertEquals(SubActivity.class.getName(), started.getComponent().getClassName());
            assertEquals(i, started.getIntExtra("SELECTION", -1));
            assertTrue(menu.isFinishing());

            // SubActivity is built from the started intent itself, so its SELECTION extra is what
            // picks the fragment.
            SubActivity sub = Robolectric.buildActivity(SubActivity.class, started).setup().get();
            assertEquals("selection " + i, FRAGMENTS[i], TestSupport.shown(sub).getClass());
            assertTrue(sub.findViewById(TABS[i]).isSelected());
        }

        // About, unlike the other buttons, shows a titled dialog, starts nothing and leaves the
        // menu open.
        MainActivity menu = Robolectric.buildActivity(MainActivity.class).setup().get();
        menu.findViewById(R.id.bAbout).performClick();
        Dialog about = ShadowDialog.getLatestDialog();
        assertTrue(about.isShowing());
        assertEquals("About Pool Guy", shadowOf(about).getTitle());
        assertNull(shadowOf(menu).getNextStartedActivity());
        assertFalse(menu.isFinishing());
    }

    @Test
    public void tappingTabsSwitchesFragmentAndTabStates() {
        // Section 1 opens on Customers with that tab already styled as selected.
        SubActivity sub = TestSupport.openSection(1);
        Button customers = sub.findViewById(R.id.tabCustomers);
        Button chemicals = sub.findViewById(R.id.tabChemicals);
        assertSelected(sub, customers, R.drawable.customers_tab_selected);

        chemicals.performClick();
        Fragment chemicalsFragment = TestSupport.shown(sub);
        assertTrue(chemicalsFragment instanceof ChemicalPricesFragment);
        assertSelected(sub, chemicals, R.drawable.chemicals_tab_selected);
        assertFalse(customers.isSelected());
        // The tab left behind turns grey and shows its _unselected icon.
        assertEquals(sub.getResources().getColor(R.color.grey), customers.getCurrentTextColor());
        assertEquals(R.drawable.customers_tab_unselected, topIcon(customers));

        // tapping the tab already shown keeps its fragment
        chemicals.performClick();
        assertSame(chemicalsFragment, TestSupport.shown(sub));
    }

    @Test
    public void homeTabReturnsToMenu() {
        SubActivity sub = TestSupport.openSection(2);
        // Home starts MainActivity and finishes the SubActivity.
        sub.findViewById(R.id.tabHome).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(sub).getNextStartedActivity().getComponent().getClassName());
        assertTrue(sub.isFinishing());
    }

    @Test
    public void backReturnsToMenuOnlyWithAnEmptyBackStack() {
        // With a report pushed on History, Back only pops it and the activity stays. In section 0
        // nothing is pushed, so Back starts the menu and finishes. onKeyDown is called directly
        // here.
        SubActivity sub = TestSupport.openSection(6);
        ListView reports = sub.findViewById(R.id.lvHistoryListOfReports);
        shadowOf(reports).performItemClick(0);
        assertTrue(TestSupport.shown(sub) instanceof HistoryReportsFragment);
        sub.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertNull(shadowOf(sub).getNextStartedActivity());
        assertFalse(sub.isFinishing());

        SubActivity other = TestSupport.openSection(0);
        other.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(MainActivity.class.getName(), shadowOf(other).getNextStartedActivity().getComponent().getClassName());
        assertTrue(other.isFinishing());
    }

    /**
     * A selected tab has white text and its _selected top icon.
     */
    private static void assertSelected(SubActivity sub, Button tab, int iconRes) {
        assertTrue(tab.isSelected());
        assertEquals(Color.WHITE, tab.getCurrentTextColor());
        assertEquals(iconRes, topIcon(tab));
    }

    private static int topIcon(Button tab) {
        // getCompoundDrawables returns left, top, right and bottom drawables, so index 1 is the
        // top icon; the shadow reports the resource it was created from.
        return shadowOf(tab.getCompoundDrawables()[1]).getCreatedFromResId();
    }
}
