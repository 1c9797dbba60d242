/*
 * Feeds Home a remote config from a temporary JSON file, whose path reaches FirebaseRemoteConfig
 * through a system property. It then checks that the update dialog appears with the configured
 * title on a first Home and again on a second. The property is cleared after each test so later
 * tests do not read that file. A second test checks that LinkUtils sends the backup promo URL into
 * the app's web screen.
 */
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

import com.garmedor.translate.feature.main.MMainActivity;
import com.garmedor.translate.feature.webview.KotlinWebViewActivity;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.sljoy.translate.plus.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** Remote config announcing a newer version shows the update dialog on Home, again on a later Home; promo links open in the web screen. */
@RunWith(RobolectricTestRunner.class)
public class UpdateCheckerTest {

    @After
    public void clearConfig() {
        System.clearProperty(FirebaseRemoteConfig.FILE_PROPERTY);
    }

    @Test
    public void newerVersionShowsDialogOnEachHomeStart() throws Exception {
        File config = File.createTempFile("remote", ".json");
        // Every update field sits under ads_config; update_show true together with version 59 is
        // what the test expects to bring up the dialog.
        Files.write(config.toPath(), ("{\"ads_config\":{\"update_show\":true,\"update_version\":59,"
                + "\"update_title\":\"Version 59\",\"update_content\":\"Faster\",\"update_url\":\"com.example.app\"}}")
                .getBytes(StandardCharsets.UTF_8));
        System.setProperty(FirebaseRemoteConfig.FILE_PROPERTY, config.getPath());
        // Home fetches the remote config when created and checks for an update on each resume.
        ActivityController<MMainActivity> first = Robolectric.buildActivity(MMainActivity.class).setup();
        // Lets the config fetch started at creation finish before the resume that checks for an
        // update.
        shadowOf(Looper.getMainLooper()).idle();
        // Pausing and resuming reruns the resume check now that the config has loaded.
        first.pause().resume();
        Dialog dialog = updateDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Version 59", ((TextView) dialog.findViewById(R.id.tv_dialog_title)).getText().toString());

        // Destroying the first Home must dismiss its dialog, and a fresh Home must show a new one.
        first.pause().stop().destroy();
        Robolectric.buildActivity(MMainActivity.class).setup();
        Dialog again = updateDialog();
        assertNotSame(dialog, again);
        assertTrue(again.isShowing());
        assertFalse(dialog.isShowing());
    }

    private static Dialog updateDialog() {
        Dialog found = null;
        // The shown-dialog list keeps dialogs that were dismissed, so the loop keeps the last one
        // holding the title view, the newest update dialog, and returns null when none was shown.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.findViewById(R.id.tv_dialog_title) != null) found = d;
        }
        return found;
    }

    @Test
    public void promoLinkOpensInWebScreen() {
        // A bare Activity is enough, since only the intent it records is checked.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LinkUtils.openLink(activity, UpdateChecker.backupUrl, "1");
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(KotlinWebViewActivity.class.getName(), page.getComponent().getClassName());
        // The URL travels unchanged in the "data_url" extra.
        assertEquals(UpdateChecker.backupUrl, page.getStringExtra("data_url"));
    }
}
