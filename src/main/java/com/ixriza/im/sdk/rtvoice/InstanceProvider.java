/*
 * Lazily creates one shared object per class through its no-argument constructor, and returns the
 * cached object on later calls.
 */
package com.ixriza.im.sdk.rtvoice;

import java.util.HashMap;
import java.util.Map;

public class InstanceProvider {

    private static Map<Class, Object> instances = null;

    /**
     * When construction fails, the stack trace is printed and null is returned. Nothing is cached,
     * so the next call tries again.
     */
    public static <T> T getInstance(Class<T> cls) {
        if (instances == null) {
            instances = new HashMap<Class, Object>();
        }
        T instance = null;
        if (instances.containsKey(cls)) {
            instance = cls.cast(instances.get(cls));
        } else {
            try {
                instance = cls.newInstance();
                instances.put(cls, instance);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return instance;
    }
}
