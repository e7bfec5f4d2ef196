/*
 * Holds one voice clip's length, id and chat index; chatIndex is a String, as in ChatMessageInfo
 * and GameEmoticonInfo. Values are stored unchecked, with audioLen defaulting to 0 and the Strings
 * to null.
 */
package com.ixriza.im.sdk.entity.message;

import androidx.annotation.Keep;

import com.ixriza.sdk.component.annotation.NoProguard;

@Keep
@NoProguard
public class ChatVoiceInfo {

    private int audioLen;

    private String audioId;

    private String chatIndex;

    public int getAudioLen() {
        return audioLen;
    }

    public void setAudioLen(int audioLen) {
        this.audioLen = audioLen;
    }

    public String getAudioId() {
        return audioId;
    }

    public void setAudioId(String audioId) {
        this.audioId = audioId;
    }

    public String getChatIndex() {
        return chatIndex;
    }

    public void setChatIndex(String chatIndex) {
        this.chatIndex = chatIndex;
    }
}
