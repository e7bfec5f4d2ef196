/*
 * Payload of the invitation response request: the float window's cancel handler fills it from the
 * received invitation and Gson turns it into the JSON parameter.
 */
package com.ixriza.im.sdk.rtvoice.invite;

import androidx.annotation.Keep;

/**
 * Keeps the field names through shrinking, since Gson reads them by reflection to name the JSON
 * keys.
 */
@Keep
public class InvitationResponseInfo {
    private String allianceName;
    private long inviteUserId;
    private int roomId;
    /**
     * The cancel handler sends 0 here for a declined invitation.
     */
    private int responseType;

    public InvitationResponseInfo(String allianceName, long inviteUserId, int roomId, int responseType) {
        this.allianceName = allianceName;
        this.inviteUserId = inviteUserId;
        this.roomId = roomId;
        this.responseType = responseType;
    }

    public String getAllianceName() {
        return allianceName;
    }

    public void setAllianceName(String allianceName) {
        this.allianceName = allianceName;
    }

    public long getInviteUserId() {
        return inviteUserId;
    }

    public void setInviteUserId(long inviteUserId) {
        this.inviteUserId = inviteUserId;
    }

    public int getRoomId() {
        return roomId;
    }

    public void setRoomId(int roomId) {
        this.roomId = roomId;
    }

    public int getResponseType() {
        return responseType;
    }

    public void setResponseType(int responseType) {
        this.responseType = responseType;
    }
}
