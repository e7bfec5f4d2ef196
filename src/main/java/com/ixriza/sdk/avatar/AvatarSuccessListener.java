package com.ixriza.sdk.avatar;

/**
 * Called when the avatar flow succeeds, and it carries no data. The picture screen also tells it
 * when the upload starts and when the screen closes (after onSuccess, or without it when the
 * flow was cancelled or failed).
 */
public interface AvatarSuccessListener {
    void onSuccess();

    default void onUploading() {
    }

    default void onClosed() {
    }
}
