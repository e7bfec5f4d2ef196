/*
 * Event object that holds one VoiceBody in its public payload field.
 */
package com.ixriza.im.sdk.rtvoice.event;

import com.ixriza.im.sdk.rtvoice.model.VoiceBody;

public class VoiceBodyEvent {
    public VoiceBody payload;

    public VoiceBodyEvent(VoiceBody payload) {
        this.payload = payload;
    }

}
