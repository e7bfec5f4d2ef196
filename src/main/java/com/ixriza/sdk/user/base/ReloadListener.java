package com.ixriza.sdk.user.base;

/**
 * Asked to restart the game after the SDK has been released.
 */
public interface ReloadListener {

    void onReload();
}
