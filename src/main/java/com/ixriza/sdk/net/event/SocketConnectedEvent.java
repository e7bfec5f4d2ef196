package com.ixriza.sdk.net.event;

/**
 * The TCP link to the room server is up.
 */
public class SocketConnectedEvent {
}
