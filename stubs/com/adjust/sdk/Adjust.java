// Stand-in for the Adjust Android SDK 4.x (not served on Maven Central): keeps what it is given;
// events tracked before onCreate are dropped, as the SDK drops them before it is started.
package com.adjust.sdk;

import android.content.Context;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Adjust {
    static AdjustConfig config;
    static final Map<String, String> sessionParameters = new LinkedHashMap<>();
    static final List<AdjustEvent> events = new ArrayList<>();
    static String pushToken;
    static boolean resumed;

    public static void onCreate(AdjustConfig adjustConfig) {
        config = adjustConfig;
    }

    public static void addSessionCallbackParameter(String key, String value) {
        sessionParameters.put(key, value);
    }

    public static synchronized void trackEvent(AdjustEvent event) {
        if (config != null) {
            events.add(event);
        }
    }

    /** The events tracked so far (a copy). */
    public static synchronized List<AdjustEvent> trackedEvents() {
        return new ArrayList<>(events);
    }

    public static String getAdid() {
        return config == null ? null : "adid-" + config.appToken;
    }

    public static void setPushToken(String token, Context context) {
        pushToken = token;
    }

    public static void onResume() {
        resumed = true;
    }

    public static void onPause() {
        resumed = false;
    }
}
