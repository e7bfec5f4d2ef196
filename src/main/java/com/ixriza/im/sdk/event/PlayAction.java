/*
 * Playback commands that go to every audio player listener.
 */
package com.ixriza.im.sdk.event;

public enum PlayAction {

    PLAY,
    STOPALL,
    STOP;

}
