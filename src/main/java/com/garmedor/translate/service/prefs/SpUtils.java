/*
 * Reads and writes single boolean, int and string values in the app-private preferences file named
 * "default", opening it again on every call. Booleans and ints are written with commit, which
 * writes synchronously and returns a result the code ignores, while strings use apply. Reads
 * return the supplied default when the key is absent.
 */
package com.garmedor.translate.service.prefs;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 使用本地缓存存储的工具类
 */

public class SpUtils {
    /**
     * Shared by every caller; each save method replaces it with a fresh editor before use, so it
     * carries nothing between calls.
     */
    private static SharedPreferences.Editor editor ;
    public static void saveBoolean(Context context, String spName, Boolean flag) {
        editor = context.getSharedPreferences("default", Context.MODE_PRIVATE).edit();
        editor.putBoolean(spName, flag);
        editor.commit();
    }

    public static void saveInt(Context context, String spName, int result) {
        editor = context.getSharedPreferences("default", Context.MODE_PRIVATE).edit();
        editor.putInt(spName, result);
        editor.commit();
    }

    public static int getInt2(Context context, String spName, int defaultValue) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("default", Context.MODE_PRIVATE);
        int name = sharedPreferences.getInt(spName, defaultValue);
        return name;
    }

    public static void saveString(Context context, String key, String url) {
        editor = context.getSharedPreferences("default", Context.MODE_PRIVATE).edit();
        editor.putString(key, url);
        // apply returns at once and writes in the background, unlike the commit used by the
        // boolean and int savers.
        editor.apply();
    }


    public static boolean getBoolean2(Context context, String spName, boolean defaultValue) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("default", Context.MODE_PRIVATE);
        boolean name = sharedPreferences.getBoolean(spName, defaultValue);
        return name;
    }
    public static String getString2(Context context, String spName, String defaultValue) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("default", Context.MODE_PRIVATE);
        String name = sharedPreferences.getString(spName, defaultValue);
        return name;
    }



}
