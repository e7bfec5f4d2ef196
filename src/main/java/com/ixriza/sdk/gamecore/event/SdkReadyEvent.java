/*
 * Payload-free event posted to EventBus by GameSdkManager.postSdkReadyEvent.
 */
package com.ixriza.sdk.gamecore.event;

public class SdkReadyEvent {

    public SdkReadyEvent() {

    }
}
