package com.ixriza.sdk.callback.voice;

/**
 * Lets the game pause and resume its background music while the SDK plays or records voice.
 */
public interface GameBgmCallback {
}
