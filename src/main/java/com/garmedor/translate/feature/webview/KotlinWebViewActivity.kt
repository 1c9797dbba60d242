/*
 * Shows one web page in a WebView wrapper with progress, under a toolbar whose navigation button
 * closes the screen. setupView reads the URL and title extras, loads the page, exposes the
 * JavaScript bridge objects, and then installs a chrome client that handles file choosing.
 * onActivityResult passes each result first to that client and then to every listener in the
 * callback map. Back steps through the page history before closing the activity. The companion
 * builds the launch intents, each with the new-task flag, for given URLs or for fixed feedback,
 * guide and privacy pages.
 */
package com.garmedor.translate.feature.webview

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import com.blankj.utilcode.util.MetaDataUtils
import com.garmedor.translate.feature.webview.jsbridge.WebJsBridge
import com.garmedor.translate.feature.webview.jsbridge.WebJsInterface
import com.garmedor.translate.mvp.BaseActivityTemp
import com.garmedor.translate.statusbar.StatusBarUtils
import com.garmedor.translate.view.HnWebViewWithProgress
import com.sljoy.translate.plus.R

/**
 * 封装的WebView
 */
class KotlinWebViewActivity : BaseActivityTemp<WebViewPresenter>(), WebViewView {

    /**
     * Default page, kept only when the launch intent carries no URL extra.
     */
    private var linkURL: String? = "http://prod.vendor.example/snaptrans.html"
    private var mWebView: HnWebViewWithProgress? = null
    private var fileChooserClient: FileChooserChromeClient? = null
    private var mToolbar: Toolbar? = null
    private var title: String? = null

    /**
     * Maps a JavaScript name to its bridge object; each entry is exposed to page scripts under its
     * key in setupView.
     */
    private val mSmiJsInterfaces = HashMap<String, WebJsInterface>()
    /**
     * Every listener here receives each activity result, after the file chooser client.
     */
    private val mJsCallBackMap = HashMap<String, ActivityResultListener>()

    override fun getLayoutResId(): Int {
        return R.layout.activity_kotlinwebview
    }

    override fun createPresenter(): WebViewPresenter? {
        return WebViewPresenter(this)
    }

    override fun findViews() {

    }

    override fun setListeners() {

    }

    // 添加AndroidJS的接口
    private fun addJsInterface() {
        // The bridge object is reachable from page scripts under the name "news".
        mSmiJsInterfaces["news"] = WebJsBridge(this)
    }

    private fun initView() {
        mToolbar = findViewById(R.id.toolbar)
        mToolbar?.title = ""
        setSupportActionBar(mToolbar)
        mToolbar?.setNavigationOnClickListener { finish() }

        mWebView = findViewById(R.id.webView)
        // Nothing is loaded when the URL is null, which happens if the URL extra exists but holds
        // no string.
        if (linkURL != null && mWebView != null) {
            mWebView!!.webView?.loadUrl(linkURL)
        }
    }

    override fun isTransparentStatusBar(): Boolean {
        val topView = findViewById<View>(R.id.layout_top_view)
        // Pads the top view by the status bar height so its content sits below the transparent
        // bar.
        topView?.setPadding(0, StatusBarUtils.getStatusBarHeight(this), 0, 0)
        return true
    }

    private fun initWebViewSettings() {
        fileChooserClient = FileChooserChromeClient(this)
        val webView = mWebView?.webView
        webView?.webChromeClient = fileChooserClient
    }

    @SuppressLint("JavascriptInterface")
    override fun setupView() {
        if (StatusBarUtils.setStatusBarDarkTheme(this, false)) {
            //设置状态栏颜色
            StatusBarUtils.setStatusBarColor(
                this,
                ContextCompat.getColor(this, R.color.colorPrimary)
            )
        }
        // The extras must be read before initView, because initView loads whatever linkURL holds
        // at that moment.
        if (intent.hasExtra(getUrlExtraKey())) {
            linkURL = intent.getStringExtra(getUrlExtraKey())
        }
        if (intent.hasExtra(getTitleExtraKey())) {
            title = intent.getStringExtra(getTitleExtraKey())
        }
        initView()
        // With an empty or missing title, tv_title keeps the text from the layout.
        if (!TextUtils.isEmpty(title)) {
            (findViewById<TextView>(R.id.tv_title)).text = title
        }
        addJsInterface()
        for ((key, value) in mSmiJsInterfaces) {
            mWebView?.webView?.addJavascriptInterface(value, key)
        }
        // Runs after initView because the chrome client is set on the WebView that initView binds.
        initWebViewSettings()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (fileChooserClient != null) {
            fileChooserClient!!.handleFileResult(requestCode, resultCode, data)
        }

        for ((key, value) in mJsCallBackMap) {
            value.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onBackPressed() {
        val webView = mWebView?.webView
        // When the wrapper has no WebView, back presses are consumed without closing the activity.
        if (webView != null) {
            if (webView.canGoBack()) {
                webView.goBack()
            } else {
                super.onBackPressed()
            }
        }
    }

    companion object {

        private val DATA_URL = "data_url"
        private val DATA_TITLE = "data_title"

        fun getUrlExtraKey(): String {
            return DATA_URL
        }

        fun getTitleExtraKey(): String {
            return DATA_TITLE
        }

        fun startWithUrl(context: Context, url: String) {
            val intent = Intent(context, KotlinWebViewActivity::class.java)
            intent.putExtra(getUrlExtraKey(), url)
            // Assigning flags replaces any existing ones; the new-task flag lets non-Activity
            // contexts such as the application start this screen.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            context.startActivity(intent)
        }

        fun startWithUrlAndTitle(context: Context, url: String, title: String) {
            val intent = Intent(context, KotlinWebViewActivity::class.java)
            intent.putExtra(getUrlExtraKey(), url)
            intent.putExtra(getTitleExtraKey(), title)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            context.startActivity(intent)
        }

        fun startFeedback(context: Context) {
            // The path is built from the app's "appid" manifest metadata.
            val url =
                "http://h5.vendor.example/h5app/suggest/${MetaDataUtils.getMetaDataInApp("appid")}/15c689"
            val title = context.getString(R.string.text_feedback)
            startWithUrlAndTitle(context, url, title)
        }

        fun startFunctionGuide(context: Context, language: String) {
            // The language code is inserted as given into the last path segment.
            val url = "http://h5.vendor.example/h5page/trans/help2/${language}"
            val title = context.getString(R.string.text_function_guide)
            startWithUrlAndTitle(context, url, title)
        }

        fun startPrivacyPage(context: Context, language: String) {
            val url =
                "http://h5.vendor.example/h5app/content/${MetaDataUtils.getMetaDataInApp("appid")}/${language}/privacy"
            val title = context.getString(R.string.text_disclaimer)
            startWithUrlAndTitle(context, url, title)
        }

        fun startSubscriptionNotice(context: Context, linkUrl: String) {
            // The page comes from the caller, with the subscription notice string as its title.
            val title = context.getString(R.string.text_vip_sub_notice)
            startWithUrlAndTitle(context, linkUrl, title)
        }
    }
}
