package com.ixriza.sdk.net.event;

/**
 * The TCP link is gone after the last reconnect attempt.
 */
public class SocketDisconnectedEvent {
}
