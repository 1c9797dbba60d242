// Stand-in for Google Play Billing's SkuDetailsParams (billing 2.x/3.x API; see BillingClient).
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.List;

public class SkuDetailsParams {
    List<String> skus = new ArrayList<>();
    String type;

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private final SkuDetailsParams params = new SkuDetailsParams();

        public Builder setSkusList(List<String> skus) {
            params.skus = new ArrayList<>(skus);
            return this;
        }

        public Builder setType(String type) {
            params.type = type;
            return this;
        }

        /**
         * This build() checks nothing, where the library's build() throws when the SKU type or
         * list is unset.
         */
        public SkuDetailsParams build() {
            return params;
        }
    }
}
