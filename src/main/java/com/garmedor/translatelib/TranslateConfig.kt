package com.garmedor.translatelib

object TranslateConfig {

    /**
     * primaryMode equals secondaryMode and defaultMode equals fallbackMode, so comparing them
     * cannot tell them apart.
     */
    val primaryMode = 1
    val defaultMode = 0
    val secondaryMode = 1
    val fallbackMode = 0

    val bingWwwUrl = "https://www.bing.com/ttranslatev3"
    val bingCnUrl = "https://cn.bing.com/ttranslatev3"
    val bingWwwUrlV2 = "https://www.bing.com/ttranslatev3"
    val bingCnUrlV2 = "https://cn.bing.com/ttranslatev3"
    private val googleCnUrl = "https://translate.google.cn/"
    private val googleComUrl = "https://translate.google.com/"
    val googleCnUrlV2 = "https://translate.google.cn/"
    val googleComUrlV2 = "https://translate.google.com/"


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


    val timeoutSeconds = 6
    val retryCount = 2
    val maxRetries = 7

}
