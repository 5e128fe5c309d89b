// Stand-in for Play Billing's BillingClient: connects, but nothing is for sale and nothing is bought unless a test records it.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;

import java.util.Collections;

public class BillingClient {
	private static boolean testPurchase;
	private boolean ready;

	public interface BillingResponseCode {
		int OK = 0;
		int ITEM_UNAVAILABLE = 4;
	}

	public interface SkuType {
		String SUBS = "subs";
	}

	public static class Builder {
		/**
		 * Drops the listener, which Play Billing keeps and calls on purchase updates.
		 */
		public void setListener(PurchasesUpdatedListener listener) {
		}

		public void enablePendingPurchases() {
		}

		public BillingClient build() {
			return new BillingClient();
		}
	}

	public static Builder newBuilder(Context context) {
		return new Builder();
	}

	/** For tests only: true records a monthly_fee subscription purchase, false removes it. */
	public static void setTestPurchase(boolean purchased) {
		testPurchase = purchased;
	}

	public boolean isReady() {
		return ready;
	}

	/**
	 * Reports setup at once on the calling thread, where Play Billing reports it later, after
	 * connecting.
	 */
	public void startConnection(BillingClientStateListener listener) {
		ready = true;
		listener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK));
	}

	public void endConnection() {
		ready = false;
	}

	public BillingResult isFeatureSupported(String feature) {
		return new BillingResult(BillingResponseCode.OK);
	}

	public Purchase.PurchasesResult queryPurchases(String skuType) {
		return new Purchase.PurchasesResult(testPurchase ? Collections.singletonList(new Purchase("monthly_fee")) : Collections.emptyList());
	}

	// the store offers nothing
	public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener listener) {
		listener.onSkuDetailsResponse(new BillingResult(BillingResponseCode.OK), Collections.emptyList());
	}

	public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
		return new BillingResult(BillingResponseCode.ITEM_UNAVAILABLE);
	}
}
