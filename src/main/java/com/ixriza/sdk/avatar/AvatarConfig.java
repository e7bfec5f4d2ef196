/*
 * Process-wide holder for one AvatarSuccessListener. The nested Holder class builds the single
 * instance the first time getInstance is called.
 */
package com.ixriza.sdk.avatar;

public class AvatarConfig {

    private AvatarSuccessListener callback;

    public static AvatarConfig getInstance() {
        return Holder.instance;
    }

    private AvatarConfig() {
    }

    private static class Holder {
        private static AvatarConfig instance = new AvatarConfig();
    }

    public AvatarSuccessListener getCallback() {
        return callback;
    }

    /**
     * This overwrites any earlier listener, and passing null clears it, so getCallback then
     * returns null.
     */
    public void setCallback(AvatarSuccessListener callback) {
        this.callback = callback;
    }
}
