/*
 * Key constants and typed wrappers around the app's default SharedPreferences, so every caller
 * using a key reads and writes the same entry. Writes use apply, which updates the in-memory map
 * at once and persists asynchronously, so a read right after a save sees the new value. The
 * interstitial count helpers join a key prefix with today's local date. Each day therefore reads a
 * fresh counter that starts at 0.
 */
package com.zk.libthirdsdk.utils;

import android.content.Context;
import android.preference.PreferenceManager;

import java.text.SimpleDateFormat;
import java.util.Date;

public class PrefUtil {
    /**
     * Keys are public static and not final, so reassigning one redirects every later read and
     * write to another entry.
     */
    public static String KEY_CONFIGURATION = "Configuration";
    public static String KEY_GAME_UTM_SOURCE_URL = "game_utm_source_url";
    public static String KEY_APP_ADS_CONFIG = "ads_config";
    public static String KEY_APP_AD_CONFIG_LAST_UPDATE = "key_ad_config_update";
    public static String KEY_GET_ORDER_INFO_LAST_TIME = "key_get_order_info_last_time";
    public static String KEY_ADD_ORDER_REPORT_ST = "key_add_order_report_st";
    public static String KEY_USER_OPEN_ID = "key_user_open_id";
    public static String KEY_USER_NICKNAME= "key_user_nickname";
    public static String KEY_USER_ICON = "key_user_portrait";
    public static String KEY_PAY_SKU_ID = "key_pay_sku_id";
    public static String KEY_PAY_ORDER_ID = "key_pay_order_id";
    public static String KEY_PAY_ORDER_MONEY = "key_pay_order_money";
    public static String KEY_PAY_ORDER_TYPE = "key_pay_order_type";
    public static String KEY_PAY_purchaseToken = "key_pay_purchaseToken";
    public static String KEY_h5game_icon_url = "h5game_icon_url";
    public static String KEY_ad_daoliu_icon_url = "ad_daoliu_icon_url";
    public static String KEY_ad_daoliu_title = "ad_daoliu_title";
    public static String KEY_ad_daoliu_type = "ad_daoliu_type";


    public static String KEY_AD_INTERSTITIAL_LAST_TIME = "ad_interstitial_last_time";
    /**
     * A prefix: the count helpers append today's date after its trailing underscore to form one
     * key per day.
     */
    public static String KEY_AD_INTERSTITIAL_SHOW_COUNT= "ad_interstitial_show_count_";

    public static String KEY_APP_OPEN_COUNT= "app_open_count";
    public static String KEY_APP_USE_FREE_COUNT= "app_use_free_count";

    /**
     * A missing key reads as false.
     */
    public static boolean getBoolean(Context context, String key) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(key, false);
    }

    public static int getInt(Context context, String key, int defVal) {
        return PreferenceManager.getDefaultSharedPreferences(context).getInt(key, defVal);
    }

    public static int getInt(Context context, String key) {
        return PreferenceManager.getDefaultSharedPreferences(context).getInt(key, 0);
    }

    /**
     * A missing key reads as 0, which FirebaseRemoteManager's eight-hour check treats as never
     * updated.
     */
    public static Long getLong(Context context, String key) {
        return Long.valueOf(PreferenceManager.getDefaultSharedPreferences(context).getLong(key, 0L));
    }

    /**
     * A missing key returns null here, whereas PreferenceUtils.getString returns an empty string.
     */
    public static String getString(Context context, String key) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(key, null);
    }

    public static void saveBoolean(Context context, String key, boolean value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(key, value).apply();
    }

    public static void saveInt(Context context, String key,int value) {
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
     * Today's date as yyyy-MM-dd in the default time zone, built with a fresh formatter on each
     * call.
     */
    public static String getDateTime(){
        Date date = new Date();
        SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        return sDateFormat.format(date);
    }

    /**
     * Reads the prefix plus today's date. A day with no saves reads 0, and counts from earlier
     * days stay stored under their own keys but are never read back.
     */
    public static int getInterstitialCount(Context context){
        return getInt(context, KEY_AD_INTERSTITIAL_SHOW_COUNT + getDateTime());
    }
    /**
     * A read-increment-save that crosses local midnight writes the value under the new day's key.
     */
    public static void saveInterstitialCount(Context context,int count){
        saveInt(context, KEY_AD_INTERSTITIAL_SHOW_COUNT + getDateTime(),count);
    }

}
