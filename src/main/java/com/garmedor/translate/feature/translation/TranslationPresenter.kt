/*
 * Connects the translation screen to a translator and to Android text-to-speech. bindInput obtains
 * the translator and subscribes to the input's text changes, debounced to 300 ms, so each pause in
 * typing sends one asynchronous translation, and its result comes back through onFinished to the
 * view. Speech is lazy: startSpeech stores the text and language, creates the engine on first use
 * and lets onInit start speaking, while later calls speak directly; onPause stops speech and
 * onDestroy shuts the engine down.
 */
package com.garmedor.translate.feature.translation

import android.speech.tts.TextToSpeech
import android.speech.tts.UtteranceProgressListener
import android.text.TextUtils
import com.blankj.utilcode.util.ToastUtils
import com.garmedor.translate.mvp.BasePresenter
import com.garmedor.translate.utils.AppUtils
import com.garmedor.translatelib.TranslateHelper
import com.garmedor.translatelib.data.TranslateData
import com.sljoy.translate.plus.R
import io.reactivex.functions.Consumer
import java.util.Locale
import java.util.concurrent.TimeUnit

class TranslationPresenter(view: TranslationView?) : BasePresenter<TranslationView>(view), TranslateHelper.TranslateListener, TextToSpeech.OnInitListener {
    private var tts: TextToSpeech? = null
    /**
     * Set only in bindInput, so translate must not be called before it.
     */
    private lateinit var translator: TranslateHelper

    private val speechParams = HashMap<String, String>()
    /**
     * Stored by startSpeech before speak can run, since on first use speak runs later from onInit.
     */
    private lateinit var languageCode: String
    private lateinit var textToSpeak: String

    fun translate(src: String, toLanguage: String) {
        val translateData = TranslateData(src, "", toLanguage, "com.talpa.translatelib", this)
        translator.translateAsync(translateData)
    }
    /**
     * The code argument is ignored; a null or empty result makes the view show the input instead.
     */
    override fun onFinished(code: Int, result: String?) {
        view.setTransResult(result)
    }

    fun bindInput() {
        translator = TranslateHelper.obtain(currentActivity)
        // Example: typing 'abc' with keystrokes under 300 ms apart emits once, with 'abc', 300 ms
        // after the last key; results arrive on the main thread.
        val disposable = com.jakewharton.rxbinding2.widget.RxTextView.textChanges(view.edit)
                .debounce(300L, TimeUnit.MILLISECONDS)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(object : Consumer<CharSequence> {
                    override fun accept(content: CharSequence) {
                        // Nothing is sent while the destination has no tag; an empty input is
                        // still sent to the translator, and it hides the copy, speak and clear
                        // icons.
                        view.destLanguage?.also { destLanguage ->
                            translate(content.toString(), destLanguage)
                            if (TextUtils.isEmpty(view.edit.text.toString())) {
                                view.isShowTranslation(false)
                            } else {
                                view.isShowTranslation(true)
                            }
                        }
                    }
                })
        addDisposable(disposable)

    }


    override fun onDestroy() {
        super.onDestroy()
        tts?.stop()
        tts?.shutdown()
    }

    override fun onInit(status: Int) {
        if (status == TextToSpeech.SUCCESS) {
            speak()
        } else {
            AppUtils.goInstallGoogleTTS(currentActivity.packageManager, currentActivity)
        }
    }

    override fun onPause() {
        super.onPause()
        tts?.stop()
    }

    fun speak() {
        // The language is set on every call, so a new language takes effect for the next
        // utterance.
        val localeCode = tts!!.setLanguage(Locale(languageCode))
        if (localeCode == TextToSpeech.LANG_MISSING_DATA || localeCode == TextToSpeech.LANG_NOT_SUPPORTED) {
            ToastUtils.showShort(R.string.lang_nosupport)
        } else {
            // A tap while speech is playing is ignored rather than restarting it.
            if (tts != null && !tts!!.isSpeaking) {
                speechParams["utteranceId"] = "UniqueID"
                tts!!.speak(textToSpeak, TextToSpeech.QUEUE_FLUSH, speechParams)
            }
        }
    }
    fun startSpeech(str: String, lang: String) {
        languageCode = lang
        textToSpeak = str
        if (tts == null) {
            tts = TextToSpeech(currentActivity, this)
            tts!!.setOnUtteranceProgressListener(object : UtteranceProgressListener() {
                override fun onStart(utteranceId: String?) {
                    currentActivity.runOnUiThread(Runnable {
                        view.speekOnStart()
                    })
                }

                override fun onDone(utteranceId: String?) {
                    currentActivity.runOnUiThread(Runnable {
                        view.speekOnStop()
                    })
                }

                override fun onError(utteranceId: String?) {
                    currentActivity.runOnUiThread(Runnable {
                        view.speekOnStop()
                    })
                }

                // Speech stopped by onPause ends here, not in onDone. After onDestroy's stop the
                // screen is gone, so its icon is left alone.
                override fun onStop(utteranceId: String?, interrupted: Boolean) {
                    currentActivity.runOnUiThread(Runnable {
                        if (!currentActivity.isDestroyed) view.speekOnStop()
                    })
                }
            })
        } else {
            speak()
        }

    }
}
