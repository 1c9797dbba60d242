// Stand-in for Facebook Audience Network's AudienceNetworkAds (audience-network-sdk): there is no ad network
// here, so initialising has nothing to set up.
package com.facebook.ads;

import android.content.Context;

public class AudienceNetworkAds {
    public static void initialize(Context context) {
    }
}
