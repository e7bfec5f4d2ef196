/*
 * Immutable event that carries one boolean, set at construction.
 */
package com.ixriza.sdk.user.base.event;

public class FlagEvent {

    private boolean flag;

    public FlagEvent(boolean b) {
        flag = b;
    }

    public boolean getFlag() {
        return flag;
    }
}
