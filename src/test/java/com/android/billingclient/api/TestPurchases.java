package com.android.billingclient.api;

/** Tests only: a paid purchase of one product, as Play hands it to the app's purchases-updated listener. */
public final class TestPurchases {
    public static void pay(PurchasesUpdatedListener listener, String sku) {
        listener.onPurchasesUpdated(new BillingResult(BillingClient.BillingResponseCode.OK, ""),
                java.util.Collections.singletonList(new Purchase("GPA.test-1", "token-1", sku)));
    }
}
