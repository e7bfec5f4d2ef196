/*
 * Builds the request bodies the IM services send. Both overloads put a fixed client version, the
 * current session id and the device id into a fresh header map. They also merge the current user
 * id into the caller's parameter map, and RequestBodyBuilder assembles the result. The second
 * overload adds a source value to the headers.
 */
package com.ixriza.im.http;

import com.ixriza.sdk.component.deviceid.DeviceIdentifier;
import com.ixriza.sdk.gamecore.GameSdkManager;
import com.ixriza.sdk.http.api.RequestBodyBuilder;
import com.ixriza.sdk.im.base.helper.UserHelper;

import java.util.HashMap;
import java.util.Map;

import okhttp3.RequestBody;

public class HttpRequestFactory {


    public static RequestBody createRequestBody(Map<String, Object> requestParams) {
        Map<String, Object> headerParams = new HashMap<>();
        headerParams.put("clientversion", "2.21.1");
        headerParams.put("sessionid", UserHelper.getSessionId());
        headerParams.put("deviceid", DeviceIdentifier.getInstance().getDeviceId(GameSdkManager.context));
        // Writes into the caller's map, so that map must be mutable, and any userId it already
        // held is replaced.
        requestParams.put("userId", UserHelper.getUserId());
        return RequestBodyBuilder.buildBody(headerParams, requestParams);
    }

    public static RequestBody createRequestBody(Map<String, Object> requestParams, String source) {
        Map<String, Object> headerParams = new HashMap<>();
        headerParams.put("clientversion", "2.21.1");
        headerParams.put("sessionid", UserHelper.getSessionId());
        headerParams.put("deviceid", DeviceIdentifier.getInstance().getDeviceId(GameSdkManager.context));
        requestParams.put("userId", UserHelper.getUserId());
        headerParams.put("source", source);
        return RequestBodyBuilder.buildBody(headerParams, requestParams);
    }
}
