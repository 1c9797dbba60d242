// Stand-in for Google Play Billing's BillingClientStateListener (billing 2.x/3.x API; see BillingClient).
package com.android.billingclient.api;

public interface BillingClientStateListener {
    void onBillingSetupFinished(BillingResult billingResult);

    void onBillingServiceDisconnected();
}
