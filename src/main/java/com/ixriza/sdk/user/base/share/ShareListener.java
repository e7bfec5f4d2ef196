/*
 * Callback receiving a share's outcome: succeeded, failed, or was cancelled.
 */
package com.ixriza.sdk.user.base.share;

public interface ShareListener {

    void onShareSuccess();

    void onShareFailed();

    void onShareCancel();
}
