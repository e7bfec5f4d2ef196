/*
 * Touch event subtype for gestures; adds nothing to TouchEvent beyond its type.
 */
package com.ixriza.sdk.component.event;

import android.view.MotionEvent;

public class GestureEvent extends TouchEvent{

    public GestureEvent(MotionEvent event, String message) {
        super(event, message);
    }
}
