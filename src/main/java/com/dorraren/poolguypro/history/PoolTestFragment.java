/*
 * Collects one pool test in two steps and stores it. The readings page and the chemical-report
 * page are swapped into one container by the Next and Previous buttons, and Submit saves both.
 * Saving runs submitReadings, which inserts a TestResult built from the readings page's labeled
 * fields. It then reads the largest test-result id and hands it to saveTest, which inserts a
 * ShotParams row of chemicals tied to that id. The pool comes from the data helper when one was
 * preselected; otherwise Submit first opens a pool-picking dialog and saves once a pool is chosen.
 */
package com.dorraren.poolguypro.history;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dorraren.poolguy.R;
import com.dorraren.poolguypro.adapters.PoolTestAdapter;
import com.dorraren.poolguypro.model.BaseFragment;
import com.dorraren.poolguypro.model.LabeledField;
import com.dorraren.poolguypro.model.ListItem;
import com.dorraren.poolguypro.model.PoolDatabase;
import com.dorraren.poolguypro.records.ShotParams;
import com.dorraren.poolguypro.records.TestResult;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class PoolTestFragment extends BaseFragment implements View.OnClickListener {

	private TextView dateLabel;
	private TextView customerNameLabel;
	private TextView titleLabel;
	private Button previousButton;
	private Button nextButton;
	private Button submitButton;
	private PoolDatabase database;
	private Fragment testResultsFragment;
	private Fragment chemicalReportFragment;
	/**
	 * The readings page's fields as returned by getTestFields; readValue removes each field it
	 * matches, so the list shrinks as submitReadings reads through it.
	 */
	private ArrayList<LabeledField> resultFields;
	/**
	 * Pools loaded by choosePool; the dialog's adapter is built from this same array, so a list
	 * position indexes straight into it.
	 */
	private ListItem[] pools;
	/**
	 * The pool the test is saved for; null means Submit must ask for one first.
	 */
	private ListItem selectedPool;

	// Reads and consumes the field with the given label; -1 if no such field is left
	private double readValue(String label) {

		// The field is removed inside the for-each, but the method returns at once, so the
		// iterator is never advanced after the list changes.
		for (LabeledField field : resultFields) {
			if (field.label
					.equals(label)) {
				String value = field.editor.getText()
						.toString();
				resultFields.remove(field);
				// A blank entry or a lone "." reads as 0, which keeps it apart from the -1
				// returned for a missing label.
				if (value.equals("") || value.equals(".")) {
					return 0;
				} else {
					// Any other text must parse as a double or Double.parseDouble throws
					// NumberFormatException; for example "7.4" gives 7.4.
					return Double.parseDouble(value);
				}
			}
		}

		return -1;
	}

	/**
	 * Builds the chemical record from the chemical-report page's getters and stores it under the
	 * given test-result id with today's date. chemicalReportFragment must be the
	 * ChemicalRecordsFragment made in onCreateView, or the cast fails.
	 */
	private void saveTest(int maxTestResultId) {
		ShotParams chemicalRecord = new ShotParams();
		ChemicalRecordsFragment fragment = (ChemicalRecordsFragment) chemicalReportFragment;
		chemicalRecord.setTestResultId(maxTestResultId);
		chemicalRecord.setChlorine(fragment.getLiquidChlorineGallons());
		chemicalRecord.setDiChloro(fragment.getDiChlorineLbs());
		chemicalRecord.setTriChloro(fragment.getTriChlorineLbs());
		chemicalRecord.setAcidMuriatic(fragment.getAcidMuriaticGallons());
		chemicalRecord.setDryAcid(fragment.getDryAcidLbs());
		chemicalRecord.setSodaAsh(fragment.getSodaAshLbs());
		chemicalRecord.setTabs(fragment.getTabs());
		chemicalRecord.setSalt(fragment.getSaltBags());
		chemicalRecord.setWaterClarifier(fragment.getWaterClarifierOunces());
		chemicalRecord.setPotassium(fragment.getPotassiumOunces());
		chemicalRecord.setAlgacide(fragment.getAlgacideOunces());
		chemicalRecord.setPhosphates(fragment.getPhosphateRemoverOunces());
		chemicalRecord.setSodiumBicarbonate(fragment.getSodiumBicarbonateLbs());

		database.open();
		database.insertChemicalRecord(chemicalRecord, getCurrentDate());
		database.close();
	}

	/**
	 * Today as year-month-day digits in the default locale; both inserts store this string.
	 */
	private String getCurrentDate() {
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd",
				Locale.getDefault());
		return dateFormat.format(new Date());
	}

	/**
	 * Replaces whatever the container holds with the chemical-report page, fading between them;
	 * the same instance from onCreateView is reused each time.
	 */
	private void showChemicalReport() {
		FragmentTransaction fragmentTransaction = activity.getSupportFragmentManager().beginTransaction();
		fragmentTransaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
		fragmentTransaction.replace(R.id.poolTestFragmentContainer,
				chemicalReportFragment);
		fragmentTransaction.commit();
	}

	/**
	 * Counterpart of showChemicalReport for the readings page, used on first display and by
	 * Previous.
	 */
	private void showTestResults() {
		FragmentTransaction fragmentTransaction = activity.getSupportFragmentManager().beginTransaction();
		fragmentTransaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
		fragmentTransaction.replace(R.id.poolTestFragmentContainer,
				testResultsFragment);
		fragmentTransaction.commit();
	}

	/**
	 * Reads the labels in a fixed order, and each read removes its field, which is what leaves the
	 * notes field at index 0 at the end.
	 */
	private void submitReadings() {

		TestResult result = new TestResult();
		resultFields = ((TestResultsFragment) testResultsFragment).getTestFields();

		result.setPoolId(selectedPool.id);
		result.setFreeChlorine(readValue("Free Chlorine"));
		result.setPhValue(readValue("pH Value"));
		// The int casts truncate, so a Salt Level of 3200.9 is stored as 3200; a label with no
		// field left is stored as -1.
		result.setSaltLevel((int) readValue("Salt Level"));
		result.setTotalAlkalinity((int) readValue("Total Alkalinity"));
		result.setCalciumHardness((int) readValue("Calcium Hardness"));
		result.setCyanuricAcid((int) readValue("Cyanuic Acid"));
		result.setPhosphates((int) readValue("Phosphates"));
		result.setTds((int) readValue("TDS"));
		result.setFilterPressure((int) readValue("Filter Pressure"));
		// the only field left after the readings is the notes entry
		result.setNote(resultFields.get(0).editor.getText().toString());

		// Inserted before saveTest runs, since the chemical record takes the largest test-result
		// id read after this insert.
		database.open();
		database.insertTestResult(result, getCurrentDate());
		database.close();
	}

	/**
	 * Loads all pools and, if there are any, shows them in a full-screen dialog; picking one runs
	 * the same save sequence as Submit does with a preselected pool.
	 */
	private void choosePool() {
		database.open();
		pools = database.getAllPools();
		database.close();

		if (pools.length != 0) {
			final Dialog dialog = new Dialog(activity);
			dialog.setContentView(R.layout.pool_dialog);
			dialog.setTitle("Select a Pool to enter Test Results");
			dialog.setCancelable(true);
			dialog.show();

			// Sizing is applied after show(), copying the window's current attributes so only
			// width and height change to fill the screen.
			WindowManager.LayoutParams params = new WindowManager.LayoutParams();
			params.copyFrom(dialog.getWindow().getAttributes());
			params.width = WindowManager.LayoutParams.MATCH_PARENT;
			params.height = WindowManager.LayoutParams.MATCH_PARENT;
			dialog.getWindow().setAttributes(params);

			ListView list = (ListView) dialog.findViewById(R.id.lvPoolTest);

			list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// Position indexes pools directly because the adapter set below is built from
					// the same array.
					selectedPool = pools[position];
					dialog.dismiss();
					// Order matters: the test result is inserted first so getMaxTestResultId
					// returns a value that includes it before saveTest runs.
					submitReadings();

					database.open();
					int maxTestResultId = database.getMaxTestResultId();
					database.close();
					saveTest(maxTestResultId);

					Toast.makeText(activity, "Saved", Toast.LENGTH_SHORT)
							.show();
					activity.getTabNavigator()
							.selectTab(R.id.tabHome, null);
				}
			});
			list.setAdapter(new PoolTestAdapter(activity,
					R.layout.pool_dialog_row, pools));

		} else {
			// With no pools nothing is saved and the screen stays as it is.
			Toast.makeText(activity, "No Pools Available", Toast.LENGTH_SHORT)
					.show();

		}
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The container is emptied first; the inflated view is returned unattached for the
		// fragment manager to add.
		container.removeAllViews();
		View view = inflater.inflate(R.layout.pool_test, container, false);

		// Both page fragments are created once per view and swapped in by the show methods.
		testResultsFragment = Fragment.instantiate(activity,
				TestResultsFragment.class.getName());
		chemicalReportFragment = Fragment.instantiate(activity,
				ChemicalRecordsFragment.class.getName());
		database = new PoolDatabase(activity);
		dateLabel = (TextView) view.findViewById(R.id.tvPoolTestDate);
		customerNameLabel = (TextView) view.findViewById(R.id.tvPoolTestCustomerName);
		titleLabel = (TextView) view.findViewById(R.id.tvPoolTestTitle);
		nextButton = (Button) view.findViewById(R.id.bPoolTestNext);
		previousButton = (Button) view.findViewById(R.id.bPoolTestPrevious);
		submitButton = (Button) view.findViewById(R.id.bPoolTestSubmit);

		nextButton.setOnClickListener(this);
		previousButton.setOnClickListener(this);
		submitButton.setOnClickListener(this);

		// A pool preselected elsewhere is used once: clearing it in the data helper means a later
		// visit asks again unless a new pool is set.
		selectedPool = activity.getDataHelper().getSelectedPool();
		if (selectedPool != null) {
			customerNameLabel.setText(selectedPool.customerName);
			activity.getDataHelper().setSelectedPool(null);
		}
		// Short date in the default locale, for display only; the database gets getCurrentDate's
		// format.
		dateLabel.setText(DateFormat.getDateInstance().format(new Date()));
		showTestResults();

		return view;
	}

	@Override
	public void onClick(View view) {
		// Next and Previous switch pages and toggle the buttons, so Submit is visible only on the
		// chemical-report page.
		switch (view.getId()) {
		case R.id.bPoolTestNext:
			titleLabel.setText("Chemical Report");
			nextButton.setVisibility(View.INVISIBLE);
			previousButton.setVisibility(View.VISIBLE);
			submitButton.setVisibility(View.VISIBLE);
			showChemicalReport();
			break;

		case R.id.bPoolTestPrevious:
			titleLabel.setText("Test Results");
			nextButton.setVisibility(View.VISIBLE);
			previousButton.setVisibility(View.INVISIBLE);
			submitButton.setVisibility(View.INVISIBLE);
			showTestResults();
			break;

		case R.id.bPoolTestSubmit:
			// Without a pool, choosePool does the saving after the user picks one; with one, the
			// same insert, id lookup and saveTest steps run here at once.
			if (selectedPool == null) {
				choosePool();
			} else {
				submitReadings();

				database.open();
				int maxTestResultId = database.getMaxTestResultId();
				database.close();
				saveTest(maxTestResultId);

				Toast.makeText(activity, "saved", Toast.LENGTH_SHORT).show();
				activity.getTabNavigator()
						.selectTab(R.id.tabHome, null);
			}
			break;
		default:
			break;
		}
	}
}
