/*
 * Quit-room result posted on EventBus, pairing the engine's code and room id with the caller's
 * quit reason.
 */
package com.ixriza.im.sdk.rtvoice.core.engine.event;

public class QuitRoomEvent {
    public int code;
    public String roomId;
    public int reason;
    public QuitRoomEvent(int code, String roomId, int reason) {
        this.code = code;
        this.roomId = roomId;
        this.reason = reason;
    }
}
