package com.ixriza.sdk.push.helper;

import android.app.Activity;
import android.content.Intent;

import com.ixriza.sdk.push.notification.PushNotificationBuilder;

/**
 * Removes the push extra from the activity's intent so it is handled once.
 */
public class PushIntentHelper {

    public static void clearIntent(Activity activity) {
        if (activity == null || activity.getIntent() == null) {
            return;
        }
        Intent intent = activity.getIntent();
        intent.removeExtra(PushNotificationBuilder.pushInfoExtraKey);
        activity.setIntent(intent);
    }
}
