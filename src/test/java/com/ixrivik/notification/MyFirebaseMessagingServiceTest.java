/*
 * Drives MyFirebaseMessagingService under Robolectric by handing it the same intents the Firebase
 * client delivers. It then checks three results: what reaches the NotificationManager, which
 * activity a posted notification opens, and what the token handler writes to PreferencesManager.
 * Every delivery builds a fresh service, but notifications collect in the one application-wide
 * manager, so a later delivery in the same test sees what earlier ones posted. Events with gcm.n.*
 * extras must post one notification whose content intent opens Home with the title and body, while
 * an event with only data extras must post nothing.
 */
package com.ixrivik.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.ixrivik.objects.PreferencesManager;
import com.ixrivik.rutasmetrodf.Home;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MyFirebaseMessagingServiceTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Creates the service and calls onStartCommand with the event, which is how the service
     * receives it. The returned list holds every notification posted so far in this test, not only
     * the ones from this call.
     */
    private List<Notification> deliver(Intent event) {
        Robolectric.buildService(MyFirebaseMessagingService.class, event).create().startCommand(0, 1);
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications();
    }

    @Test
    public void messageWithNotificationPostsOneThatOpensHomeWithItsDialog() throws Exception {
        // The gcm.n.* extras form the notification part of the message; the data-only test below
        // leaves them out and expects nothing posted.
        Intent event = new Intent("com.google.firebase.MESSAGING_EVENT")
                .putExtra("gcm.n.e", "1")
                .putExtra("gcm.n.title", "Aviso")
                .putExtra("gcm.n.body", "Línea 1 sin servicio");

        List<Notification> posted = deliver(event);

        assertEquals(1, posted.size());
        Notification notification = posted.get(0);
        assertEquals("Aviso", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Línea 1 sin servicio", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // Sending the content intent makes Robolectric record the activity it starts, which
        // getNextStartedActivity then pops.
        notification.contentIntent.send();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(Home.class.getName(), opened.getComponent().getClassName());

        // Home is launched with exactly the intent the notification fired, so the dialog proves
        // Home reads the title and body from those extras.
        Robolectric.buildActivity(Home.class, opened).setup();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Aviso", shadowOf(dialog).getTitle().toString());
        assertEquals("Línea 1 sin servicio", shadowOf(dialog).getMessage().toString());
    }

    @Test
    public void aSecondMessageOpensWithItsOwnText() throws Exception {
        deliver(new Intent("com.google.firebase.MESSAGING_EVENT").putExtra("gcm.n.e", "1")
                .putExtra("gcm.n.title", "Aviso").putExtra("gcm.n.body", "Línea 1 sin servicio"));
        // Both messages go through the same manager, yet only one notification remains, so the
        // second replaces the first instead of stacking.
        List<Notification> posted = deliver(new Intent("com.google.firebase.MESSAGING_EVENT").putExtra("gcm.n.e", "1")
                .putExtra("gcm.n.title", "Aviso 2").putExtra("gcm.n.body", "Línea 1 restablecida"));

        assertEquals(1, posted.size());
        posted.get(0).contentIntent.send();
        Intent opened = shadowOf(app).getNextStartedActivity();
        // The remaining notification must carry the second message's extras; stale extras left
        // from the first message's pending intent would fail here.
        assertEquals("Aviso 2", opened.getStringExtra("TITLE_MSG"));
        assertEquals("Línea 1 restablecida", opened.getStringExtra("MESSAGE"));
    }

    @Test
    public void dataOnlyMessagePostsNothing() {
        Intent event = new Intent("com.google.firebase.MESSAGING_EVENT").putExtra("route", "12");

        assertTrue(deliver(event).isEmpty());
    }

    @Test
    public void newTokenIsStoredAndMarkedForUpload() {
        PreferencesManager prefs = new PreferencesManager(app);
        // The flag starts true, so reading false afterwards shows the token handler cleared it.
        prefs.setSyncProfileToken(true);

        deliver(new Intent("com.google.firebase.messaging.NEW_TOKEN").putExtra("token", "tok-123"));

        assertEquals("tok-123", prefs.getTokenNotificationAndroid());
        assertFalse(prefs.isSyncProfileToken());
    }
}
