/*
 * Mutable state for the current voice room. It holds the join flag, the state code, the received
 * events, the members and the room summary. reset puts it back to the values it has when built.
 */
package com.ixriza.im.sdk.rtvoice;

import com.ixriza.im.sdk.rtvoice.model.RtVoiceMessage;
import com.ixriza.im.sdk.rtvoice.rlist.room.RoomSummary;
import com.ixriza.im.sdk.rtvoice.room.RoomMember;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

public class RoomState {

    /**
     * Set only through setJoined, and kept apart from the state code.
     */
    public boolean joined = false;
    // 2 means in room
    public int state = 1;
    /**
     * Nothing here reads this field, and reset leaves it as it is.
     */
    public int mode = 1;
    boolean closed = false;

    /**
     * The newest event sits at the head, because addEvent inserts at the front.
     */
    public LinkedList<RtVoiceMessage> pendingEvents = new LinkedList<>();
    public List<RoomMember> members = new ArrayList<>();
    public RoomSummary roomInfo;
    public String roomName;

    public RoomState() {}

    /**
     * Null events and events already present by equals are ignored.
     */
    public void addEvent(RtVoiceMessage event) {
        if(event == null)
            return;

        if(!pendingEvents.contains(event)) {
            pendingEvents.addFirst(event);
        }
    }

    public void addMember(RoomMember member) {
        if(member == null)
            return;

        if(!members.contains(member)) {
            this.members.add(member);
        }
    }

    /**
     * Unlike addMember, this adds the items without any null or duplicate check.
     */
    public void addMembers(Collection<RoomMember> items) {
        members.addAll(items);
    }

    public void setRoomInfo(RoomSummary info) {
        this.roomInfo = info;
    }

    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }

    public void setState(int state){this.state=state;}

    public void setJoined(boolean joined) {
        this.joined = joined;
    }

    /**
     * State code 2 is the only value treated as in the room.
     */
    public boolean isInRoom() {
        return state == 2;
    }

    /**
     * Returns the state to the values it is built with (state 1, not joined, nothing stored)
     * except mode.
     */
    public void reset() {
        members.clear();
        pendingEvents.clear();
        roomInfo = null;
        joined = false;
        roomName = null;
        state = 1;
        closed = false;
    }
}
