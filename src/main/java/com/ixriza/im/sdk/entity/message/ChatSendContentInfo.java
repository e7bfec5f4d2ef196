package com.ixriza.im.sdk.entity.message;

/**
 * The content of a message being sent: its text, text type and local index.
 */
public class ChatSendContentInfo {
    private String text;
    private int textType;
    private String chatIndex;

    public void setText(String text) {
        this.text = text;
    }

    public void setTextType(int textType) {
        this.textType = textType;
    }

    public void setChatIndex(String chatIndex) {
        this.chatIndex = chatIndex;
    }
}
