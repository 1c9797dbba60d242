/*
 * Shows a rating prompt as a full-screen overlay window attached through WindowManager. The go
 * button sends the user to this app's store listing, choosing one of two launch routines by device
 * model, then dismisses; cancel only dismisses. The showing flag belongs to each instance, so
 * show() and dismiss() must be called on the same RateDialog for the guard to work.
 */
package com.garmedor.translate.utils

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.graphics.PixelFormat
import android.net.Uri
import android.os.Build
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.Toast
import com.garmedor.translate.TranslateApp
import com.garmedor.translate.analytics.Analytics
import com.garmedor.translatelib.config.DeviceUtils
import com.garmedor.translatelib.config.Logger2
import com.sljoy.translate.plus.R

class RateDialog : View.OnClickListener {
    private var context: Context? = null
    private var windowManager: WindowManager? = null
    private var dialogView: View? = null

    /**
     * 对话框是否显示
     */
    private var isShowing: Boolean? = false

    /**
     * Checks for the store app package first and shows the no_gp_notice toast when it is absent.
     * The market URI is built from this app's package name; only release builds pin the intent to
     * the store app, so other builds let any handler of market links open it.
     */
    private fun rateOnGooglePlay() {
        val isPlayInstalled = AppUtils.isApplicationAvailable(context!!, "com.android.vending")
        Logger2.log("是否安装了Google Play:$isPlayInstalled")
        if (isPlayInstalled) {
            val uri =
                Uri.parse("market://details?id=" + context?.getPackageName())
            val launchBrowser = Intent(Intent.ACTION_VIEW)
            launchBrowser.setData(uri)
            if (TranslateApp.isReleaseBuild) {
                launchBrowser.setPackage("com.android.vending")
            }
            // Needed because the stored context is the application context, which has no task of
            // its own to start an activity into.
            launchBrowser.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context?.startActivity(launchBrowser)
        } else {
            Toast.makeText(context, R.string.no_gp_notice, Toast.LENGTH_LONG).show()
        }
    }

    /**去Google play提交评分*/
    private fun rateViaGooglePlayApp() {
        // Always pins the store package and catches launch failures instead of checking for the
        // app first; Analytics.trackGpScore runs only when startActivity returns without throwing.
        try {
            val uri =
                Uri.parse("market://details?id=" + context?.getPackageName())
            val launchBrowser = Intent(Intent.ACTION_VIEW)
            launchBrowser.setData(uri)
            launchBrowser.setPackage("com.android.vending")
            launchBrowser.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context?.startActivity(launchBrowser)
            Analytics.trackGpScore()
        } catch (e: ActivityNotFoundException) {
            Log.e("MainActivity", "goGpScore exception1", e)
        } catch (e: Exception) {
            Log.e("MainActivity", "goGpScore exception2", e)
        }
    }

    fun show(context: Context) {
        this.context = context.applicationContext
        Logger2
                .log("对话框是否显示：" + this.isShowing)
        // isShowing starts false and is set only after addView, so a second show() while the
        // dialog is visible returns here.
        if (isShowing!!) {
            return
        }
        inflateDialog(this.context!!)
        windowManager = TranslateApp.getInstance()
                .getSystemService(Context.WINDOW_SERVICE) as WindowManager

        // 新建悬浮窗控件
        val wmLayoutParams = WindowManager.LayoutParams(
            WindowManager.LayoutParams.TYPE_SYSTEM_ERROR,
            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
            PixelFormat.TRANSPARENT
        )
        wmLayoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR
        wmLayoutParams.format = PixelFormat.RGBA_8888
        wmLayoutParams.flags = wmLayoutParams.flags or
                (WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL or WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)

        wmLayoutParams.width = WindowManager.LayoutParams.MATCH_PARENT
        wmLayoutParams.height = WindowManager.LayoutParams.MATCH_PARENT
        wmLayoutParams.gravity = Gravity.CENTER
        // Same API-level choice as the floating menu: overlay type from Android O, TYPE_PHONE when
        // isAndroidAboveN is true, TYPE_TOAST otherwise, each replacing TYPE_SYSTEM_ERROR.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            wmLayoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
        } else if (AppUtils.isAndroidAboveN()) {
            wmLayoutParams.type = WindowManager.LayoutParams.TYPE_PHONE
        } else {
            wmLayoutParams.type = WindowManager.LayoutParams.TYPE_TOAST
        }
        // Replaces the flags merged above, so only these four apply to the window.
        wmLayoutParams.flags =
            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE or WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL or
                    WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED or
                    WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
        wmLayoutParams.windowAnimations = android.R.style.Animation_Dialog
        //添加视图
            windowManager?.addView(dialogView, wmLayoutParams)
        isShowing = true
    }

    override fun onClick(view: View?) {
         when (view?.id) {
            R.id.btn_go -> {
                /**
                 * 去提交评分的地方
                 */
                val model = DeviceUtils.getModel()
                Logger2.log("手机型号;===$model")
                // An exact, case-sensitive match on one model string picks the pinned-package
                // routine; every other model uses rateOnGooglePlay.
                if ("HUAWEI P8max" == model) {
                    rateViaGooglePlayApp()
                } else {
                    rateOnGooglePlay()
                }
                // Dismissed whether or not the store launch succeeded.
                dismiss()
            }
            R.id.btn_cancel -> dismiss()
        }
    }

    private fun inflateDialog(context: Context) {
        dialogView =
            LayoutInflater
                    .from(context)
                    .inflate(R.layout.dialog_comment, null)
        dialogView?.findViewById<View>(R.id.btn_cancel)?.setOnClickListener(this)
        dialogView?.findViewById<View>(R.id.btn_go)?.setOnClickListener(this)
        dialogView?.setFocusableInTouchMode(true)
    }

    fun dismiss() {
        // Does nothing when not showing or never inflated, so repeated dismiss calls leave the
        // window manager untouched.
        if (!isShowing!! || dialogView == null) return
        windowManager!!.removeView(dialogView)
        isShowing = false
    }
}
