/*
 * Every call reports BILLING_UNAVAILABLE whatever its arguments, unlike Play Billing, which
 * connects to the Play Store service and can answer OK with real purchases and product details.
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;

import standin.StandIn;

/**
 * Stand-in for Play Billing. The store can't be reached here, so the answer is always unpaid:
 * setup reports BILLING_UNAVAILABLE, the client is never ready, and every query, flow or
 * acknowledgement answers that result, queries with empty lists. Answers come later on the main
 * looper.
 */
public class BillingClient {

    public static final class BillingResponseCode {
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int BILLING_UNAVAILABLE = 3;
        public static final int ITEM_ALREADY_OWNED = 7;
    }

    public static final class SkuType {
        public static final String SUBS = "subs";
    }

    public static final class ProductType {
        public static final String SUBS = "subs";
    }

    public static final class FeatureType {
        public static final String SUBSCRIPTIONS = "subscriptions";
    }

    public static final class Builder {
        public Builder enablePendingPurchases() {
            return this;
        }

        /**
         * The listener is dropped, so onPurchasesUpdated is never called, unlike the library,
         * which delivers purchase updates to it.
         */
        public Builder setListener(PurchasesUpdatedListener listener) {
            return this;
        }

        public BillingClient build() {
            return new BillingClient();
        }
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    private static BillingResult unavailable() {
        return new BillingResult(BillingResponseCode.BILLING_UNAVAILABLE, "Billing is unavailable");
    }

    public void startConnection(BillingClientStateListener listener) {
        StandIn.later(() -> listener.onBillingSetupFinished(unavailable()));
    }

    public boolean isReady() {
        return false;
    }

    public BillingResult isFeatureSupported(String feature) {
        return unavailable();
    }

    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener listener) {
        StandIn.later(() -> listener.onQueryPurchasesResponse(unavailable(), new ArrayList<>()));
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener listener) {
        StandIn.later(() -> listener.onSkuDetailsResponse(unavailable(), new ArrayList<>()));
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        return unavailable();
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params,
                                    AcknowledgePurchaseResponseListener listener) {
        StandIn.later(() -> listener.onAcknowledgePurchaseResponse(unavailable()));
    }

    public void endConnection() {
    }
}
