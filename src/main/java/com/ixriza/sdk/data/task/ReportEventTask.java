/*
 * Dispatch provider, keyed "ReportEvent", that turns the "ReportName" and "ReportArgs" params into
 * a string map and passes them to DataModule.trackEvent.
 */
package com.ixriza.sdk.data.task;

import android.content.Context;

import com.ixriza.sdk.data.DataModule;
import com.ixriza.sdk.dispatch.Provider;
import com.ixriza.sdk.dispatch.Request;
import com.ixriza.sdk.dispatch.Result;

import java.util.HashMap;
import java.util.Map;

/**
 * Reports a game event: "ReportName" and its "ReportArgs" map.
 */
public class ReportEventTask implements Provider<String> {

    @Override
    public Result<String> provide(Context context, Request params) {
        String name = (String) params.getParams().get("ReportName");
        Map<?, ?> args = (Map<?, ?>) params.getParams().get("ReportArgs");
        // Keys and values go through String.valueOf, so 3 becomes "3" and null becomes "null". A
        // missing args map gives an empty map. Keys that collide as text, such as 1 and "1", keep
        // the value iterated last.
        Map<String, String> values = new HashMap<>();
        if (args != null) {
            for (Map.Entry<?, ?> entry : args.entrySet()) {
                values.put(String.valueOf(entry.getKey()), String.valueOf(entry.getValue()));
            }
        }
        DataModule.trackEvent(name, values);
        return null;
    }

    @Override
    public String getKey() {
        return "ReportEvent";
    }
}
