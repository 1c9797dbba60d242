/*
 * Describes one translation request: its text, source and target language, package name, listener,
 * and a type that defaults to TranslateConfig.fallbackMode. @JvmOverloads lets Java callers leave
 * out the type. Only the text and package name count for equality and hashing.
 */
package com.garmedor.translatelib.data

import com.garmedor.translatelib.TranslateConfig
import com.garmedor.translatelib.TranslateHelper

class TranslateData @JvmOverloads constructor(
    text: String,
    private var fromLanguage: String,
    toLanguage: String,
    private var packageName: String,
    private var listener: TranslateHelper.TranslateListener,
    var translateType: Int = TranslateConfig.fallbackMode
) {
    private var text: String? = text
    private var toLanguage: String? = toLanguage

    override fun equals(other: Any?): Boolean {
        // Two requests with the same text and package are equal even when their languages,
        // listener or type differ.
        val data = other as TranslateData?
        return if (text != null && packageName != null) {
            text == data!!.text && packageName == data.packageName
        } else false
    }

    override fun hashCode(): Int {
        var result = packageName.hashCode()
        // Uses the same two fields as equals, so equal requests share a hash; e.g. package hash 1
        // and text hash 2 give 31*1+2 = 33.
        result = 31 * result + text!!.hashCode()

        return result
    }

    fun getListener(): TranslateHelper.TranslateListener {
        return listener
    }

    fun getText(): String? {
        return text
    }

    fun getToLanguage(): String? {
        return toLanguage
    }
}
