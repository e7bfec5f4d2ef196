/*
 * Schedules three local notifications through JavaUtils and removes one of them. It then moves
 * Robolectric's clock forward and fires the alarm manager's alarms, so the other two are shown.
 * Each shown notification must carry the app name and its message, and tapping it must open
 * AppActivity. Removing everything afterwards must leave no alarms and no notifications, and the
 * last broadcast must reset the badge count to zero.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import and.onemt.boe.tr.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LocalNotificationTest {

  @Test
  public void dueNotificationsShowAndEachOpensTheGameAndRemovalCancelsTheOthers() throws Exception {
    AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
    ShadowAlarmManager alarms = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
    NotificationManager notifications = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);

    // The third argument is a delay in seconds and the fourth is the id used to look up or remove
    // the notification; the first two idle steps below rely on 60 and 3600.
    JavaUtils.addNotify("", "Your troops are ready", "60", 7, 0);
    JavaUtils.addNotify("", "Daily gift", "3600", 8, 0);
    JavaUtils.addNotify("", "Shield ends", "7200", 9, 0);
    JavaUtils.removeNotify(9);
    // Removing id 9 leaves only the alarms for ids 7 and 8.
    assertEquals(2, alarms.getScheduledAlarms().size());

    // Moving 61 seconds ahead passes id 7's 60-second delay. fireAlarm then sends that alarm's
    // pending intent, and idle lets the receiver post the notification.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
    alarms.fireAlarm(alarms.peekNextScheduledAlarm());
    shadowOf(Looper.getMainLooper()).idle();

    Notification shown = shadowOf(notifications).getNotification(7);
    assertEquals(activity.getString(R.string.app_name), shown.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
    assertEquals("Your troops are ready", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    Intent opens = shadowOf(shown.contentIntent).getSavedIntent();
    assertEquals(AppActivity.class.getName(), opens.getComponent().getClassName());

    // After another 3600 seconds, 3661 in all, id 8's one-hour delay has also passed.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3600));
    alarms.fireAlarm(alarms.peekNextScheduledAlarm());
    shadowOf(Looper.getMainLooper()).idle();
    // Clears the activity starts recorded so far, so that the loop below sees only the starts
    // caused by sending each content intent.
    while (shadowOf(activity.getApplication()).getNextStartedActivity() != null) {
      // only the taps' starts count
    }
    for (int id : new int[] {7, 8}) {
      // send() runs each notification's content intent as a tap would, and each tap must start
      // AppActivity.
      shadowOf(notifications).getNotification(id).contentIntent.send();
      assertEquals(AppActivity.class.getName(),
          shadowOf(activity.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    JavaUtils.removeAllServerAndClientNotify();
    shadowOf(Looper.getMainLooper()).idle();
    // Both remaining alarms must be cancelled as well as the notifications already shown.
    assertTrue(alarms.getScheduledAlarms().isEmpty());
    assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
    List<Intent> sent = shadowOf(activity.getApplication()).getBroadcastIntents();
    // Only the last broadcast is checked, which must set badge_count to 0; the default of -1 would
    // show up if the extra were absent.
    Intent badge = sent.get(sent.size() - 1);
    assertEquals("android.intent.action.BADGE_COUNT_UPDATE", badge.getAction());
    assertEquals(0, badge.getIntExtra("badge_count", -1));
  }
}
