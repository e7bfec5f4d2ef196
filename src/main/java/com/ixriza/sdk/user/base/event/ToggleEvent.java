/*
 * Immutable event that carries one boolean, set at construction.
 */
package com.ixriza.sdk.user.base.event;

public class ToggleEvent {

    private boolean flag;

    public ToggleEvent(boolean b) {
        flag = b;
    }

    public boolean getFlag() {
        return flag;
    }
}
