package com.garmedor.translate.utils

import android.content.Context
import com.garmedor.translate.TranslateApp
import java.util.UUID

/**
 * A key that tells this installation apart: made on first use and kept from then on.
 */
object UserKeyUtils {
    private const val PREFS_NAME = "user_key"
    private const val KEY = "key"

    val key: String
        get() {
            val prefs = TranslateApp.instance.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
            return prefs.getString(KEY, null) ?: UUID.randomUUID().toString().also {
                prefs.edit().putString(KEY, it).apply()
            }
        }
}
