// Stand-in for Play Billing's BillingFlowParams and its builder.
package com.android.billingclient.api;

public class BillingFlowParams {
	public static class Builder {
		/**
		 * Ignores the item; Play Billing's builder keeps it.
		 */
		public void setSkuDetails(SkuDetails skuDetails) {
		}

		public BillingFlowParams build() {
			return new BillingFlowParams();
		}
	}

	public static Builder newBuilder() {
		return new Builder();
	}
}
