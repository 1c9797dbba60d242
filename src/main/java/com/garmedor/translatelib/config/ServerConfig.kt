/*
 * Holds the translate-list configuration URL, passed through ServerSetting.resolve on every read,
 * and reports whether the default locale's language code begins with "zh".
 */
package com.garmedor.translatelib.config

import java.util.Locale

class ServerConfig {

    companion object {
        private var url = "https://prod.config-host.example/downloader/configure/translate/list"

        fun getUrl(): String {
            return ServerSetting.resolve(url)
        }

        fun isChineseLocale(): Boolean {
            val language = Locale.getDefault().language
            if (language.startsWith("zh")) {
                return true
            }
            return false
        }
    }
}
