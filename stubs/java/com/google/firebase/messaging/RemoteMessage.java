// Stand-in for Firebase Cloud Messaging's RemoteMessage (firebase-messaging): reads a message from the extras
// FCM delivers: "from", "google.message_id", "google.sent_time", "gcm.notification.title"/"body"; every other
// key that is not "google."/"gcm."/"collapse_key" is data.
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public class RemoteMessage {
    private final Bundle bundle;

    public RemoteMessage(Bundle bundle) {
        this.bundle = bundle;
    }

    public String getFrom() {
        return bundle.getString("from");
    }

    public String getMessageId() {
        // Only google.message_id is read here, while Firebase's RemoteMessage falls back to
        // message_id when that key is missing.
        return bundle.getString("google.message_id");
    }

    public long getSentTime() {
        Object time = bundle.get("google.sent_time");
        // A sent time given as a non-numeric string throws NumberFormatException in this stub,
        // unlike Firebase, which returns 0.
        return time instanceof Number ? ((Number) time).longValue() : time == null ? 0 : Long.parseLong(time.toString());
    }

    public Map<String, String> getData() {
        Map<String, String> data = new HashMap<>();
        for (String key : bundle.keySet()) {
            Object value = bundle.get(key);
            if (value != null && !key.equals("from") && !key.equals("collapse_key") && !key.startsWith("google.") && !key.startsWith("gcm.")) {
                data.put(key, value.toString());
            }
        }
        return data;
    }

    public Notification getNotification() {
        String title = bundle.getString("gcm.notification.title"), body = bundle.getString("gcm.notification.body");
        return title == null && body == null ? null : new Notification(title, body);
    }

    public static class Notification {
        private final String title;
        private final String body;

        Notification(String title, String body) {
            this.title = title;
            this.body = body;
        }

        public String getTitle() {
            return title;
        }

        public String getBody() {
            return body;
        }
    }
}
