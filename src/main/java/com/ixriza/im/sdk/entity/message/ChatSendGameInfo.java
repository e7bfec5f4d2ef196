/*
 * Describes a message to send: a chat type, a data type and the payload as a plain Object, so the
 * sender and the receiver must agree on its runtime type. TEXT_PLAIN, TEXT_ID and TEXT_CUSTOM run
 * from 1 to 3; dataType defaults to 0, and no setter checks values against them.
 */
package com.ixriza.im.sdk.entity.message;

import androidx.annotation.Keep;

import com.ixriza.sdk.component.annotation.NoProguard;

@Keep
@NoProguard
public class ChatSendGameInfo {

    public static final int TEXT_PLAIN  = 1;

    public static final int TEXT_ID     = 2;

    public static final int TEXT_CUSTOM = 3;

    private int chatType;

    private int dataType;

    private Object message;

    public int getChatType() {
        return chatType;
    }

    public void setChatType(int chatType) {
        this.chatType = chatType;
    }

    public int getDataType() {
        return dataType;
    }

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    public Object getMessage() {
        return message;
    }

    public void setMessage(Object message) {
        this.message = message;
    }
}
