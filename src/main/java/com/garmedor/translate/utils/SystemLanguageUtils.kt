package com.garmedor.translate.utils

import android.content.Context
import android.os.Build
import java.util.Locale

/**
 * The language the device shows the app in, as the language part of its locale ("en", "zh"),
 * which the help and privacy pages take in their address.
 */
object SystemLanguageUtils {
    @JvmStatic
    fun getCurrentLanguage(context: Context?): String {
        val configuration = context?.resources?.configuration ?: return Locale.getDefault().language
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            configuration.locales[0].language
        } else {
            @Suppress("DEPRECATION")
            configuration.locale.language
        }
    }
}
