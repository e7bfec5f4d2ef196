package com.ixriza.sdk.component.daemon;

public interface SDKDaemonCallback {
    /**
     * level: 0 when the checks found nothing, higher for each finding; result names them.
     */
    void onResult(int level, String result);
}
