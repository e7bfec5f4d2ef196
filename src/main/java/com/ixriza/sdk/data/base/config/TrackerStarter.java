/*
 * Walks a TrackerConfig's platforms in the order they were added and asks TrackerManager to start
 * each one with its account id (index 0) and token (index 1).
 */
package com.ixriza.sdk.data.base.config;

import android.app.Activity;
import android.content.Context;

import com.ixriza.sdk.data.TrackingPlatform;
import com.ixriza.sdk.data.analytics.TrackerManager;

import java.util.Map;

/**
 * Starts every platform of a TrackerConfig through TrackerManager.
 */
public class TrackerStarter {

    public void start(Context context, TrackerConfig config) {
        // Only an Activity context starts anything; an Application context or a null config is
        // ignored silently.
        if (config == null || !(context instanceof Activity)) {
            return;
        }
        for (Map.Entry<TrackingPlatform, String[]> entry : config.getPlatforms().entrySet()) {
            TrackerManager.initChannel(entry.getKey(), entry.getValue()[0], entry.getValue()[1], (Activity) context);
        }
    }
}
