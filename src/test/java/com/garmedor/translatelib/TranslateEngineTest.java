/*
 * Exercises the translation engine against the local server through the same asynchronous call the
 * app uses, waiting on the main looper until the listener fires. The engine's singleton field is
 * cleared by reflection before and after every test. Each test therefore gets a fresh engine bound
 * to that test's application and network state. Failure switches stored through PrefsHelper make
 * the Google or Bing step fail, and the failure reasons the engine stores in preferences are
 * checked after each run.
 */
package com.garmedor.translatelib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.garmedor.translatelib.config.PreferenceUtils2;
import com.garmedor.translatelib.data.TranslateData;
import com.garmedor.translatelib.db.TranslationLanguage;
import com.garmedor.translatelib.task.TranslateProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.List;

/** The engine against the local server (tools/test.sh starts it and sets translate.server). */
@RunWith(RobolectricTestRunner.class)
public class TranslateEngineTest {

    private Context context;

    @Before
    public void setUp() throws Exception {
        // Fails fast with this message when the server property is missing.
        assertFalse("tools/test.sh sets translate.server", System.getProperty("translate.server", "").isEmpty());
        context = RuntimeEnvironment.getApplication();
        // Clearing here as well as after each test keeps an engine left by an earlier test class
        // from leaking in.
        newProcess();
    }

    /** One engine a process: each test's process (application) gets its own, and so do later tests'. */
    @After
    public void newProcess() throws Exception {
        // The private static "instance" field holds the engine; setting it to null makes the next
        // obtain build a new one.
        Field instance = TranslateHelper.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /** Translates like the app's callers do; returns the text handed to the listener. */
    static String[] translate(Context context, String text, String to) throws InterruptedException {
        // Slot 0 marks that the listener ran and slot 1 holds its text, so a null translation can
        // be told apart from no call at all.
        String[] result = new String[2];
        TranslateHelper.Companion.obtain(context).translateAsync(new TranslateData(text, "", to, "test",
                (code, translated) -> { result[0] = "done"; result[1] = translated; }));
        // Idles the looper and sleeps 50 ms per round, up to 600 rounds or about 30 seconds, until
        // the listener has run.
        for (int i = 0; i < 600 && result[0] == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertNotNull("the listener was called", result[0]);
        return result;
    }

    @Test
    public void translatesEnglishToSpanishThroughTheGoogleProtocol() throws Exception {
        assertEquals("hola mundo", translate(context, "Hello world", "es")[1].toLowerCase());
        // A successful Google step leaves no Google failure reason behind.
        assertNull(PreferenceUtils2.INSTANCE.getString(context, "GoogleFaildReason"));
    }

    @Test
    public void aGoogleFailureFallsBackToBingAndABingFailureToo() throws Exception {
        // the test screen's "Google: translate error": the Google step fails, the Bing POST carries it
        PrefsHelper.Companion.saveBoolean(context, "GOOGLE_TRANSLATE_ERROR", true);
        // The Bing fallback yields the same text, and the Google failure is recorded.
        assertEquals("hola mundo", translate(context, "Hello world", "es")[1].toLowerCase());
        assertNotNull(PreferenceUtils2.INSTANCE.getString(context, "GoogleFaildReason"));
        // and "Bing: translate error": the listener gets the failure
        PrefsHelper.Companion.saveBoolean(context, "BING_TRANSLATE_ERROR", true);
        // With both switches on, the listener is still called, but with null text.
        assertNull(translate(context, "Hello world", "es")[1]);
        assertNotNull(PreferenceUtils2.INSTANCE.getString(context, "MicrosoftFaildReason"));
    }

    @Test
    public void aTotalFailureReachesTheListener() throws Exception {
        // no pair into Japanese on either engine
        assertNull(translate(context, "Hello world", "ja")[1]);
        // Even without switches, a pair neither engine knows leaves a Microsoft reason, showing
        // that the fallback was tried.
        assertNotNull(PreferenceUtils2.INSTANCE.getString(context, "MicrosoftFaildReason"));
        // no network
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertNull(translate(context, "Hello world", "es")[1]);
    }

    @Test
    public void theCatalogueIsOrderedByOrderId() {
        List<TranslationLanguage> languages = TranslateProvider.Companion.getSupportedLanguages();
        // Hindi comes first; the loop lets equal order ids sit side by side but never lets them
        // fall.
        assertEquals("hi", languages.get(0).getShorthand());
        for (int i = 1; i < languages.size(); i++) {
            assertTrue(languages.get(i - 1).getOrderId() <= languages.get(i).getOrderId());
        }
    }
}
