/*
 * Assembles the query for a signed form link: appid from GameSdkManager, then entry, id, lang,
 * timestamp and userid in a fixed order, followed by a sign computed over that exact string.
 * Callers fill the fields through the setters before calling buildSignedQuery; unset fields appear
 * as "null" or 0.
 */
package com.ixriza.sdk.signing;

import com.ixriza.sdk.gamecore.GameSdkManager;
import com.ixriza.sdk.utils.Md5Utils;

public class SignedParams {

    //参数列表
    private String appId;

    private String entry;

    private String id;

    private String lang;

    private long timestamp;

    private String userId;

    public SignedParams() {
        appId = GameSdkManager.appId;
    }

    public String buildSignedQuery() throws Exception {
        StringBuilder builder = new StringBuilder();

        builder.append("appid=" + appId);
        builder.append("&");
        builder.append("entry=" + entry);
        builder.append("&");
        builder.append("id=" + id);
        builder.append("&");
        builder.append("lang=" + lang);
        builder.append("&");
        builder.append("timestamp=" + timestamp);
        builder.append("&");
        builder.append("userid=" + userId);


        // The sign is Md5Utils.md5Hex of the query with GameSdkManager.clientKey appended, so
        // changing any value, its order or its formatting changes the sign.
        String sign = Md5Utils.md5Hex(builder.toString() + GameSdkManager.clientKey);

        return builder.toString() + "&sign=" + sign;
    }


    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setEntry(String entry) {
        this.entry = entry;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setId(String id) {
        this.id = id;
    }
}
