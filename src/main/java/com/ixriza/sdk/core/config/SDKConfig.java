package com.ixriza.sdk.core.config;

import java.util.ArrayList;
import java.util.List;

/**
 * The SDK's configuration (asset onemt-sdk-config.json): the app's identity, the module routes to
 * start, which of them start in prepare, and whether a consent (CMP) module is integrated.
 */
public class SDKConfig {
    public AppInfoConfig appInfo;
    public List<String> modules = new ArrayList<>();
    public List<String> autoInitModules = new ArrayList<>();
    public boolean cmp;

    public static class AppInfoConfig {
        public String appId;
        public String channel;
        public String language;
    }
}
