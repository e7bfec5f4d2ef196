/*
 * Event object that holds one VoicePayload in its public payload field.
 */
package com.ixriza.im.sdk.rtvoice.event;

import com.ixriza.im.sdk.rtvoice.model.VoicePayload;

public class VoicePayloadEvent {
    public VoicePayload payload;

    public VoicePayloadEvent(VoicePayload payload) {
        this.payload = payload;
    }

}
