/*
 * Each getter reads its preference key on every call and falls back to its DEFAULT_ constant, so a
 * refreshAdsConfig run takes effect on the next read without a restart. Since refreshAdsConfig
 * never writes empty ids, its writes leave these getters returning either a default or a non-empty
 * id.
 */
package com.zk.libthirdsdk.utils;

import android.content.Context;

/**
 * The ad network's app id and unit ids, as Utils.refreshAdsConfig last stored them from the remote
 * config; the built-in ids until then.
 */
public class ZkAdsInfo {
    /**
     * Used only while the key holds nothing; refreshAdsConfig overwrites the key from tp_appid.
     */
    private static final String DEFAULT_APP_ID = "YOUR_TRADPLUS_APP_ID";
    private static final String DEFAULT_INTERSTITIAL_ID = "YOUR_TRADPLUS_INTERSTITIAL_ID";
    private static final String DEFAULT_VIDEO_ID = "YOUR_TRADPLUS_REWARDED_VIDEO_ID";
    private static final String DEFAULT_NATIVE_ID = "YOUR_TRADPLUS_NATIVE_ID";

    public static String getAdAppId(Context context) {
        return PreferenceUtils.getString(context, PreferenceUtils.KEY_APP_ID, DEFAULT_APP_ID);
    }

    public static String getAdInterstitialUnitId(Context context) {
        return PreferenceUtils.getString(context, PreferenceUtils.KEY_INTERSTITIAL_UNIT_ID, DEFAULT_INTERSTITIAL_ID);
    }

    public static String getAdVideoUnitId(Context context) {
        return PreferenceUtils.getString(context, PreferenceUtils.KEY_RewardedVideo_UNIT_ID, DEFAULT_VIDEO_ID);
    }

    public static String getAdNativeUnitId(Context context) {
        return PreferenceUtils.getString(context, PreferenceUtils.KEY_NATIVE_UNIT_ID, DEFAULT_NATIVE_ID);
    }
}
