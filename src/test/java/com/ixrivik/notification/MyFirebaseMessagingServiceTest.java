package com.ixrivik.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.ixrivik.objects.PreferencesManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MyFirebaseMessagingServiceTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private List<Notification> deliver(Intent event) {
        Robolectric.buildService(MyFirebaseMessagingService.class, event).create().startCommand(0, 1);
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications();
    }

    @Test
    public void dataOnlyMessagePostsNothing() {
        Intent event = new Intent("com.google.firebase.MESSAGING_EVENT").putExtra("route", "12");

        assertTrue(deliver(event).isEmpty());
    }

    @Test
    public void newTokenIsStoredAndMarkedForUpload() {
        PreferencesManager prefs = new PreferencesManager(app);
        prefs.setSyncProfileToken(true);

        deliver(new Intent("com.google.firebase.messaging.NEW_TOKEN").putExtra("token", "tok-123"));

        assertEquals("tok-123", prefs.getTokenNotificationAndroid());
        assertFalse(prefs.isSyncProfileToken());
    }
}
