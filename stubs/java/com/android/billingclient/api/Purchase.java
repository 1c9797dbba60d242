// Stand-in for Google Play Billing's Purchase (billing 2.x/3.x API; see BillingClient).
package com.android.billingclient.api;

public class Purchase {
    private final String orderId;
    private final String purchaseToken;
    private final String sku;

    Purchase(String orderId, String purchaseToken, String sku) {
        this.orderId = orderId;
        this.purchaseToken = purchaseToken;
        this.sku = sku;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public String getSku() {
        return sku;
    }

    /**
     * This prints the order ID and SKU, where the library's Purchase prints its original JSON.
     */
    @Override
    public String toString() {
        return "Purchase{" + orderId + ", " + sku + "}";
    }
}
