// Stand-in for Play Billing's SkuDetails: none exists, since the store offers nothing.
package com.android.billingclient.api;

public class SkuDetails {
	private SkuDetails() {
	}

	/**
	 * Always null; Play Billing gives the item's product id.
	 */
	public String getSku() {
		return null;
	}
}
