package com.ixriza.im.sdk.entity.message;

/**
 * The sendHorn parameter: the text and how it is paid (1 horn, 2 gold).
 */
public class HornRequestInfo {
    private String content;
    private int opType;

    public void setContent(String content) {
        this.content = content;
    }

    public void setOpType(int opType) {
        this.opType = opType;
    }
}
