package com.garmedor.translate.feature.push;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garmedor.translate.feature.push.detail.PushMessageDetailActivity;
import com.google.firebase.messaging.RemoteMessage;
import com.sljoy.translate.plus.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A delivered push message is listed unread, opens its detail and is then read. */
@RunWith(RobolectricTestRunner.class)
public class PushMessageTest {

    @Test
    public void deliveredMessageIsListedWithItsDotOpensItsDetailAndLosesTheDot() {
        // The system's part: FCM hands the message to the service.
        Bundle fcm = new Bundle();
        fcm.putString("google.message_id", "m-1");
        fcm.putLong("google.sent_time", 1_700_000_000_000L);
        fcm.putString("gcm.notification.title", "New languages");
        fcm.putString("gcm.notification.body", "Ten more languages to translate");
        Robolectric.setupService(MyFirebaseMessagingService.class).onMessageReceived(new RemoteMessage(fcm));

        PushMessageActivity list = Robolectric.buildActivity(PushMessageActivity.class).setup().get();
        RecyclerView recycler = list.findViewById(R.id.recyclerView);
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

        shadowOf(Looper.getMainLooper()).idle();
        recycler.layout(0, 0, 1080, 1920);
        assertEquals(View.GONE, recycler.getChildAt(0).findViewById(R.id.view_dot).getVisibility());
    }
}
