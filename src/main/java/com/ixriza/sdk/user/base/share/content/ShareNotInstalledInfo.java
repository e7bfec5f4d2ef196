/*
 * Holds string resource ids for a missing share app; BaseSharePlatform shows the message only when
 * its id is positive.
 */
package com.ixriza.sdk.user.base.share.content;

public class ShareNotInstalledInfo {

    private int messageResId;
    private int appNameResId;

    public int getMessageResId() {
        return messageResId;
    }

    public void setMessageResId(int messageResId) {
        this.messageResId = messageResId;
    }

    public void setAppNameResId(int appNameResId) {
        this.appNameResId = appNameResId;
    }
}
