/*
 * Runs one speech-to-translation round each time: the system recognizer is started for a single
 * result, the first transcript replaces the source text, and TranslateHelper translates it
 * asynchronously, reporting back through onFinished. Both languages are read from AppSettings at
 * the moment of each call, so a change there applies to the next round.
 */
package com.garmedor.translate.feature.sound

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.os.Bundle
import android.speech.RecognizerIntent
import android.text.TextUtils
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import com.garmedor.translate.feature.base.BaseAppCompatActivity
import com.garmedor.translate.utils.AppSettings
import com.garmedor.translatelib.TranslateHelper
import com.garmedor.translatelib.data.TranslateData
import com.sljoy.translate.plus.R

/**
 * Sound translation: speech is recognised through the system's RecognizerIntent in the detection
 * language, and the recognised text is translated into the translated language and shown.
 */
class SoundTransActivity : BaseAppCompatActivity(), TranslateHelper.TranslateListener {
    private lateinit var sourceText: TextView
    private lateinit var resultText: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sound_trans)
        sourceText = findViewById(R.id.tv_sound_source)
        resultText = findViewById(R.id.tv_sound_result)
        findViewById<ImageView>(R.id.common_back).setOnClickListener { finish() }
        findViewById<Button>(R.id.btn_sound_speak).setOnClickListener { startRecognition() }
        // Only a fresh start opens the recognizer by itself; after recreation, such as a rotation,
        // the bundle is non-null and the user must press the button.
        if (savedInstanceState == null) {
            startRecognition()
        }
    }

    private fun startRecognition() {
        val intent = Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH)
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM)
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, AppSettings.detectionLang)
        // One result is enough, since onActivityResult reads only the first entry.
        intent.putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, 1)
        try {
            startActivityForResult(intent, REQUEST_SPEECH)
        } catch (e: ActivityNotFoundException) {
            Toast.makeText(this, R.string.text_sound_no_recognizer, Toast.LENGTH_SHORT).show()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled results and other request codes are ignored, leaving the previous texts on
        // screen.
        if (requestCode != REQUEST_SPEECH || resultCode != RESULT_OK) return
        val text = data?.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS)?.firstOrNull()
        // A null extra, an empty list or an empty transcript all return here, so text!! below
        // cannot fail.
        if (TextUtils.isEmpty(text)) return
        sourceText.text = text
        // Clears the old translation so it is not shown beside the new source while the request
        // runs.
        resultText.text = ""
        TranslateHelper.obtain(this).translateAsync(
            TranslateData(text!!, AppSettings.detectionLang, AppSettings.translatedLang, packageName, this))
    }

    override fun onFinished(code: Int, result: String?) {
        // A null or empty result shows the failure string whatever the code is.
        if (TextUtils.isEmpty(result)) {
            resultText.setText(R.string.text_sound_translate_fail)
        } else {
            resultText.text = result
        }
    }

    companion object {
        /**
         * Ties onActivityResult to the recognizer launch.
         */
        private const val REQUEST_SPEECH = 1001

        @JvmStatic
        fun start(activity: Activity) {
            activity.startActivity(Intent(activity, SoundTransActivity::class.java))
        }
    }
}
