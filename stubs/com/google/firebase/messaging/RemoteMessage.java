/*
 * Stand-in for Firebase Cloud Messaging's RemoteMessage (firebase-messaging, not served here): a
 * push message as the messaging service receives it, in the extras of its intent. Its
 * notification part is there when the message says so ("gcm.n.e" = "1"), with "gcm.n.title"
 * and "gcm.n.body".
 */
package com.google.firebase.messaging;

import android.os.Bundle;

public final class RemoteMessage {

    private final Bundle bundle;

    public RemoteMessage(Bundle bundle) {
        this.bundle = bundle;
    }

    public String getFrom() {
        return bundle.getString("from");
    }

    public Notification getNotification() {
        boolean notification = "1".equals(bundle.getString("gcm.n.e"))
                || "1".equals(bundle.getString("gcm.notification.e"));
        return notification ? new Notification(bundle) : null;
    }

    public static class Notification {
        private final Bundle bundle;

        private Notification(Bundle bundle) {
            this.bundle = bundle;
        }

        public String getTitle() {
            return value("title");
        }

        public String getBody() {
            return value("body");
        }

        private String value(String key) {
            String value = bundle.getString("gcm.n." + key);
            return value != null ? value : bundle.getString("gcm.notification." + key);
        }
    }
}
