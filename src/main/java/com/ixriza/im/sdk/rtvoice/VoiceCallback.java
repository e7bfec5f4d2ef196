package com.ixriza.im.sdk.rtvoice;

/**
 * VoiceCommandHandler implements this; its release resets the room state and unregisters from
 * the event bus.
 */
public interface VoiceCallback {
    public void release();
}
