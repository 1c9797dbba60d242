/*
 * Builds the language lists shown on a search page from LanguageObject data and the
 * recent-language setting, and sends each one through updataLanguages.
 */
package com.garmedor.translate.feature.search

import com.garmedor.translate.data.LanguageObject
import com.garmedor.translate.mvp.BasePresenter
import com.garmedor.translate.utils.AppSettings
import com.garmedor.translatelib.db.TranslationLanguage
import com.sljoy.translate.plus.R

class SearchItemPresenter(view: SearchItemView) : BasePresenter<SearchItemView>(view) {
    // Recently used languages come first between two header entries, followed by all languages.
    fun loadLanguages() {
        val  languages = ArrayList<TranslationLanguage>()
        val recentlyUsedLangs = AppSettings.getRecentLanguages()
        val languageSorts = LanguageObject.languageSorts
        val languageMapShort = LanguageObject.languageMapShort
        // Header rows use an empty code with an icon and a label resource instead of a real
        // language.
        if (recentlyUsedLangs.isNotEmpty()) {
            languages.add(
                TranslationLanguage("", R.drawable.search_reent, R.string.search_recent_use)
            )
            for (lang in recentlyUsedLangs) {
                val language = languageMapShort[lang]
                // Stored codes with no entry in languageMapShort are dropped.
                if (language != null) {
                    languages.add(language)
                }
            }
            languages.add(TranslationLanguage("", R.drawable.search_all, R.string.search_all))
        }
        // A recent language appears twice: once under the recent header and again in its sorted
        // place.
        languages.addAll(languageSorts)
        view.updataLanguages(languages)
    }
    fun filterLanguages(filter:String){
        val filteredList = ArrayList<TranslationLanguage>()
        for (language in LanguageObject.languageSorts) {
            // Case-insensitive substring match on either the localized name from resId or the
            // language field, so filter "an" would match a name containing "An".
            if (currentActivity.getString(language.resId).toLowerCase()
                            .contains(filter.toLowerCase()) ||
                    language.language.toLowerCase().contains(filter.toLowerCase()) ||
                    currentActivity.getString(language.resId).toUpperCase()
                            .contains(filter.toUpperCase()) ||
                    language.language.toUpperCase().contains(filter.toUpperCase())
            ) {
                filteredList.add(language)
            }
        }
        // An empty result makes the fragment show its placeholder.
        view.updataLanguages(filteredList)
    }
}
