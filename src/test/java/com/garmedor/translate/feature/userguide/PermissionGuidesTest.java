package com.garmedor.translate.feature.userguide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;

import com.sljoy.translate.plus.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;

import java.util.ArrayList;
import java.util.List;

/** The permission guide closes with OK once both permissions are on; the authority guide reports its buttons. */
@RunWith(RobolectricTestRunner.class)
public class PermissionGuidesTest {

    @Test
    public void permissionGuideFinishesOnceBothAreGranted() throws Exception {
        ShadowSettings.setCanDrawOverlays(false);
        Activity activity = Robolectric.buildActivity(PermissionGuideActivity.class).setup().get();
        assertFalse(activity.findViewById(R.id.finish_btn).isEnabled());

        ShadowSettings.setCanDrawOverlays(true);
        TranslateAppUserGuideActivityTest.connectAccessibility();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.findViewById(R.id.finish_btn).isEnabled());
        activity.findViewById(R.id.finish_btn).performClick();
        Dialog tip = ShadowDialog.getLatestDialog();
        tip.findViewById(R.id.btn_my_know).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void authorityGuideReportsButtonsAndSkipCloses() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> calls = new ArrayList<>();
        AuthorityGuideDialogFragment guide = AuthorityGuideDialogFragment.newInstance();
        guide.setListener(new AuthorityGuideDialogFragment.AuthorityGuideListener() {
            public void onJumpOverClicked() { calls.add("skip"); }
            public void onSuspendedClicked() { calls.add("overlay"); }
            public void onBarrierFreeClicked() { calls.add("access"); }
            public void onGuideFinished() { calls.add("done"); }
        });
        guide.show(host.getFragmentManager(), "guide");
        host.getFragmentManager().executePendingTransactions();

        guide.getView().findViewById(R.id.btn_barrier_free).performClick();
        guide.getView().findViewById(R.id.btn_suspended).performClick();
        guide.getView().findViewById(R.id.tv_jump_over).performClick();
        host.getFragmentManager().executePendingTransactions();
        assertEquals(List.of("access", "overlay", "skip"), calls);
        assertFalse(guide.isAdded());
    }
}
