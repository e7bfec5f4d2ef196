/*
 * Holds a lucky pack's display settings: a background id, a bubble id and a describe text. The ids
 * default to 0 and describe to null, and the setters store values as given.
 */
package com.ixriza.im.sdk.entity.message;

import androidx.annotation.Keep;

@Keep
public class ChatLuckyPackInfo {

    private int backgroundId;

    private int bubbleId;

    private String describe;

    public int getBackgroundId() {
        return backgroundId;
    }

    public void setBackgroundId(int backgroundId) {
        this.backgroundId = backgroundId;
    }

    public void setBubbleId(int bubbleId) {
        this.bubbleId = bubbleId;
    }

    public int getBubbleId() {
        return bubbleId;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }

    public String getDescribe() {
        return describe;
    }

}
