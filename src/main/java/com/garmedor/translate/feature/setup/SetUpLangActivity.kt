/*
 * Lets the user pick the translated and detection languages and shows both, each with a tip naming
 * the other side. Taps on a row's label, title or tip open SearchActivity for a result, passing an
 * index (0 translated, 1 detection) and both current codes. onActivityResult reads the chosen
 * TranslationLanguage, saves its shorthand in AppSettings, empties CacheHelper and rebuilds both
 * tips. findViews must run before setListeners, which dereferences the fields with !!.
 */
package com.garmedor.translate.feature.setup

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat

import com.garmedor.translate.cache.CacheHelper
import com.garmedor.translate.feature.main.MMainActivity
import com.garmedor.translate.feature.search.SearchActivity
import com.garmedor.translate.mvp.BaseActivityTemp
import com.garmedor.translate.statusbar.StatusBarUtils
import com.garmedor.translate.utils.AppSettings
import com.garmedor.translatelib.db.TranslationLanguage
import com.sljoy.translate.plus.R

class SetUpLangActivity : BaseActivityTemp<SetUpLangPresenter>(), SetUpLangView, View.OnClickListener {

    companion object {
        /**
         * Starts this screen with a plain intent that carries no extras.
         */
        fun launch(activity: Activity) {
            activity.startActivity(Intent(activity, SetUpLangActivity::class.java))
        }
    }

    /**
     * View references stay null until findViews fills them.
     */
    private var mToolbar: Toolbar? = null

    private var translated_language: TextView? = null
    private var detection_language: TextView? = null
    private var tv_translated_language_tip: TextView? = null
    private var tv_detection_language_tip: TextView? = null

    override fun setupView() {
        if (StatusBarUtils.setStatusBarDarkTheme(this, false)) {
            StatusBarUtils.setStatusBarColor(this, ContextCompat.getColor(this, R.color.colorPrimary))
        }
        mToolbar?.title = ""

        setSupportActionBar(mToolbar)
        showSelectLang()

    }

    override fun findViews() {

        mToolbar = findViewById(R.id.toolbar)

        translated_language = findViewById(R.id.translated_language)
        detection_language = findViewById(R.id.detection_language)

        tv_detection_language_tip = findViewById(R.id.tv_detection_language_tip)
        tv_translated_language_tip = findViewById(R.id.tv_translated_language_tip)

    }

    override fun getLayoutResId(): Int {
        return R.layout.activity_setuplang
    }

    override fun setListeners() {

        mToolbar?.setNavigationOnClickListener { finish() }
        translated_language!!.setOnClickListener(this)
        detection_language!!.setOnClickListener(this)

        findViewById<View>(R.id.translated_language).setOnClickListener(this)
        findViewById<View>(R.id.tv_language_inusing_title).setOnClickListener(this)
        findViewById<View>(R.id.tv_translated_language_tip).setOnClickListener(this)
        findViewById<View>(R.id.detection_language).setOnClickListener(this)
        findViewById<View>(R.id.language_to_send_title).setOnClickListener(this)
        findViewById<View>(R.id.tv_detection_language_tip).setOnClickListener(this)

        findViewById<View>(R.id.btn_set_lang).setOnClickListener(this)

    }


    override fun createPresenter(): SetUpLangPresenter {
        return SetUpLangPresenter(this)
    }


    override fun onClick(v: View) {
        // btn_set_lang only closes the screen, because each choice is already saved when its
        // result comes back.
        when (v.id) {
            R.id.btn_set_lang -> {
                finish()
            }
            R.id.translated_language, R.id.tv_language_inusing_title, R.id.tv_translated_language_tip -> {
                gotoTranslate()
            }
            R.id.detection_language, R.id.language_to_send_title, R.id.tv_detection_language_tip -> {
                gotoDetection()
            }
        }

    }

    /**
     * Index 1 marks the detection language as the one being chosen, and onActivityResult branches
     * on the index in the returned data. Both codes are sent no matter which side is being
     * changed.
     */
    private fun gotoDetection() {
        val intent = Intent(this@SetUpLangActivity, SearchActivity::class.java)
        intent.putExtra("index", 1)
        intent.putExtra("lang1", AppSettings.detectionLang)
        intent.putExtra("lang", AppSettings.translatedLang)
        startActivityForResult(intent, MMainActivity.REQUEST_SELECT_LANG_CODE)
    }

    /**
     * Same intent as gotoDetection except for index 0, which selects the translated language.
     */
    private fun gotoTranslate() {
        val intent = Intent(this@SetUpLangActivity, SearchActivity::class.java)
        intent.putExtra("index", 0)
        intent.putExtra("lang1", AppSettings.detectionLang)
        intent.putExtra("lang", AppSettings.translatedLang)
        startActivityForResult(intent, MMainActivity.REQUEST_SELECT_LANG_CODE)
    }

    /**
     * Each tip joins a fixed prefix with the opposite side's language name. The translated tip
     * names the detection language, and the detection tip names the translated one.
     */
    private fun showSelectLang() {
        translated_language?.setText(AppSettings.translatedLanguageRes)
        detection_language?.setText(AppSettings.detectionLanguageRes)

        tv_translated_language_tip?.setText(getString(R.string.translated_language_tip) + getString(AppSettings.detectionLanguageRes))
        tv_detection_language_tip?.setText(getString(R.string.detection_language_tip) + getString(AppSettings.translatedLanguageRes))
    }

    /**
     * Only RESULT_OK is handled, and the request code is not checked. An OK result must carry data
     * with a lang extra, because both reads use !!. A missing index defaults to 0, the translated
     * side.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode != Activity.RESULT_OK) return
        val index = data?.getIntExtra("index", 0)!!
        val language = data?.getParcelableExtra<TranslationLanguage>("lang")!!

        when (index) {
            0 -> {
                translated_language!!.setText(language.resId)
                // CacheHelper is emptied whenever either language changes, before the new
                // shorthand is stored.
                CacheHelper.clearAll()
                AppSettings.translatedLang = language.shorthand
            }
            1 -> {
                detection_language!!.setText(language.resId)
                CacheHelper.clearAll()
                AppSettings.detectionLang = language.shorthand
            }
        }
        // The tips are rebuilt after either change because each one names the other side's
        // language, the same way as in showSelectLang.
        tv_translated_language_tip!!.setText(getString(R.string.translated_language_tip) + getString(AppSettings.detectionLanguageRes))
        tv_detection_language_tip!!.setText(getString(R.string.detection_language_tip) + getString(AppSettings.translatedLanguageRes))
    }
}
