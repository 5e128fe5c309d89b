/*
 * Keeps the navigation tabs keyed by button id and keeps at most one selected. A button click, or
 * a direct selectTab call, deselects the current tab and selects the new one.
 */
package com.dorraren.poolguypro.utils;

import androidx.fragment.app.Fragment;

import android.view.View;

import com.dorraren.poolguypro.model.BaseActivity;

import java.util.HashMap;

public class TabController implements View.OnClickListener {
    /**
     * Button id of the selected tab. 0 means nothing is selected yet, so the first selection runs
     * no deselect.
     */
    private int selectedIndex;
    private HashMap<Integer, NavTab> tabs;
    private BaseActivity activity;

    public TabController(BaseActivity activity) {
        this.activity = activity;
        tabs = new HashMap<>();
        selectedIndex = 0;
    }

    public void selectTab(int buttonId, Fragment fragment) {
        // Reselecting the current tab does nothing, so its fragment is not rebuilt.
        if (selectedIndex != buttonId) {
            if (selectedIndex != 0) {
                NavTab selectedTab = tabs.get(selectedIndex);
                selectedTab.deselect();
            }
            selectedIndex = buttonId;
            NavTab currentTab = tabs.get(buttonId);
            // The id must already be registered; the tab's select shows the given fragment or
            // builds one when it is null.
            currentTab.select(fragment);
        }
    }

    public void registerTab(int buttonId, NavTab tab) {
        tab.getButton().setOnClickListener(this);
        tabs.put(buttonId, tab);
    }

    @Override
    public void onClick(View view) {
        selectTab(view.getId(), null);
    }
}
