package com.ixriza.sdk.launch.base;

/**
 * Posted when the game tells the SDK its server connection is lost.
 */
public class GameOfflineEvent {
}
