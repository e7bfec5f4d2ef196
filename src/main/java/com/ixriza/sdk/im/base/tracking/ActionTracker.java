/*
 * Subclass of the tracker-package ActionTracker that adds no behaviour; getInstance returns a new
 * instance on every call rather than a shared one.
 */
package com.ixriza.sdk.im.base.tracking;

import android.content.Context;

/**
 * The dialog tracker: reports like {@link com.ixriza.sdk.im.base.tracker.ActionTracker}.
 */
public class ActionTracker extends com.ixriza.sdk.im.base.tracker.ActionTracker {

    protected ActionTracker(Context context) {
        super(context);
    }

    public static ActionTracker getInstance(Context context) {
        return new ActionTracker(context);
    }
}
