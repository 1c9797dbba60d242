/*
 * Walks the step guide with both permissions granted before the activity is built, pressing the
 * left button twice and the right once and checking the labels after each press. The static
 * helper, shared with PermissionGuidesTest, imitates the system connecting the accessibility
 * service.
 */
package com.garmedor.translate.feature.userguide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accessibilityservice.AccessibilityService;
import android.app.Activity;
import android.widget.Button;

import com.garmedor.translate.service.TextRecognizeService;
import com.sljoy.translate.plus.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSettings;

import java.lang.reflect.Method;

/** The step guide starts at its first step, advances as permissions are granted and finishes with OK. */
@RunWith(RobolectricTestRunner.class)
public class TranslateAppUserGuideActivityTest {

    /** The system's part: it connects the accessibility service once the user turns it on. */
    static void connectAccessibility() throws Exception {
        // Robolectric builds and creates the service but does not connect it; connecting is left
        // to the reflected call below.
        TextRecognizeService service = Robolectric.setupService(TextRecognizeService.class);
        // onServiceConnected is protected on AccessibilityService, so it is reached by reflection
        // and made accessible; invoking it dispatches to the service's own override.
        Method connect = AccessibilityService.class.getDeclaredMethod("onServiceConnected");
        connect.setAccessible(true);
        connect.invoke(service);
    }

    @Test
    public void stepsAdvanceToTheEnd() throws Exception {
        // Both grants exist before creation, so the steps can advance without any further grant
        // during the test.
        ShadowSettings.setCanDrawOverlays(true);
        connectAccessibility();
        Activity activity = Robolectric.buildActivity(TranslateAppUserGuideActivity.class).setup().get();
        Button left = activity.findViewById(R.id.left_btn);
        Button right = activity.findViewById(R.id.right_btn);
        assertEquals(activity.getString(R.string.next_step), left.getText().toString());

        // Each left press moves one step: its label turns to finished, and after the second press
        // the right button offers to start.
        left.performClick();
        assertEquals(activity.getString(R.string.finished), left.getText().toString());
        left.performClick();
        assertEquals(activity.getString(R.string.start_use), right.getText().toString());

        // The last button finishes the guide with RESULT_OK.
        right.performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }
}
