/*
 * Shows a push message as an alert dialog. It reads the RemoteMessage stored under the extra key
 * "msg" and takes the title and body from its notification part. It finishes at once when the
 * extras, the message or the notification are missing, or when reading the body throws.
 */
package com.beldator.android.efficom.data.firebase;

import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.messaging.RemoteMessage;
import com.beldator.android.efficom.utils.DialogClassKt;

public class NotificationActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle data = getIntent().getExtras();
        Log.d("Application.APPTAG", "NotificationActivity - onCreate - extras: " + data);

        if(data == null) {
            finish();
            return ;
        }

        RemoteMessage message = (RemoteMessage) data.get("msg");

        if(message == null) {
            finish();
            return ;
        }

        RemoteMessage.Notification notification = message.getNotification();

        if(notification == null) {
            finish();
            return ;
        }
        String body;

        try {
            body = notification.getBody();
        } catch (Exception e) {
            finish();
            return ;
        }

        String title = notification.getTitle();
        // A missing or empty title becomes an empty string, so the dialog always receives a
        // non-null title.
        if(title == null || title.length() == 0) title = "";

        // Unlike the earlier checks, a null body returns without calling finish, and no dialog is
        // shown.
        if(body == null)
            return ;

        DialogClassKt.showAlertDialog(NotificationActivity.this, title, body);
    }
}
