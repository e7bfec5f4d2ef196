/*
 * Receives the outcome of a share: success, unknown, cancel or failure.
 */
package com.ixriza.sdk.callback.share;

public interface ShareCallback {
    void onShareSuccess();

    void onShareUnknownResult();

    void onShareCancel();

    void onShareFailed(int code, String message);
}
