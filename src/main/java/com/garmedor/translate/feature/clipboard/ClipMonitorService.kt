/*
 * Watches the clipboard from a started service and opens the float ball temporarily whenever
 * non-blank text is copied. onCreate starts a HandlerThread with a ServiceHandler, registers the
 * clipboard listener and stores the monitor flag as true. onStartCommand either stops the service
 * or forwards the intent to the handler. onDestroy posts EVENT_QUIT, so the worker thread
 * unregisters the listener, clears the flag and ends its own looper. The handler must exist before
 * onStartCommand or onDestroy use it, and the service lifecycle calls onCreate first.
 */
package com.garmedor.translate.feature.clipboard

import android.app.Service
import android.content.ClipboardManager
import android.content.Intent
import android.os.Handler
import android.os.HandlerThread
import android.os.IBinder
import android.os.Looper
import android.os.Message

import com.garmedor.translate.TranslateApp
import com.garmedor.translate.feature.floatball.FloatBallController
import com.garmedor.translate.feature.floatball.FloatBallService
import com.garmedor.translate.utils.AppSettings
import com.garmedor.translate.utils.AppUtils

class ClipMonitorService: Service() {
  /**
   * Looper of the worker HandlerThread; quitting it in EVENT_QUIT lets that thread finish.
   */
  private lateinit var serviceLooper: Looper

  private var serviceHandler: ServiceHandler? = null

  private fun handleNewIntent() {
  }

  private var clipboardManager: ClipboardManager? = null
  private var primaryClipListener: ClipboardManager.OnPrimaryClipChangedListener? = null

  private inner class ServiceHandler(looper: Looper): Handler(looper) {
    override fun handleMessage(msg: Message) {
      when (msg.what) {
        EVENT_NEW_INTENT -> handleNewIntent()
        // Runs on the worker thread after onDestroy has already returned, so this cleanup happens
        // once the service is torn down.
        EVENT_QUIT -> {
          FloatBallService.getFloatBall()?.handleAutoHide()
          // reset the stored flag
          AppSettings.putBoolean(AppSettings.getClipMonitorKey(), false)
          // release resources
          clipboardManager?.let {
            primaryClipListener?.let { listener ->
              it.removePrimaryClipChangedListener(listener)
              primaryClipListener = null
            }
            clipboardManager = null
          }
          ClipMonitorService.consumeText(null)
          looper.quit()
        }
      }
    }
  }

  override fun onBind(intent: Intent): IBinder? {
    return null
  }

  override fun onCreate() {
    AppUtils.log("ClipMonitorService====start")
    val thread = HandlerThread("ClipMonitorService")
    thread.start()
    serviceLooper = thread.looper
    serviceHandler = ServiceHandler(serviceLooper)
    // Each copied text goes to consumeText; the quit path removes this listener.
    clipboardManager = getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
    primaryClipListener = ClipboardManager.OnPrimaryClipChangedListener {
      val clip = clipboardManager?.primaryClip
      if (clip != null && clip.itemCount > 0) consumeText(clip.getItemAt(0).coerceToText(this))
    }
    clipboardManager!!.addPrimaryClipChangedListener(primaryClipListener!!)
    // The flag becomes true here and goes back to false only in the EVENT_QUIT branch.
    AppSettings.putBoolean(AppSettings.getClipMonitorKey(), true)
  }

  override fun onDestroy() {
    AppUtils.log("ClipMonitorService====onDestroy")
    serviceHandler!!.sendEmptyMessage(EVENT_QUIT)
  }

  override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
    AppUtils.log("ClipMonitorService====onStartCommand")
    // A null intent is ignored and leaves the service running.
    intent?.let {
      // A missing extra falls back to the stop code, so an intent without the extra stops the
      // service.
      val type = intent.getIntExtra(ClipMonitorExtras.getExtraSwitchType(), ClipMonitorExtras.getActionStop())
      if (type == ClipMonitorExtras.getActionStop()) {
        stopSelf()
      } else if (type == ClipMonitorExtras.getActionNewIntent()) {
        // startId and the intent travel on the message to the worker thread.
        serviceHandler!!.obtainMessage(EVENT_NEW_INTENT).let { msg ->
          msg.arg1 = startId
          msg.obj = intent
          serviceHandler!!.sendMessage(msg)
        }
      }
    }
    // START_NOT_STICKY means the system does not recreate the service after killing it unless it
    // is started again.
    return START_NOT_STICKY
  }

  companion object {
    /**
     * A copied text opens the float ball temporarily (it auto-hides); null (the quit path) does
     * nothing.
     */
    fun consumeText(text: CharSequence?) {
      if (!text.isNullOrBlank()) {
        FloatBallController.startFloatBallService(TranslateApp.getInstance(),
            FloatBallController.msgAddBallWhat, FloatBallController.temporaryOpenType)
      }
    }

    private const val EVENT_NEW_INTENT = 0
    private const val EVENT_QUIT = 1
  }
}
