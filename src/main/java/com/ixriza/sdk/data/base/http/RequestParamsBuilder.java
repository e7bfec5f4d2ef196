/*
 * Turns report maps into RequestBody objects through RequestParams.buildParams, with an option to
 * tag them with an event id and name.
 */
package com.ixriza.sdk.data.base.http;

import com.ixriza.sdk.base.request.RequestParams;

import java.util.HashMap;
import java.util.Map;

import okhttp3.RequestBody;

/**
 * Signed report bodies with the SDK's common fields.
 */
public class RequestParamsBuilder {

    public static RequestBody buildParams(Map<String, Object> entity) {
        return RequestParams.buildParams(entity);
    }

    public static RequestBody buildParams(String eventId, String eventName, Map<String, Object> entity) {
        // The entity is copied, so the caller's map is left unchanged. eventid and eventname are
        // put last and replace same-named keys; e.g. an entity eventid of "x" is overwritten.
        Map<String, Object> data = new HashMap<>();
        if (entity != null) {
            data.putAll(entity);
        }
        data.put("eventid", eventId);
        data.put("eventname", eventName);
        return RequestParams.buildParams(data);
    }
}
