package com.ixriza.sdk.launch.base;

/**
 * Looks services up by route path (RouterManager) or by type.
 */
public class ServiceLocator {

    public static <T> T getService(String path, Class<T> type) {
        Object service = RouterManager.getInstance().build(path).navigation();
        return type.isInstance(service) ? type.cast(service) : null;
    }

    public static <T> T getService(Class<T> type) {
        return getService(type.getName(), type);
    }
}
