// Stand-in for Google Play Billing's AcknowledgePurchaseResponseListener (billing 2.x/3.x API; see BillingClient).
package com.android.billingclient.api;

public interface AcknowledgePurchaseResponseListener {
    void onAcknowledgePurchaseResponse(BillingResult billingResult);
}
