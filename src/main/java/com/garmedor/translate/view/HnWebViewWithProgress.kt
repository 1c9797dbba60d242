/*
 * Lays a web view over the full area and a thin indeterminate bar above it in the same
 * FrameLayout. The view's client switches the bar on when a page starts loading and off when it
 * finishes.
 */
package com.garmedor.translate.view

import android.content.Context
import android.graphics.Bitmap
import android.util.AttributeSet
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import android.widget.ProgressBar

/**
 * A web view (JavaScript on, see XWebView) with a thin progress bar along its top that shows while
 * a page loads. Pages open inside the view.
 */
class HnWebViewWithProgress @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    val webView: WebView? = XWebView(context)
    private val progressBar = ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal)

    init {
        addView(webView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        progressBar.isIndeterminate = true
        progressBar.visibility = View.GONE
        // Three density-independent pixels converted to pixels and truncated: 3 at density 1, and
        // 7 at density 2.625 (7.875).
        val barHeight = (3 * resources.displayMetrics.density).toInt()
        // Added after the web view, so the frame draws the bar on top of the page.
        addView(progressBar, LayoutParams(LayoutParams.MATCH_PARENT, barHeight))
        webView?.webViewClient = object : WebViewClient() {
            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                progressBar.visibility = View.VISIBLE
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                progressBar.visibility = View.GONE
            }
        }
    }
}
