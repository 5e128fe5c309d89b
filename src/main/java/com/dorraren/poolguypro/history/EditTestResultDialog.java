/*
 * Shows a full-width dialog that edits one stored test result. It reads the category order from
 * the database, builds one input row per category plus a notes row, and prefills each one from the
 * TestResult in the arguments. Each row's watcher compares the typed value with
 * PoolSettings.chemicalRanges and shows a tick or a cross with the correct range. The
 * labeledFields list, filled while the rows are built, is the only link between the inputs and the
 * save step. When the view is destroyed, updateTestResults reads every field back by label, writes
 * the same TestResult object to the database and notifies the target fragment.
 */
package com.dorraren.poolguypro.history;

import androidx.fragment.app.DialogFragment;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorraren.poolguy.R;
import com.dorraren.poolguypro.model.BaseActivity;
import com.dorraren.poolguypro.model.LabeledField;
import com.dorraren.poolguypro.model.PoolDatabase;
import com.dorraren.poolguypro.records.TestResult;
import com.dorraren.poolguypro.utils.PoolSettings;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Builds one editable row per test category, then a notes row, prefilled from the TestResult
 * stored under "TEST_RESULTS" in getArguments(), and writes edits back to the database.
 */
public class EditTestResultDialog extends DialogFragment {
	// database
	private PoolDatabase storage;

	/**
	 * Category labels in display order. The watchers index into this list with their row id minus
	 * one, so it must not be reordered while the rows exist.
	 */
	private ArrayList<String> chemicals;
	/**
	 * Holds one entry per category plus a final "Note" entry; lookup is by label and the first
	 * match wins.
	 */
	private ArrayList<LabeledField> labeledFields;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the DialogFragment adds the returned view to its dialog
		// itself.
		View rootView = inflater.inflate(R.layout.test_results, container,
				false);
		rootView.setBackgroundColor(Color.parseColor("#3b69a5"));

		// database
		storage = new PoolDatabase(getActivity());

		// get test results layout reference
		LinearLayout layoutSettings = (LinearLayout) rootView
				.findViewById(R.id.layoutTestResults);

		// The order of this list sets both the row order and the view ids.
		chemicals = loadSortedTestCategory();

		// Reset before any row is built because createParameterRow and createNotesRow both append
		// to it. Entries left over from an earlier view would win the first-match lookup.
		labeledFields = new ArrayList<LabeledField>();

		// For example, with chemicals ["pH Value", "Free Chlorine"] the rows get ids 1 and 2, and
		// row 2's watcher looks up chemicals.get(1).
		for (int i = 0; i < chemicals.size(); i++) {
			String chemical = chemicals.get(i);
			// The 1-based id serves as the EditText's view id for the RIGHT_OF and LEFT_OF rules,
			// and, minus one, as the index back into chemicals.
			int id = i + 1;

			LinearLayout parameter = createParameterRow(chemical, id);
			layoutSettings.addView(parameter);
		}

		// Added last, so it sits below every category row and its LabeledField ends the list.
		LinearLayout notes = createNotesRow();
		layoutSettings.addView(notes);
		
		return rootView;
	}

	/**
	 * Builds a vertical row: a title, then a RelativeLayout holding the centered input with the
	 * unit label to its right and the tick/cross icon to its left, then a hidden range message and
	 * a divider. It also registers the input in labeledFields, prefills it from the arguments and
	 * attaches the validating watcher.
	 */
	private LinearLayout createParameterRow(final String chemical, int id) {
		LinearLayout parameter = new LinearLayout(getActivity());
		parameter.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT));
		parameter.setPadding(0, 5, 0, 0);
		parameter.setOrientation(LinearLayout.VERTICAL);

		// Create Title
		TextView parameterTitle = new TextView(getActivity());
		parameterTitle.setLayoutParams(new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		parameterTitle.setGravity(Gravity.CENTER);
		parameterTitle.setPadding(0, 0, 0, 5);
		parameterTitle.setText(chemical);
		parameterTitle.setTextColor(Color.WHITE);
		parameterTitle.setTextSize(15);

		parameter.addView(parameterTitle);

		// Testing Value
		RelativeLayout parameterController = new RelativeLayout(getActivity());
		parameterController.setLayoutParams(new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		final EditText inputValue = new EditText(getActivity());
		// Fixed width of 200 pixels, given in raw pixels rather than dp.
		RelativeLayout.LayoutParams inputValueParams = new RelativeLayout.LayoutParams(
				200, LayoutParams.WRAP_CONTENT);

		inputValueParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		inputValue.setLayoutParams(inputValueParams);
		// Must run before the RIGHT_OF and LEFT_OF rules below read getId().
		inputValue.setId(id);
		inputValue.setGravity(Gravity.CENTER);
		// Only these two categories accept decimals; the rest are stored as ints.
		if (chemical.equals("pH Value")
				|| chemical.equals("Free Chlorine")) {
			inputValue.setInputType(InputType.TYPE_CLASS_NUMBER
					| InputType.TYPE_NUMBER_FLAG_DECIMAL);
		} else {
			inputValue.setInputType(InputType.TYPE_CLASS_NUMBER);
		}
		parameterController.addView(inputValue);

		// Registered under the category label. updateTestResults later finds this EditText by that
		// label.
		labeledFields.add(new LabeledField(chemical, inputValue));

		TextView parameterSubString = new TextView(getActivity());
		RelativeLayout.LayoutParams subStringParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		subStringParams.setMargins(10, 0, 0, 0);
		subStringParams.addRule(RelativeLayout.CENTER_VERTICAL);
		subStringParams.addRule(RelativeLayout.RIGHT_OF, inputValue.getId());
		parameterSubString.setLayoutParams(subStringParams);
		// Filter Pressure is shown in psi and every other category in ppm.
		String ul = chemical.equals("Filter Pressure") ? "psi"
				: "ppm";
		parameterSubString.setText(ul);
		parameterSubString.setTextColor(Color.WHITE);

		parameterController.addView(parameterSubString);

		// Hidden until the first edit. The watcher then swaps its drawable between tick and cross.
		final ImageView parameterTest = new ImageView(getActivity());
		RelativeLayout.LayoutParams parameterTestParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		parameterTestParams.addRule(RelativeLayout.CENTER_VERTICAL);
		parameterTestParams.setMargins(0, 0, 10, 0);
		parameterTestParams.addRule(RelativeLayout.LEFT_OF, inputValue.getId());
		parameterTest.setLayoutParams(parameterTestParams);
		parameterTest.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.tick));
		parameterTest.setVisibility(View.GONE);

		parameterController.addView(parameterTest);

		parameter.addView(parameterController);

		// Placeholder text. The watcher replaces it with the range before the message is ever
		// shown.
		final TextView notification = new TextView(getActivity());
		notification.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT));
		notification.setText("Range");
		notification.setTextColor(Color.parseColor("#ffd200"));
		notification.setGravity(Gravity.CENTER);
		notification.setVisibility(View.GONE);

		parameter.addView(notification);

		ImageView divider = new ImageView(getActivity());
		LinearLayout.LayoutParams dividerParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, 1);
		dividerParams.setMargins(0, 5, 0, 0);
		divider.setLayoutParams(dividerParams);
		divider.setBackgroundColor(Color.GRAY);

		parameter.addView(divider);

		// The arguments must hold a TestResult under this key. Every row reads the same object.
		TestResult testResult = (TestResult) getArguments()
				.get("TEST_RESULTS");
		// unknown categories leave the field untouched
		String value = null;
		// These label strings, including "Cyanuic Acid", must match the category names exactly or
		// the field stays empty.
		if (chemical.equals("Free Chlorine")) {
			// Free Chlorine
			value = Double.toString(testResult.getFreeChlorine());
		} else if (chemical.equals("pH Value")) {
			// Double.toString always prints a decimal part, so a pH of 7 shows as "7.0".
			value = Double.toString(testResult.getPhValue());
		} else if (chemical.equals("Salt Level")) {
			// Salt Level
			value = Integer.toString(testResult.getSaltLevel());
		} else if (chemical.equals("Total Alkalinity")) {
			// Total Alkalinity
			value = Integer.toString(testResult.getTotalAlkalinity());
		} else if (chemical.equals("Calcium Hardness")) {
			// Calcium Hardness
			value = Integer.toString(testResult.getCalciumHardness());
		} else if (chemical.equals("Cyanuic Acid")) {
			// Cyanuic Acid
			value = Integer.toString(testResult.getCyanuricAcid());
		} else if (chemical.equals("Phosphates")) {
			// Phosphates
			value = Integer.toString(testResult.getPhosphates());
		} else if (chemical.equals("TDS")) {
			// TDS
			value = Integer.toString(testResult.getTds());
		} else if (chemical.equals("Filter Pressure")) {
			// Integer categories print without a decimal point, so a pressure of 12 shows as "12".
			value = Integer.toString(testResult.getFilterPressure());
		}
		if (value != null) {
			// The text is set before the watcher is attached, so a prefilled value shows no tick
			// or range message until it is edited.
			inputValue.setText(value);
		}

		// The 1-based row id, captured for the watcher. Each lookup subtracts one to reach the
		// matching label.
		final int chemIndex = id;
		
		// Fires on every keystroke, so the icon and the message follow the current text.
		inputValue.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// "" and a lone "." are skipped because Double.parseDouble throws on both.
				if (!s.toString().equals("") && !s.toString().equals("."))
				{
					parameterTest.setVisibility(View.VISIBLE);
					// Integer-only fields are also parsed as double, so one comparison serves
					// every category. Both bounds are inclusive: with a low bound of 7.2 and a
					// high bound of 7.8, 7.8 shows a tick and 8.0 shows a cross with the range
					// message.
					double value = Double.parseDouble(s.toString());
					// Every category shown needs an entry in chemicalRanges, where [0] is the low
					// bound and [1] the high bound.
					if (value < PoolSettings.chemicalRanges.get(chemicals.get(chemIndex-1))[0]
							|| value > PoolSettings.chemicalRanges.get(chemicals.get(chemIndex-1))[1]) {
						parameterTest.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.cross));
						// Phosphates shows only the low bound, as a single correct value.
						if(chemicals.get(chemIndex-1).equals("Phosphates"))
						{
							notification.setText("Correct Value : "+PoolSettings.chemicalRanges.get(chemicals.get(chemIndex-1))[0]+" ppm");
						}else
						{
							notification.setText("Correct Range : "+PoolSettings.chemicalRanges.get(chemicals.get(chemIndex-1))[0]
								+ " - "
								+ PoolSettings.chemicalRanges.get(chemicals.get(chemIndex-1))[1]
										+ " " + ul);
						}
						notification.setVisibility(View.VISIBLE);
					} else {
						parameterTest.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.tick));
						notification.setVisibility(View.GONE);
					}
				}
				else
				{
					// An empty field or a lone "." hides both icon and message, so clearing a
					// field returns the row to its untouched look.
					parameterTest.setVisibility(View.GONE);
					notification.setVisibility(View.GONE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				// do nothing

			}

			@Override
			public void afterTextChanged(Editable s) {
				// do nothing

			}
		});

		return parameter;
	}

	/**
	 * Builds a title and a full-width multi-line text input, registers the input under the label
	 * "Note" and prefills it with the argument's note.
	 */
	private LinearLayout createNotesRow() {
		LinearLayout notes = new LinearLayout(getActivity());
		notes.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT));
		notes.setPadding(0, 5, 0, 0);
		notes.setOrientation(LinearLayout.VERTICAL);

		// Create Title
		TextView notesTitle = new TextView(getActivity());
		notesTitle.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT));
		notesTitle.setGravity(Gravity.CENTER);
		notesTitle.setPadding(0, 0, 0, 5);
		notesTitle.setText("Notes");
		notesTitle.setTextColor(Color.WHITE);
		notesTitle.setTextSize(15);

		notes.addView(notesTitle);

		// Testing Value

		final EditText inputValue = new EditText(getActivity());
		LinearLayout.LayoutParams inputValueParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		inputValueParams.setMargins(20, 0, 20, 10);
		inputValue.setLayoutParams(inputValueParams);
		inputValue.setGravity(Gravity.CENTER);
		inputValue.setInputType(InputType.TYPE_CLASS_TEXT
				| InputType.TYPE_TEXT_FLAG_MULTI_LINE);
		notes.addView(inputValue);

		// updateTestResults reads the note back through this exact label.
		labeledFields.add(new LabeledField("Note", inputValue));

		TestResult testResult = (TestResult) getArguments()
				.get("TEST_RESULTS");
		String value = testResult.getNote();
		inputValue.setText(value);

		return notes;
	}

	/**
	 * Returns "" when no field has the label, which getDouble then treats as 0.
	 */
	private String getValueFromLabeledFields(String chemical) {
		// Linear scan over every category entry plus the final note entry.
		for (LabeledField labeledField : labeledFields) {
			if (labeledField.label.equals(chemical)) {
				String value = "";
				value = labeledField.editor.getText().toString();
				return value;
			}
		}
		return "";
	}

	/**
	 * Parses every field as a double, so an integer category typed as "12" gives 12.0 before the
	 * caller's cast.
	 */
	private double getDouble(String chemical) {
		String value = getValueFromLabeledFields(chemical);
		// An empty field or a lone "." is saved as 0, not left unchanged.
		if (value.equals("") || value.equals(".")) {
			return 0;
		} else {
			return Double.parseDouble(value);
		}
	}

	private ArrayList<String> loadSortedTestCategory() {
		// open connection
		storage.open();
		// get test category sort order
		String[] chemicals = storage.getTestCategorySortOrder();
		// close connection
		storage.close();
		// With no stored sort order, the shared default list itself is used.
		if (chemicals == null) {
			return PoolSettings.testParameters;
		} else {
			// A stored order is copied into a new mutable list.
			return new ArrayList<String>(Arrays.asList(chemicals));
		}
	}

	/**
	 * Changes the TestResult held in the arguments in place, then writes that object to the
	 * database with one update call.
	 */
	private void updateTestResults() {
		TestResult testResults = (TestResult) getArguments()
				.get("TEST_RESULTS");

		// A pH typed as "7.25" is saved as 7.25. An empty field is saved as 0.
		testResults.setFreeChlorine(getDouble("Free Chlorine"));
		testResults.setPhValue(getDouble("pH Value"));
		// The cast truncates, so 7.9 would be saved as 7.
		testResults.setSaltLevel((int) getDouble("Salt Level"));
		testResults.setTotalAlkalinity((int) getDouble("Total Alkalinity"));
		testResults.setCalciumHardness((int) getDouble("Calcium Hardness"));
		testResults.setCyanuricAcid((int) getDouble("Cyanuic Acid"));
		testResults.setPhosphates((int) getDouble("Phosphates"));
		testResults.setTds((int) getDouble("TDS"));
		testResults.setFilterPressure((int) getDouble("Filter Pressure"));
		// Every category is written back, so any category missing from the rows is saved as 0.
		testResults.setNote(getValueFromLabeledFields("Note"));

		storage.open();
		// save test results to database
		storage.updateTestResult(testResults);
		// close database connection
		storage.close();
	}

	/**
	 * Takes the year, month and day parts of the stored date; Calendar months start at 0, so a
	 * month of "03" is set as 2.
	 */
	private String formatTestDate(String[] dateNumbers) {
		Calendar calendar = Calendar.getInstance();
		// Only year, month and day are set; the time of day stays at the current time.
		calendar.set(Integer.parseInt(dateNumbers[0]),
				Integer.parseInt(dateNumbers[1]) - 1,
				Integer.parseInt(dateNumbers[2]));
		// The display pattern comes from the activity's data helper, so getActivity() must be a
		// BaseActivity.
		SimpleDateFormat sdf = new SimpleDateFormat(((BaseActivity)getActivity()).getDataHelper()
				.getDateFormat(), Locale.getDefault()); // creating a simple date
											// format with simple date
											// format
		return sdf.format(new Date(calendar.getTimeInMillis()));
	}

	/**
	 * getTargetFragment() must have been set by whoever shows this dialog, because the result is
	 * delivered to it directly.
	 */
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Saving happens here, so every pass through onDestroyView() writes the current field values, then
		// reports RESULT_OK with request code 1001.
		updateTestResults();
		getTargetFragment().onActivityResult(1001, Activity.RESULT_OK, null);
	}

	/**
	 * Runs after the dialog exists, so getDialog() and its window can be changed here. The title
	 * joins the customer's full name with the stored "yyyy-MM-dd" date, reformatted by
	 * formatTestDate.
	 */
	@Override
	public void onStart() {
		super.onStart();
		TestResult testResults = (TestResult) getArguments()
				.get("TEST_RESULTS");
		getDialog().setTitle(
				"Test Result of " + testResults.getFullName() + " On "
						+ formatTestDate(testResults.getDate().split("-")));
		WindowManager.LayoutParams params = new WindowManager.LayoutParams();
		// Copying the current attributes first means only the width and height change.
		params.copyFrom(getDialog().getWindow().getAttributes());
		params.width = LayoutParams.MATCH_PARENT;
		params.height = LayoutParams.WRAP_CONTENT;
		getDialog().getWindow()
				.setAttributes(params);
	}
}
