/*
 * Describes one emoticon: its packet and emoticon ids, display width and height, an optional text
 * and a chat index. textType starts as ChatMessageInfo.DATA_TYPE_EMOTION, which ties the emoticon
 * to that message data type, and equals lets either the id or the text stand in for the other.
 */
package com.ixriza.im.sdk.entity.message;

import androidx.annotation.Keep;

import com.ixriza.sdk.component.annotation.NoProguard;

@Keep
@NoProguard
public class GameEmoticonInfo {

    private String packetId;

    private String emoticonId;

    private int width;

    private int height;

    private String text;

    /**
     * Starts at 1, ChatMessageInfo's emoticon data type, until setTextType changes it.
     */
    private int textType = ChatMessageInfo.DATA_TYPE_EMOTION;

    private String chatIndex;

    public String getPacketId() {
        return packetId;
    }

    public void setPacketId(String packetId) {
        this.packetId = packetId;
    }

    public String getEmoticonId() {
        return emoticonId;
    }

    public void setEmoticonId(String emoticonId) {
        this.emoticonId = emoticonId;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public int getTextType() {
        return textType;
    }

    public void setTextType(int textType) {
        this.textType = textType;
    }

    public String getChatIndex() {
        return chatIndex;
    }

    public void setChatIndex(String chatIndex) {
        this.chatIndex = chatIndex;
    }

    /**
     * Equal when any id or text of one matches the id or text of the other and the packetIds
     * match. A null emoticonId, text or packetId on the other object never matches.
     */
    @Override
    public boolean equals(Object obj) {
        boolean result = false;
        if (obj !=null && obj instanceof GameEmoticonInfo){
            GameEmoticonInfo info = (GameEmoticonInfo) obj;
            String emoticonId = info.getEmoticonId();
            String text = info.getText();
            // Cross-matching example: this has emoticonId "a", text "b" and packetId "p", and the
            // other has emoticonId null, text "a" and packetId "p". Text "a" equals
            // this.emoticonId, so the packet check runs and gives true.
            if ((emoticonId != null && (emoticonId.equals(this.emoticonId) || emoticonId.equals(this.text)))
                    || (text != null && (text.equals(this.emoticonId) || text.equals(this.text)))){
                // With the same ids but packetIds "p" and "q", the id match is found, yet this
                // line gives false.
                result = info.getPacketId() != null && info.getPacketId().equals(this.packetId);
            }
        }
        return result;
    }
}
