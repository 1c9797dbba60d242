/*
 * Receives Firebase Cloud Messaging callbacks. For every message with a notification part, it
 * builds a PushMessageEntity, stores it through AppSettings.insert and then posts a
 * PushMessageEvent on the default EventBus. Data payloads are logged and handed to scheduleJob.
 * Refreshed tokens go to sendRegistrationToServer.
 */
package com.garmedor.translate.feature.push;

import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.garmedor.translate.event.PushMessageEvent;
import com.garmedor.translate.utils.AppSettings;

import org.greenrobot.eventbus.EventBus;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        Log.d("MyFirebaseMsgService", "From: " + remoteMessage.getFrom());

        // A message can carry both a data and a notification part. The two checks are independent,
        // so both branches may run for one message.
        if (remoteMessage.getData().size() > 0) {
            Log.d("MyFirebaseMsgService", "Message data payload: " + remoteMessage.getData());

            scheduleJob();
        }


        if (remoteMessage.getNotification() != null) {
            RemoteMessage.Notification notification = remoteMessage.getNotification();
            Log.d("MyFirebaseMsgService", "title " + notification.getTitle()+" ," + "Message Notification Body: " + notification.getBody() + " messageId " + remoteMessage.getMessageId());

            long time = remoteMessage.getSentTime();

            // A missing messageId falls back to the sent time as text, so a sentTime of 1500 gives
            // the id "1500". Null title or body become empty strings. The entity starts with check
            // false, which the push list shows as an unread dot.
            PushMessageEntity pushMessageEntity = new PushMessageEntity(
                    remoteMessage.getMessageId() == null ? time + "" : remoteMessage.getMessageId(),
                    notification.getTitle() == null ? "" : notification.getTitle(),
                    notification.getBody() == null ? "" : notification.getBody(), time, false);
            AppSettings.insert(pushMessageEntity);
            // The PushMessageEvent is posted after the insert, so listeners that reload see the new
            // row.
            EventBus.getDefault().post(new PushMessageEvent());
        }
    }

    @Override
    public void onNewToken(String token) {
        Log.d("MyFirebaseMsgService", "Refreshed token: " + token);
        sendRegistrationToServer(token);
    }

    private void scheduleJob() {

    }

    private void sendRegistrationToServer(String token) {

    }
}
