/*
 * Sends the badge-count broadcast with the count to show, naming the package's launcher activity,
 * which it finds through the launch intent.
 */
package org.cocos2dx.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

/**
 * Sets the launcher icon's badge count through the broadcast that Samsung's launcher listens for.
 */
public class SamsungNotificationUtil {

  public static void setBadge(Context context, int count) {
    Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
    // Without a launch intent or a component there is no icon to badge, so nothing is sent.
    if (launch == null || launch.getComponent() == null) {
      return;
    }
    ComponentName component = launch.getComponent();
    Intent intent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
    intent.putExtra("badge_count", count);
    intent.putExtra("badge_count_package_name", component.getPackageName());
    intent.putExtra("badge_count_class_name", component.getClassName());
    context.sendBroadcast(intent);
  }
}
