/*
 * Dispatcher provider under the key ReportRegister that ignores the request and reports a
 * registration to all trackers.
 */
package com.ixriza.sdk.data.task;

import android.content.Context;

import com.ixriza.sdk.data.DataTracker;
import com.ixriza.sdk.dispatch.Provider;
import com.ixriza.sdk.dispatch.Request;
import com.ixriza.sdk.dispatch.Result;

public class ReportRegisterTask implements Provider<String> {

    @Override
    public Result<String> provide(Context context, Request params) {
        DataTracker.getInstance().reportRegister();
        // Returns null rather than a Result object.
        return null;
    }

    @Override
    public String getKey() {
        return "ReportRegister";
    }
}
