/*
 * Builds the test-entry form: one input row for each test category, then a free-text notes row.
 * onCreateView gets the category order from getTestCategories, which uses the user's saved order
 * or else the default parameter list. It then calls createTestRow for each category with ids
 * counting up from 1, and finally addNotesRow. Each of those calls appends its EditText to
 * testFields, which getTestFields hands back to callers. Every numeric row checks itself as the
 * user types: it compares the value with the category's bounds in PoolSettings.chemicalRanges and
 * shows a tick or a cross, plus a correct-range hint when the value is out of bounds.
 */
package com.dorraren.poolguypro.history;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;

import com.dorraren.poolguy.R;
import com.dorraren.poolguypro.model.BaseFragment;
import com.dorraren.poolguypro.model.LabeledField;
import com.dorraren.poolguypro.model.PoolDatabase;
import com.dorraren.poolguypro.utils.PoolSettings;

/**
 * Holds the form's input fields for callers through getTestFields; the fields only exist once
 * onCreateView has run.
 */
public class TestResultsFragment extends BaseFragment {

	/**
	 * Filled in row order: one entry per category, then the notes entry labeled "Note". It is null
	 * until onCreateView runs.
	 */
	private ArrayList<LabeledField> testFields; // The array that stores the test result textfield elements in case they are needed later
	/**
	 * Used both to build the rows and, through id - 1, inside each row's text watcher to find that
	 * row's category.
	 */
	private ArrayList<String> testCategories; // The array that stores the order of test categories
	private PoolDatabase database; // The database instance for saving sort order for the listview
	
	/**
	 *	Private Class Methods
	 *
	 */
	
	
	// Creates a test parameter result row with an input for the given test category
	private LinearLayout createTestRow(String category, int id) {
		
		// Row layout from top to bottom: the category label, the entry line (indicator, input,
		// unit), the hidden error text, and a one-pixel divider.
		LinearLayout testResult = new LinearLayout(activity);
		
		ViewGroup.LayoutParams testRowParams = new ViewGroup.LayoutParams
				(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		
		testResult.setLayoutParams(testRowParams);
		testResult.setPadding(0, 5, 0, 0);
		
		testResult.setOrientation(LinearLayout.VERTICAL);
		
		TextView textViewCategoryLabel = new TextView(activity);
		
		ViewGroup.LayoutParams labelParams = new ViewGroup.LayoutParams
				(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		
		textViewCategoryLabel.setLayoutParams(labelParams);
		textViewCategoryLabel.setGravity(Gravity.CENTER);
		
		textViewCategoryLabel.setPadding(0, 0, 0, 5);
		
		textViewCategoryLabel.setText(category);
		textViewCategoryLabel.setTextColor(Color.WHITE);
		textViewCategoryLabel.setTextSize(15);
		
		testResult.addView(textViewCategoryLabel);
		
		final RelativeLayout testEntryRow = new RelativeLayout(activity);
		// set layout parameters
		ViewGroup.LayoutParams fieldRowParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		testEntryRow.setLayoutParams(fieldRowParams);
		
		final EditText categoryText = new EditText(activity);
		
		// Set layout parameters for each input field and then set it for the element
		RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams
			(200, ViewGroup.LayoutParams.WRAP_CONTENT);
		// The input is fixed at 200 px wide and centered, so the indicator and the unit can sit on
		// either side of it.
		textParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		categoryText.setLayoutParams(textParams);
		
		// The id must be set before the RIGHT_OF and LEFT_OF rules below, because they reference
		// it. It is also the 1-based position the watcher uses to find this category.
		categoryText.setId(id);
		int textInputType;
	    // Whole numbers only, except pH Value and Free Chlorine, which also accept a decimal
	    // point.
	    textInputType = InputType.TYPE_CLASS_NUMBER;
	    if(category.equals("pH Value") || category.equals("Free Chlorine")){
	    	textInputType = InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL;
	    }
	    categoryText.setInputType(textInputType);
	    categoryText.setGravity(Gravity.CENTER);
	    
	    testEntryRow.addView(categoryText);

	    // Added in the same order as the rows, so testFields lines up index for index with
	    // testCategories.
	    testFields.add(new LabeledField(category, categoryText));
	    
	    // Create the text field immediately next to each input field that displays the unit of measurement based on the current test category
	    final TextView measurement = new TextView(activity);
	    RelativeLayout.LayoutParams measurementParams = 
	    		new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	    measurementParams.setMargins(10, 0, 0, 0);
	    measurementParams.addRule(RelativeLayout.CENTER_VERTICAL);
	    measurementParams.addRule(RelativeLayout.RIGHT_OF, categoryText.getId());
	    measurement.setLayoutParams(measurementParams);
	    
	    // Every category is measured in ppm except Filter Pressure, which uses psi. The error text
	    // below reads this label back.
	    String unit = "ppm";
	    
	    if(category.equals("Filter Pressure")){
	    	unit = "psi";
	    }
	    measurement.setText(unit);
	    measurement.setTextColor(Color.WHITE);
	    
	    testEntryRow.addView(measurement);
	    
	    final ImageView checkIndicator = new ImageView(activity);
		RelativeLayout.LayoutParams checkParams = 
	    		new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	    
	    checkParams.addRule(RelativeLayout.CENTER_VERTICAL);
	    checkParams.setMargins(0, 0, 10, 0);
	    checkParams.addRule(RelativeLayout.LEFT_OF, categoryText.getId());
	    
	    checkIndicator.setLayoutParams(checkParams);
	    checkIndicator.setImageDrawable(activity.getResources().getDrawable(R.drawable.tick));
	    
	    // Stays hidden until the field holds a value that can be parsed.
	    checkIndicator.setVisibility(View.GONE);
	    
	    testEntryRow.addView(checkIndicator);
		
	    testResult.addView(testEntryRow);
	    

		
	    final TextView errorText = new TextView(activity);
	    ViewGroup.LayoutParams errorParams = 
	    		new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	    errorText.setLayoutParams(errorParams);
	    errorText.setText("Range");
	    errorText.setTextColor(Color.parseColor("#ffd200"));
	    errorText.setGravity(Gravity.CENTER);
	    errorText.setVisibility(View.GONE);
	    
	    testResult.addView(errorText);
		
	    ImageView line = new ImageView(activity);
		LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, 1);
	    lineParams.setMargins(0, 5, 0, 0);
		line.setLayoutParams(lineParams);
		
	    line.setBackgroundColor(Color.GRAY);
	    
	    testResult.addView(line);
	    
	    
	    
	    categoryText.addTextChangedListener(new TextWatcher() {

	        public void afterTextChanged(Editable s) {

	        }

	        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	        }

	        public void onTextChanged(CharSequence s, int start, int before, int count) {
	        	// Empty text or a lone "." counts as no entry, since Double.parseDouble rejects
	        	// both. In that case the indicator and the error are hidden.
	        	if (!s.toString().equals("") && !s.toString().equals(".")) {
	        		checkIndicator.setVisibility(View.VISIBLE);
	        		// Row ids start at 1, so id - 1 is this row's index in testCategories; for
	        		// example, the third row has id 3 and reads testCategories.get(2). Element [0]
	        		// of the range is the minimum and [1] the maximum, and a value equal to either
	        		// bound passes as a tick.
	        		if (Double.parseDouble(s.toString()) < PoolSettings.chemicalRanges.get(testCategories.get(id - 1))[0] || 
	        			Double.parseDouble(s.toString()) > PoolSettings.chemicalRanges.get(testCategories.get(id - 1))[1]) {
	        			checkIndicator.setImageDrawable(activity.getResources().getDrawable(R.drawable.cross));
		        		// Phosphates shows only the lower bound as a single correct value. Every
		        		// other category shows the full range followed by the row's unit.
		        		if (testCategories.get(id - 1).equals("Phosphates")) {
		            		errorText.setText("Correct Value : " + PoolSettings.chemicalRanges.get(testCategories.get(id - 1))[0] + " ppm");
		            	} else {
		            		errorText.setText("Correct Range : " + PoolSettings.chemicalRanges.get(testCategories.get(id - 1))[0] + " - " + PoolSettings.chemicalRanges.get(testCategories.get(id - 1))[1] + " " + measurement.getText());
		            	}
			    		errorText.setVisibility(View.VISIBLE);
		        	} else {
		        		checkIndicator.setImageDrawable(activity.getResources().getDrawable(R.drawable.tick));
		        		errorText.setVisibility(View.GONE);
		        	}
	        		
	        	} else {
	        		checkIndicator.setVisibility(View.GONE);
	        		errorText.setVisibility(View.GONE);
	        	}
	        }
	    });
	    
	    return testResult;
		
	}
	
	private void addNotesRow(LinearLayout parentLayout) {
		
		LinearLayout testResult = new LinearLayout(activity);
		
		ViewGroup.LayoutParams testRowParams = new ViewGroup.LayoutParams
				(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		
		testResult.setLayoutParams(testRowParams);
		testResult.setPadding(0, 5, 0, 0);
		
		testResult.setOrientation(LinearLayout.VERTICAL);
		
		TextView textViewCategoryLabel = new TextView(activity);
		
		ViewGroup.LayoutParams labelParams = new ViewGroup.LayoutParams
				(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		
		textViewCategoryLabel.setLayoutParams(labelParams);
		textViewCategoryLabel.setGravity(Gravity.CENTER);
		
		textViewCategoryLabel.setPadding(0, 0, 0, 5);
		
		textViewCategoryLabel.setText("Notes");
		textViewCategoryLabel.setTextColor(Color.WHITE);
		textViewCategoryLabel.setTextSize(15);
		
		testResult.addView(textViewCategoryLabel);
		
		final EditText categoryText = new EditText(activity);
		
		// Set layout parameters for each input field and then set it for the element
		LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams
			(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// Unlike the numeric inputs, the notes field spans the full width minus 20 px margins and
		// accepts multi-line text.
		textParams.setMargins(20, 0, 20, 10);
		categoryText.setLayoutParams(textParams);
		
		categoryText.setId(10);
		int textInputType;
	    textInputType = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE;
	    
	    categoryText.setInputType(textInputType);
	    categoryText.setGravity(Gravity.CENTER);
	    
	    testResult.addView(categoryText);

	    // Stored under the label "Note", after every category field in testFields.
	    testFields.add(new LabeledField("Note", categoryText));
	    
	    parentLayout.addView(testResult);
		
	}

	/**
	 * Opens the database only for this query and closes it again. When no order has been saved, it
	 * returns the PoolSettings.testParameters list itself.
	 */
	private ArrayList<String> getTestCategories() {
		
		database.open();
		String[] sortOrder = database.getTestCategorySortOrder();
		database.close();
		
		if (sortOrder == null) {
			return PoolSettings.testParameters;
		} else {
			return new ArrayList<String>(Arrays.asList(sortOrder));
		}
	}
	
	/**
	 *	Public Class Methods
	 *
	 */
	
	// Builds one input row per test category, followed by the notes field
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.test_results, container, false);
		
		database = new PoolDatabase(activity);

		LinearLayout layoutTestResults = (LinearLayout) v.findViewById(R.id.layoutTestResults);
		int index = 0;
		
		// Must be set before the rows are built, because each row's watcher reads this field
		// whenever its text changes.
		testCategories = getTestCategories();
		// A new list each time the view is created, so a rebuilt view does not keep fields from an
		// earlier one.
		testFields = new ArrayList<LabeledField>();
		
		for (String category : testCategories) {
			// The pre-increment gives ids 1, 2, 3 and so on, matching the id - 1 lookup in each
			// row's watcher.
			layoutTestResults.addView(createTestRow(category, ++index));
		}
		
		addNotesRow(layoutTestResults);
		
		return v;
    }
	
	/**
	 * Returns the list this fragment keeps, not a copy; it is null before onCreateView has run.
	 */
	public ArrayList<LabeledField> getTestFields() {
		return testFields;
	}
}
