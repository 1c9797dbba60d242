package com.garmedor.translatelib.db

import android.content.Context

/**
 * Languages stored on the device. The schema has no language table (TranslationLanguage has no
 * DAO) and nothing stores languages, so there are none: callers fall back to
 * TranslateProvider.getSupportedLanguages().
 */
object TranslationLanguageDb {
    fun getLanguages(context: Context): MutableList<TranslationLanguage>? = null
}
