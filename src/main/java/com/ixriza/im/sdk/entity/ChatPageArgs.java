/*
 * Plain data holder with an integer chat type and a restore-state flag, exposed through getters
 * and setters and kept from shrinking by the Keep annotations.
 */
package com.ixriza.im.sdk.entity;

import androidx.annotation.Keep;

import com.ixriza.sdk.component.annotation.KeepModel;

@Keep
@KeepModel
public class ChatPageArgs {
    private int chatType;
    private boolean restoreState;

    public int getChatType() {
        return chatType;
    }

    public void setChatType(int chatType) {
        this.chatType = chatType;
    }

    public boolean isRestoreState() {
        return restoreState;
    }

    public void setRestoreState(boolean restoreState) {
        this.restoreState = restoreState;
    }
}
