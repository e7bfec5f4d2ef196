/*
 * Gson-mapped data about sent invitations: alliance name, chat type, room id, a restore flag and
 * the invited members.
 */
package com.ixriza.im.sdk.rtvoice.invite;

import androidx.annotation.Keep;

import java.util.List;

/**
 * Keeps field names through shrinking, because Gson maps JSON keys to them by reflection.
 */
@Keep
public class SendInvitationInfo {
    private String allianceName;
    private int chatType;
    private List<InvitationMember> members;
    private boolean restoreState;
    private long roomId;

    public String getAllianceName() {
        return allianceName;
    }

    public void setAllianceName(String allianceName) {
        this.allianceName = allianceName;
    }

    public int getChatType() {
        return chatType;
    }

    public void setChatType(int chatType) {
        this.chatType = chatType;
    }

    public long getRoomId() {
        return roomId;
    }

    public void setRoomId(long roomId) {
        this.roomId = roomId;
    }

    public List<InvitationMember> getMembers() {
        return members;
    }

    public void setMembers(List<InvitationMember> members) {
        this.members = members;
    }

    public boolean isRestoreState() {
        return restoreState;
    }

    public void setRestoreState(boolean restoreState) {
        this.restoreState = restoreState;
    }

    /**
     * Has only a getter, so userId is set only by Gson filling the field during parsing.
     */
    public class InvitationMember {
        private long userId;

        public long getUserId() {
            return this.userId;
        }
    }
}
