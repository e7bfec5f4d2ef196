/*
 * Gives the game one static call per statistic. Most calls go straight to DataModule or
 * DataTracker. logError and logEvent go to BehaviorReporter. The Bundle overload of report fans
 * one event out to Facebook, Firebase and the SDK's own tracking. The Map overload only writes to
 * the SDK log. No call keeps state between calls.
 */
package com.ixriza.sdk.entry;

import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.facebook.appevents.AppEventsLogger;
import com.ixriza.sdk.component.logger.IxriZaLogger;
import com.ixriza.sdk.core.IxriZaCore;
import com.ixriza.sdk.data.DataModule;
import com.ixriza.sdk.data.DataTracker;
import com.ixriza.sdk.data.base.BehaviorReporter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The game's statistics: each call hands on to the data module (own server and trackers).
 */
public class IxriZaReport {

    public static void reportStartCheckOut() {
        DataModule.reportInitiatedCheckout();
    }

    public static void reportCancelPay() {
        DataModule.reportCancelPay();
    }

    public static void reportConsumerGold() {
        DataModule.reportSpendCurrency();
    }

    public static void reportShare() {
        DataTracker.getInstance().reportShare();
    }

    public static void reportEnterGiftBagStore() {
        // These events carry no parameters, so null is passed as the parameter map.
        DataModule.trackEvent("enterGiftBagStore", null);
    }

    public static void reportEnterGameStore() {
        DataModule.trackEvent("enterGameStore", null);
    }

    public static void reportJoinGroup() {
        DataModule.reportJoinGroup();
    }

    public static void reportGetGift() {
        DataModule.reportGetGift();
    }

    public static void reportPvp() {
        DataModule.trackEvent("pvp", null);
    }

    public static void reportAlliance() {
        DataModule.reportAlliance();
    }

    public static void reportLevelUp(String level) {
        DataModule.reportLevelUp(level);
    }

    public static void reportFinishGuide() {
        // The tutorial step is named finishGuide, with an empty second argument.
        DataModule.reportTutorial("finishGuide", "");
    }

    public static void reportPay(String money) {
        DataModule.reportPay(money);
    }

    public static void logError(String name, String message) {
        BehaviorReporter.getInstance().reportError(name, message);
    }

    public static void logEvent(String event, HashMap<String, String> params) {
        BehaviorReporter.getInstance().reportEventMap(event, params);
    }

    /**
     * Sends the event to each platform named: "Facebook", "Firebase", "IxriZa" (own server).
     */
    public static void report(String event, Bundle values, List<String> platforms) {
        // A null platform list sends the event nowhere. An empty list has the same effect, since
        // no check below matches.
        if (platforms == null) {
            return;
        }
        // The three checks are independent and match exact, case-sensitive names. For example,
        // ["Firebase", "IxriZa"] logs to Firebase and to DataModule but not to Facebook.
        if (platforms.contains("Facebook")) {
            AppEventsLogger.newLogger(IxriZaCore.getApplicationContext()).logEvent(event, values);
        }
        if (platforms.contains("Firebase")) {
            FirebaseAnalytics.getInstance(IxriZaCore.getApplicationContext()).logEvent(event, values);
        }
        if (platforms.contains("IxriZa")) {
            Map<String, String> map = new HashMap<>();
            // Each Bundle value is turned into text with String.valueOf. An integer 5 becomes "5"
            // and a null value becomes "null". A null Bundle sends an empty map.
            if (values != null) {
                for (String key : values.keySet()) {
                    map.put(key, String.valueOf(values.get(key)));
                }
            }
            DataModule.trackEvent(event, map);
        }
    }

    /**
     * The SDK's own numbered milestones (e.g. init stages) go to the SDK log.
     */
    public static void report(String event, Map<String, String> values) {
        // A null map becomes an empty one. Either way, the entries are copied into a new HashMap
        // typed for the logger's Object values.
        IxriZaLogger.logInfoWithoutSwitch("report", event, new HashMap<String, Object>(values == null ? new HashMap<String, String>() : values));
    }
}
