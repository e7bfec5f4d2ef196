/*
 * Dispatch provider, keyed "ReportPay", that passes the "Price" param to DataTracker.reportPay and
 * returns no result.
 */
package com.ixriza.sdk.data.base.task;

import android.content.Context;

import com.ixriza.sdk.data.DataTracker;
import com.ixriza.sdk.dispatch.Provider;
import com.ixriza.sdk.dispatch.Request;
import com.ixriza.sdk.dispatch.Result;

/**
 * Reports a payment; the price is given as "Price".
 */
public class ReportPayTask implements Provider<String> {

    @Override
    public Result<String> provide(Context context, Request params) {
        // The price must be a String, e.g. "4.99". A Double throws ClassCastException, and a
        // missing key passes null.
        DataTracker.getInstance().reportPay((String) params.getParams().get("Price"));
        return null;
    }

    @Override
    public String getKey() {
        return "ReportPay";
    }
}
