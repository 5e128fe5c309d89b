/*
 * Builds a read-only balance sheet screen from a RecordBundle passed in the fragment arguments.
 * onCreateView resets the totals, then addPoolRows lists and sums the income rows and
 * showChemicalExpenses fills and sums the 13 fixed chemical expense rows; only after both have run
 * are the total, net profit and optional profit percentage written. The income list starts hidden
 * unless the profit percentage is shown, and a button toggles it. When the "showProVersion"
 * argument is set, the sheet starts hidden behind a pro prompt, and onResume, through
 * onProStatusChanged, reveals it once the activity reports the pro version.
 */
package com.dorraren.poolguypro.history;

import android.annotation.SuppressLint;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorraren.poolguy.R;
import com.dorraren.poolguypro.model.BaseFragment;
import com.dorraren.poolguypro.records.RecordBundle;

public class BalanceSheetFragment extends BaseFragment {
	private RecordBundle balanceSheet;
	/**
	 * Running sums filled by addPoolRows and showChemicalExpenses; they must be zeroed before
	 * those run or a recreated view would add to old totals.
	 */
	private double totalIncome, totalExpense;
	private Button incomeListButton;
	/**
	 * Index i matches expense row i and unit i in showChemicalExpenses, so the order of the
	 * findViewById calls matters.
	 */
	private TextView[] quantityViews;
	private TextView[] priceViews;
	private TextView totalIncomeView;
	private TextView incomeHeaderView;
	private TextView totalExpenseView;
	private TextView netProfitView;
	private TextView profitPercentageView;
	private LinearLayout profitPercentageLayout;
	private Button balanceSheetHeaderButton;
	private View balanceSheetLayout;
	private View proVersionLayout;
	/**
	 * Set to 1 when the profit percentage is shown, which also opens the income list and hides its
	 * toggle button.
	 */
	private int show = 0;

	/**
	 * Each income row is read as {name, amount as text}; name and amount each take half the row
	 * width through weight 1. Row {"Smith", "45"} shows "Smith" and "$ 45.00" and adds 45 to
	 * totalIncome. An amount that isn't numeric makes parseDouble throw.
	 */
	private void addPoolRows(final LinearLayout poolsLayout) {
		for (int i = 0; i < balanceSheet.getIncomeRows().size(); i++) {
			LinearLayout poolLayout = new LinearLayout(activity);
			LayoutParams poolParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			poolLayout.setLayoutParams(poolParams);
			poolLayout.setOrientation(LinearLayout.HORIZONTAL);
			TextView tvPoolName = new TextView(activity);
			LinearLayout.LayoutParams poolNameParams = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f);
			tvPoolName.setLayoutParams(poolNameParams);
			tvPoolName.setGravity(Gravity.CENTER_VERTICAL);
			tvPoolName.setText(balanceSheet.getIncomeRows().get(i)[0]);
			tvPoolName.setTextColor(Color.WHITE);
			poolLayout.addView(tvPoolName);
			TextView tvPoolPrize = new TextView(activity);
			LinearLayout.LayoutParams prizeParams = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f);
			tvPoolPrize.setLayoutParams(prizeParams);
			tvPoolPrize.setGravity(Gravity.RIGHT);
			tvPoolPrize.setText("$ " + String.format("%.2f", Double.parseDouble(balanceSheet.getIncomeRows().get(i)[1])));
			tvPoolPrize.setTextColor(Color.WHITE);
			poolLayout.addView(tvPoolPrize);
			poolsLayout.addView(poolLayout);
			totalIncome += Double.parseDouble(balanceSheet.getIncomeRows().get(i)[1]);
		}
	}

	/**
	 * Expense row i goes to quantityViews[i] and priceViews[i] with unit[i]; row 0 {"2.5", "10"}
	 * shows "2.5 gal" and "$10.00" and adds 10 to totalExpense. A null quantity leaves the
	 * quantity view unchanged, but the price is still shown and summed.
	 */
	private void showChemicalExpenses() {
		// Units in the same order as the quantity and price views
		String[] unit = {"gal", "lb", "lb", "gal", "lb", "lb", "tabs", "bags", "oz", "oz", "oz", "oz", "lb"};
		for (int i = 0; i < balanceSheet.getExpenseRows().size(); i++) {
			String tv = balanceSheet.getExpenseRows().get(i)[0];
			if (tv != null) quantityViews[i].setText(tv + " " + unit[i]);
			priceViews[i].setText("$" + String.format("%.2f", Double.parseDouble(balanceSheet.getExpenseRows().get(i)[1])));
			totalExpense += Double.parseDouble(balanceSheet.getExpenseRows().get(i)[1]);
		}
	}

	/**
	 * Rounds half up to two decimals: 3.14159 becomes 314.159, rounds to 314, then 3.14.
	 */
	private double roundToCents(double value) {
		double result = value * 100;
		result = (double) Math.round(result);
		result = result / 100;
		return result;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume, so a switch to the pro version made elsewhere shows the sheet on
		// return.
		onProStatusChanged();
	}

	@SuppressLint("DefaultLocale")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.common_balance_sheet, container, false);
		// Arguments read here: "BalanceSheet", "Header", "ProfitPercentage", "IncomeHeader" and
		// "showProVersion"; a missing "Header" makes toUpperCase throw.
		balanceSheet = getArguments().getParcelable("BalanceSheet");
		// Reset because fields outlive the view; without this, recreating the view would double
		// the totals.
		totalExpense = 0;
		totalIncome = 0;
		show = 0;
		totalIncomeView = (TextView) v.findViewById(R.id.tvPNLTotalIncome);
		incomeHeaderView = (TextView) v.findViewById(R.id.tvPNLBalanceSheetIncomeHeader);
		totalExpenseView = (TextView) v.findViewById(R.id.tvPNLTotalExpense);
		netProfitView = (TextView) v.findViewById(R.id.tvPNLNetProfit);
		profitPercentageView = (TextView) v.findViewById(R.id.tvPNLProfitPercentage);
		profitPercentageLayout = (LinearLayout) v.findViewById(R.id.layout_profit_percentage);
		balanceSheetHeaderButton = (Button) v.findViewById(R.id.bPNLBalanceSheetHeader);
		incomeListButton = (Button) v.findViewById(R.id.bIncomeList);
		balanceSheetHeaderButton.setText(getArguments().getString("Header").toUpperCase());
		balanceSheetLayout = v.findViewById(R.id.layoutBalanceSheet);
		proVersionLayout = v.findViewById(R.id.layoutProVersion);
		final Button bProVersion = (Button) v.findViewById(R.id.bProVersion);
		Button bCancel = (Button) v.findViewById(R.id.bCancel);
		View layoutPricing = v.findViewById(R.id.layoutPricing);
		// The shared pro-prompt layout is reduced to one button that opens the prompt; its cancel
		// button and pricing are hidden.
		bProVersion.setText(R.string.see_more);
		bCancel.setVisibility(View.GONE);
		layoutPricing.setVisibility(View.GONE);
		bProVersion.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showProPrompt();
			}
		});
		quantityViews = new TextView[13];
		quantityViews[0] = (TextView) v.findViewById(R.id.tvPNLLiquidChlorineQuantity);
		quantityViews[1] = (TextView) v.findViewById(R.id.tvPNLDiChlorineQuantity);
		quantityViews[2] = (TextView) v.findViewById(R.id.tvPNLTriChlorineQuantity);
		quantityViews[3] = (TextView) v.findViewById(R.id.tvPNLAcidMuriaticQuantity);
		quantityViews[4] = (TextView) v.findViewById(R.id.tvPNLDryAcidQuantity);
		quantityViews[5] = (TextView) v.findViewById(R.id.tvPNLSodaAshQuantity);
		quantityViews[6] = (TextView) v.findViewById(R.id.tvPNLTabsQuantity);
		quantityViews[7] = (TextView) v.findViewById(R.id.tvPNLSaltQuantity);
		quantityViews[8] = (TextView) v.findViewById(R.id.tvPNLWaterClarifierQuantity);
		quantityViews[9] = (TextView) v.findViewById(R.id.tvPNLPotassiumQuantity);
		quantityViews[10] = (TextView) v.findViewById(R.id.tvPNLAlgacideQuantity);
		quantityViews[11] = (TextView) v.findViewById(R.id.tvPNLPhosphateRemoverQuantity);
		quantityViews[12] = (TextView) v.findViewById(R.id.tvPNLSodiumBicarbonateQuantity);
		priceViews = new TextView[13];
		priceViews[0] = (TextView) v.findViewById(R.id.tvPNLLiquidChlorinePrize);
		priceViews[1] = (TextView) v.findViewById(R.id.tvPNLDiChlorinePrize);
		priceViews[2] = (TextView) v.findViewById(R.id.tvPNLTriChlorinePrize);
		priceViews[3] = (TextView) v.findViewById(R.id.tvPNLAcidMuriaticPrize);
		priceViews[4] = (TextView) v.findViewById(R.id.tvPNLDryAcidPrize);
		priceViews[5] = (TextView) v.findViewById(R.id.tvPNLSodaAshPrize);
		priceViews[6] = (TextView) v.findViewById(R.id.tvPNLTabsPrize);
		priceViews[7] = (TextView) v.findViewById(R.id.tvPNLSaltPrize);
		priceViews[8] = (TextView) v.findViewById(R.id.tvPNLWaterClarifierPrize);
		priceViews[9] = (TextView) v.findViewById(R.id.tvPNLPotassiumPrize);
		priceViews[10] = (TextView) v.findViewById(R.id.tvPNLAlgacidePrize);
		priceViews[11] = (TextView) v.findViewById(R.id.tvPNLPhosphateRemoverPrize);
		priceViews[12] = (TextView) v.findViewById(R.id.tvPNLSodiumBicarbonatePrize);
		final LinearLayout poolsLayout = (LinearLayout) v.findViewById(R.id.layoutPNLPools);
		// Both calls must come before the totals below, since they fill totalIncome and
		// totalExpense.
		addPoolRows(poolsLayout);
		showChemicalExpenses();
		totalIncomeView.setText("$ " + String.format("%.2f", totalIncome));
		totalExpenseView.setText("$ " + String.format("%.2f", roundToCents(totalExpense)));
		netProfitView.setText("" + String.format("%.2f", roundToCents(totalIncome - totalExpense)));
		if (getArguments().getBoolean("ProfitPercentage")) {
			profitPercentageLayout.setVisibility(View.VISIBLE);
			// With zero income the percentage text is left as laid out, avoiding a division by
			// zero. With income 200 and expense 50: (150 / 200) * 100 gives "75.00 %".
			if (totalIncome != 0)
				profitPercentageView.setText(String.format("%.2f", roundToCents((((totalIncome - totalExpense) / totalIncome) * 100f))) + " %");
			show = 1;
		}
		if (show == 0) {
			poolsLayout.setVisibility(View.GONE);
		} else {
			// INVISIBLE rather than GONE keeps the button's space while the list stays open.
			incomeListButton.setVisibility(View.INVISIBLE);
			poolsLayout.setVisibility(View.VISIBLE);
		}
		String incomeHeader = getArguments().getString("IncomeHeader");
		if (incomeHeader != null) incomeHeaderView.setText(incomeHeader);
		incomeListButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (poolsLayout.getVisibility() == View.GONE)
					poolsLayout.setVisibility(View.VISIBLE);
				else
					poolsLayout.setVisibility(View.GONE);
			}
		});
		// Only hides the sheet here; onProStatusChanged is what shows it again.
		if (getArguments().getBoolean("showProVersion")) {
			balanceSheetLayout.setVisibility(View.INVISIBLE);
			proVersionLayout.setVisibility(View.VISIBLE);
		}
		return v;
	}

	@Override
	protected void onProStatusChanged() {
		// Only reveals the sheet; nothing here hides it again if the status turns false.
		if (activity.isProVersion()) {
			balanceSheetLayout.setVisibility(View.VISIBLE);
			proVersionLayout.setVisibility(View.GONE);
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
}
