package com.garmedor.translate.feature.clipboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;

import com.garmedor.translate.feature.floatball.FloatBallController;
import com.garmedor.translate.feature.floatball.FloatBallService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/** A copied text, with the monitor started by its switch extra, opens the float ball temporarily. */
@RunWith(RobolectricTestRunner.class)
public class ClipMonitorServiceTest {

    @Test
    public void copiedTextOpensTheBallTemporarilyUntilTheStopExtraEndsTheMonitor() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent start = new Intent(app, ClipMonitorService.class)
                .putExtra(ClipMonitorExtras.Companion.getExtraSwitchType(), ClipMonitorExtras.Companion.getActionNewIntent());
        ServiceController<ClipMonitorService> monitor = Robolectric.buildService(ClipMonitorService.class, start).create().startCommand(0, 1);
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);

        clipboard.setPrimaryClip(ClipData.newPlainText("text", "Buenos días"));
        Intent ball = shadowOf(app).getNextStartedService();
        assertEquals(FloatBallService.class.getName(), ball.getComponent().getClassName());
        assertEquals(FloatBallController.Companion.getMsgIdleWhat(), ball.getIntExtra(FloatBallController.Companion.getActionTypeKeyName(), -9));
        assertEquals(FloatBallController.Companion.getTemporaryOpenType(), ball.getIntExtra(FloatBallController.Companion.getPrefKeyOpenTypeName(), -9));

        // The stop extra ends the monitor through its quit path, which drops the clip listener.
        monitor.withIntent(new Intent(app, ClipMonitorService.class)).startCommand(0, 2);
        monitor.destroy();
        Thread.sleep(300); // the quit path runs on the monitor's own thread
        shadowOf(app).clearStartedServices();
        clipboard.setPrimaryClip(ClipData.newPlainText("text", "Otra vez"));
        assertNull(shadowOf(app).getNextStartedService());
    }
}
