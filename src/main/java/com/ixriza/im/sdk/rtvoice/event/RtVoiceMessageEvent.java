/*
 * Event object that wraps one RtVoiceMessage in a public field.
 */
package com.ixriza.im.sdk.rtvoice.event;

import com.ixriza.im.sdk.rtvoice.model.RtVoiceMessage;

public class RtVoiceMessageEvent {
    public RtVoiceMessage message;

    public RtVoiceMessageEvent(RtVoiceMessage message) {
        this.message = message;
    }
}
