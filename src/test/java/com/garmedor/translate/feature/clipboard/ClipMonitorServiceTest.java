package com.garmedor.translate.feature.clipboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;

import com.garmedor.translate.cache.TranslateConstants;
import com.garmedor.translate.feature.floatball.FloatBallController;
import com.garmedor.translate.feature.floatball.FloatBallService;
import com.garmedor.translate.feature.floatball.FloatBallView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;

/** A copied text, with the monitor started by its switch extra, opens the float ball temporarily. */
@RunWith(RobolectricTestRunner.class)
public class ClipMonitorServiceTest {

    private static FloatBallView ball(Application app) {
        ShadowWindowManagerImpl windows = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
        for (View view : windows.getViews()) {
            if (view instanceof FloatBallView) return (FloatBallView) view;
        }
        return null;
    }

    @Test
    public void copiedTextBringsTheBallUpInItsClipboardStateUntilTheStopExtraEndsTheMonitor() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShadowSettings.setCanDrawOverlays(true); // the user's part: the overlay permission is granted
        Intent start = new Intent(app, ClipMonitorService.class)
                .putExtra(ClipMonitorExtras.Companion.getExtraSwitchType(), ClipMonitorExtras.Companion.getActionNewIntent());
        ServiceController<ClipMonitorService> monitor = Robolectric.buildService(ClipMonitorService.class, start).create().startCommand(0, 1);
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);

        clipboard.setPrimaryClip(ClipData.newPlainText("text", "Buenos días"));
        Intent open = shadowOf(app).getNextStartedService();
        assertEquals(FloatBallService.class.getName(), open.getComponent().getClassName());
        // The system's part: it hands the intent to the ball service, which shows the ball in its clipboard state.
        ServiceController<FloatBallService> ballService = Robolectric.buildService(FloatBallService.class, open).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(TranslateConstants.Companion.getCLIPBOARD(), ball(app).getFloatBallState());

        // The temporary open auto-hides: the ball service is asked to take the ball down.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(TranslateConstants.Companion.hideDelay()));
        Intent hide = shadowOf(app).getNextStartedService();
        assertEquals(FloatBallController.Companion.getMsgRemoveBallWhat(), hide.getIntExtra(FloatBallController.Companion.getActionTypeKeyName(), -9));
        ballService.withIntent(hide).startCommand(0, 2).destroy();
        assertNull(ball(app));

        // The stop extra ends the monitor through its quit path, which drops the clip listener.
        monitor.withIntent(new Intent(app, ClipMonitorService.class)).startCommand(0, 2);
        monitor.destroy();
        Thread.sleep(300); // the quit path runs on the monitor's own thread
        shadowOf(app).clearStartedServices();
        clipboard.setPrimaryClip(ClipData.newPlainText("text", "Otra vez"));
        assertNull(shadowOf(app).getNextStartedService());
    }
}
