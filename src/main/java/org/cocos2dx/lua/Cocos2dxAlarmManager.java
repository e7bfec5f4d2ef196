/*
 * Schedules local notifications with AlarmManager and keeps the ids of those scheduled in a
 * private SharedPreferences string set. Each alarm's broadcast carries the full JSON back to
 * AlarmReceiver, which shows the notification and drops one-shot ids from the set. The cancel
 * methods read the set to cancel each alarm and its shown notification.
 */
package org.cocos2dx.lua;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.service.notification.StatusBarNotification;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashSet;
import java.util.Set;

/**
 * Schedules the game's local notifications. alarmNotify takes the JSON that JavaUtils.addNotify
 * builds (ticker, title, text, triggerOffset in seconds, id, packageName, and either tag "once"
 * or a repeat interval intervalAtMillis). When an alarm fires, AlarmReceiver shows it through
 * Cocos2dxNotification.doNotify. Scheduled ids are kept so they can all be cancelled.
 */
public class Cocos2dxAlarmManager {

  private static final String PREFS = "Cocos2dxAlarmManager";
  private static final String KEY_IDS = "ids";

  public static void alarmNotify(Context context, String json) throws JSONException {
    JSONObject info = new JSONObject(json);
    int id = info.getInt("id");
    // triggerOffset is in seconds from now: 60 gives currentTimeMillis() + 60000.
    long triggerAt = System.currentTimeMillis() + info.getLong("triggerOffset") * 1000L;
    Intent intent = new Intent(context, AlarmReceiver.class);
    // The whole JSON travels in the intent, so the receiver needs nothing else to build the
    // notification.
    intent.putExtra("info", json);
    AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    PendingIntent operation = pendingIntent(context, id, intent);
    // Only intervalAtMillis decides the kind of alarm: a missing value or 0 schedules one alarm,
    // while 86400000 repeats daily from triggerAt.
    long interval = info.optLong("intervalAtMillis", 0);
    if (interval > 0) {
      alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, triggerAt, interval, operation);
    } else {
      alarmManager.set(AlarmManager.RTC_WAKEUP, triggerAt, operation);
    }
    // The ids are kept in a set, so scheduling the same id twice keeps one entry; the alarm itself
    // is replaced because its PendingIntent matches.
    Set<String> ids = scheduledIds(context);
    ids.add(String.valueOf(id));
    saveIds(context, ids);
  }

  public static void cancelNotify(Context context, int id) {
    AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    // A fresh intent without extras still matches the scheduled PendingIntent, because matching
    // compares the component and the request code but not the extras.
    alarmManager.cancel(pendingIntent(context, id, new Intent(context, AlarmReceiver.class)));
    ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(id);
    Set<String> ids = scheduledIds(context);
    ids.remove(String.valueOf(id));
    saveIds(context, ids);
  }

  /** Cancels every scheduled notification and those shown in the given channel. */
  public static void cancelNotify(Context context, String channelId) {
    NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    // scheduledIds returns a copy, so the removals that cancelNotify(int) saves don't disturb this
    // loop. Each stored id came from String.valueOf(int), so parseInt succeeds.
    for (String id : scheduledIds(context)) {
      cancelNotify(context, Integer.parseInt(id));
    }
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      for (StatusBarNotification shown : manager.getActiveNotifications()) {
        // Notification channels exist from Android O; a null channelId cancels nothing in this
        // loop, only the scheduled ones above.
        if (channelId != null && channelId.equals(shown.getNotification().getChannelId())) {
          manager.cancel(shown.getTag(), shown.getId());
        }
      }
    }
  }

  /** Cancels every scheduled notification and removes every shown one, pushed ones included. */
  public static void cancelAllNotify(Context context) {
    for (String id : scheduledIds(context)) {
      cancelNotify(context, Integer.parseInt(id));
    }
    ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
  }

  private static PendingIntent pendingIntent(Context context, int id, Intent intent) {
    // FLAG_UPDATE_CURRENT makes a re-schedule of the same id replace the stored extras.
    // FLAG_IMMUTABLE, added from API 23, declares the mutability that API 31 and later require.
    int flags = PendingIntent.FLAG_UPDATE_CURRENT;
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      flags |= PendingIntent.FLAG_IMMUTABLE;
    }
    return PendingIntent.getBroadcast(context, id, intent, flags);
  }

  private static Set<String> scheduledIds(Context context) {
    // Copied because the set that getStringSet returns must not be modified.
    return new HashSet<>(prefs(context).getStringSet(KEY_IDS, new HashSet<String>()));
  }

  private static void saveIds(Context context, Set<String> ids) {
    prefs(context).edit().putStringSet(KEY_IDS, ids).apply();
  }

  private static SharedPreferences prefs(Context context) {
    return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
  }

  /** Shows a notification when its alarm fires; a one-shot one is then forgotten. */
  public static class AlarmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
      try {
        JSONObject info = new JSONObject(intent.getStringExtra("info"));
        int id = info.getInt("id");
        Cocos2dxNotification.doNotify(context, info.getString("packageName"), info.getString("title"),
            info.getString("text"), info.getString("ticker"), id);
        // Repeating alarms keep their id so a later cancel can still stop them; a JSON error shows
        // nothing and leaves the id stored.
        if (info.optLong("intervalAtMillis", 0) <= 0) {
          Set<String> ids = scheduledIds(context);
          ids.remove(String.valueOf(id));
          saveIds(context, ids);
        }
      } catch (JSONException e) {
        e.printStackTrace();
      }
    }
  }
}
