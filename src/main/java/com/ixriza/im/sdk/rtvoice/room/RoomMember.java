/*
 * Data for one voice-room member, used by the list rows and by the member comparator. The int
 * isOwner flag and the status string are read through isOwner() and isShutup(), and SHUTUP and
 * RELEASE_SHUTUP are the two status values that mic toggling sends and compares. Identity is the
 * userId: equals and hashCode treat two instances with the same non-null userId as one member
 * whatever their other fields hold.
 */
package com.ixriza.im.sdk.rtvoice.room;

import com.ixriza.sdk.component.annotation.Keep;

@Keep
public class RoomMember {

    /**
     * Status value for a member whose mic has been closed by the owner; it is also sent as the
     * target state when muting.
     */
    public static final String SHUTUP = "shutup";
    /**
     * Status sent when the owner reopens a member's mic; any status other than SHUTUP counts as
     * not muted.
     */
    public static final String RELEASE_SHUTUP = "releaseShutup";
    private String userId;
    private String alliance;
    private String gameRole;
    private String userDefaultAvatar;
    private String userAvatar;
    private int userAvatarFrameId;
    private String GVMemberId;
    private long joinRoomTime;
    /**
     * Only 1 marks the owner; every other value, including the default 0, means a regular member.
     */
    private int isOwner;
    private String status;
    private int playerId;

    public RoomMember() {
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getAlliance() {
        return alliance;
    }

    public void setAlliance(String alliance) {
        this.alliance = alliance;
    }

    public String getGameRole() {
        return gameRole;
    }

    public void setGameRole(String gameRole) {
        this.gameRole = gameRole;
    }

    public String getUserDefaultAvatar() {
        return userDefaultAvatar;
    }

    public void setUserDefaultAvatar(String userDefaultAvatar) {
        this.userDefaultAvatar = userDefaultAvatar;
    }

    public String getUserAvatar() {
        return userAvatar;
    }

    public void setUserAvatar(String userAvatar) {
        this.userAvatar = userAvatar;
    }

    public String getGVMemberId() {
        return GVMemberId;
    }

    public void setGVMemberId(String GVMemberId) {
        this.GVMemberId = GVMemberId;
    }

    public long getJoinRoomTime() {
        return joinRoomTime;
    }

    public void setJoinRoomTime(long joinRoomTime) {
        this.joinRoomTime = joinRoomTime;
    }

    public int getIsOwner() {
        return isOwner;
    }

    public boolean isOwner() {
        return isOwner == 1;
    }

    public boolean isShutup() {
        // Case-sensitive exact match; status must be non-null, because equals is called on it.
        return status.equals(RoomMember.SHUTUP);
    }

    public void setIsOwner(int isOwner) {
        this.isOwner = isOwner;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public int getUserAvatarFrameId() {
        return userAvatarFrameId;
    }

    public void setUserAvatarFrameId(int userAvatarFrameId) {
        this.userAvatarFrameId = userAvatarFrameId;
    }

    public int getPlayerId() {
        return playerId;
    }

    public void setPlayerId(int playerId) {
        this.playerId = playerId;
    }

    @Override
    public boolean equals(Object obj) {
        boolean equals = false;
        if (obj != null) {
            String id = ((RoomMember) obj).getUserId();
            // True for the same instance or for equal non-null userIds: two members with userId
            // "a" and different statuses are equal, while two members whose userIds are both null
            // are equal only if they are the same object.
            equals = super.equals(obj) || (id != null && id.equals(this.userId));
        }
        return equals;
    }

    @Override
    public int hashCode() {
        // Uses userId alone, matching equals; a null userId hashes to 0.
        return userId != null ? userId.hashCode() : 0;
    }
}
