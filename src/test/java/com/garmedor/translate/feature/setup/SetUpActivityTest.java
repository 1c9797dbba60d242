/*
 * Tests the settings screen. The notification row toggles the stored flag and starts or stops the
 * notification service to match. The guide row opens the web page screen with a help URL. A
 * recreated settings screen holds one setup fragment, not two.
 */
package com.garmedor.translate.feature.setup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.garmedor.translate.feature.webview.KotlinWebViewActivity;
import com.garmedor.translate.service.NoficationService;
import com.garmedor.translate.utils.AppSettings;
import com.sljoy.translate.plus.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;

/** Settings: the notification row starts and stops the notification service; the guide row opens its page. */
@RunWith(RobolectricTestRunner.class)
public class SetUpActivityTest {

    @Test
    public void notificationRowSwitchesServiceAndGuideRowOpensPage() {
        SetUpActivity activity = Robolectric.buildActivity(SetUpActivity.class).setup().get();
        ShadowApplication app = shadowOf((Application) RuntimeEnvironment.getApplication());
        // The flag is forced off first, so the first click must switch it on and start the
        // service, and the second must switch it off and stop it.
        AppSettings.INSTANCE.setNotificationEnabled(false);

        activity.findViewById(R.id.layout_app_notify).performClick();
        assertEquals(NoficationService.class.getName(), app.getNextStartedService().getComponent().getClassName());
        assertTrue(AppSettings.INSTANCE.isNotificationEnabled());

        activity.findViewById(R.id.layout_app_notify).performClick();
        assertEquals(NoficationService.class.getName(), app.getNextStoppedService().getComponent().getClassName());
        assertFalse(AppSettings.INSTANCE.isNotificationEnabled());

        activity.findViewById(R.id.layout_function_guide).performClick();
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(KotlinWebViewActivity.class.getName(), page.getComponent().getClassName());
        // Only the URL's path is checked, so the host can differ.
        assertTrue(page.getStringExtra("data_url").contains("/h5page/trans/help2/"));
    }

    @Test
    public void recreatedSettingsHoldOneSetupFragment() {
        // `recreate()` destroys and rebuilds the activity. The fragment manager restores the old
        // fragment, so adding a new one on every create would leave two.
        ActivityController<SetUpActivity> controller = Robolectric.buildActivity(SetUpActivity.class).setup().recreate();
        assertEquals(1, controller.get().getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof SetupFragment).count());
    }
}
