/*
 * Holds the per-member volume array and the total volume from the engine's member-voice callback.
 */
package com.ixriza.im.sdk.rtvoice.core.engine.event;

public class MemberVoiceEvent {
    public int[] volumes;
    public int totalVolume;
}
