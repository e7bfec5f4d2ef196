package com.ixriza.sdk.avatar;

/**
 * Called when the avatar flow succeeds, and it carries no data.
 */
public interface AvatarSuccessListener {
    void onSuccess();
}
