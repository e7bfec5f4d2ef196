package com.ixriza.im.sdk.rtvoice.invite;

/**
 * A voice-room invitation the game hands over (showInvitation): who invites to which room.
 * msgType 0 means the invitation was rejected.
 */
public class ReceiveInvitationInfo {
    private int roomId;
    private long inviteUserId;
    private int msgType;
    private String userName;
    private String inviteUserName;
    private String alliance;

    public int getRoomId() {
        return roomId;
    }

    public long getInviteUserId() {
        return inviteUserId;
    }

    public int getMsgType() {
        return msgType;
    }

    public String getUserName() {
        return userName;
    }

    public String getInviteUserName() {
        return inviteUserName;
    }

    public String getAlliance() {
        return alliance;
    }
}
