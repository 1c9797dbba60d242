/*
 * Stores and reads boolean switches in the private "test" SharedPreferences file through static
 * companion methods.
 */
package com.garmedor.translatelib

import android.content.Context
import com.garmedor.translatelib.task.TranslateProvider

class PrefsHelper {
    companion object {
        init {
            TranslateProvider.googleCnHost()
            TranslateProvider.googleCnPath()
        }

        fun saveBoolean(
            context: Context,
            key: String,
            values: Boolean
        ) {
            // commit() writes synchronously on the calling thread, so the value is persisted
            // before this returns; its success result is ignored.
            context.getSharedPreferences("test", Context.MODE_PRIVATE).edit().apply {
                putBoolean(key, values)
                commit()
            }
        }

        /** Reads a switch of the test screen; off when never set. */
        fun getBoolean(context: Context, key: String): Boolean =
            context.getSharedPreferences("test", Context.MODE_PRIVATE).getBoolean(key, false)
    }
}
