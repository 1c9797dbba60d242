/*
 * Shows a translation result as a full-screen overlay window added straight through the
 * WindowManager, with buttons to copy, share, search or close. show inflates a fresh view through
 * initView, places the inner card at the top or bottom, picks an overlay window type by API level
 * and attaches the view, while dismiss detaches it. The isShowing flag links the two: show returns
 * early while a view is attached, and dismiss only removes a view when the flag is set. Touches on
 * the background outside the card's screen bounds close the window.
 */
package com.garmedor.translate.utils

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.graphics.PixelFormat
import android.net.Uri
import android.os.Build
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import com.garmedor.translate.TranslateApp
import com.garmedor.translatelib.config.Logger2
import com.sljoy.translate.plus.R
import io.reactivex.functions.Action

class TransResultDialog: View.OnClickListener, View.OnTouchListener{
    private var windowManager: WindowManager? = null
    private var dialogView: View? = null
    private var transContentView: TextView? = null
    var transContent: String? = null
        private set
    private var closeButton: View? = null
    private var copyButton: ImageView? = null
    private var context: Context? = null
    private var dialogLayout: LinearLayout? = null
    /**
     * Set only after addView succeeds and cleared only after a successful removal, so the same
     * view is never added twice.
     */
    private var isShowing = false

    companion object {
        lateinit var TAG: String
    }

    /**
     * Puts transContent on the primary clip as plain text with no label; context is only set by
     * show, so calling this earlier makes the cast fail.
     */
    private fun copyToClipboard() {
        //获取剪贴板管理器
        val cm: ClipboardManager = context?.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // 创建普通字符型ClipData
        val mClipData: ClipData = ClipData.newPlainText(null, transContent)
        // 将ClipData内容放到系统剪贴板里。
        cm.setPrimaryClip(mClipData)
    }
    /**
     * removeViewImmediate detaches the view synchronously; any exception is printed and swallowed,
     * and isShowing then stays true, so later show calls return early.
     */
    fun dismiss() {
        try {
            if (isShowing && dialogView != null) {
                windowManager!!.removeViewImmediate(dialogView)
                isShowing = false
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    fun show(context: Context,transContent: String,dialogstyle: Int) {
        // The application context is stored before the isShowing check, so it is replaced even
        // when show returns early.
        this.context = context.applicationContext
        if (isShowing) {
            return
        }

        // Every show inflates a new view, dropping the references kept from the previous call.
        initView(this.context!!,transContent)

        if (dialogLayout != null) {
            val layoutParams = dialogLayout!!.layoutParams as RelativeLayout.LayoutParams

            // dialogstyle 1 pins the card to the bottom with no top margin; any other value, such
            // as 0 or 2, pins it to the top with a 10dp margin in pixels. Removing the opposite
            // rule first keeps both alignments from being active at once.
            if (dialogstyle != 1) {
                layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE)
                layoutParams.topMargin = AppUtils.dip2px(10f)
            }
            else{
                layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_TOP)
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE)
                layoutParams.topMargin = 0
            }

        }
        windowManager = TranslateApp.instance.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val params = WindowManager.LayoutParams(WindowManager.LayoutParams.TYPE_SYSTEM_ERROR,
            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
            PixelFormat.TRANSPARENT)
        params.type = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR
        params.format = PixelFormat.RGBA_8888
        params.gravity = Gravity.BOTTOM
        params.width = WindowManager.LayoutParams.MATCH_PARENT
        params.height = WindowManager.LayoutParams.MATCH_PARENT

        // From API 26 on, TYPE_APPLICATION_OVERLAY is required for app overlays; below that,
        // AppUtils.isAndroidAboveN picks TYPE_PHONE when true and TYPE_TOAST otherwise.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            params.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
        } else {
            if (AppUtils.isAndroidAboveN()) {
                params.type = WindowManager.LayoutParams.TYPE_PHONE
            } else {
                params.type = WindowManager.LayoutParams.TYPE_TOAST
            }
        }
        // Replaces the flags: the window never takes focus, and touches outside it pass through,
        // though at MATCH_PARENT the background view covers the screen.
        params.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL or WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE

        params.windowAnimations = android.R.style.Animation_Dialog
        windowManager?.addView(dialogView, params)
        // If addView throws, the exception propagates and the flag stays false.
        isShowing = true
    }

    private fun initView(context: Context,transContent: String) {
        this.transContent = transContent
        val inflater = LayoutInflater.from(context)
        dialogView = inflater.inflate(R.layout.dialog_trans_success, null)

        transContentView = dialogView?.findViewById(R.id.et_transContent)
        transContentView?.text = transContent

        closeButton = dialogView?.findViewById(R.id.tv_closeButton)
        closeButton?.setOnClickListener(this)

        copyButton = dialogView?.findViewById(R.id.tv_copy)
        copyButton?.setOnClickListener(this)

        // The share and search buttons are visible only when TranslateApp.showActionButtons()
        // returns true, otherwise GONE.
        dialogView?.findViewById<View>(R.id.tv_share)?.setOnClickListener(this)
        dialogView?.findViewById<View>(R.id.tv_share)?.visibility = if(TranslateApp.showActionButtons()) View.VISIBLE else View.GONE

        dialogView?.findViewById<View>(R.id.tv_go)?.setOnClickListener(this)
        dialogView?.findViewById<View>(R.id.tv_go)?.visibility = if(TranslateApp.showActionButtons()) View.VISIBLE else View.GONE

        dialogView?.findViewById<View>(R.id.rl_bg)?.setOnClickListener(this)
        dialogView?.findViewById<View>(R.id.rl_bg)?.setOnTouchListener(this)
        dialogLayout = dialogView?.findViewById(R.id.dialogLayout)
    }

    override fun onClick(v : View?) {
        val id = v?.id;

        // The window is closed first, then the Action handed to
        // ForegroundWatcher.scheduleBringToFront opens a VIEW intent with the encoded translation
        // as the query; NEW_TASK is needed because context is the application context, and launch
        // failures are ignored.
        if (id == R.id.tv_go) {
            dismiss()
            ForegroundWatcher.scheduleBringToFront(Action {
                val uri = Uri.parse("http://search.example/?channel=CHANNEL_ID&q=" + Uri.encode(transContent))
                val intent = Intent("android.intent.action.VIEW", uri)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                try {
                    context?.startActivity(intent)
                } catch (e: Exception) {
                }
            })
        } else if (id == R.id.tv_closeButton) {
            dismiss()
        } else if (id == R.id.tv_copy) {
            copyToClipboard()
            dismiss()
            Toast.makeText(context,context?.getString(R.string.toast_copy_successfully),Toast.LENGTH_SHORT).show()
        } else if (id == R.id.tv_share) {
            // Sharing proceeds only when that package is installed; otherwise the tap does nothing
            // and the window stays open.
            if(AppUtils.isApplicationAvailable(context!!,"com.whatsapp")){
                Logger2.log("安装了WhatsApp")
                dismiss()
                AppUtils.whatsAppShare(context!!, transContent!!)
            }
        }
    }

    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        // Raw coordinates are screen-absolute, matching getLocationOnScreen in isTouchInside; any
        // event outside the card dismisses, and returning true consumes every event.
        var x = event?.rawX?.toInt()
        var y = event?.rawY?.toInt()

        if (!isTouchInside(dialogLayout, x!!, y!!)) {
            dismiss()
        } else {
            Logger2.log("触摸在了对话框区域:")
        }

        return true
    }

    /**
     * Edges count as inside: a card at screen (0, 500) measuring 1080 by 400 accepts y from 500 to
     * 900, and 901 is outside. A null view counts as outside, so the touch dismisses.
     */
    private fun isTouchInside(view: View?, x: Int, y: Int): Boolean {
        if (view == null) return false
        // 取得View在屏幕内的坐标
        val location = IntArray(2)
        view.getLocationOnScreen(location)
        val left = location[0]
        val top = location[1]
        val right = left + view.measuredWidth
        val bottom = top + view.measuredHeight
        // 判断触点是否在该View的区域
        return y in top..bottom && x in left..right
    }
}
