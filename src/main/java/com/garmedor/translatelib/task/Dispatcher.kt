/*
 * Queues translation work onto one background HandlerThread. The enqueue methods post messages,
 * and DispatchHandler runs performTranslate, performCancel or performGetTkk for each one on that
 * thread, in posting order. Translations are submitted to the executor as TranslateHunter tasks
 * and tracked in pendingTasks. Results come back through deliverSuccess and deliverFailure, which
 * are called from the request classes and from this class. Both drop the pendingTasks entry and
 * post a TranslateResult to mMainThreadHandler, with the result code as the message's what.
 */
package com.garmedor.translatelib.task

import android.content.Context
import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.os.Message
import android.os.Process
import com.garmedor.translatelib.TranslateHelper
import com.garmedor.translatelib.TranslateLog
import com.garmedor.translatelib.TranslateConfig
import com.garmedor.translatelib.config.Logger2
import com.garmedor.translatelib.config.NetworkUtils
import com.garmedor.translatelib.data.TranslateData
import com.garmedor.translatelib.data.TranslateResult
import com.garmedor.translatelib.fetcher.NetworkFetcher
import java.util.concurrent.ExecutorService

/**
 * 所有的异步任务将会在Dispatcher里面处理
 * Handler消息回调在DispatcherThread，即HandlerThread子类线程
 */
class Dispatcher constructor(private val mContext: Context, private val mMainThreadHandler: Handler, private val executor: ExecutorService?, mNetworkFetcher: NetworkFetcher) {

    private val dispatcherThread: DispatcherThread = DispatcherThread()

    /**
     * The thread must be started before handler is built below, because property initialisers and
     * init blocks run in source order and HandlerThread.getLooper returns null for a thread that
     * has not been started.
     */
    init {
        dispatcherThread.start()
    }

    private val handler: DispatchHandler = DispatchHandler(dispatcherThread.looper, this)
    /**
     * Hunters are keyed by their TranslateData, so a second translate for equal data replaces the
     * first entry. Entries leave through deliverSuccess, deliverFailure or a cancel that
     * completes.
     */
    private val pendingTasks:MutableMap<TranslateData, TranslateHunter> = LinkedHashMap()

    private val fetcher: NetworkFetcher = mNetworkFetcher

    class DispatcherThread:HandlerThread("acme_translate", Process.THREAD_PRIORITY_BACKGROUND)

    fun enqueueTranslate(data: TranslateData) {
        val msg = handler.obtainMessage(TranslateConfig.TRANSLATE_TYPE_TRANSLATE)
        msg.obj = data
        handler.sendMessage(msg)
    }

    /**
     * The cancel runs on the dispatcher thread after any translate message posted earlier, so it
     * finds a hunter already submitted for that data.
     */
    fun enqueueCancel(data: TranslateData) {
        handler.sendMessage(handler.obtainMessage(TranslateConfig.TRANSLATE_TYPE_CANCEL, data))
    }

    fun enqueueGetTkk() {
        val msg = handler.obtainMessage(TranslateConfig.TRANSLATE_TYPE_GETTKK)
        handler.sendMessage(msg)
    }

    private fun performCancel(data: TranslateData) {
        val hunter = pendingTasks[data]
        // With no pending hunter the cancel does nothing, and the entry is kept when
        // cancelIfDetached returns false.
        if (hunter != null) {
            hunter.onDetached(data)
            if (hunter.cancelIfDetached()) {
                pendingTasks.remove(data)
            }
        }
    }

    /**
     * 在调度handler中处理，交给excutor去进行线程池的调度处理
     */
    private fun performTranslate(data: TranslateData) {

        // executor must be non-null. A shut-down executor produces a failure with code
        // TranslateConfig.TRANSLATE_RESULT_FAILED instead of a submit.
        if (executor!!.isShutdown) {
            TranslateLog.log(TranslateConfig.libraryName, "Dispatcher performTranslate service is shutdown!")
            deliverFailure(null,TranslateConfig.TRANSLATE_RESULT_FAILED,data.getListener())
            return
        }
        if (NetworkUtils.isNetworkAvailable(mContext)) {
            val task=TranslateHunter(mContext,this, data, fetcher)
            task.setFuture(executor.submit(task))
            pendingTasks[data] = task
        } else {
            deliverFailure(null,TranslateConfig.TRANSLATE_RESULT_FAILED,data.getListener())
        }

    }

    /**
     * 在调度handler中处理，交给excutor去进行线程池的调度处理
     */
    private fun performGetTkk(){

        // Unlike performTranslate, a shut-down executor here gives no callback at all.
        if (executor!!.isShutdown) {
            TranslateLog.log(TranslateConfig.libraryName, "Dispatcher performGetTkk service is shutdown!")
            return
        }
        val task=GetTkkTask(this, fetcher,mContext)
        task.setFuture(executor.submit(task))

    }

    /**
     * A null hunter skips both the map removal and the cancellation check. A hunter whose future
     * was cancelled sends nothing to the main thread. The posted obj is a TranslateResult with
     * null contents.
     */
    fun deliverFailure(hunter: TranslateHunter?,translateResultCode:Int,listener: TranslateHelper.TranslateListener?) {
        if (hunter != null) {
            pendingTasks.remove(hunter.getTranslateData())
            if (hunter.isFutureCancelled()){
                return
            }
        }
        val translateResult=TranslateResult(translateResultCode,null,null,listener)
        Logger2.log("分发得到翻译失败的结果是:"+translateResult.translatedContent+";translateResultCode===="+translateResultCode)
        mMainThreadHandler.sendMessage(mMainThreadHandler.obtainMessage(translateResultCode,translateResult))
    }

    /**
     * 分发通知上层，翻译得到了结果
     */
    fun deliverSuccess(hunter: TranslateHunter?,translateResultCode:Int,listener: TranslateHelper.TranslateListener,originalContent:String,content:String) {
        // Same removal and cancellation check as deliverFailure; the main-thread message carries
        // the original and translated text.
        if (hunter != null) {
            pendingTasks.remove(hunter.getTranslateData())
            if (hunter.isFutureCancelled()){
                return
            }
        }

        val translateResult=TranslateResult(translateResultCode,originalContent,content,listener)

        Logger2.log("分发得到翻译成功的结果是:"+translateResult.translatedContent+";translateResultCode===="+translateResultCode)
        mMainThreadHandler.sendMessage(mMainThreadHandler.obtainMessage(translateResultCode,translateResult))
    }
    private class DispatchHandler constructor(looper: Looper, private val dispatcher: Dispatcher) : Handler(looper) {

        /**
         * Unknown what values are ignored, and a cancel message whose obj is null is dropped.
         */
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                TranslateConfig.TRANSLATE_TYPE_TRANSLATE -> {
                val data=msg.obj as TranslateData
                    dispatcher.performTranslate(data)
                }
                TranslateConfig.TRANSLATE_TYPE_GETTKK -> {
                    dispatcher.performGetTkk()
                }
                TranslateConfig.TRANSLATE_TYPE_CANCEL -> {
                    msg.obj?.let { dispatcher.performCancel(it as TranslateData) }
                }
            }
        }
    }
}
