/*
 * Plain mutable holder pairing a room id with a GVRoomName and an openId. It has no logic beyond
 * getters and setters, and each field stays null until its setter runs.
 */
package com.ixriza.im.sdk.rtvoice.rlist.room;

import com.ixriza.sdk.component.annotation.Keep;

@Keep
public class RoomInfo {

    private String roomId;
    private String GVRoomName;
    private String openId;

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public String getGVRoomName() {
        return GVRoomName;
    }

    public void setGVRoomName(String GVRoomName) {
        this.GVRoomName = GVRoomName;
    }

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }
}
