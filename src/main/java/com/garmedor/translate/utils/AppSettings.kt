package com.garmedor.translate.utils

import android.content.Context
import android.content.SharedPreferences
import com.garmedor.translate.TranslateApp
import com.garmedor.translate.data.LanguageObject
import com.garmedor.translate.feature.push.PushMessageEntity
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.sljoy.translate.plus.R
import java.util.Locale

/**
 * The app's settings, in one SharedPreferences file: the two languages, the float ball's switch
 * and position, one-time flags, the notification bar switch and the stored push messages.
 *
 * The translated language is the user's own language, the one screen text is translated
 * into. The detection language is the language to send: what the user types into an input
 * field is translated into it.
 */
object AppSettings {
    private const val PREFS_NAME = "app_settings"
    private const val KEY_TRANSLATED_LANG = "translated_lang"
    private const val KEY_DETECTION_LANG = "detection_lang"
    private const val KEY_RECENT_LANGS = "recent_langs"
    private const val KEY_LANG_INITIALIZED = "lang_initialized"
    private const val KEY_NOTIFICATION_ENABLED = "notification_enabled"
    private const val KEY_REWARD_SHOWN_TIME = "reward_shown_time"
    private const val KEY_PUSH_MESSAGES = "push_messages"
    private const val DEFAULT_LANG = "en"
    private const val MAX_RECENT_LANGS = 5

    private val prefs: SharedPreferences
        get() = TranslateApp.instance.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

    @JvmStatic
    fun getInt(key: String, defValue: Int): Int = prefs.getInt(key, defValue)

    @JvmStatic
    fun putInt(key: String, value: Int) = prefs.edit().putInt(key, value).apply()

    @JvmStatic
    fun getBoolean(key: String, defValue: Boolean): Boolean = prefs.getBoolean(key, defValue)

    @JvmStatic
    fun putBoolean(key: String, value: Boolean) = prefs.edit().putBoolean(key, value).apply()

    // Keys of the float ball and the guides.
    fun hintShownKey() = "float_ball_hint_shown"
    fun floatBallXKey() = "float_ball_x"
    fun floatBallYKey() = "float_ball_y"
    fun screenHeightKey() = "float_ball_screen_height"
    fun floatBallSwitchKey() = "float_ball_switch"
    fun getClipMonitorKey() = "clip_monitor"
    fun keyAccessPermission() = "access_permission_granted"
    fun getGuideShownKey() = "user_guide_shown"

    /**
     * The stored switch values are the float ball service's actions, so a service restarted
     * without an intent can replay the stored switch: on adds the ball, off removes it.
     */
    fun switchOn() = 0
    fun switchOff() = 1

    /**
     * The screen height is kept with the position, so a later screen size can rescale y.
     */
    fun saveFloatBallPosition(x: Int, y: Int, screenHeight: Int) {
        prefs.edit()
            .putInt(floatBallXKey(), x)
            .putInt(floatBallYKey(), y)
            .putInt(screenHeightKey(), screenHeight)
            .apply()
    }

    /**
     * Defaults to the device language when the app has a name for it, else English.
     */
    @JvmStatic
    var translatedLang: String
        get() = prefs.getString(KEY_TRANSLATED_LANG, null) ?: deviceLanguage()
        set(value) = prefs.edit().putString(KEY_TRANSLATED_LANG, value).apply()

    @JvmStatic
    var detectionLang: String
        get() = prefs.getString(KEY_DETECTION_LANG, null) ?: DEFAULT_LANG
        set(value) = prefs.edit().putString(KEY_DETECTION_LANG, value).apply()

    /** The string resource naming the translated language. */
    @JvmStatic
    val translatedLanguageRes: Int
        get() = languageRes(translatedLang)

    @JvmStatic
    val detectionLanguageRes: Int
        get() = languageRes(detectionLang)

    /** Display name and code of the translated language. */
    fun translatedLanguage(): Pair<String, String> =
        Pair(TranslateApp.instance.getString(translatedLanguageRes), translatedLang)

    fun detectionLanguage(): Pair<String, String> =
        Pair(TranslateApp.instance.getString(detectionLanguageRes), detectionLang)

    /**
     * The language's name from the app's language list; a code the list lacks shows as English.
     */
    private fun languageRes(code: String): Int =
        LanguageObject.languageMapShort[code]?.resId ?: R.string.lang_en

    private fun deviceLanguage(): String {
        val code = Locale.getDefault().language
        return if (LanguageObject.languageMapShort.containsKey(code)) code else DEFAULT_LANG
    }

    /** Most recent first, without repeats. */
    fun getRecentLanguages(): List<String> =
        prefs.getString(KEY_RECENT_LANGS, "")!!.split(",").filter { it.isNotEmpty() }

    fun addRecentLanguage(code: String) {
        val langs = (listOf(code) + getRecentLanguages().filter { it != code }).take(MAX_RECENT_LANGS)
        prefs.edit().putString(KEY_RECENT_LANGS, langs.joinToString(",")).apply()
    }

    var isLangInitialized: Boolean
        get() = prefs.getBoolean(KEY_LANG_INITIALIZED, false)
        set(value) = prefs.edit().putBoolean(KEY_LANG_INITIALIZED, value).apply()

    /**
     * The notification bar switch (NoficationService); on until the user turns it off.
     */
    var isNotificationEnabled: Boolean
        get() = prefs.getBoolean(KEY_NOTIFICATION_ENABLED, true)
        set(value) = prefs.edit().putBoolean(KEY_NOTIFICATION_ENABLED, value).apply()

    /** Records when a rewarded video last granted its reward. */
    fun markRewardShown() = prefs.edit().putLong(KEY_REWARD_SHOWN_TIME, System.currentTimeMillis()).apply()

    /**
     * Push messages, newest first. The list is a fresh copy on every read.
     */
    @JvmStatic
    val allMessages: ArrayList<PushMessageEntity>
        get() {
            val json = prefs.getString(KEY_PUSH_MESSAGES, null) ?: return ArrayList()
            val messages: ArrayList<PushMessageEntity> =
                Gson().fromJson(json, object : TypeToken<ArrayList<PushMessageEntity>>() {}.type)
            messages.sortByDescending { it.time }
            return messages
        }

    /**
     * Saves a message; one with the same id replaces the stored one.
     */
    @JvmStatic
    fun insert(message: PushMessageEntity) {
        val messages = allMessages
        messages.removeAll { it.messageId == message.messageId }
        messages.add(message)
        prefs.edit().putString(KEY_PUSH_MESSAGES, Gson().toJson(messages)).apply()
    }

    /** Stores the changed read state of a message already saved. */
    @JvmStatic
    fun update(message: PushMessageEntity) = insert(message)
}
