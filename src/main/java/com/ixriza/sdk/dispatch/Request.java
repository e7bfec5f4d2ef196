/*
 * Carries the group and provider names that Dispatcher routes on, plus optional parameters for the
 * chosen Provider. With the no-argument constructor both names stay null, so dispatch finds no
 * group.
 */
package com.ixriza.sdk.dispatch;

import java.util.HashMap;
import java.util.Map;

public class Request {

    private String providerName;
    private String groupName;
    private Map<String, Object> params;

    public Request() {
    }

    public Request(String groupName, String providerName) {
        this.groupName = groupName;
        this.providerName = providerName;
    }

    public String getProviderName() {
        return providerName;
    }

    public String getGroupName() {
        return groupName;
    }

    /**
     * Returns null until putParam is first called, because the map is created lazily.
     */
    public Map<String, Object> getParams() {
        return params;
    }

    /**
     * Returns this so calls chain, e.g. new Request("g", "p").putParam("a", 1).putParam("b", 2).
     */
    public Request putParam(String key, Object param) {
        if (params == null) {
            params = new HashMap<>();
        }
        params.put(key, param);
        return this;
    }
}
