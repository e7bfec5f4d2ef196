/*
 * Dispatch provider, keyed "InitAdjust", that reads the Adjust token from the request's params and
 * initializes AdjustTracker with the application. It yields no result.
 */
package com.ixriza.sdk.data.base.task;

import android.app.Application;
import android.content.Context;

import com.ixriza.sdk.data.analytics.AdjustTracker;
import com.ixriza.sdk.dispatch.Provider;
import com.ixriza.sdk.dispatch.Request;
import com.ixriza.sdk.dispatch.Result;

/**
 * Starts Adjust with the app token given as "AdjustToken".
 */
public class InitAdjustTask implements Provider<String> {

    @Override
    public Result<String> provide(Context context, Request params) {
        // A missing "AdjustToken" is passed on as null; a value that is not a String throws
        // ClassCastException.
        AdjustTracker.initialize((Application) context.getApplicationContext(), (String) params.getParams().get("AdjustToken"));
        return null;
    }

    @Override
    public String getKey() {
        return "InitAdjust";
    }
}
