/*
 * Callback for loading an avatar: it gets a path and a url on success, and nothing on failure.
 */
package com.ixriza.sdk.avatar;

public interface AvatarCallback {
    void onSuccess(String path, String url);

    void onFailure();
}
