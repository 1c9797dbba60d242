package com.garmedor.translate.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.garmedor.translate.feature.webview.KotlinWebViewActivity;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.sljoy.translate.plus.R;
import com.zk.libthirdsdk.utils.FirebaseRemoteManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** Remote config announcing a newer version shows the update dialog, again on a later screen; promo links open in the web screen. */
@RunWith(RobolectricTestRunner.class)
public class UpdateCheckerTest {

    @After
    public void clearConfig() {
        System.clearProperty(FirebaseRemoteConfig.FILE_PROPERTY);
    }

    @Test
    public void newerVersionShowsDialogOnEachScreen() throws Exception {
        File config = File.createTempFile("remote", ".json");
        Files.write(config.toPath(), ("{\"ads_config\":{\"update_show\":true,\"update_version\":59,"
                + "\"update_title\":\"Version 59\",\"update_content\":\"Faster\",\"update_url\":\"com.example.app\"}}")
                .getBytes(StandardCharsets.UTF_8));
        System.setProperty(FirebaseRemoteConfig.FILE_PROPERTY, config.getPath());
        Activity first = Robolectric.buildActivity(Activity.class).setup().get();
        FirebaseRemoteManager.firebaseRemoteConfig(first);
        shadowOf(Looper.getMainLooper()).idle();

        UpdateChecker.checkUpdate(first);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Version 59", ((TextView) dialog.findViewById(R.id.tv_dialog_title)).getText().toString());

        first.finish();
        Activity second = Robolectric.buildActivity(Activity.class).setup().get();
        UpdateChecker.checkUpdate(second);
        Dialog again = ShadowDialog.getLatestDialog();
        assertNotSame(dialog, again);
        assertTrue(again.isShowing());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void promoLinkOpensInWebScreen() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LinkUtils.openLink(activity, UpdateChecker.backupUrl, "1");
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(KotlinWebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(UpdateChecker.backupUrl, page.getStringExtra("data_url"));
    }
}
