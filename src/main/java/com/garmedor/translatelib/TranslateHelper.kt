/*
 * Process-wide entry point for asynchronous translation. Callers obtain the single instance and
 * pass TranslateData to translateAsync or cancel, and both go through the Dispatcher. The
 * Dispatcher runs work on a single-thread executor with a shared OkHttp-based fetcher and posts
 * TranslateResult messages to a main-looper handler, which calls the listener's onFinished.
 * Construction also queues the TKK fetch.
 */
package com.garmedor.translatelib

import android.annotation.SuppressLint
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.Message
import com.garmedor.translatelib.config.Logger2
import com.garmedor.translatelib.data.TranslateData
import com.garmedor.translatelib.data.TranslateResult
import com.garmedor.translatelib.fetcher.NetworkFetcher
import com.garmedor.translatelib.task.Dispatcher
import com.garmedor.translatelib.task.SingleThreadPool
import com.garmedor.translatelib.task.TaskConfig
import okhttp3.OkHttpClient
import java.util.concurrent.ExecutorService

class TranslateHelper private constructor(context: Context) {

    companion object {
        @Volatile
        private var instance: TranslateHelper?= null

        /**
         * Double-checked locking on the volatile field; only the first caller's context is used,
         * and later contexts are ignored.
         */
        fun obtain(context: Context): TranslateHelper {
            if(instance == null) {
                synchronized(TranslateHelper::class.java) {
                    if(instance == null) {
                        instance = TranslateHelper(context)
                    }
                }
            }
            return instance!!
        }

        private val handler: Handler = @SuppressLint("HandlerLeak")
        object : Handler(Looper.getMainLooper()) {
            // Runs on the main thread and expects msg.obj to be a TranslateResult; with a null
            // listener the result is dropped.
            override fun handleMessage(msg: Message) {
                val resultData = msg.obj as TranslateResult
                Logger2.debug("TranslateHelper中Handler接收到的 resultCode = ${resultData.resultCode}; " +
                        "翻译内容：${resultData.translatedContent}")
                resultData.listener?.onFinished(resultData.resultCode,
                    resultData.translatedContent)

            }
        }
    }

    private val dispatcher: Dispatcher
    private val requester: NetworkFetcher
    private var executor: ExecutorService? = null

    init {
        if(executor == null) {
            executor = SingleThreadPool()
        }
        val okHttpClient: OkHttpClient = OkHttpClient()
        requester = NetworkFetcher(okHttpClient)
        // The application context is passed on, so the singleton keeps no reference to an
        // Activity.
        dispatcher = Dispatcher(context.applicationContext, handler, executor, requester)
        TaskConfig.init(null)
        // Queues the TKK step inside the constructor, so it is enqueued before any caller can
        // reach translateAsync.
        start()
    }

    fun cancel(data: TranslateData?) {
        if(data == null) {
            return
        }
        dispatcher.enqueueCancel(data)
    }

    fun translateAsync(data: TranslateData) {
        dispatcher.enqueueTranslate(data)
    }


    fun start() {
        TranslateLog.log(TranslateConfig.libraryName, "TranslateHelper start1")
        dispatcher.enqueueGetTkk()
    }

    interface TranslateListener {

        fun onFinished(resultCode: Int, translatedContent: String?)

    }

}
