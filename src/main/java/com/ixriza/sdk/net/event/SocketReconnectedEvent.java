package com.ixriza.sdk.net.event;

/**
 * The TCP link came back after a reconnect.
 */
public class SocketReconnectedEvent {
}
