package com.ixriza.sdk.core.http;

import com.ixriza.sdk.base.request.RequestParams;

import java.util.HashMap;
import java.util.Map;

import okhttp3.RequestBody;

/**
 * Signed request bodies with the SDK's common fields.
 */
public class SdkRequestBodyFactory {

    public static RequestBody createRequestBody(Map<String, Object> params) {
        return RequestParams.buildParams(new HashMap<>(params));
    }
}
