/*
 * Stand-in for Firebase Cloud Messaging's FirebaseMessagingService (firebase-messaging, not served
 * here; no push service reaches the device): a service that hands the intents it is started with
 * to its callbacks, a message event (action com.google.firebase.MESSAGING_EVENT) to
 * onMessageReceived and a new token (com.google.firebase.messaging.NEW_TOKEN, extra "token") to
 * onNewToken.
 */
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    public void onNewToken(String token) {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The callbacks run here on the main thread, unlike Firebase, which calls them on a
        // background thread; the service stops after each intent.
        if (intent != null && "com.google.firebase.messaging.NEW_TOKEN".equals(intent.getAction())) {
            onNewToken(intent.getStringExtra("token"));
        } else if (intent != null && "com.google.firebase.MESSAGING_EVENT".equals(intent.getAction())) {
            onMessageReceived(new RemoteMessage(intent.getExtras() == null ? new Bundle() : intent.getExtras()));
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public final IBinder onBind(Intent intent) {
        return null;
    }
}
