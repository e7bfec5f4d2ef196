/*
 * Named map of Providers; Dispatcher finds the group by getName, then calls getProvider with the
 * request's provider name.
 */
package com.ixriza.sdk.dispatch;

import java.util.HashMap;
import java.util.Map;

public class ProviderGroup {

    private String name;
    private Map<String, Provider> providers = new HashMap<>();

    public ProviderGroup(String name) {
        this.name = name;
    }

    public Provider getProvider(String name) {
        return providers.get(name);
    }

    /**
     * The provider must be non-null because its key is read, and a provider with an existing key
     * replaces the older one.
     */
    public void addProvider(Provider provider) {
        providers.put(provider.getKey(), provider);
    }

    public String getName() {
        return name;
    }

}
