package com.ixriza.im.sdk.rtvoice.model;

/**
 * The data of a member-status command (106): whose status changed and to what ("shutup" or
 * "releaseShutup").
 */
public class VoiceBody {
    private String targetUserId;
    private String memberStatus;

    public String getTargetUserId() {
        return targetUserId;
    }

    public String getMemberStatus() {
        return memberStatus;
    }
}
