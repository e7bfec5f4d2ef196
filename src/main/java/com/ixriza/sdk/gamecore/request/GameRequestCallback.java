/*
 * No-op base callback; subclasses override onComplete or onTimeOut as needed.
 */
package com.ixriza.sdk.gamecore.request;

public class GameRequestCallback {

    public GameRequestCallback() {
    }

    public void onTimeOut() {
    }

    public void onComplete(String param) {
    }
}
