/*
 * Posts push notifications through the system NotificationManager. A bare PushMessage is first
 * wrapped into PushData with its own title as the content. PushNotificationBuilder then builds the
 * notification, which is shown under the PushData notify id, so a later notification with the same
 * id replaces the earlier one.
 */
package com.ixriza.sdk.push.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.ixriza.sdk.base.SdkContext;
import com.ixriza.sdk.push.model.PushData;
import com.ixriza.sdk.push.model.PushMessage;

public class PushNotificationSender {

    public static void send(PushMessage pushMessage) {
        send(new PushData(pushMessage, pushMessage.getTitle()));
    }

    public static void send(PushData pushData) {
        Notification notification = PushNotificationBuilder.buildNotification(pushData);
        if (notification != null) {
            NotificationManager notificationManager = (NotificationManager) SdkContext.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.notify(pushData.getNotifyId(), notification);
        }
    }
}
