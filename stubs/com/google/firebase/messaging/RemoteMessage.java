/* Stand-in for Firebase Cloud Messaging (not served): a received push message. Built from the
 * extras of a MESSAGING_EVENT intent: "from" is the sender, "gcm.notification.body" the
 * notification body, other "gcm."/"google." keys are skipped, every other string extra is data. */
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public final class RemoteMessage {
    public static final class Notification {
        private final String body;

        Notification(String body) {
            this.body = body;
        }

        public String getBody() {
            return body;
        }
    }

    private final String from;
    private final Map<String, String> data = new HashMap<>();
    private final Notification notification;

    public RemoteMessage(Bundle extras) {
        Bundle b = extras == null ? new Bundle() : extras;
        from = b.getString("from");
        String body = b.getString("gcm.notification.body");
        notification = body == null ? null : new Notification(body);
        for (String key : b.keySet()) {
            String value = b.getString(key);
            if (value != null && !key.equals("from")
                    && !key.startsWith("gcm.") && !key.startsWith("google.")) {
                data.put(key, value);
            }
        }
    }

    public String getFrom() {
        return from;
    }

    public Map<String, String> getData() {
        return data;
    }

    /** Null when the message carries no notification. */
    public Notification getNotification() {
        return notification;
    }
}
