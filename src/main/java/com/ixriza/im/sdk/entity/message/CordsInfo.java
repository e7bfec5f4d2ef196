package com.ixriza.im.sdk.entity.message;

/**
 * A map coordinate found in a message, sent to the game to open it.
 */
public class CordsInfo {
    private String x;
    private String y;

    public String getX() {
        return x;
    }

    public void setX(String x) {
        this.x = x;
    }

    public String getY() {
        return y;
    }

    public void setY(String y) {
        this.y = y;
    }
}
