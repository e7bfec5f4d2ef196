package com.ixriza.im.sdk.rtvoice.model;

/**
 * A command read from the voice-room link ({cmd, data}).
 */
public class VoiceCommand extends VoicePayload {
}
