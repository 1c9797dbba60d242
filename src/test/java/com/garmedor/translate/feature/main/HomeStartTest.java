/*
 * Checks the app's start and home flows under Robolectric. `launch()` starts the manifest's
 * launcher activity and polls for the screen it moves on to. The first test uses it twice: once
 * through the guide, then again to see Home reached directly. The language test drives the real
 * picker through `pickSpanish` and `SearchActivityTest.filterToOneRow`, then reads the labels back
 * with `label`. The float-ball test changes a static flag on `FloatBallController` and restores it
 * in a `finally` block, so the flag never leaks into other tests.
 */
package com.garmedor.translate.feature.main;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.accessibilityservice.AccessibilityService;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import com.garmedor.translate.feature.floatball.FloatBallController;

import com.garmedor.translate.feature.search.SearchActivity;
import com.garmedor.translate.feature.search.SearchActivityTest;
import com.garmedor.translate.feature.userguide.TransitionActivity;
import com.garmedor.translate.service.TextRecognizeService;
import com.garmedor.translate.utils.AppSettings;
import com.sljoy.translate.plus.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowSettings;

import java.lang.reflect.Method;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeStartTest {
    /**
     * Robolectric's application. `shadowOf(app)` sees activity starts made from any activity in
     * the test, so both the guide's and the splash's starts land in its queue.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** Job 1: the launcher goes through TransitionActivity on a first run, straight home later. */
    @Test
    public void launcherReachesHomeThroughTransitionOnlyOnFirstRun() throws Exception {
        // On the first call nothing has marked the guide as done, so the launcher's next screen is
        // the transition guide.
        Intent transition = launch();
        assertEquals(TransitionActivity.class.getName(), transition.getComponent().getClassName());
        // The guide is built from the very intent the launcher sent, so any extras the launcher
        // added reach it.
        Activity guide = Robolectric.buildActivity(TransitionActivity.class, transition).setup().get();
        // Clicking both guide buttons in this order is the path that ends in Home. The assertion
        // below takes Home from the application's queue, because the guide started it.
        guide.findViewById(R.id.start_use_btn).performClick();
        guide.findViewById(R.id.btn_set_lang).performClick();
        assertEquals(MMainActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // The earlier `getNextStartedActivity` calls drained the queue. The intent read here
        // therefore comes from this second launch, which, after the guide has run, must go
        // straight to Home.
        assertEquals(MMainActivity.class.getName(), launch().getComponent().getClassName());
    }

    /** Job 2: Home picks the target language through the picker and swaps the two. */
    @Test
    public void homePicksSpanishAndSwaps() throws Exception {
        ActivityController<MMainActivity> controller = Robolectric.buildActivity(MMainActivity.class).setup();
        MMainActivity home = controller.get();
        home.findViewById(R.id.translated_language).performClick();
        Intent pick = shadowOf(home).getNextStartedActivity();
        // The picker runs for real in `pickSpanish`, and its result intent is handed back to Home
        // as if the picker had finished.
        shadowOf(home).receiveResult(pick, Activity.RESULT_OK, pickSpanish(pick));
        assertEquals("es", AppSettings.getTranslatedLang());
        assertEquals("Spanish", label(home, R.id.translated_language));

        // The swap arrow must exchange both the visible labels and the two stored codes: en/es
        // becomes es/en.
        home.findViewById(R.id.iv_change_arrow).performClick();
        assertEquals("Spanish", label(home, R.id.detection_language));
        assertEquals("English", label(home, R.id.translated_language));
        assertEquals("es", AppSettings.getDetectionLang());
        assertEquals("en", AppSettings.getTranslatedLang());
        // Pausing and resuming re-runs Home's resume path. The labels are checked again so that a
        // refresh from settings still puts Spanish on the detection side.
        controller.pause().resume(); // coming back keeps each label on its own side
        assertEquals("Spanish", label(home, R.id.detection_language));
        assertEquals("English", label(home, R.id.translated_language));

        // "Translate from" opens the picker on its own side's language
        home.findViewById(R.id.detection_language).performClick();
        SearchActivity picker = Robolectric.buildActivity(SearchActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        ViewPager pager = picker.findViewById(R.id.viewPager);
        // The picker opened from the detection label must start on the page holding Spanish, the
        // language now stored for that side.
        assertEquals("Spanish", pager.getAdapter().getPageTitle(pager.getCurrentItem()).toString());
    }

    /** With both permissions Home shows the ball as it is; once destroyed, the ball's broadcasts pass it by. */
    @Test
    public void homeShowsTheBallAsItIsAndLetsGoOfItsReceiver() throws Exception {
        // Both conditions for showing the ball are set up before Home exists: the overlay
        // permission is granted and the accessibility service is connected.
        ShadowSettings.setCanDrawOverlays(true);
        ServiceController<TextRecognizeService> a11y = Robolectric.buildService(TextRecognizeService.class).create();
        // `onServiceConnected` is protected on `AccessibilityService`, so it is reached through
        // reflection and made accessible before it is invoked.
        Method connect = AccessibilityService.class.getDeclaredMethod("onServiceConnected");
        connect.setAccessible(true);
        connect.invoke(a11y.get());
        // The flag is read rather than assumed, so the test expects whatever state the ball is in.
        // It is restored in `finally` because it is static and shared with other tests.
        boolean on = FloatBallController.Companion.isSwitchedOnFlag();
        try {
            ActivityController<MMainActivity> controller = Robolectric.buildActivity(MMainActivity.class).setup();
            View ball = controller.get().findViewById(R.id.iv_ball_tf);
            // The ball's tag mirrors the flag, so Home shows the ball as it is.
            assertEquals(on, ball.getTag());

            // After destroy the flag is flipped and the status broadcast is sent synchronously. An
            // unchanged tag shows that Home's receiver no longer gets the broadcast.
            controller.pause().stop().destroy();
            FloatBallController.Companion.setSwitchedOnFlag(!on);
            LocalBroadcastManager.getInstance(app).sendBroadcastSync(new Intent(MMainActivity.Companion.getChangeFloatBallStatusAction()));
            assertEquals(on, ball.getTag());
        } finally {
            FloatBallController.Companion.setSwitchedOnFlag(on);
            a11y.unbind();
        }
    }

    /** Starts the manifest's launcher activity and returns the screen it moves on to. */
    private Intent launch() throws InterruptedException {
        // Resolves the launcher through the package manager, so the test follows whatever the
        // manifest declares rather than a fixed class.
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Robolectric.buildActivity(splashClass(launcher), launcher).setup();
        Intent next = null;
        // Polls up to 10 rounds. Each round sleeps 100 ms of real time for background work, then
        // advances the main looper 1 s of virtual time for posted delays. This covers a splash
        // that waits up to about 10 virtual seconds, and returns null if nothing is started by
        // then.
        for (int i = 0; i < 10 && next == null; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            next = shadowOf(app).getNextStartedActivity();
        }
        return next;
    }

    @SuppressWarnings("unchecked")
    private static Class<Activity> splashClass(Intent launcher) {
        try {
            return (Class<Activity>) Class.forName(launcher.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The picker as the user runs it: filter "spa", tap the one row; returns its result. */
    private static Intent pickSpanish(Intent pick) throws InterruptedException {
        // `visible()` attaches and lays out the picker, so its pager fragment and list exist
        // before filtering.
        SearchActivity picker = Robolectric.buildActivity(SearchActivity.class, pick).setup().visible().get();
        SearchActivityTest.filterToOneRow(picker, "spa").performClick();
        return shadowOf(picker).getResultIntent();
    }

    /**
     * Casts the view to `TextView` and returns its current text as a plain string.
     */
    private static String label(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
