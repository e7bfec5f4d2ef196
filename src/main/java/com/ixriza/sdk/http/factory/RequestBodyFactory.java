package com.ixriza.sdk.http.factory;

import com.ixriza.sdk.http.api.RequestBodyBuilder;

import java.util.Map;

import okhttp3.RequestBody;

/**
 * Signed JSON bodies: common fields plus URL-encoded reqdata and sign.
 */
public class RequestBodyFactory {

    public static RequestBody buildBody(Map<String, Object> common, Map<String, Object> params) {
        return RequestBodyBuilder.buildBody(common, params);
    }
}
