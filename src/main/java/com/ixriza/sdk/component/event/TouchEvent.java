/*
 * Event pairing a message with the MotionEvent that produced it; GestureEvent and SwipeEvent
 * extend it without adding fields.
 */
package com.ixriza.sdk.component.event;

import android.view.MotionEvent;

public class TouchEvent extends Event{

    private MotionEvent event;

    public TouchEvent(MotionEvent event, String message) {
        super(message);
        this.event = event;
    }

    public MotionEvent getEvent() {
        return event;
    }
}
