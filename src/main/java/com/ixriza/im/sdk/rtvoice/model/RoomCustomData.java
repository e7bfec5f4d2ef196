package com.ixriza.im.sdk.rtvoice.model;

/**
 * The custom data of a voice-room system message: the room to join.
 */
public class RoomCustomData {
    private int roomId;

    public int getRoomId() {
        return roomId;
    }
}
