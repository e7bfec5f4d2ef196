package com.ixriza.im.sdk.rtvoice.event;

/**
 * Posted when the voice-room guide is finished, so the chat page closes its own voice guide.
 */
public class GuideDismissEvent {
}
