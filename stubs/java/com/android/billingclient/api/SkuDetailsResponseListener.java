// Stand-in for Google Play Billing's SkuDetailsResponseListener (billing 2.x/3.x API; see BillingClient).
package com.android.billingclient.api;

import java.util.List;

public interface SkuDetailsResponseListener {
    void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList);
}
