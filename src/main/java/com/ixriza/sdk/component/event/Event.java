/*
 * Abstract base for events that carry only a message string, fixed at construction.
 */
package com.ixriza.sdk.component.event;

public abstract class Event {

    private String message;

    public Event(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
