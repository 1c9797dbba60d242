/*
 * A WebView that configures itself in every constructor, turning on JavaScript, DOM storage,
 * databases, file access and a wide viewport in overview mode. It exposes an object to page
 * scripts as "android", and each string a script passes to its call method goes to the JsListener
 * set through setJstoAndroidListener.
 */
package com.garmedor.translate.view;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;

public class XWebView extends WebView {

    private WebSettings settings;
    private JsListener jsListener;

    public XWebView(Context context) {
        super(context);
        initSettings();
    }

    public XWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initSettings();
    }

    public XWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initSettings();
    }

    public void setJstoAndroidListener(JsListener jsListener) {
        this.jsListener = jsListener;
    }

    private void initSettings() {
        settings = getSettings();
        // Scripts reach the bridge under the name "android" once a page loads after this
        // registration.
        addJavascriptInterface(new JsBridge(), "android");
        settings.setDefaultTextEncodingName("UTF-8");
        settings.setUseWideViewPort(false);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setJavaScriptEnabled(true);
        settings.setAllowFileAccess(true);
        // 是否支持放大、缩小
        settings.setSupportZoom(false);

        // The application-cache settings are applied only below API 33 (TIRAMISU), where
        // WebSettings no longer has them.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) settings.setAppCacheEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setDatabaseEnabled(true);
        settings.setDomStorageEnabled(true);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) settings.setAppCachePath(getContext().getCacheDir().getAbsolutePath());
        settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        settings.setUseWideViewPort(true);
        // 自动缩放
        settings.setLoadWithOverviewMode(true);
        settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        settings.setNeedInitialFocus(true);
        // On KitKat (API 19) and later images load automatically; on older versions they do not.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //自动加载图片
            settings.setLoadsImagesAutomatically(true);
        } else {
            //禁止加载图片
            settings.setLoadsImagesAutomatically(false);
        }
    }

    // 网页内容向安卓提供的接口
    private class JsBridge {
        @JavascriptInterface
        public void call(String data) {
            // Messages that arrive before a listener is set are dropped.
            if (jsListener != null) {
                jsListener.onJsMessage(data);
            }
        }
    }

    public interface JsListener {
        void onJsMessage(String json);
    }
}
