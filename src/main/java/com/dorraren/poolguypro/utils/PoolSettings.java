/*
 * Holds app-wide settings. Constructing one fills static tables with the default chemical ranges,
 * test parameter names and product names, and opens the private "Settings" preferences. If no date
 * format is stored yet, it writes MM-dd-yyyy. The tables are static, so each construction replaces
 * them for every reader, and they stay null until the first instance exists. The date format lives
 * in preferences, while the selected pool is kept only in this object's memory.
 */
package com.dorraren.poolguypro.utils;

import android.app.Activity;
import android.content.SharedPreferences;

import com.dorraren.poolguy.R;
import com.dorraren.poolguypro.model.BaseActivity;
import com.dorraren.poolguypro.model.ListItem;

import java.util.ArrayList;
import java.util.HashMap;

public class PoolSettings {
    public static String[] usStates;
    /**
     * Maps each parameter name to a {low, high} pair, for example "pH Value" to {7.2, 7.8}. The
     * keys match the entries of testParameters, so lookups must use those exact spellings.
     */
    public static HashMap<String, Double[]> chemicalRanges;
    /**
     * Parameter names in display order. A list keeps the order that the HashMap does not.
     */
    public static ArrayList<String> testParameters;
    public static ArrayList<String> chemicalProducts;
    private SharedPreferences preferences;
    private ListItem selectedPool;

    public PoolSettings(BaseActivity activity) {
        usStates = activity.getResources().getStringArray(R.array.us_states);

        // Defaults
        chemicalRanges = new HashMap<>();
        chemicalRanges.put("Free Chlorine", new Double[]{1d, 3d});
        chemicalRanges.put("pH Value", new Double[]{7.2, 7.8});
        chemicalRanges.put("Salt Level", new Double[]{0d, 5000d});
        chemicalRanges.put("Total Alkalinity", new Double[]{80d, 120d});
        chemicalRanges.put("Calcium Hardness", new Double[]{250d, 350d});
        chemicalRanges.put("Cyanuic Acid", new Double[]{50d, 80d});
        chemicalRanges.put("Phosphates", new Double[]{0d, 0.1});
        chemicalRanges.put("TDS", new Double[]{0d, 1500d});
        chemicalRanges.put("Filter Pressure", new Double[]{0d, 10000d});

        testParameters = new ArrayList<>();
        testParameters.add("Free Chlorine");
        testParameters.add("pH Value");
        testParameters.add("Salt Level");
        testParameters.add("Total Alkalinity");
        testParameters.add("Calcium Hardness");
        testParameters.add("Cyanuic Acid");
        testParameters.add("Phosphates");
        testParameters.add("TDS");
        testParameters.add("Filter Pressure");

        chemicalProducts = new ArrayList<>();
        chemicalProducts.add("Chlorine (Liquid)");
        chemicalProducts.add("Chlorine (Di-Chloro)");
        chemicalProducts.add("Chlorine (Tri-Chloro)");
        chemicalProducts.add("Acid Muriatic");
        chemicalProducts.add("Dry Acid");
        chemicalProducts.add("Soda Ash");
        chemicalProducts.add("Tabs");
        chemicalProducts.add("Salt");
        chemicalProducts.add("Water Clarifier");
        chemicalProducts.add("Potassium");
        chemicalProducts.add("Algacide");
        chemicalProducts.add("Phosphate Remover");
        chemicalProducts.add("Sodium Bicarbonate");

        // Preferences must be opened before the date-format check below, because that check reads
        // from them.
        preferences = activity.getSharedPreferences("Settings", Activity.MODE_PRIVATE);

        if (isDateFormatUnset()) {
            setDefaultDateFormat();
        }
    }

    private boolean isDateFormatUnset() {
        // A missing key returns the fallback text, so equality with that text means no format was
        // stored.
        return preferences.getString("date_format", "Couldn't find the dateformat").equals("Couldn't find the dateformat");
    }

    private void setDefaultDateFormat() {
        setDateFormat("MM-dd-yyyy");
    }

    public String getDateFormat() {
        return preferences.getString("date_format", "MM-dd-yyyy");
    }

    public void setSelectedPool(ListItem selectedPool) {
        this.selectedPool = selectedPool;
    }

    public void setDateFormat(String dateFormat) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("date_format", dateFormat);
        // commit writes the change to storage before returning, unlike an asynchronous apply.
        editor.commit();
    }

    /**
     * Maps the stored format to a list position. MM-dd-yyyy gives 0, dd-MM-yyyy gives 1, and any
     * other value gives 2.
     */
    public int getDateFormatIndex() {
        if ("MM-dd-yyyy".equals(getDateFormat())) return 0;
        if ("dd-MM-yyyy".equals(getDateFormat())) return 1;
        return 2;
    }

    public ListItem getSelectedPool() {
        return selectedPool;
    }
}
