/*
 * Exposes methods to JavaScript in a WebView through @JavascriptInterface. pmap_closepage finishes
 * the activity given to the constructor. pmap_getutoken returns the text form of a new
 * JsonResponse, and pmap_userinfo returns an empty string. The WebView calls these methods on a
 * background thread, not the main thread.
 */
package com.garmedor.translate.feature.webview.jsbridge;

import android.app.Activity;
import android.webkit.JavascriptInterface;

import app.response.JsonResponse;

public class WebJsBridge implements WebJsInterface {
    private final Activity activity;

    public WebJsBridge(Activity activity) {
        this.activity = activity;
    }

    @JavascriptInterface
    public void pmap_loginpage() {

    }

    @JavascriptInterface
    public void pmap_closepage() {
        activity.finish();
    }

    @JavascriptInterface
    public String pmap_getutoken() {
        // No field of the JsonResponse is set here, so the page gets whatever its default toString
        // yields.
        return new JsonResponse().toString();
    }

   @JavascriptInterface
   public String pmap_userinfo() {
     return "";
   }

    @JavascriptInterface
    public void pmap_sharepage(boolean showTitle, String title, String content, String url, String imgUrl) {
    }

    @JavascriptInterface
    public void pmap_share(String title, String content, String url, String imgUrl) {

    }

    @JavascriptInterface
    public void pmap_openkefu() {

    }

    @JavascriptInterface
    public void pmap_hidetop() {

    }

    @JavascriptInterface
    public void pmap_navigation(int mode, String name, double latitude, double longitude, String loctype) {

    }

    @JavascriptInterface
    public void pmap_uph5statistic(String eventName, String eventData) {

    }

}
