/*
 * Wraps a single FirebaseAnalytics instance that initialize stores in a static field. Each log
 * method checks that field first, so any call made before initialize, or when the Firebase channel
 * was never chosen, is dropped without an error.
 */
package com.ixriza.sdk.data.analytics;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * Firebase埋点
 */

public class FirebaseTracker {

    /**
     * This field stays null until initialize runs, which TrackerManager.initChannel does for the
     * FIREBASE platform.
     */
    private static FirebaseAnalytics firebaseAnalytics;

    public static void initialize(Context context) {
        // Calling initialize again replaces the reference with the instance for the new context.
        firebaseAnalytics = FirebaseAnalytics.getInstance(context);
    }

    public static void logEvent(String event) {
        if (null != firebaseAnalytics) {
            firebaseAnalytics.logEvent(event, null);
        }
    }

    public static void logTutorialComplete() {
        if (null != firebaseAnalytics) {
            firebaseAnalytics.logEvent("tutorial_complete", null);
        }
    }

    public static void logLevelUp(String level) {
        if (null != firebaseAnalytics) {
            Bundle params = new Bundle();
            params.putString("level", level);
            firebaseAnalytics.logEvent("level_up", params);
            // Also logs a custom event whose name carries the level; e.g. "12" gives
            // CastleLevelUp12.
            firebaseAnalytics.logEvent("CastleLevelUp" + level, null);
        }
    }

    public static void logPay(String cost) {
        if (null != firebaseAnalytics) {
            Bundle params = new Bundle();
            // A null or unparsable cost is swallowed and Pay is still logged with value 0, so e.g.
            // "abc" appears as a zero payment.
            double value = 0;
            try {
                value = Double.valueOf(cost);
            } catch (Exception ex) {

            }

            params.putDouble("value", value);
            firebaseAnalytics.logEvent("Pay", params);
        }
    }


    public static void logJoinGroup() {
        if (null != firebaseAnalytics) {
            firebaseAnalytics.logEvent("join_group", null);
        }
    }

    public static void logSelectContent() {
        if (null != firebaseAnalytics) {
            firebaseAnalytics.logEvent("select_content", null);
        }
    }

    public static void logPresentOffer() {
        if (null != firebaseAnalytics) {
            firebaseAnalytics.logEvent("present_offer", null);
        }
    }

    public static void logSpendCurrency() {
        if (null != firebaseAnalytics) {
            firebaseAnalytics.logEvent("spend_virtual_currency", null);
        }
    }

    public static void logShare() {
        if (null != firebaseAnalytics) {
            firebaseAnalytics.logEvent("share", null);
        }
    }
}
