/*
 * Pairs a label string with the EditText it names; both fields are public and set by the
 * constructor.
 */
package com.dorraren.poolguypro.model;

import android.widget.EditText;

public class LabeledField{
	public LabeledField(String label, EditText editor) {
		this.label=label;
		this.editor=editor;
	}
	public String label;
	public EditText editor;
	
}
