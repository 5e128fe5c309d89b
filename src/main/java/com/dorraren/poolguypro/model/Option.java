package com.dorraren.poolguypro.model;

/**
 * Pairs a display title with the drawable resource id of its icon.
 */
public class Option {

	public Option(String title, int imageResId) {
		this.title = title;
		this.imageResId = imageResId;
	}

	public String title;
	public int imageResId;
}
