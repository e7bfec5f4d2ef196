/*
 * Sends events to Kochava's static Tracker, which TrackerManager.initChannel configures. Events
 * without a value are sent with an empty string, and a level-up is sent both as a typed event and
 * as CastleLevelUp plus the level.
 */
package com.ixriza.sdk.data.analytics;

import com.kochava.base.Tracker;

/**
 * Kochava埋点
 */

public class KochavaTracker {

    public static void sendEvent(String eventName) {
        Tracker.sendEvent(eventName, "");
    }

    public static void sendEventWithValue(String eventName, String value) {
        Tracker.sendEvent(eventName, value);
    }

    public static void sendCompletionEvent() {
        Tracker.sendEvent(new Tracker.Event(8));
    }

    public static void sendLevelUp(String level) {
        Tracker.Event event = new Tracker.Event(5);
        event.setLevel(level);
        Tracker.sendEvent(event);
        Tracker.sendEvent("CastleLevelUp" + level, "");
    }
}
