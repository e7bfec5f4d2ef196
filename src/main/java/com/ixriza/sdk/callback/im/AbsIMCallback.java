package com.ixriza.sdk.callback.im;

/**
 * An IMCallback for one call's result: the connection events are ignored.
 */
public abstract class AbsIMCallback implements IMCallback {

    @Override
    public void onForceClose() {
    }

    @Override
    public void onUnRead(int unReadSum) {
    }
}
