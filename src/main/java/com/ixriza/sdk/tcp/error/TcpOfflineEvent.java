package com.ixriza.sdk.tcp.error;

/**
 * Posted when the long link is given up for good (offline).
 */
public class TcpOfflineEvent {
}
