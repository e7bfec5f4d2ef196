package com.ixriza.sdk.social.web.model;

import java.util.Map;

/**
 * The params of reportError and reportInfo: the event and its values.
 */
public class ReportWrapper {
    private String eventName;
    private Map<String, Object> extraMap;

    public String getEventName() {
        return eventName;
    }

    public Map<String, Object> getExtraMap() {
        return extraMap;
    }
}
