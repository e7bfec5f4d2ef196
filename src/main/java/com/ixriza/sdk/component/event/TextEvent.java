/*
 * Event subtype carrying only a message, with no fields of its own.
 */
package com.ixriza.sdk.component.event;

public class TextEvent extends Event{

    public TextEvent(String message) {
        super(message);
    }
}
