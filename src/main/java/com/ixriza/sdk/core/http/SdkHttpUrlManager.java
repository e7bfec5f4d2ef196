package com.ixriza.sdk.core.http;

import android.text.TextUtils;

/**
 * Names the monitored module of a host tag: the server configuration's API log lists are keyed by
 * these names, which are the host tags themselves.
 */
public class SdkHttpUrlManager {

    public static String getMonitorModule(String hostTagName) {
        return TextUtils.isEmpty(hostTagName) ? null : hostTagName;
    }
}
