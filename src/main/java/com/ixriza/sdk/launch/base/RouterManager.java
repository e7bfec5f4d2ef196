package com.ixriza.sdk.launch.base;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Finds a module's service by its route path. Modules register their service under a path;
 * build(path).navigation() returns it, or null when nothing is registered there.
 */
public class RouterManager {
    private static final RouterManager instance = new RouterManager();
    private final Map<String, Object> routes = new ConcurrentHashMap<>();

    public static RouterManager getInstance() {
        return instance;
    }

    public void register(String path, Object service) {
        routes.put(path, service);
    }

    public Postcard build(String path) {
        return new Postcard(path);
    }

    public class Postcard {
        private final String path;

        Postcard(String path) {
            this.path = path;
        }

        public Object navigation() {
            return path == null ? null : routes.get(path);
        }
    }
}
