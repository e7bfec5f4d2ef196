/*
 * Routes a Request to a Provider in two lookups: the request's group name selects a ProviderGroup
 * registered on the single shared instance, then its provider name selects a Provider in that
 * group, whose provide result is returned.
 */
package com.ixriza.sdk.dispatch;

import android.content.Context;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public final class Dispatcher {

    /**
     * Keyed by group name; registering a second group with the same name replaces the first.
     */
    private Map<String, ProviderGroup> providers = new HashMap<>();

    private Dispatcher() {
    }

    private static class Holder {
        private static final Dispatcher INSTANCE = new Dispatcher();
    }

    public static Dispatcher getInstance() {
        return Holder.INSTANCE;
    }


    public Result dispatch(Context context, Request request) {
        // Null is returned when the request is null, no group matches, or the group has no
        // provider under that name.
        if (request == null) {
            return null;
        }

        String reqProviderName = request.getProviderName();
        ProviderGroup group = findGroup(request.getGroupName());
        if (group == null) {
            return null;
        } else {
            Provider provider = group.getProvider(reqProviderName);
            return provider == null ? null : provider.provide(context, request);
        }
    }

    /**
     * Null groups and groups whose name is null or empty are ignored, so no null key is ever
     * stored.
     */
    public void register(ProviderGroup group) {
        if (group == null || TextUtils.isEmpty(group.getName())) {
            return;
        }
        providers.put(group.getName(), group);
    }

    private ProviderGroup findGroup(String reqGroup) {
        return providers.get(reqGroup);
    }
}
