/*
 * Starts the web screen the way the app does, through the companion's startFeedback, then builds
 * the activity from the intent that call recorded, so the extras come from the app's own launcher.
 * It checks the loaded URL, the JS bridge, the chrome client and the height of the top view.
 * Finally it checks that a back press steps back in the web view's history.
 */
package com.garmedor.translate.feature.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.webkit.WebView;

import com.garmedor.translate.feature.webview.jsbridge.WebJsBridge;
import com.garmedor.translate.statusbar.StatusBarUtils;
import com.garmedor.translate.view.HnWebViewWithProgress;
import com.sljoy.translate.plus.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The web screen loads its page (the app id from the manifest), exposes the JS bridge and goes back through its history. */
@RunWith(RobolectricTestRunner.class)
public class KotlinWebViewActivityTest {

    @Test
    public void loadsFeedbackPageWithBridgeAndGoesBack() {
        Application app = RuntimeEnvironment.getApplication();
        // The application serves as context; the shadow records the started intent rather than
        // launching it.
        KotlinWebViewActivity.Companion.startFeedback(app);
        Intent started = shadowOf(app).getNextStartedActivity();
        KotlinWebViewActivity activity = Robolectric.buildActivity(KotlinWebViewActivity.class, started).setup().get();

        WebView web = ((HnWebViewWithProgress) activity.findViewById(R.id.webView)).getWebView();
        // Only the end of the path is checked, so the host can vary with configuration.
        assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("/h5app/suggest/translateplus/15c689"));
        // The bridge must be registered under the name "news".
        assertTrue(shadowOf(web).getJavascriptInterface("news") instanceof WebJsBridge);
        assertTrue(shadowOf(web).getWebChromeClient() instanceof FileChooserChromeClient);
        int bar = StatusBarUtils.getStatusBarHeight(activity); // the top view stands in for the status bar
        assertTrue(bar > 0);
        assertEquals(bar, activity.findViewById(R.id.layout_top_view).getLayoutParams().height);

        web.loadUrl("http://127.0.0.1/next");
        // The shadow keeps no history of its own, so going back is enabled by hand; the back press
        // must then call goBack exactly once.
        shadowOf(web).setCanGoBack(true);
        activity.onBackPressed();
        assertEquals(1, shadowOf(web).getGoBackInvocations());
    }
}
