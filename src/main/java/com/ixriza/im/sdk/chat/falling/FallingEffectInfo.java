package com.ixriza.im.sdk.chat.falling;

import java.util.List;

/**
 * One falling effect from effects/chatEffects.json: the words that start it and its image.
 */
public class FallingEffectInfo {
    private List<WordInfo> words;
    private String image;

    public List<WordInfo> getWords() {
        return words;
    }

    public String getImage() {
        return image;
    }
}
