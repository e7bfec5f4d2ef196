/*
 * Message-only event subtype; adds nothing to Event beyond its distinct type.
 */
package com.ixriza.sdk.component.event;

public class InfoEvent extends Event{

    public InfoEvent(String message) {
        super(message);
    }
}
