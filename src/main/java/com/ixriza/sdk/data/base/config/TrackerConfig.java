package com.ixriza.sdk.data.base.config;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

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

    /**
     * Adjust's app token and Kochava's app guid (the manifest meta-data "AdjustToken" and
     * "AppGuid"), Firebase, and Facebook with its app id (meta-data "com.facebook.sdk.ApplicationId").
     */
    public static TrackerConfig fromManifest(Context context) {
        TrackerConfig config = new TrackerConfig();
        try {
            Bundle metaData = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            config.addPlatform(TrackingPlatform.ADJUST, metaData.getString("AdjustToken"), null)
                    .addPlatform(TrackingPlatform.KOCHAVA, metaData.getString("AppGuid"), null)
                    .addPlatform(TrackingPlatform.FIREBASE, null, null)
                    .addPlatform(TrackingPlatform.FACEBOOK, metaData.getString("com.facebook.sdk.ApplicationId"), null);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return config;
    }

    public Map<TrackingPlatform, String[]> getPlatforms() {
        return platforms;
    }
}
