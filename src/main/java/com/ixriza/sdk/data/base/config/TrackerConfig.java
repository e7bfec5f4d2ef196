package com.ixriza.sdk.data.base.config;

import com.ixriza.sdk.data.TrackingPlatform;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The tracking platforms to start, each with its account id and token.
 */
public class TrackerConfig {

    private final Map<TrackingPlatform, String[]> platforms = new LinkedHashMap<>();

    public TrackerConfig addPlatform(TrackingPlatform platform, String accountId, String accountToken) {
        platforms.put(platform, new String[]{accountId, accountToken});
        return this;
    }

    public Map<TrackingPlatform, String[]> getPlatforms() {
        return platforms;
    }
}
