/*
 * Checks how push messages reach the message list under Robolectric. In the first test, a message
 * is fed to the messaging service while the list is open; its row appears with an unread dot, the
 * row's click opens the detail with the body, and after that the dot is gone. In the second, the
 * splash is launched with push extras; it finishes and forwards to the same list, which shows the
 * pushed title. The row checks lay out the `RecyclerView` by hand, because no real layout pass
 * runs here.
 */
package com.garmedor.translate.feature.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garmedor.translate.feature.push.detail.PushMessageDetailActivity;
import com.garmedor.translate.feature.splash.SplashActivity;
import com.google.firebase.messaging.RemoteMessage;
import com.sljoy.translate.plus.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A delivered push message is listed unread, opens its detail and is then read. */
@RunWith(RobolectricTestRunner.class)
public class PushMessageTest {

    @Test
    public void deliveredMessageReachesTheOpenListWithItsDotOpensItsDetailAndLosesTheDot() {
        // The list is opened before the message arrives, so it must refresh itself rather than
        // load the message at creation.
        PushMessageActivity list = Robolectric.buildActivity(PushMessageActivity.class).setup().get();
        RecyclerView recycler = list.findViewById(R.id.recyclerView);
        // The system's part: FCM hands the message to the service; the open list reloads on its PushMessageEvent.
        Bundle fcm = new Bundle();
        // These keys are the ones `RemoteMessage` reads from an FCM bundle: a message id, a send
        // time, and the notification's title and body.
        fcm.putString("google.message_id", "m-1");
        fcm.putLong("google.sent_time", 1_700_000_000_000L);
        fcm.putString("gcm.notification.title", "New languages");
        fcm.putString("gcm.notification.body", "Ten more languages to translate");
        Robolectric.setupService(MyFirebaseMessagingService.class).onMessageReceived(new RemoteMessage(fcm));

        // Robolectric runs no layout pass, so the list is measured and laid out at 1080×1920 by
        // hand to create its rows.
        recycler.measure(0, 0);
        recycler.layout(0, 0, 1080, 1920);
        View row = recycler.getChildAt(0);
        assertEquals("New languages", ((TextView) row.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(View.VISIBLE, row.findViewById(R.id.view_dot).getVisibility());

        row.performClick();
        Intent detail = shadowOf(list).getNextStartedActivity();
        PushMessageDetailActivity detailActivity = Robolectric.buildActivity(PushMessageDetailActivity.class, detail).setup().get();
        assertEquals("Ten more languages to translate",
                ((TextView) detailActivity.findViewById(R.id.tv_content)).getText().toString());

        // Idling lets the read state reach the list. The second layout rebinds the row, so its dot
        // reflects the change.
        shadowOf(Looper.getMainLooper()).idle();
        recycler.layout(0, 0, 1080, 1920);
        assertEquals(View.GONE, recycler.getChildAt(0).findViewById(R.id.view_dot).getVisibility());
    }

    @Test
    public void aPushOpenedFromTheSplashLandsInTheSameList() {
        // "fm_title" and "fm_body" are the extras the splash reads as an opened push.
        Intent launch = new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class)
                .putExtra("fm_title", "Weekend offer").putExtra("fm_body", "Half price");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        assertTrue(splash.isFinishing());
        Intent started;
        // Skips any other screens the splash started until the list's intent turns up.
        do {
            started = shadowOf(splash).getNextStartedActivity();
        } while (!PushMessageActivity.class.getName().equals(started.getComponent().getClassName()));

        // The list is built from the splash's own intent, so the pushed extras reach it.
        PushMessageActivity list = Robolectric.buildActivity(PushMessageActivity.class, started).setup().get();
        RecyclerView recycler = list.findViewById(R.id.recyclerView);
        recycler.measure(0, 0);
        recycler.layout(0, 0, 1080, 1920);
        assertEquals("Weekend offer", ((TextView) recycler.getChildAt(0).findViewById(R.id.tv_title)).getText().toString());
    }
}
