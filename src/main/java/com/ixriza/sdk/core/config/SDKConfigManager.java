/*
 * Lazily builds one shared SDKConfig and hands out its fields. Every getter goes through the
 * synchronized getSDKConfig. load never returns null, so the asset is parsed at most once.
 * IxriZaCore's context and identity must be set before the first call.
 */
package com.ixriza.sdk.core.config;

import android.content.Context;

import com.google.gson.Gson;
import com.ixriza.sdk.core.IxriZaCore;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads the SDK configuration from the asset onemt-sdk-config.json once. Without the asset the
 * configuration holds the app id and channel given to IxriZaCore and no modules.
 */
public class SDKConfigManager {
    public static final String CONFIG_FILE = "onemt-sdk-config.json";
    private static SDKConfig sdkConfig;

    public static synchronized SDKConfig getSDKConfig() {
        // synchronized keeps concurrent first callers from parsing twice; the cached result then
        // never changes.
        if (sdkConfig == null) {
            sdkConfig = load(IxriZaCore.getApplicationContext());
        }
        return sdkConfig;
    }

    private static SDKConfig load(Context context) {
        SDKConfig config = null;
        try (InputStream in = context.getAssets().open(CONFIG_FILE)) {
            // An empty asset makes fromJson return null, and an explicit JSON null clears a list,
            // hence the repairs below.
            config = new Gson().fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), SDKConfig.class);
        } catch (FileNotFoundException ignored) {
            // no configuration file: defaults below
        } catch (Exception e) {
            // an unreadable configuration file is reported; defaults below
            e.printStackTrace();
        }
        if (config == null) {
            config = new SDKConfig();
        }
        if (config.modules == null) {
            config.modules = new ArrayList<>();
        }
        if (config.autoInitModules == null) {
            config.autoInitModules = new ArrayList<>();
        }
        // appInfo is taken whole: if the JSON has one, its missing fields stay null and do not
        // fall back to IxriZaCore.
        if (config.appInfo == null) {
            config.appInfo = new SDKConfig.AppInfoConfig();
            config.appInfo.appId = IxriZaCore.getAppId();
            config.appInfo.channel = IxriZaCore.getGameChannel();
            config.appInfo.language = IxriZaCore.getGameLanguageStr();
        }
        return config;
    }

    public static boolean isCmpIntegrated() {
        return getSDKConfig().cmp;
    }

    public static List<String> getCurrentModulesInitRouterPathList() {
        // Returns the cached list itself, so edits by a caller affect every later reader.
        return getSDKConfig().modules;
    }

    public static List<String> getAutoInitRouteList() {
        return getSDKConfig().autoInitModules;
    }
}
