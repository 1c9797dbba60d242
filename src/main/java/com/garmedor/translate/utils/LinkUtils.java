/*
 * Opens links outside or inside the app. openLink picks a route from a flag string: Chrome, the
 * in-app web view activity, or any browser. openInChrome falls back to openInBrowser on any
 * failure, and openInGooglePlay opens a store listing. Failures are logged and swallowed. The
 * intents started here carry FLAG_ACTIVITY_NEW_TASK, so a non-activity context can start them.
 */
package com.garmedor.translate.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.garmedor.translate.feature.webview.KotlinWebViewActivity;
import com.zk.libthirdsdk.utils.Logger;

public class LinkUtils {

    public static void openInChrome(Context context, String url) {
        try {
            Intent browserIntent = new Intent(Intent.ACTION_VIEW);
            if (TextUtils.isEmpty(url)) {
                // An empty URL is replaced with a fixed home address, and the fallback also
                // receives that replacement.
                url = "https://short.example/home";
            }
            browserIntent.setData(Uri.parse(url));
            // Pinning the package makes startActivity throw ActivityNotFoundException when Chrome
            // isn't installed, which leads to the plain-browser fallback.
            browserIntent.setPackage("com.android.chrome");
            browserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(browserIntent);
        } catch (ActivityNotFoundException e) {
            Logger.e("goChromeApp exception1:" + e);
            openInBrowser(context, url);
        } catch (Exception e) {
            Logger.e("goChromeApp exception2:" + e);
            openInBrowser(context, url);
        }
    }

    public static void openInGooglePlay(Context context, String packageName) {
        try {
            Intent gpIntent = new Intent(Intent.ACTION_VIEW);
            // packageName becomes the id of a market URI; if the store app is missing, nothing
            // opens and only a log line is written.
            gpIntent.setData(Uri.parse("market://details?id=" + packageName));
            gpIntent.setPackage("com.android.vending");
            gpIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(gpIntent);
        } catch (ActivityNotFoundException e) {
            Logger.e("goGpScore exception1:" + e.getMessage());
        } catch (Exception e) {
            Logger.e("goGpScore exception2:" + e.getMessage());
        }
    }

    public static void openInBrowser(Context context, String url) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            if (TextUtils.isEmpty(url)) {
                url = "https://short.example/home";
            }
            // With no package set, the system picks any app that handles the URI; if there is
            // none, the error is only logged.
            intent.setData(Uri.parse(url));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Logger.e("goGpScore exception1:" + e);
        } catch (Exception e) {
            Logger.e("goGpScore exception2:" + e);
        }
    }

    public static void openLink(Context context, String route, String needWebview) {
        // Type 2 (any browser) is kept for a null or empty flag.
        int type = 2;
        if (!TextUtils.isEmpty(needWebview)) {
            // "0" is tested first, so a flag containing both digits, such as "10", selects Chrome,
            // and one with neither, such as "yes", selects the browser.
            if (needWebview.contains("0")) {
                type = 0;
            } else if (needWebview.contains("1")) {
                type = 1;
            } else {
                type = 2;
            }
        }
        if (type == 0) {
            openInChrome(context, route);
        } else if (type == 1) {
            try {
                // A failure opening the in-app web view is logged, with no fallback to a browser.
                KotlinWebViewActivity.Companion.startWithUrl(context, route);
            } catch (Exception e) {
                Logger.e("SnapTrans Plus", "yyy===" + e.getMessage());
                e.printStackTrace();
            }
        } else {
            openInBrowser(context, route);
        }
    }
}
