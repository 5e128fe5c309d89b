package com.dorraren.poolguypro.model;

/**
 * description starts as an empty string rather than null, and done starts false.
 */
public class ListItem {
	public int stopNumber;
	public int id;
	public String customerName;
	public String customerAddress;
	public String description;
	public boolean done;

	public ListItem(int id, int stopNumber, String customerName, String customerAddress) {
		this.stopNumber = stopNumber;
		this.id = id;
		this.customerName = customerName;
		this.customerAddress = customerAddress;
		this.description = "";
		this.done = false;
	}
}
