/*
 * Collects the data maps given to the social web pages: device info, player, user and app
 * identity, game and support configuration, and image link parameters. Most methods read
 * singletons or static fields on each call and return a fresh map. The configuration methods
 * escape a stored JSON string with JsonUtil before parsing it into a map. On failure, device info
 * returns whatever keys were copied before the error and the settings map returns null.
 */
package com.ixriza.sdk.social.web;

import android.app.Activity;
import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ixriza.sdk.audit.DeviceInfo;
import com.ixriza.sdk.base.SdkContext;
import com.ixriza.sdk.base.config.SdkVersion;
import com.ixriza.sdk.base.device.DataReporter;
import com.ixriza.sdk.base.device.DeviceIdentity;
import com.ixriza.sdk.base.provider.UserInfoHelper;
import com.ixriza.sdk.base.syssettings.SupportSettingsManager;
import com.ixriza.sdk.base.util.DeviceUtil;
import com.ixriza.sdk.base.util.JsonUtil;
import com.ixriza.sdk.config.ConfigManager;
import com.ixriza.sdk.gamecore.GameSdkManager;
import com.ixriza.sdk.social.web.model.LinkInfo;
import com.ixriza.sdk.utils.ScreenUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

class SocialWebParams {
    /**
     * Copies every top-level key of the DeviceInfo JSON into a map; values keep their org.json
     * types, so nested values stay JSONObject or JSONArray rather than maps.
     */
    static Map<String, Object> getDeviceInfo(Activity activity) {
        Map<String, Object> params = new HashMap<>();
        try {
            DeviceInfo deviceInfo = new DeviceInfo();
            JSONObject jsonObject = deviceInfo.getInfo(activity);
            Iterator<String> iter = jsonObject.keys();
            while (iter.hasNext()) {
                String key = iter.next();
                Object value = jsonObject.get(key);
                params.put(key, value);
            }
        } catch (Exception e) {
            // On an exception the partly filled map is returned, so callers get fewer keys rather
            // than an error.
            e.printStackTrace();
        }
        return params;
    }

    static Map<String, Object> getPlayerInfo() {
        Map<String, Object> playerParams = new HashMap<>();
        // Player fields come from the provider-package DataReporter, which shares its simple name
        // with the device DataReporter imported above, hence the fully qualified name.
        playerParams.put("playerId", com.ixriza.sdk.base.provider.DataReporter.getGameUserId());
        playerParams.put("serverId", com.ixriza.sdk.base.provider.DataReporter.getServerId());
        return playerParams;
    }

    static Map<String, Object> getAppConfig() {
        String jsonStr = ConfigManager.getGameInfoJson();
        // The stored game info JSON is escaped before parsing; handling of a null or malformed
        // string rests with JsonUtil.
        String escapedJsonStr = JsonUtil.escape(jsonStr);
        return JsonUtil.parseJsonToMap(escapedJsonStr);
    }

    /**
     * Returns only the object under the settings key, e.g. {"settings":{"a":1}} gives a map with
     * a=1. A missing key, a non-object value or bad JSON throws inside the try and ends in null.
     */
    static Map<String, Object> getSettingsMap() {
        String jsonStr = ConfigManager.getSettingsJson();
        String escapedJsonStr = JsonUtil.escape(jsonStr);
        try {
            JsonParser parser = new JsonParser();
            JsonElement root = parser.parse(escapedJsonStr);
            JsonObject jsonObject = root.getAsJsonObject();
            JsonObject subObject = jsonObject.get("settings").getAsJsonObject();
            return JsonUtil.toMap(subObject);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    static Map<String, Object> getSystemSettings() {
        // Support settings are escaped and parsed the same way as the app config.
        String jsonStr = SupportSettingsManager.getInstance().getSettingsString();
        String escapedJsonStr = JsonUtil.escape(jsonStr);
        return JsonUtil.parseJsonToMap(escapedJsonStr);
    }

    static Map<String, Object> getUserInfo() {
        Map<String, Object> userParams = new HashMap<>();
        // Read at call time, so the values reflect the current login.
        userParams.put("userId", UserInfoHelper.getUserId());
        userParams.put("sessionId", UserInfoHelper.getSessionId());
        return userParams;
    }

    static Map<String, Object> getAppInfo(Activity activity) {
        Map<String, Object> appParams = new HashMap<>();
        // clientVersion is the SDK version and gameVersion is the GameSdkManager request id, the
        // same sources the push request body uses for clientversion and gameversion.
        appParams.put("clientVersion", SdkVersion.getVersion());
        appParams.put("originalId", DataReporter.getInstance().getOriginalId());
        appParams.put("deviceId", DeviceIdentity.getInstance().getDeviceId());
        appParams.put("gameVersion", GameSdkManager.requestId);
        appParams.put("appId", GameSdkManager.appId);
        appParams.put("appKey", GameSdkManager.clientKey);
        appParams.put("platform", "android");
        appParams.put("deviceLang", DeviceUtil.getLanguage());
        appParams.put("appLang", SdkContext.getAppLanguage());
        appParams.put("appName", ScreenUtils.getAppName(SdkContext.getContext()));
        appParams.put("packageName", SdkContext.getContext().getPackageName());
        appParams.put("channel", GameSdkManager.channel);
        return appParams;
    }

    /**
     * Turns a local file path into the raw path plus a content path prefixed with imageUriPrefix.
     * SocialWebViewActivity intercepts that prefix and serves the file as a compressed JPEG. An
     * empty path gives null.
     */
    static Map<String, Object> buildLinkParams(String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        String contentPath = WebConstants.imageUriPrefix + path;
        Map<String, Object> linkParams = new HashMap<>();
        linkParams.put(WebConstants.pathKey, path);
        linkParams.put(WebConstants.contentPathKey, contentPath);
        return linkParams;
    }

    /**
     * Parses a JSON string into LinkInfo and returns its link, or null when parsing yields nothing
     * or the link is empty.
     */
    static String extractLink(String jsonStr) {
        LinkInfo linkInfo = JsonUtil.fromJson(jsonStr, LinkInfo.class);
        if (linkInfo != null && !TextUtils.isEmpty(linkInfo.getLink())) {
            return linkInfo.getLink();
        }
        return null;
    }
}
