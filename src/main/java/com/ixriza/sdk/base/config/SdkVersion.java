/*
 * Holds the SDK version and package name as static strings set by their setters. When a getter
 * finds its value unset, it first calls FontInitializer.initFont with the SDK context. It then
 * returns whatever the field holds, which can still be null. isInitialized is true only once both
 * are set.
 */
package com.ixriza.sdk.base.config;

import com.ixriza.sdk.base.SdkContext;
import com.ixriza.sdk.base.util.FontInitializer;
import com.ixriza.sdk.base.util.Logger;

public class SdkVersion {
    private static String version;
    private static String packageName;

    public static String getVersion() {
        if (version == null) {
            FontInitializer.initFont(SdkContext.getContext());
        }
        Logger.debug("SDK_VERSION:" + version);
        return version;
    }

    public static void setVersion(String version) {
        SdkVersion.version = version;
    }

    public static String getPackageName() {
        if (packageName == null) {
            FontInitializer.initFont(SdkContext.getContext());
        }
        return packageName;
    }

    public static void setPackageName(String pkg) {
        packageName = pkg;
    }

    public static boolean isInitialized() {
        return version != null && packageName != null;
    }
}
