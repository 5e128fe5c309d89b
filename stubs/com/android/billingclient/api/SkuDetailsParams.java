// Stand-in for Play Billing's SkuDetailsParams and its builder.
package com.android.billingclient.api;

import java.util.List;

public class SkuDetailsParams {
	public static class Builder {
		/**
		 * Ignored; Play Billing's builder keeps the list.
		 */
		public void setSkusList(List<String> skus) {
		}

		public void setType(String skuType) {
		}

		public SkuDetailsParams build() {
			return new SkuDetailsParams();
		}
	}

	public static Builder newBuilder() {
		return new Builder();
	}
}
