/*
 * Holds the notice page's query values, and build renders them as the query string for
 * openNoticePage. The layout and signature match LotteryParams, except that a show parameter sits
 * before sign and there is no codes parameter. appId defaults to GameSdkManager.appId, and unset
 * fields appear as "null".
 */
package com.ixriza.sdk.webbridge.notice;

import com.ixriza.sdk.gamecore.GameSdkManager;
import com.ixriza.sdk.utils.Md5Utils;

public class NoticeParams {
    private String lang;
    private String appId = GameSdkManager.appId;
    private String uid;
    private String guid;
    private String name;
    private String deviceId;
    private String platform;
    private String time;
    private String sid;
    private String show;

    public String build() throws Exception {
        // The sign covers only appId, sid, guid, time and the client key, so lang, uid, name,
        // deviceId, platform and show can change without altering it. Values are concatenated
        // unencoded.
        String sign = Md5Utils.md5Hex(appId + sid + guid + time + GameSdkManager.clientKey);
        return "lang=" + lang + "&" +
                "appid=" + appId + "&" +
                "uid=" + uid + "&" +
                "guid=" + guid + "&" +
                "name=" + name + "&" +
                "deviceid=" + deviceId + "&" +
                "platform=" + platform + "&" +
                "time=" + time + "&" +
                "sid=" + sid + "&" +
                "show=" + show + "&" +
                "sign=" + sign;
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

    public void setShow(String show) {
        this.show = show;
    }
}
