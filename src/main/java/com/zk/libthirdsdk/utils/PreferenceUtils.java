/*
 * A second set of key constants and typed accessors over the same default SharedPreferences file
 * that PrefUtil uses. Keys from both classes therefore share one namespace and must not clash.
 * Unlike PrefUtil, getString falls back to an empty string, and an overload accepts a
 * caller-supplied default. Writes use apply, so later reads in the same process see the new value
 * at once.
 */
package com.zk.libthirdsdk.utils;

import android.content.Context;
import android.preference.PreferenceManager;

import java.text.SimpleDateFormat;
import java.util.Date;

public class PreferenceUtils {
    public static final String KEY_APP_ID = "key_tp_appid";
    public static final String KEY_INTERSTITIAL_UNIT_ID = "key_tp_interstitial_id";
    public static final String KEY_NATIVE_UNIT_ID = "key_tp_native_id";
    public static final String KEY_RewardedVideo_UNIT_ID = "key_tp_RewardedVideo_id";
    public static final String KEY_ADMOB_SPLASH_UNIT_ID = "key_ad_splash_id";
    public static final String KEY_admob_open = "key_admob_open";

    public static final String KEY_show_count = "key_show_count";
    /**
     * Ends with an underscore like PrefUtil's per-day prefix, but no suffix is appended anywhere
     * within this class.
     */
    public static final String KEY_show_count_used = "key_show_count_used_";
    public static final String KEY_show_interval = "key_show_interval";
    public static final String KEY_used_last_time = "key_used_last_time";

    public static final String KEY_ADS_REFRESH = "key_ads_refresh";
    public static final int MIN = 60000;

    /**
     * A missing key reads as 0; use the three-argument overload for another default.
     */
    public static int getInt(Context context, String key) {
        return PreferenceManager.getDefaultSharedPreferences(context).getInt(key, 0);
    }

    public static int getInt(Context context, String key, int defVal) {
        return PreferenceManager.getDefaultSharedPreferences(context).getInt(key, defVal);
    }

    /**
     * Boxes the stored primitive, so the result is never null; a missing key gives 0.
     */
    public static Long getLong(Context context, String key) {
        return Long.valueOf(PreferenceManager.getDefaultSharedPreferences(context).getLong(key, 0L));
    }

    /**
     * A missing key gives an empty string, never null.
     */
    public static String getString(Context context, String key) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(key, "");
    }

    /**
     * The caller's default is returned only when the key is absent, and it may be null.
     */
    public static String getString(Context context, String key, String defValue) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(key, defValue);
    }

    public static void saveInt(Context context, String key, int value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(key, value).apply();
    }

    public static void saveLong(Context context, String key, Long value) {
        // Unboxes value, so a null value throws NullPointerException.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putLong(key, value.longValue()).apply();
    }

    public static void saveString(Context context, String key, String value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(key, value).apply();
    }

    /**
     * Same output as PrefUtil.getDateTime. Building a new SimpleDateFormat per call avoids sharing
     * one, since the class isn't thread-safe.
     */
    public static String getDateTime(){
        Date date = new Date();
        SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        return sDateFormat.format(date);
    }

}
