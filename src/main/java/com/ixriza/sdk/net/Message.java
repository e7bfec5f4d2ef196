package com.ixriza.sdk.net;

/**
 * length is set only by the decoder and counts body bytes.
 */
public class Message {
    private int length;
    private String body;

    public void setLength(int length) {
        this.length = length;
    }

    public String getBody() {
        return body;
    }

    public String getText() {
        return getBody();
    }

    public void setBody(String body) {
        this.body = body;
    }
}
