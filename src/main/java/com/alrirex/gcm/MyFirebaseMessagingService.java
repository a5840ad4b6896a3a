/*
 * Handles Firebase Cloud Messaging callbacks. Each refreshed device token is stored through
 * UserInfo. A message with a data payload becomes a system notification, but only while a user id
 * is stored. The notification takes its title and text from the data keys "title" and "message",
 * and the message text picks the screen opened on tap. Notification payloads are only logged.
 */
package com.alrirex.gcm;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.alrirex.Activity.MainActivity;
import com.alrirex.Activity.QuestionActivity;
import com.alrirex.Model.UserInfo;
import com.alrirex.R;

import java.util.Map;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    /**
     * UserInfo writes the token to shared preferences and saves it at once.
     */
    @Override
    public void onNewToken(String token) {

        // save the device token to shared preference
        UserInfo.setDeviceToken(token);
        Log.d("device token", "Refreshed token: " + token);

    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        Log.d("message", "From: " + remoteMessage.getFrom());

        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {

            Log.d("payload", "Message data payload: " + remoteMessage.getData());
            // UserInfo returns an empty string when no id is stored, and WebRequest clears the id
            // on unauthorised replies, so signed-out users get no notification.
            if (!UserInfo.getId().equals(""))
                sendNotification(remoteMessage.getData());
        }

        // Check if message contains a notification payload.
        if (remoteMessage.getNotification() != null) {
            Log.d("notification", "Message Notification Body: " + remoteMessage.getNotification().getBody());
        }
    }

    private void sendNotification(Map<String, String> messageBody) {


        // A data payload without "message" makes get return null, and this line then throws.
        // Lower-casing makes the match case-insensitive: "New Question posted" opens
        // QuestionActivity, and anything else opens MainActivity.
        String type = messageBody.get("message").toLowerCase();
        Intent intent = type.contains("question") ?
                                new Intent(this, QuestionActivity.class) :
                                    new Intent(this, MainActivity.class) ;


        // FLAG_ONE_SHOT lets the pending intent be sent only once.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_ONE_SHOT);

        String channelId = getString(R.string.default_notification_channel_id);
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, channelId)
                .setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle(messageBody.get("title"))
                .setContentText(messageBody.get("message"))
                .setStyle(new NotificationCompat.BigTextStyle().bigText(messageBody.get("message")))
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent);

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Since android Oreo notification channel is needed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(channelId,"Channel human readable title", NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(channel);
        }

        // The fixed id 0 makes each new notification replace the previous one, so at most one from
        // this service is shown.
        notificationManager.notify(0, notificationBuilder.build());
    }
}
