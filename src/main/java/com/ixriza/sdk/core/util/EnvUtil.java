package com.ixriza.sdk.core.util;

import com.ixriza.sdk.core.IxriZaCore;

public class EnvUtil {

    /**
     * Outside the release environment the SDK's log goes to the console too.
     */
    public static void enableLogConsole() {
        if (!IxriZaCore.isHttpEnvironmentReleaseMode()) {
            IxriZaCore.setLogEnabled(true);
        }
    }
}
