/*
 * Data holder with three long fields: upload time, frozen times and status. Each is 0 until it is
 * set.
 */
package com.ixriza.sdk.avatar.bean;

import com.ixriza.sdk.component.annotation.Keep;

@Keep
public class AvatarInfo {

    private long uploadTime;
    private long frozenTimes;
    private long status;

    public long getUploadTime() {
        return uploadTime;
    }

    /**
     * The parameter is named timestamp, but it sets uploadTime.
     */
    public void setUploadTime(long timestamp) {
        this.uploadTime = timestamp;
    }

    public long getFrozenTimes() {
        return frozenTimes;
    }

    public void setFrozenTimes(long frozenTimes) {
        this.frozenTimes = frozenTimes;
    }

    public long getStatus() {
        return status;
    }

    public void setStatus(long status) {
        this.status = status;
    }
}
