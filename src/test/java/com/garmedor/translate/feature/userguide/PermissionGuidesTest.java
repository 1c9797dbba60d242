/*
 * Checks the permission guide screens. Robolectric's settings shadow stands in for the overlay
 * permission, and a reflected onServiceConnected call stands in for the accessibility grant. The
 * first test watches the finish button become enabled once both grants exist. The other two build
 * Home, whose fragment manager holds the authority guide under Home's simple class name, and
 * follow that tag as the guide gives way to the teaching dialog. Each test turns the overlay flag
 * off before building its activity.
 */
package com.garmedor.translate.feature.userguide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;

import com.garmedor.translate.feature.main.MMainActivity;
import com.sljoy.translate.plus.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;

import java.time.Duration;

/** The permission guide closes with OK once both permissions are on; Home's authority guide opens the settings and skips to the teaching dialog. */
@RunWith(RobolectricTestRunner.class)
public class PermissionGuidesTest {

    @Test
    public void permissionGuideFinishesOnceBothAreGranted() throws Exception {
        // With the overlay permission off, the finish button starts disabled.
        ShadowSettings.setCanDrawOverlays(false);
        Activity activity = Robolectric.buildActivity(PermissionGuideActivity.class).setup().get();
        assertFalse(activity.findViewById(R.id.finish_btn).isEnabled());

        ShadowSettings.setCanDrawOverlays(true);
        // Uses the helper in TranslateAppUserGuideActivityTest to imitate the service connecting;
        // the idle below lets whatever the guide posts in response run.
        TranslateAppUserGuideActivityTest.connectAccessibility();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.findViewById(R.id.finish_btn).isEnabled());
        // The click shows a tip dialog rather than finishing at once; the tip's confirm button is
        // what finishes with RESULT_OK.
        activity.findViewById(R.id.finish_btn).performClick();
        Dialog tip = ShadowDialog.getLatestDialog();
        tip.findViewById(R.id.btn_my_know).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void homeOpensAuthorityGuideWhoseButtonsLeadOn() {
        ShadowSettings.setCanDrawOverlays(false);
        MMainActivity home = Robolectric.buildActivity(MMainActivity.class).setup().get();
        // Commits the guide fragment that Home adds during setup so that the tag lookup finds it.
        home.getFragmentManager().executePendingTransactions();
        String tag = MMainActivity.class.getSimpleName();
        AuthorityGuideDialogFragment guide = (AuthorityGuideDialogFragment) home.getFragmentManager().findFragmentByTag(tag);
        // Drops the activities Home started during setup, so the following getNextStartedActivity
        // calls see only what the guide's buttons start.
        shadowOf(home).clearNextStartedActivities();

        guide.getView().findViewById(R.id.btn_suspended).performClick();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadowOf(home).getNextStartedActivity().getAction());
        guide.getView().findViewById(R.id.btn_barrier_free).performClick();
        // the latest started comes first: the hint over the accessibility settings
        assertEquals(AccessPermissionGuideActivity.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        // The second call yields the earlier start, the accessibility settings lying under the
        // hint screen.
        assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS, shadowOf(home).getNextStartedActivity().getAction());

        // Skipping replaces the guide with the teaching dialog under the same tag, checked once
        // pending transactions are committed.
        guide.getView().findViewById(R.id.tv_jump_over).performClick();
        home.getFragmentManager().executePendingTransactions();
        assertFalse(guide.isAdded());
        assertTrue(home.getFragmentManager().findFragmentByTag(tag) instanceof TeachingDialogFragment);
    }

    @Test
    public void authorityGuideLeftRightAfterBothGrantsClosesWhenHomeIsBack() throws Exception {
        ShadowSettings.setCanDrawOverlays(false);
        ActivityController<MMainActivity> home = Robolectric.buildActivity(MMainActivity.class).setup();
        String tag = MMainActivity.class.getSimpleName();
        home.get().getFragmentManager().executePendingTransactions();
        AuthorityGuideDialogFragment guide = (AuthorityGuideDialogFragment) home.get().getFragmentManager().findFragmentByTag(tag);
        ShadowSettings.setCanDrawOverlays(true);
        TranslateAppUserGuideActivityTest.connectAccessibility();

        home.pause().resume(); // back from the settings with both on, then off again within the second
        home.pause().saveInstanceState(new Bundle()).stop();
        // Two seconds pass while Home is stopped, yet the guide must stay; it is expected to close
        // only once Home is resumed again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(guide.isAdded());

        // After restart and resume plus two more seconds, the outcome matches pressing skip: the
        // guide is gone and the teaching dialog holds the tag.
        home.restart().resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        home.get().getFragmentManager().executePendingTransactions();
        assertFalse(guide.isAdded());
        assertTrue(home.get().getFragmentManager().findFragmentByTag(tag) instanceof TeachingDialogFragment);
    }
}
