/*
 * Handles file-upload requests from pages in a WebView. onShowFileChooser keeps the page's
 * callback and launches a system chooser wrapping an ACTION_GET_CONTENT intent for any openable
 * file, under request code 4104. The hosting activity must pass its results to handleFileResult,
 * which answers the stored callback with the picked Uri (or an empty result on cancel) and then
 * clears it. The other overrides only call through to WebChromeClient.
 */
package com.garmedor.translate.feature.webview;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Message;
import android.text.TextUtils;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import java.io.File;

public class FileChooserChromeClient extends WebChromeClient {
    private Activity activity;
    /**
     * Single-Uri callback; handleFileResult answers it with a file Uri when the picked content
     * resolves to an existing file path.
     */
    private ValueCallback<Uri> uploadMessage;
    /**
     * Pending multi-Uri callback from onShowFileChooser; it is non-null only between a chooser
     * launch and its result.
     */
    private ValueCallback<Uri[]> filePathCallbacks;

    public FileChooserChromeClient(KotlinWebViewActivity activity) {
        this.activity = activity;
    }

    public void openFileChooser() {
        Intent chooseFile = new Intent(Intent.ACTION_GET_CONTENT);
        chooseFile.addCategory(Intent.CATEGORY_OPENABLE);
        // Any MIME type is accepted, and CATEGORY_OPENABLE limits results to content that can be
        // opened as a stream.
        chooseFile.setType("*/*");
        Intent chooser = createChooserIntent(buildEmptyIntent());
        chooser.putExtra(Intent.EXTRA_INTENT, chooseFile);
        // 4104 is the request code handleFileResult checks; the activity, not this client,
        // receives the result.
        activity.startActivityForResult(chooser, 4104);

    }

    @Override
    public void onCloseWindow(WebView window) {
        super.onCloseWindow(window);
    }

    @Override
    public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
        return super.onCreateWindow(view, isDialog, isUserGesture, resultMsg);
    }

    @Override
    public boolean onJsBeforeUnload(WebView view, String url, String message, JsResult result) {
        return super.onJsBeforeUnload(view, url, message, result);
    }

    @Override
    public void onReceivedIcon(WebView view, Bitmap icon) {
        super.onReceivedIcon(view, icon);
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
    }

    @Override
    public void onRequestFocus(WebView view) {
        super.onRequestFocus(view);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public boolean onShowFileChooser(WebView webView,
                                     ValueCallback<Uri[]> filePathCallback,
                                     WebChromeClient.FileChooserParams fileChooserParams) {
        // A previous request still waiting is answered with null first, so the page is not left
        // with an unanswered callback when a new chooser opens.
        if (filePathCallbacks != null) {
            filePathCallbacks.onReceiveValue(null);
            filePathCallbacks = null;
        }
        filePathCallbacks = filePathCallback;
        openFileChooser();
        // Returning true tells the WebView that this client will invoke filePathCallback itself.
        return true;
    }

    private Intent createChooserIntent(Intent... intents) {
        Intent chooser = new Intent(Intent.ACTION_CHOOSER);
        chooser.putExtra(Intent.EXTRA_TITLE, "选择文件");
        return chooser;
    }

    private Intent buildEmptyIntent() {
        return null;
    }

    public void handleFileResult(int requestCode,
                                 int resultCode,
                                 Intent data) {
        // Results for other request codes are ignored, and so is a result that arrives with no
        // pending callback for this SDK level.
        if (requestCode == 4104) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                if (filePathCallbacks == null)
                    return;
            } else {
                if (uploadMessage == null)
                    return;
            }

            // A cancelled pick or missing data yields null; for example, RESULT_CANCELED gives
            // null even when data is present.
            Uri result = data == null || resultCode != Activity.RESULT_OK
                    ? null
                    : data.getData();

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                if (result != null) {
                    filePathCallbacks.onReceiveValue(new Uri[]{result});
                } else {
                    // On newer SDKs a null result is sent as an empty array rather than as null.
                    filePathCallbacks.onReceiveValue(new Uri[]{});
                }
                // Cleared so that the next onShowFileChooser does not answer an already answered
                // callback again.
                filePathCallbacks = null;
            } else {
                if (result != null){
                    // On older SDKs the callback gets a file Uri when the content Uri maps to an
                    // existing path; otherwise the original Uri, or null, is passed on.
                    String path = UriPathUtils.getPath(activity, result);
                    if (!TextUtils.isEmpty(path)) {
                        File F = new File(path);
                        if (F.exists()) {
                            result = Uri.fromFile(F);
                        }
                    }
                }
                uploadMessage.onReceiveValue(result);
                uploadMessage = null;
            }
        }
    }
}
