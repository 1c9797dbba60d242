/*
 * Runs a demo screen for TranslateHelper: one button translates the typed text, another fetches
 * and plays audio of the result, and handleTest sends a fixed word list through the translator one
 * word at a time. Results come back through TranslateListener callbacks, which post Message
 * objects to the handler. The handler switches on the state constants to toggle buttons, show text
 * or start playback, so all view changes happen on the handler's thread. The audio path is cached
 * until a new translation clears it, and onDestroy drops pending messages, cancels the last text
 * request and releases the player.
 */
package com.garmedor.translatelib.demo

import android.app.Activity
import android.app.AlertDialog
import android.media.MediaPlayer
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView

import com.garmedor.translatelib.R
import com.garmedor.translatelib.TranslateConfig
import com.garmedor.translatelib.TranslateHelper
import com.garmedor.translatelib.TranslateHelper.TranslateListener
import com.garmedor.translatelib.TranslateLog
import com.garmedor.translatelib.data.TranslateData
import com.garmedor.translatelib.config.Logger2

class MainActivity2 : Activity() {

    private lateinit var sourceInput: EditText
    private var resultText: TextView? = null
    private lateinit var translateButton: Button
    private lateinit var playButton : Button
    private var translator: TranslateHelper? = null
    /**
     * Path of the audio for the current result; requestAudio replays it when it is non-empty, and
     * requestTranslation sets it to null so the next play request fetches audio for the new text.
     */
    private var audioFilePath: String? = null
    /**
     * At most one player is kept: playAudio releases the previous one before creating another, and
     * onDestroy releases the last.
     */
    private var mediaPlayer: MediaPlayer? = null
    private var lastTranslateData: TranslateData? = null
    /**
     * Guard for handleTest that is only ever set to true, so one instance starts at most one
     * automatic chain.
     */
    private var autoTranslating = false

    /**
     * Built while the activity is constructed on the main thread, so the no-argument Handler binds
     * to that looper and every branch below runs there.
     */
    private val handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            if (msg.what == stateIdle) {
                translateButton.isEnabled = true
                translateButton.setText(R.string.translate)
            } else if (msg.what == stateTranslating) {
                translateButton.isEnabled = false
                translateButton.setText(R.string.translate_in_progress)
            } else if (msg.what == stateTranslateFinished) {
                // obj carries the listener's result, which may be null or empty; showResult shows
                // a placeholder text in that case.
                showResult(msg.obj as String?)
            } else if (msg.what == statePlayReady) {
                playButton.isEnabled = true
                playButton.setText(R.string.play)
            } else if (msg.what == stateAudioLoading) {
                playButton.isEnabled = false
                playButton.setText(R.string.translate_in_progress)
            } else if (msg.what == stateAudioFinished) {
                // The play button is re-enabled through a queued message, so that change is
                // applied after this branch has finished.
                sendState(statePlayReady)
                audioFilePath = msg.obj as String?
                playAudio(audioFilePath)
            } else if (msg.what == stateAutoTranslate) {
                // Each step of the automatic chain arrives here with its word in obj.
                translateAndAdvance(msg.obj as String)
            }
        }
    }

    /**
     * Shows a dialog when there is no result to play. Plays a cached path at once. Otherwise it
     * sends an audio-type request, and the returned path comes back through stateAudioFinished.
     */
    private fun requestAudio() {
        if (TextUtils.isEmpty(resultText!!.text)) {
            val dialog = AlertDialog.Builder(this)
            dialog.setMessage(R.string.no_play_content)
            dialog.setNegativeButton(android.R.string.yes, null)
            dialog.show()
            return
        }
        if (!TextUtils.isEmpty(audioFilePath)) {
            playAudio(audioFilePath)
            return
        }
        sendState(stateAudioLoading)
        // The result text goes out with target "en" and TRANSLATE_TYPE_AUDIO, and the listener's
        // result is treated as a file path.
        translator!!.translateAsync(TranslateData(resultText!!.text.toString(),
            "",
            "en",
            "",
            object : TranslateListener {
                override fun onFinished(status: Int, result: String?) {
                    Log.i(TranslateConfig.libraryName, "MainActivity request audio onFinished")
                    // Nothing is posted once the activity is destroyed, because the handler would
                    // then update views of a finished screen.
                    if (resultText != null && !isDestroyed) {
                        val msg: Message = handler.obtainMessage(stateAudioFinished)
                        msg.obj = result
                        handler.sendMessage(msg)
                    } else {
                        Log.w(TranslateConfig.libraryName, "MainActivity request audio onFinished mTranslateResultTv is null, or activity is destoryed!")
                    }
                }
            }, TranslateConfig.TRANSLATE_TYPE_AUDIO))
    }

    private fun requestTranslation() {
        if (TextUtils.isEmpty(sourceInput.text)) {
            val dialog = AlertDialog.Builder(this)
            dialog.setMessage(R.string.no_translate_content)
            dialog.setNegativeButton(android.R.string.yes, null)
            dialog.show()
            return
        }
        audioFilePath = null
        sendState(stateTranslating)
        val data = TranslateData(sourceInput.text.toString(),
            "",
            "en",
            "com.example.translatelib",
            object : TranslateListener {
                override fun onFinished(status: Int, result: String?) {
                    TranslateLog.log(TranslateConfig.libraryName, "MainActivity onFinished")
                    if (resultText != null && !isDestroyed) {
                        val msg: Message = handler.obtainMessage(stateTranslateFinished)
                        msg.obj = result
                        handler.sendMessage(msg)
                    } else {
                        Log.w(TranslateConfig.libraryName, "MainActivity onFinished mTranslateResultTv is null, or activity is destoryed!")
                    }
                }
            })
        // The last request is kept so onDestroy can pass it to translator.cancel.
        lastTranslateData = data
        translator!!.translateAsync(data)
    }

    fun handleTest(view: View) {
        Log.i("autotranslate", "handleTest contents.length = " + testContents.size)
        // Once currentTestIndex reaches testContents.size, this call schedules nothing. A chain
        // already started by this screen is not started twice.
        if (autoTranslating) return
        autoTranslating = true
        // With a zero delay the first word is handled on the next handler pass; later words wait
        // 2000 ms each.
        scheduleAutoTranslate(0)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main2)
        sourceInput = findViewById(R.id.translate_et)
        resultText = findViewById(R.id.translate_result_tv)
        translateButton = findViewById(R.id.translate_btn)
        translateButton.setOnClickListener { requestTranslation() }
        translator = TranslateHelper.obtain(this)
        playButton = findViewById(R.id.play_btn)
        playButton.setOnClickListener { requestAudio() }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Removes every pending state and auto-translate message, which also ends the automatic
        // chain if its next step was still queued.
        handler.removeCallbacksAndMessages(null)
        if (translator != null && lastTranslateData != null) {
            // Only the request stored by requestTranslation is cancelled; audio and automatic
            // requests are not tracked.
            translator!!.cancel(lastTranslateData)
        }
        val mediaPlayer = this.mediaPlayer
        if (mediaPlayer != null) {
            mediaPlayer.pause()
            mediaPlayer.release()
        }
    }

    fun requestTkk(view: View) {
        // Uses the helper obtained in onCreate.
        translator!!.start()
    }

    fun setTkkCodeWrong(view: View) {
        // Passes a fixed string to Logger2.log and does nothing else.
        Logger2.log("0000")
    }

    /**
     * These messages carry only the state in what, and obj stays null.
     */
    private fun sendState(state: Int) {
        val msg = handler.obtainMessage(state)
        handler.sendMessage(msg)
    }

    private fun playAudio(filePath: String?) {
        Log.i(TranslateConfig.libraryName, "MainActivity playAudio filePath = $filePath")
        // A null path, such as when the audio request returns no result, plays nothing.
        if (filePath == null) return
        if (mediaPlayer == null) {
            mediaPlayer = MediaPlayer()
        } else {
            mediaPlayer!!.release()
            mediaPlayer = MediaPlayer()
        }
        // prepare runs synchronously on the handler's thread. Any failure in setting the source,
        // preparing or starting is only logged, and the play button stays enabled.
        try {
            mediaPlayer!!.setDataSource(filePath)
            mediaPlayer!!.prepare()
            mediaPlayer!!.start()
        } catch (e: Exception) {
            Log.e(TranslateConfig.libraryName, "MainActivity", e)
        }
    }

    private fun showResult(result: String?) {
        // The translate button returns to idle for any result, empty or not.
        sendState(stateIdle)
        if (TextUtils.isEmpty(result)) {
            resultText!!.setText(R.string.no_translate_result)
        } else {
            resultText!!.text = result
        }
    }

    /**
     * The listener advances currentTestIndex whatever the status and schedules the next word 2000
     * ms later. With 71 entries, the chain stops when index 70 finishes and the index becomes 71.
     */
    private fun translateAndAdvance(text: String) {
        val data = TranslateData(
            text, "", "en", "",
            object : TranslateListener {
                override fun onFinished(status: Int, result: String?) {
                    currentTestIndex++
                    if (!isDestroyed) scheduleAutoTranslate(2000)
                }
            },
        )
        translator!!.translateAsync(data)
    }

    /**
     * Posts the word at currentTestIndex after delayMillis; for example, at index 3 it posts
     * "星期天".
     */
    private fun scheduleAutoTranslate(delayMillis: Int) {
        // Stop once every test entry has been translated
        if (currentTestIndex >= testContents.size) return
        val msg = handler.obtainMessage(stateAutoTranslate)
        msg.obj = testContents[currentTestIndex]
        handler.sendMessageDelayed(msg, delayMillis.toLong())
    }

    companion object {
        private const val stateIdle = 0
        private const val stateTranslating = 1
        private const val stateTranslateFinished = 2
        private const val statePlayReady = 3
        private const val stateAudioLoading = 4
        private const val stateAudioFinished = 5
        private const val stateAutoTranslate = 6

        // Position in testContents of the next automatic translation
        private var currentTestIndex = 0
    }

    /**
     * Holds 71 words, which the automatic chain sends in index order.
     */
    private val testContents = arrayOf(
        "测试", "晴天", "雨天", "星期天", "夏天", "秋天", "冬天", "寒冷", "发烧", "感冒",
        "体育课", "下班", "放假", "水塘", "咖啡", "苹果", "熊猫", "梨子", "洞穴", "狗熊",
        "电视剧", "校园", "班长", "老师", "板栗", "月亮", "地球", "等待", "索取", "依赖",
        "相信", "赋值", "迟到", "难吃", "听", "武术", "肯定", "打开", "客厅柜", "阳台",
        "投影", "欢迎", "好远", "回邮件", "动画", "电影", "商场", "葡萄", "水蜜桃", "西红柿",
        "柚子", "猕猴桃", "樱桃", "柿子", "香蕉", "柠檬", "柑橘", "龙眼", "桂圆", "哈密瓜",
        "李子", "桃子", "橘子", "臭豆腐", "杏", "芒果", "荔枝", "百香果", "榴莲", "南瓜", "绿豆糕"
    )
}
