/*
 * Turns Firebase Cloud Messaging events into local effects. onNewToken hands each refreshed
 * registration token to saveToken, which stores it through PreferencesManager and sets the profile
 * token sync flag to false. onMessageReceived reads only the notification part of a message and
 * fills in a missing title or body. It passes both to showNotification, which builds a system
 * notification whose tap opens the package's Home activity, carrying the title and message as
 * extras.
 */
package com.ixrivik.notification;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.ixrivik.objects.PreferencesManager;

import app.res.StringRes;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
	
	/**
	 * Posts one notification with the given title and message. The same two strings also travel to
	 * the opened activity under the extras keys TITLE_MSG and MESSAGE.
	 */
	private void showNotification(String title, String message) {
        // The tap target is found by reflection as the package name plus ".Home". When no such
        // class loads, the stack trace is printed and homeClass stays null.
        Class<?> homeClass = null;
        try {
            homeClass = Class.forName(getPackageName() + ".Home");
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }

        Intent intent = new Intent(this, homeClass);
        // With CLEAR_TOP, a Home instance already in the task is brought forward and the
        // activities above it are finished.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        Bundle extras = new Bundle();
        extras.putString("TITLE_MSG", title);
        extras.putString("MESSAGE", message);
        intent.putExtras(extras);

        // FLAG_ONE_SHOT lets this pending intent be sent only once; FLAG_UPDATE_CURRENT gives a
        // pending one of an earlier message this message's extras.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent,
                PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);
        // One channel id serves both the builder and the channel created below, so the
        // notification lands in that channel.
        String channelId = getString(StringRes.default_notification_channel_id);
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        // The small icon is resolved by its drawable name rather than by a compiled resource
        // constant.
        int icon = getResources().getIdentifier("ic_launcher_small", "drawable", getPackageName());
        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(this, channelId)
                        .setSmallIcon(icon)
                        .setContentTitle(title)
                        .setContentText(message)
                        .setAutoCancel(true)
                        .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                        .setSound(defaultSoundUri)
                        .setContentIntent(pendingIntent);
        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Oreo
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence channelName = "Mensajes generales";
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            // Channels exist only from API 26 on. Creating a channel whose id already exists keeps
            // that channel's current importance, so this can run on every message.
            NotificationChannel channel = new NotificationChannel(channelId, channelName, importance);
            notificationManager.createNotificationChannel(channel);
        }

        // The fixed id 0 means each message replaces the notification shown before it instead of
        // adding another.
        notificationManager.notify(0, notificationBuilder.build());
    }

	/**
	 * Firebase calls this when the registration token changes; the token is stored at once.
	 */
	@Override
	public void onNewToken(String token) {
		// Guarda el token en preferencias
		saveToken(token);
	}
	
	/**
	 * The PreferencesManager is built on the application context rather than on the service
	 * itself.
	 */
	private void saveToken(String token) {
		PreferencesManager prefsManager = new PreferencesManager(getApplicationContext());
		prefsManager.setTokenNotificationAndroid(token);
		prefsManager.setSyncProfileToken(false);
		
		Log.d("MyFirebaseMsgService", "Token saved");
	}
	
	/**
	 * A notification is shown only when getNotification() is non-null. A missing title falls back to the app
	 * name, and a missing message falls back to an empty string.
	 */
	@Override
	public void onMessageReceived(RemoteMessage remoteMessage) {
		String title, message;
	   	remoteMessage.getFrom();
		
     if (remoteMessage.getNotification() != null) 
      {
		  if (remoteMessage.getNotification().getTitle() != null) {
			  title = remoteMessage.getNotification().getTitle();
		  }
		  else {
			// The app's own name is looked up by resource name and used as the fallback title.
			int id = getResources().getIdentifier("app_name","string", getPackageName());
			title = getString(id);
		  }
		  if (remoteMessage.getNotification().getBody() != null) {
			message = remoteMessage.getNotification().getBody();
		 	}
		 else {
			 message = "";
		 }

		  showNotification(title, message);
			
		 }
	}
	
}
