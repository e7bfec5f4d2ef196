/*
 * Stores the settings JSON as one string under a single key in a PrefsHelper named
 * "SupportSettingsCache". getSupportSettings parses it with Gson on every call and keeps no parsed
 * copy.
 */
package com.ixriza.sdk.base.syssettings;

import com.google.gson.Gson;
import com.ixriza.sdk.base.SdkContext;
import com.ixriza.sdk.base.util.PrefsHelper;
import com.ixriza.sdk.utils.StringUtils;

public class SysSettingsCache {

    private PrefsHelper cache;

    private static String KEY_TAG = "SysSettings";

    public static SysSettingsCache getInstance() {
        return SysSettingsHolder.instance;
    }

    /**
     * Runs on the first getInstance call, so SdkContext.getContext() must already be available by
     * then.
     */
    private SysSettingsCache() {
        cache = new PrefsHelper(SdkContext.getContext(), "SupportSettingsCache");
    }

    private static class SysSettingsHolder {
        private static SysSettingsCache instance = new SysSettingsCache();
    }

    public void saveSettings(String configString) {
        cache.putString(KEY_TAG, configString);
    }

    public String loadSettings() {
        return cache.getStringOrEmpty(KEY_TAG);
    }

    public SupportSettings getSupportSettings() {
        SupportSettings settings = null;
        try {
            String settingsStr = loadSettings();
            // An empty or missing string yields null without parsing.
            if (!StringUtils.isEmpty(settingsStr)) {
                settings = new Gson().fromJson(settingsStr, SupportSettings.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any parse failure wipes the stored string, so later calls return null quickly until
            // fresh settings are saved; this call also returns null.
            saveSettings("");
        }
        return settings;
    }
}
