/*
 * Singleton holding a weak reference to the activity most recently reported by the application's
 * lifecycle callbacks, so holding it does not stop that activity from being garbage collected.
 */
package com.ixriza.sdk.component.app;

import android.app.Activity;

import java.lang.ref.WeakReference;

public class ActivityTracker {

  private WeakReference<Activity> activityRef;

  private ActivityTracker() {
  }

  public static ActivityTracker getInstance() {
    return TrackerHolder.INSTANCE;
  }

  /**
   * Null if no activity has been set yet or the referenced one has been collected.
   */
  public Activity getActivity() {
    return activityRef != null ? activityRef.get() : null;
  }

  void setActivity(Activity activity) {
    activityRef = new WeakReference<>(activity);
  }

  private static class TrackerHolder {
    private static ActivityTracker INSTANCE = new ActivityTracker();
  }
}
