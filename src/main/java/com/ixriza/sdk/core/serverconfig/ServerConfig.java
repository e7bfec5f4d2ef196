package com.ixriza.sdk.core.serverconfig;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Settings the SDK's server gives the app: whether the SDK log is collected, and which API calls
 * are sampled (per cent) for the network analysis, by host tag.
 */
public class ServerConfig {
    private boolean logSwitch = true;
    private int apiLogRate;
    private Map<String, List<String>> apiLogList = new HashMap<>();
    private Map<String, List<String>> excludeApiList = new HashMap<>();

    public boolean isLogSwitch() {
        return logSwitch;
    }

    public int getApiLogRate() {
        return apiLogRate;
    }

    public Map<String, List<String>> getApiLogList() {
        return apiLogList;
    }

    public Map<String, List<String>> getExcludeApiList() {
        return excludeApiList;
    }
}
