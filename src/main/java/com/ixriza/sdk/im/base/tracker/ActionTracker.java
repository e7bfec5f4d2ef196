package com.ixriza.sdk.im.base.tracker;

import android.content.Context;

import com.ixriza.sdk.im.base.helper.EventReporter;

import java.util.HashMap;
import java.util.Map;

/**
 * Reports a user action on an IM page (close, click, back) as an "im_action" event through
 * EventReporter, with the page (the context's class) and the kind of action.
 */
public class ActionTracker {

    public static final String EVENT_NAME = "im_action";

    private final Context context;

    protected ActionTracker(Context context) {
        this.context = context;
    }

    public static ActionTracker getInstance(Context context) {
        return new ActionTracker(context);
    }

    public static ActionTracker with(Context context) {
        return getInstance(context);
    }

    public void track() {
        report("action");
    }

    public void trackClick() {
        report("click");
    }

    public void report() {
        report("report");
    }

    protected void report(String action) {
        Map<String, Object> params = new HashMap<>();
        params.put("action", action);
        params.put("page", context == null ? "" : context.getClass().getSimpleName());
        EventReporter.reportEvent(EVENT_NAME, params);
    }
}
