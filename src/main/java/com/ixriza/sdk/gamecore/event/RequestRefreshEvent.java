/*
 * Payload-free event posted to EventBus by GameSdkManager.postRequestRefreshEvent.
 */
package com.ixriza.sdk.gamecore.event;

public class RequestRefreshEvent {

    public RequestRefreshEvent() {

    }
}
