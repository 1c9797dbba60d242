package com.garmedor.translate.billing;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Play product ids of the VIP plans: three subscriptions and one one-time (consumable) item.
 */
final class SkuIds {
    static final String MONTH = "vip_month";
    static final String SIX_MONTH = "vip_six_month";
    static final String YEAR = "vip_year";
    static final String ONE_TIME = "vip_one_time";

    private SkuIds() {
    }

    static List<String> subscriptionSkus() {
        return Arrays.asList(MONTH, SIX_MONTH, YEAR);
    }

    static List<String> inAppSkus() {
        return Collections.singletonList(ONE_TIME);
    }
}
