/*
 * Tests speech translation. With en→es stored, the screen starts the system recognizer as soon as
 * it is set up. The test answers with "Hello world", then waits for the screen to show the source
 * text and its Spanish translation.
 */
package com.garmedor.translate.feature.sound;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.speech.RecognizerIntent;
import android.widget.TextView;

import com.garmedor.translate.utils.AppSettings;
import com.sljoy.translate.plus.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;

/** Speech recognised by the system's recognizer is translated through the local server. */
@RunWith(RobolectricTestRunner.class)
public class SoundTransActivityTest {

    @Test
    public void recognisedHelloWorldIsShownTranslated() throws Exception {
        AppSettings.INSTANCE.setDetectionLang("en");
        AppSettings.INSTANCE.setTranslatedLang("es");
        SoundTransActivity activity = Robolectric.buildActivity(SoundTransActivity.class).setup().get();
        // The screen must start recognition by itself during setup, so the first activity started
        // for a result is the recognizer.
        ShadowActivity.IntentForResult speech = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, speech.intent.getAction());

        // The recognizer's part: it answers with what it heard.
        Intent heard = new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS,
                new ArrayList<>(Collections.singletonList("Hello world")));
        shadowOf(activity).receiveResult(speech.intent, Activity.RESULT_OK, heard);
        TextView result = activity.findViewById(R.id.tv_sound_result);
        // The translation arrives asynchronously. The test waits up to 300 rounds, each advancing
        // the main looper by 50 ms of virtual time and sleeping 20 ms of real time, until the
        // result view has text.
        for (int i = 0; i < 300 && result.getText().length() == 0; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        assertEquals("Hello world", ((TextView) activity.findViewById(R.id.tv_sound_source)).getText().toString());
        assertEquals("hola mundo", result.getText().toString().toLowerCase());
    }
}
