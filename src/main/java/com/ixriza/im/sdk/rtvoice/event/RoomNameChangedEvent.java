package com.ixriza.im.sdk.rtvoice.event;

/**
 * Empty event: only its type carries meaning.
 */
public class RoomNameChangedEvent {
}
