/*
 * Process-wide singleton that records activities in the order they are added, plus a task id, so
 * every recorded activity can be finished in one call.
 */
package com.ixriza.sdk.component.app;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class ActivityStack {

  /**
   * -1 is the marker for a task id that has not been set; isTaskIdUnset tests for exactly that
   * value.
   */
  private int taskId = -1;

  private List<Activity> activities = new ArrayList<>();

  private ActivityStack() {
  }

  public static ActivityStack getInstance() {
    return ActivityStackHolder.INSTANCE;
  }

  public void setTaskId(int taskId) {
    this.taskId = taskId;
  }

  public boolean isTaskIdUnset() {
    return taskId == -1;
  }

  /**
   * Null is ignored, and the same activity can be added more than once.
   */
  public void addActivity(Activity activity) {
    if (activity != null) {
      activities.add(activity);
    }
  }

  public void removeActivity(Activity activity) {
    if (activity != null) {
      activities.remove(activity);
    }
  }

  /**
   * Calls finish on each recorded activity but leaves the list unchanged; entries are dropped only
   * through removeActivity.
   */
  public void finishAll() {
    for (Activity activity : activities) {
      if (activity != null) {
        activity.finish();
      }
    }
  }

  private static class ActivityStackHolder {
    private static final ActivityStack INSTANCE = new ActivityStack();
  }
}
