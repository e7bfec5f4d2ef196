/*
 * Touch event subtype for swipes, identical to TouchEvent apart from its type.
 */
package com.ixriza.sdk.component.event;

import android.view.MotionEvent;

public class SwipeEvent extends TouchEvent{

    public SwipeEvent(MotionEvent event, String message) {
        super(event, message);
    }
}
