package com.ixriza.sdk.user.base;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The ways of signing in, by name (their identify type): the passport email and mobile ones.
 */
public class UserInstanceManager {

    private static final UserInstanceManager INSTANCE = new UserInstanceManager();

    private final Map<String, AbstractUserInstance> instances = new LinkedHashMap<>();

    private UserInstanceManager() {
        add(EmailApiManager.Companion.getInstance());
        add(MobileApiManager.getInstance());
    }

    public static UserInstanceManager getInstance() {
        return INSTANCE;
    }

    private void add(AbstractUserInstance instance) {
        instances.put(instance.getName(), instance);
    }

    /** The sign-in way registered under name, or null. */
    public Object getUserInstance(String name) {
        return instances.get(name);
    }
}
