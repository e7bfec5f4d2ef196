/*
 * Join-room result posted on EventBus, holding the code, the room id and an extra int; isSuccess
 * holds only when code equals 1.
 */
package com.ixriza.im.sdk.rtvoice.core.engine.event;

public class JoinRoomEvent {
    public int code;
    public String roomId;
    public int extra;
    public JoinRoomEvent(int code, String roomId, int extra) {
        this.code = code;
        this.roomId = roomId;
        this.extra = extra;
    }
    public boolean isSuccess() {
        return this.code == 1;
    }
}
