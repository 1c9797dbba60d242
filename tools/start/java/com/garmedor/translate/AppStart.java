package com.garmedor.translate;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garmedor.translate.feature.main.MMainActivity;
import com.garmedor.translate.feature.userguide.TransitionActivity;
import com.sljoy.translate.plus.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start runner of tools/start.sh (not a test): Robolectric, the Android host, creates the
 * manifest's application; this starts the manifest's launcher activity and follows the app's own flow
 * to the home screen, twice (a first run, then a later one). Each screen's visible texts are printed
 * and a PNG of it is written to target/start/. The user's part on the first run: TransitionActivity's
 * start button, then its set button.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    private final Application app = RuntimeEnvironment.getApplication();
    private int screens;

    @Test
    public void run() throws Exception {
        for (int run = 1; run <= 2; run++) {
            System.out.println("=== Run " + run);
            Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            while (intent != null) {
                Activity activity = Robolectric.buildActivity(
                        Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
                        .setup().get();
                idle(1);
                show(activity);
                if (activity instanceof MMainActivity) break;
                if (activity instanceof TransitionActivity) {
                    activity.findViewById(R.id.start_use_btn).performClick();
                    idle(1);
                    show(activity);
                    activity.findViewById(R.id.btn_set_lang).performClick();
                }
                intent = null;
                for (int second = 0; second < 15 && intent == null; second++) {
                    intent = shadowOf(app).getNextStartedActivity();
                    if (intent == null) idle(1);
                }
            }
        }
    }

    private void idle(int seconds) throws InterruptedException {
        Thread.sleep(200); // the app's own background threads (network) get their turn
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private void show(Activity activity) throws Exception {
        View root = activity.getWindow().getDecorView();
        System.out.println("--- " + activity.getClass().getSimpleName());
        printTexts(root);
        File out = new File("target/start/" + (++screens) + "-" + activity.getClass().getSimpleName() + ".png");
        out.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1),
                Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (OutputStream os = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        System.out.println("    (" + out + ")");
    }

    private static void printTexts(View view) {
        if (!view.isShown()) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("    " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
