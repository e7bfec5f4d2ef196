/*
 * Wraps one PushMessage, set at construction, so it can be passed around and read back through
 * getPushInfo.
 */
package com.ixriza.sdk.push.entity;

import com.ixriza.sdk.push.model.PushMessage;

public class PushInfoHolder {

    PushMessage pushInfo;

    public PushMessage getPushInfo() {
        return pushInfo;
    }

    public PushInfoHolder(PushMessage pushInfo) {
        this.pushInfo = pushInfo;
    }
}
