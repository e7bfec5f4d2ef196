package com.ixriza.im.sdk.rtvoice.rlist.room;

import java.util.List;

/**
 * A page of rooms (room/getList).
 */
public class RoomListResponse {
    private List<RoomSummary> list;

    public List<RoomSummary> getList() {
        return list;
    }
}
