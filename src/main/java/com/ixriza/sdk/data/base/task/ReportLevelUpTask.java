/*
 * Dispatch provider, keyed "ReportLevelUp", that hands the "CityLevel" param to
 * DataTracker.reportLevelUp and returns no result.
 */
package com.ixriza.sdk.data.base.task;

import android.content.Context;

import com.ixriza.sdk.data.DataTracker;
import com.ixriza.sdk.dispatch.Provider;
import com.ixriza.sdk.dispatch.Request;
import com.ixriza.sdk.dispatch.Result;

/**
 * Reports a level-up; the level is given as "CityLevel".
 */
public class ReportLevelUpTask implements Provider<String> {

    @Override
    public Result<String> provide(Context context, Request params) {
        // The level must arrive as a String; an Integer such as 5 throws ClassCastException.
        DataTracker.getInstance().reportLevelUp((String) params.getParams().get("CityLevel"));
        return null;
    }

    @Override
    public String getKey() {
        return "ReportLevelUp";
    }
}
