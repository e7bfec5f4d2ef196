/*
 * Dispatch provider, keyed "StartKochava", that starts the Kochava channel through TrackerManager
 * with the "AppGuid" param and no token. It returns no result.
 */
package com.ixriza.sdk.data.base.task;

import android.app.Activity;
import android.content.Context;

import com.ixriza.sdk.data.TrackingPlatform;
import com.ixriza.sdk.data.analytics.TrackerManager;
import com.ixriza.sdk.dispatch.Provider;
import com.ixriza.sdk.dispatch.Request;
import com.ixriza.sdk.dispatch.Result;

/**
 * Starts Kochava with the app guid given as "AppGuid".
 */
public class StartKochavaTask implements Provider<String> {

    @Override
    public Result<String> provide(Context context, Request params) {
        // TrackerManager needs an Activity; with any other context nothing is started and null is
        // still returned.
        if (context instanceof Activity) {
            TrackerManager.initChannel(TrackingPlatform.KOCHAVA, (String) params.getParams().get("AppGuid"), null, (Activity) context);
        }
        return null;
    }

    @Override
    public String getKey() {
        return "StartKochava";
    }
}
