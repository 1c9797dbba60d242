// Stand-in for Google Mobile Ads' MobileAds (play-services-ads): initialisation only; there is no ad network here.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    private static boolean initialized;

    public static void initialize(Context context) {
        initialized = true;
    }

    public static String getVersionString() {
        return initialized ? "stand-in" : "stand-in (not initialised)";
    }
}
