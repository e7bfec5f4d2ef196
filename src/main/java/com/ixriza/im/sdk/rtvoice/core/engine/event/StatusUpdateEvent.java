/*
 * Mutable holder for an engine status callback, with its code, room id and status.
 */
package com.ixriza.im.sdk.rtvoice.core.engine.event;

public class StatusUpdateEvent {
    public int code;
    public String roomId;
    public int status;
}
