/*
 * Logs Facebook app events through a new AppEventsLogger built on SdkContext's context at each
 * call, so this class holds no state. Facebook itself is activated in TrackerManager.initChannel.
 */
package com.ixriza.sdk.data.analytics;

import android.os.Bundle;

import com.facebook.appevents.AppEventsLogger;
import com.ixriza.sdk.base.SdkContext;

import java.math.BigDecimal;
import java.util.Currency;

/**
 * Facebook埋点
 */

public class FacebookTracker {

    public static void logEvent(String event) {
        AppEventsLogger logger = AppEventsLogger.newLogger(SdkContext.getContext());
        logger.logEvent(event);
    }

    public static void logTutorialComplete() {
        AppEventsLogger logger = AppEventsLogger.newLogger(SdkContext.getContext());
        logger.logEvent("fb_mobile_tutorial_completion", null);
    }

    public static void logLevelUp(String level) {
        AppEventsLogger logger = AppEventsLogger.newLogger(SdkContext.getContext());
        Bundle params = new Bundle();
        params.putString("fb_mobile_level_achieved", level);
        logger.logEvent("fb_mobile_level_achieved", params);
        // Second, custom event whose name embeds the level; e.g. level "7" gives CastleLevelUp7.
        logger.logEvent("CastleLevelUp" + level);
    }

    public static void logInitiatedCheckout() {
        AppEventsLogger logger = AppEventsLogger.newLogger(SdkContext.getContext());
        logger.logEvent("fb_mobile_initiated_checkout", null);
    }

    public static void logPurchase(String value) {
        AppEventsLogger logger = AppEventsLogger.newLogger(SdkContext.getContext());
        // value is parsed as a float and then converted to BigDecimal. A null or non-numeric
        // string throws out of this method, because nothing here catches it.
        logger.logPurchase(BigDecimal.valueOf(Float.parseFloat(value)), Currency.getInstance("USD"));
    }

}
