/*
 * Drives the text translation screen in Robolectric against a live local translation server. Each
 * test builds the activity and picks a target language by feeding back the search picker's result.
 * It then types text and polls the result view until the expected lowercase text shows. The
 * polling helper runs the main looper between sleeps, so that work posted back to the main thread
 * can land. The swap step depends on the earlier picks, since the captions after the swap name the
 * target chosen last.
 */
package com.garmedor.translate.feature.translation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.garmedor.translate.data.LanguageObject;
import com.garmedor.translate.feature.search.SearchActivity;
import com.garmedor.translate.utils.AppSettings;
import com.sljoy.translate.plus.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** The text screen against the local server (tools/test.sh starts it and sets translate.server). */
@RunWith(RobolectricTestRunner.class)
public class TranslationActivityTest {

    private TranslationActivity activity;
    private TextView result;

    @Before
    public void setUp() {
        // Fails fast, before anything is built, when the server property is absent or empty, so a
        // missing server gives this message rather than a timeout in waitFor.
        assertFalse("tools/test.sh sets translate.server", System.getProperty("translate.server", "").isEmpty());
        // Set before the activity is built so the screen starts with English as its source side,
        // which the typed "Hello world" relies on.
        AppSettings.setDetectionLang("en");
        activity = Robolectric.buildActivity(TranslationActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), TranslationActivity.class)).setup().get();
        // The view that waitFor polls.
        result = activity.findViewById(R.id.translation_language_s);
    }

    /** Picks the target side's language the way the picker hands it back. */
    private void pickTarget(String code) {
        // The click must start SearchActivity for a result; the shadow records that start instead
        // of launching the picker.
        activity.findViewById(R.id.translated_language).performClick();
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(SearchActivity.class.getName(), started.intent.getComponent().getClassName());
        // Hands back the picker's answer with the recorded request intent, index 0 and the
        // language looked up by its short code in the shared map, so the activity's result path
        // runs as after a real pick.
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK,
                new Intent().putExtra("index", 0).putExtra("lang", LanguageObject.INSTANCE.getLanguageMapShort().get(code)));
    }

    private void waitFor(String expected) throws InterruptedException {
        // Polls up to 600 times with 50 ms sleeps, about 30 seconds, comparing against the
        // lowercased text, and stops as soon as it matches.
        for (int i = 0; i < 600 && !expected.equals(result.getText().toString().toLowerCase()); i++) {
            // Runs tasks posted to the main looper, such as the callback that writes the
            // translation, which would otherwise stay queued.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // Repeats the comparison after the loop so a timeout fails showing both expected and
        // actual text.
        assertEquals(expected, result.getText().toString().toLowerCase());
    }

    @Test
    public void typedTextIsTranslatedAnUnsupportedPairShowsTheInputAndTheSwapMovesTheCaption() throws Exception {
        pickTarget("es");
        ((EditText) activity.findViewById(R.id.edit_translation_language)).setText("Hello world");
        waitFor("hola mundo");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.iv_translation_copy).getVisibility());
        pickTarget("ja");  // the server has no pair into Japanese: the input stands
        waitFor("hello world");

        activity.findViewById(R.id.iv_clear).performClick();
        // With "" expected, the wait ends as soon as the result view is empty.
        waitFor("");
        // Idles the looper for about a further second (20 rounds of 50 ms) so that work posted
        // after the text emptied can run before the icons are checked.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.iv_translation_copy).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.iv_translation_play).getVisibility());

        // the swap arrow: the caption over the input names the new source side
        activity.findViewById(R.id.iv_change_arrow).performClick();
        // Both labels read Japanese, the target picked last.
        assertEquals("Japanese", ((TextView) activity.findViewById(R.id.detection_language)).getText().toString());
        assertEquals("Japanese", ((TextView) activity.findViewById(R.id.tv_translation_language)).getText().toString());
    }
}
