/*
 * Builds an OkHttp request body by combining the caller's map with five fields shared by each
 * request: SDK version, session id, original id, device id and game version, passed to
 * RequestBodyBuilder.buildBody.
 */
package com.ixriza.sdk.base.request;

import com.ixriza.sdk.base.config.SdkVersion;
import com.ixriza.sdk.base.device.DataReporter;
import com.ixriza.sdk.base.device.DeviceIdentity;
import com.ixriza.sdk.base.provider.UserInfoHelper;
import com.ixriza.sdk.base.navigation.AppVersionStore;
import com.ixriza.sdk.http.api.RequestBodyBuilder;

import java.util.HashMap;
import java.util.Map;

import okhttp3.RequestBody;

public class RequestParams {

    public static RequestBody buildParams(Map<String, Object> map) {
        Map<String, Object> baseParams = new HashMap<>();
        baseParams.put("clientversion", SdkVersion.getVersion());
        baseParams.put("sessionid", UserInfoHelper.getSessionId());
        // May read preferences and derive ids synchronously on the calling thread when they are
        // not cached yet.
        baseParams.put("originalid", DataReporter.getInstance().getOriginalId());
        baseParams.put("deviceid", DeviceIdentity.getInstance().getDeviceId());
        baseParams.put("gameversion", AppVersionStore.getInstance().getVersion());
        return RequestBodyBuilder.buildBody(baseParams, map);
    }
}
