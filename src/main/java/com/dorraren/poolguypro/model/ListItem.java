package com.dorraren.poolguypro.model;

/**
 * note starts as an empty string rather than null, and selected starts false.
 */
public class ListItem {
	public int label;
	public int count;
	public String title;
	public String subtitle;
	public String note;
	public boolean selected;

	public ListItem(int count, int label, String title, String subtitle) {
		this.label = label;
		this.count = count;
		this.title = title;
		this.subtitle = subtitle;
		this.note = "";
		this.selected = false;
	}
}
