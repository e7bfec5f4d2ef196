/*
 * Dispatcher provider under the key ReportLogin that reads a user id from the request and reports
 * a login.
 */
package com.ixriza.sdk.data.task;

import android.content.Context;

import com.ixriza.sdk.data.DataTracker;
import com.ixriza.sdk.dispatch.Provider;
import com.ixriza.sdk.dispatch.Request;
import com.ixriza.sdk.dispatch.Result;

public class ReportLoginTask implements Provider<String> {

    @Override
    public Result<String> provide(Context context, Request params) {
        // A non-String value under UserId throws ClassCastException at this cast.
        String userId = (String) params.getParams().get("UserId");
        DataTracker.getInstance().reportLogin(userId);
        return null;
    }

    @Override
    public String getKey() {
        return "ReportLogin";
    }
}
