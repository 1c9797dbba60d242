package com.zk.libthirdsdk.ads;

import android.view.View;

/**
 * Callbacks of one ad request made through ZkAdsManager.
 */
public interface ZkAdListener {

    /**
     * The ad is ready or on screen. A native ad hands over its view; full-screen ads pass null.
     */
    void onAdLoaded(View adView);

    void onAdFailedToLoad(String errorCode, String errorMsg);

    void onAdClicked();

    /**
     * A rewarded video was watched to its end, so its reward is due.
     */
    void onVideoRewarded();
}
