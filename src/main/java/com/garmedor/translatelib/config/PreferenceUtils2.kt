package com.garmedor.translatelib.config

import android.content.Context

/**
 * String settings of the library (translation parameters, failure reasons, counters), kept in
 * the preferences file "translatelib".
 */
object PreferenceUtils2 {
    private const val FILE = "translatelib"

    fun getString(context: Context, key: String): String? {
        return context.getSharedPreferences(FILE, Context.MODE_PRIVATE).getString(key, null)
    }

    fun putString(context: Context, key: String, value: String?) {
        context.getSharedPreferences(FILE, Context.MODE_PRIVATE).edit().putString(key, value).apply()
    }
}
