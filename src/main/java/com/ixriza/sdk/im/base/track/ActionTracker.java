package com.ixriza.sdk.im.base.track;

import android.content.Context;

/**
 * The page tracker of the chat pages: reports like {@link com.ixriza.sdk.im.base.tracker.ActionTracker},
 * plus the back button.
 */
public class ActionTracker extends com.ixriza.sdk.im.base.tracker.ActionTracker {

    protected ActionTracker(Context context) {
        super(context);
    }

    public static ActionTracker getInstance(Context context) {
        return new ActionTracker(context);
    }

    public void reportBackClick() {
        report("back");
    }
}
