/*
 * Callbacks the presenter uses to drive the translation screen, plus the input and destination
 * language it reads.
 */
package com.garmedor.translate.feature.translation

import android.widget.TextView
import com.garmedor.translate.mvp.BaseView

interface TranslationView : BaseView {
    fun setTransResult(result: String?)
    fun isShowTranslation(show: Boolean)
    fun speekOnStart()
    fun speekOnStop()
    val destLanguage: String?
    val edit: TextView
}
