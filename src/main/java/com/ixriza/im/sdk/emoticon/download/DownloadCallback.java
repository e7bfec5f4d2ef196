/*
 * Callback pair reporting a download's success or failure with variable outputs.
 */
package com.ixriza.im.sdk.emoticon.download;

public interface DownloadCallback {

    void onSuccess(Object... outputs);

    void onFailure(Object... outputs);
}
