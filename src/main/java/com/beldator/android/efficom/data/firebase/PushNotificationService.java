/*
 * Turns each incoming Firebase message into a system notification, and for most messages also
 * opens NotificationActivity right away. onMessageReceived hands the message to sendNotification.
 * That method reads the notification part, builds an intent carrying the whole message under
 * "msg", makes sure the channel exists and posts the notification. Any exception is printed and
 * dropped.
 */
package com.beldator.android.efficom.data.firebase;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.beldator.android.efficom.R;

public class PushNotificationService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage message) {
        sendNotification(message);
    }


    private void sendNotification(RemoteMessage message) {
        try {
            NotificationManager mNotifyManager = (NotificationManager) (this.getSystemService(Context.NOTIFICATION_SERVICE));

            RemoteMessage.Notification notification = message.getNotification();

            // Messages with no notification part produce nothing.
            if(notification == null)
                return ;

            String body = notification.getBody();
            String title = notification.getTitle();

            PendingIntent contentIntent = null;

            // A body containing this phrase, matched against the lower-cased body, gets no intent:
            // the activity is not started and tapping the notification opens nothing. A null body
            // also skips this block.
            if(body != null && !body.toLowerCase().contains("mise à jour")) {
                Intent intent = new Intent(this, NotificationActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("msg", message);
                // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and replaces
                // its extras with the latest message.
                contentIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                startActivity(intent);
            }

            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Channels exist only from Android O. Creating the same channel id on every
                // message leaves the existing channel in place.
                NotificationChannel notificationChannel = new NotificationChannel("Channel-1", "FCM Channel", NotificationManager.IMPORTANCE_HIGH);
                mNotifyManager.createNotificationChannel(notificationChannel);
            }

            Uri uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this, "Channel-1")
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setContentTitle(title)
                    .setContentText(body)
                    .setAutoCancel(true)
                    .setSound(uri);
            if(contentIntent != null)
                mBuilder.setContentIntent(contentIntent);
            // The fixed id 0 makes each new notification replace the previous one instead of
            // stacking.
            mNotifyManager.notify(0, mBuilder.build());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
