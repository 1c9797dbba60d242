// Stand-in for TradPlus's TradPlus (TradPlus SDK): initialisation; the stand-in ads need no set-up.
package com.tradplus.ads.mobileads;

import android.content.Context;

public class TradPlus {
    private static final TradPlus INSTANCE = new TradPlus();

    private String appId;

    public static TradPlus invoker() {
        return INSTANCE;
    }

    public void initSDK(Context context, String appId) {
        this.appId = appId;
    }
}
