/*
 * Plain stand-in for the push service's message (Firebase messaging): only the members this app
 * calls. A message is built from a Bundle; it carries a notification when the Bundle holds
 * "notification_title" or "notification_body".
 */
package com.google.firebase.messaging;

import android.os.Bundle;

public class RemoteMessage {

    public static final String EXTRA_TITLE = "notification_title";
    public static final String EXTRA_BODY = "notification_body";

    private final Notification notification;

    public RemoteMessage(Bundle bundle) {
        if (bundle != null && (bundle.containsKey(EXTRA_TITLE) || bundle.containsKey(EXTRA_BODY))) {
            notification = new Notification(bundle.getString(EXTRA_TITLE), bundle.getString(EXTRA_BODY));
        } else {
            notification = null;
        }
    }

    /** The notification part, or null for a data-only message. */
    public Notification getNotification() {
        return notification;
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
