/*
 * Queues translation requests on a handler and hands each to TranslateHelper's translateAsync,
 * which reports through the request's listener. A request with empty text never reaches the
 * engine; a dialog is shown instead. One instance exists, created on first getInstance.
 */
package com.garmedor.translate.cache

import android.app.AlertDialog
import android.os.Build
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.view.WindowManager
import com.garmedor.translate.TranslateApp
import com.garmedor.translate.data.TranslateObject
import com.garmedor.translate.utils.AppUtils
import com.garmedor.translatelib.TranslateHelper
import com.garmedor.translatelib.data.TranslateData
import com.sljoy.translate.plus.R

class TranslateDispatcher private constructor() {

    private val translateEngine: TranslateHelper? = TranslateHelper.obtain(TranslateApp.instance)

    /**
     * Handler() binds to the looper of the thread that first calls getInstance, so requests are
     * handled there in posting order.
     */
    private val handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            val what = msg.what
            // The two codes differ only in the isForce flag passed on.
            if (what == translateMessage) {
                translate(msg.obj as TranslateObject, false)
            } else if (what == forceMessage) {
                translate(msg.obj as TranslateObject, true)
            }
        }
    }

    fun postMessage(what: Int, obj: Any) {
        // obtainMessage takes a Message from the shared pool with what already set.
        val msg = handler.obtainMessage(what)
        msg.obj = obj
        handler.sendMessage(msg)
    }

    private fun translate(translateObject: TranslateObject, isForce: Boolean) {
        // On empty text the request's listener is never called.
        if (showEmptyAlert(translateObject.text)) return

        val translateData = TranslateData(
                translateObject.text!!, "",
                translateObject.language, translateObject.packageName, translateObject.translateFinishedListener
        )
        translateEngine!!.translateAsync(translateData)
    }

    private fun showEmptyAlert(text: String?): Boolean {
        var empty = false
        if (TextUtils.isEmpty(text)) {
            // The dialog is built on the application context, not an Activity, so it is shown as
            // an overlay window above the app being translated.
            val builder = AlertDialog.Builder(TranslateApp.instance)
            builder.setMessage(R.string.no_translate_content)
            builder.setNegativeButton(android.R.string.yes, null)
            // show() can still throw, without the overlay permission. The exception is swallowed
            // so the empty result is still reported.
            try {
                val dialog = builder.create()
                // Android O and later need TYPE_APPLICATION_OVERLAY; before that, TYPE_PHONE is
                // used when AppUtils.isAndroidAboveN() is true, otherwise TYPE_TOAST.
                dialog.window?.setType(if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                        else if (AppUtils.isAndroidAboveN()) WindowManager.LayoutParams.TYPE_PHONE else WindowManager.LayoutParams.TYPE_TOAST)
                dialog.show()
            } catch (ignored: Exception) {
                // failures to show the dialog are ignored
            }

            // The text counts as empty whether or not the dialog could be shown.
            empty = true
        }
        return empty
    }

    companion object {

        @Volatile
        private var instance: TranslateDispatcher? = null

        /**
         * Message codes read by the handler; any other code is ignored.
         */
        val translateMessage = 681
        val forceMessage = 682

        fun getInstance(): TranslateDispatcher? {
            if (instance == null) {
                synchronized(TranslateDispatcher::class.java) {
                    if (instance == null) {
                        instance = TranslateDispatcher()
                    }
                }
            }
            return instance
        }
    }
}
