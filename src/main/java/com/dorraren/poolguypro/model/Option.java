package com.dorraren.poolguypro.model;

/**
 * Pairs a display label with an integer value.
 */
public class Option {

	public Option(String label, int value) {
		this.label = label;
		this.value = value;
	}

	public String label;
	public int value;
}
