/*
 * Stores one string per game user id in a preferences file named AppUserCache, under the key
 * "AppUser_" plus the id. The singleton is built on the first getInstance call, so SdkContext must
 * hold a context by then.
 */
package com.ixriza.sdk.gameuser;

import com.ixriza.sdk.base.SdkContext;
import com.ixriza.sdk.base.util.PrefsHelper;
import com.ixriza.sdk.utils.StringUtils;

class AppUserCache {

    private PrefsHelper cache;

    public static AppUserCache getInstance() {
        return Holder.instance;
    }

    private AppUserCache() {
        cache = new PrefsHelper(SdkContext.getContext(), "AppUserCache");
    }

    private static class Holder {
        private static AppUserCache instance = new AppUserCache();
    }

    private String key(String gameUserId) {
        return "AppUser_" + gameUserId;
    }

    public void put(String gameUserId, String appUser) {
        // Nothing is written for an id that StringUtils treats as empty; a later put for the same
        // id replaces the earlier value.
        if (!StringUtils.isEmpty(gameUserId)) {
            cache.putString(key(gameUserId), appUser);
        }
    }

    public String get(String gameUserId) {
        return cache.getStringOrEmpty(key(gameUserId));
    }
}
