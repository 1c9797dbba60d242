/*
 * Runs the translation library's demo activity against the local server. A shared helper types
 * Spanish text, presses translate and polls until the result view is non-empty. Then play is
 * pressed while Robolectric's media player shadow records each data source. The online test checks
 * the speech file written to the cache directory, its WAV header, and that a second play reuses
 * the file. The offline test removes the network before building the activity and expects the
 * failure text and no playback.
 */
package com.garmedor.translatelib.demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.garmedor.translatelib.R;
import com.garmedor.translatelib.TranslateHelper;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** The library's demo screen translates its text field (into English) and plays it, through the local server. */
@RunWith(RobolectricTestRunner.class)
public class MainActivity2Test {

    /** Each test's process gets its own engine (with that test's network), as in TranslateEngineTest. */
    @Before
    @After
    public void newProcess() throws Exception {
        // Nulling the singleton makes the next obtain build an engine under this test's network
        // state, which the offline test needs because it cuts the network before the activity
        // exists.
        Field instance = TranslateHelper.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @Test
    public void translatesItsTextFieldAndPlaysTheResult() throws Exception {
        // Only the online test needs the server, so only it checks the property.
        assertFalse("tools/test.sh sets translate.server", System.getProperty("translate.server", "").isEmpty());
        MainActivity2 activity = Robolectric.buildActivity(MainActivity2.class).setup().get();
        TextView result = translateHolaMundo(activity);
        assertEquals("hello world", result.getText().toString().toLowerCase());

        // play: the library writes the sentence's speech to a file, the player is given its path
        List<DataSource> played = new ArrayList<>();
        // The provider is called when the player is given a data source, so recording it there
        // shows which path was played; the MediaInfo reports a 1000 ms duration and no preparation
        // delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> { played.add(source); return new ShadowMediaPlayer.MediaInfo(1000, 0); });
        activity.findViewById(R.id.play_btn).performClick();
        // Waits, up to about 30 seconds, until the first data source reaches the player.
        for (int i = 0; i < 600 && played.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // Counts only cache files whose names start with "speech"; exactly one must exist.
        File[] speech = activity.getCacheDir().listFiles((dir, name) -> name.startsWith("speech"));
        assertEquals(1, speech.length);
        // A WAV file carries "RIFF" in bytes 0 to 3 and "WAVE" in bytes 8 to 11; bytes 4 to 7 hold
        // a size and are not checked.
        byte[] header = Arrays.copyOf(Files.readAllBytes(speech[0].toPath()), 12);
        assertEquals("RIFF", new String(header, 0, 4, StandardCharsets.US_ASCII));
        assertEquals("WAVE", new String(header, 8, 4, StandardCharsets.US_ASCII));
        // More than 1000 bytes means audio follows the header, not a header alone.
        assertTrue(speech[0].length() > 1000);
        assertEquals(DataSource.toDataSource(speech[0].getPath()), played.get(0));
        // a second play reuses the file
        int plays = played.size();
        // Only one idle follows this click, so the second play must reach the player without
        // waiting on the network.
        activity.findViewById(R.id.play_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(played.size() > plays);
        assertEquals(DataSource.toDataSource(speech[0].getPath()), played.get(played.size() - 1));
        assertEquals(1, activity.getCacheDir().listFiles((dir, name) -> name.startsWith("speech")).length);
    }

    @Test
    public void offlineTheTranslationFailsAndPlayHasNothingToPlay() throws Exception {
        // The network goes before the activity is built, and so before the engine is obtained.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        MainActivity2 activity = Robolectric.buildActivity(MainActivity2.class).setup().get();
        TextView result = translateHolaMundo(activity);
        // The failure text also ends the helper's wait, since the view is then non-empty.
        assertEquals(activity.getString(R.string.no_translate_result), result.getText().toString());

        List<DataSource> played = new ArrayList<>();
        ShadowMediaPlayer.setMediaInfoProvider(source -> { played.add(source); return new ShadowMediaPlayer.MediaInfo(1000, 0); });
        Button play = activity.findViewById(R.id.play_btn);
        play.performClick();
        // The i == 0 test forces at least one idle round even while the button is still enabled;
        // after that the loop waits until play is enabled again.
        for (int i = 0; i < 600 && (i == 0 || !play.isEnabled()); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue(play.isEnabled());
        // With nothing translated, no data source ever reached the player.
        assertTrue(played.isEmpty());
    }

    /** Types "Hola mundo" into the demo, presses translate and waits for the result field. */
    private static TextView translateHolaMundo(MainActivity2 activity) throws InterruptedException {
        ((EditText) activity.findViewById(R.id.translate_et)).setText("Hola mundo");
        activity.findViewById(R.id.translate_btn).performClick();
        TextView result = activity.findViewById(R.id.translate_result_tv);
        // Ends on any non-empty text, success or failure message alike, so each caller checks
        // which one arrived.
        for (int i = 0; i < 600 && result.getText().length() == 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        return result;
    }
}
