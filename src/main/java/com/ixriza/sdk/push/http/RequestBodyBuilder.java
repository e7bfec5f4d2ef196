/*
 * Combines a request's own parameters with five shared fields and hands both maps to
 * RequestBodyFactory to produce the OkHttp body. The shared fields are the SDK version under
 * clientversion, the session id, device id and original id, and the GameSdkManager request id
 * under gameversion. They are read on every call, so they reflect the current session.
 */
package com.ixriza.sdk.push.http;

import com.ixriza.sdk.base.config.SdkVersion;
import com.ixriza.sdk.base.device.DataReporter;
import com.ixriza.sdk.base.device.DeviceIdentity;
import com.ixriza.sdk.base.provider.UserInfoHelper;
import com.ixriza.sdk.gamecore.GameSdkManager;
import com.ixriza.sdk.http.factory.RequestBodyFactory;

import java.util.HashMap;
import java.util.Map;

import okhttp3.RequestBody;

class RequestBodyBuilder {
    public static RequestBody buildRequestBody(Map<String, Object> params) {
        Map<String, Object> commonParams = new HashMap<>();
        commonParams.put("clientversion", SdkVersion.getVersion());
        commonParams.put("sessionid", UserInfoHelper.getSessionId());
        commonParams.put("deviceid", DeviceIdentity.getInstance().getDeviceId());
        commonParams.put("originalid", DataReporter.getInstance().getOriginalId());
        commonParams.put("gameversion", GameSdkManager.requestId);

        return RequestBodyFactory.buildBody(commonParams, params);
    }
}
