package com.ixriza.sdk.core.http.model;

import com.google.gson.JsonElement;

/**
 * The envelope of the SDK servers' answers: {"rtnCode":"0","rtnMsg":"...","data":...}; rtnCode
 * "0" is success.
 */
public class SdkHttpResult {
    private String rtnCode;
    private String rtnMsg;
    private JsonElement data;

    public boolean isSuccess() {
        return "0".equals(rtnCode);
    }

    public String getRtnCode() {
        return rtnCode;
    }

    public String getRtnMsg() {
        return rtnMsg;
    }

    public JsonElement getData() {
        return data;
    }
}
