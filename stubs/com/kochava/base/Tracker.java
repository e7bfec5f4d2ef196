// Stand-in for the Kochava Android tracker 3.x (not served on Maven Central): keeps what it is given;
// events sent before configure are dropped, as the tracker drops them before it is started.
package com.kochava.base;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class Tracker {
    static Configuration configuration;
    static final List<String> events = new ArrayList<>();

    public static void configure(Configuration config) {
        configuration = config;
    }

    public static synchronized void sendEvent(String name, String data) {
        if (configuration != null) {
            events.add(name);
        }
    }

    public static synchronized void sendEvent(Event event) {
        if (configuration != null) {
            events.add("standard:" + event.type);
        }
    }

    /** The event names sent so far (a copy). */
    public static synchronized List<String> sentEvents() {
        return new ArrayList<>(events);
    }

    public static String getDeviceId() {
        return configuration == null ? "" : "kochava-" + configuration.appGuid;
    }

    public static class Configuration {
        final Context context;
        String appGuid;
        int logLevel;

        public Configuration(Context context) {
            this.context = context;
        }

        public Configuration setAppGuid(String appGuid) {
            this.appGuid = appGuid;
            return this;
        }

        public Configuration setLogLevel(int logLevel) {
            this.logLevel = logLevel;
            return this;
        }
    }

    public static class Event {
        final int type;
        String level;

        public Event(int type) {
            this.type = type;
        }

        public Event setLevel(String level) {
            this.level = level;
            return this;
        }
    }
}
