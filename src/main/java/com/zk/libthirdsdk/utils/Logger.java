/*
 * Static counterpart of LogEx that logs under one fixed tag, gated by a single static flag. The
 * flag stays false until setDebug is called. setDebug sets it from whether a marker file exists in
 * external storage. longLogI ignores the flag and always logs.
 */
package com.zk.libthirdsdk.utils;

import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;

public class Logger {
    public static final String TAG = "SnapTrans Plus";

    public static boolean debug = false;

    private static Logger instance;

    /**
     * Unlike LogEx, an exception during the file check turns debug on rather than off.
     */
    public static void setDebug() {
        try {
            String debugFile = Environment.getExternalStorageDirectory()
                    .getAbsolutePath() + "/zkadlogex.show";
            File file = new File(debugFile);
            if (file.exists()){
                debug = true;
            }
            else
                debug = false;
        } catch (Throwable e) {
            debug = true;
        }
    }

    private static String formatMessage(String tag, String msg) {
        return (tag != null ? tag + ":/" : "") + msg;
    }

    public static void d(String msg) {
        Logger.d(null, msg);
    }

    public static void e(String msg) {
        Logger.e(null, msg);
    }

    public static void i(String msg) {
        Logger.i(null, msg);
    }

    /**
     * Null or empty input logs a fixed placeholder. Otherwise the string is split once at 4000
     * chars, so a 9000-char string is logged as 4000 and 5000 chars.
     */
    public static void longLogI(String str) {
        if(TextUtils.isEmpty(str)){
            Log.i(TAG,"空字符");
            return;
        }
        if (str.length() > 4000) {
            Log.i(TAG,str.substring(0, 4000));
            Log.i(TAG,str.substring(4000));
        } else
            Log.i(TAG,str);
    }


    public static void v(String msg) {
        Logger.v(null, msg);
    }

    public static void w(String msg) {
        Logger.w(null, msg);
    }

    /**
     * The one-argument overloads pass a null tag, so formatMessage returns the message alone.
     */
    public static void d(String tag, String msg) {
        if (!debug) {
            return;
        }
        Log.d(TAG, formatMessage(tag, msg));
    }

    public static void e(String tag, String msg) {
        if (!debug) {
            return;
        }
        Log.e(TAG, formatMessage(tag, msg));
    }

    public static void i(String tag, String msg) {
        if (!debug) {
            return;
        }
        Log.i(TAG, formatMessage(tag, msg));
    }


    public static void v(String tag, String msg) {
        if (!debug) {
            return;
        }
        Log.v(TAG, formatMessage(tag, msg));
    }

    public static void w(String tag, String msg) {
        if (!debug) {
            return;
        }
        Log.w(TAG, formatMessage(tag, msg));
    }

}
