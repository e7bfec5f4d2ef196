/*
 * Posts one local notification that opens the game's main activity when tapped. On Android 8 and
 * later it first registers the notification channel named in string resources. It then builds the
 * notification with icons and text, and gives it a one-shot PendingIntent whose request code is
 * the notification id.
 */
package org.cocos2dx.lua;

import and.onemt.boe.tr.R;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;

import androidx.core.app.NotificationCompat;

public class Cocos2dxNotification {
    public static void doNotify(Context activity, String packageName, String title, String content,  String ticker, int id) {
        String channelId = activity.getString(R.string.sdk_push_notification_channel_id);
        String channelName = activity.getString(R.string.sdk_push_notification_channel_name);

        NotificationManager notificationManager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(activity, channelId);
        // Read once and reused, because the channel, the PendingIntent flags and the second
        // channel step all depend on it.
        int sdkInt = Build.VERSION.SDK_INT;
        if (sdkInt >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_HIGH);
            channel.setDescription(channelName);
            channel.setLightColor(Color.RED);
            channel.enableVibration(true);
            // Android reads this array as a wait time, then alternating vibrate and pause times,
            // in milliseconds.
            channel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
            notificationManager.createNotificationChannel(channel);
        }
        builder.setSmallIcon(R.drawable.ic_stat_name); // 小图标
        builder.setLargeIcon(BitmapFactory.decodeResource(activity.getResources(), R.mipmap.ic_launcher)); // 大图标
        builder.setContentTitle(title);     // 设置通知标题
        builder.setContentText(content);     // 设置通知内容
        builder.setTicker(ticker);
        builder.setAutoCancel(true);
        try {
            // 适配Android 8
            if (sdkInt >= Build.VERSION_CODES.O) {
                NotificationChannel chan = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_DEFAULT);
                notificationManager.createNotificationChannel(chan);
            }
            // The activity class is looked up by name; if it is missing, the
            // ClassNotFoundException is caught and nothing is posted.
            Intent intent = new Intent(activity, Class.forName("org.cocos2dx.lua.AppActivity"));
            // CLEAR_TOP with SINGLE_TOP brings an existing task's activity to the front instead of
            // stacking a new copy.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP );
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP );
            intent.setPackage(packageName);
            // Android 12+ requires a mutability flag on a PendingIntent. The notification's id is
            // the request code, so each notification has its own one-shot PendingIntent.
            PendingIntent pi = (sdkInt >= Build.VERSION_CODES.S) ? PendingIntent.getActivity(activity, id, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE) : PendingIntent.getActivity(activity, id, intent, PendingIntent.FLAG_ONE_SHOT);
            // 点击通知时打开的Intent
            builder.setContentIntent(pi);
            Notification notifition = builder.build();
            // The sound, vibration and lights defaults are set on the built notification, after
            // builder.build().
            notifition.defaults = Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS;
            // Posting again with the same id replaces the earlier notification that has that id.
            notificationManager.notify((int)id, notifition);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }
}
