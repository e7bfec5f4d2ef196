/*
 * Persists an app version string in the ixriza_supportconstants preferences under AppVersion,
 * through a PrefsHelper created once with the singleton.
 */
package com.ixriza.sdk.base.navigation;

import com.ixriza.sdk.base.SdkContext;
import com.ixriza.sdk.base.util.PrefsHelper;

/**
 * Store app version
 * <p/>
 */
public class AppVersionStore {

    public static AppVersionStore getInstance() {
        return InstanceHolder.instance;
    }

    private static class InstanceHolder {
        private static AppVersionStore instance = new AppVersionStore();
    }

    private PrefsHelper store;

    private AppVersionStore() {
        store = new PrefsHelper(SdkContext.getContext(), "ixriza_supportconstants");
    }

    public void setVersion(String version) {
        store.putString("AppVersion", version);
    }

    public String getVersion() {
        // RequestParams reads this value into the gameversion field of each request.
        return store.getStringOrEmpty("AppVersion");
    }
}
