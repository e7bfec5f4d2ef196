package com.ixriza.im.sdk.entity;

/**
 * One mute the game placed on the player: its type and the text to show.
 */
public class ForbiddenType {
    private String type;
    private String message;

    public String getType() {
        return type;
    }

    public String getMessage() {
        return message;
    }
}
