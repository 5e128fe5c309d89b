/*
 * Builds one selector wheel per chemical so the user can enter amounts used, then exposes each
 * amount through a getter. onCreateView loads the chemical order from the database (or a default
 * list), builds the gallon, pound and ounce option arrays, maps each chemical to one of them, and
 * adds a row per chemical; createChemicalRow registers each wheel in wheelsByChemical by name. The
 * getters turn a wheel's selected index back into a quantity using the step of that chemical's
 * option list, so the getters depend on the option arrays keeping their step sizes. Getters may
 * only be called after onCreateView, and only for chemicals present in the loaded list, or the map
 * lookup yields null.
 */
package com.dorraren.poolguypro.history;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorraren.poolguy.R;
import com.dorraren.poolguypro.model.BaseFragment;
import com.dorraren.poolguypro.model.PoolDatabase;
import com.dorraren.poolguypro.utils.PoolSettings;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.ArrayWheelAdapter;
import kankan.wheel.widget.adapters.NumericWheelAdapter;

@SuppressWarnings("ConstantConditions")
public class ChemicalRecordsFragment extends BaseFragment {
	/**
	 * Filled by createChemicalRow; keys are the exact chemical names used by the getters.
	 */
	private HashMap<String, WheelView> wheelsByChemical;
	private PoolDatabase chemicalStore;
	private String[] gallonOptions;
	private String[] ounceOptions;
	private String[] poundOptions;
	/**
	 * A chemical mapped to null, or missing from this map, gets a numeric 0 to 10 wheel.
	 */
	private HashMap<String, String[]> optionsByChemical;
	private ArrayList<String> chemicalNames;

	/**
	 * Row is a centered name, a 300-pixel-wide wheel and a one-pixel gray divider below.
	 */
	private LinearLayout createChemicalRow(String chemical, String[] options) {
		LinearLayout chemicalRow = new LinearLayout(activity);
		LayoutParams chemicalParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		chemicalRow.setLayoutParams(chemicalParams);
		chemicalRow.setPadding(0, 5, 0, 5);
		chemicalRow.setOrientation(LinearLayout.VERTICAL);
		TextView chemicalName = new TextView(activity);
		LayoutParams chemicalNameParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		chemicalName.setLayoutParams(chemicalNameParams);
		chemicalName.setGravity(Gravity.CENTER);
		chemicalName.setPadding(0, 0, 0, 5);
		chemicalName.setText(chemical);
		chemicalName.setTextColor(Color.WHITE);
		chemicalName.setTextSize(15);
		chemicalRow.addView(chemicalName);
		WheelView wv = new WheelView(activity);
		LinearLayout.LayoutParams wvParams = new LinearLayout.LayoutParams(300, LayoutParams.WRAP_CONTENT);
		wvParams.gravity = Gravity.CENTER;
		wvParams.setMargins(0, 0, 0, 5);
		wv.setLayoutParams(wvParams);
		if (options != null) {
			setupWheelWithOptions(wv, options);
		} else {
			setupWheel(wv);
		}
		wheelsByChemical.put(chemical, wv);
		chemicalRow.addView(wv);
		ImageView divider = new ImageView(activity);
		LinearLayout.LayoutParams dividerParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 1);
		dividerParams.setMargins(0, 5, 0, 0);
		divider.setLayoutParams(dividerParams);
		divider.setBackgroundColor(Color.GRAY);
		chemicalRow.addView(divider);
		return chemicalRow;
	}

	private void setupWheel(WheelView wv) {
		// Items are 0 through 10, so the selected index equals the count itself.
		NumericWheelAdapter adapter = new NumericWheelAdapter(activity, 0, 10);
		adapter.setTextSize(15);
		wv.setViewAdapter(adapter);
		wv.setVisibleItems(3);
	}

	private void setupWheelWithOptions(WheelView wv, String[] options) {
		ArrayWheelAdapter<String> adapter = new ArrayWheelAdapter<>(activity, options);
		adapter.setTextSize(15);
		wv.setViewAdapter(adapter);
		wv.setVisibleItems(3);
	}

	/**
	 * Quarter-gallon steps, so item index times 0.25 is the amount. For max 10: 4 items below 1,
	 * then 4 per whole gallon for 1 to 9, then "10 gallons" alone, 41 items in all; index 5 is "1
	 * 1/4 gallons".
	 */
	private String[] gallonOptions(int max) {
		ArrayList<String> options = new ArrayList<>();
		options.add(0 + " gallon");
		options.add("1/4" + " gallon");
		options.add("1/2" + " gallon");
		options.add("3/4" + " gallon");
		for (int i = 1; i <= max; i++) {
			options.add(i == 1 ? i + " gallon" : i + " gallons");
			if (i < max) {
				options.add(i + " 1/4" + " gallons");
				options.add(i + " 1/2" + " gallons");
				options.add(i + " 3/4" + " gallons");
			}
		}
		return options.toArray(new String[options.size()]);
	}

	/**
	 * Two-ounce steps; for 16 that gives 0, 2, ..., 16, nine items, and index times 2 is the
	 * amount.
	 */
	private String[] ounceOptions(int max) {
		ArrayList<String> options = new ArrayList<>();
		for (int i = 0; i <= max; i += 2)
			options.add(i + " oz");
		return options.toArray(new String[options.size()]);
	}

	/**
	 * Half-pound steps; for 10 that gives "0 lb", "1/2 lb", then "i lb" and "i 1/2 lb" for 1 to 9,
	 * then "10 lb", 21 items; index 3 is "1 1/2 lb".
	 */
	private String[] poundOptions(int max) {
		ArrayList<String> options = new ArrayList<>();
		for (int i = 0; i <= max; i++) {
			if (i == 0) {
				options.add(i + " lb");
				options.add("1/2 lb");
			} else {
				options.add(i + " lb");
				if (i < max)
					options.add(i + " 1/2 lb");
			}
		}
		return options.toArray(new String[options.size()]);
	}

	private ArrayList<String> loadChemicalNames() {
		// The store is opened only for this read and closed right after.
		chemicalStore.open();
		String[] chemicalOrder = chemicalStore.getChemicalSortOrder();
		chemicalStore.close();
		// A null sort order falls back to the default product list.
		if (chemicalOrder == null) {
			return PoolSettings.chemicalProducts;
		} else {
			return new ArrayList<>(Arrays.asList(chemicalOrder));
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.chemical_records, container, false);
		chemicalStore = new PoolDatabase(activity);
		chemicalNames = loadChemicalNames();
		// Must exist before the rows are built, since createChemicalRow puts each wheel in it.
		wheelsByChemical = new HashMap<>();
		gallonOptions = gallonOptions(10);
		ounceOptions = ounceOptions(16);
		poundOptions = poundOptions(10);
		optionsByChemical = new HashMap<>();
		optionsByChemical.put("Chlorine (Liquid)", gallonOptions);
		optionsByChemical.put("Chlorine (Di-Chloro)", poundOptions);
		optionsByChemical.put("Chlorine (Tri-Chloro)", poundOptions);
		optionsByChemical.put("Acid Muriatic", gallonOptions);
		optionsByChemical.put("Tabs", null);
		optionsByChemical.put("Dry Acid", poundOptions);
		optionsByChemical.put("Soda Ash", poundOptions);
		optionsByChemical.put("Salt", null);
		optionsByChemical.put("Water Clarifier", ounceOptions);
		optionsByChemical.put("Potassium", ounceOptions);
		optionsByChemical.put("Algacide", ounceOptions);
		optionsByChemical.put("Phosphate Remover", ounceOptions);
		optionsByChemical.put("Sodium Bicarbonate", poundOptions);
		LinearLayout chemicalsLayout = (LinearLayout) v.findViewById(R.id.layoutSortedChemicalRecords);
		for (String chemical : chemicalNames) {
			chemicalsLayout.addView(createChemicalRow(chemical, optionsByChemical.get(chemical)));
		}
		return v;
	}

	public double getAcidMuriaticGallons() {
		// Quarter-gallon steps from gallonOptions: index 6 gives 1.5 gallons.
		return wheelsByChemical.get("Acid Muriatic").getCurrentItem() * .25;
	}

	public int getAlgacideOunces() {
		// Two-ounce steps from ounceOptions: index 4 gives 8 oz.
		return wheelsByChemical.get("Algacide").getCurrentItem() * 2;
	}

	public double getDiChlorineLbs() {
		// Half-pound steps from poundOptions: index 3 gives 1.5 lb.
		return wheelsByChemical.get("Chlorine (Di-Chloro)").getCurrentItem() * .5;
	}

	public double getDryAcidLbs() {
		return wheelsByChemical.get("Dry Acid").getCurrentItem() * .5;
	}

	public double getLiquidChlorineGallons() {
		return wheelsByChemical.get("Chlorine (Liquid)").getCurrentItem() * .25;
	}

	public int getPhosphateRemoverOunces() {
		return wheelsByChemical.get("Phosphate Remover").getCurrentItem() * 2;
	}

	public int getPotassiumOunces() {
		return wheelsByChemical.get("Potassium").getCurrentItem() * 2;
	}

	public int getSaltBags() {
		// Salt uses the numeric wheel, so the index is the bag count.
		return wheelsByChemical.get("Salt").getCurrentItem();
	}

	public double getSodaAshLbs() {
		return wheelsByChemical.get("Soda Ash").getCurrentItem() * .5;
	}

	public double getSodiumBicarbonateLbs() {
		return wheelsByChemical.get("Sodium Bicarbonate").getCurrentItem() * .5;
	}

	public int getTabs() {
		return wheelsByChemical.get("Tabs").getCurrentItem();
	}

	public double getTriChlorineLbs() {
		return wheelsByChemical.get("Chlorine (Tri-Chloro)").getCurrentItem() * .5;
	}

	public int getWaterClarifierOunces() {
		return wheelsByChemical.get("Water Clarifier").getCurrentItem() * 2;
	}
}
