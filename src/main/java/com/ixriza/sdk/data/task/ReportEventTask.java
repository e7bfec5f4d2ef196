package com.ixriza.sdk.data.task;

import android.content.Context;

import com.ixriza.sdk.data.DataModule;
import com.ixriza.sdk.dispatch.Provider;
import com.ixriza.sdk.dispatch.Request;
import com.ixriza.sdk.dispatch.Result;

import java.util.HashMap;
import java.util.Map;

/**
 * "ReportEvent": reports the event named "ReportName" with the "ReportArgs" map (values sent as
 * text) through DataModule.trackEvent.
 */
public class ReportEventTask implements Provider<String> {
    @Override
    public Result<String> provide(Context context, Request params) {
        Object name = params.getParams().get("ReportName");
        Object args = params.getParams().get("ReportArgs");
        Map<String, String> values = new HashMap<>();
        if (args instanceof Map) {
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) args).entrySet()) {
                values.put(String.valueOf(entry.getKey()), String.valueOf(entry.getValue()));
            }
        }
        if (name != null) {
            DataModule.trackEvent(String.valueOf(name), values);
        }
        return null;
    }

    @Override
    public String getKey() {
        return "ReportEvent";
    }
}
