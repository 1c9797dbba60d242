/*
 * Holds event ID strings and wraps Flurry Analytics event logging. Any exception thrown by the SDK
 * call is caught and passed to LogEx instead of reaching the caller. The string overload builds a
 * one-entry parameter map and delegates to the map overload, so both paths share the same error
 * handling.
 */
package com.zk.libthirdsdk.utils;

import com.flurry.android.FlurryAgent;

import java.util.HashMap;
import java.util.Map;

public class FlurryEventLog {
    /**
     * These IDs are public static and not final, so any code can reassign them at runtime, and
     * every later log call uses the new value.
     */
    public static String event_10001 = "10001";
    public static String event_10001_flag = "10001_插屏展示成功";
    public static String event_10002 = "10002";
    public static String event_10002_flag = "10002_插屏已展示当天最大次数_";

    public static String ad_splash_001 = "ad_splash_001";
    public static String ad_splash_002 = "ad_splash_002";
    public static String ad_splash_003 = "ad_splash_003";
    public static String ad_splash_004 = "ad_splash_004";
    public static String ad_splash_005 = "ad_splash_005";
    public static String ad_splash_006 = "ad_splash_006";
    public static String ad_splash_007 = "ad_splash_007";
    public static String ad_splash_008 = "ad_splash_008";

    public static String ad_chaping_001 = "ad_chaping_001";
    public static String ad_chaping_002 = "ad_chaping_002";
    public static String ad_chaping_003 = "ad_chaping_003";
    public static String ad_chaping_004 = "ad_chaping_004";
    public static String ad_chaping_005 = "ad_chaping_005";
    public static String ad_chaping_006 = "ad_chaping_006";
    public static String ad_chaping_007 = "ad_chaping_007";
    public static String ad_chaping_008 = "ad_chaping_008";
    public static String ad_chaping_009 = "ad_chaping_009";


    public static String ad_native_001 = "ad_native_001";
    public static String ad_native_002= "ad_native_002";
    public static String ad_native_003 = "ad_native_003";
    public static String ad_native_004 = "ad_native_004";

    /**
     * The caught exception appears only when LogEx's debug flag is on; otherwise it is dropped
     * silently and logging carries on.
     */
    public static void logRecord(String eventId, Map<String, String> params) {
        try {
            FlurryAgent.logEvent(eventId, params);
        } catch (Exception e) {
            LogEx.getInstance().e("FlurryAgent.logEvent error:" + e);
        }
    }

    public static void logRecord(String eventId, String desc) {
        // The event ID doubles as the parameter key, so logRecord("ad_splash_001", "x") sends
        // event ad_splash_001 with the map {ad_splash_001: x}.
        Map<String, String> params = new HashMap<>();
        params.put(eventId, desc);
        logRecord(eventId, params);
    }

}
