/*
 * Callback through which SearchItemPresenter hands the fragment each language list to display.
 */
package com.garmedor.translate.feature.search

import com.garmedor.translate.mvp.BaseView
import com.garmedor.translatelib.db.TranslationLanguage

interface SearchItemView : BaseView{
    fun updataLanguages(languages: List<TranslationLanguage>)
}
