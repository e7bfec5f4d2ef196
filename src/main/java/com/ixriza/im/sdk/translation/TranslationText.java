package com.ixriza.im.sdk.translation;

/**
 * A message's text in one language.
 */
public class TranslationText {
    private String text;

    public String getText() {
        return text;
    }
}
