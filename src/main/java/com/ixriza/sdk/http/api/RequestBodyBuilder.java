/*
 * Turns request parameters into JSON request bodies. buildBody JSON-encodes and then URL-encodes
 * the caller's data. buildSignedBody merges that data with common parameters from the configured
 * ParamsProvider and the caller, adds a signature from that provider and serialises the whole map
 * as JSON. buildJsonBody skips both encoding and signing.
 */
package com.ixriza.sdk.http.api;

import com.google.gson.GsonBuilder;
import com.ixriza.sdk.http.RequestExecutor;
import com.ixriza.sdk.http.config.ParamsProvider;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class RequestBodyBuilder {

    public static RequestBody buildBody(Map<String, Object> commonParams, Map<String, Object> reqData) {
        // A null reqData is encoded as an empty map, so the data becomes "%7B%7D", the URL-encoded
        // "{}", rather than null.
        String data = "";
        if (reqData == null) {
            data = encodeParams(new HashMap<String, Object>());
        } else {
            data = encodeParams(reqData);
        }
        return buildSignedBody(commonParams, data);
    }

    /**
     * 构建有签名的body
     *
     * @param commonParams 公共参数列表
     * @param encodedData URLEncoded过的数据
     */
    public static RequestBody buildSignedBody(Map<String, Object> commonParams, String encodedData) {

        // getConfig() must be non-null here, so setConfig has to be called with a config carrying
        // a ParamsProvider before any signed body is built.
        ParamsProvider paramsProvider = RequestExecutor.getInstance().getConfig().getParamsProvider();

        if (paramsProvider == null) {
            throw new RuntimeException("You need to override generateSign method to generate a signature");
        }

        Map<String, Object> providerParams = paramsProvider.getCommonParams();
        // Later puts win on duplicate keys: provider parameters go in first, then the caller's
        // commonParams, then the fixed reqdata and sign entries, which override same-named keys
        // from either map.
        Map<String, Object> allParams = new HashMap<String, Object>();
        if (providerParams != null) {
            allParams.putAll(providerParams);
        }

        if (commonParams != null) {
            allParams.putAll(commonParams);
        }
        allParams.put("reqdata", encodedData);
        // signParams sees every other entry, including reqdata, before its own result is stored
        // under sign.
        allParams.put("sign", paramsProvider.signParams(allParams));
        return RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), toJson(allParams));
    }

    /**
     * 构建body
     * @param reqData
     */
    public static RequestBody buildJsonBody(Map<String, Object> reqData) {
        return RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), toJson(reqData));
    }

    /**
     * 使用URLEncoder对请求数据进行编码
     *
     * @param data 请求数据Map
     */
    private static String encodeParams(Map<String, Object> data) {

        String reqdata = null;

        try {
            // Any exception is printed and leaves the result null, which buildBody then passes on
            // as reqdata.
            reqdata = URLEncoder.encode(toJson(data), "UTF8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return reqdata;
    }

    private static String toJson(Map<String, Object> params) {
        GsonBuilder builder = new GsonBuilder();
        return builder.disableHtmlEscaping().create().toJson(params);
    }

}
