/*
 * Runs the translation screen: text typed in the input box is sent, after a pause in typing, to
 * the presenter, which translates it into the language whose code sits in the destination label's
 * tag. Each language label shows a display name as its text and keeps the language code as its
 * tag. Both are seeded from AppSettings in setupView, then changed by the language picker or the
 * swap arrow, which also write the codes back to AppSettings. The presenter reports back through
 * the TranslationView methods: results, icon visibility and the speaker icon while speech plays.
 */
package com.garmedor.translate.feature.translation

import android.app.Activity
import android.content.Intent
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.text.method.ScrollingMovementMethod
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.bumptech.glide.Glide
import com.garmedor.translate.R
import com.garmedor.translate.cache.CacheHelper
import com.garmedor.translate.feature.search.SearchActivity
import com.garmedor.translate.mvp.BaseActivityTemp
import com.garmedor.translate.utils.AppSettings
import com.garmedor.translate.utils.ClipboardUtils
import com.garmedor.translatelib.db.TranslationLanguage
import com.sljoy.translate.plus.R as AppR

class TranslationActivity : BaseActivityTemp<TranslationPresenter>(), TranslationView, View.OnClickListener {

    override fun getLayoutResId(): Int = AppR.layout.activity_translation

    companion object {
        fun start(activity: Activity) {
            activity.startActivity(Intent(activity, TranslationActivity::class.java))
        }
    }

    /**
     * Request code used for both language-picker launches in onClick.
     */
    val REQUEST_SELECT_LANG_CODE = 1001

    /**
     * The destination language code, not its display name; null while the label has no tag, and
     * then bindInput sends nothing.
     */
    override val destLanguage: String?
        get() = findViewById<TextView>(R.id.translated_language)?.tag?.toString()

    /**
     * Looked up anew on each access; the presenter reads it both to bind its debounced stream and
     * to test for empty input.
     */
    override val edit: TextView
        get() = findViewById<EditText>(R.id.edit_translation_language)

    override fun createPresenter(): TranslationPresenter = TranslationPresenter(this)

    override fun findViews() {
    }

    /**
     * Each AppSettings pair holds a display name first and a language code second, so labels show
     * the name and carry the code in their tag.
     */
    override fun setupView() {
        val destLang = AppSettings.translatedLanguage()
        val sourceLang = AppSettings.detectionLanguage()
        findViewById<TextView>(R.id.detection_language).apply {
            text = sourceLang.first
            tag = sourceLang.second
        }
        findViewById<TextView>(R.id.translated_language).apply {
            text = destLang.first
            tag = destLang.second
        }
        findViewById<TextView>(R.id.tv_translation_language).text = sourceLang.first
        findViewById<TextView>(R.id.translation_language_s).apply {
            movementMethod = ScrollingMovementMethod.getInstance()
        }
        presenter?.bindInput()
    }

    override fun setListeners() {
        // Per keystroke the raw input is copied into the result view at once and the clear icon
        // follows emptiness; the translation replaces that copy when the debounced request
        // returns.
        edit.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                findViewById<TextView>(R.id.translation_language_s).text = s.toString()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                val isEmptyContent = TextUtils.isEmpty(s)
                findViewById<ImageView>(R.id.iv_clear).visibility = if (isEmptyContent) View.INVISIBLE else View.VISIBLE
            }
        })
        findViewById<Toolbar>(R.id.toolbar)?.setNavigationOnClickListener {
            finish()
        }
        findViewById<ImageView>(R.id.iv_clear).setOnClickListener(this)
        findViewById<TextView>(R.id.translated_language).setOnClickListener(this)
        findViewById<TextView>(R.id.detection_language).setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_change_arrow).setOnClickListener(this)
        // Manual translate: ignored on empty input, otherwise sends the same request as the
        // debounced stream without waiting.
        findViewById<ImageView>(R.id.iv_translation_next).setOnClickListener {
            if (TextUtils.isEmpty(findViewById<EditText>(R.id.edit_translation_language).text.toString())) {
                return@setOnClickListener
            }
            presenter.translate(findViewById<EditText>(R.id.edit_translation_language).text.toString(), destLanguage!!)
        }
        findViewById<ImageView>(R.id.iv_translation_copy).setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_translation_play).setOnClickListener(this)
    }


    /**
     * Called from the translator callback, so the update is posted to the UI thread; a null or
     * empty result shows the input instead, e.g. null for input 'hola' leaves 'hola' in the result
     * view.
     */
    override fun setTransResult(text: String?) {
        runOnUiThread { ->
            if (!TextUtils.isEmpty(text)) {
                findViewById<TextView>(R.id.translation_language_s).text = text
            } else {
                findViewById<TextView>(R.id.translation_language_s).text = findViewById<EditText>(R.id.edit_translation_language).text
            }
        }
    }

    /**
     * The copy, speak and clear icons are shown or hidden together; INVISIBLE keeps their layout
     * space.
     */
    override fun isShowTranslation(show: Boolean) {
        if (show) {
            findViewById<ImageView>(R.id.iv_translation_copy).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.iv_translation_play).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.iv_clear).visibility = View.VISIBLE
        } else {
            findViewById<ImageView>(R.id.iv_translation_copy).visibility = View.INVISIBLE
            findViewById<ImageView>(R.id.iv_translation_play).visibility = View.INVISIBLE
            findViewById<ImageView>(R.id.iv_clear).visibility = View.INVISIBLE
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            // Both label clicks open SearchActivity with the source code in lang1 and the
            // destination code in lang; index 0 marks a destination pick and 1 a source pick, and
            // onActivityResult reads the index back to choose the label.
            AppR.id.translated_language -> {
                com.flurry.android.FlurryAgent.logEvent("apptrans_19")
                val intent = Intent(this, SearchActivity::class.java)
                intent.putExtra("index", 0)
                intent.putExtra("lang1", findViewById<TextView>(R.id.detection_language).tag.toString())
                intent.putExtra("lang", findViewById<TextView>(R.id.translated_language).tag.toString())
                startActivityForResult(intent, REQUEST_SELECT_LANG_CODE)
            }
            AppR.id.detection_language -> {
                com.flurry.android.FlurryAgent.logEvent("apptrans_18")
                val intent = Intent(this, SearchActivity::class.java)
                intent.putExtra("index", 1)
                intent.putExtra("lang1", findViewById<TextView>(R.id.detection_language).tag.toString())
                intent.putExtra("lang", findViewById<TextView>(R.id.translated_language).tag.toString())
                startActivityForResult(intent, REQUEST_SELECT_LANG_CODE)
            }
            // Swaps languages and texts: the old source comes from AppSettings, not from the
            // label, and the result text becomes the new input while the old input moves into the
            // result view. Replacing the input fires the text watcher and the debounced stream, so
            // the new input is then translated into the new destination.
            AppR.id.iv_change_arrow -> {
                val lastPair = AppSettings.detectionLanguage()
                findViewById<TextView>(R.id.detection_language).text = findViewById<TextView>(R.id.translated_language).text
                findViewById<TextView>(R.id.detection_language).tag = findViewById<TextView>(R.id.translated_language).tag
                findViewById<TextView>(R.id.translated_language).text = lastPair.first
                findViewById<TextView>(R.id.translated_language).tag = lastPair.second
                findViewById<TextView>(R.id.tv_translation_language).text = findViewById<TextView>(R.id.detection_language).text
                // Read before the input is overwritten so they can be moved into the result view
                // below.
                val text = findViewById<EditText>(R.id.edit_translation_language)?.text
                val tag = findViewById<EditText>(R.id.edit_translation_language)?.tag

                findViewById<EditText>(R.id.edit_translation_language)?.setText(findViewById<TextView>(R.id.translation_language_s).text)
                findViewById<EditText>(R.id.edit_translation_language)?.tag = findViewById<TextView>(R.id.translation_language_s).tag

                findViewById<TextView>(R.id.translation_language_s).text = text
                findViewById<TextView>(R.id.translation_language_s).tag = tag
                AppSettings.detectionLang = findViewById<TextView>(R.id.detection_language).tag.toString()
                AppSettings.translatedLang = findViewById<TextView>(R.id.translated_language).tag.toString()
            }
            // Clearing the input also emits an empty value into the debounced stream, which hides
            // the icons.
            AppR.id.iv_clear -> {
                findViewById<EditText>(R.id.edit_translation_language)?.setText("")
                findViewById<TextView>(R.id.translation_language_s)?.text = ""
                findViewById<ImageView>(R.id.iv_clear).visibility = View.INVISIBLE
            }
            AppR.id.iv_translation_copy -> {
                com.flurry.android.FlurryAgent.logEvent("apptrans_20")
                ClipboardUtils.copyToClipboard(this@TranslationActivity, findViewById<TextView>(R.id.translation_language_s).text)
            }
            // Speaks the shown result in the destination language; the presenter creates
            // text-to-speech on first use.
            AppR.id.iv_translation_play -> presenter.startSpeech(findViewById<TextView>(R.id.translation_language_s).text.toString(), destLanguage!!)
            else -> {
            }
        }
    }

    /**
     * Called on the UI thread by the presenter's progress listener to swap the speaker icon while
     * an utterance plays.
     */
    override fun speekOnStart() {
        Glide.with(this).load(AppR.drawable.sound_play).into(findViewById<ImageView>(R.id.iv_translation_play))
    }

    override fun speekOnStop() {
        Glide.with(this).load(AppR.drawable.translation_play).into(findViewById<ImageView>(R.id.iv_translation_play))
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only OK results are handled; index defaults to 0, so a result without it updates the
        // destination.
        if (resultCode == Activity.RESULT_OK) {
            val index = data?.getIntExtra("index", 0)
            val translationLanguage = data?.getParcelableExtra<TranslationLanguage>("lang")!!
            when (index) {
                0 -> {
                    // A destination change clears the cache and translates the current input again
                    // at once; a source change below only stores the code and waits for the next
                    // input change.
                    val realName = getString(translationLanguage.resId)
                    findViewById<TextView>(R.id.translated_language).text = realName
                    findViewById<TextView>(R.id.translated_language).tag = translationLanguage.shorthand
                    CacheHelper.clearAll()
                    AppSettings.translatedLang = translationLanguage.shorthand
                    presenter.translate(edit.text.toString(), translationLanguage.shorthand)
                }
                1 -> {
                    val realName = getString(translationLanguage.resId)
                    findViewById<TextView>(R.id.detection_language).text = realName
                    findViewById<TextView>(R.id.tv_translation_language).text = realName
                    findViewById<TextView>(R.id.detection_language).tag = translationLanguage.shorthand
                    CacheHelper.clearAll()
                    AppSettings.detectionLang = translationLanguage.shorthand
                }
            }
        }
    }
}
