/*
 * Static helpers: one copies the cached remote ad config into the ad preferences at most once per
 * MIN interval, the other asks the package manager whether a package is installed.
 */
package com.zk.libthirdsdk.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.zk.libthirdsdk.bean.AdsConfigEntity;

public class Utils {

    /**
     * Copies the ad settings of the cached remote config (ads_config) into the ad preferences
     * that ZkAdsInfo, ZkAdsManager and the splash read. Runs at most once a minute; settings the
     * config leaves out keep their stored values.
     */
    public static void refreshAdsConfig(Context context) {
        long now = System.currentTimeMillis();
        // Math.abs also throttles when the clock has moved back by less than MIN. Example: after a
        // refresh at time t, a call at t + 30 s returns here.
        if (Math.abs(now - PreferenceUtils.getLong(context, PreferenceUtils.KEY_ADS_REFRESH)) < PreferenceUtils.MIN) {
            return;
        }
        // The timestamp is saved before the config is read, so a missing or malformed config also
        // waits out the interval before the next try.
        PreferenceUtils.saveLong(context, PreferenceUtils.KEY_ADS_REFRESH, now);
        String adsConfig = PrefUtil.getString(context, PrefUtil.KEY_APP_ADS_CONFIG);
        if (TextUtils.isEmpty(adsConfig)) {
            return;
        }
        AdsConfigEntity entity;
        try {
            // A malformed config is caught below and changes nothing; the null check covers a
            // parse that yields no object.
            entity = new Gson().fromJson(adsConfig, AdsConfigEntity.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            return;
        }
        if (entity == null) {
            return;
        }
        saveIfSet(context, PreferenceUtils.KEY_APP_ID, entity.getTp_appid());
        saveIfSet(context, PreferenceUtils.KEY_INTERSTITIAL_UNIT_ID, entity.getTp_interstitial_id());
        saveIfSet(context, PreferenceUtils.KEY_NATIVE_UNIT_ID, entity.getTp_native_id());
        saveIfSet(context, PreferenceUtils.KEY_RewardedVideo_UNIT_ID, entity.getTp_RewardedVideo_id());
        saveIfSet(context, PreferenceUtils.KEY_ADMOB_SPLASH_UNIT_ID, entity.getAd_splash_id());
        saveIfSet(context, PreferenceUtils.KEY_admob_open, entity.getAdmob_open());
        // Only positive values are written, so a config without show_count keeps the stored one.
        if (entity.getShow_count() > 0) {
            PreferenceUtils.saveInt(context, PreferenceUtils.KEY_show_count, entity.getShow_count());
        }
        if (entity.getShow_interval() > 0) {
            PreferenceUtils.saveInt(context, PreferenceUtils.KEY_show_interval, entity.getShow_interval());
        }
        Logger.d("refreshAdsConfig " + entity);
    }

    private static void saveIfSet(Context context, String key, String value) {
        // Null or empty values are skipped, so the remote config cannot blank out a stored id.
        if (!TextUtils.isEmpty(value)) {
            PreferenceUtils.saveString(context, key, value);
        }
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            // Any package the manager finds gives true; NameNotFoundException gives false.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
