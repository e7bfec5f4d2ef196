/*
 * Builds request bodies for the user API calls. Each method assembles a header map of client
 * version, session id, original id, device id and the "gameversion" value, then passes it with the
 * caller's parameters to RequestBodyBuilder.buildBody. Every header value is read at call time
 * from its singleton or static field.
 */
package com.ixriza.sdk.user.base.http;

import com.ixriza.sdk.base.config.SdkVersion;
import com.ixriza.sdk.base.device.DataReporter;
import com.ixriza.sdk.base.device.DeviceIdentity;
import com.ixriza.sdk.gamecore.GameSdkManager;
import com.ixriza.sdk.http.api.RequestBodyBuilder;
import com.ixriza.sdk.user.base.AccountManager;

import java.util.HashMap;
import java.util.Map;

import okhttp3.RequestBody;

public class RequestBuilder {

    public static RequestBody createBody(Map<String, Object> paramsMap) {
        Map<String, Object> headMap = new HashMap<>();
        headMap.put("clientversion", SdkVersion.getVersion());
        // The session id is whatever AccountManager holds at this moment, so a body built before
        // login carries the session held then.
        headMap.put("sessionid", AccountManager.getInstance().getSessionId());
        headMap.put("originalid", DataReporter.getInstance().getOriginalId());
        headMap.put("deviceid", DeviceIdentity.getInstance().getDeviceId());
        headMap.put("gameversion", GameSdkManager.requestId);
        return RequestBodyBuilder.buildBody(headMap, paramsMap);
    }

    /**
     * Same headers as createBody, except that the caller supplies the session id instead of
     * AccountManager.
     */
    public static RequestBody createBodyWithSession(Map<String, Object> paramsMap, String sessionId) {
        Map<String, Object> headMap = new HashMap<>();
        headMap.put("clientversion", SdkVersion.getVersion());
        headMap.put("sessionid", sessionId);
        headMap.put("originalid", DataReporter.getInstance().getOriginalId());
        headMap.put("deviceid", DeviceIdentity.getInstance().getDeviceId());
        headMap.put("gameversion", GameSdkManager.requestId);
        return RequestBodyBuilder.buildBody(headMap, paramsMap);
    }
}
