package com.ixriza.im.sdk.rtvoice.room;

import java.util.List;

/**
 * The members of a room (members/getList).
 */
public class RoomMemberList {
    private List<RoomMember> list;

    public List<RoomMember> getList() {
        return list;
    }
}
