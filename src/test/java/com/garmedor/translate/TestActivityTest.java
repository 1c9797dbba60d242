/*
 * A Robolectric test that clicks the google_btn6 switch on the test screen and reads the "test"
 * preferences back.
 */
package com.garmedor.translate;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.Switch;

import com.sljoy.translate.plus.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The test screen's switches write the engine's error flags into the "test" preferences. */
@RunWith(RobolectricTestRunner.class)
public class TestActivityTest {

    @Test
    public void switchWritesItsFlag() {
        TestActivity activity = Robolectric.buildActivity(TestActivity.class).setup().get();
        SharedPreferences test = activity.getSharedPreferences("test", Context.MODE_PRIVATE);
        // Asking with default true and expecting false shows the flag is already written as false
        // after setup, not merely absent.
        assertFalse(test.getBoolean("GOOGLE_TRANSLATE_ERROR", true));

        ((Switch) activity.findViewById(R.id.google_btn6)).performClick();
        assertTrue(test.getBoolean("GOOGLE_TRANSLATE_ERROR", false));
        // Confirms the click touches only its own flag.
        assertFalse(test.getBoolean("BING_TRANSLATE_ERROR", true));
    }
}
