package com.ixriza.sdk.core.http;

import android.text.TextUtils;

/**
 * Names the monitored module of a host tag: the server configuration's API log lists are keyed by
 * these names, which are the host tags themselves.
 */
public class SdkHttpUrlManager {

    /**
     * Base URL of a server by its tag: "notificationWeb" (the notification web API) or
     * "notification" (the MQTT broker as host:port, or the setting "sdk.mqtt.server" when set).
     */
    public static String getBaseUrl(String key) {
        if ("notificationWeb".equals(key)) {
            return "https://notification.gamesdk.example/";
        }
        if ("notification".equals(key)) {
            return System.getProperty("sdk.mqtt.server", "notification.gamesdk.example:1883");
        }
        return null;
    }

    public static String getMonitorModule(String hostTagName) {
        return TextUtils.isEmpty(hostTagName) ? null : hostTagName;
    }
}
