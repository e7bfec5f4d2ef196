/*
 * Stores one flag, whether Google authorisation was refused, in the "BaseUserCache" preferences
 * through a singleton that is created lazily.
 */
package com.ixriza.sdk.user;

import com.ixriza.sdk.base.SdkContext;
import com.ixriza.sdk.base.util.PrefsHelper;

public class GoogleAuthCache {

    private static String googleAuthRefusedKey = "GoogleAuthRefused";

    private PrefsHelper cache;

    /**
     * Runs on the first getInstance call through the holder class, so SdkContext must already have
     * a context at that point.
     */
    private GoogleAuthCache() {
        cache = new PrefsHelper(SdkContext.getContext(), "BaseUserCache");
    }

    public static GoogleAuthCache getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public void setGoogleAuthRefused(boolean refused){
        cache.putBoolean(googleAuthRefusedKey, refused);
    }

    public boolean isGoogleAuthRefused(){
        // If the key is missing, the value reads as false.
        return cache.getBooleanOrFalse(googleAuthRefusedKey);
    }

    private static class InstanceHolder {
        private static GoogleAuthCache INSTANCE = new GoogleAuthCache();
    }
}
