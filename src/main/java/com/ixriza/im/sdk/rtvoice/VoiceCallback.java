package com.ixriza.im.sdk.rtvoice;

/**
 * VoiceCommandHandler implements this; its onComplete2 resets the room state and unregisters from
 * the event bus.
 */
public interface VoiceCallback {
    public void onComplete2();
}
