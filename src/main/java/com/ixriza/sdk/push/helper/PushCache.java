/*
 * Holds at most one pending push message JSON in a preferences store, from its arrival in an
 * intent until it is handled.
 */
package com.ixriza.sdk.push.helper;

import com.ixriza.sdk.base.SdkContext;
import com.ixriza.sdk.base.util.PrefsHelper;

public class PushCache {

    private static String messageKey = "PushMessageInfo";

    private PrefsHelper cache;

    private PushCache() {
        cache = new PrefsHelper(SdkContext.getContext(), "PushCache");
    }

    public static PushCache getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public void save(String value) {
        cache.putString(messageKey, value);
    }

    public String load() {
        return cache.getStringOrEmpty(messageKey);
    }

    public void clear() {
        // Stores an empty string instead of removing the key, so load returns empty and callers
        // read that as nothing pending.
        save("");
    }

    private static class InstanceHolder {
        private static PushCache INSTANCE = new PushCache();
    }
}
