/*
 * Plays the system's part around the float ball feature, while the app's own code runs unchanged
 * and a local server does the translating. setUp builds Home, connects the accessibility service
 * with a fake foreign window, taps Home's switch and then starts the ball service that the tap
 * requested. startService drains the recorded start intents into the started list and builds the
 * first one that matches. windows reads the overlay views from the shadow window manager, touch
 * sends gestures to the ball, and await pumps the main looper until a condition holds. Much of the
 * app's state is static and shared across cases, so setUp resets it and switchOff turns the ball
 * off and unbinds the service.
 */
package com.garmedor.translate.feature.floatball;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.TextView;

import com.garmedor.translate.cache.CacheHelper;
import com.garmedor.translate.cache.MemoryCache;
import com.garmedor.translate.cache.OverlayViewHelper;
import com.garmedor.translate.cache.PermissionHelper;
import com.garmedor.translate.cache.TranslateConstants;
import com.garmedor.translate.feature.main.MMainActivity;
import com.garmedor.translate.feature.translation.TranslationActivity;
import com.garmedor.translate.service.NoficationService;
import com.garmedor.translate.service.TextRecognizeService;
import com.garmedor.translate.utils.AppSettings;
import com.garmedor.translate.view.OverLayView;
import com.sljoy.translate.plus.R;
import com.zk.libthirdsdk.ads.ZkAdsManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowView;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Issue 6 through the app's own code: Home's switch, the ball service, the accessibility service
 * and the float menu, with the local server translating. The test does the system's part only:
 * permissions, building and connecting services, the active window's node tree, touch events.
 */
@RunWith(RobolectricTestRunner.class)
public class FloatBallTest {

    private Application app;
    /**
     * The controller is kept so switchOff can unbind the service, and so a case can destroy it to
     * act as the user turning the service off.
     */
    private ServiceController<TextRecognizeService> accessibilityService;
    private TextRecognizeService accessibility;
    private ActivityController<MMainActivity> home;
    /**
     * root and field hold the fake window. Cases change its package, add children to it and read
     * the field's text after the app writes it.
     */
    private AccessibilityNodeInfo root;
    private AccessibilityNodeInfo field;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // a new process: the last test's start tasks are done and none of its starts is pending
        FloatBallController.Companion.getExecutorService().submit(() -> { }).get();
        while (shadowOf(app).getNextStartedService() != null) ;
        // The static success counter outlives a single case in the same JVM, so it is reset here.
        // The rating check counts results from zero.
        OverlayViewHelper.Companion.setSuccessCount(0);
        // the spinner is a window of its own: its animation runs as on a device
        ShadowView.setUseRealViewAnimations(true);
        // the user picked Spanish on both sides
        AppSettings.setTranslatedLang("es");
        AppSettings.setDetectionLang("es");
        // The ball service adds its window only when the overlay permission is granted.
        ShadowSettings.setCanDrawOverlays(true);
        home = Robolectric.buildActivity(MMainActivity.class).setup();
        // the user turns the accessibility service on: the system builds and connects it
        connectAccessibility();
        // From here on, the service's node queries read the fake window built by window().
        shadowOf(accessibility).setRootInActiveWindow(window());
        // then taps the switch
        home.get().findViewById(R.id.iv_ball_tf).performClick();
        // Home's click only records a start intent; the helper then builds and starts the service
        // as Android would.
        startService(FloatBallService.class);
    }

    /**
     * Clears the leftover overlay windows and turns the switch back off if it is on, so the next
     * case starts as a fresh process would.
     */
    @After
    public void switchOff() throws Exception {
        // boxes, spinner and a drag's markers may stay on screen; the next test's process has none
        for (int what : new int[] {OverlayViewHelper.MSG_CLEAR_OVERLAYS, OverlayViewHelper.MSG_REMOVE_LOADING,
                OverlayViewHelper.MSG_CLEAR_TRANSABLES}) {
            // A zero delay followed by the idle below runs each removal before the switch is
            // touched.
            OverlayViewHelper.Companion.getInstance().sendDelayedMessage(what, 0L);
        }
        shadowOf(getMainLooper()).idle();
        // A case that ended mid-translation would otherwise leave the static translating flag set
        // for the next one.
        FloatBallController.Companion.setTranslatingFlag(false);
        // A case that destroyed the accessibility service reconnects it, so the switch-off path
        // finds the service connected.
        if (!TextRecognizeService.Companion.isConnected()) connectAccessibility();
        // The switch is tapped only when it is still on. A case that lost the overlay permission
        // has already turned it off, and a second tap would turn it on again.
        if (FloatBallController.Companion.isSwitchedOnFlag()) {
            home.get().findViewById(R.id.iv_ball_tf).performClick();
            startService(FloatBallService.class);
        }
        accessibilityService.unbind(); // the next test starts as a new process: service off
    }

    /**
     * onServiceConnected is protected, so it is invoked by reflection. getDeclaredMethod finds it
     * on TextRecognizeService only because that class declares its own override.
     */
    private void connectAccessibility() throws Exception {
        accessibilityService = Robolectric.buildService(TextRecognizeService.class).create();
        accessibility = accessibilityService.get();
        java.lang.reflect.Method connect = TextRecognizeService.class.getDeclaredMethod("onServiceConnected");
        connect.setAccessible(true);
        connect.invoke(accessibility);
    }

    /** A window of another app: a text and an editable field. */
    private AccessibilityNodeInfo window() {
        // The window is 320 by 470. The text covers y from 100 to 160 and the field covers y from
        // 250 to 310, so drags to y 140 land on the text and drags to y 290 land on the field.
        root = node("android.widget.FrameLayout", null, new Rect(0, 0, 320, 470));
        shadowOf(root).addChild(node("android.widget.TextView", "Hello world", new Rect(20, 100, 300, 160)));
        field = node("android.widget.EditText", "good morning", new Rect(20, 250, 300, 310));
        field.setEditable(true);
        // the field takes the text the service sets
        shadowOf(field).setOnPerformActionListener((action, args) -> {
            field.setText(args.getCharSequence(AccessibilityNodeInfo.ACTION_ARGUMENT_SET_TEXT_CHARSEQUENCE));
            return true;
        });
        shadowOf(root).addChild(field);
        return root;
    }

    /**
     * Every node claims another app's package and is visible to the user, so the service treats it
     * as on-screen foreign content.
     */
    private static AccessibilityNodeInfo node(String className, String text, Rect bounds) {
        AccessibilityNodeInfo node = AccessibilityNodeInfo.obtain();
        node.setClassName(className);
        node.setPackageName("com.example.notes");
        node.setText(text);
        node.setBoundsInScreen(bounds);
        node.setVisibleToUser(true);
        return node;
    }

    /** Android's part of startService: builds the service with the recorded intent and starts it. */
    private final List<Intent> started = new ArrayList<>();

    /**
     * Runs up to 500 rounds. Each round drains newly recorded starts into the started list; when
     * one matches, it is removed, a service is built with that intent, started and idled, then
     * returned. Removing the intent during the loop is harmless only because the method returns
     * right away. Other starts stay queued for later calls. Without a match the round idles and
     * sleeps 20 ms so background threads can post their start, and after about 10 s the case
     * fails.
     */
    private <T extends android.app.Service> T startService(Class<T> service) throws Exception {
        for (int i = 0; i < 500; i++) {
            for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ) started.add(intent);
            for (Intent intent : started) {
                if (intent.getComponent().getClassName().equals(service.getName())) {
                    started.remove(intent);
                    T built = Robolectric.buildService(service, intent).create().startCommand(0, 1).get();
                    shadowOf(getMainLooper()).idle();
                    return built;
                }
            }
            shadowOf(getMainLooper()).idle();
            Thread.sleep(20);
        }
        fail(service.getSimpleName() + " was not started");
        return null;
    }

    /**
     * Only views added through the window manager are returned, that is the overlays the app shows
     * over other apps.
     */
    private <V extends View> List<V> windows(Class<V> type) {
        List<V> found = new ArrayList<>();
        ShadowWindowManagerImpl manager = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
        for (View view : manager.getViews()) {
            if (type.isInstance(view)) found.add(type.cast(view));
        }
        return found;
    }

    /**
     * Runs up to 200 rounds. Each round advances the looper's clock by 100 ms before checking,
     * then sleeps 50 ms, which allows 20 s of looper time and about 10 s of real time.
     */
    private static void await(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 200; i++) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
            if (done.call()) return;
            Thread.sleep(50);
        }
        fail("timed out");
    }

    /**
     * Move and up events reuse the down's time, so the ball sees them as one gesture.
     */
    private long downTime;

    /**
     * Events go straight to the first ball window. After an up the clock advances a full second so
     * work the ball delays past the release can run; other actions advance it by 150 ms.
     */
    private void touch(int action, int x, int y) {
        if (action == MotionEvent.ACTION_DOWN) downTime = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, x, y, 0);
        windows(FloatBallView.class).get(0).dispatchTouchEvent(event);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(action == MotionEvent.ACTION_UP ? 1000 : 150));
    }

    /** Taps the ball (not translating): Android starts the menu service, which shows the menu. */
    private View openMenu() throws Exception {
        // A down and an up at the same point with no move in between count as a tap.
        touch(MotionEvent.ACTION_DOWN, 10, 240);
        touch(MotionEvent.ACTION_UP, 10, 240);
        startService(FloatBallMenuService.class);
        View menu = null;
        // The menu is whichever window contains the translate entry.
        for (View view : windows(View.class)) if (view.findViewById(R.id.ll_trans) != null) menu = view;
        assertNotNull("the float menu is shown", menu);
        return menu;
    }

    /**
     * Returns null when no popup window is shown, which is how the cases tell that the popup has
     * closed.
     */
    private String popupText() {
        for (View view : windows(View.class)) {
            TextView text = view.findViewById(R.id.copy_popup_text);
            if (text != null) return text.getText().toString();
        }
        return null;
    }

    @Test
    public void theBallShowsWhenTheNetworkOrTheAccessibilityServiceIsGone() {
        FloatBallView ball = windows(FloatBallView.class).get(0);
        assertEquals(TranslateConstants.Companion.getNORMAL(), ball.getFloatBallState());
        // two more listeners of the network (as Home and the ball are): each hears every change
        List<Boolean> heard = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            NetworkChangeReceiver receiver = new NetworkChangeReceiver();
            receiver.setOnNetWorkChangedListener(heard::add);
            app.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(getMainLooper()).idle();
        // Setting no active network is what makes the next broadcast report the network as lost.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(getMainLooper()).idle();
        assertEquals(TranslateConstants.Companion.getWIFIOFF(), ball.getFloatBallState());
        assertEquals(java.util.Arrays.asList(true, true, false, false), heard);
        // Destroying the service stands for the user turning it off, and the ball switches to its
        // no-permission look.
        accessibilityService.destroy();
        shadowOf(getMainLooper()).idle();
        assertEquals(TranslateConstants.Companion.getNOPERMISSION(), ball.getFloatBallState());
    }

    @Test
    public void theBallKeepsThePlaceItWasMovedTo() throws Exception {
        touch(MotionEvent.ACTION_DOWN, 10, 240);
        // Holding the press for 600 ms makes it a long press, which lets the ball be dragged.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(600)); // a long press lets the ball move
        touch(MotionEvent.ACTION_MOVE, 300, 400);
        touch(MotionEvent.ACTION_UP, 300, 400);
        WindowManager.LayoutParams moved = (WindowManager.LayoutParams) windows(FloatBallView.class).get(0).getLayoutParams();
        // Released at x 300, the ball docks to the right edge, so its x equals the screen width in
        // pixels.
        assertEquals(app.getResources().getDisplayMetrics().widthPixels, moved.x); // docked right

        // The first tap turns the ball off and the second turns it on; each tap asks for a ball
        // service start.
        for (int i = 0; i < 2; i++) { // off and on again from Home
            home.get().findViewById(R.id.iv_ball_tf).performClick();
            startService(FloatBallService.class);
        }
        WindowManager.LayoutParams again = (WindowManager.LayoutParams) windows(FloatBallView.class).get(0).getLayoutParams();
        assertEquals(moved.x, again.x);
        assertEquals(moved.y, again.y);
    }

    @Test
    public void draggingTheBallTranslatesTheTextAndTheField() throws Exception {
        // Dragging from the ball to (150, 140) hovers over the text node.
        touch(MotionEvent.ACTION_DOWN, 10, 240);
        touch(MotionEvent.ACTION_MOVE, 150, 140);
        await(() -> !windows(OverLayView.class).isEmpty());
        OverLayView box = windows(OverLayView.class).get(0);
        // The box is clicked again on every round, because it only opens its popup once the
        // translation has arrived.
        await(() -> {
            box.performClick();
            return popupText() != null;
        });
        // "Hello world" comes back from the server as "hola mundo"; lowercasing allows for
        // whatever casing the server returns.
        assertEquals("hola mundo", popupText().toLowerCase());
        for (View view : windows(View.class)) {
            View copy = view.findViewById(R.id.copy_popup_copy);
            if (copy != null) copy.performClick();
        }
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertNull("the popup closes", popupText());
        assertEquals("hola mundo", clipboard.getPrimaryClip().getItemAt(0).getText().toString().toLowerCase());
        // the system draws one result again and again: that is one result, no rating yet
        for (int draw = 0; draw < 4; draw++) drawBoxes();
        assertEquals(0, rateWindows());

        // Moving on to the field at y 290 makes the app write its translation into the field
        // through the set-text action.
        touch(MotionEvent.ACTION_MOVE, 150, 290);
        await(() -> "buenos días".equals(String.valueOf(field.getText())));
        touch(MotionEvent.ACTION_UP, 150, 290);

        // A fresh drag onto the field that already holds its translation puts back the original
        // text.
        touch(MotionEvent.ACTION_DOWN, 10, 240);
        touch(MotionEvent.ACTION_MOVE, 150, 290);
        await(() -> "good morning".equals(String.valueOf(field.getText())));
        touch(MotionEvent.ACTION_UP, 150, 290);

        // two more results on the text: the third asks for a rating, once
        for (int drag = 0; drag < 2; drag++) {
            touch(MotionEvent.ACTION_DOWN, 10, 240);
            touch(MotionEvent.ACTION_MOVE, 150, 140);
            await(() -> !windows(OverLayView.class).isEmpty());
            for (int draw = 0; draw < 2; draw++) drawBoxes();
            touch(MotionEvent.ACTION_UP, 150, 140);
        }
        assertEquals(1, rateWindows());
    }

    @Test
    public void aFieldShorterThanItsTranslationGetsItsTextBackAndAnEmptyOneIsTold() throws Exception {
        // The translation "buenos días" has 11 characters, so the field keeps only its first five,
        // "bueno"; the next drag puts back "good morning".
        field.setMaxTextLength(5);
        for (String text : new String[] {"bueno", "good morning"}) {
            touch(MotionEvent.ACTION_DOWN, 10, 240);
            touch(MotionEvent.ACTION_MOVE, 150, 290);
            await(() -> text.equals(String.valueOf(field.getText())));
            touch(MotionEvent.ACTION_UP, 150, 290);
        }
        // a field of blanks: the alert is shown over the other app
        field.setText("   ");
        touch(MotionEvent.ACTION_DOWN, 10, 240);
        touch(MotionEvent.ACTION_MOVE, 150, 290);
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        android.app.AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(alert.isShowing());
        // The overlay window type is what lets the alert appear over the other app.
        assertEquals(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY, alert.getWindow().getAttributes().type);
        touch(MotionEvent.ACTION_UP, 150, 290);
    }

    @Test
    public void theCacheCountsEachEntryAndThePermissionsScreensOpen() {
        // the cache's limit is in bytes: an entry counts its characters' bytes
        MemoryCache cache = MemoryCache.Companion.getInstance();
        int before = cache.size();
        CacheHelper.INSTANCE.put("Good night", "buenas noches");
        // The limit counts two bytes per character: (10 + 13) × 2 = 46 more bytes.
        assertEquals(before + 2 * ("Good night".length() + "buenas noches".length()), cache.size());
        // the overlay permission's screen answers Home when the user is back, not at once
        PermissionHelper.INSTANCE.requestOverlayPermission(home.get());
        Intent overlay = shadowOf(home.get()).getNextStartedActivityForResult().intent;
        assertEquals(0, overlay.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
        // the accessibility settings open from a non-Activity context too
        PermissionHelper.INSTANCE.requestAccessPermission((Context) app);
        Intent access = shadowOf(app).getNextStartedActivity();
        assertNotNull(access);
        assertEquals(android.provider.Settings.ACTION_ACCESSIBILITY_SETTINGS, access.getAction());
    }

    private void drawBoxes() {
        for (OverLayView box : windows(OverLayView.class)) {
            // Each box is drawn onto a 320 by 100 bitmap canvas, the way the system redraws it.
            box.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(320, 100, android.graphics.Bitmap.Config.ARGB_8888)));
        }
    }

    private int rateWindows() {
        int rateWindows = 0;
        // The rating window is recognised by its btn_go button.
        for (View view : windows(View.class)) if (view.findViewById(R.id.btn_go) != null) rateWindows++;
        return rateWindows;
    }

    @Test
    public void menuTranslateCoversTheScreenAndTheFifthUseGoesThroughTheRewardedAd() throws Exception {
        ZkAdsManager ads = ZkAdsManager.getInstance();
        // On the launcher the menu's translate does nothing and uses up no free use.
        root.setPackageName("com.android.launcher3"); // on the launcher nothing is translated or spent
        openMenu().findViewById(R.id.ll_trans).performClick();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(windows(OverLayView.class).isEmpty());
        root.setPackageName("com.example.notes");
        // Four free uses: each gives two boxes, one for the text and one for the field, and a tap
        // on the ball clears them.
        for (int use = 1; use <= 4; use++) {
            assertFalse(ads.showRewardedVideoAd(app));
            openMenu().findViewById(R.id.ll_trans).performClick();
            await(() -> windows(OverLayView.class).size() == 2);
            touch(MotionEvent.ACTION_DOWN, 10, 240); // a tap on the ball stops it
            touch(MotionEvent.ACTION_UP, 10, 240);
            await(() -> windows(OverLayView.class).isEmpty());
        }
        assertTrue("the free uses are spent", ads.showRewardedVideoAd(app));
        openMenu().findViewById(R.id.ll_trans).performClick();
        // The fifth use shows no boxes but plays the rewarded video. Once it has been watched, the
        // next use translates again.
        await(() -> !ads.showRewardedVideoAd(app)); // the rewarded video was watched
        assertTrue(windows(OverLayView.class).isEmpty());
        openMenu().findViewById(R.id.ll_trans).performClick();
        await(() -> windows(OverLayView.class).size() == 2);
    }

    @Test
    public void wholeScreenTranslationFollowsTheWindowAndStopsOnAnAppSwitch() throws Exception {
        openMenu().findViewById(R.id.ll_trans).performClick();
        await(() -> windows(OverLayView.class).size() == 2);
        // A new text node plus a content-change event from the same app adds a third box.
        shadowOf(root).addChild(node("android.widget.TextView", "See you later", new Rect(20, 350, 300, 410)));
        accessibility.onAccessibilityEvent(event(AccessibilityEvent.TYPE_WINDOW_CONTENT_CHANGED, "com.example.notes"));
        await(() -> windows(OverLayView.class).size() == 3);

        // A state change from another app's window stops translating at once, before any looper
        // time passes.
        accessibility.onAccessibilityEvent(event(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED, "com.example.mail"));
        assertFalse(FloatBallController.Companion.isTranslatingState());
        // The mail window's content change then clears the old boxes.
        AccessibilityNodeInfo mail = node("android.widget.FrameLayout", null, new Rect(0, 0, 320, 470));
        shadowOf(mail).addChild(node("android.widget.TextView", "Inbox", new Rect(20, 100, 300, 160)));
        shadowOf(accessibility).setRootInActiveWindow(mail);
        accessibility.onAccessibilityEvent(event(AccessibilityEvent.TYPE_WINDOW_CONTENT_CHANGED, "com.example.mail"));
        await(() -> windows(OverLayView.class).isEmpty());
    }

    private static AccessibilityEvent event(int type, String packageName) {
        AccessibilityEvent event = AccessibilityEvent.obtain(type);
        event.setPackageName(packageName);
        event.setClassName("android.widget.FrameLayout");
        return event;
    }

    @Test
    public void aMenuEntryOpensItsScreen() throws Exception {
        // The app-translation entry starts the translation screen.
        openMenu().findViewById(R.id.ll_app_trans).performClick();
        shadowOf(getMainLooper()).idle();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(TranslationActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void theNotificationsActionReachesHome() throws Exception {
        startService(NoficationService.class);
        Notification notification = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification(0xa01);
        assertNotNull(notification);
        // the notification shade shows its layout; the user taps "translation"
        View content = notification.contentView.apply(Robolectric.buildActivity(android.app.Activity.class).setup().get(), null);
        content.findViewById(R.id.go_translation).performClick();
        Intent toHome = shadowOf(app).getNextStartedActivity();
        assertEquals(MMainActivity.class.getName(), toHome.getComponent().getClassName());
        // Pause, new intent, then resume is how Android hands a new intent to a singleTop
        // activity; Home then opens the translation screen.
        home.pause().newIntent(toHome).resume(); // Android delivers it to the singleTop Home
        assertEquals(TranslationActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void losingTheOverlayPermissionTurnsTheBallOff() throws Exception {
        // Waits until the monitor has seen the permission as granted, so that revoking it counts
        // as a change.
        await(() -> com.garmedor.translate.service.CanDrawOverlaysMonitor.Companion.getOverlayGranted());
        ShadowSettings.setCanDrawOverlays(false);
        // The monitor reacts to the revoked permission by asking for a ball service start; that
        // start shows no ball and turns the switch off.
        startService(FloatBallService.class);
        assertTrue(windows(FloatBallView.class).isEmpty());
        assertFalse(FloatBallController.Companion.isSwitchedOnFlag());
        // the permission is given back: one tap on Home's switch shows the ball again
        ShadowSettings.setCanDrawOverlays(true);
        android.widget.ImageView ballSwitch = home.get().findViewById(R.id.iv_ball_tf);
        ballSwitch.performClick();
        // The switch's image, traced to its resource id, shows the open state.
        assertEquals(R.drawable.main_ball_open, shadowOf(ballSwitch.getDrawable()).getCreatedFromResId());
        startService(FloatBallService.class);
        assertEquals(1, windows(FloatBallView.class).size());
    }
}
