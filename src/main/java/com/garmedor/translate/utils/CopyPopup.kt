package com.garmedor.translate.utils

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.PixelFormat
import android.os.Build
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import com.sljoy.translate.plus.R

/**
 * Overlay popup opened by a tap on a translated box: shows the translation with a Copy button that
 * copies it and closes the popup; a touch outside closes it too. Direction 0 places it in the upper
 * part of the screen (the box is in the lower half), 1 in the lower part. One popup at a time.
 */
class CopyPopup {

    @SuppressLint("ClickableViewAccessibility")
    fun show(context: Context, text: String, direction: Int) {
        dismiss()
        val appContext = context.applicationContext
        val view = LayoutInflater.from(appContext).inflate(R.layout.popup_copy, null)
        val textView = view.findViewById<TextView>(R.id.copy_popup_text)
        currentText = text
        textView.text = text
        view.findViewById<View>(R.id.copy_popup_copy).setOnClickListener {
            ClipboardUtils.copyToClipboard(appContext, currentText)
            dismiss()
        }
        view.setOnTouchListener { _, event ->
            if (event.action == MotionEvent.ACTION_OUTSIDE) {
                dismiss()
            }
            false
        }
        val params = WindowManager.LayoutParams()
        params.type = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
        } else {
            WindowManager.LayoutParams.TYPE_PHONE
        }
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE or
                WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL or
                WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH
        params.format = PixelFormat.RGBA_8888
        params.width = WindowManager.LayoutParams.WRAP_CONTENT
        params.height = WindowManager.LayoutParams.WRAP_CONTENT
        params.gravity = Gravity.CENTER_HORIZONTAL or if (direction == 0) Gravity.TOP else Gravity.BOTTOM
        params.y = appContext.resources.getDimensionPixelSize(R.dimen.copy_popup_margin)
        val manager = appContext.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        manager.addView(view, params)
        windowManager = manager
        popupView = view
        popupText = textView
    }

    companion object {
        private var currentText: String = ""
        private var windowManager: WindowManager? = null
        private var popupView: View? = null
        private var popupText: TextView? = null

        /** The latest translation; an open popup shows and copies it. */
        @JvmStatic
        fun setCurrentText(text: String) {
            currentText = text
            popupText?.text = text
        }

        private fun dismiss() {
            popupView?.let { windowManager?.removeView(it) }
            popupView = null
            popupText = null
            windowManager = null
        }
    }
}
