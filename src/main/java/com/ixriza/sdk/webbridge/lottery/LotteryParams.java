/*
 * Collects the lottery page's query values through setters, and build renders them as one query
 * string. The string ends with a signature, followed by codes when they are given. appId starts
 * from GameSdkManager.appId, so it has a value even if setAppId is never called. Any other field
 * left unset is rendered as the text "null".
 */
package com.ixriza.sdk.webbridge.lottery;

import android.text.TextUtils;

import com.ixriza.sdk.gamecore.GameSdkManager;
import com.ixriza.sdk.utils.Md5Utils;

public class LotteryParams {
    private String lang;
    private String appId = GameSdkManager.appId;
    private String uid;
    private String guid;
    private String name;
    private String deviceId;
    private String platform;
    private String time;
    private String sid;
    private String codes;

    public String build() throws Exception {
        // The signature is the MD5 hex of appId, sid, guid, time and the client key, joined in
        // that order with no separators. For example, appId "a", sid "1", guid "g" and time "100"
        // hash "a1g100" followed by the key. The server must rebuild the same string, so
        // reordering these fields changes the sign.
        String sign = Md5Utils.md5Hex(appId + sid + guid + time + GameSdkManager.clientKey);
        // Values are appended as given without URL encoding, so callers must encode any that need
        // it, as LotteryLauncher does for the name.
        StringBuilder builder = new StringBuilder();
        builder.append("lang=");
        builder.append(lang);
        builder.append("&");
        builder.append("appid=");
        builder.append(appId);
        builder.append("&");
        builder.append("uid=");
        builder.append(uid);
        builder.append("&");
        builder.append("guid=");
        builder.append(guid);
        builder.append("&");
        builder.append("name=");
        builder.append(name);
        builder.append("&");
        builder.append("deviceid=");
        builder.append(deviceId);
        builder.append("&");
        builder.append("platform=");
        builder.append(platform);
        builder.append("&");
        builder.append("time=");
        builder.append(time);
        builder.append("&");
        builder.append("sid=");
        builder.append(sid);
        builder.append("&");
        builder.append("sign=");
        builder.append(sign);

        // codes is optional: an empty value leaves the parameter out entirely. When present, it is
        // the only parameter placed after sign.
        if (!TextUtils.isEmpty(codes)) {
            builder.append("&");
            builder.append("codes=");
            builder.append(codes);
        }
        return builder.toString();
    }

    public void setLang(String lang) {
        this.lang = lang;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public void setCodes(String codes) {
        this.codes = codes;
    }
}
