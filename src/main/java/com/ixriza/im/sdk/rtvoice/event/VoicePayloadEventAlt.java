/*
 * Holds the same single VoicePayload field as VoicePayloadEvent but is a distinct class type.
 */
package com.ixriza.im.sdk.rtvoice.event;

import com.ixriza.im.sdk.rtvoice.model.VoicePayload;

public class VoicePayloadEventAlt {
    public VoicePayload payload;

    public VoicePayloadEventAlt(VoicePayload payload) {
        this.payload = payload;
    }

}
