package com.ixriza.im.sdk.rtvoice.room;

import java.util.Comparator;

public class MemberComparator implements Comparator {

    @Override
    public int compare(Object o1, Object o2) {
        return compareMembers((RoomMember) o1, (RoomMember) o2);
    }

    /**
     * Owner first, then earlier join time. Returns 0 when both have the same owner status
     * and the same join time.
     */
    public int compareMembers(RoomMember o1, RoomMember o2) {
        int flag = 0;
        if (o1.isOwner() && !o2.isOwner()) {
            flag = -1;
        } else if (o2.isOwner() && !o1.isOwner()) {
            flag = 1;
        } else if (o1.getJoinRoomTime() < o2.getJoinRoomTime()) {
            flag = -1;
        } else if (o1.getJoinRoomTime() > o2.getJoinRoomTime()) {
            flag = 1;
        }
        return flag;
    }
}
