/*
 * Writes info-level messages to logcat under one fixed tag, prefixing each with the caller's
 * label.
 */
package com.garmedor.translatelib;

import android.util.Log;

public class TranslateLog {

    public static void log(String tag,String info){
        Log.i("Log_Snaptrans",tag+" : "+info);
    }

}
