package com.ixriza.sdk.portrait.entity;

/**
 * The player's avatar state: audit status and upload time (seconds) as the avatar server gives them.
 */
public class SubmitAvatarResp {
    private final long status;
    private final long uploadTime;

    public SubmitAvatarResp(long status, long uploadTime) {
        this.status = status;
        this.uploadTime = uploadTime;
    }

    public long getStatus() {
        return status;
    }

    public long getUploadTime() {
        return uploadTime;
    }
}
