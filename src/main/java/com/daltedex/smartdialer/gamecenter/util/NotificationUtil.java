/*
 * Posts a notification that opens TPDTabActivity with "type_from" set to "FROM_NOTIFICATION" when
 * tapped, and cancels itself on tap. On Android O and above it first creates channel "channel_01",
 * named after the app, and builds through NotificationCompat. Below O it uses the platform builder
 * without a channel.
 */
package com.daltedex.smartdialer.gamecenter.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.daltedex.dialer.base.baseutil.BaseUtil;
import com.daltedex.smartdialer.v6.TPDTabActivity;
import com.qq.e.R;

public class NotificationUtil {

    public static void notify(Context context, String title, String content) {
        Intent intent = new Intent(context, TPDTabActivity.class);
        intent.putExtra("type_from", "FROM_NOTIFICATION");
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent for this activity and
        // replaces its extras on each call.
        PendingIntent mainIntent = PendingIntent.getActivity(
                context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            Notification notification = new Notification.Builder(context)
                    .setSmallIcon(context.getApplicationInfo().icon)
                    .setContentTitle(title)
                    .setContentText(content)
                    .setContentIntent(mainIntent)
                    .setAutoCancel(true)
                    .build();
            NotificationManager notificationManager =
                    (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // The fixed id 1 makes each call replace the previous notification instead of stacking
            // a new one.
            notificationManager.notify(1, notification);
        } else {
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
            // The channel id must match the channel created below, or the notification is not
            // shown on O and above.
            builder.setChannelId("channel_01");
            builder.setSmallIcon(context.getApplicationInfo().icon);
            builder.setContentTitle(title)
                    .setContentText(content)
                    .setAutoCancel(true)
                    .setContentIntent(mainIntent);
            Notification notification = builder.build();
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // The platform treats creating an existing channel id as a no-op for importance, so
            // recreating it on each call adds no duplicate. Default importance makes a sound but
            // does not pop up over other apps.
            NotificationChannel channel = new NotificationChannel("channel_01", BaseUtil.getAppContext().getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT);

            notificationManager.createNotificationChannel(channel);
            notificationManager.notify(1, notification);
        }
    }
}
