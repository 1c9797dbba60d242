package com.garmedor.translatelib.config

import android.util.Log

/**
 * The library's logger: every message goes to logcat under one tag, at the level its name says.
 */
object Logger2 {
    private const val TAG = "Logger2"

    fun log(s: String?) {
        Log.d(TAG, s.toString())
    }

    fun debug(s: String?) {
        Log.d(TAG, s.toString())
    }

    fun info(s: String?) {
        Log.i(TAG, s.toString())
    }

    fun error(s: String?) {
        Log.e(TAG, s.toString())
    }

    fun logWithTag(tag: String, s: String?) {
        Log.d(tag, s.toString())
    }
}
