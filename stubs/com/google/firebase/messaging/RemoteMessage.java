/*
 * Stand-in for Firebase's RemoteMessage, read from the delivered intent's extras as the real
 * service lays them out: "from" is the sender, "gcm.notification.title" / "gcm.notification.body"
 * the notification part, and every other string extra is a data entry, except Firebase's own keys
 * ("from", "message_type", "collapse_key" and those that start with "google." or "gcm.").
 */
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public class RemoteMessage {
    private static final String NOTIFICATION_PREFIX = "gcm.notification.";

    private final String _from;
    private final Map<String, String> _data = new HashMap<>();
    private final Notification _notification;

    public RemoteMessage(Bundle extras) {
        _from = extras.getString("from");
        for (String key : extras.keySet()) {
            Object value = extras.get(key);
            boolean own = key.equals("from") || key.equals("message_type") || key.equals("collapse_key")
                    || key.startsWith("google.") || key.startsWith("gcm.");
            if (!own && value instanceof String) {
                _data.put(key, (String) value);
            }
        }
        String title = extras.getString(NOTIFICATION_PREFIX + "title");
        String body = extras.getString(NOTIFICATION_PREFIX + "body");
        _notification = title == null && body == null ? null : new Notification(title, body);
    }

    public String getFrom() {
        return _from;
    }

    public Map<String, String> getData() {
        return _data;
    }

    public Notification getNotification() {
        return _notification;
    }

    public static class Notification {
        private final String _title;
        private final String _body;

        Notification(String title, String body) {
            _title = title;
            _body = body;
        }

        public String getTitle() {
            return _title;
        }

        public String getBody() {
            return _body;
        }

        @Override
        public String toString() {
            return "Notification{title=" + _title + ", body=" + _body + "}";
        }
    }
}
