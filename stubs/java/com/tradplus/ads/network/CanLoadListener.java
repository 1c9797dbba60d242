// Stand-in for TradPlus's CanLoadListener (TradPlus SDK): told when a unit may load (see TradPlusInterstitialExt).
package com.tradplus.ads.network;

public interface CanLoadListener {
    void canLoad();
}
