/*
 * Wraps the Play billing client for a single subscription product, monthly_fee. It can check
 * whether that subscription is already owned and can start its purchase. Both entry points first
 * make sure the client is connected, connecting on demand, then report through a
 * SubscriptionListener with onSubscribed or onNotSubscribed. The purchase outcome arrives later
 * through the purchases-updated callback, which reaches the caller through a listener stored by
 * subscribeMonthlyFee. release ends the connection and clears that stored listener, so later
 * purchase updates reach no one.
 */
package com.dorraren.poolguypro.utils;

import android.app.Activity;
import android.util.Log;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.ArrayList;
import java.util.List;

public class SubscriptionManager {
    private static final String LOG_TAG = "d";
    private Activity activity;
    private BillingClient billingClient;
    /**
     * Listener for purchase outcomes. subscribeMonthlyFee sets it, release clears it, and only the
     * purchases-updated callback reads it.
     */
    private SubscriptionListener listener;

    public interface SubscriptionListener {
        void onSubscribed();

        void onNotSubscribed();
    }

    public SubscriptionManager(Activity activity) {
        this.activity = activity;

        initBillingClient();
    }

    private void initBillingClient() {
        BillingClient.Builder billingBuilder = BillingClient.newBuilder(activity);
        // Called by the billing client when a purchase flow ends. It reports onSubscribed for a
        // monthly_fee purchase and onNotSubscribed for anything else, including a cancelled or
        // failed flow or a null listener skip.
        billingBuilder.setListener(new PurchasesUpdatedListener() {
            @Override
            public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    for (Purchase purchase : purchases) {
                        if (purchase.getSku().equals("monthly_fee")) {
                            // We handle the subscription here
                            Log.d(LOG_TAG, "Subscription purchased");
                            if (listener != null) {
                                listener.onSubscribed();
                                // Returns so that one update cannot report both outcomes.
                                return;
                            }
                        }
                    }
                }

                if (listener != null)
                    listener.onNotSubscribed();
            }
        });
        billingBuilder.enablePendingPurchases();
        billingClient = billingBuilder.build();

    }

    /**
     * Looks up the monthly_fee subscription details, then opens the billing screen for it. This
     * listener hears only about failure to look up or launch. The purchase result itself comes
     * through onPurchasesUpdated.
     */
    private void launchPurchaseFlow(final SubscriptionListener listener) {
        List<String> skuIdList = new ArrayList<>();
        skuIdList.add("monthly_fee");

        SkuDetailsParams.Builder skuDetails = SkuDetailsParams.newBuilder();
        skuDetails.setSkusList(skuIdList);
        skuDetails.setType(BillingClient.SkuType.SUBS);
        billingClient.querySkuDetailsAsync(skuDetails.build(), new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    for (SkuDetails item : skuDetailsList) {
                        if (item.getSku().equals("monthly_fee")) {
                            BillingFlowParams.Builder flowParams = BillingFlowParams.newBuilder();
                            flowParams.setSkuDetails(item);

                            BillingResult response = billingClient.launchBillingFlow(activity, flowParams.build());
                            // OK here only means the billing screen opened, not that the purchase
                            // completed.
                            if (response.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                                // Here we know that the billing process started successfully
                                Log.d(LOG_TAG, "Purchasing progress...");
                                return;
                            }
                        }
                    }
                }
                // Reached when the query failed, the product was not in the list, or the launch
                // was refused.
                listener.onNotSubscribed();
            }
        });
    }

    /**
     * Reads owned subscriptions and reports onSubscribed on the first monthly_fee match. An empty
     * or null list, or no match, reports onNotSubscribed.
     */
    private void checkExistingSubscription(SubscriptionListener listener) {
        // queryPurchases is synchronous and needs a ready connection. Both callers reach here only
        // after isReady or a successful setup.
        Purchase.PurchasesResult subscriptions = billingClient.queryPurchases(BillingClient.SkuType.SUBS);
        List<Purchase> subsList = subscriptions.getPurchasesList();
        if (subsList != null && !subsList.isEmpty()) {
            for (Purchase purchase : subsList) {
                if ("monthly_fee".equals(purchase.getSku())) {
                    Log.d(LOG_TAG, "Monthly subscription purchased");
                    if (listener != null)
                        listener.onSubscribed();
                    return;
                }
            }
        }
        Log.d(LOG_TAG, "No subscriptions found");
        if (listener != null)
        listener.onNotSubscribed();
    }

    public void release() {
        if (billingClient != null)
            billingClient.endConnection();

        listener = null;
    }

    /**
     * Checks ownership immediately if connected. Otherwise it connects first and checks once setup
     * succeeds, reporting onNotSubscribed if setup fails. The listener here is the argument only;
     * it is not stored in the field.
     */
    public void checkSubscription(final SubscriptionListener listener) {
        if (billingClient.isReady()) {
            checkExistingSubscription(listener);
        } else {
            billingClient.startConnection(new BillingClientStateListener() {
                @Override
                public void onBillingServiceDisconnected() {
                    // GOOGLE PLAY SERVICE DISCONNECTED...
                    Log.d(LOG_TAG, "Billing client connection disconnected");
                }

                @Override
                public void onBillingSetupFinished(BillingResult billingResult) {
                    if (billingResult.getResponseCode() ==  BillingClient.BillingResponseCode.OK) {
                        Log.d(LOG_TAG, "Billing client connection created");
                        checkExistingSubscription(listener);
                    } else {
                        Log.e(LOG_TAG, "Failed to create billing client connection");
                        listener.onNotSubscribed();
                    }
                }
            });
        }
    }

    /**
     * Stores the listener for the purchases-updated callback. It then launches the purchase only
     * if the device supports subscriptions, connecting first when needed. Any failure before the
     * billing screen opens reports onNotSubscribed.
     */
    public void subscribeMonthlyFee(final SubscriptionListener listener) {
        this.listener = listener;
        BillingResult billingResult = billingClient.isFeatureSupported("subscriptions");
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            if (billingClient.isReady()) {
                launchPurchaseFlow(listener);
            } else {
                // GOOGLE PLAY SERVICE IS NOT CONNECTED... Now, try to start a new connection, then make the purchase...
                billingClient.startConnection(new BillingClientStateListener() {
                    @Override
                    public void onBillingServiceDisconnected() {
                        // GOOGLE PLAY SERVICE DISCONNECTED...
                        Log.d(LOG_TAG, "Billing client failed to connect to billing service");
                    }

                    @Override
                    public void onBillingSetupFinished(BillingResult billingResult) {
                        if (billingResult.getResponseCode() ==  BillingClient.BillingResponseCode.OK) {
                            Log.d(LOG_TAG, "Billing client connection created");
                            launchPurchaseFlow(listener);
                        } else {
                            Log.e(LOG_TAG, "Failed to create billing client connection");
                            listener.onNotSubscribed();
                        }
                    }
                });
            }
        } else {
            listener.onNotSubscribed();
        }
    }
}
