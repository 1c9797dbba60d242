/*
 * Builds language lists and maps from the languages stored by TranslationLanguageDb. When that
 * query gives null or an empty list, it falls back to TranslateProvider's supported languages.
 * Each property has a custom getter that rebuilds the value on every read, so the initializer's
 * value is never returned and each read queries the database again. languageSorts also orders the
 * languages by each code's position in a colon-separated string resource.
 */
package com.garmedor.translate.data

import com.garmedor.translate.TranslateApp
import com.garmedor.translatelib.db.TranslationLanguage
import com.garmedor.translatelib.db.TranslationLanguageDb
import com.garmedor.translatelib.task.TranslateProvider
import com.sljoy.translate.plus.R

/**
 * 语言模型
 */

object LanguageObject {

    /**
     * The getter ignores the backing field, so each access runs buildLanguageList afresh.
     */
    var languages: List<TranslationLanguage> = buildLanguageList()
        get() = buildLanguageList()
    private fun buildLanguageList(): MutableList<TranslationLanguage> {
        val languageList = TranslationLanguageDb.getLanguages(TranslateApp.instance) ?: mutableListOf()
        return if (languageList == null || languageList.isEmpty()) {
            TranslateProvider.getSupportedLanguages()
        } else {
            languageList
        }
    }


    var languageSorts: List<TranslationLanguage> = buildLanguageSortList()
        get() = buildLanguageSortList()
    private fun buildLanguageSortList(): MutableList<TranslationLanguage> {
        val languageList = TranslationLanguageDb.getLanguages(TranslateApp.instance) ?: mutableListOf()
        val languages = if (languageList == null || languageList.isEmpty()) {
            TranslateProvider.getSupportedLanguages()
        } else {
            languageList
        }

        // Maps each code to its index. For example, "en:zh:ja" gives en→0, zh→1, ja→2; a repeated
        // code keeps its later index.
        val codeList = TranslateApp.instance.getString(R.string.twslang_sorted_langcodes).split(":")
        val codeOrderMap = HashMap<String, Int>()
        for ((index, code) in codeList.withIndex()) {
            codeOrderMap[code] = index
        }
        // Writes orderId onto the language objects themselves. Shorthands missing from the
        // resource get Int.MAX_VALUE, so they sort after every listed code.
        languages.forEach { language->
            language.orderId = codeOrderMap[language.shorthand] ?: Int.MAX_VALUE
        }
        languages.let {
            if (it.size > 1) {
                // sortBy is stable, so languages sharing Int.MAX_VALUE keep their original
                // relative order.
                it.sortBy { language -> language.orderId }
            }
        }
        return languages
    }


    var languageMapShort: Map<String, TranslationLanguage> = buildLanguageMapShort()
        get() = buildLanguageMapShort()
    private fun buildLanguageMapShort() = run {
        val languageList = TranslationLanguageDb.getLanguages(TranslateApp.instance) ?: mutableListOf()
        val languages = if (languageList == null || languageList.isEmpty()) {
            TranslateProvider.getSupportedLanguages()
        } else {
            languageList
        }
        TranslateProvider.toCodeMap(languages)
    }


    var languageMap: Map<String, String> = buildLanguageMap()
        get() = buildLanguageMap()
    private fun buildLanguageMap() = run {
        val languageList = TranslationLanguageDb.getLanguages(TranslateApp.instance) ?: mutableListOf()
        val languages = if (languageList == null || languageList.isEmpty()) {
            TranslateProvider.getSupportedLanguages()
        } else {
            languageList
        }
        TranslateProvider.toNameMap(languages)
    }
}
