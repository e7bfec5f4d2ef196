package com.ixriza.im.sdk.rtvoice.rlist.room;

import com.ixriza.im.sdk.rtvoice.model.RtVoiceMessage;
import com.ixriza.im.sdk.rtvoice.room.RoomMember;

import java.util.List;

/**
 * The answer to entering a room (room/callback): the room, its members, its last log message and
 * the link server.
 */
public class RoomEnterResult {
    private List<RoomMember> list;
    private RoomSummary room;
    private RtVoiceMessage log;
    private String ip;
    private int port;

    public List<RoomMember> getList() {
        return list;
    }

    public RoomSummary getRoom() {
        return room;
    }

    public RtVoiceMessage getLog() {
        return log;
    }

    public String getIp() {
        return ip;
    }

    public int getPort() {
        return port;
    }
}
