package com.garmedor.translatelib

import com.garmedor.translatelib.config.ServerSetting

object TranslateConfig {

    /**
     * primaryMode equals secondaryMode and defaultMode equals fallbackMode, so comparing them
     * cannot tell them apart.
     */
    val primaryMode = 1
    val defaultMode = 0
    val secondaryMode = 1
    val fallbackMode = 0

    val bingWwwUrl: String get() = ServerSetting.resolve("https://www.bing.com/ttranslatev3")
    val bingCnUrl: String get() = ServerSetting.resolve("https://cn.bing.com/ttranslatev3")
    val bingWwwUrlV2: String get() = ServerSetting.resolve("https://www.bing.com/ttranslatev3")
    val bingCnUrlV2: String get() = ServerSetting.resolve("https://cn.bing.com/ttranslatev3")
    private val googleCnUrl: String get() = ServerSetting.resolve("https://translate.google.cn/")
    private val googleComUrl: String get() = ServerSetting.resolve("https://translate.google.com/")
    val googleCnUrlV2: String get() = ServerSetting.resolve("https://translate.google.cn/")
    val googleComUrlV2: String get() = ServerSetting.resolve("https://translate.google.com/")


    private var sourceIndex = 0
    private val cnSourceIndex = 1

    // Picks the Google host by the current source index
    val currentUrl: String
        get() {
            // Only cnSourceIndex selects the .com host. Any other index selects .cn, so the
            // default of 0 gives translate.google.cn.
            return if(sourceIndex == cnSourceIndex) googleComUrl else googleCnUrl
        }

    val libraryName = "translatelib"


    val TRANSLATE_RESULT_SUCCESS = 6
    val TRANSLATE_TYPE_CANCEL = 2
    val TRANSLATE_RESULT_FAILED = 7

    // Dispatcher message codes: they differ from each other and from TRANSLATE_TYPE_CANCEL
    val TRANSLATE_TYPE_TRANSLATE = primaryMode
    val TRANSLATE_TYPE_GETTKK = defaultMode

    // TranslateData.translateType of a request for the text's speech (the demo's play button)
    val TRANSLATE_TYPE_AUDIO = 7

}
