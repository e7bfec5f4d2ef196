/*
 * Payload-free event posted to EventBus by GameSdkManager.postLanguageChangedEvent.
 */
package com.ixriza.sdk.gamecore.event;

public class LanguageChangedEvent {

    public LanguageChangedEvent() {

    }
}
