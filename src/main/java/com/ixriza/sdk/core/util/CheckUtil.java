package com.ixriza.sdk.core.util;

import com.ixriza.sdk.core.IxriZaCore;

public class CheckUtil {

    /**
     * Throws unless OneMTSDK.prepare has finished its basic stage (STAGE 1 or later).
     */
    public static void mustCallAfterSdkBasicallyInitialize() {
        if (!IxriZaCore.isBasicallyInitialized()) {
            throw new IllegalStateException("SDK is not basically initialized: call OneMTSDK.prepare and wait for its callback");
        }
    }
}
