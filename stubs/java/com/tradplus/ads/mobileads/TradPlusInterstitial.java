// Stand-in for TradPlus's TradPlusInterstitial (TradPlus SDK): a full-screen ad unit as its listener sees it.
package com.tradplus.ads.mobileads;

public class TradPlusInterstitial {
    public static final String CHANNEL = "stand-in";

    protected final String unitId;
    protected long loadTime;

    TradPlusInterstitial(String unitId) {
        this.unitId = unitId;
    }

    public String getChannelName() {
        return CHANNEL;
    }

    public String getAdSourcePlacementId() {
        return unitId;
    }

    /** Milliseconds from load() to the fill. */
    public long getLoadTime() {
        return loadTime;
    }

    public interface InterstitialAdListener {
        void onInterstitialLoad(TradPlusInterstitial interstitial);

        void onInterstitialLoaded(TradPlusInterstitial interstitial);

        void onInterstitialFailed(TradPlusInterstitial interstitial, TradPlusErrorCode errorCode);

        void onInterstitialShown(TradPlusInterstitial interstitial);

        void onInterstitialClicked(TradPlusInterstitial interstitial);

        void onInterstitialDismissed(TradPlusInterstitial interstitial);

        void onInterstitialRewarded(TradPlusInterstitial interstitial, String rewardName, int rewardAmount);
    }
}
