/*
 * Checks the network through NetworkUtils, and returns false without calling it while SdkContext
 * holds no context yet.
 */
package com.ixriza.sdk.core.util;

import com.ixriza.sdk.base.SdkContext;
import com.ixriza.sdk.util.NetworkUtils;

/**
 * Whether the device is online now.
 */
public class NetWorkUtil {

    public static boolean isConnected() {
        return SdkContext.getContext() != null && NetworkUtils.isNetworkAvailable(SdkContext.getContext());
    }
}
