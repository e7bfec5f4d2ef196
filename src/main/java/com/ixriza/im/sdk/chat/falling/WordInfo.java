package com.ixriza.im.sdk.chat.falling;

/**
 * A key word of a falling effect.
 */
public class WordInfo {
    private String word;

    public String getWord() {
        return word;
    }
}
