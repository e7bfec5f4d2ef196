package com.ixriza.im.sdk.rtvoice.model;

/**
 * A message of the voice-room link: its command code and its data as JSON text.
 */
public class VoicePayload {
    private int cmd;
    private String data;

    public int getCmd() {
        return cmd;
    }

    public String getData() {
        return data;
    }
}
