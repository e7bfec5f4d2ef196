/*
 * Carries a list of chat messages together with the chat type they belong to and a setType that
 * marks which kind of set the list is, using the SET_TYPE constants. The list is stored and
 * returned by reference and is null until setMsgList runs. setType defaults to 0, which is outside
 * the constants.
 */
package com.ixriza.im.sdk.entity.message;

import androidx.annotation.Keep;

import com.ixriza.sdk.component.annotation.NoProguard;

import java.util.List;

@Keep
@NoProguard
public class ChatMessageWrapper {

    public static final int SET_TYPE_TOTAL = 1;

    public static final int SET_TYPE_SYSTEM = 2;

    public static final int SET_TYPE_RED_PACKYET = 3;

    private int chatType;

    private int setType;

    private List<ChatMessageInfo> msgList;

    public List<ChatMessageInfo> getMsgList() {
        return msgList;
    }

    public void setMsgList(List<ChatMessageInfo> msgList) {
        this.msgList = msgList;
    }

    public int getChatType() {
        return chatType;
    }

    public void setChatType(int chatType) {
        this.chatType = chatType;
    }

    public int getSetType() {
        return setType;
    }

    public void setSetType(int setType) {
        this.setType = setType;
    }
}
