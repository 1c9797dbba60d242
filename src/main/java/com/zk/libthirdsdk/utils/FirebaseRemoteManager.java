/*
 * Fetches the ads configuration JSON from Firebase Remote Config at most once per eight hours and
 * caches it in default shared preferences through PrefUtil. The getters read only that cached
 * copy. Until a fetch has succeeded and stored a value, each getter falls back to its own default.
 * Every getter re-reads and re-parses the stored JSON with Gson on each call, so no parsed state
 * is kept in memory.
 */
package com.zk.libthirdsdk.utils;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.zk.libthirdsdk.bean.AdsConfigEntity;

public class FirebaseRemoteManager {
    private static String TAG = "_FirebaseRemoteManager";
    public static final int MIN = 60000;

    /**
     * Throttle: 1000*3600*8 = 28,800,000 ms. On first run the stored time is 0, so the gap is huge
     * and a fetch proceeds. Because of Math.abs, a stored time up to eight hours ahead of the
     * clock also counts as recent.
     */
    public static void firebaseRemoteConfig(final Context context) {
        long lastUpdate = PrefUtil.getLong(context, PrefUtil.KEY_APP_AD_CONFIG_LAST_UPDATE);
        if (Math.abs(System.currentTimeMillis() - lastUpdate) < 1000 * 3600 * 8L) {
            Logger.d(TAG,"checkConfigure last update < 8h , to return");
            return;
        }
        final FirebaseRemoteConfig mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        // The fetch is asynchronous: this method returns at once and the listener runs later, so
        // callers can't rely on the cache being updated when it returns.
        mFirebaseRemoteConfig.fetch().addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(@NonNull Task<Void> task) {
                if (task.isSuccessful()) {
                    mFirebaseRemoteConfig.activate();
                    String adsConfig;
                    try {
                        // The remote parameter is read under the same key name that is used for
                        // the local preference cache.
                        adsConfig = mFirebaseRemoteConfig.getString(PrefUtil.KEY_APP_ADS_CONFIG);
                    } catch (Exception e) {
                        Logger.d(TAG,"firebaseRemoteConfig error:" + e.toString());
                        adsConfig = null;
                        e.printStackTrace();
                    }
                    Logger.d(TAG,"firebaseRemoteConfig adsConfig json: " + adsConfig);
                    // An empty or missing remote value keeps the previously cached JSON instead of
                    // clearing it.
                    if (!TextUtils.isEmpty(adsConfig)) {
                        PrefUtil.saveString(context, PrefUtil.KEY_APP_ADS_CONFIG, adsConfig);
                    }
                    // Stamped after every successful fetch, even one that yielded nothing, so the
                    // next attempt waits another eight hours.
                    PrefUtil.saveLong(context, PrefUtil.KEY_APP_AD_CONFIG_LAST_UPDATE, System.currentTimeMillis());
                } else {
                    // A failed fetch leaves the timestamp untouched, so the next call tries again
                    // immediately.
                    Logger.d(TAG,"firebaseRemoteConfig Fetch Failed");
                }
            }
        });
    }

    /**
     * Returns null when nothing is cached, when the JSON is malformed or when Gson yields no
     * entity. Only JsonSyntaxException is caught.
     */
    public static String getGameIcon(Context context) {
        String adsConfig = PrefUtil.getString(context, PrefUtil.KEY_APP_ADS_CONFIG);
        String game_icon = null;
        if (!TextUtils.isEmpty(adsConfig)) {
            try {
                AdsConfigEntity entity = new Gson().fromJson(adsConfig, AdsConfigEntity.class);
                if (entity != null) {
                    game_icon = entity.getGame_icon();
                }
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
        }
        Logger.d(TAG,"firebaseRemoteConfig getGameIcon:" + game_icon);
        return game_icon;
    }
    
    /**
     * Returns the whole parsed config, or null for a missing or malformed cache.
     */
    public static AdsConfigEntity getUpdateInfo(Context context){
        String adsConfig = PrefUtil.getString(context, PrefUtil.KEY_APP_ADS_CONFIG);
        AdsConfigEntity entity = null;
        if (!TextUtils.isEmpty(adsConfig)) {
            try {
                 entity = new Gson().fromJson(adsConfig, AdsConfigEntity.class);
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
        }
        Logger.d(TAG,"firebaseRemoteConfig getUpdateInfo:" + entity);
        return entity;
    }

    /**
     * Defaults to true, so the icon shows unless a parsed config says otherwise.
     */
    public static boolean showGameIcon(Context context) {
        String adsConfig = PrefUtil.getString(context, PrefUtil.KEY_APP_ADS_CONFIG);
        boolean show_game = true;
        if (!TextUtils.isEmpty(adsConfig)) {
            try {
                AdsConfigEntity entity = new Gson().fromJson(adsConfig, AdsConfigEntity.class);
                if (entity != null) {
                    show_game = entity.isShow_game();
                }
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
        }
        Logger.d(TAG,"firebaseRemoteConfig showGameIcon:" + show_game);
        return show_game;
    }

    /**
     * Starts from a built-in default URL and replaces it only when the config holds a non-empty
     * game_url.
     */
    public static String getGameUrl(Context context) {
        String game_url = "http://www.games-portal.example/list.html";
        String adsConfig = PrefUtil.getString(context, PrefUtil.KEY_APP_ADS_CONFIG);
        if (!TextUtils.isEmpty(adsConfig)) {
            try {
                AdsConfigEntity entity = new Gson().fromJson(adsConfig, AdsConfigEntity.class);
                if (entity != null && !TextUtils.isEmpty(entity.getGame_url())) {
                    game_url = entity.getGame_url();
                }
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
        }
        Logger.d(TAG,"firebaseRemoteConfig getGameUrl:" + game_url);
        return game_url;
    }
}
