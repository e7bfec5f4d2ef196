/*
 * A mutable on/off flag that is on by default; isShowToast reports the same value as isEnabled.
 */
package com.ixriza.sdk.http.option;

public class Switch {
    private boolean enabled = true;

    public Switch() {
    }

    public Switch(boolean isEnabled){
        enabled = isEnabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isShowToast() {
        return isEnabled();
    }
}
