package com.zk.libthirdsdk.utils;

import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;

/**
 * Static counterpart to LogEx using the same marker file. debug stays false until setDebug runs,
 * so before that only longLogI prints.
 */
public class Logger {
    public static final String TAG = "SnapTrans Plus";

    public static boolean debug = false;

    private static Logger instance;

    /**
     * Re-checks the marker file on every call. Unlike LogEx, an error during the check turns debug
     * on.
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
        } catch (Throwable localThrowable) {
            debug = true;
        }
    }

    /**
     * A null tag leaves the message bare; otherwise the output is "tag:/message".
     */
    private static String formatMessage(String paramString1, String paramString2) {
        return (paramString1 != null ? paramString1 + ":/" : "") + paramString2;
    }

    public static void d(String paramString) {
        Logger.d(null, paramString);
    }

    public static void e(String paramString) {
        Logger.e(null, paramString);
    }

    public static void i(String paramString) {
        Logger.i(null, paramString);
    }

    /**
     * Not gated by debug. It splits only once at 4000 characters, and the remainder is logged as
     * one piece.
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


    public static void v(String paramString) {
        Logger.v(null, paramString);
    }

    public static void w(String paramString) {
        Logger.w(null, paramString);
    }

    public static void d(String paramString1, String paramString2) {
        if (!debug) {
            return;
        }
        Log.d(TAG, formatMessage(paramString1, paramString2));
    }

    public static void e(String paramString1, String paramString2) {
        if (!debug) {
            return;
        }
        Log.e(TAG, formatMessage(paramString1, paramString2));
    }

    public static void i(String paramString1, String paramString2) {
        if (!debug) {
            return;
        }
        Log.i(TAG, formatMessage(paramString1, paramString2));
    }


    public static void v(String paramString1, String paramString2) {
        if (!debug) {
            return;
        }
        Log.v(TAG, formatMessage(paramString1, paramString2));
    }

    public static void w(String paramString1, String paramString2) {
        if (!debug) {
            return;
        }
        Log.w(TAG, formatMessage(paramString1, paramString2));
    }

}
